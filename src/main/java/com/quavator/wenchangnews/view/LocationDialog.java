/*
 * Extends the common dialog with two tappable phone numbers. onCreate inserts an extra layout just
 * after the mobile view. show fills the numbers and hides empty ones. A tap opens the dialer with
 * that number.
 */
package com.quavator.wenchangnews.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavator.wenchangnews.R;

/**
 * 地点详情弹窗：通用提示框加上至多两个电话号码，点击号码即拨号
 */
public class LocationDialog extends CommonDialog {
    /**
     * Slot 0 feeds phone1 and slot 1 feeds phone2.
     */
    private final String[] phoneNumbers = new String[2];
    private TextView[] phoneViews;

    public LocationDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The base layout must be set first, so that mobile and its parent can be found.
        super.onCreate(savedInstanceState);
        View mobile = findViewById(R.id.mobile);
        ViewGroup box = (ViewGroup) mobile.getParent();
        // The phone layout goes into mobile's parent directly after mobile.
        box.addView(getLayoutInflater().inflate(R.layout.location_phones, box, false), box.indexOfChild(mobile) + 1);
        phoneViews = new TextView[]{findViewById(R.id.phone1), findViewById(R.id.phone2)};
        for (int i = 0; i < phoneViews.length; i++) {
            // A copy of i, so each click handler reads its own slot.
            final int index = i;
            phoneViews[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ACTION_DIAL only opens the dialer with the number filled in. NEW_TASK is
                    // added because the dialog's context might not be an activity.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumbers[index]));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getContext().startActivity(intent);
                }
            });
        }
    }

    @Override
    public void show() {
        // super.show() runs onCreate on the first show, so phoneViews is set before this loop.
        super.show();
        for (int i = 0; i < phoneViews.length; i++) {
            phoneViews[i].setText(phoneNumbers[i]);
            // An empty or null number hides its view.
            phoneViews[i].setVisibility(TextUtils.isEmpty(phoneNumbers[i]) ? View.GONE : View.VISIBLE);
        }
    }

    public LocationDialog setPhoneNumber1(String phoneNumber) {
        phoneNumbers[0] = phoneNumber;
        return this;
    }

    public LocationDialog setPhoneNumber2(String phoneNumber) {
        phoneNumbers[1] = phoneNumber;
        return this;
    }
}
