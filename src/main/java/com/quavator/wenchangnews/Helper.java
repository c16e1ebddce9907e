/*
 * Turns plain string, number and JSON arguments into native actions on the calling Activity. Each
 * action starts an app screen through an Intent, calls a third-party SDK (push, WeChat pay and
 * mini-program launch, sharing, media picking), measures or deletes app files, or asks for runtime
 * permissions. JSON arguments are parsed inside try blocks that print and swallow the exception,
 * so a malformed payload ends the call quietly. Some state lives on the instance: the Gson parser,
 * the FloatView fetched on first use, the video items gathered by startPagePlay, and a stored
 * Activity. Several calls also reach the static MyPandoraEntryActivity.context.
 */
package com.quavator.wenchangnews;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.igexin.sdk.PushManager;
import com.luck.picture.lib.PictureSelector;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.yzq.zxinglibrary.android.CaptureActivity;
import com.quavator.wenchangnews.activity.EditActivity;
import com.quavator.wenchangnews.activity.MyPandoraEntryActivity;
import com.quavator.wenchangnews.activity.PictureSelectActivity;
import com.quavator.wenchangnews.activity.RadioBroadcastActivity;
import com.quavator.wenchangnews.activity.ShotActivity;
import com.quavator.wenchangnews.activity.VideoPlayActivity;
import com.quavator.wenchangnews.activity.WebviewActivity;
import com.quavator.wenchangnews.bean.WebParamBean;
import com.quavator.wenchangnews.location.LocationActivity;
import com.quavator.wenchangnews.location.Mark1Activity;
import com.quavator.wenchangnews.location.MarkActivity;
import com.quavator.wenchangnews.robot.RobotActivity;
import com.quavator.wenchangnews.tiktok.TikTok2Activity;
import com.quavator.wenchangnews.util.FileUtils;
import com.quavator.wenchangnews.util.LocalPathUtil;
import com.quavator.wenchangnews.util.PostLog;
import com.quavator.wenchangnews.util.ShareUtil;
import com.quavator.wenchangnews.util.ValueUtil;
import com.quavator.wenchangnews.view.BottomCirTraDialog;
import com.quavator.wenchangnews.view.FloatView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Helper {

    /**
     * Used only by openVolunteer(String json); it is built in the constructor and rebuilt there if
     * it is ever null.
     */
    private Gson gson = null;

    /**
     * Creating a Helper asks for storage write permission at once against the static entry
     * activity, but only when that activity has been set; otherwise nothing is requested.
     */
    public Helper() {
        gson = new Gson();
        if (MyPandoraEntryActivity.context != null) {
            requestWriteExternal(MyPandoraEntryActivity.context);
        }
    }


    /**
     * Requests the permission with request code 1, only when it is not already granted. The answer
     * arrives later in the activity's onRequestPermissionsResult, so this returns before the user
     * decides.
     */
    public void requestWriteExternal(Activity activity) {
        if (ContextCompat.checkSelfPermission(activity, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            // 请求权限
            ActivityCompat.requestPermissions(activity, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }
    }

    public void quit(Activity activity) {
        activity.finish();
    }

    /**
     * Opens the barcode capture screen for a result; the scan comes back to the calling activity's
     * onActivityResult under request code 1000.
     */
    public void scan(Activity activity) {
        Intent intent = new Intent(activity, CaptureActivity.class);
        activity.startActivityForResult(intent, 1000);
    }

    /**
     * Fetched on the first playNews call from that call's activity and reused on every later call,
     * even when a different activity is passed.
     */
    private FloatView floatView;

    public void playNews(Activity activity, String string) {
        if (floatView == null) {
            floatView = FloatView.getInstance(activity);
        }
        try {
            // The state value picks one action: 1 replays using the whole JSON string, 2 pauses, 3
            // resumes, and any other value does nothing. State 1 fails both later tests, so only
            // one action runs per call. A missing "state" key throws and is caught below.
            int state = new JSONObject(string).getInt("state");
            if (state == 1) {
                floatView.mediaRePlay(string);
            }
            if (state == 2) {
                floatView.mediaPause();
            } else if (state == 3) {
                floatView.mediaPlay();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void operationRecordsLogs(Activity activity, String params){
        // The log line is written even when activity is null; the activity is only checked for
        // null and is not passed to PostLog.
        Log.e("hyy", "operationRecordsLogs");
        if (activity == null) {
            return;
        }
        PostLog.getInstance().operationRecordsLogs(params);
    }

    /**
     * Forwards the raw string to PostLog.accessModule, but only when a non-null activity is given.
     */
    public void accessModule(Activity activity, String string){
        if (activity == null) {
            return;
        }
        PostLog.getInstance().accessModule(string);
    }

    /**
     * startParam and endParam forward to the entry activity and do nothing when it has not been
     * set.
     */
    public void startParam(String str){
        if (MyPandoraEntryActivity.context != null) {
            MyPandoraEntryActivity.context.startParam(str);
        }
    }

    public void endParam(String str){
        if (MyPandoraEntryActivity.context != null) {
            MyPandoraEntryActivity.context.endParam(str);
        }
    }


    /**
     * Unlike the other logging methods, this has no null check, and the activity is not used.
     */
    public void useLogByAppName(Activity activity, String string) {
        PostLog.getInstance().operationLog(string);
        Log.e("hyy", "useLogByAppName");
    }


    /**
     * Adds the sizes FileUtils reports for the files and cache directories, plus the apps
     * directory when that path exists. The float is turned into text by concatenation, so 1.5 +
     * 2.25 is returned as "3.75"; the unit is whatever FileUtils.getCacheSize uses.
     */
    public String getCache() {
        float cache = 0;
        cache = FileUtils.getCacheSize(LocalPathUtil.getFilesPath())
                + FileUtils.getCacheSize(LocalPathUtil.getCachePath());
        String path = LocalPathUtil.getAppsPath();
        if (path != null) {
            cache += FileUtils.getCacheSize(path);
        }
        return cache + "";
    }

    /**
     * Deletes the same two or three directories that getCache measures, so what is reported and
     * what is removed cover the same locations.
     */
    public void clearCache() {
        FileUtils.deleteDir(new File(LocalPathUtil.getFilesPath()));
        FileUtils.deleteDir(new File(LocalPathUtil.getCachePath()));
        String path = LocalPathUtil.getAppsPath();
        if (path != null) {
            FileUtils.deleteDir(new File(path));
        }
    }


    /**
     * Kept across calls until the player opens with it. Each startPagePlay call appends one item.
     */
    private JSONArray jsonArray = null;

    /**
     * 开始播放视频
     */
    public void startPagePlay(Activity activity, String newsData, int current, int recommond, int screen, String customContent, int videoType, String otherUid) {
        // Items accumulate until there are at least "screen" of them. With screen = 3, the first
        // two calls only collect and the third opens the player with three items. The array is
        // then emptied, so the next calls collect afresh. A screen of 0 or less opens on the first
        // call.
        if (jsonArray == null) {
            // Built on demand: it starts as null and is set back to null after each opened batch,
            // so the next call begins a fresh array.
            jsonArray = new JSONArray();
        }
        try {
            // A newsData that is not a JSON object throws here before anything is appended, so the
            // collected count stays the same.
            JSONObject jsonObject = new JSONObject(newsData);
            jsonArray.put(jsonObject);
            // 收集到足够条数后才打开播放页
            if (jsonArray.length() >= screen) {
                // The player receives one string of the form {"data":[item1,item2,...]}, holding
                // every item gathered since the last batch.
                JSONObject object = new JSONObject();
                object.put("data", jsonArray);
                Intent intent = new Intent(activity, TikTok2Activity.class);
                intent.putExtra("videoData", object.toString());
                // The index, page, userInfo, videoType and otherUid extras come only from the call
                // that completes the batch; values passed on earlier collecting calls are dropped.
                intent.putExtra("index", current);
                intent.putExtra("page", recommond);
                intent.putExtra("userInfo", customContent);
                intent.putExtra("videoType", videoType);
                intent.putExtra("otherUid", otherUid);
                activity.startActivity(intent);
                jsonArray = null;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * The push SDK's PushManager is told to stop or start push for the app, using the given
     * activity as its context.
     */
    public void closePush(Activity activity) {
        if (activity == null) {
            return;
        }
        PushManager.getInstance().turnOffPush(activity);
    }


    public void openPush(Activity activity) {
        if (activity == null) {
            return;
        }
        PushManager.getInstance().turnOnPush(activity);
    }


    /**
     * The two locationActivity overloads differ only in whether the "jsonData" extra is set.
     */
    public void locationActivity(Activity activity, String data) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, com.quavator.wenchangnews.location.LocationActivity.class);
        intent.putExtra("jsonData", data);
        activity.startActivity(intent);
    }

    public void locationActivity(Activity activity) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, com.quavator.wenchangnews.location.LocationActivity.class);
        activity.startActivity(intent);
    }

    public void jfLocation(Activity activity, String type) {
        if (activity == null) {
            return;
        }
        // The type string is passed unchanged to Mark1Activity under the extra name "data".
        Intent intent = new Intent(activity, Mark1Activity.class);
        intent.putExtra("data", type);
        activity.startActivity(intent);
    }

    public void switchPlace(Activity activity, String type) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, MarkActivity.class);
        // The type is parsed with Integer.valueOf, and a non-numeric string throws
        // NumberFormatException, which is not caught here. Only 1 and 2 start MarkActivity; for
        // "3" the intent is built but nothing is started.
        int t = Integer.valueOf(type);
        intent.putExtra("type", t);
        if (t == 1) {
            activity.startActivity(intent);
        } else if (t == 2) {
            activity.startActivity(intent);
        }
    }

    public void shareToQQ(Activity activity, String tittle, String content, String img, String targetUrl, int shareType) {
        if (activity == null) {
            return;
        }
        // shareType 1 goes to qqShare; every other value, including 0, goes to qzoneShare.
        if (shareType == 1) {
            ShareUtil.qqShare(activity, tittle, content, img, targetUrl);
        } else {
            ShareUtil.qzoneShare(activity, tittle, content, img, targetUrl);
        }
    }

    public void wxPayMent(Context activity, String data) {
        if (activity == null) {
            return;
        }
        // The app id is the value ValueUtil.getMetaValue returns for "WX_APPID". It is registered
        // with the SDK before the request is sent.
        IWXAPI msgApi = WXAPIFactory.createWXAPI(activity, ValueUtil.getMetaValue(activity, "WX_APPID"));

        msgApi.registerApp(ValueUtil.getMetaValue(activity, "WX_APPID"));

        PayReq req = new PayReq();

        try {
            // The payload keys are read in lower case (appid, partnerid, prepayid, package,
            // noncestr, timestamp, sign). A missing key throws before sendReq, so an incomplete
            // payment request is never sent.
            JSONObject payParams = new JSONObject(data);
            //appId  partnerId   prepayId   packageValue  nonceStr timeStamp   sign

            req.appId = payParams.getString("appid");
            req.partnerId = payParams.getString("partnerid");
            req.prepayId = payParams.getString("prepayid");
            req.packageValue = payParams.getString("package");
            req.nonceStr = payParams.getString("noncestr");
            req.timeStamp = payParams.getString("timestamp");
            req.sign = payParams.getString("sign");
            // Sent only after all seven fields are filled. The outcome is delivered by the WeChat
            // SDK's callback, not returned here.
            msgApi.sendReq(req);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    //检查该包名是否存在
    public boolean checkApkExist(Context context, String packageName) {
        // Returns false for a null context, a null or empty package name, or a name the package
        // manager does not know. It returns true only when getApplicationInfo succeeds.
        if (context == null) {
            return false;
        }
        if (packageName == null || "".equals(packageName)) {
            return false;
        }
        try {
            // GET_UNINSTALLED_PACKAGES also finds packages that were removed but still have data
            // kept, so those count as present too.
            context.getPackageManager().getApplicationInfo(packageName,
                    PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 跳转到电台类
     */
    public void toFM(Activity activity) {
        if (activity == null) {
            return;
        }
        Intent mIntent = new Intent(activity, RadioBroadcastActivity.class);
        activity.startActivity(mIntent);
    }

    public void openWeChatApplet(Activity activity, String json) {
        if (activity == null) {
            return;
        }
        try {
            // Both "id" and "url" keys must exist, since getString throws if either is missing. An
            // empty url leaves req.path unset, so the mini program opens on its default page.
            JSONObject jsonObject = new JSONObject(json);
            String id = jsonObject.getString("id");//小程序id
            String url = jsonObject.getString("url");
            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            req.userName = id; // 小程序原始id
            if (url != null && !url.isEmpty()) {
                req.path = url; // 拉起小程序页面的路径，不填默认拉起小程序首页
            }
            // Always asks for the released build of the mini program.
            req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
            String appId = ValueUtil.getMetaValue(activity, "WX_APPID"); // 填应用AppId
            // Unlike wxPayMent, this creates the API object but does not call registerApp before
            // sending.
            IWXAPI api = WXAPIFactory.createWXAPI(activity, appId);
            api.sendReq(req);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void jump(Activity activity) {
        if (activity == null) {
            return;
        }
        // Opens RobotActivity with no extras.
        Intent mIntent = new Intent(activity, RobotActivity
                .class);
        activity.startActivity(mIntent);
    }

    /**
     * Every openVolunteer overload opens WebviewActivity. The plain form passes only url, color
     * and title.
     */
    public void openVolunteer(Activity activity, String url, String color, String title) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, WebviewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("color", color);
        intent.putExtra("title", title);
        activity.startActivity(intent);
    }

    /**
     * The numeric id is sent as text, so 42 becomes the string extra "42".
     */
    public void openVolunteer(Activity activity, String url, String color, String title, int id) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, WebviewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("color", color);
        intent.putExtra("title", title);
        intent.putExtra("userId", id + "");
        activity.startActivity(intent);
    }

    /**
     * The last String argument is passed on as the "callBack" extra.
     */
    public void openVolunteer(Activity activity, String url, String color, String title, String each) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, WebviewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("color", color);
        intent.putExtra("title", title);
        intent.putExtra("callBack", each);
        activity.startActivity(intent);
    }

    public void openVolunteer(Activity activity, String json) {
        if (activity == null) {
            return;
        }
        if (gson == null) {
            gson = new Gson();
        }
        try {
            // Any parse failure is caught below and no screen opens. This includes a null bean,
            // which makes the first getter throw.
            WebParamBean bean = gson.fromJson(json, WebParamBean.class);
            Intent intent = new Intent(activity, WebviewActivity.class);
            // Extras are added only for fields that are non-null, so the web screen sees a missing
            // extra rather than a null one.
            if (bean.getTitle() != null) {
                intent.putExtra("title", bean.getTitle());
            }
            if (bean.getDes() != null) {
                intent.putExtra("des", bean.getDes());
            }
            if (bean.getUrl() != null) {
                intent.putExtra("url", bean.getUrl());
            }
            if (bean.getColor() != null) {
                intent.putExtra("color", bean.getColor());
            }
            if (bean.getUserId() != null) {
                intent.putExtra("userId", bean.getUserId());
            }
            if (bean.getCallback() != null) {
                intent.putExtra("callBack", bean.getCallback());
            }
            if (bean.getCookie() != null) {
                intent.putExtra("cookie", bean.getCookie());
            }
            if (bean.getToken() != null) {
                intent.putExtra("token", bean.getToken());
            }
            if (bean.getImages() != null) {
                intent.putExtra("thumb", bean.getImages());
            }
            // interactionTime and customContent are put whatever their value, unlike the fields
            // above.
            intent.putExtra("interactionTime", bean.getInteractionTime());
            if (bean.getPagePath() != null) {
                intent.putExtra("pagePath", bean.getPagePath());
            }
            intent.putExtra("customContent", bean.getCustomContent());
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * There are three outcomes. With location already granted, message 500 goes to the entry
     * activity's handler. Without it and with no rationale to show, a dialog sends the user to the
     * app's settings page. Without it and with a rationale, the system prompt is shown again.
     */
    public void getLocationState(Activity activity) {
        if (activity == null) {
            return;
        }
        if (ContextCompat.checkSelfPermission(activity, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // shouldShowRequestPermissionRationale is false both before the first ever request and
            // after the user chose not to be asked again, so in both cases the settings dialog
            // appears instead of the system prompt.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, android.Manifest.permission.ACCESS_FINE_LOCATION)) {
                new AlertDialog.Builder(activity)
                        .setTitle("权限提醒：")
                        .setMessage("请到设置里边手动授权位置信息权限")
                        .setPositiveButton("去授权", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The package URI selects this app.
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                Uri uri = Uri.fromParts("package",
                                        activity.getPackageName(), null);
                                intent.setData(uri);
                                activity.startActivity(intent);
                                dialog.dismiss();
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                    // Cancelling the dialog, for example with the back key, does nothing extra.
                    @Override
                    public void onCancel(DialogInterface dialog) {

                    }
                }).show();
            } else {
                // The result returns to the activity's onRequestPermissionsResult with request
                // code 1, the same code the storage and camera requests use.
                ActivityCompat.requestPermissions(activity, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, 1);//1代表申请随便一个存储码
            }
        } else {
            MyPandoraEntryActivity.context.handler.sendEmptyMessage(500);
        }
        // Set to true in all three outcomes, including when only the dialog was shown.
        MyPandoraEntryActivity.context.isWeb = true;
    }

    public void startEditor(Activity activity, String string) {
        if (activity == null) {
            return;
        }
        // The string is handed to EditActivity unchanged as the "data" extra.
        Intent mIntent = new Intent(activity, EditActivity
                .class);
        mIntent.putExtra("data", string);
        activity.startActivity(mIntent);
    }

    public void appBack(Activity activity) {
        if (activity == null) {
            return;
        }
        // With false, the task is moved back only when this activity is the root of its task;
        // otherwise nothing happens.
        activity.moveTaskToBack(false);
    }

    public void VersionUpdate(Activity activity) {
        if (activity == null) {
            return;
        }
        // Stores the activity in the context field; the method does nothing else.
        context = activity;
    }


    /**
     * The getScreenWidth and getScreenHeight parameters are also named context and hide this
     * field, so those methods use their argument.
     */
    private Activity context;

    /**
     * Returns 0 for a null context; otherwise it returns the width in pixels of the default
     * display.
     */
    public int getScreenWidth(Context context) {
        if (context == null) {
            return 0;
        }
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    /**
     * Same as getScreenWidth but returns the height, and also 0 for null.
     */
    public int getScreenHeight(Context context) {
        if (context == null) {
            return 0;
        }
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }

    /// <summary>
    /// 打开本地图片本地视频 拍照  录视频  录视频时长  允许选择视频时长
    /// </summary>
    public void jump2(Activity activity, int numder, int type, int selectType, int recordVideoTime, int localVideoTime) {
        if (activity == null) {
            return;
        }
        // selectType 0 means capture. CAMERA is checked first, then RECORD_AUDIO, and each missing
        // one is requested alone before returning without opening anything. So on first use the
        // caller may need up to three calls before ShotActivity opens for result 102.
        if (selectType == 0) {
            if (ContextCompat.checkSelfPermission(activity, android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, new String[]{android.Manifest.permission.CAMERA}, 1);//1代表申请随便一个存储码
            } else {
                if (ContextCompat.checkSelfPermission(activity, android.Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(activity, new String[]{android.Manifest.permission.RECORD_AUDIO}, 1);//1代表申请随便一个存储码
                } else {
                    Intent intent = new Intent(activity, ShotActivity.class);
                    intent.putExtra("recordVideoTime", recordVideoTime);
                    intent.putExtra("type", type);
                    intent.putExtra("number", numder);
                    activity.startActivityForResult(intent, 102);
                }
            }

        } else {
            Intent intent = new Intent(activity, PictureSelectActivity.class);
            // Any other selectType opens the picker. For selectType 2 the limit is forced to 1, so
            // numder 9 still gives "number" = 1.
            if (selectType == 2) {
                intent.putExtra("number", 1);
            } else {
                intent.putExtra("number", numder);
            }
            intent.putExtra("type", type);
            intent.putExtra("selectType", selectType);
            activity.startActivity(intent);
        }
    }


    /// <summary>
    /// 打开本地图片本地视频 拍照  录视频  录视频时长  允许选择视频时长  本地视频时长
    /// </summary>
    public void jump2(Activity activity, String json) {
        if (activity == null) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            // All five integer keys are required, including the "numder" spelling; any missing one
            // throws and the whole call is abandoned.
            int numder = jsonObject.getInt("numder");
            int type = jsonObject.getInt("type");
            int selectType = jsonObject.getInt("selectType");
            int recordVideoTime = jsonObject.getInt("recordVideoTime");
            int localVideoTime = jsonObject.getInt("localVideoTime");
            String pagePath = null;
            // pagePath is optional. When it is missing the inner catch keeps it null, and null is
            // then passed on as the extra.
            try {
                pagePath = jsonObject.getString("pagePath");
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Same permission sequence as the int-argument jump2 above; it also passes pagePath to
            // both screens.
            if (selectType == 0) {
                if (ContextCompat.checkSelfPermission(activity, android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(activity, new String[]{android.Manifest.permission.CAMERA}, 1);//1代表申请随便一个存储码
                } else {
                    if (ContextCompat.checkSelfPermission(activity, android.Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(activity, new String[]{android.Manifest.permission.RECORD_AUDIO}, 1);//1代表申请随便一个存储码
                    } else {
                        Intent intent = new Intent(activity, ShotActivity.class);
                        intent.putExtra("recordVideoTime", recordVideoTime);
                        intent.putExtra("type", type);
                        intent.putExtra("number", numder);
                        intent.putExtra("pagePath", pagePath);
                        activity.startActivityForResult(intent, 102);
                    }
                }

            } else {
                Intent intent = new Intent(activity, PictureSelectActivity.class);
                if (selectType == 2) {
                    intent.putExtra("number", 1);
                } else {
                    intent.putExtra("number", numder);
                }
                intent.putExtra("type", type);
                intent.putExtra("selectType", selectType);
                intent.putExtra("pagePath", pagePath);
                activity.startActivity(intent);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /// <summary>
    /// 打开本地图片本地视频
    /// </summary>
    public void jump2(Activity activity, int numder, int type) {
        if (activity == null) {
            return;
        }
        // This shortest form sets no selectType extra and does not check any permissions.
        Intent intent = new Intent(activity, PictureSelectActivity.class);
        intent.putExtra("number", numder);
        intent.putExtra("type", type);
        activity.startActivity(intent);
    }


    /// <summary>
    /// 播放视频  视频url地址以及封面图片地址
    /// </summary>
    public void playVideo1(Activity activity, String videoUrl, String coverImgPath) {
        if (activity == null) {
            return;
        }
        // Passes the cover image path alongside the video URL; playVideo below passes only the
        // URL.
        Intent intent = new Intent(activity, VideoPlayActivity.class);
        intent.putExtra("videoUrl", videoUrl);
        intent.putExtra("coverImgPath", coverImgPath);
        activity.startActivity(intent);
    }

    /**
     * 播放音频
     *
     * @param activity
     * @param audioUrl
     */
    public void playAudio(Activity activity, String audioUrl) {
        if (activity == null) {
            return;
        }
        // Audio playback is handed to the PictureSelector library rather than an app screen.
        PictureSelector.create(activity)
                .externalPictureAudio(audioUrl);
    }


    /// <summary>
    /// 播放视频
    /// </summary>
    public void playVideo(Activity activity, String videoUrl) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, VideoPlayActivity.class);
        intent.putExtra("videoUrl", videoUrl);
        activity.startActivity(intent);
    }

    /// <summary>
    /// 播放视频
    /// </summary>
    public void playVideo1(Activity activity, String videoUrl) {
        // Despite the parameter name, this overload expects a JSON object and plays the value
        // under its "url" key.
        Log.e("hyy", videoUrl);
        if (activity == null) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(videoUrl);
            videoUrl = jsonObject.getString("url");
            Intent intent = new Intent(activity, VideoPlayActivity.class);
            intent.putExtra("videoUrl", videoUrl);
            activity.startActivity(intent);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    /// <summary>
    /// 分享(title des url)
    /// </summary>
    public void share(Activity activity, String shareParam) {
        // Share targets are listed as codes 1, 2 and 4. The tapped position indexes this list, so
        // position 0 sends 1, position 1 sends 2 and position 2 sends 4 to ShareUtil.share.
        List<Integer> name = new ArrayList<>();
        name.add(1);
        name.add(2);
        name.add(4);
        BottomCirTraDialog dialog = new BottomCirTraDialog(activity, R.style.ActionSheetDialogStyle, new BottomCirTraDialog.SelectDialogListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                try {
                    // shareParam is parsed only when an item is tapped, so bad JSON shows up only
                    // then. The title, des and url keys are required, while the other ShareUtil
                    // arguments are fixed as empty strings, null and "PNG".
                    JSONObject jsonObject = new JSONObject(shareParam);
                    ShareUtil.share(activity, name.get(i), jsonObject.getString("title"), jsonObject.getString("des"), "", jsonObject.getString("url"), "", null, "PNG");
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }, name);
        // The dialog is not shown when the activity is already finishing.
        if (!activity.isFinishing()) {
            dialog.show();
        }
    }

    /**
     * 重启该应用
     */
    public void reStart(Activity activity) {
        if (activity == null) {
            return;
        }
        // The entry screen is started first, and then System.exit(0) ends the current process at
        // once, so nothing after this call in the caller runs.
        Intent intent = new Intent(activity, MyPandoraEntry.class);
        activity.startActivity(intent);
        System.exit(0);
    }

}
