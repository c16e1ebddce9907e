package com.igexin.sdk;

import android.content.Context;

/**
 * Stand-in for the Getui push service (outside service, not served): keeps whether push is
 * initialised and turned on, nothing else.
 */
public class PushManager {
    private static PushManager instance;
    private boolean initialized;
    private boolean on = true;

    public static synchronized PushManager getInstance() {
        if (instance == null) {
            instance = new PushManager();
        }
        return instance;
    }

    public void initialize(Context context) {
        initialized = true;
    }

    public void turnOnPush(Context context) {
        on = true;
    }

    public void turnOffPush(Context context) {
        on = false;
    }

    public boolean isPushTurnedOn(Context context) {
        return initialized && on;
    }
}
