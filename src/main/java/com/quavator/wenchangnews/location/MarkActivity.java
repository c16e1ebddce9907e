/*
 * Lets the user pick a location on an AMap map, in one of two modes set by the "type" extra. In
 * mode 1, addBSMark loads regions with a Volley GET. In mode 2, addJFMark loads communities
 * through a NetworkUtil POST. Each entry becomes a marker, and its snippet is the key into
 * bsMarkMap or jfMarkMap. Tapping a marker fills the shared CommonDialog and records clickMarker.
 * Confirming sends a JSON payload to a JavaScript function in the WebView of
 * MyPandoraEntryActivity.context and then closes the activity. Leaving through the finish button
 * or a key press sets result code 302 with the launching intent.
 */
package com.quavator.wenchangnews.location;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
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
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.quavator.wenchangnews.MyApp;
import com.quavator.wenchangnews.R;
import com.quavator.wenchangnews.activity.MyPandoraEntryActivity;
import com.quavator.wenchangnews.bean.BSMarkBean;
import com.quavator.wenchangnews.bean.JFMarkBean;
import com.quavator.wenchangnews.util.NetworkUtil;
import com.quavator.wenchangnews.util.StatusBarFontUtil;
import com.quavator.wenchangnews.util.ToastUtil;
import com.quavator.wenchangnews.view.CommonDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MarkActivity extends Activity{
    LinearLayout finishIv;
    TextView titleTv;
    MapView mMapView;

    private AMap aMap;//地图对象
    private UiSettings mUiSettings;
    private Gson gson;
    private CommonDialog updateDialog;
    /**
     * Used as the camera zoom in mode 1; jfZoom below is used in mode 2.
     */
    private int zoom=8;  //城市切换缩放级别
    private int jfZoom=15;  //地区切换缩放级别

    /**
     * Keyed by appInfoId. The click handler converts the marker snippet back with Integer.valueOf
     * to find the entry.
     */
    private Map<Integer, BSMarkBean.DataBean> bsMarkMap=new HashMap<>();
    /**
     * Keyed by communityId, which is the same string the marker snippet holds.
     */
    private Map<String, JFMarkBean.DataBean.ChildrenBean> jfMarkMap=new HashMap<>();

    /**
     * Set when a tap leads to the dialog, then read by the dialog's positive button. A toast-only
     * tap leaves the earlier value in place.
     */
    private Marker clickMarker=null;
    /**
     * Any value other than 1 or 2 sets no title, loads no markers, moves no camera and ignores
     * marker taps.
     */
    private int type=1;   //1为城市切换，2为地区切换

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mark);

        ButterKnife.bind(this);
        ActionBar actionBar = getActionBar();
        if(null!=actionBar){
            actionBar.hide();
        }
        StatusBarFontUtil.setStatusBarMode(this,true, R.color.background);

        // The default is 1 when the extra is missing.
        type = getIntent().getIntExtra("type", 1);
        if (type==1) {
            titleTv.setText("城市切换");
        } else if (type==2){
            titleTv.setText("地区切换");
        }
        // The MapView needs its own onCreate, given the saved state, before getMap.
        mMapView.onCreate(savedInstanceState);
        if (aMap == null) {
            aMap = mMapView.getMap();
        }

        aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                if (type == 1) {
                    // A null appInfoId becomes the snippet "null" through the +"" in addBSMark.
                    // Such markers are never stored in bsMarkMap, so the tap is swallowed here.
                    if ("null".equals(marker.getSnippet()))
                        return true;
                    BSMarkBean.DataBean dataBean = bsMarkMap.get(Integer.valueOf(marker.getSnippet()));
                    // Status 0 only shows the message as a toast. Any other status uses the
                    // message as the dialog title.
                    if (dataBean.getStatus()==0){
                        ToastUtil.show(MarkActivity.this,dataBean.getMessage());
                    }else {
                        clickMarker =marker;
                        updateDialog.setTitle(dataBean.getMessage());
                        updateDialog.show();
                    }
                } else if (type==2){
                    JFMarkBean.DataBean.ChildrenBean dataBean = jfMarkMap.get(marker.getSnippet());
                    // Communities whose parent project had a null projectId were drawn as markers
                    // but never stored, so the lookup returns null and the tap is ignored.
                    if (dataBean == null)
                        return true;
                    clickMarker =marker;
                    updateDialog.setTitle("是否切换到  "+dataBean.getCommunityName());
                    String str=dataBean.getProjectName()+"\n"+dataBean.getCommunityName()+"\n联系人："+dataBean.getCommunityAdmin();
                    updateDialog.setMessage(str);
                    if (!TextUtils.isEmpty(dataBean.getCommunityAdminMobile())) {
                        updateDialog.setMobile(dataBean.getCommunityAdminMobile());
                    } else {
                        // The dialog is reused across taps, so the mobile number is cleared here
                        // to stop the previous community's number from showing.
                        updateDialog.setMobile("");
                    }
                    updateDialog.show();

                }

                // Returning true in every branch marks the click as handled, so the map's default
                // marker behaviour never runs.
                return true;
            }
        });
        // 设置地图控件
        mUiSettings = aMap.getUiSettings();
        // 设置缩放按钮的位置
        mUiSettings.setZoomPosition(2);

        gson = new Gson();

        initDialog();
        if (type==1) {
            addBSMark();
        } else if (type==2){
            addJFMark();
        }
    }

    /**
     * 初始化弹窗
     */
    private void initDialog() {
        // A single dialog instance serves every tap, and the click handler overwrites its title,
        // message and mobile number each time.
        updateDialog = new CommonDialog(this);
        updateDialog.setCancelable(false);
        updateDialog.setTitle("是否切换");
        updateDialog.setPositive("是");
        updateDialog.setNegtive("否");
        updateDialog.setMessage("");
        updateDialog.setSingle(false);
        updateDialog.setOnClickBottomListener(new CommonDialog.OnClickBottomListener() {
            @Override
            public void onPositiveClick() {
                updateDialog.dismiss();
                // The call goes ahead only when the entry activity's static context, its WebView
                // and a tapped marker all exist. Otherwise the dialog just closes and this
                // activity stays open.
                if(MyPandoraEntryActivity.context!=null&&MyPandoraEntryActivity.context.getWebView()!=null&& clickMarker !=null){
                    JSONObject jsonObject = new JSONObject();
                    Intent intent = new Intent();
                    try {
                        if (type==1) {
                            // The snippet string is sent as is. For example, snippet "12" produces
                            // the call getLocationSwitching({"appInfoId":"12"}).
                            jsonObject.put("appInfoId", clickMarker.getSnippet());
                            intent.putExtra("data", jsonObject.toString());
                            MyPandoraEntryActivity.context.getWebView().evaluateJavascript("getLocationSwitching(" + jsonObject.toString() + ")", null);
                        } else if (type==2){
                            // The project id and names are looked up again from jfMarkMap, using
                            // the same snippet key that the click handler found.
                            jsonObject.put("projectId", jfMarkMap.get(clickMarker.getSnippet()).getProjectId());
                            jsonObject.put("communityId", clickMarker.getSnippet());
                            jsonObject.put("communityName", jfMarkMap.get(clickMarker.getSnippet()).getCommunityName());
                            jsonObject.put("projectName", jfMarkMap.get(clickMarker.getSnippet()).getProjectName());
                            MyPandoraEntryActivity.context.getWebView().evaluateJavascript("getJFLocationSwitching(" + jsonObject.toString() + ")", null);
                        }
                        // This is reached only after the JavaScript call. A JSONException skips
                        // finish, and this path does not set result 302 itself.
                        finish();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onNegtiveClick() {
                updateDialog.dismiss();
            }
        });
    }


    /**
     * 初始化城市标记
     */
    public void addBSMark(){
        // The response is parsed with Gson into BSMarkBean. The camera centres on the first entry
        // at zoom 8, and each entry becomes a marker whose snippet is its appInfoId.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, "http://maps.example:9001/appRegionMap/selectAll?appInfoId=" + getResources().getString(R.string.app_info_id), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    if (response != null && !response.isEmpty()) {
                        BSMarkBean markBean = gson.fromJson(response, BSMarkBean.class);
                        List<BSMarkBean.DataBean> data = markBean.getData();
                        if (data != null && data.size() > 0) {
                            ////////////添加标记////////////
                            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                            // Coordinates arrive as strings, so Double.valueOf runs on each one.
                            moveMapCamera(Double.valueOf(data.get(0).getLatitude()), Double.valueOf(data.get(0).getLongitude()));
                            for (BSMarkBean.DataBean bean : data) {
                                View markerView = inflater.inflate(R.layout.marker_layout, null);
                                TextView markerTitle = (TextView) markerView.findViewById(R.id.marker_tv);
                                markerTitle.setText(bean.getRegionName());
                                aMap.addMarker(new MarkerOptions()
                                        .position(new LatLng(Double.valueOf(bean.getLatitude()),Double.valueOf(bean.getLongitude())))
                                        .title(bean.getRegionName())
                                        .snippet(bean.getAppInfoId()+"")
                                        .icon(BitmapDescriptorFactory.fromView(markerView)));
                                // Entries are stored only when appInfoId is non-null, which is why
                                // the click handler checks for the "null" snippet.
                                if (bean.getAppInfoId()!=null)
                                    bsMarkMap.put(bean.getAppInfoId(),bean);
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any exception, whether from parsing or from number conversion, stops the
                    // loop. Markers already added remain, and nothing is reported to the user.
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        });

        MyApp.getQueue().add(stringRequest);
    }


    /**
     * 初始化地区标记
     */
    public void addJFMark(){
        // The request body is {"appInfoId": <app_info_id resource>}.
        JSONObject p = new JSONObject();
        try {
            p.put("appInfoId", getResources().getString(R.string.app_info_id));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetworkUtil.getInstance().postJson("http://cloud.example:9001/app/project/selectAllByAppInfoId", p, new NetworkUtil.RequestResponse() {
            @Override
            public void success(String response) {
                try {
                    if (response != null && !response.isEmpty()) {
                        JFMarkBean jfMarkBean = gson.fromJson(response, JFMarkBean.class);
                        List<JFMarkBean.DataBean> data = jfMarkBean.getData();
                        if (data != null && data.size() > 0) {
                            ////////////添加标记////////////
                            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                            List<JFMarkBean.DataBean.ChildrenBean> addressList = data.get(0).getChildren();
                            // The camera goes to the first community of the first project. If that
                            // project has no children, it uses the second project's own
                            // coordinates instead.
                            if (addressList!=null&&addressList.size()>0)
                                moveMapCamera(Double.valueOf(addressList.get(0).getLatitude()),Double.valueOf(addressList.get(0).getLongitude()));
                            else
                                moveMapCamera(Double.valueOf(data.get(1).getLatitude()),Double.valueOf(data.get(1).getLongitude()));
                            // Markers are added for the communities of every project, with the
                            // communityId as the snippet.
                            for (JFMarkBean.DataBean bean : data) {
                                List<JFMarkBean.DataBean.ChildrenBean> addressList2 = bean.getChildren();
                                if (addressList2!=null&&addressList2.size()>0) {
                                    for (JFMarkBean.DataBean.ChildrenBean bean2 : addressList2) {
                                        View markerView = inflater.inflate(R.layout.marker_layout, null);
                                        TextView markerTitle = (TextView) markerView.findViewById(R.id.marker_tv);
                                        markerTitle.setText(bean2.getCommunityName());
                                        aMap.addMarker(new MarkerOptions()
                                                .position(new LatLng(Double.valueOf(bean2.getLatitude()), Double.valueOf(bean2.getLongitude())))
                                                .title(bean2.getCommunityName())
                                                .snippet(bean2.getCommunityId())
                                                .icon(BitmapDescriptorFactory.fromView(markerView)));
                                        // This checks the parent project's id, not the
                                        // community's. A community under a project with a null id
                                        // is drawn but not stored.
                                        if (bean.getProjectId() != null)
                                            jfMarkMap.put(bean2.getCommunityId(), bean2);
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void error(String error) {
            }
        });
    }

    /**
     * 移动镜头
     */
    private void moveMapCamera(double latd, double longt) {
        if (aMap != null) {
            // Mode 1 uses zoom 8 and mode 2 uses zoom 15. Any other type leaves the camera where
            // it is.
            if (type==1)
                aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latd, longt), zoom));
            else if (type==2)
                aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latd, longt), jfZoom));
        }
    }

    public void onViewClicked(View view) {
        switch (view.getId()){
            case R.id.finish_iv:
                // The launching intent is returned with code 302, so the caller gets back the
                // extras it sent.
                setResult(302, getIntent());
                finish();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // This runs on every key press, not only Back, before the default handling, which closes
        // the activity on Back.
        setResult(302, getIntent());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This and the overrides below pass each lifecycle step on to the MapView.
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
