/*
 * Entry activity for launches, push taps and external links: it forwards their data to a running
 * main page, then relays the same intent onward and closes itself. When MyPandoraEntryActivity is
 * alive with a handler, the push data and the link query are posted to that handler, and the
 * intent is relayed either way, so its extras travel on too. A stream-app flag picks
 * WebAppActivity, otherwise MyPandoraEntryActivity. The startActivity override rewrites any launch
 * of the framework's io.dcloud.PandoraEntryActivity to the app's own activity.
 */
package com.quavator.wenchangnews;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.quavator.wenchangnews.activity.MyPandoraEntryActivity;
import com.quavator.wenchangnews.util.UrlUtils;

import io.dcloud.PandoraEntry;
import io.dcloud.WebAppActivity;

/**
 * 启动入口页面
 */
public class MyPandoraEntry extends PandoraEntry {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        boolean stream_app = false;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        String pushdata = intent.getStringExtra("pushData");
        Uri appuri = intent.getData();

        if (MyPandoraEntryActivity.context != null && MyPandoraEntryActivity.context.handler != null) {
            MyPandoraEntryActivity activity = MyPandoraEntryActivity.context;
            if (!TextUtils.isEmpty(pushdata)) {
                Message message = Message.obtain();
                // Message codes 2 and 3000 and the arg1 value are interpreted by the main page's
                // handler.
                message.what = 2;
                message.obj = pushdata;
                message.arg1 = 1;
                activity.handler.sendMessage(message);
            }
            //外部打开，传递到 MyPandoraEntryActivity
            if (appuri != null) {
                String querry = appuri.getQuery();
                // The inviter deduction runs only for the build whose app_info_id string is "19",
                // and only when the link carries a userId parameter.
                String userId = UrlUtils.getValueByParam(querry, "userId");
                //邀请用户积分减
                if (getString(R.string.app_info_id).equals("19") && !userId.isEmpty()) {
                    activity.inviterSubtract(userId);
                }
                //将链接参数传递给主页面
                if (!TextUtils.isEmpty(querry)) {
                    Message message = Message.obtain();
                    message.what = 3000;
                    message.obj = querry;
                    activity.handler.sendMessage(message);
                }
            }
        }

        // Unparceling extras can throw; on failure the entry closes without relaying the intent.
        try {
            stream_app = intent.getBooleanExtra("is_stream_app", stream_app);
        } catch (Exception e) {
            e.printStackTrace();
            finish();
            return;
        }


        if (stream_app) {
            intent.setClass(this, WebAppActivity.class);
            intent.putExtra("is_stream_app", true);
        } else {
            intent.putExtra("short_cut_class_name", PandoraEntry.class.getName());
            intent.setClass(this, MyPandoraEntryActivity.class);
        }
        startActivity(intent);
        Handler showHandler = new Handler();
        // Finishing is deferred 20 ms instead of happening at once, so this entry is still alive
        // just after the launch call.
        showHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 20);
    }

    @SuppressLint("WrongConstant")
    @Override
    public void startActivity(Intent intent) {
        ComponentName componentName = intent.getComponent();
        String pkName = componentName.getPackageName();
        String clsName = componentName.getClassName();
        if (clsName.equals("io.dcloud.PandoraEntryActivity")) {
            ComponentName cn = new ComponentName(pkName,
                    getPackageName() + ".activity.MyPandoraEntryActivity");
            intent.setComponent(cn);
            // Clearing the flags drops every launch flag set by the caller, so the redirected
            // activity starts with default launch behaviour.
            intent.setFlags(0);
        }
        super.startActivity(intent);
    }
}
