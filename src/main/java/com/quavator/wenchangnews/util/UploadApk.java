/*
 * Checks for a newer app version and offers to download it. The app's info id is posted as JSON to
 * MyUrl.upDataAPK. A reply with errorCode "0" and a versionCode above the installed one opens a
 * dialog that cannot be cancelled. Confirming opens the download URL with ACTION_VIEW.
 */
package com.quavator.wenchangnews.util;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.quavator.wenchangnews.R;
import com.quavator.wenchangnews.view.CommonDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 版本检查：服务器版本比安装的新时提示更新，确认后交给系统下载
 */
public class UploadApk {
    private static UploadApk ins;

    /**
     * A lazily created single instance, made under the class lock.
     */
    public static synchronized UploadApk getIns() {
        if (ins == null) {
            ins = new UploadApk();
        }
        return ins;
    }

    public void uploadVersion(final Activity activity) {
        JSONObject param = new JSONObject();
        try {
            param.put("appInfoId", activity.getString(R.string.app_info_id));
            param.put("type", "android");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The reply arrives after the request, so the activity may be finishing by then.
        NetworkUtil.getInstance().postJson(MyUrl.upDataAPK, param, new NetworkUtil.RequestResponse() {
            @Override
            public void success(String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // optString turns a numeric 0 into "0" too; any other code, or a missing one,
                    // stops here without a message.
                    if (!"0".equals(jsonObject.optString("errorCode"))) {
                        return;
                    }
                    JSONObject version = jsonObject.getJSONObject("data");
                    int installed = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
                    // The dialog is shown only for a strictly higher versionCode, and not on an
                    // activity that is finishing.
                    if (version.getInt("versionCode") > installed && !activity.isFinishing()) {
                        showUpdate(activity, version);
                    }
                } catch (JSONException | PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void error(String error) {
            }
        });
    }

    private void showUpdate(final Activity activity, final JSONObject version) {
        final CommonDialog dialog = new CommonDialog(activity);
        // The dialog cannot be cancelled, so it closes only through one of its two buttons.
        dialog.setCancelable(false);
        dialog.setTitle("发现新版本 " + version.optString("versionName"));
        dialog.setMessage(version.optString("content"));
        dialog.setPositive("立即更新");
        dialog.setNegtive("以后再说");
        dialog.setOnClickBottomListener(new CommonDialog.OnClickBottomListener() {
            @Override
            public void onPositiveClick() {
                // Dismisses first, then gives downloadUrl to whichever app handles ACTION_VIEW for
                // that URL.
                dialog.dismiss();
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(version.optString("downloadUrl"))));
            }

            @Override
            public void onNegtiveClick() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
