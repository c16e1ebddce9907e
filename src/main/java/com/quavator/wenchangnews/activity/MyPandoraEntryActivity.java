/*
 * Adds native services around the hybrid app's web view: a launch-screen ad dialog, timed read
 * logs for news pages, forwarding of push data and deep-link queries to page scripts, and location
 * updates. onCreate calls initOther, which builds the Handler that carries the delayed and
 * cross-thread work, shows an ad cached from an earlier run, queues the invite query, starts AMap
 * location if permission is already held and asks the server for fresh ads through Volley. The
 * page opens a read session with startParam and closes it with endParam, and the onPause/onResume
 * timestamps taken in between are subtracted from the duration. Each log is DES-encrypted, signed
 * with an MD5 token and posted by postData, and location fields from the shared PostLog are added
 * when they are non-empty. The ad list and one unsent log are kept in the "info"
 * SharedPreferences.
 */
package com.quavator.wenchangnews.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.JsonRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.igexin.sdk.PushManager;
import com.quavator.wenchangnews.MyApp;
import com.quavator.wenchangnews.R;
import com.quavator.wenchangnews.util.DesUtil;
import com.quavator.wenchangnews.util.DownloadAdvert;
import com.quavator.wenchangnews.util.FileUtils;
import com.quavator.wenchangnews.util.LocalPathUtil;
import com.quavator.wenchangnews.util.MD5Util;
import com.quavator.wenchangnews.util.NetworkUtil;
import com.quavator.wenchangnews.util.NotchScreenUtil;
import com.quavator.wenchangnews.util.PostLog;
import com.quavator.wenchangnews.util.ThreadManager;
import com.quavator.wenchangnews.util.TimeUtil;
import com.quavator.wenchangnews.util.UploadApk;
import com.quavator.wenchangnews.util.UrlUtils;
import com.quavator.wenchangnews.view.BottomCirTraDialog;
import com.quavator.wenchangnews.view.FloatView;

import io.dcloud.PandoraEntryActivity;
import io.dcloud.common.DHInterface.IApp;
import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.feature.internal.sdk.SDK;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity itself is the AMap location listener: initLocation registers this instance, so
 * fixes arrive in onLocationChanged.
 */
