/*
 * Feeds a RecyclerView with live radio program rows, each showing a title and a start-to-end time
 * string. The list is held by reference and swapped wholesale by addData, which rebinds all rows;
 * each bound row is tagged with its position and uses this adapter as its click listener.
 */
package com.quavator.wenchangnews.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quavator.wenchangnews.R;
import com.quavator.wenchangnews.bean.RadioBean;

import java.util.List;

public class RadioRvAdapter extends RecyclerView.Adapter<RadioRvAdapter.ViewHolder> implements View.OnClickListener {
    private Context context;
    private List<RadioBean.DataBean.LiveProgramsBean> mData;

    public RadioRvAdapter(Context context, List<RadioBean.DataBean.LiveProgramsBean> data) {
        this.context = context;
        this.mData = data;
    }

    /**
     * Replaces the held list with the given one rather than appending, then asks the view to
     * rebind every row.
     */
    public void addData(List<RadioBean.DataBean.LiveProgramsBean> list) {
        this.mData = list;
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.radio_item,parent,false);
        // One listener instance serves every row; rows are told apart by the position tag set in
        // onBindViewHolder.
        view.setOnClickListener(this);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        RadioBean.DataBean.LiveProgramsBean channel = mData.get(position);
        holder.chennelTv.setText(channel.getTitle());
        String channelTime="";
        // Keeps everything after the first 11 characters, so a 19-character value yields its last
        // 8; null or shorter values leave this part empty.
        if(channel.getStartTime()!=null && channel.getStartTime().length()>11){
            channelTime=channel.getStartTime().substring(11);
        }
        // The end part follows a spaced dash, so a missing start leaves text beginning with the
        // separator.
        if(channel.getEndTime()!=null && channel.getEndTime().length()>11){
            channelTime+="  -  "+ channel.getEndTime().substring(11);
        }
        holder.chennelTime.setText(channelTime);
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public void onClick(View v) {

    }

    class  ViewHolder extends RecyclerView.ViewHolder{
        TextView chennelTv;
        TextView chennelTime;
        public ViewHolder(View itemView) {
            super(itemView);
            chennelTv=itemView.findViewById(R.id.channel_name);
            chennelTime=itemView.findViewById(R.id.channel_time);
        }
    }
}
