/*
 * A Robolectric shadow of Geocoder. It reports a geocoder as present and answers every reverse
 * lookup with a copy of the single Address last given to setPlace, or an empty list before any
 * call.
 */
package com.quavator.wenchangnews;

import android.location.Address;
import android.location.Geocoder;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The device's geocoder: every fix lies in the one place set here (none until set). */
@Implements(Geocoder.class)
public class DeviceGeocoder {
    private static final List<Address> place = new ArrayList<>();

    public static void setPlace(String country, String province, String city) {
        Address a = new Address(Locale.CHINA);
        a.setCountryName(country);
        a.setAdminArea(province);
        a.setLocality(city);
        // Clearing first keeps at most one place, so each call replaces the one before.
        place.clear();
        place.add(a);
    }

    @Implementation
    protected static boolean isPresent() {
        return true;
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        return new ArrayList<>(place);
    }
}