public class MyPandoraEntryActivity extends PandoraEntryActivity implements AMapLocationListener {
    //新闻详情参数
    private JSONObject data = null;
    /**
     * Form fields for endParam's post. The same map object is refilled on each call and handed to
     * postData, so the keys time, json_data and token are overwritten rather than accumulated.
     */
    private Map<String,String> param = new HashMap<>();
    /**
     * Non-null while a read session is open, between startParam and endParam; onResume and onPause
     * record timestamps only while it is set.
     */
    private String newsId=null;
    /**
     * Start and end of a read session in epoch milliseconds from Date.getTime.
     */
    private Long startTime=new Long(0);
    private Long endTime=new Long(0);
    /**
     * submit_url from startParam; when it is empty, backSaveLog stores nothing and endParam does
     * not post.
     */
    private String url="";
    public static boolean isPlay=false;
    /**
     * Pause and resume times are paired by index: the i-th resume minus the i-th pause is one
     * paused interval, e.g. a pause at 10000 and a resume at 13000 remove 3000 ms from the
     * duration.
     */
    private List<Long> onPauseList=null;
    private List<Long> onResumeList=null;
    //VR
    private String vrNewsId=null;
    //广告时间
    private CountDownTimer countDownTimer;
    /**
     * Set to the newest instance in onCreate and read by requestAdvert's worker thread, showFull
     * and the postData headers.
     */
    public static MyPandoraEntryActivity context=null;
    public static boolean isShowTips=false;
    //other
    private SharedPreferences sharedPreferences=null;
    private SharedPreferences.Editor editor =null;
    /**
     * Main-thread handler created in initOther; ad workers on the thread pool report back through
     * it, and delayed page calls are queued on it.
     */
    public android.os.Handler handler=null;
    private Intent intent=null;
    //queue
    private RequestQueue queue;
    //log
    private PostLog postLog;
    //定位
    private AMapLocationClient locationClient;
    private AMapLocationClientOption locationClientOption;
    /**
     * One-shot flag: while true, the next good location fix is pushed to the page with type 0, and
     * the flag is then cleared.
     */
    public Boolean isWeb=false;
    //通知参数
    private String pushData=null;
    public WebView web;
    //启动页广告数据
    private String advertInfo=null;
    private String advertPath=null;
    private String advertAction=null;
    private int advertTime=4;
    @SuppressLint("MissingPermission")
    @Override
    public void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The static reference must be set before initOther, because requestAdvert reads the app
        // id through context.getString.
        context=this;
        // The "info" preferences hold isAgree, advertInfo and logData.
        sharedPreferences = getSharedPreferences("info", Context.MODE_PRIVATE);
        editor =sharedPreferences.edit();
        // initOther reads pushData from the intent, so it has to run before the pushData test
        // below.
        initOther();
        //判断是否更新版本
        UploadApk.getIns().uploadVersion(MyPandoraEntryActivity.this);
        // PostLog is set up here only once the user has agreed (isAgree is written in
        // onRequestPermissionsResult); otherwise getPostLog creates it on first use.
        if (sharedPreferences.getBoolean("isAgree", false)) {
            postLog=PostLog.getInstance();
            postLog.init();
            if (!TextUtils.isEmpty(pushData)){
                getPostLog().setStart_source(2);
            }

        }
    }
    /**
     * Creates and inits the PostLog instance on first use, so every log path can rely on a ready
     * instance whether or not onCreate set it up.
     */
    public PostLog getPostLog(){
        if (postLog==null){
            postLog=PostLog.getInstance();
            postLog.init();
        }
        return postLog;
    }
    /**
     * Builds the same encrypted record as endParam but stores it under logData instead of posting
     * it. It does nothing unless a submit URL and an open session exist, and it does not close the
     * session.
     */
    public void backSaveLog(){
        endTime = new Date().getTime();
        if (url != null && !url.equals("")) {
            if (data != null && newsId != null) {
                try {
                    Long onPauseTime=new Long(0);
                    // Paused time is added up only when both lists are non-empty, walking the
                    // resume list and pairing each entry with the pause at the same index.
                    if (onPauseList!=null && onPauseList.size()>0 && onResumeList!=null && onResumeList.size()>0){
                        for (int i = 0; i< onResumeList.size();i++){
                            onPauseTime+= onResumeList.get(i)- onPauseList.get(i);
                        }
                    }
                    // Worked example: start 1000000, end 1060000, one pause at 1010000 and resume
                    // at 1025000 give 60000 - 15000 = 45000 ms.
                    data.put("duration", endTime - startTime-onPauseTime);
                    data.put("lt", endTime);
                    // Each location field is added only when PostLog holds a non-empty value, so a
                    // record made before any fix has no location keys.
                    if (getPostLog().getLat() != null && !getPostLog().getLat().equals("")) {
                        data.put("lat", getPostLog().getLat());
                    }
                    if (getPostLog().getLot() != null && !getPostLog().getLot().equals("") ) {
                        data.put("lot", getPostLog().getLot());
                    }
                    if (getPostLog().getCountry() != null && !getPostLog().getCountry().equals("") ) {
                        data.put("country", getPostLog().getCountry());
                    }
                    if (getPostLog().getProvince() != null && !getPostLog().getProvince().equals("") ) {
                        data.put("province", getPostLog().getProvince());
                    }
                    if (getPostLog().getCity()!=null && !getPostLog().getCity().isEmpty()) {
                        data.put("city", getPostLog().getCity());
                    }
                    // The token is the MD5 of the ciphertext followed by the endTime digits and
                    // then the key, tying the payload to its time and key.
                    String md5Str = MD5Util.string2MD5(DesUtil.encrypt(data.toString(), getPostLog().getKey()) + endTime + getPostLog().getKey());
                    //保存加密后的日志，待下次提交
                    JSONObject logObject=new JSONObject();
                    logObject.put("time",String.valueOf(endTime));
                    logObject.put("json_data",DesUtil.encrypt(data.toString(), getPostLog().getKey()));
                    logObject.put("token",md5Str);
                    // The destination is stored with the record so it can be sent later without
                    // the session state.
                    logObject.put("submitUrl",url);
                    // Only one pending record is kept; a later call overwrites the earlier one,
                    // and postData deletes it.
                    editor.putString("logData",logObject.toString());
                    editor.commit();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
    //展示启动页插屏
    public void showFull(){
        // Stays 0 when the measurement throws, in which case the dialog gets no top padding.
        int scHeight=0;
        try {
             scHeight = NotchScreenUtil.inScreenHeight(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Full-screen dialog on a black background that holds the ad image and the skip label.
        final Dialog advertDialog = new Dialog(context, R.style.Dialog_Fullscreen);
        Window mWindow =advertDialog.getWindow();
        if(mWindow !=null){
            mWindow .setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // Top padding equal to the measured height keeps the content below that area.
            mWindow.getDecorView().setPadding(0,scHeight,0,0);
            mWindow.getDecorView().setBackgroundColor(Color.BLACK);
            WindowManager.LayoutParams mParams = mWindow.getAttributes();
            mParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            mParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            // On API 28 and above, short-edges cutout mode and the layout flags let the window
            // extend into the display cutout.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                WindowManager.LayoutParams lp = mWindow.getAttributes();
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                mWindow.setAttributes(lp);
                mWindow.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            }
            mWindow .setAttributes(mParams);
            mWindow .setWindowAnimations(R.style.dialogWindowAnim);
        }
        View viewDialog= LayoutInflater.from(context).inflate(R.layout.img_dialog,null);
        advertDialog.setContentView(viewDialog);
        advertDialog.setCancelable(true);
        advertDialog.setCanceledOnTouchOutside(true);
        advertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Dismissing the ad resets the activity window's alpha to fully opaque.
                final Window mWindow = getWindow();
                final WindowManager.LayoutParams mParams = mWindow.getAttributes();
                mParams.alpha = 1.0f;
                mWindow.setAttributes(mParams);
            }
        });
        advertDialog.show();
        ImageView advertIv=(ImageView)viewDialog.findViewById(R.id.advert_iv);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 2;
        // Paths ending in "gif" are loaded as animated GIFs with resource disk caching; other
        // images load normally and are cleared when the view detaches.
        if (advertPath.endsWith("gif")){
            Glide.with(MyPandoraEntryActivity.this).asGif().load(advertPath).diskCacheStrategy(DiskCacheStrategy.RESOURCE).into(advertIv);
        }else {
            Glide.with(MyPandoraEntryActivity.this).load(advertPath).into(advertIv).clearOnDetach();
        }
        advertIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click with an action opens it in WebviewActivity with a white color and an
                // empty title. countDownTimer is assigned further down in this method before any
                // click can happen, so the timer is cancelled and the dialog closed.
                if (advertAction!=null && !advertAction.isEmpty()){
                    Intent intent = new Intent(context, WebviewActivity.class);
                    intent.putExtra("url", advertAction);
                    intent.putExtra("color", "#ffffff");
                    intent.putExtra("title","");
                    startActivity(intent);
                    if (countDownTimer!=null) {
                        countDownTimer.cancel();
                        advertDialog.dismiss();
                    }
                }
            }
        });
        TextView advertClickTv=(TextView)viewDialog.findViewById(R.id.click_tv);
        // The skip label stops the countdown and closes the dialog at once.
        advertClickTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (countDownTimer!=null){
                    countDownTimer.cancel();
                }
                advertDialog.dismiss();
            }
        });
        // The timer is built here but not started; handler case 2000 starts it right after
        // showFull returns. It runs advertTime seconds with one tick per second and closes the
        // dialog when it ends.
        countDownTimer=new CountDownTimer(advertTime*1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates, so 3999 ms left reads as 3; at 0 the label is left
                // as it was.
                int time= (int) (millisUntilFinished/1000);
                if (time>0){
                    advertClickTv.setText("跳过 "+time);
                }
            }
            @Override
            public void onFinish() {
                advertDialog.dismiss();
            }
        };
    }
    private void initImgCache(){
        JSONObject params=new JSONObject();
        try {
            params.put("appInfoId",getString(R.string.app_info_id));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetworkUtil.getInstance().postJson("http://news-api.example:9001/appCloud/getAppCloudBySort", params, new NetworkUtil.RequestResponse() {
            @Override
            public void success(String data) {
                if (data!=null && !data.isEmpty()){
                    Runnable runnable=new Runnable() {
                        @Override
                        public void run() {
                        try {
                            String downPath=LocalPathUtil.getImagePath();
                            if (getWebView()!=null){
                                Message msg = Message.obtain();
                                msg.what = 1000;
                                msg.obj = data;
                                handler.sendMessageDelayed(msg , 5000);
                            }
                            JSONObject jsonObject=new JSONObject(data);
                            Boolean success=jsonObject.getBoolean("success");
                            if (success){
                                JSONArray jsonArray=jsonObject.getJSONArray("data");
                                for (int i = 0; i<jsonArray.length();i++){
                                    JSONObject object=jsonArray.getJSONObject(i);
                                    JSONArray cloudList=object.getJSONArray("cloudList");
                                    for (int j = 0; j<cloudList.length();j++){
                                        JSONObject imgObject=cloudList.getJSONObject(j);
                                        String imgPath=imgObject.getString("logoUrl");
                                        if (imgPath!=null && !imgPath.isEmpty()){
                                            try {
                                                //获取文件名
                                                String fileName = imgPath.substring(imgPath.lastIndexOf("/") + 1);
                                                //url
                                                URL url = new URL(imgPath);
                                                //连接服务器
                                                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                                                conn.setConnectTimeout(5 * 1000);
                                                conn.connect();
                                                //获取输入流
                                                InputStream inputStream = conn.getInputStream();
                                                new File(fileName);
                                                //加载输出流
                                                FileOutputStream fos = new FileOutputStream(downPath + fileName);
                                                //缓存
                                                byte[] buffer = new byte[1024];
                                                //写入到文件中
                                                int numread;
                                                while ((numread = inputStream.read(buffer)) > 0) {
                                                    fos.write(buffer, 0, numread);
                                                }
                                                //关闭流
                                                fos.close();
                                                inputStream.close();
                                                imgObject.put("logoUrl",downPath+fileName);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                }
                            }
                            if (getWebView()!=null){
                                Message msg = Message.obtain();
                                msg.what = 1000;
                                msg.obj = jsonObject.toString();
                                handler.sendMessageDelayed(msg , 5000);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        }
                    };
                    ThreadManager.THREAD_POOL_EXECUTOR.execute(runnable);
                }
            }
            @Override
            public void error(String error) {

            }
        });
    }
    /**
     * Looks up the first IWebview from the SDK the first time one exists and caches its WebView,
     * so later calls return the same object. Until then it returns null, which is why every caller
     * checks the result.
     */
    public WebView getWebView(){
        try {
            if (web==null &&  SDK.obtainAllIWebview()!=null && SDK.obtainAllIWebview().size()>0){
                IWebview iWebview=SDK.obtainAllIWebview().get(0);
                web=iWebview.obtainWebview();
                // The JavaScript interfaces are removed and password saving is turned off once,
                // when the view is first cached.
                web.removeJavascriptInterface("searchBoxJavaBridge_");//解决漏洞用的代码
                web.removeJavascriptInterface("accessibility");
                web.removeJavascriptInterface("accessibilityTraversal");
                web.getSettings().setSavePassword(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return web;
    }
    @SuppressLint("JavascriptInterface")

    @Override
    public void onAppStart(IApp iApp) {
        // When the activity was launched with push data, message 2 is queued for 5000 ms later
        // with arg1 1, which makes the handler call appPush with second argument 1.
        super.onAppStart(iApp);

        if (pushData!=null && !pushData.isEmpty()){
            Message message= Message.obtain();
            message.what=2;
            message.obj=pushData;
            message.arg1=1;
            handler.sendMessageDelayed(message,5000);
        }
        // 获取签名证书指纹
        try {
            @SuppressLint("PackageManagerGetSignatures") PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            byte[] cert = packageInfo.signatures[0].toByteArray();
            // 生成SHA1签名证书
            MessageDigest md = MessageDigest.getInstance("SHA1");
            byte[] publicKey = md.digest(cert);
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < publicKey.length; i++) {
                String appendString = Integer.toHexString(0xFF & publicKey[i])
                        .toUpperCase(Locale.US);
                if (appendString.length() == 1)
                    hexString.append("0");
                hexString.append(appendString);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }
    @SuppressLint("MissingPermission")
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Agreement is recorded from the name of the first requested permission alone;
        // grantResults is not read.
        if (permissions.length > 0 && permissions[0].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            sharedPreferences.edit().putBoolean("isAgree", true).commit();
            // Once agreed, push is initialized, PostLog is set up and u_cookie is set to the
            // device's ANDROID_ID.
            PushManager.getInstance().initialize(getApplicationContext());
            postLog=PostLog.getInstance();
            postLog.init();
            postLog.setU_cookie(Settings.System.getString(MyApp.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID));
        }
    }
    @SuppressLint({"MissingPermission", "HandlerLeak"})

    //other
    public void initOther(){
        // pushData is read here, ahead of onCreate's isAgree check and onAppStart, both of which
        // use it.
        intent = getIntent();
        pushData=intent.getStringExtra("pushData");
        // Message codes: 10 calls newsTabber, 100 stores the ad list, 101 clears it, 500 starts
        // location, 2000 shows the ad and starts its timer, 3000 passes the invite query to
        // invitePage, and 2 passes push data to appPush.
        handler=new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    // Scheduled 3000 ms after creation by initOther.
                    case 10:
                        if (getWebView()!=null){
                            getWebView().evaluateJavascript("newsTabber()", null);
                        }
                        break;
                    // Codes 100 and 101 come from requestAdvert's worker thread, so the cache is
                    // written from the main thread.
                    case 100:
                        editor.putString("advertInfo",msg.obj.toString());
                        editor.commit();
                        break;
                    case 101:
                        editor.remove("advertInfo");
                        editor.commit();
                        break;
                    case 500:
                        initLocation();
                        break;
                    // Order matters: showFull creates countDownTimer, and only after that can it
                    // be started.
                    case 2000:
                        showFull();
                        countDownTimer.start();
                        break;
                    case 3000:
                        if (getWebView()!=null) {
                            // JSONObject.quote wraps the query in double quotes and escapes it, so
                            // quotes in the query cannot break the script call.
                            getWebView().evaluateJavascript("invitePage(" + JSONObject.quote(msg.obj.toString()) + ")", new ValueCallback<String>() {
                                @Override
                                public void onReceiveValue(String s) {

                                }
                            });
                        }
                        break;
                    case 2:
                        if (getWebView()!=null && msg!=null && msg.obj!=null) {
                            String jsStr;
                            // Objects and arrays become JSON literals, and other text becomes a
                            // quoted string, before being placed in the appPush call.
                            String pushArg=toJsLiteral(msg.obj.toString());
                            // arg1 1 marks data that arrived with the launch intent (sent by
                            // onAppStart); any other arg1 gives second argument 2.
                            if (msg.arg1==1){
                                jsStr="appPush("+pushArg+",1)";
                            }else{
                                jsStr="appPush("+pushArg+",2)";
                            }
                            getWebView().evaluateJavascript(jsStr, new ValueCallback<String>() {
                                @Override
                                public void onReceiveValue(String s) {

                                }
                            });
                        }
                        break;
                }
            }
        };
        handler.sendEmptyMessageDelayed(10, 3000);
        // A launch URI with a non-empty query triggers the invite handling below.
        Uri uri = intent.getData();
        if (uri != null) {
            String q = uri.getQuery();
            if (!TextUtils.isEmpty(q)) {
                //邀请者积分
                String userId=UrlUtils.getValueByParam(q,"userId");
                // The inviter call is made only for app id "19" and a non-empty userId.
                if (getString(R.string.app_info_id).equals("19") && !userId.isEmpty()){
                    inviterSubtract(userId);
                }
                // The whole raw query string is handed to invitePage 5000 ms later.
                Message msg = Message.obtain();
                msg.what = 3000;
                msg.obj = q;
                handler.sendMessageDelayed(msg, 5000);
            }
        }
        // The ad shown at this launch comes from the cache written during an earlier run;
        // requestAdvert below only refreshes the cache.
        getRandomAdvert();
        // The queue must exist before requestAdvert and postData add requests to it.
        if (queue==null) {
            queue = Volley.newRequestQueue(MyPandoraEntryActivity.this);
        }
        onPauseList=new ArrayList<>();
        onResumeList=new ArrayList<>();
        // Location starts right away only when fine location is already granted; handler code 500
        // can start it later.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            initLocation();
        }
        requestAdvert();
    }
    /**
     * Examples: " {\"a\":1} " becomes {"a":1}, hello becomes "hello", and "{bad" fails to parse
     * and falls back to quoting the original untrimmed value.
     */
    private static String toJsLiteral(String value) {
        String text = value.trim();
        try {
            if (text.startsWith("{")) {
                return new JSONObject(text).toString();
            }
            if (text.startsWith("[")) {
                return new JSONArray(text).toString();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return JSONObject.quote(value);
    }
    /**
     * Posts the inviter's userId with type -1 and the app id; the reply is ignored and errors are
     * only logged.
     */
    public void inviterSubtract(String userId){
        JSONObject param=new JSONObject();
        try {
            param.put("appInfoId",getString(R.string.app_info_id));
            param.put("userId",userId);
            param.put("type",-1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetworkUtil.getInstance().postJson("http://news-api.example:9001/appDownLoad/addData", param, new NetworkUtil.RequestResponse() {
            @Override
            public void success(String data) {
            }
            @Override
            public void error(String error) {
                Log.e("error",error);
            }
        });
    }
    public void getRandomAdvert(){
        // The cached list is the {"data":[...]} string stored by handler code 100.
        advertInfo=sharedPreferences.getString("advertInfo",null);
        if (advertInfo!=null && !advertInfo.isEmpty()){
            try {
                JSONObject jsonObject = new JSONObject(advertInfo);
                JSONArray array = jsonObject.getJSONArray("data");
                Long currentTime = System.currentTimeMillis()/1000;
                if (array!=null && array.length()>0 ){
                    JSONArray advertInfoArr=new JSONArray();
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject advert = array.getJSONObject(i);
                        // Only ads strictly inside their start and end times (seconds) whose image
                        // file is already on disk are eligible. An endTime of 0 means no end, as in
                        // requestAdvert and getErgodicAdvert.
                        if ( advert.getLong("startTime")<currentTime && (advert.getLong("endTime")==0 || advert.getLong("endTime")>currentTime)) {
                            String advertPath=advert.getString("image");
                            if (FileUtils.fileIsExists(advertPath)){
                                advertInfoArr.put(advert);
                            }
                        }
                    }
                    if (advertInfoArr.length()>0){
                        // Math.random is in [0,1), so the index is 0 to n-1; with 3 eligible ads,
                        // 0.7 gives index 2.
                        int random= (int) (Math.random()*advertInfoArr.length());
                        JSONObject advertObject=advertInfoArr.getJSONObject(random);
                        advertPath=advertObject.getString("image");
                        advertAction=advertObject.getString("action");
                        // A missing action or residenceTime throws JSONException, which is caught,
                        // and then no ad is shown.
                        advertTime=advertObject.getInt("residenceTime");
                        // The dialog appears 1000 ms later through handler code 2000.
                        handler.sendEmptyMessageDelayed(2000,1000);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Unlike getRandomAdvert, it takes the list as an argument and uses the first eligible ad in
     * array order, returning right after scheduling it.
     */
    public void getErgodicAdvert(String advertInfo){
        if (advertInfo!=null && !advertInfo.isEmpty()){
            try {
                JSONObject jsonObject = new JSONObject(advertInfo);
                JSONArray array = jsonObject.getJSONArray("data");
                if (array!=null && array.length()>0 ){
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject advert = array.getJSONObject(i);
                        if ( advert.getLong("startTime")<System.currentTimeMillis()/1000 && (advert.getLong("endTime")==0 || advert.getLong("endTime")>System.currentTimeMillis()/1000)) {
                            // advertPath is assigned before the file check, so an entry whose
                            // image is missing still leaves its path in the field.
                            advertPath=advert.getString("image");
                            if (FileUtils.fileIsExists(advertPath)) {
                                advertAction=advert.getString("action");
                                advertTime=advert.getInt("residenceTime");
                                handler.sendEmptyMessageDelayed(2000,1000);
                                return;
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Destroying any earlier client first means only one client ever reports to this listener.
     */
    public void initLocation(){
        if (locationClient!=null){
            locationClient.onDestroy();
        }
        //初始化client
        locationClient = new AMapLocationClient(this.getApplicationContext());
        // Fixes are requested every 10000 ms, continuously, until onLocationChanged stops the
        // client, a new initLocation replaces it or the activity is destroyed.
        locationClientOption = new AMapLocationClientOption();
        // 设置定位间隔,单位毫秒
        locationClientOption.setInterval(10000);
        // 设置定位模式为高精度模式
        locationClientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // 持续定位
        locationClientOption.setOnceLocation(false);
        // The listener is set after the options and before startLocation, so the first fix is
        // delivered.
        locationClient.setLocationOption(locationClientOption);
        //设置定位监听
        locationClient.setLocationListener(MyPandoraEntryActivity.this);
        //启动定位
        locationClient.startLocation();
    }
    public void requestAdvert(){
        JSONObject param=new JSONObject();
        try {
            // adsenseId "1" selects which ad slot is requested together with the app id.
            param.put("appInfoId",context.getString(R.string.app_info_id));
            param.put("adsenseId","1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonRequest<JSONObject> jsonRequest = new JsonObjectRequest(Request.Method.POST, "http://news-api.example:9001/advert/selectAdvert", param, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response != null) {
                        String code = response.getString("errorCode");
                        // On errorCode "0" the cache is removed at once, so until the worker
                        // reports through code 100 no cached list exists.
                        if (code.equals("0")) {
                            editor.remove("advertInfo");
                            editor.commit();
                            final JSONArray data = response.getJSONArray("data");
                            Runnable runnable=new Runnable() {
                                @Override
                                public void run() {
                                // Runs on the thread pool because image downloads block, and
                                // reports results only through the handler.
                                JSONArray result=new JSONArray();
                                if (data!=null && data.length()>0){
                                    try {
                                        for (int i = 0; i < data.length(); i++) {
                                            JSONObject jsonObject = data.getJSONObject(i);
                                                    // Dates are turned into timestamps and compared with
                                                    // currentTimeMillis/1000, so both are in seconds.
                                                    // Ads that have not started yet are kept;
                                                    // getRandomAdvert filters on startTime later.
                                                    Long startTime = TimeUtil.Date2TimeStamp(jsonObject.getString("startTime"));
                                                    Long endTime =TimeUtil.Date2TimeStamp(jsonObject.getString("endTime"));
                                            if (endTime>=System.currentTimeMillis()/1000 || endTime==0) {
                                                JSONObject object=new JSONObject();
                                                object.put("action",jsonObject.getString("advertUrl"));
                                                object.put("residenceTime",jsonObject.getInt("residenceTime"));
                                                object.put("advertName",jsonObject.getString("advertName"));
                                                object.put("startTime",startTime);
                                                object.put("endTime",endTime);
                                                String imgUrl= jsonObject.getString("imgPath");
                                                //广告专用下载图片
                                                String dir= MyPandoraEntryActivity.context.getExternalFilesDir(null).getPath()+"/pic/";
                                                String fileName= imgUrl.substring(imgUrl.lastIndexOf("/") + 1,imgUrl.length());
                                                // An image already on disk is reused; otherwise
                                                // DownloadAdvert returns the finished entry, or
                                                // null, which drops the ad.
                                                if (fileIsExists(dir+fileName)){
                                                    object.put("image",dir+fileName);
                                                    result.put(object);
                                                }
                                                else{
                                                    JSONObject re= DownloadAdvert.downloadAdvert(MyPandoraEntryActivity.context, object,jsonObject.getString("imgPath"));
                                                    if (re!=null){
                                                        result.put(re);
                                                    }
                                                }
                                            }
                                        }
                                        // When no ad survives, no message is sent, so the cache
                                        // stays removed.
                                        if (result.length()>0){
                                            Message message = Message.obtain();
                                            message.what=100;
                                            JSONObject d=new JSONObject();
                                            d.put("data",result);
                                            message.obj=d.toString();
                                            handler.sendMessage(message);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }else{
                                    // An empty data array clears the cache through code 101.
                                    handler.sendEmptyMessage(101);
                                }
                                }
                            };
                            ThreadManager.THREAD_POOL_EXECUTOR.execute(runnable);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            // Sends the body as JSON and asks for a JSON reply.
            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Accept", "application/json");
                headers.put("Content-Type", "application/json; charset=UTF-8");
                return headers;
            }
        };
        queue.add(jsonRequest);
    }
    /**
     * Returns false when the file is missing or when File creation or the check throws, and true
     * otherwise.
     */
    public boolean fileIsExists(String strFile) {
        try {
            File f=new File(strFile);
            if(!f.exists()) {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }
    //详情请求start
    public void startParam(String jsonParam){
        try {
            // Opens a read session. A missing news_id or submit_url throws JSONException, which is
            // caught after data has already been replaced.
            startTime=new Date().getTime();
            data =new JSONObject(jsonParam);
            newsId= data.getString("news_id");
            url=data.getString("submit_url");
            // Device fields from PostLog are copied into the record at the start, so the end of
            // the session only adds timing and location.
            data.put("df",getPostLog().getDf());
            data.put("ov",getPostLog().getOv());
            data.put("lang",getPostLog().getLang());
            data.put("sw",getPostLog().getSw());
            data.put("sh",getPostLog().getSh());
            data.put("of",getPostLog().getOf());
            data.put("ef",getPostLog().getEf());
            data.put("u_cookie",getPostLog().getU_cookie());
            data.put("ft",startTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    //详情请求end
    public void endParam(String news_id){
        // Nothing is posted unless the id matches the open session, yet the reset below still runs
        // for a different id.
        endTime = new Date().getTime();
        //防止end事件传入的id不一致
        if (newsId!=null && news_id!=null && newsId.equals(news_id) && data!=null) {
            try {
                Long onPauseTime=new Long(0);
                // Pauses are counted by the pause list's size and paired with resumes at the same
                // index.
                if (onPauseList!=null && onPauseList.size()>0){
                    for (int i = 0; i< onPauseList.size();i++){
                        onPauseTime+= onResumeList.get(i)- onPauseList.get(i);
                    }
                }
                data.put("duration", endTime - startTime-onPauseTime);
                data.put("lt", endTime);
                try {
                    if (getPostLog().getLat() != null && !getPostLog().getLat().equals("")) {
                        data.put("lat", getPostLog().getLat());
                    }
                    if (getPostLog().getLot() != null && !getPostLog().getLot().equals("") ) {
                        data.put("lot", getPostLog().getLot());
                    }
                    if (getPostLog().getCountry() != null && !getPostLog().getCountry().equals("") ) {
                        data.put("country", getPostLog().getCountry());
                    }
                    if (getPostLog().getProvince() != null && !getPostLog().getProvince().equals("") ) {
                        data.put("province", getPostLog().getProvince());
                    }
                    if (getPostLog().getCity()!=null && !getPostLog().getCity().isEmpty()) {
                        data.put("city", getPostLog().getCity());
                    }
                }
                catch (Exception e){
                    e.printStackTrace();
                }
                // The form fields are time, the encrypted JSON and the MD5 token, built the same
                // way as in backSaveLog.
                param.put("time",String.valueOf(endTime));
                param.put("json_data",DesUtil.encrypt(data.toString(),getPostLog().getKey()));
                String md5Str = MD5Util.string2MD5(DesUtil.encrypt(data.toString(), getPostLog().getKey())+endTime+getPostLog().getKey());
                param.put("token",md5Str);
                // Returning here also skips the session reset below, so data and newsId stay set.
                if (url == null || url.equals("")) {
                    return;
                }
                postData(url,param);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
            // Clearing the session stops onResume and onPause from recording until the next
            // startParam.
            data=null;
            newsId = null;
            onResumeList.clear();
            onPauseList.clear();
    }
    /**
     * Every post first deletes any record stored by backSaveLog. The body is form-encoded from
     * params through getParams, and responses and errors are both ignored.
     */
    public void postData(final String url, final Map<String,String> params){
        editor.remove("logData");
        editor.commit();
            StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String data) {
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                }
            }) {
                @Override
                public Map<String,String> getHeaders()throws AuthFailureError {
                    Map<String,String> headerMap = new HashMap<>();
                    headerMap.put("app_info_id",context.getString(R.string.app_info_id));
                    // device_uuid is the ANDROID_ID when postLog was never created, and PostLog's
                    // u_cookie otherwise.
                    headerMap.put("device_uuid",postLog==null ? Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID) : postLog.getU_cookie());
                    return headerMap;
                }
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    return params;
                }
            };
            queue.add(request);
    }
    @Override
    protected void onStart() {
        super.onStart();
    }
    @Override
    public void onResume() {
        super.onResume();
        // A resume is timed only inside a read session, so it pairs with the pause recorded before
        // it.
        if (newsId!=null){
            onResumeList.add(new Date().getTime());
        }
    }
    @Override
    public void onPause() {
        super.onPause();
        // A pause is timed only inside a read session; endParam subtracts each pause-to-resume
        // gap.
        if (newsId!=null){
            onPauseList.add(new Date().getTime());
        }
    }
    @Override
    protected void onStop() {
        super.onStop();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stopping the countdown keeps onFinish from dismissing a dialog after the activity is
        // gone.
        if (countDownTimer!=null){
            countDownTimer.cancel();
        }
        // Delayed newsTabber, push, ad and invite messages would reach a destroyed window.
        handler.removeMessages(10);
        handler.removeMessages(2);
        handler.removeMessages(2000);
        handler.removeMessages(3000);
        // Releases the location client so no further fixes reach this listener.
        if (locationClient!=null){
            locationClient.onDestroy();
        }
        // The floating view is torn down along with the activity.
        FloatView.getInstance(MyPandoraEntryActivity.this).destroy();
    }
    /**
     * Shows the dialog only while the activity is not finishing, and returns it either way.
     */
    private BottomCirTraDialog showDialog(BottomCirTraDialog.SelectDialogListener listener, List<Integer> names) {
        BottomCirTraDialog dialog = new BottomCirTraDialog(this, R.style.ActionSheetDialogStyle, listener, names);
        if (!this.isFinishing()) {
            dialog.show();
        }
        return dialog;
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles a result with request code 200 and result code 150 that carries a "data" JSON
        // string with news_id and submit_url.
        if(requestCode==200 && resultCode==150 && data!=null && data.getStringExtra("data")!=null) {
            try {
                Map<String, String> map = new HashMap<>();
                JSONObject vrData = new JSONObject(data.getStringExtra("data"));
                String newsId=vrData.getString("news_id");
                // The same news_id twice in a row is posted once: the repeat is skipped and resets
                // the marker, so ids A, A, A give post, skip, post.
                if (vrNewsId!=null && vrNewsId.equals(newsId)){
                    vrNewsId=null;
                    return;
                }
                vrNewsId=newsId;
                String url = vrData.getString("submit_url");
                //地理位置信息
                try {
                    if (getPostLog().getLat() != null && !getPostLog().getLat().equals("")) {
                        vrData.put("lat", getPostLog().getLat());
                    }
                    if (getPostLog().getLot() != null && !getPostLog().getLot().equals("")) {
                        vrData.put("lot", getPostLog().getLot());
                    }
                    if (getPostLog().getCountry() != null && !getPostLog().getCountry().equals("")) {
                        vrData.put("country", getPostLog().getCountry());
                    }
                    if (getPostLog().getProvince() != null && !getPostLog().getProvince().equals("")) {
                        vrData.put("province", getPostLog().getProvince());
                    }
                    if (getPostLog().getCity() != null && !getPostLog().getCity().equals("")) {
                        vrData.put("city", getPostLog().getCity());
                    }
                } catch (Exception e) {
                }
                // The time sent with this log is the moment of posting, and it is also part of the
                // token.
                String postTime= String.valueOf(new Date().getTime());
                map.put("time", postTime);
                map.put("json_data", DesUtil.encrypt(vrData.toString(), getPostLog().getKey()));
                String md5Str = MD5Util.string2MD5(DesUtil.encrypt(vrData.toString(), getPostLog().getKey()) + postTime + getPostLog().getKey());
                map.put("token", md5Str);
                postData(url,map);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Calls the page's getPosition with {"params":{"type":update,"latitude":lat,"longitude":lot}}.
     */
    public void upWebLocation(double lat, double lot, int update){
        try {
            JSONObject data=new JSONObject();
            data.put("type",update);
            data.put("latitude",lat);
            data.put("longitude",lot);
            JSONObject p=new JSONObject();
            p.put("params",data);
            if (getWebView() != null){
                    getWebView().evaluateJavascript("getPosition(" + p.toString() + ")", null);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onLocationChanged(AMapLocation location) {
        try {
            // Fixes with an error code or a latitude or longitude of exactly 0 are ignored.
            if (location!=null && location.getErrorCode()== AMapLocation.LOCATION_SUCCESS && location.getLatitude()!=0 && location.getLongitude()!=0){
                //获取到当前定位信息
                if (isWeb){
                    upWebLocation(location.getLatitude(),location.getLongitude(),0);
                    isWeb=false;
                }
                // Coordinates are stored on every good fix; place names are filled in only as far
                // down the country, province, city chain as values exist.
                getPostLog().setLat(String.valueOf(location.getLatitude()));
                getPostLog().setLot(String.valueOf(location.getLongitude()));
                if (location.getCountry()!=null && !location.getCountry().isEmpty()){
                    getPostLog().setCountry(location.getCountry());
                    if (location.getProvince()!=null && !location.getProvince().isEmpty()){
                        getPostLog().setProvince(location.getProvince());
                        if (location.getCity()!=null && !location.getCity().isEmpty()){
                            getPostLog().setCity(location.getCity());
                            // Polling stops only once country, province and city are all known;
                            // until then the client keeps reporting every 10000 ms.
                            locationClient.stopLocation();
                            locationClient.onDestroy();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


}
