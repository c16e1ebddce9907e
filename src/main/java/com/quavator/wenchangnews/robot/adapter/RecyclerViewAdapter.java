/*
 * Drives the robot chat RecyclerView from a list of RecycleBean, using the same row layout as
 * MyAdapter plus a tip line and a speak button. Question rows of type 1 have a retry control that
 * posts the question to the owner's Handler as message 1000. Answer rows show either plain text
 * or, for match type 4, a nested NewsAdapter list whose rows open their URL. The speak button
 * calls startHeCheng, which lazily creates one SpeechSynthesizer, applies cloud voice parameters,
 * reads the answer aloud and shows a toast with the error code on failure.
 */
package com.quavator.wenchangnews.robot.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;
import com.quavator.wenchangnews.R;
import com.quavator.wenchangnews.robot.MyView.MyListview;
import com.quavator.wenchangnews.robot.OnRecyclerviewItemClickListener;
import com.quavator.wenchangnews.robot.bean.NewsAnswer;
import com.quavator.wenchangnews.robot.bean.RecycleBean;

import java.util.List;

public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.ViewHolder >implements View.OnClickListener{

    private Context context;
    private List<RecycleBean> mData;
    /**
     * Position of the last question row whose retry control was tapped, and -1 before any tap.
     */
    public int clickTag = -1;
    /**
     * Receives the retry messages built in onBindViewHolder.
     */
    public Handler handler;
    /**
     * Created on the first speak request and reused afterwards, so all answers share one
     * synthesizer.
     */
    public SpeechSynthesizer mTts = null;
    private SynthesizerListener mSynListener;

    /**
     * 初始化
     * @param context
     * @param mData
     * @param listener
     * @param handler
     */
    public RecyclerViewAdapter(Context context, List<RecycleBean> mData, OnRecyclerviewItemClickListener listener, Handler handler) {
        this.context = context;
        this.mData = mData;
        this.handler = handler;
        //合成监听器
        mSynListener = new SynthesizerListener() {
            //会话结束回调接口，没有错误时，error为null
            public void onCompleted(SpeechError error) { }
            //缓冲进度回调
            //percent为缓冲进度0~100，beginPos为缓冲音频在文本中开始位置，endPos表示缓冲音频在文本中结束位置，info为附加信息。
            public void onBufferProgress(int percent, int beginPos, int endPos, String info) {}
            //开始播放
            public void onSpeakBegin() {}
            //暂停播放
            public void onSpeakPaused() {}
            //播放进度回调
            //percent为播放进度0~100,beginPos为播放音频在文本中开始位置，endPos表示播放音频在文本中结束位置.
            public void onSpeakProgress(int percent, int beginPos, int endPos) {}
            //恢复播放回调接口
            public void onSpeakResumed() {}
            //会话事件回调接口
            public void onEvent(int arg0, int arg1, int arg2, Bundle arg3) {}
        };

    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Replaces the list reference instead of appending, then rebinds every row; the adapter keeps
     * the caller's list itself.
     */
    public void addData(List<RecycleBean> data){
        this.mData = data;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent , int viewType) {
        //创建ViewHolder
        View view =  LayoutInflater.from(parent.getContext()).inflate(R.layout.item, parent,false);
        // Every row's root view reports clicks to this adapter's onClick.
        view.setOnClickListener(this);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder , final int position) {
        //数据显示
        final RecycleBean bean = mData.get(position);
        // The question and answer halves, and within answers the text and news views, are set on
        // every bind because holders are recycled across both kinds of bean.
        if(bean.getType() == 1){
            viewHolder.answerLayout.setVisibility(View.GONE);
            viewHolder.questionLayout.setVisibility(View.VISIBLE);
            viewHolder.questionTv.setText(bean.getQuestion());
            viewHolder.clickEditTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Stores the position captured when this row was bound, not the holder's
                    // current adapter position.
                    clickTag = position;
                    //重新发送
                    if(bean.getQuestion() != null){
                        Message message = Message.obtain();
                        message.what = 1000;
                        message.obj = bean.getQuestion();
                        handler.sendMessage(message);
                    }
                }
            });
        }else{
            viewHolder.answerLayout.setVisibility(View.VISIBLE);
            viewHolder.questionLayout.setVisibility(View.GONE);
            viewHolder.answerTipsTv.setText("亲,为您找到的内容有:");
            if(bean.getMatchType() == 4){
                // News answers get no speak button, because only the plain-text branch wires one
                // up.
                viewHolder.playAnswerIv.setVisibility(View.GONE);
                viewHolder.answerTv.setVisibility(View.GONE);
                viewHolder.newsAnswerLv.setVisibility(View.VISIBLE);

                viewHolder.newsAnswerLv.setAdapter(new NewsAdapter(bean.getNewsList(),context));
                viewHolder.newsAnswerLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView<?> parent,View view,int p,long id){
                        //新闻列表，跳转到对应新闻
                        Intent intent = new Intent();
                        // p indexes the bean's news list, which is the same list the nested
                        // NewsAdapter displays.
                        intent.setData(Uri.parse(bean.getNewsList().get(p).getUrl()));
                        intent.setAction(Intent.ACTION_VIEW);
                        context.startActivity(intent);
                    }
                });

            }else{
                viewHolder.playAnswerIv.setVisibility(View.VISIBLE);
                viewHolder.answerTv.setVisibility(View.VISIBLE);
                viewHolder.newsAnswerLv.setVisibility(View.GONE);
                viewHolder.answerTv.setText(bean.getAnswer());

                // The listener is replaced on each bind, so a recycled button always speaks the
                // answer of its current bean.
                viewHolder.playAnswerIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startHeCheng(bean.getAnswer());
                    }
                });

            }
        }
        viewHolder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        //数据集的大小
        return mData.size();
    }

    /**
     * Views are found once per inflated row; answerTipsTv and playAnswerIv are looked up only
     * here, not in MyAdapter's holder.
     */
    class ViewHolder extends RecyclerView.ViewHolder{
        TextView questionTv;
        LinearLayout questionLayout;
        TextView clickEditTv;
        TextView answerTv;
        MyListview newsAnswerLv;
        RelativeLayout answerLayout;
        TextView answerTipsTv;
        ImageView playAnswerIv;
        TextView clickEdit;

        public ViewHolder(View itemView) {
            super(itemView);
            questionTv = itemView.findViewById(R.id.question_tv);
            questionLayout = itemView.findViewById(R.id.question_layout);
            clickEditTv = itemView.findViewById(R.id.click_edit_tv);
            answerTv = itemView.findViewById(R.id.answer_tv);
            newsAnswerLv = itemView.findViewById(R.id.news_answer_lv);
            answerLayout = itemView.findViewById(R.id.answer_layout);
            answerTipsTv = itemView.findViewById(R.id.answer_tips_tv);
            playAnswerIv = itemView.findViewById(R.id.play_answer_iv);

        }
    }

    /**
     * 开始合成
     * @param recordResult
     */
    private void startHeCheng(String recordResult){
        // The synthesizer is built once, on the first call, with no init listener.
        if(mTts == null){
            mTts = SpeechSynthesizer.createSynthesizer(context, null);
        }
        //设置参数
        mTts.setParameter("params", null);
        //设置使用云端引擎
        mTts.setParameter("engine_type", "cloud");
        //设置发音人
        mTts.setParameter("voice_name","xiaoyan");
        //设置语速
        mTts.setParameter("speed","40");
        //设置音调
        mTts.setParameter("pitch","50");
        //设置音量
        mTts.setParameter("volume","80");
        //设置播放器音频流类型
        mTts.setParameter("stream_type","3");
        // 设置播放合成音频打断音乐播放
        mTts.setParameter("request_audio_focus", "true");
        // The code treats a return of 0 as synthesis started and any other value as an error code.
        int code = mTts.startSpeaking(recordResult, mSynListener);

        // Code 21001 gets its own toast saying the speech component is not installed, and every
        // other nonzero code gets a generic failure toast with the number appended.
        if (code != 0) {
            if(code == 21001){
                //语音组件未安装时提示
                Toast.makeText(context,"语音组件未安装",Toast.LENGTH_LONG).show();

            }else {
                Toast.makeText(context,"语音合成失败,错误码: " + code,Toast.LENGTH_LONG).show();
            }
        }

    }
}
