/*
 * Lets the user choose one of five cover styles for a news story and then publishes the story as
 * JSON, using story fields passed in as Intent extras. onCreate reads those extras and wires the
 * listeners. onClick switches the cover mode by updating Tag, coverType and defaultCoverSwitch and
 * showing the matching image views, or opens PictureSelectActivity with request codes 200 to 203.
 * onActivityResult stores each returned path in imgMap under a key tied to its request code and
 * shows a preview. Confirming the dialog reads Tag and imgMap to build coverLists, then sends
 * either an edit or an add request, depending on whether a storyId was passed in.
 */
package com.quavator.wenchangnews.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.quavator.wenchangnews.R;
import com.quavator.wenchangnews.util.NetworkUtil;
import com.quavator.wenchangnews.util.StatusBarFontUtil;
import com.quavator.wenchangnews.view.CommonDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * Description: 封面选择
 */
public class CoverActivity extends Activity implements View.OnClickListener {

    /**
     * These fields are filled by ButterKnife.bind in onCreate and are null before that call.
     */
    @BindView(R.id.release_finish)
    LinearLayout releaseFinish;
    @BindView(R.id.release_tv)
    TextView releaseTv;
    //大封面
    @BindView(R.id.big_cover_img)
    ImageView bigCoverImg;
    //小封面 && 三小封面布局
    @BindView(R.id.little_cover_img1)
    ImageView littleCoverImg1;
    @BindView(R.id.little_cover_img2)
    ImageView littleCoverImg2;
    @BindView(R.id.little_cover_img3)
    ImageView littleCoverImg3;
    @BindView(R.id.three_cover_layout)
    LinearLayout threeCoverLayout;
    @BindView(R.id.first_img_rb)
    RadioButton firstImgRb;
    @BindView(R.id.no_img_rb)
    RadioButton noImgRb;
    @BindView(R.id.little_img_rb)
    RadioButton littleImgRb;
    @BindView(R.id.big_img_rb)
    RadioButton bigImgRb;
    @BindView(R.id.three_img_rb)
    RadioButton threeImgRb;

    @BindView(R.id.page_title_tv)
    TextView pageTitleTv;

    private Intent intent = null;
    //首图
    private String firstImg = null;
    //内容
    private String content;
    //所选专栏
    private String subId;
    private String title;
    private String origination;
    private String userId;
    //当前新闻ID
    private String storyId;
    private String htmlContent;

    //封面类型
    private int coverType = 1;
    //封面开关
    private int defaultCoverSwitch = 1;
    //存储新添加的图片
    private Map<String, String> imgMap = new HashMap<>();
    /**
     * Picks which imgMap entries become coverLists when publishing: 1 uses firstImg, 2 uses
     * littleCoverImg1, 3 uses bigCoverImg, and 4 uses all three small images; with 0, the starting
     * value, no coverLists is sent.
     */
    private int Tag = 0;

    //加载圈
    private ProgressDialog progressDialog=null;
    /**
     * Confirmation dialog opened by release_tv; its positive button runs the whole publish step.
     */
    private CommonDialog alertDialog;

