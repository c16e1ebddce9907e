/*
 * Sets up process-wide services when the application starts: a static Volley request queue, push
 * initialization gated on privacy-policy consent, a global IJK-based video player configuration
 * and the Universal Image Loader singleton. It also registers a foreground/background listener
 * that saves logs each time the app moves to the background. The static queue and instance are
 * assigned in onCreate, so getQueue and getApplication return null if called before it runs.
 */
package com.quavator.wenchangnews;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Environment;
import android.util.Log;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.dueeeke.videoplayer.ijk.IjkPlayerFactory;
import com.dueeeke.videoplayer.player.VideoViewConfig;
import com.dueeeke.videoplayer.player.VideoViewManager;
import com.igexin.sdk.PushManager;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.quavator.wenchangnews.activity.MyPandoraEntryActivity;
import com.quavator.wenchangnews.util.AppFrontBackHelper;
import com.quavator.wenchangnews.util.PostLog;

import io.dcloud.application.DCloudApplication;
import io.microshow.rxffmpeg.RxFFmpegInvoke;

import java.io.File;

/**
 * 自定义的Application
 */
public class MyApp extends DCloudApplication {

    private String TAG = "MyApp";
    /**
     * Captured once when the class is first initialized as the process starts, so it is not
     * refreshed when the app returns from the background.
     */
    public static long OPENTIME = System.currentTimeMillis();//记录应用打开时间


    /**
     * Shared app-wide through getQueue; stays null until onCreate assigns it.
     */
    public static RequestQueue queue;

    @Override
    public void onCreate() {
        super.onCreate();
        //保存单例
        appInstance = this;

        //初始化url请求队列
        queue = Volley.newRequestQueue(getApplicationContext());

        // Same "info" preferences file that BaseActivity reads; push is initialized only when
        // isAgree is true there, and a missing flag defaults to false, so push is not started in
        // this process.
        sharedPreferences = getSharedPreferences("info", Context.MODE_PRIVATE);
        //是否同意隐私政策
        if (sharedPreferences.getBoolean("isAgree", false)) {
            //初始化个推
            PushManager.getInstance().initialize(this.getApplicationContext());
        }

        //关闭ffmpeg日志输出
        RxFFmpegInvoke.getInstance().setDebug(false);

        //进行视频播放器初始化
        initVideoView();

        //初始化图片加载器
        initUIL();

        //前后台切换监听
        AppFrontBackHelper appFrontBackHelper = new AppFrontBackHelper();
        appFrontBackHelper.register(this, new AppFrontBackHelper.OnAppStatusListener() {
            @Override
            public void onFront() {
                // app 从后台唤醒，进入前台
            }

            @Override
            public void onBack() {
                Log.e("dev", "app退到后台");
                //主页面存在时保存其日志
                MyPandoraEntryActivity activity = MyPandoraEntryActivity.context;
                // MyPandoraEntryActivity.context is a static reference that is null when the main
                // page does not exist, so its log is saved only when it is present.
                if (activity != null) {
                    activity.backSaveLog();
                }

                // Runs on every move to the background, whether or not the main page exists.
                PostLog.getInstance().saveLastLog();
            }
        });
    }


    private SharedPreferences sharedPreferences;


    private void initVideoView() {
        // 使用IJKPlayer解码
        VideoViewConfig config = VideoViewConfig.newBuilder()
                .setPlayerFactory(IjkPlayerFactory.create())
                .setPlayOnMobileNetwork(true)
                .build();
        VideoViewManager.setConfig(config);
    }

    /**
     * Memory cache may use up to 12% of available memory; the disk size is 50 * 1024 * 1024 =
     * 52,428,800 bytes with at most 100 files; three threads download images, and cached files are
     * named by a hash of the image URI.
     */
    private void initUIL() {

        // The imagCache folder sits directly under the external storage root rather than in
        // app-private storage.
        File imagcache = new File(Environment.getExternalStorageDirectory(), "imagCache");

        //UIL配置
        ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(this)
                .memoryCache(new WeakMemoryCache())//弱引用内存缓存
                .threadPoolSize(3)//开启几个线程去下载图片
                .memoryCacheSizePercentage(12)//内存缓存占可用内存的百分比
                .diskCacheSize(50 * 1024 * 1024)//硬盘缓存大小
                .diskCacheFileCount(100)//硬盘缓存的文件数量
                .diskCacheFileNameGenerator(new HashCodeFileNameGenerator())//给硬盘缓存的文件取名方式
                .diskCache(new UnlimitedDiskCache(imagcache))
                .build();

        //单例UIL进行配置
        ImageLoader.getInstance().init(configuration);
    }


    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    public static RequestQueue getQueue() {
        return queue;
    }


    private static MyApp appInstance;

    public static MyApp getApplication() {
        return appInstance;
    }



}
