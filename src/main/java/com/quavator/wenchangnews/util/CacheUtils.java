/*
 * Reads an app's storage size or clears its user data by calling hidden PackageManager methods
 * through reflection, blocking until a binder observer reports back. A static helper also wipes
 * the app's private webview directory on a background thread. Each blocking call creates a fresh
 * observer, holds its monitor while starting the request, then waits in 10-second slices for up to
 * 60 seconds until the callback sets the done flag and calls notifyAll.
 */
package com.quavator.wenchangnews.util;

import android.content.Context;
import android.content.pm.IPackageDataObserver;
import android.content.pm.IPackageManager;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.util.Log;

import java.io.File;
import java.lang.reflect.Method;

public class CacheUtils {
    private static final String TAG = CacheUtils.class.getSimpleName();
    private final long MAX_WAIT_TIME = 60000;
    private final long WAIT_TIME_INCR = 10000;
    private IPackageManager getPm() {
        return IPackageManager.Stub.asInterface(ServiceManager.getService("package"));
    }

    /**
     * 获取指定包名缓存
     *
     * @param context  context
     * @param pkgName  包名
     * @return 返回指定包名所占用的字节数
     */
    public long getApplicationCache(Context context, String pkgName) throws Exception {
        long cacheSize;
        try{
            PackageStatsObserver observer = new PackageStatsObserver();
            // The monitor is taken before the request is sent, so the callback's own synchronized
            // block cannot run until wait() releases it, and its notifyAll cannot slip in between
            // the isDone() check and the wait.
            synchronized (observer) {
                Class<?>[] typeArgs = new Class<?>[2];
                typeArgs[0] = String.class;
                typeArgs[1] = IPackageStatsObserver.class;
                // getPackageSizeInfo(String, IPackageStatsObserver) is not public API, so it is
                // looked up by reflection; reflection failures such as a missing method are not
                // caught here and reach the caller.
                Method method = PackageManager.class.getMethod("getPackageSizeInfo", typeArgs);
                method.invoke(context.getPackageManager(), pkgName, observer);
                long delta = 0;
                // delta grows by a full slice per wait even when notifyAll ends it early, so there
                // are at most six waits; a wake-up with the flag still false just waits again.
                while (!observer.isDone() && delta < MAX_WAIT_TIME) {
                    observer.wait(WAIT_TIME_INCR);
                    delta += WAIT_TIME_INCR;
                }
                if (!observer.isDone()) {
                    // The timeout is a plain Exception, which neither handler below catches, so it
                    // propagates to the caller.
                    throw new Exception(
                            "Timed out waiting for PackageStatsObserver.onGetStatsCompleted");
                }
            }
            Log.d(TAG,"toString "+observer.stats.toString());
            // The result is data size plus cache size, e.g. 4096 data bytes and 1024 cache bytes
            // give 5120.
            cacheSize = observer.stats.dataSize + observer.stats.cacheSize;
        }
        catch (RemoteException e) {
            Log.w(TAG, "Failed to get handle for PackageManger Exception: " + e);
            // -1 is returned for a remote or interrupt failure, apart from any real byte count.
            return -1;
        } catch (InterruptedException e) {
            Log.w(TAG, "InterruptedException :" + e);
            return -1;
        }
        return cacheSize;
    }
    /**
     * 清除指定包名的用户数据
     *
     * @param context  context
     * @param pkgName  包名
     * @return 清除成功 true 清除失败 false
     */
    public boolean cleanApplicationUserData(Context context, String pkgName) throws Exception {
        try{
            PackageDataObserver observer = new PackageDataObserver();
            synchronized (observer) {
                Class<?>[] typeArgs = new Class<?>[2];
                typeArgs[0] = String.class;
                typeArgs[1] = IPackageDataObserver.class;
                Method method = PackageManager.class.getMethod("clearApplicationUserData", typeArgs);
                method.invoke(context.getPackageManager(), pkgName, observer);
                long delta = 0;
                while (!observer.isDone() && delta < MAX_WAIT_TIME) {
                    observer.wait(WAIT_TIME_INCR);
                    delta += WAIT_TIME_INCR;
                }
                if (!observer.isDone()) {
                    throw new Exception(
                            "timed out waiting for PackageDataObserver.onRemoveCompleted");
                }
            }
            Log.d(TAG,"cleanApplicationCache "+observer.retValue);
            // retValue carries the succeeded flag from onRemoveCompleted and stays false on a
            // reported failure.
            return observer.retValue;
        } catch (RemoteException e) {
            Log.w(TAG, "Failed to get handle for PackageManger Exception: " + e);
            return false;
        } catch (InterruptedException e) {
            Log.w(TAG, "InterruptedException :" + e);
            return false;
        }
    }
    /**
     * The callback may run on another thread, so it writes its fields and notifies while holding
     * its own monitor.
     */
    class PackageStatsObserver extends IPackageStatsObserver.Stub {
        public boolean retValue = false;
        public PackageStats stats;
        private boolean doneFlag = false;
        @Override
        public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) throws RemoteException {
            synchronized (this) {
                retValue = succeeded;
                stats = pStats;
                doneFlag = true;
                notifyAll();
            }
        }
        public boolean isDone() {
            return doneFlag;
        }
    }
    class PackageDataObserver extends IPackageDataObserver.Stub {
        public boolean retValue = false;
        private boolean doneFlag = false;

        @Override
        public void onRemoveCompleted(String packageName, boolean succeeded) throws RemoteException {
            synchronized (this) {
                retValue = succeeded;
                doneFlag = true;
                notifyAll();
            }
        }

        public boolean isDone() {
            return doneFlag;
        }
    }
    /**
     * 清除缓存
     * @param c
     */
    public static void deleteCatch(final Context c) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // getDir returns the private app_webview directory, creating it if needed;
                // deletion runs off the calling thread and the caller gets no signal when it ends.
                String path = c.getDir("webview", Context.MODE_PRIVATE).getPath();
                FileUtils.deleteDir(new File(path));
            }
        }).start();
    }

}