    private String reference;
    /**
     * Set inside the publish handler just before the request: the edit endpoint when storyId is
     * non-empty, otherwise the add endpoint.
     */
    private String coverUrl=null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cover);
        // Binding must come before initView, which calls methods on the bound views to attach
        // listeners.
        ButterKnife.bind(this);

        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        //设置状态栏字体颜色
        StatusBarFontUtil.setStatusBarMode(this, true, R.color.background);

        // initData has to run first because initView reads firstImg to decide whether the
        // first-image option is enabled.
        initData();
        initView();
    }

    private void initData() {
        // Any extra missing from the Intent stays null; only storyId and reference are checked
        // later, and the other fields are put into the JSON as they are, where a null value leaves
        // that key out.
        intent = getIntent();
        //首图
        firstImg = intent.getStringExtra("firstImg");
        storyId = intent.getStringExtra("storyId");
        //所选专栏
        subId = intent.getStringExtra("subId");
        //网页文章数据
        htmlContent = intent.getStringExtra("htmlContent");
        origination = intent.getStringExtra("origination");
        //标题
        title = intent.getStringExtra("title");
        //内容
        content = intent.getStringExtra("content");
        userId = intent.getStringExtra("userId");
        reference = intent.getStringExtra("reference");
    }

    private void initView() {
        //加载圈
        progressDialog=null;
        // The spinner cannot be cancelled, so it stays up until a validation failure below or a
        // response callback dismisses it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setTitle("提示");
        progressDialog.setMessage("正在发布...");

        alertDialog = new CommonDialog(this);
        alertDialog.setCancelable(false);
        alertDialog.setTitle("是否发布?");
        alertDialog.setMessage("");
        alertDialog.setOnClickBottomListener(new CommonDialog.OnClickBottomListener() {
            @Override
            public void onPositiveClick() {
                // The dialog closes and the spinner appears before validation, so each validation
                // failure below must dismiss the spinner itself before it returns.
                alertDialog.dismiss();
                progressDialog.show();

                String coverLists = "";
                // For example, Tag 4 with the paths a, b and c gives coverLists "a##b##c"; Tag 2
                // sends just the littleCoverImg1 path.
                if (Tag == 1) {
                    // No emptiness check here; if firstImg was never stored, the lookup returns
                    // null and the check below leaves coverLists out.
                    coverLists = imgMap.get("firstImg");
                } else if (Tag == 2) {
                    if (imgMap.get("littleCoverImg1") == null || imgMap.get("littleCoverImg1").isEmpty()) {
                        progressDialog.dismiss();
                        Toast.makeText(CoverActivity.this, "请选择图片", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    coverLists = imgMap.get("littleCoverImg1");
                } else if (Tag == 3) {
                    if (imgMap.get("bigCoverImg") == null || imgMap.get("bigCoverImg").isEmpty()) {
                        progressDialog.dismiss();
                        Toast.makeText(CoverActivity.this, "请选择图片", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    coverLists = imgMap.get("bigCoverImg");
                } else if (Tag == 4) {
                    if (imgMap.get("littleCoverImg1") == null || imgMap.get("littleCoverImg1").isEmpty()
                            || imgMap.get("littleCoverImg2") == null || imgMap.get("littleCoverImg2").isEmpty()
                            || imgMap.get("littleCoverImg3") == null || imgMap.get("littleCoverImg3").isEmpty()) {
                        progressDialog.dismiss();
                        Toast.makeText(CoverActivity.this, "请选择图片", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    coverLists = imgMap.get("littleCoverImg1") + "##" + imgMap.get("littleCoverImg2") +
                            "##" + imgMap.get("littleCoverImg3");
                }
                JSONObject params=new JSONObject();
                try {
                    // A null or empty coverLists, as with Tag 0, leaves the key out of the request
                    // entirely.
                    if (coverLists != null && !coverLists.isEmpty()) {
                        params.put("coverLists", coverLists);
                    }
                    if(reference!=null && !reference.isEmpty()) {
                        params.put("reference", reference);
                    }
                    params.put("subId", subId);
                    params.put("content", content);
                    params.put("htmlContent", htmlContent);
                    params.put("origination", origination);
                    params.put("title", title);
                    params.put("coverType", coverType);
                    params.put("defaultCoverSwitch", defaultCoverSwitch);
                    params.put("mode", "move");
                    params.put("userId", userId);
                    // A non-empty storyId means an existing story: the request goes to editNews
                    // and also carries storyId and isSubmit 1; otherwise it goes to
                    // addNewsToProcessCenter without those fields.
                    if (storyId != null && !storyId.isEmpty()) {
                        //修改
                        coverUrl = "http://api.example:9001/subscribeCaibian/editNews";
                        params.put("isSubmit", "1");
                        params.put("storyId", storyId);
                    } else {
                        coverUrl = "http://api.example:9001/subscribeCaibian/addNewsToProcessCenter";
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                }
                // The result comes back through the RequestResponse callback; success receives the
                // raw response body as a string.
                NetworkUtil.getInstance().postJson(coverUrl, params, new NetworkUtil.RequestResponse() {
                    @Override
                    public void success(String data) {
                        progressDialog.dismiss();
                        try {
                            // The body must be a JSON object with a boolean success field; if the
                            // field is missing or the body does not parse, the JSONException is
                            // only printed, no toast appears and the screen stays open.
                            JSONObject dataString=new JSONObject(data);
                            Boolean success=dataString.getBoolean("success");
                            if(success){
                                Toast.makeText(CoverActivity.this,"发布成功",Toast.LENGTH_SHORT).show();
                                // On success the caller receives result code 400 before this
                                // screen closes; on failure the screen stays open so the user can
                                // try again.
                                setResult(400);
                                finish();
                            }else{
                                Toast.makeText(CoverActivity.this,"发布失败",Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void error(String error) {
                        progressDialog.dismiss();
                        Toast.makeText(CoverActivity.this,"发布失败",Toast.LENGTH_LONG).show();
                    }
                });
            }

            @Override
            public void onNegtiveClick() {
                alertDialog.dismiss();
            }
        });

        releaseFinish.setOnClickListener(this);
        releaseTv.setOnClickListener(this);

        // The big image starts out unclickable because the default mode takes no picked picture;
        // only the big_img_rb branch makes it clickable.
        bigCoverImg.setOnClickListener(this);
        //防止点击（默认设置普通封面）
        bigCoverImg.setClickable(false);

        littleCoverImg1.setOnClickListener(this);
        littleCoverImg2.setOnClickListener(this);
        littleCoverImg3.setOnClickListener(this);

        // Without a first image the first-image option is disabled, so clicking it can set Tag 1
        // only when firstImg is non-empty.
        if (firstImg != null && !firstImg.isEmpty()) {
            imgMap.put("firstImg", firstImg);
        } else {
            firstImgRb.setEnabled(false);
        }
        firstImgRb.setOnClickListener(this);
        noImgRb.setOnClickListener(this);
        littleImgRb.setOnClickListener(this);
        bigImgRb.setOnClickListener(this);
        threeImgRb.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Every click builds the same picker Intent with the fixed extras number 1, type 3 and
        // selectType 1; only the image cases use it, and they differ only in request code, which
        // tells onActivityResult which slot to fill.
        Intent intent = new Intent(this, PictureSelectActivity.class);
        intent.putExtra("number", 1);
        intent.putExtra("type", 3);
        intent.putExtra("selectType", 1);
        switch (view.getId()) {
            case R.id.release_finish:
                finish();
                break;
            case R.id.release_tv:
                alertDialog.show();
                break;
            //大封面
            case R.id.big_cover_img:
                startActivityForResult(intent,200);
                break;
            case R.id.first_img_rb:
                // Each mode branch checks its own button and clears the other four by hand, so
                // exactly one button is checked at a time.
                firstImgRb.setChecked(true);
                noImgRb.setChecked(false);
                littleImgRb.setChecked(false);
                bigImgRb.setChecked(false);
                threeImgRb.setChecked(false);
                // The preview loads only when a first image exists, but the state below still
                // switches to Tag 1 either way.
                if (firstImg != null && !firstImg.isEmpty()) {
                    threeCoverLayout.setVisibility(View.GONE);

                    Glide.with(CoverActivity.this).load(firstImg).apply(RequestOptions.bitmapTransform(new RoundedCorners(20)))
                            .placeholder(R.drawable.pic).error(R.drawable.pic).into(bigCoverImg);
                    bigCoverImg.setVisibility(View.VISIBLE);
                }
                //防止点击（默认设置普通封面）
                bigCoverImg.setClickable(false);
                // Only this mode sets defaultCoverSwitch to 1; every other branch sets it to 0.
                defaultCoverSwitch = 1;
                coverType = 1;
                Tag = 1;
                bigCoverImg.setScaleType(ImageView.ScaleType.FIT_XY);
                break;
            case R.id.no_img_rb:
                firstImgRb.setChecked(false);
                noImgRb.setChecked(true);
                littleImgRb.setChecked(false);
                bigImgRb.setChecked(false);
                threeImgRb.setChecked(false);
                threeCoverLayout.setVisibility(View.GONE);
                // Shows the placeholder drawable; Tag 0 means no coverLists is sent at publish
                // time.
                bigCoverImg.setImageResource(R.drawable.pic);
                bigCoverImg.setVisibility(View.VISIBLE);
                //防止点击（默认设置普通封面）
                bigCoverImg.setClickable(false);
                defaultCoverSwitch = 0;
                coverType = 1;
                Tag = 0;
                bigCoverImg.setScaleType(ImageView.ScaleType.FIT_XY);
                break;
            case R.id.little_img_rb:
                littleImgRb.setChecked(true);
                firstImgRb.setChecked(false);
                noImgRb.setChecked(false);
                bigImgRb.setChecked(false);
                threeImgRb.setChecked(false);
                // A single small cover reuses the three-image row with only the first slot visible
                // and clickable; slots 2 and 3 are made INVISIBLE rather than GONE, so they still
                // take up their space in the row.
                defaultCoverSwitch = 0;
                coverType = 1;
                bigCoverImg.setVisibility(View.GONE);
                threeCoverLayout.setVisibility(View.VISIBLE);
                littleCoverImg1.setVisibility(View.VISIBLE);
                littleCoverImg1.setClickable(true);
                littleCoverImg2.setVisibility(View.INVISIBLE);
                littleCoverImg2.setClickable(false);
                littleCoverImg3.setVisibility(View.INVISIBLE);
                littleCoverImg3.setClickable(false);
                Tag = 2;
                break;
            case R.id.big_img_rb:
                bigImgRb.setChecked(true);
                firstImgRb.setChecked(false);
                noImgRb.setChecked(false);
                littleImgRb.setChecked(false);
                threeImgRb.setChecked(false);
                defaultCoverSwitch = 0;
                coverType = 2;
                threeCoverLayout.setVisibility(View.GONE);
                bigCoverImg.setVisibility(View.VISIBLE);
                // An image picked earlier is loaded again, so switching away and back keeps it;
                // otherwise the add icon prompts the user to pick one.
                if (imgMap.get("bigCoverImg") != null && !imgMap.get("bigCoverImg").isEmpty()) {
                    Glide.with(CoverActivity.this).load(imgMap.get("bigCoverImg")).apply(RequestOptions.bitmapTransform(new RoundedCorners(20)))
                            .placeholder(R.drawable.img_add).error(R.drawable.img_add).into(bigCoverImg);
                } else {
                    bigCoverImg.setImageResource(R.drawable.img_add);
                }
                bigCoverImg.setClickable(true);
                bigCoverImg.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                Tag = 3;
                break;
            case R.id.three_img_rb:
                threeImgRb.setChecked(true);
                firstImgRb.setChecked(false);
                noImgRb.setChecked(false);
                littleImgRb.setChecked(false);
                bigImgRb.setChecked(false);
                defaultCoverSwitch = 0;
                // coverType 3 goes with Tag 4, which needs all three small slots filled before
                // publishing.
                coverType = 3;
                bigCoverImg.setVisibility(View.GONE);
                threeCoverLayout.setVisibility(View.VISIBLE);
                littleCoverImg1.setVisibility(View.VISIBLE);
                littleCoverImg2.setVisibility(View.VISIBLE);
                littleCoverImg3.setVisibility(View.VISIBLE);
                littleCoverImg1.setClickable(true);
                littleCoverImg2.setClickable(true);
                littleCoverImg3.setClickable(true);
                Tag = 4;
                break;
            //小封面
            case R.id.little_cover_img1:
                // Request codes 201, 202 and 203 fill the three small slots, and 200 fills the big
                // image, in onActivityResult.
                startActivityForResult(intent, 201);
                break;
            case R.id.little_cover_img2:
                startActivityForResult(intent,202);
                break;
            case R.id.little_cover_img3:
                startActivityForResult(intent, 203);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or an empty path leaves the slot and imgMap unchanged; resultCode is
        // not checked, only the returned path.
        if (data != null) {
            String imgPath = data.getStringExtra("imgPath");
            if (imgPath == null || imgPath.isEmpty()) {
                return;
            }
            switch (requestCode) {
                case 200:
                    Glide.with(CoverActivity.this).load(imgPath).apply(RequestOptions.bitmapTransform(new RoundedCorners(20)))
                            .placeholder(R.drawable.pic).error(R.drawable.pic).into(bigCoverImg);
                    // Picks stay in imgMap across mode switches, so an image chosen under one mode
                    // is reused when that mode is chosen again; littleCoverImg1 is shared by the
                    // single-small and three-small modes.
                    imgMap.put("bigCoverImg", imgPath);
                    break;
                case 201:
                    Glide.with(CoverActivity.this).load(imgPath).apply(RequestOptions.bitmapTransform(new RoundedCorners(20)))
                            .placeholder(R.drawable.pic).error(R.drawable.pic).into(littleCoverImg1);
                    imgMap.put("littleCoverImg1", imgPath);
                    break;
                case 202:
                    Glide.with(CoverActivity.this).load(imgPath).apply(RequestOptions.bitmapTransform(new RoundedCorners(20)))
                            .placeholder(R.drawable.pic).error(R.drawable.pic).into(littleCoverImg2);
                    imgMap.put("littleCoverImg2", imgPath);
                    break;
                case 203:
                    Glide.with(CoverActivity.this).load(imgPath).apply(RequestOptions.bitmapTransform(new RoundedCorners(20)))
                            .placeholder(R.drawable.pic).error(R.drawable.pic).into(littleCoverImg3);
                    imgMap.put("littleCoverImg3", imgPath);
                    break;
            }
        }
    }
}
