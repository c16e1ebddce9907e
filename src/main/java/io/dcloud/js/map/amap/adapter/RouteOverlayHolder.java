/*
 * Draws a walking, driving or bus route found by route search onto a map, and removes it again.
 * setRoute and setEndpoints supply the data. showRoute picks the overlay class from the route's
 * runtime type, adds it and zooms to its span. clearRoute uses the same type test to cast the
 * stored overlay back before removing it.
 */
package io.dcloud.js.map.amap.adapter;

import android.graphics.Color;
import android.graphics.Paint;

import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.WalkPath;

import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.js.map.amap.overlay.BusRouteOverlay;
import io.dcloud.js.map.amap.overlay.DrivingRouteOverlay;
import io.dcloud.js.map.amap.overlay.WalkRouteOverlay;

public class RouteOverlayHolder {
	/**
	 * Only WalkPath, DrivePath and BusPath are handled; for any other type, showRoute and
	 * clearRoute do nothing.
	 */
	private Object route;
	private Object overlay;
	private Paint paint;
	
	MapPoint start;
	MapPoint end;
	IWebview webview;
	MapView2 mapView;

	public RouteOverlayHolder() {
		initPaint();
	}

	public void setEndpoints(MapPoint pStart, MapPoint pEnd) {
		start = pStart;
		end = pEnd;
	}

	/**
	 * setEndpoints must have been called first, because start and end are converted without a null
	 * check. Each call replaces the stored overlay reference without removing the earlier overlay.
	 */
	public void showRoute(IWebview pWebview, MapView2 pMapView) {
		webview = pWebview;
		mapView = pMapView;
		if (this.route instanceof WalkPath) {
			WalkRouteOverlay o = new WalkRouteOverlay(webview.getContext(), mapView.getMap(), (WalkPath) route, start.toLatLonPoint(), end.toLatLonPoint());
			this.overlay = o;
			o.addToMap();
			o.zoomToSpan();
		} else if (this.route instanceof DrivePath) {
			DrivingRouteOverlay o = new DrivingRouteOverlay(webview.getContext(), mapView.getMap(), (DrivePath) route, start.toLatLonPoint(), end.toLatLonPoint(), null);
			this.overlay = o;
			o.addToMap();
			o.zoomToSpan();
		} else if (this.route instanceof BusPath) {
			BusRouteOverlay o = new BusRouteOverlay(webview.getContext(), mapView.getMap(), (BusPath) route, start.toLatLonPoint(), end.toLatLonPoint());
			this.overlay = o;
			o.addToMap();
			o.zoomToSpan();
		}
	}
	
	/**
	 * The cast depends on the current route, so showRoute must have run for a route of that same
	 * type. Calling setRoute with a different type in between makes the cast fail, and calling
	 * this before showRoute leaves overlay null.
	 */
	public void clearRoute() {
		if (this.route instanceof WalkPath) {
			((WalkRouteOverlay) this.overlay).removeFromMap();
		} else if (this.route instanceof DrivePath) {
			((DrivingRouteOverlay) this.overlay).removeFromMap();
		} else if (this.route instanceof BusPath) {
			((BusRouteOverlay) this.overlay).removeFromMap();
		}
	}

	public void setRoute(Object pRoute) {
		this.route = pRoute;
	}
	
	// Initialize the stroke Paint
	private void initPaint(){
		paint = new Paint();
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(Color.rgb(54, 114, 227));
		// An alpha of 180 out of 255 makes the stroke about 70 percent opaque.
		paint.setAlpha(180);
		paint.setStrokeWidth(5.5f);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setAntiAlias(true);
	}
}
