/*
 * Reports when the app comes to the foreground or goes to the background by counting started
 * activities across the whole application.
 */
package com.quavator.wenchangnews.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * 前后台切换监听：按已启动的页面计数
 */
public class AppFrontBackHelper {
    private OnAppStatusListener listener;
    private int activityStartCount = 0;

    public interface OnAppStatusListener {
        void onFront();

        void onBack();
    }

    /**
     * The listener must be non-null, since the callbacks call it without a check.
     */
    public void register(Application application, OnAppStatusListener listener) {
        this.listener = listener;
        application.registerActivityLifecycleCallbacks(callbacks);
    }

    private final Application.ActivityLifecycleCallbacks callbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityStarted(Activity activity) {
            activityStartCount++;
            // Only the step from 0 to 1 counts: switching from A to B starts B before A stops, so
            // the count goes 1, 2, 1 and no event fires.
            if (activityStartCount == 1) {
                listener.onFront();
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            activityStartCount--;
            // Fires once the last started activity stops.
            if (activityStartCount == 0) {
                listener.onBack();
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    };
}
