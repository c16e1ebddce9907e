/*
 * Supplies a news list with one row per NewsAnswer.NewsStrBean, showing the bean's answer text as
 * the title, the site name, the publish time and a picture. getView inflates item_news only when
 * no recycled view is offered. It keeps the looked-up views in a ViewHolder stored as the view's
 * tag, so reused rows skip the lookups. Pictures load asynchronously through the shared
 * ImageLoader, using the options built in the constructor.
 */
package com.quavator.wenchangnews.robot.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.quavator.wenchangnews.R;
import com.quavator.wenchangnews.robot.bean.NewsAnswer;

import java.util.List;

public class NewsAdapter extends MyBaseAdapter<NewsAnswer.NewsStrBean> {

    /**
     * This is the same list handed to the superclass, and getView reads its rows through this
     * reference.
     */
    private List<NewsAnswer.NewsStrBean> list;
    private Context context;
    private DisplayImageOptions options;

    public NewsAdapter(List<NewsAnswer.NewsStrBean> datas, Context context) {
        super(datas, context);
        this.list = datas;
        this.context = context;
        // Loaded images are cached in memory and on disk. The robot icon stands in while loading,
        // for a missing URI and on failure. RGB_565 uses two bytes per pixel instead of four for
        // ARGB_8888, and decoding subsamples by an integer factor.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageForEmptyUri(R.drawable.robot_icon)
                .showImageOnLoading(R.drawable.robot_icon)
                .showImageOnFail(R.drawable.robot_icon)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .build();
    }

    class ViewHolder{
        TextView newsTitle;
        TextView newsTime;
        TextView newsSite;
        ImageView newPic;
    }
    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        return null;
    }

    public View getView(int position, View convertView, ViewGroup parent){
        ViewHolder viewHolder = null;
        if(convertView == null){
            viewHolder = new ViewHolder();
            convertView = getLayoutInflater().inflate(R.layout.item_news,null);
            viewHolder.newsTitle = convertView.findViewById(R.id.title);
            viewHolder.newsTime = convertView.findViewById(R.id.pub_time);
            viewHolder.newsSite = convertView.findViewById(R.id.site);
            viewHolder.newPic = convertView.findViewById(R.id.news_pic);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }

        NewsAnswer.NewsStrBean news = list.get(position);
        viewHolder.newsTitle.setText(news.getAnswer());
        viewHolder.newsSite.setText(news.getWebsite_name());
        viewHolder.newsTime.setText(news.getPubtime_str());
        // With no picture, any pending load for this reused ImageView is cancelled and its
        // drawable cleared, so the image of the row it last showed can neither stay nor arrive
        // late.
        if(news.getPictures() != null){
            ImageLoader.getInstance().displayImage(news.getPictures(),viewHolder.newPic, options);
        } else {
            ImageLoader.getInstance().cancelDisplayTask(viewHolder.newPic);
            viewHolder.newPic.setImageDrawable(null);
        }

        return convertView;
    }
}
