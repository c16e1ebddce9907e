/*
 * Builds one page per ShortVideo.DataBean for the short-video pager. Each page gets a ViewHolder
 * stored as the view's tag. Its first video address is registered with PreloadManager when the
 * page is created and removed when the page is destroyed. Like toggles post to the like or dislike
 * endpoint and roll the heart back on failure; on success they update the item and tell the
 * activity. Comment, share and follow taps go to TikTok2Activity, whose userInfo decides whether a
 * user is logged in.
 */
package com.quavator.wenchangnews.tiktok;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.quavator.wenchangnews.R;
import com.quavator.wenchangnews.tiktok.bean.ShortVideo;
import com.quavator.wenchangnews.tiktok.cache.PreloadManager;
import com.quavator.wenchangnews.tiktok.heart.DYLikeView;
import com.quavator.wenchangnews.tiktok.heart.OnLikeListener;
import com.quavator.wenchangnews.util.MyUrl;
import com.quavator.wenchangnews.util.NetworkUtil;
import com.quavator.wenchangnews.util.ToastUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 短视频的每一页：内容、点赞、评论数、分享、关注；页面生成时预加载它的视频
 */
public class Tiktok2Adapter extends PagerAdapter {
    private final List<ShortVideo.DataBean> mVideoBeans;
    /**
     * The activity provides userInfo and receives every tap that this adapter does not handle
     * itself.
     */
    private final TikTok2Activity mActivity;

    public Tiktok2Adapter(List<ShortVideo.DataBean> videoBeans, TikTok2Activity activity) {
        mVideoBeans = videoBeans;
        mActivity = activity;
    }

    /** blog_info_videos 中的第一个地址 */
    static String firstUrl(ShortVideo.DataBean item) {
        // Backslashes, square brackets and double quotes are stripped, then the text is split at
        // commas and the first part is kept. For example, ["v1.mp4","v2.mp4"] becomes v1.mp4. A
        // plain single address comes back unchanged.
        return item.getBlog_info_videos().replaceAll("\\\\", "").replace("[", "").replace("]", "").replaceAll("\\\"", "").split(",")[0];
    }

    @Override
    public int getCount() {
        return mVideoBeans.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key object, so the two are compared
        // directly.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.item_tik_tok, container, false);
        final ViewHolder holder = new ViewHolder(view);
        // The tag lets any code that holds only the page view reach its holder and mPosition.
        view.setTag(holder);
        final ShortVideo.DataBean item = mVideoBeans.get(position);
        holder.mPosition = position;
        // Preloading is keyed by the first address; destroyItem recomputes the same key from the
        // same position to remove it.
        PreloadManager.getInstance(container.getContext()).addPreloadTask(firstUrl(item), position);

        holder.contentTv.setText(item.getContent());
        holder.likeTv.setText(String.valueOf(item.getNewLikes_num()));
        holder.commentTv.setText(String.valueOf(item.getComment_num()));
        holder.likeView.setLiked(item.isNewLike());
        // Own videos and authors already followed hide the follow button. With no logged-in user,
        // no video counts as the user's own.
        boolean mine = mActivity.userInfo != null && mActivity.userInfo.getUser_id() == item.getUser_id();
        holder.followIv.setVisibility(item.isFocus() || mine ? View.GONE : View.VISIBLE);

        // The heart has already changed state when these callbacks fire, so like receives the new
        // state as status.
        holder.likeView.setOnLikeListener(new OnLikeListener() {
            @Override
            public void liked(DYLikeView v) {
                like(holder, item, position, true);
            }

            @Override
            public void unLiked(DYLikeView v) {
                like(holder, item, position, false);
            }
        });
        holder.commentTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.show(holder.commentTv);
            }
        });
        holder.shareTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.shared();
            }
        });
        holder.followIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.follow(item, position, holder.followIv);
            }
        });
        // The view must be added to the container before it is returned, as PagerAdapter requires.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        // The key is recomputed from mVideoBeans at this position, so it matches the one added in
        // instantiateItem only while the list is unchanged.
        PreloadManager.getInstance(container.getContext()).removePreloadTask(firstUrl(mVideoBeans.get(position)));
    }

    /** 点赞或取消；失败时按钮回到原样 */
    private void like(final ViewHolder holder, final ShortVideo.DataBean item, final int position, final boolean status) {
        if (mActivity.userInfo == null) {
            // Without a login, the heart is set back to its earlier state and the login page
            // opens; no request is made.
            holder.likeView.setLiked(!status);
            mActivity.goLogin();
            return;
        }
        JSONObject params = new JSONObject();
        try {
            params.put("blogId", item.getAuto_id());
            params.put("userId", mActivity.userInfo.getUser_id());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // status picks the endpoint: true posts a like and false posts a dislike. The same params
        // are sent either way.
        NetworkUtil.getInstance().postJson(status ? MyUrl.videoLike : MyUrl.videoDisLike, params, new NetworkUtil.RequestResponse() {
            @Override
            public void success(String data) {
                try {
                    // Only a reply whose "success" is true is applied. False, a missing key or
                    // text that is not JSON falls through to error(data).
                    if (new JSONObject(data).getBoolean("success")) {
                        item.setNewLike(status);
                        // The count changes by one and never drops below zero. For example, 5 with
                        // a like gives 6, and 0 with an unlike stays 0.
                        item.setNewLikes_num(Math.max(0, item.getNewLikes_num() + (status ? 1 : -1)));
                        holder.likeTv.setText(String.valueOf(item.getNewLikes_num()));
                        // The activity is told only after the item and the label are updated, so
                        // it sees the new values.
                        mActivity.upData(item, position, status);
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                error(data);
            }

            @Override
            public void error(String error) {
                // Failure sets the heart back to its state before the tap.
                holder.likeView.setLiked(!status);
                ToastUtil.show(mActivity, "操作失败,请重试");
            }
        });
    }

    /**
     * Looks up each child view once per page, so the binding code and the click handlers reuse the
     * same references.
     */
    public static class ViewHolder {
        public int mPosition;
        public TikTokView mTikTokView;
        public FrameLayout mPlayerContainer;
        public ImageView followIv;
        DYLikeView likeView;
        TextView likeTv;
        TextView commentTv;
        TextView shareTv;
        TextView contentTv;

        ViewHolder(View view) {
            mTikTokView = view.findViewById(R.id.tiktok_View);
            mPlayerContainer = view.findViewById(R.id.container);
            followIv = view.findViewById(R.id.iv_follow);
            likeView = view.findViewById(R.id.like_view);
            likeTv = view.findViewById(R.id.tv_like);
            commentTv = view.findViewById(R.id.tv_comment);
            shareTv = view.findViewById(R.id.tv_share);
            contentTv = view.findViewById(R.id.tv_content);
        }
    }
}
