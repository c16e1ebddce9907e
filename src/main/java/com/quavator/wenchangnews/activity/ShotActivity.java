/*
 * Opens a full-screen camera for taking a photo or recording a video, uploads the result on a pool
 * thread, and passes the server's answer to a page's JavaScript before closing. Launch extras
 * choose the target page (pagePath), the callback (type), and whether video is offered (number).
 * Worker threads never touch the UI; they post codes to handler, which runs on the main thread:
 * 200 delivers the data and finishes, 201 hides the progress dialog, 300 shows the failure dialog,
 * and 400 updates the progress text. selectType is set before each upload and read when code 200
 * arrives, so the page learns whether it received an image (1) or a video (2).
 */
package com.quavator.wenchangnews.activity;

import android.Manifest;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ValueCallback;

import androidx.fragment.app.FragmentActivity;

import com.cjt2325.cameralibrary.JCameraView;
import com.cjt2325.cameralibrary.listener.ClickListener;
import com.cjt2325.cameralibrary.listener.ErrorListener;
import com.cjt2325.cameralibrary.listener.JCameraListener;
import com.quavator.wenchangnews.R;
import com.quavator.wenchangnews.util.LocalPathUtil;
import com.quavator.wenchangnews.util.ThreadManager;
import com.quavator.wenchangnews.util.UploadUtils;

