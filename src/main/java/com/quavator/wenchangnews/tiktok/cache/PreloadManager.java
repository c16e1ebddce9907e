/*
 * Downloads whole videos into the cache directory ahead of playback, one at a time on a single
 * daemon worker. Each URL has one PreloadTask in a map together with its page position;
 * pausePreload flags them all canceled and resumePreload requeues those on the scroll side. A
 * download is written to a .part file and renamed to the cache file only at end of stream, so
 * getPlayUrl returns a local path only for complete videos.
 */
package com.quavator.wenchangnews.tiktok.cache;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 视频预加载：在后台把附近页面的视频整个取到缓存目录；滑动时暂停，停下后继续滑动方向上的
 */
public class PreloadManager {
    private static PreloadManager sPreloadManager;

    private final Context mContext;
    /**
     * One daemon thread runs tasks in submission order and does not keep the process alive.
     */
    private final ExecutorService mExecutorService = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "video-preload");
        thread.setDaemon(true);
        return thread;
    });
    /** 地址 → 任务 */
    private final Map<String, PreloadTask> mPreloadTasks = new LinkedHashMap<>();

    private PreloadManager(Context context) {
        mContext = context.getApplicationContext();
    }

    public static PreloadManager getInstance(Context context) {
        if (sPreloadManager == null) {
            sPreloadManager = new PreloadManager(context);
        }
        return sPreloadManager;
    }

    public void addPreloadTask(String url, int position) {
        // A null URL or one already in the map is ignored, so adding the same video again neither
        // duplicates nor requeues it.
        if (url == null || mPreloadTasks.containsKey(url)) {
            return;
        }
        PreloadTask task = new PreloadTask(url, position);
        mPreloadTasks.put(url, task);
        task.executeOn(mExecutorService);
    }

    public void removePreloadTask(String url) {
        PreloadTask task = mPreloadTasks.remove(url);
        if (task != null) {
            // Cancel only sets a flag; a running download stops at its next buffer read, and a
            // queued one returns as soon as it starts.
            task.cancel();
        }
    }

    public void removeAllPreloadTask() {
        for (PreloadTask task : mPreloadTasks.values()) {
            task.cancel();
        }
        mPreloadTasks.clear();
    }

    /** 滑动中：停下所有预加载，带宽留给将要播放的视频 */
    public void pausePreload(int position, boolean isReverseScroll) {
        for (PreloadTask task : mPreloadTasks.values()) {
            task.cancel();
        }
    }

    /** 停下后：继续当前页之后（反向滑动时为之前）的预加载 */
    public void resumePreload(int position, boolean isReverseScroll) {
        for (PreloadTask task : new ArrayList<>(mPreloadTasks.values())) {
            // At position 5 scrolling forward, tasks for 6 and 7 are requeued while 4 and 5 stay
            // canceled; a reverse scroll picks 4 and below instead.
            if (isReverseScroll ? task.mPosition < position : task.mPosition > position) {
                task.executeOn(mExecutorService);
            }
        }
    }

    /** 已完整取回的缓存文件，否则原地址 */
    public String getPlayUrl(String url) {
        File file = ProxyVideoCacheManager.getCacheFile(mContext, url);
        // isFile is true only after a finished download was renamed into place, so a .part file
        // never becomes the play URL.
        return file.isFile() ? file.getAbsolutePath() : url;
    }

    private class PreloadTask implements Runnable {
        private final String mUrl;
        private final int mPosition;
        private boolean mCanceled;
        /**
         * True while the task waits in the executor or runs, so executeOn does not submit it
         * twice.
         */
        private boolean mQueued;

        PreloadTask(String url, int position) {
            mUrl = url;
            mPosition = position;
        }

        /**
         * Clearing the flag first lets a task that is still queued or still reading carry on
         * instead of being resubmitted; a URL already cached is not submitted.
         */
        synchronized void executeOn(ExecutorService executorService) {
            mCanceled = false;
            if (!mQueued && !ProxyVideoCacheManager.getCacheFile(mContext, mUrl).isFile()) {
                mQueued = true;
                executorService.execute(this);
            }
        }

        synchronized void cancel() {
            mCanceled = true;
        }

        synchronized boolean isCanceled() {
            return mCanceled;
        }

        @Override
        public void run() {
            File file = ProxyVideoCacheManager.getCacheFile(mContext, mUrl);
            File part = new File(file.getPath() + ".part");
            try {
                if (isCanceled()) {
                    return;
                }
                file.getParentFile().mkdirs();
                HttpURLConnection connection = (HttpURLConnection) new URL(mUrl).openConnection();
                int n = 0;
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                    byte[] buffer = new byte[8192];
                    // n keeps the last read result, so it is -1 only at end of stream; a cancel
                    // leaves it positive, or 0 if canceled before the first read.
                    while (!isCanceled() && (n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    connection.disconnect();
                }
                // 读到结尾才算取完
                if (n == -1) {
                    part.renameTo(file);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // After a rename the .part file is gone, so this removes only leftovers of a
                // canceled or failed download; clearing mQueued lets executeOn requeue the task
                // later.
                part.delete();
                synchronized (this) {
                    mQueued = false;
                }
            }
        }
    }
}
