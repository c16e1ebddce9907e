/*
 * Turns Android LocationManager fixes into AMapLocation callbacks. startLocation registers one
 * listener on the main looper for each provider the option's mode picks, at the option's interval.
 * Each fix passes through deliver, which drops it unless the client is started and has a listener,
 * stops after the first fix when once is set, and adds the first Geocoder address's names, which
 * stay null if the lookup fails.
 */
package com.amap.api.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the AMap location SDK (a device service, not served): hands on to Android's
 * LocationManager for fixes (GPS and network in high-accuracy mode) and to Geocoder for country,
 * province and city; continuous at the option's interval unless onceLocation is set.
 */
public class AMapLocationClient {
    private final Context context;
    private final LocationManager manager;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    private boolean started;

    private final LocationListener fixes = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            deliver(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext();
        this.manager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    @SuppressLint("MissingPermission")
    public void startLocation() {
        started = true;
        for (String provider : providers()) {
            manager.requestLocationUpdates(provider, option.interval, 0, fixes, Looper.getMainLooper());
        }
    }

    public void stopLocation() {
        started = false;
        manager.removeUpdates(fixes);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private String[] providers() {
        switch (option.mode) {
            case Battery_Saving:
                return new String[]{LocationManager.NETWORK_PROVIDER};
            case Device_Sensors:
                return new String[]{LocationManager.GPS_PROVIDER};
            default:
                return new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};
        }
    }

    private void deliver(Location fix) {
        if (!started || listener == null) {
            return;
        }
        if (option.once) {
            stopLocation();
        }
        String country = null, province = null, city = null;
        try {
            List<Address> found = new Geocoder(context, Locale.getDefault()).getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
            if (found != null && !found.isEmpty()) {
                country = found.get(0).getCountryName();
                province = found.get(0).getAdminArea();
                city = found.get(0).getLocality();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        listener.onLocationChanged(new AMapLocation(fix, country, province, city));
    }
}
