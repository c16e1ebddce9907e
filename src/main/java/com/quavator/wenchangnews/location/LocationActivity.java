/*
 * Shows a map that marks a single high-accuracy AMap fix of the device's position, labelled with
 * the country, province and city it reports. A place passed in the "jsonData" extra is marked
 * first. The location permission is then checked or requested, and startLocation runs either at
 * once or from the permission result. onLocationChanged stores the fix in myLocation and marks it.
 * The confirm button sends that fix to the entry activity's page and closes, but refuses until a
 * fix exists. onDestroy frees the location client and the map view.
 */
package com.quavator.wenchangnews.location;

import android.Manifest;
import android.app.ActionBar;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.quavator.wenchangnews.R;
import com.quavator.wenchangnews.activity.MyPandoraEntryActivity;
import com.quavator.wenchangnews.util.StatusBarFontUtil;
import com.quavator.wenchangnews.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的位置：定位本机并在地图上标出（国家、省、市），确定后把位置交给页面；jsonData 中的地点一并标出
 */
public class LocationActivity extends Activity implements AMapLocationListener {
    /**
     * This request code is matched in onRequestPermissionsResult, so the result of this activity's
     * own request can be told apart from others.
     */
    private static final int LOCATION_PERMISSION = 100;
    MapView mMapView;

    private AMap aMap;//地图对象
    private AMapLocationClient locationClient;
    private AMapLocation myLocation;  //本机位置，定位前为空
    /**
     * This zoom level is used for every camera move in addMark.
     */
    private int zoom = 15;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location);
        ActionBar actionBar = getActionBar();
        if (null != actionBar) {
            actionBar.hide();
        }
        StatusBarFontUtil.setStatusBarMode(this, true, R.color.background);
        ((TextView) findViewById(R.id.title_tv)).setText("我的位置");
        findViewById(R.id.finish_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.confirm_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });
        mMapView = findViewById(R.id.map);
        // The MapView must get onCreate with the saved state before getMap, and before any marker
        // is added through aMap.
        mMapView.onCreate(savedInstanceState);
        aMap = mMapView.getMap();

        String jsonData = getIntent().getStringExtra("jsonData");
        if (!TextUtils.isEmpty(jsonData)) {
            try {
                JSONObject place = new JSONObject(jsonData);
                // location 格式为 "经度,纬度"
                String[] locationArr = place.getString("location").split(",");
                // A value with fewer than two parts adds no mark.
                if (locationArr.length > 1) {
                    addMark(Double.valueOf(locationArr[1]), Double.valueOf(locationArr[0]), place.optString("name"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // With the permission already granted, locating starts at once; otherwise it waits for the
        // result of the request.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            startLocation();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, LOCATION_PERMISSION);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Locating starts only for this request code when the first permission was granted. A
        // denial leaves myLocation null, so confirm keeps showing its waiting message.
        if (requestCode == LOCATION_PERMISSION && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startLocation();
        }
    }

    /**
     * 单次高精度定位
     */
    private void startLocation() {
        // The client is built on the application context, not on the activity.
        locationClient = new AMapLocationClient(getApplicationContext());
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // A once-only fix ends after one result, so each call to startLocation adds at most one
        // device mark.
        option.setOnceLocation(true);
        locationClient.setLocationOption(option);
        locationClient.setLocationListener(this);
        locationClient.startLocation();
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        // Failed or empty results are ignored: no mark is added and myLocation keeps its earlier
        // value.
        if (location != null && location.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
            myLocation = location;
            StringBuilder name = new StringBuilder();
            // The non-empty parts are joined with no separator. For example, country 中国, province
            // 海南省 and city 文昌市 give 中国海南省文昌市. When all three are empty, the label falls back to
            // 我的位置.
            for (String part : new String[]{location.getCountry(), location.getProvince(), location.getCity()}) {
                if (!TextUtils.isEmpty(part)) {
                    name.append(part);
                }
            }
            addMark(location.getLatitude(), location.getLongitude(), name.length() > 0 ? name.toString() : "我的位置");
        }
    }

    /**
     * 添加标记并移动镜头
     */
    private void addMark(double lat, double lng, String name) {
        // Each new mark moves the camera to itself, so the most recently added mark ends up
        // centred.
        aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lng), zoom));
        // The inflated root is cast to TextView, so marker_layout must have a TextView as its
        // root. It is inflated with no parent because it is only drawn into the icon.
        TextView markerView = (TextView) getLayoutInflater().inflate(R.layout.marker_layout, null);
        markerView.setText(name);
        aMap.addMarker(new MarkerOptions()
                .position(new LatLng(lat, lng))
                .title(name)
                .icon(BitmapDescriptorFactory.fromView(markerView)));
    }

    /**
     * 确定：把本机位置交给页面后关闭
     */
    private void confirm() {
        // Confirm does nothing but show a message until onLocationChanged has stored a successful
        // fix.
        if (myLocation == null) {
            ToastUtil.show(this, "正在定位，请稍候");
            return;
        }
        if (MyPandoraEntryActivity.context != null) {
            // The fix is sent only when the entry activity exists; the page closes either way.
            MyPandoraEntryActivity.context.upWebLocation(myLocation.getLatitude(), myLocation.getLongitude(), 1);
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // locationClient stays null when the permission was never granted, because startLocation
        // never ran.
        if (locationClient != null) {
            locationClient.onDestroy();
        }
        mMapView.onDestroy();
    }
}