import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.feature.internal.sdk.SDK;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ShotActivity extends FragmentActivity {

    private JCameraView jCameraView;
    private Intent intent = null;
    private AlertDialog dialog = null;
    private AlertDialog failDialog = null;
    private Handler handler = null;
    /**
     * Selects the JavaScript callback: 0 or 5 call getImgs, 1 calls WZImgBoxs, and any other value
     * delivers nothing; 5 also sends photos to a different upload endpoint.
     */
    private int type = 0;

    //视频录制时长
    private int recordVideoTime = 16;
    //  接受方法
    private String pagePath;
    //  图片1  视频2
    private int selectType = 1;
    /**
     * Only exactly 9 (also the default when the extra is absent) enables video recording; any
     * other value, for example 1, limits the camera to photos.
     */
    private int number = 9;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shot);
        ActionBar actionBar = getActionBar();
        actionBar.hide();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // If the camera permission is missing, camera and audio are requested together; if only
        // audio is missing, audio alone is requested. Both requests use code 1.
        if (androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            androidx.core.app.ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}, 1);
        } else if (androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            androidx.core.app.ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, 1);
        }
        // init runs at once, whether or not the permission prompt has been answered yet.
        init();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only the first result is checked, which is the camera when both were requested: camera
        // granted and audio denied keeps the activity open.
        if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Forwards the lifecycle to the camera view; this relies on init in onCreate having
        // assigned jCameraView before the first onResume.
        jCameraView.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();

        jCameraView.onPause();
    }

    private void init() {

        // The progress dialog cannot be cancelled by the user, so only handler codes 200 and 201
        // close it.
        dialog = new AlertDialog.Builder(this).setCancelable(false).setTitle("提示:").setMessage("上传中...").create();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The failure dialog is also not cancellable and closes only through its confirm button.
        failDialog = new AlertDialog.Builder(this).setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        failDialog.dismiss();
                    }
                }).setTitle("提示:").setMessage("上传失败,请重试").create();
        failDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Created on the main thread inside onCreate, so it uses the main looper, and messages
        // posted from pool threads are handled here.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 201:
                        dialog.dismiss();
                        break;
                    case 200:
                        // msg.obj is the JSON text from the upload path, passed through to the
                        // page script unchanged.
                        String data = msg.obj.toString();
                        setData(data, selectType);
                        dialog.dismiss();
                        finish();
                        break;
                    case 300:
                        failDialog.show();
                        break;
                    case 400:
                        // The video upload passes handler to UploadUtils.uploadFile, while the
                        // photo upload passes null instead.
                        dialog.setMessage("上传中..." + msg.obj.toString());
                        break;
                    default:
                        break;
                }
            }
        };
        intent = getIntent();

        type = intent.getIntExtra("type", 0);
        pagePath = intent.getStringExtra("pagePath");
        recordVideoTime = intent.getIntExtra("recordVideoTime", 16);
        number = intent.getIntExtra("number", 9);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        } else {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
        jCameraView = (JCameraView) findViewById(R.id.view_jcameraview);
        //设置视频保存路径
        jCameraView.setSaveVideoPath(LocalPathUtil.getVideoPath());
        if (number == 9) {
            //设置只能录像或只能拍照或两种都可以
            jCameraView.setFeatures(JCameraView.BUTTON_STATE_BOTH);
            jCameraView.setTip("长按录制");
        } else {
            jCameraView.setFeatures(JCameraView.BUTTON_STATE_ONLY_CAPTURE);
            jCameraView.setTip("点击拍摄");
        }
        //设置视频质量
        jCameraView.setMediaQuality(2000000);

        jCameraView.setErrorLisenter(new ErrorListener() {
            @Override
            public void onError() {
            }

            @Override
            public void AudioPermissionError() {
            }
        });
        //JCameraView监听
        jCameraView.setJCameraLisenter(new JCameraListener() {
            @Override
            public void captureSuccess(Bitmap bitmap) {
                dialog.show();
                selectType = 1;
                // The name includes the current time in milliseconds, so captures taken at
                // different milliseconds never share a file.
                final String path = LocalPathUtil.getImagePath() + "shot_" + new Date().getTime() + ".png";
                try {
                    // saveBitmap reports its own failures through handler, so this catch is
                    // reached only by exceptions it rethrows.
                    saveBitmap(bitmap, path);
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void recordSuccess(final String url, Bitmap firstFrame) {
                //获取视频路径
                selectType = 2;
                dialog.show();

                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The recorded file's path is used both as the upload name and as the
                            // file to send.
                            String res = UploadUtils.uploadFile("http://upload.example:9001/activities/videoUpload", url, new File(url), handler);
                            Object body = parseJson(res);
                            // Anything that is not a JSON object or array, such as malformed text
                            // or a bare string, counts as a failed upload.
                            if (body == null) {
                                // Dialogs must be handled on the main thread
                                handler.sendEmptyMessage(201);
                                // 201 is posted before 300, so the progress dialog closes before
                                // the failure dialog appears, since the main thread handles them
                                // in posting order.
                                handler.sendEmptyMessage(300);
                                return;
                            }
                            Message msg = Message.obtain();
                            msg.what = 200;
                            // For videos the server's body is forwarded as it is, unlike the photo
                            // path, which rebuilds its own object.
                            msg.obj = body.toString();
                            handler.sendMessage(msg);
                        } catch (Exception e) {
                            e.printStackTrace();
                            handler.sendEmptyMessage(201);
                            handler.sendEmptyMessage(300);
                        }
                    }
                };
                ThreadManager.THREAD_POOL_EXECUTOR.execute(runnable);

            }
        });
        jCameraView.setLeftClickListener(new ClickListener() {
            @Override
            public void onClick() {
                finish();
            }
        });
    }

    /**
     * Reads only the first JSON value in res: "[1,2]" gives a JSONArray, "true" gives a Boolean
     * and so null, and text that does not parse also gives null.
     */
    private static Object parseJson(String res) {
        if (res == null) {
            return null;
        }
        try {
            Object value = new JSONTokener(res).nextValue();
            if (value instanceof JSONObject || value instanceof JSONArray) {
                return value;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * With no pagePath, the data goes to the main entry activity's web view; otherwise it goes to
     * the first DCloud webview whose URL contains pagePath. s is inserted as a script literal, for
     * example s={"status":true,"data":["p"]} with sType 1 becomes
     * getImgs({"status":true,"data":["p"]},1).
     */
    private void setData(String s, int sType) {
        if (TextUtils.isEmpty(pagePath)) {
            // If there is no entry context or web view, nothing is delivered, and the handler
            // still finishes the activity afterwards.
            if (MyPandoraEntryActivity.context != null && MyPandoraEntryActivity.context.getWebView() != null) {
                if (type == 0 || type == 5) {
                    MyPandoraEntryActivity.context.getWebView().evaluateJavascript("getImgs(" + s + "," + sType + ")", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String s) {
                            //此处为 js 返回的结果
                        }
                    });
                } else if (type == 1) {
                    MyPandoraEntryActivity.context.getWebView().evaluateJavascript("WZImgBoxs(" + s + "," + sType + ")", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String s) {
                            //此处为 js 返回的结果
                        }
                    });
                }
            }
        } else {
            ArrayList<IWebview> list = SDK.obtainAllIWebview();
            if (type == 0 || type == 5) {
                for (IWebview view : list) {

                    // This is a substring match, and break stops at the first matching view, so
                    // only one page receives the call.
                    if (view.obtainFullUrl().contains(pagePath)) {
                        view.executeScript("javascript:getImgs(" + s + "," + sType + ")");
                        break;
                    }
                }
            } else if (type == 1) {
                for (IWebview view : list) {

                    if (view.obtainFullUrl().contains(pagePath)) {
                        view.executeScript("javascript:WZImgBoxs(" + s + "," + sType + ")");
                        break;
                    }
                }
            }

        }

    }

    /**
     * Writes the captured bitmap as a PNG and then uploads it on a pool thread. On success it
     * posts code 200 with {"status":true,"data":[path]}, and on any failure it posts 201 and then
     * 300.
     */
    private void saveBitmap(Bitmap bitmap, String path) throws IOException {
        JSONObject object = new JSONObject();
        JSONArray arr = new JSONArray();

        File file = new File(path);
        if (file.exists()) {
            // An existing file at this path is removed first, so the output holds only the new
            // image.
            file.delete();
        }
        FileOutputStream out;
        try {
            out = new FileOutputStream(file);
            // PNG is lossless, so Android ignores the quality value of 100 here.
            if (bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                out.flush();
                out.close();
            }

            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    try {
                        String postUrl = "";
                        // Type 5 sends photos to a separate endpoint; every other type uses the
                        // activity upload endpoint.
                        if (type == 5) {
                            postUrl = "http://cloud.example:30004/new/era/file/upload";
                        } else {
                            postUrl = "http://upload.example:9001/activities/fileUpload";
                        }
                        String res = UploadUtils.uploadFile(postUrl, path, new File(path), null);
                        if (res == null) {
                            // Dialogs must be handled on the main thread
                            handler.sendEmptyMessage(201);
                            handler.sendEmptyMessage(300);
                            return;
                        }
                        // The response must contain a "data" array whose first element is the
                        // stored path; for example {"data":["/f/a.png"]} becomes
                        // {"status":true,"data":["/f/a.png"]}. If "data" is missing, a
                        // JSONException is thrown and handled as a failure below.
                        JSONObject jsonObject = new JSONObject(res);
                        String filePath = jsonObject.getJSONArray("data").getString(0);
                        arr.put(filePath);
                        object.put("status", true);
                        object.put("data", arr);
                        Message msg = Message.obtain();
                        msg.what = 200;
                        msg.obj = object.toString();
                        handler.sendMessage(msg);

                    } catch (Exception e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(201);
                        handler.sendEmptyMessage(300);
                    }
                }
            };
            ThreadManager.THREAD_POOL_EXECUTOR.execute(runnable);

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            handler.sendEmptyMessage(201);
            handler.sendEmptyMessage(300);
        } catch (IOException e) {
            e.printStackTrace();
            handler.sendEmptyMessage(201);
            handler.sendEmptyMessage(300);
        }
    }
}
