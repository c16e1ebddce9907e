/*
 * Builds a small view with an optional icon and an optional text label.
 */
package io.dcloud.js.map.amap.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class MarkerInfoView extends LinearLayout {
	private TextView labelView;
	private ImageView iconView;

	public MarkerInfoView(Context context, String title, Drawable icon) {
		super(context);
		labelView = new TextView(context);
		if (!TextUtils.isEmpty(title)) {
			labelView.setText(title);
		}
		iconView = new ImageView(context);
		
		if (icon != null) {
			iconView.setImageDrawable(icon);
		}
		// LinearLayout is horizontal by default, so the icon shows to the left of the label.
		addView(iconView);
		addView(labelView);
	}

}
