/*
 * Lets the user pick images, a video or an audio file from the gallery, uploads the choice over
 * HTTP and hands the server's reply back to the caller. onCreate reads the launch extras, builds
 * the dialogs and the message handler, then opens the picker. onActivityResult routes the picked
 * media by request code. Images are uploaded one by one, a video is first re-encoded with FFmpeg,
 * and audio is uploaded as is. All of this work runs on a thread pool and reports back through
 * numbered handler messages. A success message passes the reply to setData, which returns it
 * either as an activity result or as a JavaScript call in a web view, and then the activity
 * finishes.
 */
package com.quavator.wenchangnews.activity;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Window;
import android.webkit.ValueCallback;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.style.PictureCropParameterStyle;
import com.luck.picture.lib.style.PictureParameterStyle;
import com.quavator.wenchangnews.R;
import com.quavator.wenchangnews.util.GlideEngine;
import com.quavator.wenchangnews.util.LocalPathUtil;
import com.quavator.wenchangnews.util.StatusBarFontUtil;
import com.quavator.wenchangnews.util.ThreadManager;
import com.quavator.wenchangnews.util.UploadUtils;
import com.quavator.wenchangnews.util.VideoUtils;

import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.feature.internal.sdk.SDK;
import io.microshow.rxffmpeg.RxFFmpegInvoke;
import io.microshow.rxffmpeg.RxFFmpegSubscriber;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handler message codes: 200 carries the success JSON to setData and finishes. 201 hides the
 * upload dialog and 202 shows it. 300 shows the failure dialog. 400 appends progress text such as
 * "2/3" to the upload dialog. 401 opens the compression progress dialog. 405 reopens the picker.
 */
public class PictureSelectActivity extends FragmentActivity {
    /**
     * Built in init on the main thread, so every message posted here from pool threads or FFmpeg
     * callbacks is handled on the thread that owns the dialogs.
     */
    private Handler handler = null;
    /**
     * Non-cancelable "uploading" dialog. Message 202 shows it, and messages 200 and 201 dismiss
     * it.
     */
    private AlertDialog dialog = null;
    /**
     * Non-cancelable, so its OK button, which reopens the picker, is the only way to close it.
     */
    private AlertDialog failDialog = null;
    /**
     * Maximum number of items that can be selected. It defaults to 9 and is replaced by the
     * "number" extra in init.
     */
    private int number = 9;
    /**
     * Chooses both the picker setup in initSelect and the way results are delivered in setData.
     * Any value other than 0 to 5 opens no picker at all.
     */
    private int type = 0;
    /**
     * Only read when type is 0 or 1, where 1 means image, 2 video and 3 audio. It is also passed
     * as the second argument to the page's JavaScript callback.
     */
    private int selectType = 1;
    /**
     * Each request code goes to forResult and comes back in onActivityResult, where it picks the
     * upload path.
     */
    public final static int picRequestCode = 1000;//选择图片请求码
    public final static int videoRequestCode = 2000;//选择视频请求码
    public final static int audioRequestCode = 3000;//选择音频请求码

    /**
     * Substring matched against web view URLs in setData. When it is empty, the web view of
     * MyPandoraEntryActivity.context is used instead.
     */
    private String pagePath;


    /**
     * Records whether every image in the current batch uploaded. It is written by the pool thread
     * and checked after the loop to decide whether message 200 is sent.
     */
    private Boolean tag = true;

    /**
     * The launching intent is reused as the result intent, so extras supplied by the caller are
     * returned along with imgPath or videoInfo.
     */
    private Intent intent = null;

    /**
     * 主题样式对象
     */
    private PictureParameterStyle mPictureParameterStyle;
    /**
     * 裁剪主题样式对象
     */
    private PictureCropParameterStyle mCropParameterStyle;
    /**
     * 压缩进度条
     */
    private ProgressDialog mProgressDialog;

    /**
     * 是否启用音频预览功能
     */
    private boolean isEnablePreviewAudio = false;

