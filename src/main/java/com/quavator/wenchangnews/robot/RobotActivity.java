/*
 * A question-and-answer chat screen. Each question typed and sent is added to the list as a
 * question row and posted as JSON to MyUrl.robotQ. The reply is parsed with Gson into NewsAnswer
 * and added as an answer row. list is the single data list shared with RecyclerViewAdapter, which
 * also receives the handler. A message with what 1000 and a question string in obj asks that
 * question again through the same path.
 */
package com.quavator.wenchangnews.robot;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.quavator.wenchangnews.R;
import com.quavator.wenchangnews.robot.adapter.RecyclerViewAdapter;
import com.quavator.wenchangnews.robot.bean.NewsAnswer;
import com.quavator.wenchangnews.robot.bean.RecycleBean;
import com.quavator.wenchangnews.util.MyUrl;
import com.quavator.wenchangnews.util.NetworkUtil;
import com.quavator.wenchangnews.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 智能问答：输入问题发送，问题与回答依次显示；“重新发送”经 handler 消息 1000 再问一次
 */
public class RobotActivity extends Activity implements View.OnClickListener {
    RecyclerView recyclerView;
    EditText questionEt;
    TextView sendTv;
    ImageView backIv;

    /**
     * This list is owned here and only show appends to it; the adapter receives the same list
     * object.
     */
    private final List<RecycleBean> list = new ArrayList<>();
    private RecyclerViewAdapter adapter;

    /**
     * The handler is bound to the main looper, so ask, and the view changes it makes, run on the
     * UI thread whoever posts the message.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1000) {
                // obj is cast to String, so any message 1000 must carry the question text in obj.
                ask((String) msg.obj);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_robot);
        getActionBar().hide();
        recyclerView = findViewById(R.id.recycler_view);
        questionEt = findViewById(R.id.question_et);
        sendTv = findViewById(R.id.send_tv);
        backIv = findViewById(R.id.back_iv);

        // The adapter receives the same list and the handler, so a re-send request from a row
        // arrives back here as message 1000.
        adapter = new RecyclerViewAdapter(this, list, null, handler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        sendTv.setOnClickListener(this);
        backIv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Every click other than back is treated as a send.
        if (v == backIv) {
            finish();
            return;
        }
        // The question is trimmed, so blank or whitespace-only input shows a toast and sends
        // nothing.
        String question = questionEt.getText().toString().trim();
        if (TextUtils.isEmpty(question)) {
            ToastUtil.show(this, "请输入您的问题");
            return;
        }
        questionEt.setText("");
        ask(question);
    }

    /** 显示问题并提交，回答到后加在其后 */
    private void ask(String question) {
        // The question row appears before the request is made, so it stays even if the request
        // fails. A failure only shows a toast and adds no answer row.
        show(new RecycleBean(question));
        JSONObject json = new JSONObject();
        try {
            json.put("question", question);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetworkUtil.getInstance().postJson(MyUrl.robotQ, json, new NetworkUtil.RequestResponse() {
            @Override
            public void success(String data) {
                // Each answer is appended after whatever rows exist when it arrives, so answers to
                // two quick questions appear in the order the replies come back.
                show(new RecycleBean(new Gson().fromJson(data, NewsAnswer.class)));
            }

            @Override
            public void error(String error) {
                ToastUtil.show(RobotActivity.this, getString(R.string.common_error_and_retry_after));
            }
        });
    }

    private void show(RecycleBean bean) {
        list.add(bean);
        // The whole list is passed each time. The scroll target is the last index; for example,
        // with 3 rows it scrolls to position 2.
        adapter.addData(list);
        recyclerView.scrollToPosition(list.size() - 1);
    }
}
