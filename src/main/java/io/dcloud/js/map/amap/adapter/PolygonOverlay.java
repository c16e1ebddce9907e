/*
 * Holds a polygon's points and styling. These become PolygonOptions when addToMap runs, and later
 * setter calls restyle the live polygon. Each colour and its opacity are stored separately and
 * combined through withAlpha every time either one is applied.
 */
package io.dcloud.js.map.amap.adapter;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.PolygonOptions;

import java.util.ArrayList;
import java.util.List;

public class PolygonOverlay {
	private ArrayList<MapPoint> points;
	private int strokeColor = 0xFF000000;
	private float strokeOpacity = (float) 1.0;
	private float strokeWidth = 5;
	/**
	 * With the default fill opacity of 0, withAlpha gives the fill an alpha of 0, so the fill is
	 * invisible until setFillOpacity raises it.
	 */
	private int fillColor = 0x00000000;
	private float fillOpacity = (float) 0.0;
	Polygon polygon = null;

	public PolygonOverlay(ArrayList<MapPoint> pMapPoints) {
		this.points = pMapPoints;
	}

	public Polygon getPolygon() {
		return this.polygon;
	}

	public void addToMap(MapView2 mapview) {
		polygon = mapview.getMap().addPolygon(buildOptions());
	}

	/**
	 * alpha is scaled to 0..255 and truncated, then shifted into the top byte in place of color's own.
	 * For example, 0.5 gives 127, so 0xFFFF0000 becomes 0x7FFF0000.
	 */
	private int withAlpha(int color, double alpha) {
        return ((int) (alpha * 255) << 24) + (color & 0x00FFFFFF);
    }
	
	public void setPoints(ArrayList<MapPoint> pAryPoint) {
		this.points = pAryPoint;
		if (this.polygon != null) {
			this.polygon.setPoints(toLatLngList());
		}
	}

	public void setStrokeColor(int pStrokeColor) {
		// Adds 0xFF000000 to the given value; 0x0000FF, for example, becomes 0xFF0000FF. Only the
		// low 24 bits matter afterwards, because withAlpha replaces the top byte.
		strokeColor = 0xFF000000 + pStrokeColor;
		if (this.polygon != null) {
			this.polygon.setStrokeColor(withAlpha(strokeColor, strokeOpacity));
		}
	}

	public void setStrokeOpacity(float pStrokeOpacity) {
		strokeOpacity = pStrokeOpacity;
		if (this.polygon != null) {
			this.polygon.setStrokeColor(withAlpha(strokeColor, strokeOpacity));
		}
	}

	public void setStrokeWidth(float pLineWidth) {
		strokeWidth = pLineWidth;
		if (this.polygon != null) {
			this.polygon.setStrokeWidth(pLineWidth);
		}
	}

	public void setFillColor(int pFillColor) {
		// ORs 0xFF000000 into the given value; as with the stroke colour, withAlpha later
		// overrides the top byte.
		fillColor = 0xFF000000 | pFillColor;
		if (this.polygon != null) {
			this.polygon.setFillColor(withAlpha(fillColor, fillOpacity));
		}		
	}

	public void setFillOpacity(float pFillOpacity) {
		fillOpacity = pFillOpacity;
		if (this.polygon != null) {
			this.polygon.setFillColor(withAlpha(fillColor, fillOpacity));
		}
	}
	
	private PolygonOptions buildOptions() {
		PolygonOptions options = new PolygonOptions();
		options.addAll(toLatLngList());
		options.strokeColor(withAlpha(strokeColor, strokeOpacity));
		options.fillColor(withAlpha(fillColor, fillOpacity));
		options.strokeWidth(strokeWidth);
		
		return options;
	}
	
	/**
	 * A null or empty point list gives an empty list, so the polygon is drawn with no vertices.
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
}
