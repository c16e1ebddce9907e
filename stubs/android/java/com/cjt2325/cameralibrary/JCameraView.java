package com.cjt2325.cameralibrary;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cjt2325.cameralibrary.listener.ClickListener;
import com.cjt2325.cameralibrary.listener.ErrorListener;
import com.cjt2325.cameralibrary.listener.JCameraListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Stand-in for CJT's JCameraView (a camera, a device, not served): a plain preview area with a tip,
 * a back control and a shutter. Tapping the shutter takes its preview as the photo; a long press
 * (when recording is allowed) "records" by writing the preview's frame to a file in the save folder
 * (no camera or encoder here) and hands on that file's path and the frame.
 */
public class JCameraView extends FrameLayout {
    public static final int BUTTON_STATE_ONLY_CAPTURE = 0x101;
    public static final int BUTTON_STATE_BOTH = 0x103;

    private final View preview;
    private final TextView tip;
    private final Button shutter;
    private final TextView back;
    private int features = BUTTON_STATE_BOTH;
    private String saveVideoPath;
    private boolean open;
    private ErrorListener errorListener;
    private JCameraListener cameraListener;
    private ClickListener leftClickListener;

    public JCameraView(Context context) {
        this(context, null);
    }

    public JCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        preview = new View(context);
        preview.setBackgroundColor(Color.DKGRAY);
        addView(preview, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        tip = new TextView(context);
        tip.setTextColor(Color.WHITE);
        addView(tip, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        shutter = new Button(context);
        shutter.setText("拍摄");
        addView(shutter, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        back = new TextView(context);
        back.setText("返回");
        back.setTextColor(Color.WHITE);
        back.setPadding(40, 40, 40, 40);
        addView(back, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.START));
        back.setOnClickListener(v -> {
            if (leftClickListener != null) {
                leftClickListener.onClick();
            }
        });
        shutter.setOnClickListener(v -> {
            if (open && cameraListener != null) {
                cameraListener.captureSuccess(frame());
            }
        });
        shutter.setOnLongClickListener(v -> {
            if (!open || cameraListener == null || features == BUTTON_STATE_ONLY_CAPTURE) {
                return false;
            }
            // The recording is made at once on the long press and does not last for as long as the
            // shutter is held, as it does in the library's view.
            record();
            return true;
        });
    }

    private Bitmap frame() {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, preview.getWidth()), Math.max(1, preview.getHeight()), Bitmap.Config.ARGB_8888);
        preview.draw(new Canvas(bitmap));
        return bitmap;
    }

    private void record() {
        Bitmap first = frame();
        File file = new File(saveVideoPath, "video_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            first.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            // Only onError is ever called here; AudioPermissionError, which the library raises
            // when audio cannot be recorded, is never called.
            if (errorListener != null) {
                errorListener.onError();
            }
            return;
        }
        cameraListener.recordSuccess(file.getPath(), first);
    }

    public void setSaveVideoPath(String saveVideoPath) {
        this.saveVideoPath = saveVideoPath;
    }

    public void setFeatures(int features) {
        this.features = features;
    }

    public void setTip(String text) {
        tip.setText(text);
    }

    /** No encoder here: the quality is not used. */
    public void setMediaQuality(int quality) {
    }

    public void setErrorLisenter(ErrorListener listener) {
        this.errorListener = listener;
    }

    public void setJCameraLisenter(JCameraListener listener) {
        this.cameraListener = listener;
    }

    public void setLeftClickListener(ClickListener listener) {
        this.leftClickListener = listener;
    }

    /** The camera is open while the screen is in front. */
    public void onResume() {
        open = true;
    }

    public void onPause() {
        open = false;
    }
}
