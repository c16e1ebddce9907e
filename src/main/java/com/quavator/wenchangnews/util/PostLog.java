/*
 * Collects device details once into a lazily built singleton and sends usage logs, each as a
 * DES-encrypted json_data field plus a time string and an MD5 token over the cipher text, time and
 * key. Records not sent at once are kept in the info SharedPreferences under logData,
 * operationRecordsLogs and operationLog, and init() resends them after reporting a first run of
 * the current app version. Every method relies on the static preferences and editor opened in
 * getInstance().
 */
package com.quavator.wenchangnews.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.quavator.wenchangnews.MyApp;
import com.quavator.wenchangnews.R;

import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PostLog {
    /**
     * Single shared instance, created under the class lock.
     */
    private static PostLog instance = null;
    /**
     * Raw JSON text from operationLog(); saveLastLog() adds session fields to it before storing.
     */
    private String operationLog = null;
    private String key;

    private String lat;
    private String lot;
    private String country;//国家
    private String province;//省
    private String city;//市

    /**
     * The info preferences file, which also holds the isAgree flag that decides whether u_cookie
     * is filled.
     */
    private static SharedPreferences sp = null;
    private static SharedPreferences.Editor editor = null;
    private String df;     //Device        设备型号
    private String ov;    //OS version    移动设备操作系统版本
    private String ef;    //Mobile Brand  移动设备品牌
    private String lang;  //Language      语言-国家
    private String sw;    //screen width  设备宽度
    private String sh;    //screen height 设备高度
    private String of;   //operating system   移动设备操作系统(android)
    private String u_cookie;  //device唯一标识
    /**
     * Milliseconds when a getInstance() call found no instance; start of the session duration.
     */
    private static Long startUpTime = 0L;
    /**
     * Sent as start_source by saveLastLog(); 1 unless setStart_source() changes it.
     */
    private  int start_source=1;

    public static PostLog getInstance() {

        // Preferences are opened on the first call and reused by all later ones.
        if (sp == null) {
            sp = MyApp.getApplication().getSharedPreferences("info", Context.MODE_PRIVATE);
            editor = sp.edit();
        }


        if (instance == null) {
            // Set outside the lock, on any call that still sees no instance.
            startUpTime = new Date().getTime();
            synchronized (PostLog.class) {
                if (instance == null) {
                    instance = new PostLog();
                    instance.setDf(android.os.Build.MODEL);
                    instance.setOv(android.os.Build.VERSION.RELEASE);
                    instance.setEf(android.os.Build.BRAND);
                    instance.setLang( Locale.getDefault().getLanguage()+"-"+ Locale.getDefault().getCountry());
                    WindowManager wm = (WindowManager)
                            MyApp.getApplication().getSystemService(Context.WINDOW_SERVICE);
                    DisplayMetrics dm = new DisplayMetrics();
                    wm.getDefaultDisplay().getMetrics(dm);
                    instance.setSw(String.valueOf( dm.widthPixels));
                    instance.setSh(String.valueOf( dm.heightPixels));
                    instance.setOf("android");


                    // The device id is read only if isAgree was already true at build time;
                    // otherwise u_cookie stays null, and JSONObject.put with null drops the key,
                    // so device_uuid is absent from those payloads until setU_cookie() is called.
                    if (sp.getBoolean("isAgree",false)) {
                        String deviceId = Settings.System.getString(MyApp.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID);
                        instance.setU_cookie(deviceId);
                    }

                    // Same des_key resource the log methods read again on each call.
                    instance.setKey(MyApp.getApplication().getString(R.string.des_key));

                }
            }
        }
        return instance;
    }
    /**
     * Reports a first run of this version, then resends records kept from earlier sessions.
     */
    public void init(){
        initDownloadLog();
        postLastLogData();
    }
    /**
     * Does nothing until operationLog() has supplied text; malformed text is only printed, and the
     * result overwrites any earlier stored operationLog.
     */
    public  void saveLastLog(){
        if(operationLog != null){
            try {
                JSONObject jsonObject = new JSONObject(operationLog);
                jsonObject.put("device_uuid",getU_cookie());
                jsonObject.put("lt",new Date().getTime());
                jsonObject.put("ft",startUpTime);
                // Session length in ms, e.g. started at 1000 and saved at 61000 gives 60000.
                jsonObject.put("use_duration",new Date().getTime()-startUpTime);
                jsonObject.put("mobile_brand",getEf());
                // System name and version are joined with no separator, e.g. android and 10 give
                // android10.
                jsonObject.put("mobile_system",getOf() +getOv());
                jsonObject.put("country",getCountry());
                jsonObject.put("province", getProvince());
                jsonObject.put("city",getCity());
                jsonObject.put("start_source",start_source);
                // commit() writes synchronously so the record outlives the process;
                // postLastLogData() sends it next time.
                editor.putString("operationLog",jsonObject.toString()).commit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void operationLog(String log){
        this. operationLog=log;
    }

    public void accessModule(String json_data) {


        final String time = System.currentTimeMillis() + "";
        HashMap<String, String> params = new HashMap<>();


        try {
            JSONObject jsonObject = new JSONObject(json_data);
            jsonObject.put("device_uuid", getU_cookie());
            // ft here is MyApp.OPENTIME, not startUpTime.
            jsonObject.put("ft",  MyApp.OPENTIME+"");
            params.put("time", time);
            params.put("json_data", DesUtil.encrypt(jsonObject.toString(), MyApp.getApplication().getString(R.string.des_key)));
            // token is the MD5 of cipher text, then time string, then key, concatenated in that
            // order; each sender here that builds a token does it the same way.
            String token = MD5Util.string2MD5(
                    DesUtil.encrypt(jsonObject.toString(),  MyApp.getApplication().getString(R.string.des_key)) +
                            time + MyApp.getApplication().getString(R.string.des_key));
            params.put("token", token);
            postLogData(MyUrl.accessModuleLog, params);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    public void operationRecordsLogs(String json_data) {

        JSONObject jsonObject;
        String time;
        HashMap<String, String> params;
        try {
            jsonObject = new JSONObject(json_data);
            // device_uuid comes straight from ANDROID_ID here, regardless of the isAgree flag that
            // gates u_cookie.
            jsonObject.put("device_uuid", Settings.System.getString(MyApp.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID));

            // Only operation 4 is sent at once; any other id is stored under a single key, so each
            // new record replaces the previous unsent one. A missing operation_id throws
            // JSONException and nothing is stored.
            if(!jsonObject.getString("operation_id").equals("4")){
                editor.putString("operationRecordsLogs",jsonObject.toString()).commit();
                return;
            }

            time = System.currentTimeMillis() + "";
            params = new HashMap<>();

            params.put("time", time);
        } catch (JSONException e1) {
            e1.printStackTrace();
            return;
        }
        try {
            params.put("json_data", DesUtil.encrypt(jsonObject.toString(),  MyApp.getApplication().getString(R.string.des_key)));
            String token = MD5Util.string2MD5(
                    DesUtil.encrypt(jsonObject.toString(), MyApp.getApplication().getString(R.string.des_key)) +
                            time +  MyApp.getApplication().getString(R.string.des_key));
            params.put("token", token);
            postLogData(MyUrl.operationRecordsLogs, params);
            // The stored record is cleared once the post is issued; postLogData ignores the
            // response, so removal does not wait for success.
            editor.remove("operationRecordsLogs").commit();
        } catch (Exception e) {
            e.printStackTrace();
        }


    }
    /**
     * Sends up to three kinds of kept record in turn, each guarded separately so one failure does
     * not stop the others.
     */
    public void postLastLogData() {

        String json = sp.getString("logData", null);
        if (json != null && !json.isEmpty()) {

            try {
                JSONObject jsonObject = new JSONObject(json);
                HashMap<String, String> params = new HashMap<>();
                // logData already holds time, json_data, token and submitUrl, so it is posted as
                // stored without re-encrypting; a missing field throws JSONException and leaves
                // the entry in place.
                params.put("time", jsonObject.getString("time"));
                params.put("json_data", jsonObject.getString("json_data"));
                params.put("token", jsonObject.getString("token"));
                if (jsonObject.getString("submitUrl") != null) {
                    postLogData(jsonObject.getString("submitUrl"),params);
                    editor.remove("logData");
                    editor.commit();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        String operationRecordsLogs = sp.getString("operationRecordsLogs", null);
        if(!TextUtils.isEmpty(operationRecordsLogs)){
            // The other two kinds hold plain JSON, so they get a fresh time, cipher text and token
            // when sent.
            final String time = System.currentTimeMillis() + "";
            HashMap<String, String> params = new HashMap<>();
            try {
                params.put("time", time);


                params.put("json_data", DesUtil.encrypt(operationRecordsLogs,  MyApp.getApplication().getString(R.string.des_key)));
                String token = MD5Util.string2MD5(
                        DesUtil.encrypt(operationRecordsLogs,  MyApp.getApplication().getString(R.string.des_key)) +
                                time +  MyApp.getApplication().getString(R.string.des_key));
                params.put("token", token);
                postLogData(MyUrl.operationRecordsLogs, params);
                editor.remove("operationRecordsLogs").commit();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        String operationLog = sp.getString("operationLog", "");
        if(!TextUtils.isEmpty(operationLog)){

            final String time = System.currentTimeMillis() + "";
            HashMap<String, String> params = new HashMap<>();

            try {
                params.put("time", time);
                params.put("json_data", DesUtil.encrypt(operationLog,  MyApp.getApplication().getString(R.string.des_key)));
                String token = MD5Util.string2MD5(
                        DesUtil.encrypt(operationLog,  MyApp.getApplication().getString(R.string.des_key)) +
                                time +  MyApp.getApplication().getString(R.string.des_key));
                params.put("token", token);
                // Kept operationLog records go to useLogByAppname.
                postLogData(MyUrl.useLogByAppname, params);
                editor.remove("operationLog").commit();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }


    /**
     * downloadLog stores the version name last reported, so the download log is posted once per
     * installed version, e.g. stored 1.0 and running 1.1 posts once and stores 1.1.
     */
    public void initDownloadLog() {
        String downloadLog = sp.getString("downloadLog", "");
        PackageManager manager = MyApp.getApplication().getPackageManager();
        PackageInfo info = null;
        try {

            // Any exception in this block skips the downloadLog update, so the report is tried
            // again on the next init().
            info = manager.getPackageInfo(MyApp.getApplication().getPackageName(), 0);
            String appVersion = info.versionName; //版本名
            if(TextUtils.isEmpty(downloadLog) || !downloadLog.equals(appVersion)) {
                HashMap<String, String> params = new HashMap<>();
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("device_uuid", getU_cookie());
                jsonObject.put("app_info_id", MyApp.getApplication().getString(R.string.app_info_id));
                jsonObject.put("app_name", MyApp.getApplication().getString(R.string.app_name));
                String download_time = String.valueOf(System.currentTimeMillis());
                jsonObject.put("download_time",download_time);

                final String time = System.currentTimeMillis() + "";

                params.put("time", time);
                params.put("json_data", DesUtil.encrypt(jsonObject.toString(),  MyApp.getApplication().getString(R.string.des_key)));
                String token = MD5Util.string2MD5(
                        DesUtil.encrypt(jsonObject.toString(),  MyApp.getApplication().getString(R.string.des_key)) +
                                time +  MyApp.getApplication().getString(R.string.des_key));
                params.put("token", token);
                postLogData(MyUrl.downloadApplog, params);

                // Stored once postLogData returns, not after a confirmed response.
                editor.putString("downloadLog",appVersion );
                editor.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Posts, then drops any kept logData entry.
     */
    public void postData(String url,Map<String,String> modelMap){
        postLogData(url,modelMap);
        editor.remove("logData");
        editor.commit();

    }

    /**
     * Both callbacks are empty, so callers learn nothing about delivery and nothing is retried
     * here.
     */
    public void postLogData(String url, Map<String, String> value) {
         NetworkUtil.getInstance().postLog(url, value, new NetworkUtil.RequestResponse() {
             @Override
             public void success(String response) {
             }
             @Override
             public void error(String error) {
             }
         });

    }


    public void setStart_source(int start_source) {
        this.start_source = start_source;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLot() {
        return lot;
    }

    public void setLot(String lot) {
        this.lot = lot;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDf() {
        return df;
    }

    public void setDf(String df) {
        this.df = df;
    }

    public String getOv() {
        return ov;
    }

    public void setOv(String ov) {
        this.ov = ov;
    }

    public String getEf() {
        return ef;
    }

    public void setEf(String ef) {
        this.ef = ef;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public String getSw() {
        return sw;
    }

    public void setSw(String sw) {
        this.sw = sw;
    }

    public String getSh() {
        return sh;
    }

    public void setSh(String sh) {
        this.sh = sh;
    }

    public String getOf() {
        return of;
    }

    public void setOf(String of) {
        this.of = of;
    }

    /**
     * Null unless isAgree was set when the instance was built or setU_cookie() was called.
     */
    public String getU_cookie() {
        return u_cookie;
    }

    public void setU_cookie(String u_cookie) {
        this.u_cookie = u_cookie;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
