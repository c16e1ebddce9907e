/*
 * Base for the app's activities that fixes the order of setup in onCreate: window features, status
 * bar style, the subclass layout, screen orientation, preferences, ButterKnife binding, then the
 * subclass initView and initData hooks. Subclasses supply the layout id and the two hooks. They
 * may change the title, full-screen, translucent-bar and orientation options through setters,
 * which only store fields read during onCreate. It also offers a lazily created reusable loading
 * dialog, a shared Gson, the "info" preferences, a font scale pinned at 1 and shortcuts for
 * starting activities.
 */
package com.quavator.wenchangnews.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.quavator.wenchangnews.R;
import com.quavator.wenchangnews.util.StatusBarFontUtil;
import com.quavator.wenchangnews.util.ToastUtil;
import com.quavator.wenchangnews.view.MyLoading;

/**
 * Activity基类
 */
public abstract class BaseActivity extends Activity implements View.OnClickListener {


    //加载框
    private MyLoading loading;

    //是否全屏
    private boolean mAllowFullScreen = false;
    //是否适配沉浸式
    private boolean setStatusBar = false;
    //是否竖屏显示(否则强制横屏)
    private boolean AllowScreenRoate = true;
    //是否显示标题
    private boolean ShowTitle = false;


    //本地数据
    private SharedPreferences sharedPreferences;

    //Gson解析对象
    private Gson gson = null;


    /**
     * The option setters take effect only if a subclass calls them before super.onCreate. Window
     * features are requested before setContentView because Android rejects feature requests once
     * content is set.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //隐藏标题栏
        if (!ShowTitle)
            requestWindowFeature(Window.FEATURE_NO_TITLE);

        //判断是否需要全屏，如果是，隐藏状态栏和标题栏
        if (mAllowFullScreen) {
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            requestWindowFeature(Window.FEATURE_NO_TITLE);//隐藏标题栏
        }
        //沉浸式状态栏和导航栏
        if (setStatusBar && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Translucent status and navigation flags are applied only from API 19 (KITKAT) on.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        //设置沉浸式样式
        StatusBarFontUtil.setStatusBarMode(this, true, R.color.barWhite);

        // ButterKnife.bind comes after this because the views it binds exist only once the layout
        // is inflated.
        setContentView(initLayout());

        //设置横竖屏显示
        if (!AllowScreenRoate) {
            //强制为横屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            // AllowScreenRoate true, the default, locks portrait; false locks landscape, so
            // rotation is never left free.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        //初始化本地储存
        sharedPreferences = getSharedPreferences("info", Context.MODE_PRIVATE);
        //ButterKnife
        ButterKnife.bind(this);

        // gson is created only after these hooks return, so code in initView or initData should
        // use getGson, which creates it on demand.
        initView();
        initData();

        //解析对象
        gson = new Gson();
    }


    //解决字体大小变化对界面的影响(强制字体大小不变)
    @Override
    public Resources getResources() {
        // Forces fontScale back to 1 on every call: with a system font scale of 1.3, the
        // configuration is rewritten to 1, so sp text sizes render as at the default scale.
        Resources res = super.getResources();
        Configuration config = res.getConfiguration();
        if (config.fontScale != 1) {
            config.fontScale = 1;
            res.updateConfiguration(config, res.getDisplayMetrics());
        }
        return res;
    }



    //初始化布局
    protected abstract int initLayout();

    //初始化控件
    public abstract void initView();

    //初始化数据
    public abstract void initData();

    public SharedPreferences getSP() {
        if (null == sharedPreferences) {
            sharedPreferences = getSharedPreferences("info", Context.MODE_PRIVATE);
        }
        return sharedPreferences;
    }

    //关闭加载框
    public void closeLoading() {
        if (this.loading != null) {
            this.loading.dismiss();
        }
    }

    //显示加载框
    public void loading() {
        // The dialog is built once per activity and reused; back press and outside touch cannot
        // dismiss it, so callers must call closeLoading.
        if (this.loading == null) {
            this.loading = new MyLoading(this);
            this.loading.createView(this, R.layout.dialog_progress_layout);
            this.loading.setCancelable(false);
            this.loading.setCanceledOnTouchOutside(false);
        }
        this.loading.show();
    }


    //获取Gson
    public Gson getGson() {
        if (null == gson) {
            gson = new Gson();
        }
        return gson;
    }

    //设置是否显示标题栏
    public void setShowTitle(boolean showTitle) {
        ShowTitle = showTitle;
    }

    //设置是否竖屏显示(否则强制横屏)
    public void setScreenRoate(boolean allowScreenRoate) {
        AllowScreenRoate = allowScreenRoate;
    }


    //设置是否允许沉浸式
    public void setSteepStatusBar(boolean status) {
        setStatusBar = status;
    }


    public void setAllowFullScreen(boolean allowFullScreen) {
        mAllowFullScreen = allowFullScreen;
    }

    //获取用户ID
    public int getUid() {
        // Unlike getSP, this reads the field loaded in onCreate, so it must not be called before
        // onCreate; returns 0 when no userId is stored.
        return sharedPreferences.getInt("userId", 0);
    }


    /**
     * Toast
     */
    public void toast(String msg) {
        ToastUtil.show(this, msg);
    }


    /**
     * 过渡Activity
     *
     * @param cls
     */
    public void startActivity(Class<?> cls) {
        startActivity(cls, null);
    }

    /**
     * 过渡Activity
     *
     * @param intent
     */
    public void startActivityIntent(Intent intent) {
        startActivity(intent);
    }

    /**
     * 过渡Activity
     *
     * @param cls
     * @param bundle
     */
    public void startActivity(Class<?> cls, Bundle bundle) {
        // Extras are copied only for a non-null bundle; startActivity(Class) passes null, giving
        // an intent with just the target class.
        Intent intent = new Intent();
        intent.setClass(this, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    /**
     * 过渡Activity
     *
     * @param cls
     * @param bundle
     * @param requestCode
     */
    public void startActivityForResult(Class<?> cls, Bundle bundle, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(this, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivityForResult(intent, requestCode);
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the loading dialog, if one was created, as the activity is destroyed.
        closeLoading();
    }
}