    /**
     * init must run before initSelect, because it loads type, selectType and number, which decide
     * what picker opens.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar actionbar = getActionBar();
        if (actionbar != null) {
            actionbar.hide();
        }
        StatusBarFontUtil.setStatusBarMode(this,true ,R.color.background);
        init();
        getWhiteStyle();
        initSelect();
    }

    /**
     * Any dialog still showing when the activity is destroyed would leak its window, so both are
     * dismissed here.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (dialog != null) {
            dialog.dismiss();
        }
        if (failDialog != null) {
            failDialog.dismiss();
        }
    }

    /**
     * Maps type and selectType to a media kind, a request code and a duration limit in seconds.
     * Example: type 1 with selectType 3 opens an audio picker limited to 400 s and returns
     * audioRequestCode. Type 3 alone hides the crop screen's bottom controls. Unmatched
     * combinations open nothing.
     */
    private void initSelect() {
        if (type == 0 || type == 1) {
            if (selectType == 1) {
                initPictureSelector(PictureMimeType.ofImage(), false, picRequestCode,180);
            } else if (selectType == 2) {
                initPictureSelector(PictureMimeType.ofVideo(), false, videoRequestCode,180);
            }else if (selectType ==3){
                initPictureSelector(PictureMimeType.ofAudio(),false, audioRequestCode,400);
            }
        } else if (type == 2) {
            initPictureSelector(PictureMimeType.ofImage(), false, picRequestCode,60);
        } else if (type == 4) {
            initPictureSelector(PictureMimeType.ofVideo(), false, videoRequestCode,180);
        }else if (type ==3){
            initPictureSelector(PictureMimeType.ofImage(),true,picRequestCode,60);
        }else if (type==5){
            initPictureSelector(PictureMimeType.ofImage(), false, picRequestCode,60);
        }
    }

