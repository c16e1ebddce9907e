/*
 * Hosts a rich-text article editor with a title field, a RichEditor body, a formatting toolbar
 * with two drop-down panels, and image and video insertion through PictureSelectActivity. Launch
 * data arrives as a JSON string extra. Its userId, articleId and pagePath decide whether an
 * existing draft is fetched from the contribution service and which web page is refreshed after
 * saving. Each body change is added to an undo list and updates a word count with tags removed;
 * the same listener enables or disables the save and submit buttons. Saving posts the title, the
 * HTML and a "##"-joined list of image paths to a create or update endpoint, then runs dropdown()
 * in a webview and closes. Submitting passes the same data to ReleaseActivity and closes once that
 * screen returns RESULT_OK.
 */
package com.quavator.wenchangnews.activity;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.luck.picture.lib.PictureSelector;
import com.quavator.wenchangnews.R;
import com.quavator.wenchangnews.util.ColorPickerView;
import com.quavator.wenchangnews.util.GlideEngine;
import com.quavator.wenchangnews.util.NetworkUtil;
import com.quavator.wenchangnews.util.StatusBarFontUtil;
import com.quavator.wenchangnews.view.CommonDialog;
import com.quavator.wenchangnews.view.MySeekBar;
import com.quavator.wenchangnews.view.RichEditor;

import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.feature.internal.sdk.SDK;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 编辑页面
 */
