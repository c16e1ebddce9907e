/*
 * Wraps one AMap marker. Settings made before the marker exists are stored in fields, and addToMap
 * turns them into MarkerOptions through buildMarkerOptions. Setters called after addToMap also
 * push the new value to the live marker. An icon comes from one of three sources, in this order:
 * the animated icons list, then iconPath, then the bundled default image. When a label is set, it
 * is drawn under the icon as part of the same image. The bubble fields, the image path and the
 * Base64 image are only stored here and handed out on request to code that builds the info window.
 */
package io.dcloud.js.map.amap.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.adapter.util.CanvasHelper;
import io.dcloud.common.adapter.util.PlatformUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class MapMarker {
	private Marker marker;
	private MapPoint point;
	private String iconPath;
	private String label;
	private String bubbleIcon;
	private String bubbleLabel;
	/**
	 * When non-null, this list takes precedence over iconPath in buildMarkerOptions, and setLabel
	 * leaves it unchanged.
	 */
	ArrayList<BitmapDescriptor> icons;
	/**
	 * Stays 0 until setIcons gets a positive value; while it is 0, no period is passed to the map.
	 */
	private int period;
	private IWebview webview;
	private boolean draggable = false;
	private boolean popOnTap = false;
	/**
	 * Set when bringToTop is called before the marker exists, so that addToMap can raise the
	 * marker once it is created; nothing here clears it again.
	 */
	private boolean toTopPending = false;
	private String markerId;
	private String imagePath;
	private String base64Image;

	public MapMarker(MapPoint pMapPoint, IWebview webview) {
		this.point = pMapPoint;
		this.webview = webview;
	}

	public IWebview getWebview() {
		return webview;
	}

	public Marker getMarker() {
		return marker;
	}
	
	/**
	 * Each call adds a new marker and keeps only the newest reference, so calling this twice
	 * leaves the first marker on the map without a handle to it.
	 */
	public void addToMap(MapView2 mapView) {
		marker = mapView.getMap().addMarker(buildMarkerOptions());
		if (toTopPending) {
			bringToTop();
		}
	}
	
	/**
	 * Before addToMap this only stores the path. After addToMap it replaces the live icon with a
	 * static one, even when an animated icons list was applied.
	 */
	public void setIconPath(String pIcon) {
		iconPath = pIcon;
		if (marker != null) {
			marker.setIcon(loadIcon(iconPath));
		}
	}
	
	/**
	 * The label is drawn into the icon image, so changing it rebuilds the icon from iconPath, or the
	 * bundled default without one; an animated icons list is kept as it is.
	 */
	public void setLabel(String pLabel) {
		label = pLabel;
		if (marker != null && icons == null) {
			marker.setIcon(iconPath != null ? loadIcon(iconPath) : defaultIcon());
		}
	}
	
	public void setPosition(MapPoint pMapPoint) {
		point = pMapPoint;
		if (marker != null) {
			marker.setPosition(point.toLatLng());
		}
	}
	
	public void setBubbleIcon(String pBubbleIcon) {
		this.bubbleIcon = pBubbleIcon;
	}

	public String getMarkerId() {
		return markerId;
	}

	public void setMarkerId(String uuid) {
		this.markerId = uuid;
	}

	/**
	 * Unlike setBubbleIcon and setBubble, this updates the live marker's snippet as well.
	 */
	public void setBubbleLabel(String pBubbleLabel) {
		this.bubbleLabel = pBubbleLabel;
		if (marker != null) {
			marker.setSnippet(bubbleLabel);
		}
	}

	public String getBubbleLabel() {
		return bubbleLabel;
	}
	
	/**
	 * The title is set only for a non-empty label, but the snippet is set for any non-null
	 * bubbleLabel, including "". Draggable is only ever set to true here, so a false value leaves
	 * the library default in place.
	 */
	private MarkerOptions buildMarkerOptions() {
		MarkerOptions options = new MarkerOptions();
		if (this.point != null) {
			LatLng ll = this.point.toLatLng();
			options.position(ll);
		}
		if (this.bubbleLabel != null) {
			options.snippet(bubbleLabel);
		}
		if (!TextUtils.isEmpty(this.label)) {
			options.title(this.label);
		}
		
		if (this.icons != null) {
			options.icons(icons);
			if ( this.period > 0 ) {
				options.period(period);
			}
		} else if (this.iconPath != null) {
			options.icon(loadIcon(iconPath));
		} else {
			options.icon(defaultIcon());
		}
		
		if (draggable) {
			options.draggable(draggable);
		}
		
		return options;
	}
	
	/**
	 * Resolves path against the webview's full URL and returns null for a null or empty path. With
	 * no label, the bitmap is used directly. Otherwise the image and the label are stacked in a
	 * vertical LinearLayout, with 12sp black text below the image, and that view is rendered into
	 * one descriptor. The label is read at call time, so setLabel must run before the icon is
	 * loaded for the text to appear.
	 */
	public BitmapDescriptor loadIcon(String path) {
		BitmapDescriptor result = null;
		if (!TextUtils.isEmpty(path)) {
			String realPath = webview.obtainFrameView().obtainApp().convert2AbsFullPath(webview.obtainFullUrl(), path);
			
			if (TextUtils.isEmpty(label)) {
				Bitmap image = CanvasHelper.getBitmap(realPath);
				result = BitmapDescriptorFactory.fromBitmap(image);
			} else {
				LinearLayout mContainer = new LinearLayout(webview.getActivity());
				mContainer.setOrientation(LinearLayout.VERTICAL);
				mContainer.setGravity(Gravity.CENTER_VERTICAL);
				ImageView ivImage = new ImageView(webview.getActivity());
				Bitmap image = CanvasHelper.getBitmap(realPath);
				ivImage.setImageBitmap(image);
				TextView tvText = new TextView(webview.getActivity());
				tvText.setTextColor(Color.BLACK);
				tvText.setText(label);
				tvText.setTextSize(12);
				mContainer.addView(ivImage);
				mContainer.addView(tvText);
				result = BitmapDescriptorFactory.fromView(mContainer);
			}
		}
		return result;
	}
	
	public void hideMarker() {
		if (marker != null ) {
			marker.setVisible(false);
		}
	}
	
	public void showMarker() {
		if (marker != null ) {
			marker.setVisible(true);
		}
	}

	public void bringToTop() {
		if (marker != null) {
			marker.setToTop();
		} else {
			toTopPending = true;
		}
	}

	public void setDraggable(boolean pDraggable) {
		draggable = pDraggable;
		if (marker != null) {
			marker.setDraggable(draggable);
		}
	}

	/**
	 * A null array does nothing. Each entry goes through loadIcon, so an empty string adds a null
	 * descriptor, and an entry that getString rejects is logged and skipped. A period of 0 or less
	 * keeps the previous period; for example, setIcons(a, 0) after setIcons(b, 500) still animates
	 * at 500. An empty array still replaces icons with an empty list but leaves the live marker
	 * unchanged.
	 */
	public void setIcons(JSONArray iconArray, int period) {
		if (iconArray != null) {
			icons = new ArrayList<BitmapDescriptor>();
			for (int i = 0; i < iconArray.length(); i++) {
				try {
					icons.add(loadIcon(iconArray.getString(i)));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			if (period > 0) {
				this.period = period;
			}
			if (icons.size() > 0 && marker != null) {
				marker.setIcons(icons);
				if ( this.period > 0 ) {
					marker.setPeriod(this.period);
				}
			}
		}
	}

	/**
	 * Bounds are set so that the drawable's origin sits at its bottom centre; a 40x60 image gets
	 * the bounds (-20, -60, 20, 0). The result is null when bubbleIcon is null or cannot be
	 * loaded.
	 */
	public Drawable getBubbleDrawable() {
		Drawable drawable = null;
		if (bubbleIcon != null) {
			String realPath = webview.obtainFrameView().obtainApp().convert2AbsFullPath(webview.obtainFullUrl(), bubbleIcon);
			drawable = CanvasHelper.getDrawable(realPath);
			if (drawable != null) {
		        int w = drawable.getIntrinsicWidth();
		        int h = drawable.getIntrinsicHeight();
		        drawable.setBounds( - w / 2, - h, w / 2, 0);
			}
		}
		return drawable;
	}

	/**
	 * Only stores the values; a live marker's snippet is not updated here, unlike with
	 * setBubbleLabel.
	 */
	public void setBubble(String label, String icon, boolean popOnTap) {
		bubbleLabel = label;
		bubbleIcon = icon;
		this.popOnTap = popOnTap;
	}

	public void hideInfoWindow() {
		if (marker != null) {
			marker.hideInfoWindow();
		}
	}

	/**
	 * Does nothing unless setBubble enabled popOnTap. The marker is used without a null check, so
	 * addToMap must have run first.
	 */
	public void showInfoWindow() {
		if (popOnTap) {
			marker.showInfoWindow();
		}
	}

	public void setImagePath(String path) {
		this.imagePath = path;
	}
	
	public void setBase64Image(String base64) {
		this.base64Image = base64;
	}
	
	public String getImagePath() {
		return imagePath;
	}
	
	public String getBase64Image() {
		return base64Image;
	}

	/**
	 * imagePath is resolved against the webview URL in the same way as the icon paths.
	 */
	public void loadImageInto(ImageView iv) {
		String realPath = webview.obtainFrameView().obtainApp().convert2AbsFullPath(webview.obtainFullUrl(), imagePath);
		Bitmap bitmap = CanvasHelper.getBitmap(realPath);
		iv.setImageBitmap(bitmap);
		iv.setBackgroundColor(Color.TRANSPARENT);
	}

	/**
	 * Expects a data-URI style string and decodes only the text after the first comma; a string
	 * with no comma makes the [1] index throw. BitmapFactory returns null for bytes it cannot
	 * decode.
	 */
	public void showBase64Image(ImageView iv) {
		String base64str = base64Image.split(",")[1];
		byte[] decodedString = Base64.decode(base64str, Base64.NO_PADDING);
		Bitmap bitmap = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
		iv.setImageBitmap(bitmap);
		iv.setBackgroundColor(Color.TRANSPARENT);
	}

	/**
	 * Reads the bundled res/point.png. An IOException is logged and leads to a null result. With a
	 * label, the same image-over-text layout as in loadIcon is used.
	 */
	private BitmapDescriptor defaultIcon() {
		BitmapDescriptor result = null;
		Bitmap image = null;
		try (InputStream in = PlatformUtil.getResInputStream("res/point.png")) {
			image = BitmapFactory.decodeResourceStream(webview.getActivity().getResources(), null, in, null, null);
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (image != null) {
			if (TextUtils.isEmpty(label)) {
				result = BitmapDescriptorFactory.fromBitmap(image);				
			} else {
				LinearLayout mContainer = new LinearLayout(webview.getActivity());
				mContainer.setOrientation(LinearLayout.VERTICAL);
				mContainer.setGravity(Gravity.CENTER_VERTICAL);
				
				ImageView ivImage = new ImageView(webview.getActivity());
				ivImage.setImageBitmap(image);
				TextView tvText = new TextView(webview.getActivity());
				tvText.setTextColor(Color.BLACK);
				tvText.setText(label);
				tvText.setTextSize(12);
				
				mContainer.addView(ivImage);
				mContainer.addView(tvText);
				result = BitmapDescriptorFactory.fromView(mContainer);			
			}
		}
		return result;		
	}
}
