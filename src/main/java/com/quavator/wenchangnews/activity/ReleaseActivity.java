/*
 * Collects a contributor's name, mobile number and optional address for a manuscript and submits
 * it; the title, HTML content, reference, article id, user and page path arrive as intent extras.
 * saveManuscript posts the form and the extras as JSON, choosing the create or update request by
 * whether an article id came in. On success it hides the form, shows the success layout and runs
 * referenceWeb, which calls dropdown() in the web page tied to pagePath. onViewClicked routes the
 * back, home, again and submit controls. Back finishes with RESULT_OK only after a successful
 * save, while home and again always do.
 */
package com.quavator.wenchangnews.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quavator.wenchangnews.R;
import com.quavator.wenchangnews.util.NetworkUtil;

import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.feature.internal.sdk.SDK;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class ReleaseActivity extends BaseActivity {


    TextView nameTips;
    EditText nameEt;
    TextView mobileTips;
    EditText mobileEt;
    TextView addressTips;
    EditText addressEt;
    TextView releaseTv;
    ImageView ivBack;
    TextView home;
    TextView againTv;
    LinearLayout releaseLayout;
    LinearLayout releaseSuccessLayout;
    RelativeLayout linearLayout;

    private String articleId;
    private String title;
    private String htmlContent;
    private String reference;
    private String userId;
    private String pagePath;

    @Override
    protected int initLayout() {
        return R.layout.activity_release;
    }

    @Override
    public void initData() {
        // An extra missing from the intent stays null, and a null or empty articleId later marks a
        // new manuscript.
        Intent intent = getIntent();
        articleId = intent.getStringExtra("articleId");
        title = intent.getStringExtra("title");
        htmlContent = intent.getStringExtra("htmlContent");
        reference = intent.getStringExtra("reference");
        userId = intent.getStringExtra("userId");
        pagePath = intent.getStringExtra("pagePath");
    }

    @Override
    public void initView() {
        // Submit is enabled only when both name and mobile are non-empty. Each watcher checks its
        // own new text plus the other field's current text. For example, with the name "A"
        // entered, typing the first digit of the mobile number enables submit and deleting it
        // disables it again. The address is never checked.
        mobileEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s) || TextUtils.isEmpty(nameEt.getText())) {
                    releaseTv.setEnabled(false);
                } else {
                    releaseTv.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        nameEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s) || TextUtils.isEmpty(mobileEt.getText())) {
                    releaseTv.setEnabled(false);
                } else {
                    releaseTv.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onClick(View v) {

    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                // Back reports success and refreshes the page only when the success layout has
                // replaced the form. Leaving before saving finishes without setting a result.
                if (releaseLayout.getVisibility() == View.GONE &&
                        releaseSuccessLayout.getVisibility() == View.VISIBLE) {
                    referenceWeb();
                    setResult(RESULT_OK);
                }
                finish();
                break;
            case R.id.home:
                referenceWeb();
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.again_tv:
                // Starts a fresh manuscript: the empty articleId makes the next save a create,
                // while userId and pagePath carry over so the refresh still targets the same page.
                Intent mIntent = new Intent(this, EditActivity.class);
                JSONObject data = new JSONObject();
                try {
                    data.put("articleId", "");
                    data.put("userId", userId);
                    data.put("pagePath", pagePath);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                mIntent.putExtra("data", data.toString());
                startActivity(mIntent);
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.release_tv:
                saveManuscript();
                break;
        }
    }

    /**
     * These checks repeat the button's enable rule with a toast, so a submission with a blank name
     * or number stops here.
     */
    private void saveManuscript() {
        if (TextUtils.isEmpty(nameEt.getText())) {
            toast("请输入名字");
            return;
        } else if (TextUtils.isEmpty(mobileEt.getText())) {
            toast("请输入手机号码");
            return;
        }

        // closeLoading runs in both callbacks, so the indicator clears whatever the outcome.
        loading();

        JSONObject param = new JSONObject();
        String articleUrl = null;
        try {
            // A present articleId selects the update request and is added as id. Otherwise the
            // create request is sent without an id.
            if (TextUtils.isEmpty(articleId)) {
                articleUrl = "http://api.news.example:9001/appContribution/createContribution";
            } else {
                articleUrl = "http://api.news.example:9001/appContribution/updateContribution";
                param.put("id", articleId);
            }
            param.put("title", title);
            param.put("htmlContent", htmlContent);
            param.put("reference", reference);
            param.put("coverType", "0");
            param.put("status", "0");
            param.put("commitStatus", "1");
            param.put("appInfoId", getString(R.string.app_info_id));
            param.put("contactPerson", nameEt.getText().toString());
            param.put("contactMobile", mobileEt.getText().toString());
            param.put("contactAddress", addressEt.getText().toString());

            param.put("userId", userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        NetworkUtil.getInstance().postJson(articleUrl, param, new NetworkUtil.RequestResponse() {
            @Override
            public void success(String data) {
                Log.d("helper", "save success= " + data);
                closeLoading();
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    String errorCode = jsonObject.getString("errorCode");
                    // Success requires errorCode to read exactly "0". Any other code, or a body
                    // without errorCode, shows the failure toast and keeps the form visible.
                    if (errorCode.equals("0")) {
                        releaseLayout.setVisibility(View.GONE);
                        releaseSuccessLayout.setVisibility(View.VISIBLE);
                        referenceWeb();
                    } else {
                        Toast.makeText(ReleaseActivity.this, "保存稿件失败", Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(ReleaseActivity.this, "保存稿件失败", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void error(String errorMessage) {
                Log.d("helper", "save failure= " + errorMessage);
                closeLoading();
                Toast.makeText(ReleaseActivity.this, "保存稿件失败", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * With a pagePath, runs dropdown() in the first open web view whose full URL contains it and
     * then stops; if none matches, nothing runs. Without a pagePath, it falls back to the web view
     * of MyPandoraEntryActivity.context when that exists.
     */
    public void referenceWeb() {
        if (!TextUtils.isEmpty(pagePath)) {
            ArrayList<IWebview> allIWebview = SDK.obtainAllIWebview();
            Iterator<IWebview> iterator = allIWebview.iterator();
            while (iterator.hasNext()) {
                IWebview iWebview = iterator.next();
                String fullUrl = iWebview.obtainFullUrl();
                if (fullUrl.contains(pagePath)) {
                    iWebview.executeScript("javascript:" + "dropdown()");
                    break;
                }
            }

        } else {
            // 刷新web页面
            if (MyPandoraEntryActivity.context != null && MyPandoraEntryActivity.context.getWebView() != null) {
                MyPandoraEntryActivity.context.getWebView().evaluateJavascript("dropdown()", null);
            }
        }
    }

}