    private void init() {

       // This is an exact string comparison, so only a release string of exactly "10" keeps audio
       // preview off.
       if (!Build.VERSION.RELEASE.equals("10"))
        {
            // Android 10 上不启用音频预览
            isEnablePreviewAudio = true;
        }
        intent = getIntent();
        // Defaults apply when the caller omits an extra. pagePath stays null when absent, and
        // setData treats that as empty.
        number = intent.getIntExtra("number", 9);
        type = intent.getIntExtra("type", 0);
        pagePath = intent.getStringExtra("pagePath");
        selectType = intent.getIntExtra("selectType", 1);
        dialog = new AlertDialog.Builder(this).setCancelable(false).setTitle("提示:").setMessage("上传中...").create();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The failure dialog's button dismisses it and calls initSelect again, so the user can
        // pick new media after a failed upload or a failed compression.
        failDialog = new AlertDialog.Builder(this).setCancelable(false).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                failDialog.dismiss();
                initSelect();
            }
        }).setTitle("提示:").setMessage("上传失败,请重试").create();
        failDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Background threads must not touch views, so they post these codes and the dialog work
        // happens here.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    // Message 200 must carry a non-null obj. setData may call finish itself, and
                    // finish is called again here for the types that deliver through JavaScript.
                    case 200:
                        String data = msg.obj.toString();
                        setData(data);
                        dialog.dismiss();
                        finish();
                        break;
                    case 201:
                        dialog.dismiss();
                        break;
                    case 202:
                        // In a multi-image batch every file sends 202, and this check keeps the
                        // dialog from being shown again while it is already visible.
                        if (!dialog.isShowing())
                            dialog.show();
                        break;
                    case 300:
                        // The text is reset because the video onError path reuses this same dialog
                        // with a different message.
                        failDialog.setMessage("上传失败,请重试");
                        failDialog.show();
                        break;
                    case 400:
                       dialog.setMessage("上传中..." + msg.obj.toString());
                        break;
                    case 401:
                        // The dialog created here is stored in the field that the FFmpeg callbacks
                        // update and cancel.
                        mProgressDialog = VideoUtils.openProgressDialog(PictureSelectActivity.this);
                        break;
                    case 405:
                        initSelect();
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * Called on the main thread from onActivityResult. Message 401 is therefore handled only after
     * this method returns, and until then mProgressDialog may still be null, which is why every
     * callback checks it.
     */
    public void compressVideo(String videoPath) {

        handler.sendEmptyMessage(401);
        // The millisecond timestamp gives each compression its own output file in the app's video
        // directory.
        String compressPath = LocalPathUtil.getVideoPath() + System.currentTimeMillis() + ".mp4";


        // One argument each, so videoPath and compressPath may contain spaces. -y overwrites the
        // output. The output is re-encoded with libx264 at 2097 kbps and 30 fps.
        String[] commands = {"ffmpeg", "-y", "-i", videoPath, "-b", "2097k", "-r", "30", "-vcodec", "libx264", "-preset", "superfast", compressPath};
        // The RxFFmpegSubscriber callbacks drive the next step: finish uploads the file, cancel
        // reopens the picker and error shows the failure dialog.
        RxFFmpegInvoke.getInstance()
                .runCommandRxJava(commands).subscribe(new RxFFmpegSubscriber() {

            @Override
            public void onFinish() {
                if (mProgressDialog != null) {
                    mProgressDialog.cancel();
                }
                // Shows the upload dialog before the network work starts on the pool thread.
                // Running network calls on the main thread is rejected by Android.
                Message msg = Message.obtain();
                msg.what = 202;
                handler.sendMessage(msg);
                Runnable run = new Runnable() {
                    @Override
                    public void run() {
                        // Unlike the image path, this passes the handler to the upload helper.
                        String res = UploadUtils.uploadFile("http://upload.example:9001/activities/videoUpload", compressPath, new File(compressPath), handler);
                        // Only the compressed copy is deleted, whether or not the upload worked.
                        // The user's original video is left alone.
                        deleteFiles(compressPath);
                        Message message = Message.obtain();
                        // Only a reply whose "success" field is true gives 200 with the raw reply.
                        // An empty reply, JSON that is not valid, a missing "success" key
                        // (getBoolean throws) or false all give 300.
                        if (res != null && !res.isEmpty()) {
                            try {
                                JSONObject jsonObject = new JSONObject(res);
                                Boolean success = jsonObject.getBoolean("success");
                                if (success != null && success) {
                                    message.what = 200;
                                    message.obj = res;
                                } else {
                                    message.what = 300;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                message.what = 300;
                            }
                        } else {
                            message.what = 300;
                        }
                        handler.sendMessage(message);
                    }
                };
                ThreadManager.THREAD_POOL_EXECUTOR.execute(run);
            }

            @Override
            public void onProgress(int progress, long progressTime) {
                if (mProgressDialog != null) {
                    mProgressDialog.setProgress(progress);
                    mProgressDialog.setMessage("正在处理视频...");
                }
            }

            @Override
            public void onCancel() {
                if (mProgressDialog != null) {
                    mProgressDialog.cancel();
                }
                // If the user cancels compression, the picker opens again instead of leaving an
                // empty screen.
                handler.sendEmptyMessage(405);
            }

            @Override
            public void onError(String message) {
                if (mProgressDialog != null) {
                    mProgressDialog.cancel();
                }
                failDialog.setMessage("处理失败，请重试");
                failDialog.show();
            }


        });
    }

    /**
     * Missing paths and directories are ignored, and the return value of delete is not checked.
     */
    public void deleteFiles(String filePath) {
        File file1 = new File(filePath);
        //如果文件路径所对应的文件存在，并且是一个文件，则直接删除
        if (file1.isFile() && file1.exists()) {
            file1.delete();
        }
    }


    /**
     * An empty or missing selection means the user backed out, so the activity closes without a
     * result before any request code is checked.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //回调List<LocalMedia>数据
        List<LocalMedia> localImages = PictureSelector.obtainMultipleResult(data);
        // These are filled by the image worker thread and turned into the final success payload.
        JSONArray arr = new JSONArray();
        JSONObject object = new JSONObject();
        if (localImages == null || localImages.size() == 0) {
            finish();
            return;
        }
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    case picRequestCode:
                        // All images go to one pool thread and are uploaded in order, so the
                        // progress count and the order of paths in arr match the selection.
                        Runnable picturesRunnable = new Runnable() {
                            @Override
                            public void run() {

                                for (int i = 0; i < localImages.size(); i++) {
                                    LocalMedia media = localImages.get(i);
                                    // The file is chosen as follows: the Android Q sandbox copy,
                                    // else the raw path, then the crop output, then the compressed
                                    // output. Example: an image that was both cropped and
                                    // compressed uploads the compressed file.
                                    String path_two = media.getAndroidQToPath();
                                    if (path_two == null || path_two.isEmpty())
                                        path_two = localImages.get(i).getPath();

                                    handler.sendEmptyMessage(202);
                                    try {
                                        String compressPath = localImages.get(i).getCompressPath();
                                        String cutPath = localImages.get(i).getCutPath();
                                        if (cutPath != null && !cutPath.isEmpty())
                                            path_two = cutPath;
                                        if (compressPath != null && !compressPath.equals(""))
                                            path_two = compressPath;


                                         // Type 5 images go to a different upload endpoint from
                                         // all other image uploads.
                                         String host="";
                                        if (type==5)
                                            host="http://files.example:30004/new/era/file/upload";
                                         else
                                             host="http://upload.example:9001/activities/fileUpload";
                                        // No handler is passed here, so progress is shown per file
                                        // through message 400 rather than by the upload helper.
                                        String res = UploadUtils.uploadFile(host, path_two, new File(path_two), null);
                                        Message message = Message.obtain();
                                        if (res != null && !res.isEmpty()) {
                                            JSONObject jsonObject = new JSONObject(res);
                                            Boolean success = jsonObject.getBoolean("success");
                                            if (success != null && success) {
                                                message.what = 400;
                                                // The left-to-right evaluation adds i + 1 as numbers
                                                // before joining the strings. With i = 1 and three
                                                // images this gives "2/3".
                                                message.obj = i + 1 + "/" + localImages.size();
                                                handler.sendMessage(message);
                                                // The server returns the stored location as the
                                                // first element of its "data" array. Only that
                                                // element is kept.
                                                JSONArray result = jsonObject.getJSONArray("data");
                                                String filePath = result.getString(0);
                                                arr.put(filePath);
                                                tag = true;

                                            } else {
                                                // The first failure stops the batch. The break skips
                                                // the remaining images, and tag = false stops the
                                                // success message, so paths already uploaded are not
                                                // reported.
                                                handler.sendEmptyMessage(201);
                                                handler.sendEmptyMessage(300);
                                                tag = false;
                                                break;
                                            }
                                        } else {
                                            handler.sendEmptyMessage(300);
                                            tag = false;
                                            break;
                                        }

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        handler.sendEmptyMessage(201);
                                        handler.sendEmptyMessage(300);
                                        tag = false;
                                        break;
                                    }
                                }
                                // On full success the payload looks like
                                // {"status":true,"data":[path1, path2]}. It goes to setData
                                // through message 200.
                                if (tag) {
                                    try {
                                        object.put("status", true);
                                        object.put("data", arr);
                                        Message msg = Message.obtain();
                                        msg.what = 200;
                                        msg.obj = object.toString();
                                        handler.sendMessage(msg);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        };
                        ThreadManager.THREAD_POOL_EXECUTOR.execute(picturesRunnable);
                        break;
                    case videoRequestCode:
                        // Only the first selected video is used, even if the picker allowed more.
                        LocalMedia mediaVideo = localImages.get(0);
                        String path = mediaVideo.getAndroidQToPath();
                        if (path == null || path.isEmpty())
                            path = localImages.get(0).getPath();
                        compressVideo(path);
                        break;
                    case audioRequestCode:
                         Runnable fileRunnable = new Runnable() {
                             @Override
                             public void run() {
                                 LocalMedia mediaAudio = localImages.get(0);
                                 // Audio tries the real path first, then the sandbox copy, then
                                 // the raw path. If all of them are empty, the activity closes
                                 // with no result.
                                 String pathAudio = mediaAudio.getRealPath();
                                 if (pathAudio == null || pathAudio.isEmpty())
                                     pathAudio = localImages.get(0).getAndroidQToPath();
                                 if (pathAudio == null || pathAudio.isEmpty())
                                     pathAudio = localImages.get(0).getPath();
                                 if (pathAudio == null || pathAudio.isEmpty()) {
                                     finish();
                                     return;
                                 }
                                 Message message1 = Message.obtain();
                                 message1.what=202;
                                 handler.sendMessage(message1);
                                 String host="http://upload.example:9001/activities/fileUpload";
                                 // Same success rules as the video upload: only a reply whose
                                 // "success" is true is forwarded whole as message 200.
                                 String res = UploadUtils.uploadFile(host, pathAudio, new File(pathAudio),handler);
                                 Message message = Message.obtain();
                                 if (res != null && !res.isEmpty()) {
                                     try {
                                         JSONObject jsonObject = new JSONObject(res);
                                         Boolean success = jsonObject.getBoolean("success");
                                         if (success != null && success) {
                                             message.what = 200;
                                             message.obj = res;
                                         } else {
                                             message.what = 300;
                                         }
                                     } catch (JSONException e) {
                                         e.printStackTrace();
                                         message.what = 300;
                                     }
                                 } else {
                                     message.what = 300;
                                 }
                                 handler.sendMessage(message);
                             }
                         };
                         ThreadManager.THREAD_POOL_EXECUTOR.execute(fileRunnable);
                        break;
                }
                break;
            // Any result code other than RESULT_OK closes the activity without uploading anything.
            default:
                finish();
                break;
        }
    }

    /**
     * Types 2 and 3 return the first uploaded path as the "imgPath" extra. Type 4 returns the
     * whole reply as "videoInfo". Other types pass the JSON to a page script and set no activity
     * result.
     */
    private void setData(String s) {
        if (type == 2 || type==3) {
            String imgPath;
            try {
                JSONObject jsonObject = new JSONObject(s);
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                // If the reply has no "data" array, the exception is caught, no result is set and
                // the activity still finishes.
                imgPath = jsonArray.get(0).toString();
                intent.putExtra("imgPath", imgPath);
                setResult(RESULT_OK, intent);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            finish();
        } else if (type == 4) {
            intent.putExtra("videoInfo", s);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            try {
                // Parsing again checks that s is JSON before it is inserted into script text. If
                // it is not JSON, no script runs, and the handler still finishes the activity.
                s = new JSONObject(s).toString();
            } catch (JSONException e) {
                e.printStackTrace();
                return;
            }
            if (TextUtils.isEmpty(pagePath)) {
                MyPandoraEntryActivity myPandoraEntryActivity = MyPandoraEntryActivity.context;
                if (myPandoraEntryActivity != null) {
                    if (myPandoraEntryActivity.getWebView() != null) {
                        if (type == 0 || type ==5) {
                            // Example: with s = {"status":true,"data":["a.jpg"]} and selectType 1,
                            // this runs getImgs({"status":true,"data":["a.jpg"]},1). If the static
                            // context or its web view is null, nothing is delivered.
                            MyPandoraEntryActivity.context.getWebView().evaluateJavascript("getImgs(" + s + "," + selectType + ")", new ValueCallback<String>() {
                                @Override
                                public void onReceiveValue(String s) {

                                }
                            });
                        } else if (type == 1) {
                            MyPandoraEntryActivity.context.getWebView().evaluateJavascript("WZImgBoxs(" + s + "," + selectType + ")", new ValueCallback<String>() {
                                @Override
                                public void onReceiveValue(String s) {

                                }
                            });
                        }
                    }
                }
            } else {
                // Only the first web view whose full URL contains pagePath receives the script.
                // Type 1 calls WZImgBoxs instead of getImgs, and any other type calls neither.
                ArrayList<IWebview> wvList = SDK.obtainAllIWebview();
                if (type == 0 || type ==5) {
                    for (IWebview wv : wvList) {
                        if (wv.obtainFullUrl().contains(pagePath)) {
                            wv.executeScript("javascript:getImgs(" + s + "," + selectType + ")");
                            break;
                        }
                    }
                } else if (type == 1) {
                    for (IWebview wv : wvList) {
                        if (wv.obtainFullUrl().contains(pagePath)) {
                            wv.executeScript("javascript:WZImgBoxs(" + s + "," + selectType + ")");
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * 相册样式
     */
    private void getWhiteStyle() {
        // Fills the style fields with a white theme using orange accents and black text.
        mPictureParameterStyle = new PictureParameterStyle();
        // 是否改变状态栏字体颜色(黑白字体转换)
        mPictureParameterStyle.isChangeStatusBarFontColor = true;
        // 是否开启右下角已完成(0/9)字体颜色样式
        mPictureParameterStyle.isOpenCompletedNumStyle = false;
        // 是否开启带数字选择风格
        mPictureParameterStyle.isOpenCheckNumStyle = false;
        // 状态栏背景色
        mPictureParameterStyle.pictureStatusBarColor = Color.parseColor("#FFFFFF");
        // 设置相册Activity标题栏背景色
        mPictureParameterStyle.pictureTitleBarBackgroundColor = Color.parseColor("#FFFFFF");
        // 设置相册标题箭头、文件夹选中点及返回箭头图标
        mPictureParameterStyle.pictureTitleUpResId = R.drawable.ic_orange_arrow_up;
        mPictureParameterStyle.pictureTitleDownResId = R.drawable.ic_orange_arrow_down;
        mPictureParameterStyle.pictureFolderCheckedDotStyle = R.drawable.picture_orange_oval;
        mPictureParameterStyle.pictureLeftBackIcon = R.drawable.ic_back_arrow;

        // 设置相册Activity标题文字颜色
        mPictureParameterStyle.pictureTitleTextColor = ContextCompat.getColor(this, R.color.app_color_black);
        // 设置相册右侧取消按钮文字颜色
        mPictureParameterStyle.pictureCancelTextColor = ContextCompat.getColor(this, R.color.app_color_black);
        // 设置选择图片按钮勾选样式
        mPictureParameterStyle.pictureCheckedStyle = R.drawable.picture_checkbox_selector;

        // 设置相册列表底部背景色
        mPictureParameterStyle.pictureBottomBgColor = ContextCompat.getColor(this, R.color.picture_color_fa);
        // 设置选择图片按钮背景样式
        mPictureParameterStyle.pictureCheckNumBgStyle = R.drawable.picture_num_oval;
        // 设置预览文字颜色
        mPictureParameterStyle.picturePreviewTextColor = ContextCompat.getColor(this, R.color.picture_color_fa632d);
        // 设置不可预览文字颜色
        mPictureParameterStyle.pictureUnPreviewTextColor = ContextCompat.getColor(this, R.color.picture_color_9b);
        // 设置图片完成文字颜色
        mPictureParameterStyle.pictureCompleteTextColor = ContextCompat.getColor(this, R.color.picture_color_fa632d);
        // 设置图片未完成文字颜色
        mPictureParameterStyle.pictureUnCompleteTextColor = ContextCompat.getColor(this, R.color.picture_color_9b);

        //设置预览界面底部背景色
        mPictureParameterStyle.picturePreviewBottomBgColor = ContextCompat.getColor(this, R.color.picture_color_white);

        //设置相册底部原图勾选文字、图标样式设置
        mPictureParameterStyle.pictureOriginalControlStyle = R.drawable.picture_original_checkbox;
        //设置相册预览原图勾选文字颜色
        mPictureParameterStyle.pictureOriginalFontColor = ContextCompat.getColor(this, R.color.app_color_53575e);
        //设置外部预览界面删除按钮样式
        mPictureParameterStyle.pictureExternalPreviewDeleteStyle = R.drawable.picture_icon_black_delete;
        //设置外部预览界面是否显示删除按钮
        mPictureParameterStyle.pictureExternalPreviewGonePreviewDelete = true;
        // The crop style reuses the main style's status bar font flag, so both screens switch font
        // color the same way.
        mCropParameterStyle = new PictureCropParameterStyle(
                ContextCompat.getColor(this, R.color.app_color_white),
                ContextCompat.getColor(this, R.color.app_color_white),
                ContextCompat.getColor(this, R.color.app_color_black),
                mPictureParameterStyle.isChangeStatusBarFontColor);

    }

    /**
     * Opens the gallery for chooseMode with number as the selection limit. maxSecond caps the
     * length of video or audio, and requestCode comes back in onActivityResult. Crop and
     * compression are turned on, so results may carry cut or compressed paths, which the image
     * upload prefers over the original.
     */
    public void initPictureSelector(int chooseMode, boolean isHideCut, int requestCode, int maxSecond) {
        PictureSelector.create(this)
                .openGallery(chooseMode)
                .theme(R.style.picture_white_style)//主题样式
                .isWeChatStyle(false)//是否开启微信图片选择风格
                .isCamera(false)//是否显示拍照按钮
                .maxSelectNum(number)//最大图片选择数量
                .minSelectNum(1)//最小选择数量
                .imageSpanCount(4)//每行显示个数
                .videoMaxSecond(maxSecond)//显示多少秒以内的视频or音频也可适用
                .videoMinSecond(1)//视频or音频最短秒数
                .loadImageEngine(GlideEngine.createGlideEngine())//外部传入图片加载引擎，必传项
                .previewImage(true)//是否可预览图片
                .isEnablePreviewAudio(isEnablePreviewAudio)//是否可播放音频
                .isGif(false)//是否显示gif图片
                .enableCrop(true)//是否裁剪
                .freeStyleCropEnabled(true)//裁剪框是否可拖拽
                .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .isOriginalImageControl(false)//是否显示原图控制按钮
                .compress(true)//是否压缩
                .cutOutQuality(50)//裁剪输出质量
                .scaleEnabled(true)//裁剪是否可放大缩小图片
                .circleDimmedLayer(false)//是否圆形裁剪
                .hideBottomControls(isHideCut)
                .forResult(requestCode);//结果回调onActivityResult code

    }
}
