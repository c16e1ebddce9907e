/*
 * Shows one place, passed as a JSON string in the "data" extra, on an AMap map at zoom 18. The
 * place is drawn as a marker whose icon is a rendered marker_layout view labelled with its name.
 * onCreate parses the extra, builds the LocationDialog from it, then reads "location" and calls
 * addMark, which centres the camera and adds the marker. Tapping the marker opens the dialog with
 * name, address, distance and up to two phone numbers. The lifecycle overrides pass each Activity
 * callback on to the MapView.
 */
package com.quavator.wenchangnews.location;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.quavator.wenchangnews.R;
import com.quavator.wenchangnews.bean.BSMarkBean;
import com.quavator.wenchangnews.util.StatusBarFontUtil;
import com.quavator.wenchangnews.view.LocationDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Mark1Activity extends Activity{
    /**
     * These three views are assigned by Mark1Activity_ViewBinding when ButterKnife.bind(this)
     * runs, so they are null before that call.
     */
    LinearLayout finishIv;
    TextView titleTv;
    MapView mMapView;

    private AMap aMap;//地图对象
    private UiSettings mUiSettings;
    private Gson gson;
    private LocationDialog locationDialog;
    private int zoom=18;  //详情缩放级别

    private Map<Integer, BSMarkBean.DataBean> markMap=new HashMap<>();
    /**
     * Set in onCreate from the "data" extra and read by both initDialog and addMark, so it must be
     * parsed before either is called; it stays null when the extra is absent.
     */
    private JSONObject locationData=null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mark1);

        // Must run before mMapView is touched below, because that field is only filled by the
        // binding.
        ButterKnife.bind(this);
        ActionBar actionBar = getActionBar();
        if(null!=actionBar){
            actionBar.hide();
        }
        StatusBarFontUtil.setStatusBarMode(this,true, R.color.background);
        // The MapView needs its own onCreate, given the saved state, before its map is fetched and
        // used.
        mMapView.onCreate(savedInstanceState);
        if (aMap == null) {
            aMap = mMapView.getMap();
        }

        aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                locationDialog.show();
                // Returning true marks the click as handled, so the map does not also run its
                // default marker behaviour.
                return true;
            }
        });
        // 设置地图控件
        mUiSettings = aMap.getUiSettings();
        // 设置缩放按钮的位置
        mUiSettings.setZoomPosition(2);

        gson = new Gson();

        String data = getIntent().getStringExtra("data");
        if (data!=null){
            try {
                locationData = new JSONObject(data);
                // The dialog is built before the marker exists, so it is ready when the marker is
                // tapped.
                initDialog();
                // location 格式为 "经度,纬度"
                String location = locationData.getString("location");
                if (location != null) {
                    String[] locationArr = location.split(",");
                    if (locationArr!=null&&locationArr.length>1) {
                        // The string is longitude first, so the parts are swapped into addMark's
                        // (lat, lot) order; for example "110.8,19.6" gives addMark(19.6, 110.8). A
                        // value with no comma yields one part and no marker.
                        addMark(Double.valueOf(locationArr[1]),Double.valueOf(locationArr[0]));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 初始化弹窗
     */
    private void initDialog() {
        locationDialog = new LocationDialog(this);
        locationDialog.setCancelable(false);
        // getString throws on a missing key, so a missing "name" skips the title, message and
        // phone setup, while setSingle and the listener below still run.
        try {
            locationDialog.setTitle(locationData.getString("name"));
            locationDialog.setPositive("取消");
            locationDialog.setMessage(locationData.getString("address")+"\n距离你"+locationData.getString("distance")+"米");
            // "[]" is treated as no phone number. "a;b" fills both numbers; any other count,
            // including three parts, sets only the first part. An empty string splits to one empty
            // part, which becomes number 1.
            if (locationData.getString("tel")!=null&&!locationData.getString("tel").equals("[]")){
                String[] telArr = locationData.getString("tel").split(";");
                if (telArr!=null&&telArr.length>0) {
                    if (telArr.length==2){
                        locationDialog.setPhoneNumber1(telArr[0]);
                        locationDialog.setPhoneNumber2(telArr[1]);
                    } else{
                        locationDialog.setPhoneNumber1(telArr[0]);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        locationDialog.setSingle(true);
        locationDialog.setOnClickBottomListener(new LocationDialog.OnClickBottomListener() {
            @Override
            public void onPositiveClick() {
                locationDialog.dismiss();
            }

            @Override
            public void onNegtiveClick() {
                locationDialog.dismiss();
            }
        });
    }


    /**
     * 添加标记
     */
    public void addMark(Double lat, Double lot){
        // Centres the camera first. The marker icon is a snapshot of marker_layout with the place
        // name, and a missing "name" leaves the layout's own text.
        moveMapCamera(lat, lot);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View markerView = inflater.inflate(R.layout.marker_layout, null);
        TextView markerTitle = (TextView) markerView.findViewById(R.id.marker_tv);
        try {
            markerTitle.setText(locationData.getString("name"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        aMap.addMarker(new MarkerOptions()
                .position(new LatLng(lat,lot))
                .icon(BitmapDescriptorFactory.fromView(markerView)));
    }

    /**
     * 移动镜头
     */
    private void moveMapCamera(double latd, double longt) {
        if (aMap != null) {
            aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latd, longt), zoom));
        }
    }

    public void onViewClicked(View view) {
        switch (view.getId()){
            // finish_iv is wired to this method by the binding class, through a debouncing click
            // listener.
            case R.id.finish_iv:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // This and the overrides below pass each lifecycle step on to the MapView, which needs
        // them to manage its map.
        super.onDestroy();
        mMapView.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }
}