public class EditActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Body editor. Its HTML is what gets saved, submitted, word-counted and stored as undo
     * snapshots.
     */
    private RichEditor mEditor;
    private EditText titleEt;
    /**
     * Shows "您已输入N字", where N is the length of the editor HTML after every tag is removed, or "0"
     * when nothing is left.
     */
    private TextView wordCountTv;

    private LinearLayout finish;
    private ImageView forwardIv, revokeIv, yuyin;
    private TextView saveTv, contributionTv;
    private TextView tvTitle;
    private ImageView mFontsize;
    private TextView mTextColor;
    private TextView mImage;
    private TextView mVideo;
    /**
     * The colour panel and the font size panel below it. Opening either one hides the other at
     * once, so at most one of them is expanded.
     */
    private LinearLayout llColorView;
    private LinearLayout llFontsizeView;

    /**
     * Toolbar buttons. Each toggle button is paired with a boolean below that picks between the
     * plain icon and the icon whose name ends in an underscore, which is the active look.
     */
    private ImageView mBold, mListOL, mListUL, mLean, mItalic,
            mAlignLeft, mAlignRight, mAlignCenter, mOutdent, mIndent,
            mBlockquote, mStrikethrough, mSuperscript, mSubscript,alignJustifyIv,cleanIv;
    private CommonDialog dialog;

    /**
     * Each flag records whether the toolbar currently shows its button as active. It changes only
     * on that button's click and is never read back from the editor's selection.
     */
    boolean isClickBold = false;
    /**
     * True from the start of a panel open or close until its onAnimationEnd runs. While it is
     * true, clicks on the colour and size buttons are ignored, so two animations never fight over
     * the same height.
     */
    boolean isAnimating = false;
    boolean isListOl = false;
    boolean isListUL = false;
    boolean isTextLean = false;
    boolean isItalic = false;
    boolean isAlignLeft = false;
    boolean isAlignRight = false;
    boolean isAlignCenter = false;
    boolean isIndent = false;
    boolean isOutdent = false;
    boolean isBlockquote = false;
    boolean isStrikethrough = false;
    boolean isSuperscript = false;
    boolean isSubscript = false;

    /**
     * Mirrors the editor's focus. While it is false, for example when the cursor is in the title,
     * the image and video buttons show a toast and insert nothing.
     */
    boolean focus = false;

    boolean isPrepare = false;

    /**
     * Reference string loaded with a server draft; clearSouce resets it to "".
     */
    String reference = null;

    /**
     * content is the fetched HTML with its tags removed; it only feeds the initial word count.
     */
    String title, content;
    String htmlContent;

    private LinearLayout audioLayout;
    private RelativeLayout videoLayout;
    private VideoView videoView;
    private String videoUrl = null;//视频地址
    private String audioUrl = null;//音频地址

    private MediaPlayer mediaPlayer;
    private MySeekBar seekBar2;

    /**
     * Created in initData. runnable2 also posts through it, so it must exist before that poll is
     * first posted.
     */
    private Handler handler = null;

    //定时刷新音频播放进度
    private Runnable runnable2 = new Runnable() {
        @Override
        public void run() {
            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying()) {
                    seekBar2.setProgress(mediaPlayer.getCurrentPosition());
                    seekBar2.setValue(time(mediaPlayer.getCurrentPosition()));
                }
                handler.postDelayed(runnable2, 500);
            }
        }
    };

    private String firstFrameFullUrl = null;

    private Gson gson;

    private View contentView;
    private LinearLayout bottomLayout;

    /**
     * Stays "" when the launch JSON has no userId; it is sent with saves and passed on to
     * ReleaseActivity.
     */
    private String userId = "";

    /**
     * Substring used by referenceWeb to find the webview to refresh. When it is empty, the entry
     * activity's webview is refreshed instead.
     */
    public String pagePath = "";

    /**
     * 启动当前Activity
     *
     * @param context
     */

    public static void startActivityForResult(Activity context, String data, int requestCode) {
        Intent starter = new Intent(context, EditActivity.class);
        starter.putExtra("data", data);
        context.startActivityForResult(starter, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        gson = new Gson();
        super.onCreate(savedInstanceState);
        StatusBarFontUtil.setStatusBarMode(this, true, R.color.background);
        // Dereferences the views looked up in initMenu and initEditor, so initView must already
        // have run, during super.onCreate, before this line.
        initClickListener();
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_edit;
    }

    @Override
    protected void onResume() {
        super.onResume();

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The player is stopped and released here only if it is still playing; a player that is
        // prepared but paused is left as it is.
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }
    }

    @Override
    public void initView() {

        String jsonData = getIntent().getStringExtra("data");
        try {
            // An empty extra is parsed as "{}". getString throws on a missing key, and the catch
            // leaves the remaining fields at their defaults. For example, JSON holding only
            // articleId throws at userId, so articleId stays null and the page opens as a new
            // draft.
            JSONObject jsonObject = new JSONObject(TextUtils.isEmpty(jsonData) ? "{}" : jsonData);
            userId = jsonObject.getString("userId");
            articleId = jsonObject.getString("articleId");
            pagePath = jsonObject.getString("pagePath");
        } catch (JSONException e) {
            e.printStackTrace();
        }


        // initEditor reads articleId, so it must run after the parsing above. initMenu must run
        // before initClickListener in onCreate.
        initEditor();
        initMenu();
        initColorPicker();
        initFontsizeViewPicker();
    }

    @Override
    public void initData() {
        //获取handler返回信息
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if(msg.what != -1){
                    try {
                        JSONObject jsonObject = new JSONObject(msg.obj.toString());
                        if(jsonObject.getInt("errorCode") == 0){
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            if(jsonArray != null && jsonArray.length() > 0){
                                JSONObject object = jsonArray.getJSONObject(0);
                                // getString throws when thumbnailUrl is missing, so nothing is
                                // inserted. A missing url only yields "" through optString.
                                String thumbnail = object.getString("thumbnailUrl");
                                String filePath = object.optString("url");
                                switch (msg.what){
                                    case 166://视频
                                        //将视频资源插入编辑器
                                        mEditor.insertVedio(filePath,thumbnail);
                                        break;
                                    case 188://图片
                                        // Inserts the returned image URL with a fixed string as
                                        // the second argument.
                                        mEditor.insertImage(filePath, "dachshund");
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }else{
                            toast(getResources().getString(R.string.common_error_and_retry_after));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else{
                    toast(getResources().getString(R.string.common_error_and_retry_after));
                }

                closeLoading();

            }
        };
    }

    private void initEditor() {

        // Shown by onBackPressed when the title or body holds text. It cannot be cancelled, so the
        // user must choose: save, which runs saveManuscript and may keep the page open if
        // validation fails, or cancel, which closes without saving.
        dialog = new CommonDialog(this);
        dialog.setCancelable(false);
        dialog.setTitle(getResources().getString(R.string.tips10));
        dialog.setPositive(getResources().getString(R.string.txt_save));
        dialog.setNegtive(getResources().getString(R.string.txt_cancel));
        dialog.setMessage("");
        dialog.setSingle(false);

        dialog.setOnClickBottomListener(new CommonDialog.OnClickBottomListener() {
            @Override
            public void onPositiveClick() {
                dialog.dismiss();
                saveManuscript();
            }

            @Override
            public void onNegtiveClick() {
                dialog.dismiss();
                finish();
            }
        });

        finish = findViewById(R.id.img_finish);
        finish.setOnClickListener(this);
        titleEt = findViewById(R.id.title_et);
        titleEt.requestFocus();
        cleanIv = findViewById(R.id.clean_iv);
        titleEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            //edittext的值改变的时候
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // An empty title disables save and submit. The body listener below sets the same
                // two buttons from the body alone, so their state follows whichever field changed
                // last.
                if(TextUtils.isEmpty(charSequence)){
                    cleanIv.setVisibility(View.INVISIBLE);
                    saveTv.setEnabled(false);
                    contributionTv.setEnabled(false);
                }else{
                    saveTv.setEnabled(true);
                    contributionTv.setEnabled(true);
                    cleanIv.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        tvTitle = findViewById(R.id.page_title_tv);
        wordCountTv = findViewById(R.id.word_count_tv);//字数
        mEditor = findViewById(R.id.re_main_editor);
        // Default body style. setJustify is applied again after a fetched draft is loaded.
        mEditor.setEditorFontSize(18);
        mEditor.setEditorFontColor(Color.BLACK);
        mEditor.setEditorBackgroundColor(Color.WHITE);
        mEditor.setPadding(10, 10, 10, 10);
        mEditor.setPlaceholder("请输入正文内容");
        mEditor.setJustify();

        String data = getIntent().getStringExtra("data");
        if(!TextUtils.isEmpty(data)){
            try {
                new JSONObject(data);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


        // A non-empty articleId means an existing draft is being edited. Show loading and fetch
        // its title and HTML.
        if (!TextUtils.isEmpty(articleId)) {
            loading();
            getManuscriptInfo();
        }


        mEditor.setOnTextChangeListener(new RichEditor.OnTextChangeListener() {
            //监听文本框里面的内容
            @Override
            public void onTextChange(String text) {

                // Every change appends a full snapshot and resets revokeTag to -1, which marks
                // that the newest entry equals what is on screen.
                revokeData.add(text);
                revokeTag = -1;
                // Tags are removed with a non-greedy pattern and the rest is counted. For example,
                // "<p>ab<b>c</b></p>" becomes "abc" and shows 3. Entities such as "&nbsp;" stay
                // and count as 6 characters.
                if (mEditor.getHtml() != null && mEditor.getHtml().replaceAll("<.*?>", "").length() > 0) {
                    wordCountTv.setText("您已输入" + mEditor.getHtml().replaceAll("<.*?>", "").length() + "字");
                    saveTv.setEnabled(true);
                    contributionTv.setEnabled(true);
                } else {
                    wordCountTv.setText("0");
                    saveTv.setEnabled(false);
                    contributionTv.setEnabled(false);
                }
            }
        });
        mEditor.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    //获得焦点的时候
                    focus = true;
                } else {
                    //失去焦点的时候
                    focus = false;
                }
            }
        });

    }


    /**
     * 获取稿件
     */
    private void getManuscriptInfo() {
        // Request body is {id, appInfoId}. A put failure is only logged, and the request is still
        // sent.
        JSONObject param = new JSONObject();
        try {
            //稿件的Id
            param.put("id", articleId);
            param.put("appInfoId", getString(R.string.app_info_id));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetworkUtil.getInstance().postJson("http://contribution.example:9001/appContribution/getContribution", param, new NetworkUtil.RequestResponse() {
            @Override
            public void success(String data) {
                closeLoading();
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    JSONArray jsonArray = jsonObject.getJSONArray("data");

                    // Expects a non-empty data array. getJSONObject(0) throws on an empty one, the
                    // catch logs it, and the editor stays blank.
                    JSONObject object = jsonArray.getJSONObject(0);

                    title = object.optString("title");
                    content = object.optString("htmlContent").replaceAll("<.*?>", "");

                    if(!TextUtils.isEmpty(content)){
                        wordCountTv.setText("您已输入"+ content.length() + "字");
                    }else{
                        wordCountTv.setText("0");
                    }

                    htmlContent = object.optString("htmlContent");
                    // setKey adds a max-width style to img tags so that loaded images fit the
                    // editor width.
                    htmlContent = setKey(htmlContent);

                    reference = object.optString("reference");

                    //填充内容
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (title != null) {
                                titleEt.setText(title);
                                titleEt.setSelection(title.length());
                                cleanIv.setVisibility(View.VISIBLE);
                            }
                            mEditor.setHtml(htmlContent);
                            // editContent is the undo floor. Once revokeData is exhausted, undo
                            // restores this server HTML.
                            editContent = htmlContent;
                            mEditor.setJustify();
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void error(String error) {
                closeLoading();
            }
        });
    }

    //设置视频展示控制
    public String setVideo(String url, String image) {
        StringBuilder sb = new StringBuilder();
        sb.append(" <video src=");
        sb.append(url);
        sb.append(" width=\"310\" height=\"200\" controls=\"controls\" poster=");
        sb.append(image);
        sb.append(" ></video>");
        return sb.toString();
    }


    //初始化文字颜色面板
    private void initColorPicker() {
        ColorPickerView colorPickerView = findViewById(R.id.cpv_main_color);
        colorPickerView.setOnColorPickerChangeListener(new ColorPickerView.OnColorPickerChangeListener() {
            @Override
            public void onColorChanged(ColorPickerView picker, int color) {
                // The swatch and the editor colour update on every change during a drag, not only
                // when the finger lifts.
                mTextColor.setBackgroundColor(color);
                mEditor.setTextColor(color);
            }

            @Override
            public void onStartTrackingTouch(ColorPickerView picker) {
            }

            @Override
            public void onStopTrackingTouch(ColorPickerView picker) {
            }
        });
    }

    //初始化字号面板
    private void initFontsizeViewPicker() {
        SeekBar fontsizeSeekBar = findViewById(R.id.cpv_main_fontsize);
        fontsizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The size is progress + 1, so progress 0 gives size 1 and progress 3 gives size
                // 4. Only at progress 3 does the button show the plain icon; any other value shows
                // the underscore, or active, icon.
                mEditor.setFontSize(progress + 1);
                mFontsize.setImageResource(R.mipmap.fontsize_);
                if (progress == 3) {
                    mFontsize.setImageResource(R.mipmap.fontsize);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    //初始化菜单
    private void initMenu() {
        mBold = findViewById(R.id.button_bold);
        mFontsize = findViewById(R.id.button_fontsize);
        mTextColor = findViewById(R.id.button_text_color);
        llColorView = findViewById(R.id.ll_main_color);
        llFontsizeView = findViewById(R.id.ll_main_fontsize);
        mImage = findViewById(R.id.button_image);
        mVideo = findViewById(R.id.button_video);
        mListOL = findViewById(R.id.button_list_ol);
        mListUL = findViewById(R.id.button_list_ul);
        mLean = findViewById(R.id.button_underline);
        mItalic = findViewById(R.id.button_italic);
        mAlignLeft = findViewById(R.id.button_align_left);
        mAlignRight = findViewById(R.id.button_align_right);
        mAlignCenter = findViewById(R.id.button_align_center);
        mIndent = findViewById(R.id.button_indent);
        mOutdent = findViewById(R.id.button_outdent);
        mBlockquote = findViewById(R.id.action_blockquote);
        mStrikethrough = findViewById(R.id.action_strikethrough);
        mSuperscript = findViewById(R.id.action_superscript);
        mSubscript = findViewById(R.id.action_subscript);
        revokeIv = findViewById(R.id.button_revoke);
        forwardIv = findViewById(R.id.button_forward);
        alignJustifyIv = findViewById(R.id.button_align_justify);
        saveTv = findViewById(R.id.save_tv);
        contributionTv = findViewById(R.id.contribution_tv);
        // Measures the colour panel once. animateOpen later uses that height as the target for
        // both panels.
        getViewMeasureHeight();
    }

    private void initVideo() {
        videoLayout = findViewById(R.id.layout_video);
        videoView = findViewById(R.id.videoView);
        // Makes the video area visible; it must be called before videoView is used, since it
        // assigns that field.
        videoLayout.setVisibility(View.VISIBLE);
    }


    private void initAudio() {
        audioLayout = findViewById(R.id.audio_layout);
        yuyin = findViewById(R.id.yuyin);
        seekBar2 = findViewById(R.id.seekBar2);
        audioLayout.setVisibility(View.VISIBLE);
        seekBar2.setTextColor(R.color.colorBlack);
        // Creates a player for audioUrl. prepareAsync returns at once, and onPrepared later sets
        // the bar maximum to the duration in ms and the total label. An IOException is only logged
        // and leaves the player unprepared.
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(audioUrl);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            //音频资源准备队列
            mediaPlayer.prepareAsync();
            //设置音频异步准备监听
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    seekBar2.setMax(mediaPlayer.getDuration());
                    seekBar2.setTotal(time(mediaPlayer.getDuration()));
                    //监听音频播放时间
                    seekBar2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                        @Override
                        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                        }

                        @Override
                        public void onStartTrackingTouch(SeekBar seekBar) {
                        }

                        @Override
                        public void onStopTrackingTouch(SeekBar seekBar) {
                            //SeekBar改变时拖动到当前停止位置获取当前播放音频时间
                            mediaPlayer.seekTo(seekBar.getProgress());
                            seekBar2.setValue(time(seekBar.getProgress()));
                        }
                    });
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
        yuyin.setOnClickListener(this);
    }

    /**
     * 测量出所有控件全部展开的高度
     */
    private void getViewMeasureHeight() {
        // UNSPECIFIED in both directions makes the panel report its full natural height even while
        // it is GONE or collapsed.
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        llColorView.measure(widthMeasureSpec, heightMeasureSpec);
        mFoldedViewMeasureHeight = llColorView.getMeasuredHeight();


    }


    private void initClickListener() {
        mBold.setOnClickListener(this);
        mFontsize.setOnClickListener(this);
        mTextColor.setOnClickListener(this);
        mImage.setOnClickListener(this);
        mVideo.setOnClickListener(this);
        mListOL.setOnClickListener(this);
        mListUL.setOnClickListener(this);
        mLean.setOnClickListener(this);
        mItalic.setOnClickListener(this);
        mAlignLeft.setOnClickListener(this);
        mAlignRight.setOnClickListener(this);
        mAlignCenter.setOnClickListener(this);
        mIndent.setOnClickListener(this);
        mOutdent.setOnClickListener(this);
        mBlockquote.setOnClickListener(this);
        mStrikethrough.setOnClickListener(this);
        mSuperscript.setOnClickListener(this);
        mSubscript.setOnClickListener(this);
        revokeIv.setOnClickListener(this);
        forwardIv.setOnClickListener(this);
        alignJustifyIv.setOnClickListener(this);
        saveTv.setOnClickListener(this);
        cleanIv.setOnClickListener(this::onClick);
        contributionTv.setOnClickListener(this::onClick);
    }


    /**
     * Undo snapshots of the editor HTML, newest last.
     */
    private List<String> revokeData = new ArrayList<>();

    private List<String> forwardData = new ArrayList<>();

    /**
     * -1 after typing, meaning the last snapshot equals the current content; 0 after an undo.
     */
    private int revokeTag = -1;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.clean_iv:
                // Clearing the title fires the TextWatcher, which hides this icon and disables
                // save and submit.
                titleEt.setText("");
                break;
            case R.id.save_tv:
                // Same empty-title check as saveManuscript, which repeats it because the dialog
                // path reaches saveManuscript directly.
                if(TextUtils.isEmpty(titleEt.getText().toString())){
                    Toast.makeText(this, "标题不能为空", Toast.LENGTH_LONG).show();
                    return;
                }
                saveManuscript();
                break;
            case R.id.contribution_tv: {
                // Hands the draft to the submit screen, including the "##"-joined image path list.
                // RESULT_OK under releaseCode then closes this editor.
                Intent intent = new Intent(EditActivity.this, ReleaseActivity.class);
                intent.putExtra("articleId", articleId);
                intent.putExtra("title", titleEt.getText().toString());
                intent.putExtra("htmlContent", mEditor.getHtml());
                intent.putExtra("reference", getImgSrc(mEditor.getHtml()));
                intent.putExtra("userId",userId);
                intent.putExtra("pagePath",pagePath);

                startActivityForResult(intent, releaseCode);
                break;
            }
            case R.id.button_bold:

                // The icon shows the state after the click: inactive to active shows bold_. The
                // editor command then toggles bold at the cursor.
                if (isClickBold) {
                    mBold.setImageResource(R.mipmap.bold);
                } else {
                    mBold.setImageResource(R.mipmap.bold_);
                }
                isClickBold = !isClickBold;
                mEditor.setBold();
                break;
            case R.id.button_revoke:
                // Trace with snapshots [A,B,C] and C on screen. The first undo, with tag -1, drops
                // C, shows B and leaves [A]. The next shows A and leaves []. After that, the view
                // is set to "" for a new draft or to editContent for a fetched one.
                if (revokeTag == -1) {
                    if (revokeData != null && revokeData.size() > 1) {
                        revokeData.remove(revokeData.size() - 1);
                    }
                }
                if (revokeData != null && revokeData.size() > 0) {
                    mEditor.setHtml(revokeData.get(revokeData.size() - 1));
                    revokeData.remove(revokeData.size() - 1);
                } else {
                    if (TextUtils.isEmpty(articleId)) {
                        mEditor.setHtml("");
                    } else {
                        mEditor.setHtml(editContent);
                    }

                }
                revokeTag = 0;
                //保持焦点
                mEditor.focusEditor();
                // Recomputes the word count for the restored HTML, the same way the text listener
                // does.
                if (mEditor.getHtml() != null && mEditor.getHtml().replaceAll("<.*?>", "").length() > 0) {
                    wordCountTv.setText("您已输入" + mEditor.getHtml().replaceAll("<.*?>", "").length() + "字");
                } else {
                    wordCountTv.setText("0");
                }

                break;
            case R.id.button_forward:

                break;
            case R.id.button_text_color:
                // Ignores the click while a panel animation runs; the flag is set before the
                // animation starts.
                if (isAnimating) {
                    return;
                }
                isAnimating = true;
                if (llColorView.getVisibility() == View.GONE) {
                    animateOpen(llColorView);
                } else {
                    animateClose(llColorView);
                }
                break;
            case R.id.button_fontsize:
                if (isAnimating) {
                    return;
                }
                isAnimating = true;
                if (llFontsizeView.getVisibility() == View.GONE) {
                    animateOpen(llFontsizeView);
                } else {
                    animateClose(llFontsizeView);
                }
                break;
            case R.id.button_image:

                // Only the body can take media; focus reflects the editor's focus listener.
                if(!focus){
                    Toast.makeText(this, "标题无法插入图片", Toast.LENGTH_LONG).show();
                    return;
                }

                // When write permission is missing, only the request is made with code 1; the
                // picker opens on a later tap once permission is granted.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    androidx.core.app.ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                } else {
                    Intent intent = new Intent(EditActivity.this, PictureSelectActivity.class);
                    intent.putExtra("number", 1);
                    // type 2 with selectType 1 asks for one image; the path comes back in
                    // onActivityResult under imgRCode.
                    intent.putExtra("type", 2);//2图片  4：视频
                    intent.putExtra("selectType",1);
                    startActivityForResult(intent, imgRCode);
                }
                break;
            case R.id.button_video:
                if(!focus){
                    Toast.makeText(this, "标题无法插入视频", Toast.LENGTH_LONG).show();
                    return;
                }

                if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    androidx.core.app.ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                } else {
                    Intent intent = new Intent(EditActivity.this, PictureSelectActivity.class);
                    intent.putExtra("number", 1);
                    intent.putExtra("type", 4);//2图片  4：视频
                    intent.putExtra("selectType",2);
                    startActivityForResult(intent, videoRCode);
                }
                break;
            case R.id.button_list_ol:

                // Ordered and bullet list icons are mutually exclusive. Switching one on clears
                // the other's flag and shows the other's plain icon.
                if (isListOl) {
                    mListOL.setImageResource(R.mipmap.list_ol);
                } else {
                    isListUL = false;
                    mListOL.setImageResource(R.mipmap.list_ol_);
                    mListUL.setImageResource(R.mipmap.list_ul);
                }
                isListOl = !isListOl;
                mEditor.setNumbers();
                break;
            case R.id.button_align_justify:

                mEditor.setJustify();

                break;
            case R.id.button_list_ul:

                // Mirrors the ordered-list case: turning bullets on clears isListOl and resets its
                // icon.
                if (isListUL) {
                    isListUL = true;
                    mListUL.setImageResource(R.mipmap.list_ul);
                } else {
                    isListOl = false;
                    mListUL.setImageResource(R.mipmap.list_ul_);
                    mListOL.setImageResource(R.mipmap.list_ol);
                }

                isListUL = !isListUL;
                mEditor.setBullets();
                break;
            case R.id.button_underline:

                if (isTextLean) {
                    mLean.setImageResource(R.mipmap.underline);
                } else {
                    mLean.setImageResource(R.mipmap.underline_);
                }
                isTextLean = !isTextLean;
                mEditor.setUnderline();
                break;
            case R.id.button_italic:

                if (isItalic) {
                    mItalic.setImageResource(R.mipmap.lean);
                } else {
                    mItalic.setImageResource(R.mipmap.lean_);
                }
                isItalic = !isItalic;
                mEditor.setItalic();

                break;
            case R.id.button_align_left:

                // No line sets isAlignLeft to true from false, so every press takes the second
                // branch. It shows left as active and center and right as inactive before applying
                // left alignment.
                if (isAlignLeft) {
                    isAlignLeft = true;
                    mAlignLeft.setImageResource(R.mipmap.align_left);
                } else {
                    isAlignCenter = false;
                    isAlignRight = false;
                    mAlignLeft.setImageResource(R.mipmap.align_left_);
                    mAlignCenter.setImageResource(R.mipmap.align_center);
                    mAlignRight.setImageResource(R.mipmap.align_right);
                }
                mEditor.setAlignLeft();

                break;
            case R.id.button_align_right:

                // Same pattern as left: every press shows right as active and resets the other two
                // alignment icons.
                if (isAlignRight) {
                    mAlignRight.setImageResource(R.mipmap.align_right);
                    isAlignRight = true;
                } else {
                    isAlignLeft = false;
                    isAlignCenter = false;
                    mAlignLeft.setImageResource(R.mipmap.align_left);
                    mAlignCenter.setImageResource(R.mipmap.align_center);
                    mAlignRight.setImageResource(R.mipmap.align_right_);
                }
                mEditor.setAlignRight();

                break;
            case R.id.button_align_center:

                // Same pattern: every press shows center as active and resets left and right.
                if (isAlignCenter) {
                    isAlignCenter = true;
                    mAlignCenter.setImageResource(R.mipmap.align_center);
                } else {
                    isAlignLeft = false;
                    isAlignRight = false;
                    mAlignLeft.setImageResource(R.mipmap.align_left);
                    mAlignCenter.setImageResource(R.mipmap.align_center_);
                    mAlignRight.setImageResource(R.mipmap.align_right);
                }
                mEditor.setAlignCenter();

                break;
            case R.id.button_indent:

                // isIndent is only assigned true inside its own true branch, so every press shows
                // indent as active and outdent as inactive.
                if (isIndent) {
                    mIndent.setImageResource(R.mipmap.indent);
                    isIndent = true;
                } else {
                    isOutdent = false;
                    mIndent.setImageResource(R.mipmap.indent_);
                    mOutdent.setImageResource(R.mipmap.outdent);
                }
                mEditor.setIndent();

                break;
            case R.id.button_outdent:

                // Same pattern as indent, with the two buttons swapped.
                if (isOutdent) {
                    isOutdent = true;
                    mOutdent.setImageResource(R.mipmap.outdent);
                } else {
                    isIndent = false;
                    mOutdent.setImageResource(R.mipmap.outdent_);
                    mIndent.setImageResource(R.mipmap.indent);
                }
                mEditor.setOutdent();

                break;
            case R.id.action_blockquote:

                // Plain toggles from here on: the icon follows the flag and the editor command
                // toggles the style at the cursor.
                if (isBlockquote) {
                    mBlockquote.setImageResource(R.mipmap.blockquote);
                } else {
                    mBlockquote.setImageResource(R.mipmap.blockquote_);
                }
                isBlockquote = !isBlockquote;
                mEditor.setBlockquote();

                break;
            case R.id.action_strikethrough:


                if (isStrikethrough) {
                    mStrikethrough.setImageResource(R.mipmap.strikethrough);
                } else {
                    mStrikethrough.setImageResource(R.mipmap.strikethrough_);
                }
                isStrikethrough = !isStrikethrough;
                mEditor.setStrikeThrough();

                break;
            case R.id.action_superscript:

                if (isSuperscript) {
                    mSuperscript.setImageResource(R.mipmap.superscript);
                } else {
                    mSuperscript.setImageResource(R.mipmap.superscript_);
                }
                isSuperscript = !isSuperscript;
                mEditor.setSuperscript();

                break;
            case R.id.action_subscript:

                if (isSubscript) {
                    mSubscript.setImageResource(R.mipmap.subscript);
                } else {
                    mSubscript.setImageResource(R.mipmap.subscript_);
                }
                isSubscript = !isSubscript;
                mEditor.setSubscript();

                break;
            case R.id.img_finish:
                // Routes the close button through onBackPressed so the unsaved-content dialog
                // applies to it as well.
                onBackPressed();
                break;
            default:
                break;
        }
    }



    /**
     * Formats ms as minutes:seconds through a Calendar in the default time zone. For example,
     * 65000 gives 01:05 when the offset is whole hours. Minutes wrap at 60, so 3,600,000 ms shows
     * 00:00.
     */
    protected String time(long millionSeconds) {
        //用于把毫秒类型转换为数字类型进行显示
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("mm:ss");
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millionSeconds);
        return simpleDateFormat.format(calendar.getTime());
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void animateOpen(LinearLayout view) {
        // Collapses the sibling panel instantly, without animation, before this one opens.
        if (view == llColorView) {
            llFontsizeView.setVisibility(View.GONE);
        } else if (view == llFontsizeView) {
            llColorView.setVisibility(View.GONE);
        }
        view.setVisibility(View.VISIBLE);
        // Grows the height from 0 to the measured colour panel height. The layout height keeps
        // that fixed pixel value afterwards.
        ValueAnimator animator = createDropAnimator(view, 0, mFoldedViewMeasureHeight);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                isAnimating = false;
            }
        });
        animator.start();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void animateClose(final LinearLayout view) {
        // Shrinks from the current laid-out height to 0 and only then sets GONE, so the next click
        // sees GONE and opens it again.
        int origHeight = view.getHeight();
        ValueAnimator animator = createDropAnimator(view, origHeight, 0);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(View.GONE);
                isAnimating = false;
            }
        });
        animator.start();
    }

    @Override
    public void onBackPressed() {
        // Leaves directly only when both the title and the editor contents are empty; otherwise it
        // asks whether to save.
        if (TextUtils.isEmpty(titleEt.getText().toString()) && TextUtils.isEmpty(mEditor.getContents())) {
            super.onBackPressed();
        } else {
            dialog.show();
        }
    }

    protected static final FrameLayout.LayoutParams COVER_SCREEN_PARAMS = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    private View customView;
    private FrameLayout fullscreenContainer;
    private WebChromeClient.CustomViewCallback customViewCallback;

    /**
     * Full natural height of the colour panel, from getViewMeasureHeight; it is the open target
     * for both panels.
     */
    private int mFoldedViewMeasureHeight;
    /**
     * A null or empty value means a new draft: saving creates one and undo falls back to "".
     */
    String articleId;

    /**
     * Request codes told apart in onActivityResult.
     */
    private final int releaseCode = 1000;
    private final int imgRCode = 1001;
    private final int videoRCode = 1002;

    private String sCallBack = null;
    /**
     * Undo floor; it stays "" unless a draft was fetched.
     */
    private String editContent = "";
    //保存草稿
    private void saveManuscript() {
        if (TextUtils.isEmpty(titleEt.getText())) {
            Toast.makeText(this, "标题不能为空", Toast.LENGTH_LONG).show();
            return;
        }
        // A title of 100 characters passes and one of 101 is rejected. The check comes before
        // loading() so no indicator is left open.
        if(titleEt.getText().toString().length() > 100){
            Toast.makeText(this, "标题不能超过100个字符", Toast.LENGTH_LONG).show();
            return;
        }
        if (mEditor.getContents() == null || mEditor.getContents().equals("")) {
            Toast.makeText(EditActivity.this, "内容不能为空", Toast.LENGTH_LONG).show();
            return;
        }
        loading();
        //参数
        JSONObject param = new JSONObject();
        String url = null;
        try {
            // No articleId creates a draft. Otherwise the update endpoint gets the same body plus
            // id.
            if (TextUtils.isEmpty(articleId)) {
                url = "http://contribution.example:9001/appContribution/createContribution";
            } else {
                url = "http://contribution.example:9001/appContribution/updateContribution";
                param.put("id", articleId);
            }
            param.put("title", titleEt.getText().toString());
            param.put("htmlContent", mEditor.getHtml());
            // Image paths joined with "##" by getImgSrc, with any part up to "/stream/stories/"
            // removed.
            param.put("reference", getImgSrc(mEditor.getHtml()));
            // Both status fields are sent as the string "0" for a draft save.
            param.put("status", "0");
            param.put("commitStatus", "0");
            param.put("appInfoId", getString(R.string.app_info_id));
            param.put("userId",userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetworkUtil.getInstance().postJson(url, param, new NetworkUtil.RequestResponse() {
            @Override
            public void success(String data) {
                closeLoading();
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // getString returns "0" whether the server sends errorCode as the number 0 or
                    // the string "0".
                    if (jsonObject.getString("errorCode").equals("0")) {
                        toast("保存草稿成功");
                        //刷新页面
                        referenceWeb();
                        finish();
                    } else {
                        toast("保存稿件失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    toast("保存稿件失败");
                }
            }

            @Override
            public void error(String error) {
                closeLoading();
                toast("保存稿件失败");
            }
        });
    }

    //控制动画
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private ValueAnimator createDropAnimator(final View view, int start, int end) {
        // Writes the animated value into the view's layout height on every frame. The view must
        // already have layout params.
        ValueAnimator animator = ValueAnimator.ofInt(start, end);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                layoutParams.height = value;
                view.setLayoutParams(layoutParams);
            }
        });
        return animator;
    }


    //接收相册返回的结果
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled; a cancelled picker or release screen leaves the editor
        // unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case releaseCode:
                    finish();
                    break;
                case imgRCode:
                    if (data != null) {
                        String imgPath = data.getStringExtra("imgPath");
                        // The returned imgPath is inserted as it is, with the same fixed second
                        // argument used in the handler.
                        mEditor.insertImage(imgPath, "dachshund");
                    }
                    break;

                case videoRCode:
                    JSONObject jsonObject = null;
                    try {
                        // videoInfo must be JSON whose data array holds at least two strings, the
                        // file path and then the thumbnail. A shorter array inserts nothing and
                        // shows no message.
                        jsonObject = new JSONObject(data.getStringExtra("videoInfo"));
                        if(jsonObject.getInt("errorCode") == 0){
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            if(jsonArray != null && jsonArray.length() > 1){
                                String filePath = jsonArray.getString(0);
                                String thumbnail = jsonArray.getString(1);

                                mEditor.insertVedio(filePath,thumbnail);

                            }
                        } else{
                            toast(getResources().getString(R.string.common_error_and_retry_after));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    break;

                default:
                    break;

            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Any new intent delivered to this activity closes it.
        super.onNewIntent(intent);
        intent.getStringExtra("from");
        finish();

    }

    //截取富文本编辑器中的图片地址
    public String getImgSrc(String htmlStr) {
        // Joins the src of each img tag with "##" and cuts everything up to and including the
        // first "/stream/stories/". For example, ["x/stream/stories/a.jpg", "b.png"] gives
        // "a.jpg##b.png", and HTML with no images gives "".
        List<String> pics = imgs(htmlStr);
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < pics.size(); i++) {
            if (i != pics.size() - 1) {
                if (pics.get(i).contains("/stream/stories/")) {
                    String str1 = pics.get(i).substring(0, pics.get(i).indexOf("/stream/stories/"));
                    // 16 is the length of "/stream/stories/", so str2 starts right after the first
                    // occurrence of that marker.
                    String str2 = pics.get(i).substring(str1.length() + 16, pics.get(i).length());
                    sb.append(str2).append("##");
                } else {
                    sb.append(pics.get(i)).append("##");
                }
            } else {
                if (pics.get(i).contains("/stream/stories/")) {
                    String str1 = pics.get(i).substring(0, pics.get(i).indexOf("/stream/stories/"));
                    String str2 = pics.get(i).substring(str1.length() + 16, pics.get(i).length());
                    sb.append(str2);
                } else {
                    sb.append(pics.get(i));
                }
            }
        }
        return sb.toString();
    }

    public static List<String> imgs(String content) {
        List<String> urlList = new ArrayList<>();
        // Finds each img or IMG tag, then takes the src value from inside it. Only quoted values
        // count: '<img src="a.png"/>' yields "a.png", while an unquoted src adds nothing.
        Pattern p = Pattern.compile("<(img|IMG)(.*?)(>|></img>|/>)");
        Matcher matcher = p.matcher(content);
        boolean hasPic = matcher.find();
        if (hasPic) {
            while (hasPic) {
                String group = matcher.group(2);
                Pattern srcText = Pattern.compile("(src|SRC)=(\"|')(.*?)(\"|')");
                Matcher matcher2 = srcText.matcher(group);
                if (matcher2.find()) {
                    try {
                        urlList.add(matcher2.group(3));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                hasPic = matcher.find();
            }
        }
        return urlList;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Same release rule as onDestroy: only a playing player is stopped, released and set to
        // null, which also ends the runnable2 loop.
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }
        // Closes the loading indicator so that it does not remain after the page is paused
        // mid-request.
        closeLoading();
    }

    /**
     * Returns the matcher before any search; callers must call find() before reading group 1.
     */
    private Matcher getSrcMatcher(String str) {
        // 定义图片Src提取正则
        Pattern p_src;
        // 定义匹配的matcher
        Matcher m_src;
        // 提取图片Src的正则表达式
        String regex_src = "<img.*\\s*src\\s*=\\s*\"?(.*?)\"\\s*/>";
        p_src = Pattern.compile(regex_src, Pattern.CASE_INSENSITIVE);
        m_src = p_src.matcher(str);
        return m_src;
    }

    /**
     * Returns the first match's group 1 or null. Because ".*" after <img is greedy, a line such as
     * '<img src="a"/><img src="b"/>' yields "b", the last src on that line.
     */
    private String getSrc(String str) {
        // 定义图片Src提取正则
        Pattern p_src;
        // 定义匹配的matcher
        Matcher m_src;
        // 提取图片Src的正则表达式
        String regex_src = "<img.*\\s*src\\s*=\\s*\"?(.*?)\"\\s*/>";//将<img后面的地址提取
        p_src = Pattern.compile(regex_src, Pattern.CASE_INSENSITIVE);
        m_src = p_src.matcher(str);
        String srcUrl = null;
        if (m_src.find()) {
            srcUrl = m_src.group(1);
        }
        return srcUrl;
    }

    private String setKey(String str) {

        // Adds a marker and a line break after each "/>", tests for an img tag with " src", and
        // removes the same marker text at the end. The visible change is therefore the style added
        // to img tags.
        String newStr = str.replaceAll("/>", "/>" + "..." + "\n");//添加换行
        String regex_src = "<img.*\\s* src\\s*=\\s*\"?(.*?)\".*\\s*/>";
        Pattern p_src = Pattern.compile(regex_src, Pattern.CASE_INSENSITIVE);
        Matcher m_src = p_src.matcher(newStr);
        if (m_src.find()) {
            // String.replace rewrites every "<img", so one matching tag is enough to style all
            // images in the HTML.
            newStr = newStr.replace("<img", "<img" + " style = \"max-width:100%; object-fit:contain;\"");//将<img换为帶有style样式的地址 css样式
        }
        return newStr.replaceAll("/>" + "..." + "\n", "/>");
    }

    // 选择照片
    public void initPictureSelector(int iRequest, int chooseMode, boolean isHide, int maxSecond) {

        // Opens a single-item gallery of chooseMode with cropping, compression at quality 50 and
        // portrait orientation. The result returns to onActivityResult under iRequest; maxSecond
        // limits video length.
        PictureSelector.create(this)
                .openGallery(chooseMode)
                .theme(R.style.picture_white_style)
                .isWeChatStyle(false)
                .isCamera(false)//是否显示相机
                .maxSelectNum(1)//最大选取图片
                .minSelectNum(1)//最小选取图片
                .imageSpanCount(4)
                .videoMaxSecond(maxSecond)
                .videoMinSecond(1)
                .loadImageEngine(GlideEngine.createGlideEngine())
                .previewImage(true)//是否全屏预览图
                .isEnablePreviewAudio(false) // 是否可播放音频
                .isGif(false)
                .enableCrop(true)//切图
                .freeStyleCropEnabled(true)
                .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .isOriginalImageControl(false)
                .compress(true)
                .cutOutQuality(50)
                .scaleEnabled(true)
                .circleDimmedLayer(false)
                .hideBottomControls(isHide)
                .forResult(iRequest);
    }

    /**
     * Sets the window alpha, where 1.0f is fully opaque and lower values make the window more
     * transparent, and enables the dim-behind flag.
     */
    private void darkenBackground(Float bgcolor) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgcolor;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);
    }

    //清除编辑器信息
    public void clearSouce() {
        // Resets the title and the body. Clearing the title also fires the TextWatcher, which
        // hides the clean icon and disables save and submit.
        titleEt.setText("");
        mEditor.setHtml("");

        htmlContent = "";
        reference = "";
        content = "";
    }


    public void referenceWeb() {
        // With a pagePath set, runs dropdown() in the first webview whose full URL contains it and
        // stops. Otherwise it uses the entry activity's webview when both it and its context
        // exist.
        if(!TextUtils.isEmpty(pagePath)){

            ArrayList<IWebview> list = SDK.obtainAllIWebview();

           for(IWebview v : list){
               if(v.obtainFullUrl().contains(pagePath)){
                    //刷新页面
                   v.executeScript("javascript:dropdown()");
                   return;
               }
            }

        }else{
            if(MyPandoraEntryActivity.context != null){
                if(MyPandoraEntryActivity.context.getWebView() != null){
                    MyPandoraEntryActivity.context.getWebView().evaluateJavascript("dropdown()",null);
                }
            }
        }
    }}
