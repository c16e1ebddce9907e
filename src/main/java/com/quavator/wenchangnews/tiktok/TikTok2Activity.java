/*
 * Runs a vertical, swipe-driven short-video feed that plays one shared VideoView inside whichever
 * pager page is selected, plus a bottom-sheet comment thread for the current video. The starting
 * video JSON arrives through the launching Intent and is kept twice: parsed into mVideoList for
 * the pager adapter, and as the raw allData array. Likes, follows and comment counts are mirrored
 * into allData, and onDestroy hands it back to the hosting web view together with index and page.
 * More feed pages are fetched by addData under the pageMap state table, and comments are flattened
 * from datas into the adapter list data by dataSort after every change. Network calls post JSON
 * through NetworkUtil and update the lists in their callbacks, and the write actions send the user
 * to goLogin when userInfo is null.
 */
package com.quavator.wenchangnews.tiktok;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.dueeeke.videocontroller.component.VodControlView;
import com.dueeeke.videoplayer.player.VideoView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.quavator.wenchangnews.R;
import com.quavator.wenchangnews.activity.MyPandoraEntryActivity;
import com.quavator.wenchangnews.tiktok.bean.CommentBean;
import com.quavator.wenchangnews.tiktok.bean.CommentMoreBean;
import com.quavator.wenchangnews.tiktok.bean.FirstLevelBean;
import com.quavator.wenchangnews.tiktok.bean.SecondLevelBean;
import com.quavator.wenchangnews.tiktok.bean.ShortVideo;
import com.quavator.wenchangnews.tiktok.bean.UserInfo;
import com.quavator.wenchangnews.tiktok.cache.PreloadManager;
import com.quavator.wenchangnews.tiktok.cache.ProxyVideoCacheManager;
import com.quavator.wenchangnews.tiktok.comment.CommentDialogMutiAdapter;
import com.quavator.wenchangnews.tiktok.comment.InputTextMsgDialog;
import com.quavator.wenchangnews.util.NetworkUtil;
import com.quavator.wenchangnews.util.TimeUtils;
import com.quavator.wenchangnews.util.ToastUtil;
import com.quavator.wenchangnews.util.Util;
import com.quavator.wenchangnews.util.ValueUtil;
import com.quavator.wenchangnews.view.BottomCirTraDialog;
import com.quavator.wenchangnews.view.CommonDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the adapter's load-more callback so the comment list can page in further top-level
 * comments when it is scrolled to its end; mVideoView comes from BaseActivity.
 */
