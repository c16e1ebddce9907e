/*
 * Connects Mark1Activity to its layout. It looks up finish_iv, title_tv and map, stores them in
 * the activity's fields, and sends clicks on finish_iv to onViewClicked through a debouncing
 * listener. unbind reverses this and can run only once.
 */
package com.quavator.wenchangnews.location;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.amap.api.maps.MapView;
import com.quavator.wenchangnews.R;

public class Mark1Activity_ViewBinding implements Unbinder {
    private Mark1Activity target;

    private View view7f09013e;

    public Mark1Activity_ViewBinding(Mark1Activity target) {
        // With no explicit root, the window's decor view is used, so ids are searched across the
        // whole activity layout.
        this(target, target.getWindow().getDecorView());
    }

    public Mark1Activity_ViewBinding(final Mark1Activity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws when the id is absent. The description string only names the
        // field and method in that error message.
        view = Utils.findRequiredView(source, R.id.finish_iv, "field 'finishIv' and method 'onViewClicked'");
        target.finishIv = Utils.castView(view, R.id.finish_iv, "field 'finishIv'", LinearLayout.class);
        // Kept so that unbind can remove the click listener from the same view.
        view7f09013e = view;
        // DebouncingOnClickListener collapses rapid repeated taps into a single onViewClicked
        // call.
        view.setOnClickListener(new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View view) {
                        target.onViewClicked(view);
                    }
                }
        );
        target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
        target.mMapView = Utils.findRequiredViewAsType(source, R.id.map, "field 'mMapView'", MapView.class);
    }

    @Override
    public void unbind() {
        Mark1Activity target = this.target;
        // A second unbind call fails here, because the first one cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.finishIv = null;
        target.titleTv = null;
        target.mMapView = null;

        view7f09013e.setOnClickListener(null);
        view7f09013e = null;

    }
}
