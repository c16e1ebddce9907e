/*
 * Holds one coordinate parsed from strings and converts it to the map and search library point
 * types.
 */
package io.dcloud.js.map.amap.adapter;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;

public class MapPoint {
	private float lng;
	private float lat;

	/**
	 * The latitude comes first, even though longitude is parsed first. Float.parseFloat throws on
	 * text that is not a number.
	 */
	public MapPoint(String pLatitude, String pLongitude) {
		lng = Float.parseFloat(pLongitude);
		lat = Float.parseFloat(pLatitude);
	}
	
	/**
	 * Values are stored as float, so the widened double carries only float precision, about seven
	 * significant digits.
	 */
	public double getLongitude() {
		return lng;
	}
	
	public double getLatitude() {
		return lat;
	}
	
	public LatLng toLatLng() {
		LatLng ll;
		try {
			ll = new LatLng(lat, lng);
		} catch (NumberFormatException e) {
			e.printStackTrace();
			ll = new LatLng(39.90403, 116.407525);
		}
		return ll;
	}
	
	public LatLonPoint toLatLonPoint() {
		LatLonPoint lo;
		try {
			lo = new LatLonPoint(lat, lng);
		} catch (NumberFormatException e) {
			e.printStackTrace();
			lo = new LatLonPoint(39.90403, 116.407525);
		}
		return lo;
	}
}
