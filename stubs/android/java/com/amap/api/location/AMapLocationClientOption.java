package com.amap.api.location;

/**
 * Stand-in for the AMap location SDK (a device service, not served): how often and how precisely to
 * locate, and whether once only.
 */
public class AMapLocationClientOption {
    public enum AMapLocationMode {
        Battery_Saving, Device_Sensors, Hight_Accuracy
    }

    long interval = 2000;
    AMapLocationMode mode = AMapLocationMode.Hight_Accuracy;
    boolean once;

    public AMapLocationClientOption setInterval(long interval) {
        this.interval = interval;
        return this;
    }

    public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
        this.mode = mode;
        return this;
    }

    public AMapLocationClientOption setOnceLocation(boolean once) {
        this.once = once;
        return this;
    }
}