public class TikTok2Activity extends BaseActivity<VideoView> implements BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * Launches the feed at a given page. Only the index extra is set here, so initView falls back
     * to its defaults for page, videoType and the other extras.
     */
    public static void start(Context context, int index) {
        Intent i = new Intent(context, TikTok2Activity.class);
        i.putExtra(KEY_INDEX, index);
        context.startActivity(i);
    }

    private static final String KEY_INDEX = "index";

    private VerticalViewPager mViewPager;
    private Tiktok2Adapter mTiktok2Adapter;
    private PreloadManager mPreloadManager;
    private TikTokController mController;
    /**
     * Adapter position whose page currently holds the player; onPageSelected compares against it
     * so reselecting the playing page does not restart playback.
     */
    private int mCurPos;
    private ImageView finishIv;
    private CommentDialogMutiAdapter bottomSheetAdapter;
    private BottomSheetDialog bottomSheetDialog;
    private RecyclerView rv_dialog_lists;
    /**
     * Flattened rows handed to the comment adapter: first-level comments, their replies,
     * more-rows, or a single placeholder with item type 4 when there are no comments. dataSort
     * rebuilds it from datas.
     */
    private List<MultiItemEntity> data = new ArrayList<>();
    /**
     * Top-level comments of the current video, each owning its replies. dataSort flattens this
     * list into data, and FirstLevelBean.getPosition indexes into it.
     */
    private List<FirstLevelBean> datas = new ArrayList<>();
    /**
     * Latest slide offset reported by the bottom sheet; read when the sheet starts settling to
     * decide whether a downward drag dismisses it.
     */
    private float slideOffset = 0;
    private InputTextMsgDialog inputTextMsgDialog;
    private CommonDialog tipsDialog;
    /**
     * Parsed feed entries backing the pager. It is appended from the same responses and in the
     * same order as allData, so one index addresses the same video in both.
     */
    private List<ShortVideo.DataBean> mVideoList = new ArrayList<>();
    private Gson gson = null;
    /**
     * Last feed page requested. It starts from the page extra and is advanced by addData.
     */
    private int page = 0;
    /**
     * // 0 未开始 1 进行中 2 失败
     */
    private Map<Integer, Integer> pageMap = new HashMap<>();
    /**
     * Raw JSON array of every loaded video. Changes to focus, like and comment counts are written
     * into it so onDestroy can pass the updated list to the web view.
     */
    private JSONArray allData = null;
    /**
     * Page the user is on. The pager sets it, and the comment, like and share calls use it to pick
     * the video in mVideoList and allData.
     */
    public int index = 0;

    // 1 是首页 2 是个人主页 3 是别人的主页
    private int videoType = 1;

    /**
     * Author id sent as user_id when videoType is 3. initView replaces it with the Intent extra,
     * which is null when that extra is absent.
     */
    private String otherUid = "";

    /**
     * Feed endpoint chosen once in initView: one list when videoType is 1 and a per-user list for
     * the other types.
     */
    private String videoListUrl = null;

    /**
     * Logged-in user parsed from the userInfo extra. It stays null when no user was passed, and
     * the write actions treat null as not logged in.
     */
    public UserInfo userInfo = null;

    /**
     * Comment-count label of the page that opened the sheet. show() sets it, and it is rewritten
     * when a top-level comment is added or deleted.
     */
    private TextView commentTotal = null;
    /**
     * Comment page last requested. show() resets it to 1, onLoadMoreRequested advances it, and a
     * failed request steps it back.
     */
    private int commentPageNo = 1;

    /**
     * Author ids followed in this session. startPlay consults it so that other videos by the same
     * author also hide their follow button.
     */
    public Map<Integer,Boolean> followMap = new HashMap<>();

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_tiktok2;
    }

    @Override
    protected int getTitleResId() {
        return R.string.app_name;
    }

    @Override
    protected void initView() {
        // Sets up the pager, the player and the preload manager before reading the Intent, because
        // initData below notifies the adapter that initViewPager creates.
        super.initView();
        setStatusBarTransparent();
        initViewPager();
        // Creates the single VideoView that startPlay moves from page to page.
        initVideoView();
        mPreloadManager = PreloadManager.getInstance(this);
        gson = new Gson();
        Intent extras = getIntent();
        // Starting page within the passed list; startPlay later receives this same value.
        index = extras.getIntExtra(KEY_INDEX, 0);
        page = extras.getIntExtra("page", 0);
        // Marks the page the caller already loaded as idle (0). The first addData therefore moves
        // on to page + 1 instead of fetching this page again.
        pageMap.put(page, 0);
        String userStr = extras.getStringExtra("userInfo");
        videoType = extras.getIntExtra("videoType", 1);
        otherUid = extras.getStringExtra("otherUid");

        // Only videoType 1 uses the first endpoint. Types 2 and 3 share the second one and differ
        // only in the user_id that addData sends.
        videoListUrl = videoType == 1 ? "http://api.example:9001/blog/getBlogVedio" : "http://api.example:9001/search/getMyVideoInfo";
        if (userStr != null && !userStr.isEmpty()) {
            userInfo = gson.fromJson(userStr, UserInfo.class);
        }

        // One JSON string feeds both allData here and mVideoList in initData, and its top-level
        // data array is the list of videos.
        String data = extras.getStringExtra("videoData");
        try {
            // If parsing fails, allData stays null; the later writes into it assume it was filled.
            allData = new JSONObject(data).getJSONArray("data");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        initData(data);
        // Playback is posted so it runs after the pager has laid out its pages. startPlay plays
        // nothing if no attached child carries the requested position.
        mViewPager.setCurrentItem(index);
        mViewPager.post(new Runnable() {
            @Override
            public void run() {
                startPlay(index);
            }
        });

        // Builds the comment sheet up front; show() later only refills it and displays it.
        showSheetDialog();
    }

    private void initVideoView() {
        mVideoView = new VideoView<>(this);
        // Each video repeats until the user swipes away.
        mVideoView.setLooping(true);

        mVideoView.setScreenScaleType(10);

        // One controller serves every page. startPlay adds the selected page's own view to it as a
        // control component.
        mController = new TikTokController(this);
        mController.addControlComponent(new VodControlView(this));
        mVideoView.setVideoController(mController);
    }

    private void initViewPager() {
        finishIv = findViewById(R.id.tiktok_finish_iv);
        finishIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The close icon simply finishes the activity, which runs onDestroy and its
                // hand-back to the web view.
                finish();
            }
        });
        mViewPager = findViewById(R.id.vvp);
        // Keeps up to four pages on each side of the current one attached. startPlay can only find
        // pages that are among the pager's children.
        mViewPager.setOffscreenPageLimit(4);

        // The adapter is constructed with mVideoList. initData and addData append to that list and
        // then call notifyDataSetChanged.
        mTiktok2Adapter = new Tiktok2Adapter(mVideoList, this);
        mViewPager.setAdapter(mTiktok2Adapter);
        mViewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

            //当前条目
            private int mCurItem;

            //是否反向滚动
            private boolean mIsReverseScroll;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
                //positionOffset 当前滚动的偏移值，从0->1再->0，页面切换了就从0开始计算
                //positionOffsetPixels 当前滚动的偏移位置(手指在屏幕的偏移量)，从0到屏幕的宽度来表示，页面切换了就从0开始计算
                if (position == mCurItem) {
                    return;
                }
                mIsReverseScroll = position < mCurItem;
            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // 切换到了一个新的页面，就释放上一个播放并开启下一个播放
                if (position == mCurPos) return;
                startPlay(position);
                // Loads more videos when three or fewer remain at or after the new page. For
                // example, with 10 videos, selecting position 7 gives 10 - 7 = 3 and triggers
                // addData.
                if (mVideoList.size() - position <= 3) {
                    addData();
                }
                // index now points at the new video, and initRefresh empties the comment lists
                // left over from the previous one.
                index = position;
                initRefresh();

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
                //ViewPager状态改变
                //SCROLL_STATE_DRAGGING:1 手指正在拖拽，SCROLL_STATE_SETTLING:2，手指松开了，页面还在滚动，SCROLL_STATE_IDLE:0，无任何事件，页面滚动的时候是2->0，没滚动只有0
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    // Remembers the page a drag starts from; onPageScrolled compares against it.
                    mCurItem = mViewPager.getCurrentItem();
                }
                //如果0，说明默认页面没有滚动的
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    //开启预加载
                    mPreloadManager.resumePreload(mCurPos, mIsReverseScroll);
                } else {
                    //暂停预加载
                    mPreloadManager.pausePreload(mCurPos, mIsReverseScroll);
                }
            }

        });

    }

    private void startPlay(int position) {
        // Only attached pages are searched. Each child's tag is the adapter's ViewHolder, whose
        // mPosition identifies its page.
        int count = mViewPager.getChildCount();
        for (int i = 0; i < count; i++) {
            View itemView = mViewPager.getChildAt(i);
            Tiktok2Adapter.ViewHolder viewHolder = (Tiktok2Adapter.ViewHolder) itemView.getTag();
            if (viewHolder.mPosition == position) {
                // The single player is released and detached from its old page before it is added
                // to the new one, since a view can have only one parent.
                mVideoView.release();
                Utils.removeViewFormParent(mVideoView);

                ShortVideo.DataBean tiktokBean = mVideoList.get(position);
                // If this video's author was followed earlier in the session, the follow icon is
                // hidden and focus is set on both the bean and its raw JSON entry.
                if(followMap.get(mVideoList.get(position).getUser_id()) != null && followMap.get(mVideoList.get(position).getUser_id())) {
                    viewHolder.followIv.setVisibility(View.GONE);
                    tiktokBean.setFocus(true);
                    try {
                        allData.getJSONObject(position).put("focus", true);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                try {
                    // Strips backslashes, brackets and quotes from the stored JSON-like list, then
                    // splits on commas. For example, the text ["a.mp4","b.mp4"] with escapes
                    // becomes a.mp4,b.mp4, and arr[0] is a.mp4.
                    String[] arr = tiktokBean.getBlog_info_videos().replaceAll("\\\\","").replace("[", "").replace("]", "").replaceAll("\\\"", "").split(",");
                    // Only the first video of the entry is played, through the URL the preload
                    // manager returns for it.
                    String playUrl = mPreloadManager.getPlayUrl(arr[0]);
                    mVideoView.setUrl(playUrl);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The page's own TikTok view joins the shared controller, so the controls of the
                // selected page drive the player.
                mController.addControlComponent(viewHolder.mTikTokView, true);
                // Index 0 places the video below the container's existing children.
                viewHolder.mPlayerContainer.addView(mVideoView, 0);
                mVideoView.start();
                // Recording the position lets onPageSelected and the preload calls know which page
                // is playing.
                mCurPos = position;
                // Stops at the first matching child.
                break;
            }
        }
    }

    /**
     * Parses a batch the caller already fetched and appends it to the feed. It does not touch
     * allData, which initView filled from the same string.
     */
    public void initData(String data){
        ShortVideo video = gson.fromJson(data, ShortVideo.class);
        List<ShortVideo.DataBean> list = video.getData();
        mVideoList.addAll(list);
        mTiktok2Adapter.notifyDataSetChanged();
    }

    public void addData() {

        JSONObject param = new JSONObject();

        // pageMap holds 0 for idle, 1 for in flight and 2 for failed (see the field comment). Idle
        // or unknown advances the page, in flight returns, and failed retries the same page
        // number.
        Integer pageRes = pageMap.get(page);

        if(pageRes == null || pageRes == 0) {
            // For example, page 0 in state 0 becomes page 1 here. A success returns page 1 to 0,
            // so the next call asks for page 2.
            page ++;
        } else if(pageRes == 1) {
            return;
        }
        // The page is marked in flight before the request, so the repeated onPageSelected calls
        // made while it runs return early.
        pageMap.put(page,1);

        try{
            param.put("pageNum",page);
            // pageSize is sent as the string 10, while pageNum is sent as a number.
            param.put("pageSize","10");
            param.put("appInfoId", getString(R.string.app_info_id));
            // Anonymous viewers send an empty loginUserId.
            param.put("loginUserId",userInfo == null ? "" : userInfo.getUser_id() );
            // The own-profile list (type 2) filters by the logged-in user and the other-user list
            // (type 3) by otherUid. Type 1 sends no user_id.
            if(videoType == 2) {
                param.put("user_id",userInfo !=null ? userInfo.getUser_id() : "");
            } else if(videoType == 3) {
                param.put("user_id",otherUid);
            }
        }catch (JSONException e) {
            e.printStackTrace();
        }

        NetworkUtil.getInstance().postJson(videoListUrl,param, new NetworkUtil.RequestResponse() {
            @Override
            public void success(String data) {
                try {
                    JSONObject obj = new JSONObject(data);
                    if(obj.getBoolean("success")) {
                        ShortVideo video = gson.fromJson(data, ShortVideo.class);
                        List<ShortVideo.DataBean> list = video.getData();
                        // New items join mVideoList and then allData in the same order before the
                        // page is marked idle again.
                        mVideoList.addAll(list);
                        mTiktok2Adapter.notifyDataSetChanged();
                        appendData(data);
                        pageMap.put(page,0);
                    } else {
                        // A response whose success is false marks the page failed (2), so the next
                        // addData retries the same page number.
                        pageMap.put(page,2);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A parse failure resets the page to 0, so the next call moves past it instead
                    // of retrying it.
                    pageMap.put(page,0);
                }
            }

            @Override
            public void error(String error) {
                // A network error marks the page failed; as with success false, it is retried on
                // the next trigger.
                pageMap.put(page,2);
            }
        });
    }

    /**
     * Copies each object of the response's data array onto the end of allData, keeping it aligned
     * with the entries added to mVideoList.
     */
    public void appendData(String data) {
        try {
            JSONArray jsonArray = new JSONObject(data).getJSONArray("data");
            for(int i = 0; i < jsonArray.length(); i ++) {
                allData.put(jsonArray.getJSONObject(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels outstanding preloads and clears the proxy video cache when the screen goes away.
        mPreloadManager.removeAllPreloadTask();
        bottomSheetDialog.dismiss();
        ProxyVideoCacheManager.clearAllCache(this);
        // The web view hand-back only happens when the entry activity and its web view still
        // exist.
        if (MyPandoraEntryActivity.context != null && MyPandoraEntryActivity.context.getWebView() != null) {
            if(videoType == 1) {
                // Passes the updated raw list, the last page viewed and the last feed page
                // requested as script arguments. videoType 1 calls exitVideo, and the other types
                // call exitVideopername.
                MyPandoraEntryActivity.context.getWebView().evaluateJavascript("exitVideo("+allData.toString()+","+index+","+page+")", null);
            } else {
                MyPandoraEntryActivity.context.getWebView().evaluateJavascript("exitVideopername("+allData.toString()+","+index+","+page+")", null);
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Top of the row tapped for a reply. The list scrolls by this amount when the input opens and
     * by its negative when the input closes.
     */
    private int offsetY;

    /**
     * Empties both comment lists. Because datas is then empty, dataSort(0) leaves only the
     * placeholder row, and the adapter receives it if the sheet already exists.
     */
    private void initRefresh() {
        datas.clear();
        data.clear();
        dataSort(0);
        if (bottomSheetAdapter != null) {
            bottomSheetAdapter.setNewData(data);
        }
    }

    private void initCommentData() {
        // Requests the first page of 10 top-level comments.
        getCommentData(1,10);
    }

    /**
     * Shared row counter. addComment sets it to the row to scroll to, and getSecondComments writes
     * it while adding replies.
     */
    int positionCount = 0;

    /**
     * Flattens datas into data. Example: with data empty and datas = [A with 2 replies, B with
     * none], A gets count 4 and is added with its two replies and a more-row. B then gets count 6,
     * and data holds 5 rows.
     */
    private void dataSort(int position) {
        if (datas.isEmpty()) {
            // Empty case: a single row of item type 4 is added and data is not cleared first, so
            // callers clear it beforehand.
            data.add(new MultiItemEntity() {
                @Override
                public int getItemType() {
                    return 4;
                }

            });
            return;
        }
        if (position <= 0) {
            data.clear();
        }
        int i;
        // Numbering continues from the rows already in data, which is 0 after the clear above.
        int postionCount = data.size();
        int count = datas.size();
        for (i = 0; i < count; i++) {
            if (i >= position) {
                FirstLevelBean firstLevelBean = datas.get(i);
                if (firstLevelBean != null) {
                    // Records each comment's index in datas; like and delete use it to find the
                    // comment again.
                    firstLevelBean.setPosition(i);
                    // Each first-level comment adds two to the running count and each reply adds
                    // one more. The total is stored on the comment, on its replies and on its
                    // more-row.
                    postionCount = postionCount + 2;
                    List<SecondLevelBean> secondLevelBeans = firstLevelBean.getSecondLevelBeans();
                    if (secondLevelBeans != null && !secondLevelBeans.isEmpty()) {
                        int beanSize = secondLevelBeans.size();
                        postionCount = postionCount + beanSize;
                        firstLevelBean.setPositionCount(postionCount);
                        data.add(firstLevelBean);
                        for (int j = 0; j < beanSize; j++) {
                            SecondLevelBean secondLevelBean = secondLevelBeans.get(j);
                            // childPosition is the reply's index inside its parent's list;
                            // commentLike and deleteComment use it with setPosition(i) to find the
                            // reply.
                            secondLevelBean.setChildPosition(j);
                            secondLevelBean.setPosition(i);
                            secondLevelBean.setPositionCount(postionCount);
                            data.add(secondLevelBean);
                        }
                        // A more-row follows the replies only when there are 18 or fewer of them.
                        if (beanSize <= 18) {
                            CommentMoreBean moreBean = new CommentMoreBean();
                            moreBean.setPosition(i);
                            moreBean.setPositionCount(postionCount);
                            moreBean.setTotalCount(firstLevelBean.getTotalCount());
                            data.add(moreBean);
                        }
                    } else {
                        // A comment without replies gets only its own row and no more-row.
                        firstLevelBean.setPositionCount(postionCount);
                        data.add(firstLevelBean);
                    }
                }
            }
        }
    }

    public void show(TextView tv) {
        // Each opening starts over at comment page 1 for the current video.
        commentPageNo = 1;
        commentTotal = tv;
        bottomSheetAdapter.notifyDataSetChanged();
        // Reset so that a negative offset left from the last drag cannot dismiss the sheet as soon
        // as it settles.
        slideOffset = 0;
        bottomSheetDialog.show();
        datas.clear();
        data.clear();
        // The fetch is asynchronous, so dataSort(0) first runs on the still-empty datas and shows
        // the placeholder. The success callback later replaces it with the loaded comments.
        initCommentData();
        dataSort(0);
        if (bottomSheetAdapter != null) {
            bottomSheetAdapter.setNewData(data);
        }
    }

    private void showSheetDialog() {
        // Built once per activity; later calls return here.
        if (bottomSheetDialog != null) {
            return;
        }
        View view = View.inflate(this, R.layout.dialog_bottomsheet, null);
        ImageView iv_dialog_close = view.findViewById(R.id.dialog_bottomsheet_iv_close);
        rv_dialog_lists = view.findViewById(R.id.dialog_bottomsheet_rv_lists);
        RelativeLayout rl_comment = view.findViewById(R.id.rl_comment);
        iv_dialog_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetDialog.dismiss();
            }
        });
        rl_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Position -1 marks a new top-level comment, so onTextSend calls addNewsComment
                // instead of addSecondComment.
                initInputTextMsgDialog(null, false, null,-1);
            }
        });
        // The adapter is constructed with data. Later updates go through notifyDataSetChanged or
        // setNewData(data) after dataSort has rebuilt that list.
        bottomSheetAdapter = new CommentDialogMutiAdapter(data);
        rv_dialog_lists.setHasFixedSize(true);
        rv_dialog_lists.setLayoutManager(new LinearLayoutManager(this));
        //消除刷新频闪
        closeDefaultAnimator(rv_dialog_lists);
        // Hooks this activity's onLoadMoreRequested to the end of the comment list.
        bottomSheetAdapter.setOnLoadMoreListener(this, rv_dialog_lists);
        rv_dialog_lists.setAdapter(bottomSheetAdapter);
        bottomSheetAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View childView, int position) {
                // The clicked child's tag must hold the row's item type as an Integer: 1
                // first-level comment, 2 reply, 3 more-row, 4 placeholder, matching the casts in
                // each case.
                int viewType = (int) childView.getTag();
                switch (viewType) {
                    case 1:
                        if (childView.getId() == R.id.rl_group) {
                            // Passes the parent row view so its top can drive the scroll. Passing
                            // the row's own position makes the send go through addSecondComment as
                            // a reply to the comment.
                            initInputTextMsgDialog((View) childView.getParent(), false, bottomSheetAdapter.getData().get(position), position);
                        } else if (childView.getId() == R.id.ll_like) {
                            if(userInfo == null) {
                                goLogin();
                                return;
                            }
                            // Like toggles on a first-level comment require a logged-in user;
                            // commentLike reads userInfo without checking it.
                            commentLike(1, (FirstLevelBean) bottomSheetAdapter.getData().get(position), null );
                        } else if(childView.getId() == R.id.click_more_tv) {
                            // Loads up to 50 replies for this comment, starting at reply page 1.
                            getSecondComments(1,50, position);
                        } else if(childView.getId() == R.id.tv_delete) {
                            if(userInfo == null) {
                                goLogin();
                                return;
                            }
                            // Deletion goes through a confirmation dialog first.
                            initDialog(1, bottomSheetAdapter.getData().get(position));
                        }
                        break;
                    case 2:

                        if (childView.getId() == R.id.rl_group) {
                            // For a reply row the child view itself is passed, and isReply true
                            // makes the send treat the item as a SecondLevelBean.
                            initInputTextMsgDialog(childView, true, bottomSheetAdapter.getData().get(position), position);
                        } else if(childView.getId() == R.id.ll_like) {
                            if(userInfo == null) {
                                goLogin();
                                return;
                            }
                            SecondLevelBean bean = (SecondLevelBean) bottomSheetAdapter.getData().get(position);
                            commentLike(2, null, bean);
                        } else if(childView.getId() == R.id.tv_delete) {
                            if(userInfo == null) {
                                goLogin();
                                return;
                            }
                            initDialog(2, bottomSheetAdapter.getData().get(position));
                        }
                        break;
                    case 3:
                        // Appends a locally built reply with fixed content under the comment at
                        // the more-row's position, without a network call, then reflattens the
                        // list.
                        CommentMoreBean moreBean = (CommentMoreBean) bottomSheetAdapter.getData().get(position);
                        SecondLevelBean secondLevelBean = new SecondLevelBean();
                        secondLevelBean.setContent("more comment1");
                        secondLevelBean.setCreateTime(System.currentTimeMillis());
                        secondLevelBean.setHeadImg("https://ss1.bdstatic.com/70cFuXSh_Q1YnxGkpoWK1HF6hhy/it/u=1918451189,3095768332&fm=26&gp=0.jpg");
                        secondLevelBean.setId("1");
                        secondLevelBean.setIsLike(false);
                        secondLevelBean.setLikeCount(0);
                        secondLevelBean.setUserName("星梦缘1");
                        secondLevelBean.setIsReply(0);
                        secondLevelBean.setReplyUserName("闭嘴家族1");
                        secondLevelBean.setTotalCount(moreBean.getTotalCount() + 1);
                        datas.get((int) moreBean.getPosition()).getSecondLevelBeans().add(secondLevelBean);
                        dataSort(0);
                        bottomSheetAdapter.notifyDataSetChanged();
                        break;
                    case 4:
                        // Calls initRefresh, which clears both lists and shows the placeholder row
                        // again.
                        initRefresh();
                        break;
                }
            }
        });
        bottomSheetDialog = new BottomSheetDialog(this, R.style.dialog);
        bottomSheetDialog.setContentView(view);
        bottomSheetDialog.setCanceledOnTouchOutside(true);
        // The behavior belongs to the sheet container, the parent that setContentView placed the
        // view in, so this line must come after setContentView.
        final BottomSheetBehavior mDialogBehavior = BottomSheetBehavior.from((View) view.getParent());
        // A peek height of the full window height makes the collapsed state show the whole sheet.
        mDialogBehavior.setPeekHeight(getWindowHeight());
        mDialogBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(View bottomSheet, int newState) {
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    // Hiding is turned back into collapsing, so the sheet is only closed through
                    // dismiss.
                    mDialogBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                } else if (newState == BottomSheetBehavior.STATE_SETTLING) {
                    // A negative slideOffset means the sheet was dragged below its collapsed
                    // position. Once a drag past -0.28 starts settling, the dialog is dismissed.
                    if (slideOffset <= -0.28) {
                        bottomSheetDialog.dismiss();
                    }
                }
            }

            @Override
            public void onSlide(View bottomSheet, float slideOffset) {
                // Stores the offset on the activity field, which the callback's parameter of the
                // same name shadows.
                TikTok2Activity.this.slideOffset = slideOffset;
            }
        });
    }

    private void initInputTextMsgDialog(View view, boolean isReply, MultiItemEntity item, int position) {
        // Dropping the old dialog forces a new one to be built below, whose listener captures this
        // call's view, item and position. Reusing the old one would send to the previously chosen
        // target.
        dismissInputDialog();
        if (view != null) {
            // Scrolls the list up by the tapped row's top, bringing that row toward the top while
            // the input is shown.
            offsetY = view.getTop();
            scrollLocation(offsetY);
        }
        if (inputTextMsgDialog == null) {
            inputTextMsgDialog = new InputTextMsgDialog(this, R.style.dialog_center);
            inputTextMsgDialog.setmOnTextSendListener(new InputTextMsgDialog.OnTextSendListener() {
                @Override
                public void onTextSend(String msg) {
                    if(userInfo == null) {
                        goLogin();
                        return;
                    }
                    // A non-negative position means a reply to a comment or reply; -1 means a new
                    // top-level comment on the video.
                    if(position >= 0) {
                        addSecondComment(isReply, item, position, msg);
                    } else {
                        addNewsComment(isReply, item, position, msg);
                    }
                }

                @Override
                public void dismiss() {
                    // Undoes the scroll made when the dialog opened.
                    scrollLocation(-offsetY);
                }
            });
        }
        showInputTextMsgDialog();
    }

    /**
     * Inserts a comment into the local lists after the server accepted it; dataBean supplies the
     * server's commentId, pid and receiverId. userInfo must be non-null, which the send path
     * checks.
     */
    private void addComment(boolean isReply, MultiItemEntity item, int position, String msg, CommentBean.DataBean dataBean) {
        if (position >= 0) {
            int pos = 0;
            String replyUserName = "未知";
            if (item instanceof FirstLevelBean) {
                FirstLevelBean firstLevelBean = (FirstLevelBean) item;
                // The scroll target becomes the tapped row's running count plus one; the tapped
                // item can be a comment or one of its replies.
                positionCount = firstLevelBean.getPositionCount() + 1;
                pos = firstLevelBean.getPosition();
                replyUserName = firstLevelBean.getUserName();
            } else if (item instanceof SecondLevelBean) {
                SecondLevelBean secondLevelBean = (SecondLevelBean) item;
                positionCount = secondLevelBean.getPositionCount() + 1;
                pos = secondLevelBean.getPosition();
                replyUserName = secondLevelBean.getUserName();
            }
            SecondLevelBean secondLevelBean = new SecondLevelBean();
            secondLevelBean.setReplyUserName(replyUserName);
            secondLevelBean.setIsReply(isReply ? 1 : 0);
            secondLevelBean.setContent(msg);
            if(userInfo.getImgurl() != null && !userInfo.getImgurl().isEmpty()) {
                secondLevelBean.setHeadImg(userInfo.getImgurl());
            }
            secondLevelBean.setCreateTime(System.currentTimeMillis());
            secondLevelBean.setIsLike(false);
            secondLevelBean.setUserName(userInfo.getPerson_name());
            // The local id is empty; the server id is kept through setCommentId.
            secondLevelBean.setId("");
            secondLevelBean.setPosition(positionCount);
            secondLevelBean.setCommentId(dataBean.getCommentId());
            secondLevelBean.setPid(dataBean.getPid());
            secondLevelBean.setReceiverId(dataBean.getReceiverId());
            secondLevelBean.setUserId(userInfo.getUser_id());
            // A missing or empty reply list is replaced with a fresh ArrayList before appending.
            if (datas.get(pos).getSecondLevelBeans() == null || datas.get(pos).getSecondLevelBeans().size() == 0) {
                datas.get(pos).setSecondLevelBeans(new ArrayList<>());
            }
            // The new reply goes to the end of its parent's replies, so dataSort lists it after
            // the existing ones.
            datas.get(pos).getSecondLevelBeans().add(secondLevelBean);
            dataSort(0);
            bottomSheetAdapter.notifyDataSetChanged();
            // Posted with a 100 ms delay, so it runs after the notify above has had a chance to
            // lay out the rebuilt rows.
            rv_dialog_lists.postDelayed(new Runnable() {
                @Override
                public void run() {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) rv_dialog_lists.getLayoutManager();
                    // Example with 10 rows: a target of 12 scrolls to row 9 using
                    // Integer.MIN_VALUE, the layout manager's invalid offset, so default alignment
                    // applies. A target of 5 scrolls to row 5 with an offset of the list's height.
                    layoutManager.scrollToPositionWithOffset(positionCount >= (data.size() - 1) ? data.size() - 1 : positionCount, positionCount >= (data.size() - 1) ? Integer.MIN_VALUE : rv_dialog_lists.getHeight());
                }
            }, 100);
        } else {
            FirstLevelBean newBean = new FirstLevelBean();
            newBean.setUserName(userInfo.getPerson_name());
            // The local id is one more than the current adapter row count; the server's commentId
            // is stored separately.
            newBean.setId(""+(bottomSheetAdapter.getItemCount() + 1));
            if(userInfo.getImgurl() != null && !userInfo.getImgurl().isEmpty()) {
                newBean.setHeadImg(userInfo.getImgurl());
            }
            newBean.setIsLike(false);
            newBean.setCreateTime(System.currentTimeMillis());
            newBean.setContent(msg);
            newBean.setLikeCount(0);
            newBean.setPid(dataBean.getPid());
            newBean.setCommentId(dataBean.getCommentId());
            newBean.setCommentNum(0);
            newBean.setReceiverId(dataBean.getReceiverId());

            newBean.setSecondLevelBeans(new ArrayList<>());
            newBean.setUserId(userInfo.getUser_id());
            // New top-level comments go to the front of datas, and the list scrolls to the top to
            // show them.
            datas.add(0, newBean);
            dataSort(0);
            bottomSheetAdapter.notifyDataSetChanged();
            rv_dialog_lists.scrollToPosition(0);
            // The count label, the bean in mVideoList and the raw allData entry are each raised by
            // one, so the pager, the sheet and the web view hand-back agree.
            commentTotal.setText("" + (mVideoList.get(index).getComment_num() + 1));
            ShortVideo.DataBean bean = mVideoList.get(index);
            bean.setComment_num(mVideoList.get(index).getComment_num() + 1);
            mVideoList.set(index,bean);
            // If the loaded comments now reach the video's total, loading more is ended.
            if (datas.size() >= mVideoList.get(index).getComment_num()) {
                bottomSheetAdapter.loadMoreEnd(false);
            }
            try {
                JSONObject jsonObject = allData.getJSONObject(index);
                jsonObject.put("comment_num", jsonObject.getInt("comment_num")+1);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Dismisses the dialog if it is showing, cancels it, and drops the reference so the next
     * initInputTextMsgDialog builds a new dialog.
     */
    private void dismissInputDialog() {
        if (inputTextMsgDialog != null) {
            if (inputTextMsgDialog.isShowing()) {
                inputTextMsgDialog.dismiss();
            }
            inputTextMsgDialog.cancel();
            inputTextMsgDialog = null;
        }
    }

    private void showInputTextMsgDialog() {
        inputTextMsgDialog.show();
    }

    /**
     * Display height in pixels, used as the sheet's peek height.
     */
    private int getWindowHeight() {
        Resources res = getResources();
        DisplayMetrics displayMetrics = res.getDisplayMetrics();
        return displayMetrics.heightPixels;
    }

    @Override
    public void onLoadMoreRequested() {
        // With no comments loaded, only the placeholder row exists and there is nothing to page
        // from.
        if (datas.size() == 0) {
            return;
        }
        // Compares the loaded top-level comments with the video's comment_num. For example, 10
        // loaded of 25 requests the next page, while 25 of 25 ends loading.
        if (datas.size() >= mVideoList.get(index).getComment_num()) {
            bottomSheetAdapter.loadMoreEnd(false);
        } else {
            commentPageNo ++;
            getCommentData(commentPageNo, 10);
        }
    }

    /**
     * Scrolls the comment list vertically by offsetY pixels, where negative values scroll back;
     * exceptions are logged.
     */
    public void scrollLocation(int offsetY) {
        try {
            rv_dialog_lists.smoothScrollBy(0, offsetY);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 去除RecyclerView刷新的默认动画 刷新时闪烁
     */
    public void closeDefaultAnimator(RecyclerView mRvCustomer) {
        if (mRvCustomer == null) {
            return;
        }
        // Zero durations make added, changed, moved and removed rows appear at once. The cast
        // below relies on the list's item animator extending SimpleItemAnimator.
        mRvCustomer.getItemAnimator().setAddDuration(0);
        mRvCustomer.getItemAnimator().setChangeDuration(0);
        mRvCustomer.getItemAnimator().setMoveDuration(0);
        mRvCustomer.getItemAnimator().setRemoveDuration(0);
        ((SimpleItemAnimator) mRvCustomer.getItemAnimator()).setSupportsChangeAnimations(false);
    }

    /**
     * Replaces the pager item after a like toggle, then mirrors the toggle into allData.
     */
    public  void upData(ShortVideo.DataBean bean, int position, boolean status) {
        mVideoList.set(position,bean);
        mTiktok2Adapter.notifyDataSetChanged();
        try {
            JSONObject jsonObject = allData.getJSONObject(position);
            if(status) {
                // status true adds one to newLikes_num. False subtracts one but never below 0, so
                // 3 becomes 2 and 0 stays 0.
                jsonObject.put("newLikes_num", jsonObject.getInt("newLikes_num") + 1);
            } else {
                jsonObject.put("newLikes_num", jsonObject.getInt("newLikes_num") > 0 ? jsonObject.getInt("newLikes_num") - 1 : 0);
            }
            // The raw entry also records whether the user now likes the video.
            jsonObject.put("newLike", status);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches one page of top-level comments for the video at index and appends them to datas, so
     * successive pages accumulate.
     */
    public void getCommentData(int pageNo, int pageSize) {

        JSONObject param = new JSONObject();
        try{
            // Comments are keyed by the current video's auto_id.
            param.put("pid",mVideoList.get(index).getAuto_id());
            param.put("pageNo", pageNo);
            param.put("pageSize", pageSize);
            // User fields are only added when logged in, so anonymous requests omit them.
            if(userInfo != null) {
                param.put("username", userInfo.getPerson_name());
                param.put("userId", userInfo.getUser_id());
            }
        }catch (JSONException e) {
            e.printStackTrace();
        }

        NetworkUtil.getInstance().postJson("http://api.example:9001/activities/getActivitiesComments",param, new NetworkUtil.RequestResponse() {
            @Override
            public void success(String res) {
                if(data != null) {
                    try {
                        JSONObject obj = new JSONObject(res);
                        boolean success = obj.getBoolean("success");
                        if(success) {
                            // success is checked on the raw JSON and again on the parsed
                            // CommentBean.
                            CommentBean commentBean = gson.fromJson(res, CommentBean.class);
                            if(commentBean.isSuccess()) {
                                List<CommentBean.DataBean> list = commentBean.getData();
                                if(list != null && list.size() > 0) {
                                    for(int i = 0; i < list.size(); i++){
                                        // Every DataBean's commentsList is flattened. Each entry
                                        // becomes one FirstLevelBean appended to datas in response
                                        // order.
                                        List<CommentBean.DataBean.CommentsListBean> commentsListBeans = list.get(i).getCommentsList();
                                        for (CommentBean.DataBean.CommentsListBean bean:commentsListBeans) {
                                            FirstLevelBean firstLevelBean = new FirstLevelBean();
                                            firstLevelBean.setContent(bean.getContent());
                                            firstLevelBean.setCreateTime(TimeUtils.date2TimeStamp(bean.getCommentTime()));
                                            if(bean.getPortraitUrl() != null && !bean.getPortraitUrl().isEmpty()) {
                                                // Portrait paths that do not start with http are
                                                // prefixed with the media host, and absolute URLs
                                                // are kept as they are.
                                                if(!bean.getPortraitUrl().startsWith("http")) {
                                                    firstLevelBean.setHeadImg("http://media.example:9001" + bean.getPortraitUrl());
                                                } else {
                                                    firstLevelBean.setHeadImg(bean.getPortraitUrl());
                                                }
                                            }
                                            firstLevelBean.setIsLike(bean.isNewLike());
                                            firstLevelBean.setLikeCount(bean.getNewLikeNum());
                                            firstLevelBean.setUserName(bean.getCommentUser().getPersonName());
                                            firstLevelBean.setCommentId(bean.getCommentId());
                                            firstLevelBean.setPid(bean.getPid());
                                            firstLevelBean.setCommentNum(bean.getCommentNum());
                                            firstLevelBean.setReceiverId(bean.getReceiverId());
                                            firstLevelBean.setUserId(bean.getUserId());
                                            datas.add(firstLevelBean);
                                        }
                                    }
                                    // The whole list is reflattened and handed to the adapter once
                                    // per response, not once per comment.
                                    dataSort(0);
                                    bottomSheetAdapter.setNewData(data);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A parse failure shows a retry toast; a response whose success is false
                        // changes nothing.
                        ToastUtil.show(TikTok2Activity.this,"请求失败,请重试");
                    }

                }
            }

            @Override
            public void error(String error) {
                // Steps the page counter back so the next load-more retries this page. For
                // example, a failed page 3 leaves commentPageNo at 2, and the next request asks
                // for 3 again.
                commentPageNo = pageNo - 1;
                ToastUtil.show(TikTok2Activity.this,"网络错误");
            }
        });
    }




    /**
     * Reads the row at pos as a FirstLevelBean, so it must be called for a first-level row. The
     * fetched replies are appended to that bean's reply list.
     */
    public void getSecondComments(int pageNo, int pageSize, int pos) {

        FirstLevelBean firstLevelBean =(FirstLevelBean) bottomSheetAdapter.getData().get(pos);

        JSONObject param = new JSONObject();
        try{
            param.put("commentId",firstLevelBean.getCommentId());
            // For anonymous viewers userId and username get null, which org.json's put treats as
            // removing the key.
            param.put("userId",userInfo == null ? null : userInfo.getUser_id());
            param.put("username",userInfo != null ? userInfo.getPerson_name()  : null);
            param.put("pageNo", pageNo);
            param.put("pageSize", pageSize);
        }catch (JSONException e) {
            e.printStackTrace();
        }

        NetworkUtil.getInstance().postJson("http://api.example:9001/activities/getCommentById",param, new NetworkUtil.RequestResponse() {
            @Override
            public void success(String data) {
                try {
                    if(data != null) {
                        JSONObject obj = new JSONObject(data);
                        boolean success = obj.getBoolean("success");
                        if(success) {
                            CommentBean commentBean = gson.fromJson(data, CommentBean.class);

                            List<CommentBean.DataBean> list = commentBean.getData();
                            if(list != null && list.size() > 0) {
                                // Only the first DataBean is read; its commentsList holds the
                                // replies.
                                CommentBean.DataBean bean = commentBean.getData().get(0);
                                List<CommentBean.DataBean.CommentsListBean> secondList = bean.getCommentsList();
                                if(secondList != null && secondList.size() > 0) {
                                    for (CommentBean.DataBean.CommentsListBean secondCommentBean: secondList) {
                                        SecondLevelBean secondLevelBean = new SecondLevelBean();
                                        secondLevelBean.setContent(secondCommentBean.getContent());
                                        secondLevelBean.setCreateTime(TimeUtils.date2TimeStamp(secondCommentBean.getCommentTime()));
                                        if(secondCommentBean.getPortraitUrl() != null && !secondCommentBean.getPortraitUrl().isEmpty()) {
                                            if(!secondCommentBean.getPortraitUrl().startsWith("http")) {
                                                secondLevelBean.setHeadImg("http://media.example:9001" + secondCommentBean.getPortraitUrl());
                                            } else {
                                                secondLevelBean.setHeadImg(secondCommentBean.getPortraitUrl());
                                            }
                                        }
                                        secondLevelBean.setIsLike(secondCommentBean.isNewLike());
                                        secondLevelBean.setLikeCount(secondCommentBean.getNewLikeNum());
                                        secondLevelBean.setUserName(secondCommentBean.getUsername());
                                        // Each reply's total is the parent's total plus one.
                                        secondLevelBean.setTotalCount(firstLevelBean.getTotalCount() + 1);
                                        secondLevelBean.setPosition(positionCount);
                                        positionCount = secondLevelBean.getPositionCount() + 1;
                                        // Type 3 entries are shown as replies to someone, matching
                                        // the type addSecondComment sends for a reply to a reply.
                                        secondLevelBean.setIsReply(secondCommentBean.getType() == 3 ? 1 : 0);
                                        // The name replied to comes from the receiver user, or
                                        // from the reply's own author when no receiver is given.
                                        secondLevelBean.setReplyUserName(secondCommentBean.getReceiverUser() == null ? secondCommentBean.getUsername() : secondCommentBean.getReceiverUser().getPersonName());
                                        secondLevelBean.setCommentId(secondCommentBean.getCommentId());
                                        secondLevelBean.setPid(secondCommentBean.getPid());
                                        secondLevelBean.setReceiverId(secondCommentBean.getReceiverId());
                                        secondLevelBean.setUserId(secondCommentBean.getUserId());
                                        // A missing or empty reply list on the parent is replaced
                                        // before the first append.
                                        if(firstLevelBean.getSecondLevelBeans() == null || firstLevelBean.getSecondLevelBeans().size() == 0) {
                                            firstLevelBean.setSecondLevelBeans(new ArrayList<>());
                                        }
                                        firstLevelBean.getSecondLevelBeans().add(secondLevelBean);
                                        // Flags that this comment's replies have been fetched from
                                        // the server.
                                        firstLevelBean.setGetSecond(true);
                                    }
                                    // Reflattening here adds the new replies and their more-row to
                                    // data in one pass.
                                    dataSort(0);
                                    bottomSheetAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.show(TikTok2Activity.this,"评论失败,请重试");
                }
            }

            @Override
            public void error(String error) {

            }
        });
    }

    /**
     * Posts a top-level comment on the current video, using type 4 and the video's auto_id as pid,
     * receiverId and topContentId. It is added locally through addComment only after the server
     * succeeds and returns a DataBean.
     */
    public void addNewsComment(boolean isReply, MultiItemEntity item, int position, String commentMsg) {

        // Returns quietly when logged out; onTextSend has already routed that case to goLogin.
        if(userInfo == null) {
            return;
        }

        JSONObject params = new JSONObject();

        try{
            params.put("pid",mVideoList.get(index).getAuto_id());
            params.put("type",4);
            params.put("content",commentMsg);
            params.put("username",userInfo.getPerson_name());
            params.put("appInfoId",getString(R.string.app_info_id));
            params.put("userId",userInfo.getUser_id());
            params.put("portraitUrl","");
            params.put("receiverId",mVideoList.get(index).getAuto_id());
            params.put("beContent","");
            params.put("topContentId",mVideoList.get(index).getAuto_id());
            params.put("topContentType",4);
        }catch (JSONException e) {
            e.printStackTrace();
        }

        NetworkUtil.getInstance().postJson("http://api.example:9001/activities/addComment",params, new NetworkUtil.RequestResponse() {
            @Override
            public void success(String data) {
                Log.e("tiktok", "发布一级评论返回："+data);
                if(data != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        boolean success = jsonObject.getBoolean("success");
                        if(success) {
                            CommentBean commentBean = gson.fromJson(data, CommentBean.class);
                            List<CommentBean.DataBean> list = commentBean.getData();
                            if(list != null && list.size() > 0) {
                                CommentBean.DataBean bean = commentBean.getData().get(0);
                                // position is negative here, so addComment takes its top-level
                                // branch.
                                addComment(isReply, item, position, commentMsg, bean);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A parse failure shows a retry toast; a response whose success is false
                        // adds nothing.
                        ToastUtil.show(TikTok2Activity.this,"评论失败,请重试");
                    }
                }
            }

            @Override
            public void error(String error) {
                ToastUtil.show(TikTok2Activity.this, "网络错误");
            }
        });
    }


    /**
     * Posts a reply. isReply picks both the cast of item and the type: a reply to a reply uses
     * type 3 with the reply's pid, and a reply to a first-level comment uses type 1 with that
     * comment's commentId as pid.
     */
    public void addSecondComment(boolean isReply, MultiItemEntity item, int position, String commentMsg) {
        if(userInfo == null) {
            return;
        }

        JSONObject params = new JSONObject();

        try{
            params.put("pid", isReply ? ((SecondLevelBean)item).getPid():  ((FirstLevelBean)item).getCommentId());
            params.put("type", isReply ? 3 : 1);
            params.put("userId",userInfo.getUser_id());
            // beContent is the replied-to text for a reply to a reply; for a first-level target it
            // is null, which removes the key.
            params.put("beContent",isReply ? ((SecondLevelBean)item).getContent() : null);
            params.put("username",isReply ? ((SecondLevelBean)item).getUserName() : ((FirstLevelBean)item).getUserName());
            // The receiver is the author of the tapped comment or reply.
            params.put("receiverId",isReply ? ((SecondLevelBean)item).getUserId() : ((FirstLevelBean)item).getUserId());
            params.put("content",commentMsg);
            params.put("topContentId",isReply ? ((SecondLevelBean)item).getCommentId() : ((FirstLevelBean)item).getCommentId());
            params.put("topContentType",isReply ? 3 : 1);
            params.put("appInfoId",getString(R.string.app_info_id));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        NetworkUtil.getInstance().postJson("http://api.example:9001/activities/addComment",params, new NetworkUtil.RequestResponse() {
            @Override
            public void success(String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    boolean success = jsonObject.getBoolean("success");
                    if(success) {
                        CommentBean commentBean = gson.fromJson(data, CommentBean.class);
                        List<CommentBean.DataBean> list = commentBean.getData();
                        if(list != null && list.size() > 0) {
                            CommentBean.DataBean bean = commentBean.getData().get(0);
                            // The server's returned DataBean gives the new reply its ids in the
                            // local list.
                            addComment(isReply, item, position, commentMsg, bean);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void error(String error) {

            }
        });
    }


    /**
     * Asks the web page to run its login check and closes this screen. If the entry activity or
     * its web view is gone, nothing happens and the screen stays open.
     */
    public void goLogin() {
        if(MyPandoraEntryActivity.context != null && MyPandoraEntryActivity.context.getWebView() != null ){
            MyPandoraEntryActivity.context.getWebView().evaluateJavascript("isLogins()", null);
            finish();
        }
    }

    /**
     * Toggles a like on a comment (tag 1) or a reply (tag 2). Only after the server reports
     * success are the count and flag flipped locally and the list rebuilt.
     */
    public void commentLike(int tag, FirstLevelBean firstLevelBean, SecondLevelBean secondLevelBean) {
        JSONObject param = new JSONObject();
        try{
            // Tag 1 likes a first-level comment by its commentId. Tag 2 sends the reply's pid as
            // commentId and the reply's own id as secondCommentId.
            param.put("commentId",tag == 1 ? firstLevelBean.getCommentId() : secondLevelBean.getPid());
            // userInfo must be non-null; the click handlers check it before calling.
            param.put("userId",userInfo.getUser_id());
            param.put("likeType",4);
            param.put("likeTypeDetail",tag == 1 ? 1 : 6);
            // Also identifies the current video and its author, taken from mVideoList at index.
            param.put("blogId",mVideoList.get(index).getAuto_id());
            param.put("beUserId",mVideoList.get(index).getUser_id());
            param.put("appInfo", getString(R.string.app_info_id));
            if(tag == 2) {
                param.put("secondCommentId",secondLevelBean.getCommentId());
            }
        }catch (JSONException e) {
            e.printStackTrace();
        }
        NetworkUtil.getInstance().postJson("http://api.example:9001/activities/commentLike",param, new NetworkUtil.RequestResponse() {
            @Override
            public void success(String data) {
                try {
                    if(data != null) {
                        JSONObject jsonObject = new JSONObject(data);
                        boolean success = jsonObject.getBoolean("success");
                        if(success) {
                            if(tag == 1) {
                                // For example, likeCount 5 with isLike true becomes 4 and false;
                                // with isLike false it would become 6 and true.
                                firstLevelBean.setLikeCount(firstLevelBean.getLikeCount() + (firstLevelBean.getIsLike() ? -1 : 1));
                                firstLevelBean.setIsLike(!firstLevelBean.getIsLike());
                                // Written back at the index dataSort stored.
                                datas.set(firstLevelBean.getPosition(), firstLevelBean);
                            } else {
                                secondLevelBean.setLikeCount(secondLevelBean.getLikeCount() + (secondLevelBean.getIsLike() ? -1 : 1));
                                secondLevelBean.setIsLike(!secondLevelBean.getIsLike());
                                List<SecondLevelBean> secondLevelBeans = datas.get(secondLevelBean.getPosition()).getSecondLevelBeans();
                                // Replies are found through their parent's index and their
                                // childPosition, then the flattened list is rebuilt.
                                secondLevelBeans.set(secondLevelBean.getChildPosition(), secondLevelBean);
                            }
                            dataSort(0);
                            bottomSheetAdapter.notifyDataSetChanged();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.show(TikTok2Activity.this,"请求失败,请重试");
                }
            }

            @Override
            public void error(String error) {
                ToastUtil.show(TikTok2Activity.this,"网络错误");
            }
        });

    }

    /**
     * Follows the author of the video at pos. On success it records the author in followMap, hides
     * the icon, and marks focus in both mVideoList and allData.
     */
    public void follow(ShortVideo.DataBean bean, int pos, ImageView followIv) {
        if(userInfo == null) {
            goLogin();
            return;
        }
        JSONObject params = new JSONObject();

        try{
            // userId is the author being followed, and fansId is the logged-in viewer.
            params.put("userId", bean.getUser_id());
            params.put("fansId", userInfo.getUser_id());
        }catch (JSONException e) {
            e.printStackTrace();
        }
        NetworkUtil.getInstance().postJson("http://api.example:9001/userFans/addUserFans", params, new NetworkUtil.RequestResponse() {
            @Override
            public void success(String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    boolean success = jsonObject.getBoolean("success");
                    if(success) {
                        // Recording the author lets startPlay hide the follow icon on this
                        // author's other videos.
                        followMap.put(bean.getUser_id(), true);
                        followIv.setVisibility(View.GONE);
                        bean.setFocus(true);
                        mVideoList.set(pos, bean);
                        mTiktok2Adapter.notifyDataSetChanged();
                        try {
                            // Mirrors the follow into the raw JSON that goes back to the web view.
                            allData.getJSONObject(pos).put("focus", true);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        ToastUtil.show(TikTok2Activity.this,"关注成功");
                    } else {
                        ToastUtil.show(TikTok2Activity.this,"关注失败,请重试");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.show(TikTok2Activity.this,"请求失败,请重试");
                }
            }

            @Override
            public void error(String error) {
                ToastUtil.show(TikTok2Activity.this,"网络出错");
            }
        });
    }

    /**
     * Deletes a comment (tag 1) or a reply (tag 2) on the server, then removes it from the local
     * lists at the indexes dataSort last stored.
     */
    public void deleteComment(int tag, MultiItemEntity item) {
        JSONObject param = new JSONObject();
        try{
            // item must match tag: a FirstLevelBean for 1 and a SecondLevelBean for 2, as the
            // click handler passes them.
            param.put("commentId",tag == 1 ? ((FirstLevelBean)item).getCommentId() : ((SecondLevelBean)item).getCommentId());
            param.put("userId",userInfo.getUser_id());
        }catch (JSONException e) {
            e.printStackTrace();
        }
        NetworkUtil.getInstance().postJson("http://api.example:9001/activities/deleteComments",param, new NetworkUtil.RequestResponse() {
            @Override
            public void success(String res) {
                Log.e("tiktok", "删除评论：" + data);
                if(data != null) {
                    try {
                        JSONObject obj = new JSONObject(res);
                        boolean success = obj.getBoolean("success");
                        if(success) {
                            if(tag == 1) {
                                // Removal uses the stored index, and dataSort below renumbers the
                                // remaining comments so later lookups stay in step.
                                datas.remove(((FirstLevelBean)item).getPosition());
                            } else {
                                List<SecondLevelBean> secondLevelBeans = datas.get(((SecondLevelBean)item).getPosition()).getSecondLevelBeans();
                                secondLevelBeans.remove(((SecondLevelBean)item).getChildPosition());
                            }
                            // When the last top-level comment is gone, the rows are cleared
                            // outright instead of rebuilt, so no placeholder row is shown.
                            if(datas.size() > 0) {
                                dataSort(0);
                            } else {
                                data.clear();
                            }
                            bottomSheetAdapter.notifyDataSetChanged();
                            // Only top-level deletions change comment_num. It is lowered but kept
                            // at 0 or above in both allData and mVideoList, and the label shows
                            // the new count.
                            if(tag == 1) {
                                try {
                                    JSONObject jsonObject = allData.getJSONObject(index);
                                    jsonObject.put("comment_num", jsonObject.getInt("comment_num") > 0 ? jsonObject.getInt("comment_num") - 1 : 0);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                ShortVideo.DataBean bean = mVideoList.get(index);
                                bean.setComment_num(bean.getComment_num() > 0 ? bean.getComment_num() - 1 : 0);
                                commentTotal.setText("" + bean.getComment_num());
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastUtil.show(TikTok2Activity.this,"删除失败,请重试");
                    }
                }
            }

            @Override
            public void error(String error) {
                ToastUtil.show(TikTok2Activity.this,"网络错误");
            }
        });
    }

    /**
     * Reuses one CommonDialog, resetting its texts and listener each time so that the confirm
     * button deletes the item chosen now.
     */
    private void initDialog(int tag, MultiItemEntity item) {
        if (tipsDialog == null) {
            tipsDialog = new CommonDialog(this);
        }
        // Outside touches and back do not close it; only the two buttons do.
        tipsDialog.setCancelable(false);
        tipsDialog.setTitle("确认删除?");
        tipsDialog.setPositive("确定");
        tipsDialog.setNegtive("取消");
        tipsDialog.setMessage("");
        tipsDialog.setOnClickBottomListener(new CommonDialog.OnClickBottomListener() {
            @Override
            public void onPositiveClick() {
                tipsDialog.dismiss();
                deleteComment(tag,item);
            }

            @Override
            public void onNegtiveClick() {
                tipsDialog.dismiss();
            }
        });
        tipsDialog.show();
    }


    /**
     * Entry point for the share action; shows the target picker.
     */
    public void shared() {
        bt1ListView();
    }

    private void bt1ListView() {
        // Option values passed to the dialog. The picked list position maps back to a value, 1 or
        // 2, which goes to startShare.
        List<Integer> names = new ArrayList<>();
        names.add(1);
        names.add(2);
        showDialog(new BottomCirTraDialog.SelectDialogListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                startShare(names.get(position));
            }
        }, names);
    }

    /**
     * Shows the dialog only while the activity is not finishing; the dialog is returned either
     * way.
     */
    private BottomCirTraDialog showDialog(BottomCirTraDialog.SelectDialogListener listener, List<Integer> names) {
        BottomCirTraDialog dialog = new BottomCirTraDialog(this, R.style.ActionSheetDialogStyle, listener, names);

        if (!this.isFinishing()) {
            dialog.show();
        }
        return dialog;
    }

    /**
     * Maps a picked option to a share target: 1 and 2 go to wechatShare with the matching scene,
     * and 3 calls sendMultiMessage.
     */
    public void startShare(int shareType){
        switch (shareType){
            case 1:
                wechatShare(1);//分享到微信好友
                break;
            case 2:
                wechatShare(2);//分享到朋友圈
                break;
            case 3:
                sendMultiMessage();
                break;

            default:
                break;
        }

    }

    /**
     * Share API client, created on the first share and then reused.
     */
    private IWXAPI api;
    String scope = "email,direct_messages_read,direct_messages_write,"
            + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
            + "follow_app_official_microblog," + "invitation_write";
    /**
     * Shares the current video as a video message with its content as the title.
     */
    public void wechatShare(int shareType){//shareType为1，表示微信好友；其他表示微信朋友圈
        // 初始化一个WXVideoObject，设置videoUrl
        WXVideoObject video = new WXVideoObject();
        try {
            // Uses the same extraction as startPlay, but shares the first raw URL rather than the
            // preload manager's play URL. On failure videoUrl stays unset.
            String[] arr = mVideoList.get(index).getBlog_info_videos().replaceAll("\\\\","").replace("[", "").replace("]", "").replaceAll("\\\"", "").split(",");
            video.videoUrl = arr[0];
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 用WXVideoObject对象初始化一个WXMediaMessage对象
        WXMediaMessage msg = new WXMediaMessage(video);
        msg.title = mVideoList.get(index).getContent();
        msg.description = "";

        // The app icon, converted to PNG bytes, is used as the thumbnail.
        msg.thumbData = Util.bmpToByteArray(BitmapFactory.decodeResource(getResources(), R.drawable.icon), true, "PNG");

        // 构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // transaction字段用于唯一标识一个请求
        req.transaction = buildTransaction("video");
        // The request carries the message built above and a transaction id that is unique per
        // call.
        req.message = msg;
        if(shareType == 1){
            req.scene = SendMessageToWX.Req.WXSceneSession;
        }else{
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        }

        if (api == null) {
            // The app id is read through ValueUtil.getMetaValue under the key WX_APPID.
            api = WXAPIFactory.createWXAPI(this, ValueUtil.getMetaValue(this, "WX_APPID"));
        }

        // 调用api接口，发送数据到微信
        api.sendReq(req);
    }
    private void sendMultiMessage() {
    }

    /**
     * Builds a request id from the type and the current time in milliseconds. For example, video
     * at 123456 ms gives video123456, and a null type gives just the number.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

}
