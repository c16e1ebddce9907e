/*
 * Holds a polyline's points, colour, opacity and width until addToMap builds it. Setters called
 * after that update the live polyline. The colour and opacity are merged into one ARGB value
 * whenever either changes.
 */
package io.dcloud.js.map.amap.adapter;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class PolylineOverlay {
	private ArrayList<MapPoint> points;
	private int color = 0xFF000000;
	private float opacity = (float) 1.0;
	private int width = 5;
	Polyline polyline = null;

	public PolylineOverlay(ArrayList<MapPoint> pMapPoints) {
		this.points = pMapPoints;
	}

	public Polyline getPolyline() {
		return polyline;
	}

	public void addToMap(MapView2 mapView) {
		polyline = mapView.getMap().addPolyline(buildOptions());
	}
	
	/**
	 * A null or empty point list gives an empty list.
	 */
	private List<LatLng> toLatLngList() {
		ArrayList<LatLng> latLngArray = new ArrayList<LatLng>();
		if (this.points != null && !this.points.isEmpty()) {
			for (MapPoint point : this.points) {
				latLngArray.add(point.toLatLng());
			}
		}
		return latLngArray;
	}

	public void setPoints(ArrayList<MapPoint> pMapPoints) {
		this.points = pMapPoints;
		if (this.polyline != null) {
			this.polyline.setPoints(toLatLngList());
		}
	}

	/**
	 * Scales the opacity to 0..255, truncates it, and puts it in the top byte in place of the
	 * colour's own. For example, 0.25 gives 63, so 0xFF00FF00 becomes 0x3F00FF00.
	 */
	private int withAlpha(int color, double alpha) {
        return ((int) (alpha * 255) << 24) + (color & 0x00FFFFFF);
    }
	
	public void setStrokeColor(int pStrokeColor) {
		// The stored colour always has the bits of 0xFF000000 set in its top byte, whatever
		// pStrokeColor holds.
		color = 0xFF000000 | pStrokeColor;
		if (this.polyline != null) {
			this.polyline.setColor(withAlpha(color, opacity));
		}
	}

	public void setStrokeOpacity(float pStrokeOpacity) {
		opacity = pStrokeOpacity;
		if (this.polyline != null) {
			this.polyline.setColor(withAlpha(color, opacity));
		}
	}

	public void setStrokeWidth(int pLineWidth) {
		width = pLineWidth;
		if (this.polyline != null) {
			this.polyline.setWidth(width);
		}
	}

	private PolylineOptions buildOptions() {
		PolylineOptions options = new PolylineOptions();
		options.width(width);
		// At an opacity of exactly 1.0 the stored colour is used as it is. Its top byte is already
		// 0xFF by default or after setStrokeColor, which matches what withAlpha would give.
		if (opacity != 1.0) {
			options.color(withAlpha(color, opacity));
		} else {
			options.color(color);
		}
		options.addAll(toLatLngList());
		return options;
	}
}
