package io.dcloud.application;

import android.app.Application;

/**
 * Stand-in for the uni-app runtime's Application (the host, not in this repo): a plain Application.
 */
public class DCloudApplication extends Application {
}
