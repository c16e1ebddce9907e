/*
 * Shares a link to WeChat or as plain text to another app. Types 1 and 2 build a WeChat webpage
 * message with a 120x120 thumbnail and send it through the WX API. Type 4 sends a text intent to
 * the package com.tencent.mobileqq. Any other type does nothing.
 */
package com.quavator.wenchangnews.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.quavator.wenchangnews.R;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 分享：1 微信好友，2 微信朋友圈（网页消息），4 QQ
 */
public class ShareUtil {
    /**
     * type 1 sends to a chat session and type 2 to the timeline; bitmap may be null.
     */
    public static void share(Activity activity, int type, String title, String des, String img, String url, String path, Bitmap bitmap, String format) {
        if (type == 1 || type == 2) {
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = url;
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = title;
            msg.description = des;
            // With no bitmap given, the app's icon drawable is used as the thumbnail.
            Bitmap thumb = bitmap != null ? bitmap : BitmapFactory.decodeResource(activity.getResources(), R.drawable.icon);
            // The thumbnail is scaled to 120x120 and compressed in format, which must be "PNG" or
            // "JPEG". The scaled bitmap is recycled after compression.
            msg.thumbData = Util.bmpToByteArray(Bitmap.createScaledBitmap(thumb, 120, 120, true), true, format);
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The timestamp suffix gives each request its own transaction id.
            req.transaction = "webpage" + System.currentTimeMillis();
            req.message = msg;
            req.scene = type == 1 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
            // The app id comes from the manifest meta-data key WX_APPID and is registered before
            // the request is sent.
            IWXAPI api = WXAPIFactory.createWXAPI(activity, ValueUtil.getMetaValue(activity, "WX_APPID"));
            api.registerApp(ValueUtil.getMetaValue(activity, "WX_APPID"));
            api.sendReq(req);
        } else if (type == 4) {
            qqShare(activity, title, des, img, url);
        }
    }

    /**
     * 没有可用的 QQ SDK：以文本分享交给 QQ
     */
    public static void qqShare(Activity activity, String title, String content, String img, String targetUrl) {
        textShare(activity, "com.tencent.mobileqq", "未安装QQ", title, content, targetUrl);
    }

    public static void qzoneShare(Activity activity, String title, String content, String img, String targetUrl) {
        textShare(activity, "com.qzone", "未安装QQ空间", title, content, targetUrl);
    }

    /**
     * The intent is limited to pkg. If nothing there can handle it, the notInstalled text is
     * toasted instead, so startActivity is never called without a match.
     */
    private static void textShare(Activity activity, String pkg, String notInstalled, String title, String content, String targetUrl) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.setPackage(pkg);
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        // Joins the text as "title\ncontent\ntargetUrl"; a null part appears as "null".
        intent.putExtra(Intent.EXTRA_TEXT, title + "\n" + content + "\n" + targetUrl);
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            ToastUtil.show(activity, notInstalled);
            return;
        }
        activity.startActivity(intent);
    }
}
