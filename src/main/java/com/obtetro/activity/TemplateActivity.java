/*
 * Shows the template library as a two-column grid. The grid is filled first from the local
 * database, or from a bundled asset JSON when the database is empty, and then topped up at most
 * once a day from an online template service whose results are prepended and saved. Tapping a
 * template with saleType other than 1 opens it in MainActivity, downloading its SVG first when it
 * is not on disk. A template with saleType 1 opens a popup that asks for a rewarded video; once
 * the reward is earned, the template is unlocked and opened the same way. Database, network and
 * download results reach the UI only through MyHandler, which holds the activity weakly and is
 * torn down in onDestroy. The scroll position is kept in the application singleton and restored
 * after data loads, and a rate-us popup is driven by counters in PolyArtInfo.
 */
package com.obtetro.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.type.TypeFactory;
import com.google.android.material.snackbar.Snackbar;
import com.obtetro.BaseAdsEvent;
import com.obtetro.PolygonApplication;
import com.obtetro.Utils.CommonUtils;
import com.obtetro.Utils.EventUtils;
import com.obtetro.Utils.FileUtils;
import com.obtetro.Utils.LogUtils;
import com.obtetro.Utils.SnackbarUtils;
import com.obtetro.adapter.AdapterTemplate;
import com.obtetro.admanager.TCashInterstitialOther;
import com.obtetro.appInterface.IDownLoadSvgListener;
import com.obtetro.appInterface.IRewardAdListener;
import com.obtetro.constants.HandlerConstants;
import com.obtetro.dbflow.DBFlowDataBase;
import com.obtetro.dbflow.DBFlowUtils;
import com.obtetro.dbflow.PageBean;
import com.obtetro.dbflow.PageBean_Table;
import com.obtetro.dbflow.PolyArtInfo;
import com.obtetro.dbflow.TemplateOnline;
import com.obtetro.retrofit.OnLineJsonService;
import com.obtetro.retrofit.RetrofitManager;
import com.picfun.polycoloring.six.cn.mi.R;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.structure.BaseModel;
import com.raizlabs.android.dbflow.structure.database.transaction.ProcessModelTransaction;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements IRewardAdListener so BaseAdsEvent can report rewarded-video progress back here; the
 * listener is registered at the end of initResource.
 */
public class TemplateActivity extends BaseActivity implements View.OnClickListener, IRewardAdListener {

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mTemplateRecyclerView;
    /**
     * Backing list shared with the adapter by reference, so items added here only appear after
     * notifyDataSetChanged on the adapter.
     */
    private ArrayList<PageBean> mPageBeanList;
    private GridLayoutManager mGridLayoutManager;
    /**
     * Template the user last tapped. The reward popup shows its thumbnail, and
     * onRewardedVideoAdClosed unlocks and opens it.
     */
    private PageBean mRewardPageBean;
    /**
     * Its visibility doubles as a busy flag: VISIBLE means an SVG download is running, and
     * checkIsDownLoadingSvgFile ignores taps while it is shown.
     */
    private ProgressBar mDownLoadSvgProgressBar;
    private AdapterTemplate mAdapterTemplate;
    private RelativeLayout mTemplateRl;
    private PopupWindow mRateUsPopupWindow;
    private PopupWindow mTemplateRewardPopupWindow;
    private Snackbar mRewardLimitSnackbar;
    /**
     * True only while the user has asked for a reward video from the popup;
     * onRewardedVideoAdLoaded hides the popup only when this is set.
     */
    private boolean isShouldShowTemplateReward;
    /**
     * Set by onRewarded and cleared only in onRewardedVideoAdOpened, so onRewardedVideoAdClosed
     * unlocks the template only when the reward callback came during this showing.
     */
    private boolean isRewardVideoFinish;
    /**
     * Kept so the online request can be cancelled from the back key, from onDestroy and when
     * leaving for the artwork screen.
     */
    private Call<ResponseBody> onLineTemplateCall;
    private ImageView mTemplateIv;
    private ImageView mArtWorkIv;
    private View mCoverView;
    private ImageView mTemplateRewardIv;
    /**
     * Zero means not yet sized; showTemplateRewardPopupWindow sets both to 200dp on first use, and
     * loadImageToIv passes them to Glide as the target size.
     */
    private int mRewardThumbnailIvWidth;
    private int mRewardThumbnailIvHeight;
    private int rewardIvRs;//模版popupwindow中礼盒的Rs
    private int rateUsIvRs;
    private int templatePopupWindowBgColor;
    private int templatePopupWindowCardColor;
    private int templatePopupWindowBottomRs;
    private ProgressBar mTemplateRewardPb;
    private TextView mTemplateClickTv;
    private RelativeLayout mTemplateBottomRl;
    private RelativeLayout mTemplateCardRl;
    private RelativeLayout mTemplateCloseRl;
    private RelativeLayout mTemplateRewardRl;

    /**
     * Stride used by notifyData when picking list entries for native ads, for example indices 8,
     * 16 and 24 with a stride of 8.
     */
    private int insertNativeAdSkipCount = 8;
    private ArrayList<PageBean> mNativePageBean = new ArrayList<>();

    /**
     * Static so it holds no implicit reference to the activity; the activity is reached through a
     * WeakReference, and each case does nothing once it has been cleared or collected.
     */
    static class MyHandler extends Handler {

        private WeakReference<TemplateActivity> mTemplateActivityWeakReference;

        private MyHandler(WeakReference<TemplateActivity> activity) {
            this.mTemplateActivityWeakReference = activity;
        }

        /**
         * Clears the reference and drops every pending message, so results that arrive after
         * onDestroy never touch a dead activity.
         */
        private void destroy() {
            mTemplateActivityWeakReference.clear();
            removeCallbacksAndMessages(null);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Each message what-code maps to one activity method, which makes the UI update run in
            // handleMessage rather than inside the network, database or download callback that
            // posted it.
            switch (msg.what) {
                case HandlerConstants.LOAD_DATA_SUCCESS:
                    //加入official Template
                    if (mTemplateActivityWeakReference.get() != null) {
                        mTemplateActivityWeakReference.get().notifyData();
                    }
                    break;
                case HandlerConstants.GET_ONLINE_DATA_SUCCESS:
                    if (mTemplateActivityWeakReference.get() != null) {
                        mTemplateActivityWeakReference.get().notifyOnLineData();
                    }
                    break;
                case HandlerConstants.GET_ONLINE_DATA_FAILED://取消下拉
                    if (mTemplateActivityWeakReference.get() != null) {
                        mTemplateActivityWeakReference.get().cancelRefreshing();
                    }
                    break;
                case HandlerConstants.DOWNLOAD_SVG_FAILED:
                    if (mTemplateActivityWeakReference.get() != null) {
                        mTemplateActivityWeakReference.get().downLoadSvgFailed();
                    }
                    break;
            }
        }
    }

    /**
     * Single handler for the activity's lifetime. It is created at field initialisation, so it
     * exists before initResource registers any callback that posts to it.
     */
    MyHandler mHandler = new MyHandler(new WeakReference<>(this));

    @Override
    void setLayoutId() {
        setContentView(R.layout.activity_template);
    }

    @Override
    void initResource() {
        // A launch from a notification is detected by this boolean extra and logged as an
        // analytics event.
        if(getIntent()!= null && getIntent().getBooleanExtra("start_with_notification", false)){
            EventUtils.sendFacebookAndFirebaseEvent(this, "notif_back");
        }
        // Loads the single PolyArtInfo row only when it has not been set yet; most branches below
        // check for null because the table may still be empty.
        if (mPolyArtInfo == null) {
            mPolyArtInfo = SQLite.select().from(PolyArtInfo.class).querySingle();
        }
        // The style resources must be chosen before the list background and the adapter use
        // windowBgColorRs and rewardIvRs.
        initFootLayout();
        initDifferentStyleResource();
        mTemplateRl = findViewById(R.id.template_rl);
        mTemplateRl.setBackgroundColor(windowBgColorRs);
        mDownLoadSvgProgressBar = findViewById(R.id.down_load_svg_pb);
        mSwipeRefreshLayout = findViewById(R.id.template_swipe_fresh);
        mSwipeRefreshLayout.setColorSchemeColors(Color.RED, Color.BLUE, Color.YELLOW);
        // Pulling to refresh runs the same online fetch that notifyData starts. cancelRefreshing
        // also disables the gesture, so once a fetch ends or is skipped, no further pull is
        // possible.
        mSwipeRefreshLayout.setOnRefreshListener(() -> {
            getOnLineTemplate();
        });
        mTemplateRecyclerView = findViewById(R.id.template_list_view);
        mPageBeanList = new ArrayList<>();
        // Each cell gets half the screen width after a 10dp total margin; for example, on a 1080px
        // screen where dip2px(10) is 30, each cell is (1080 - 30) / 2 = 525px.
        int adapterTemplateWidth = (CommonUtils.getDeviceWidth(this) - CommonUtils.dip2px(10)) / 2;
        mAdapterTemplate = new AdapterTemplate(adapterTemplateWidth, mPageBeanList, TemplateActivity.this, adapterTemplateBgRs, adapterTemplateColorRs, rewardIvRs);
        ((SimpleItemAnimator) mTemplateRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        // The two-column grid prefetches ten items at first layout to reduce blank cells while
        // scrolling.
        mGridLayoutManager = new GridLayoutManager(this, 2);
        mGridLayoutManager.setItemPrefetchEnabled(true);
        mGridLayoutManager.setInitialPrefetchItemCount(10);
        // Every position takes one span, so items fill the two columns in order with no full-width
        // rows.
        mGridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return 1;
            }
        });
        mTemplateRecyclerView.setAdapter(mAdapterTemplate);
        mTemplateRecyclerView.setLayoutManager(mGridLayoutManager);
        mAdapterTemplate.setITemplateCvOnClick((pageBean, position) -> {
            // A tap during a running download is dropped, so only one SVG download is started from
            // here at a time.
            if (checkIsDownLoadingSvgFile()) {
                return;
            }
            EventUtils.sendFacebookAndFirebaseEvent(TemplateActivity.this, "usage_tap_pic");
            // Saves the first visible position and its top offset so notifyData can scroll back
            // here when this screen is shown again.
            if (PolygonApplication.getInstance() != null && mGridLayoutManager != null) {
                int firstVisibleItem = mGridLayoutManager.findFirstVisibleItemPosition();
                int firstVisibleItemTop = 0;
                if (mGridLayoutManager.getChildAt(0) != null) {
                    firstVisibleItemTop = mGridLayoutManager.getChildAt(0).getTop();
                }
                PolygonApplication.getInstance().setTemplateLastPosition(firstVisibleItem);
                PolygonApplication.getInstance().setTemplateLastOffset(firstVisibleItemTop);
            }
            TemplateActivity.this.mRewardPageBean = pageBean;
            // saleType 1 means locked behind a reward video. Any other value opens the template
            // directly, and an offline template is opened straight from its contentUrl.
            if (pageBean.getSaleType() == 1) {
                //准备加载视频广告
                showTemplateRewardPopupWindow();
            } else {
                //不需要加载视频广告
                if (pageBean.isOffline()) {
                    startMainActivity(true, pageBean.getContentUrl(), pageBean.getName(), pageBean.getThumbnailUrl(),false);
                } else {
                    // An online template is stored under the last path segment of its contentUrl;
                    // for example, a URL ending in /svg/cat.svg is looked up as cat.svg.
                    if (FileUtils.isFileExist(TemplateActivity.this, Uri.parse(pageBean.getContentUrl()).getLastPathSegment())) {
                        startMainActivity(false, Uri.parse(pageBean.getContentUrl()).getLastPathSegment(), pageBean.getName(), pageBean.getThumbnailUrl(),false);
                    } else {
                        if (mDownLoadSvgProgressBar != null) {
                            mDownLoadSvgProgressBar.setVisibility(View.VISIBLE);
                        }
                        // The listener's onSuccess supplies the needStartAd flag passed to
                        // MainActivity. onFailed posts to the handler so the error snackbar is
                        // shown from handleMessage.
                        downLoadSvgFile(pageBean, false, new IDownLoadSvgListener() {
                            @Override
                            public void onSuccess(PageBean pageBean, boolean needStartAd) {
                                startMainActivity(false, Uri.parse(pageBean.getContentUrl()).getLastPathSegment(), pageBean.getName(), pageBean.getThumbnailUrl(),needStartAd);
                            }

                            @Override
                            public void onFailed() {
                                mHandler.sendEmptyMessage(HandlerConstants.DOWNLOAD_SVG_FAILED);
                            }
                        });
                    }
                }
            }
        });
        // Starts the asynchronous load; notifyData and the online fetch follow only after this
        // posts LOAD_DATA_SUCCESS.
        checkTemplateDataResource();
        EventUtils.sendFacebookAndFirebaseEvent(this,"usage_view_lib");

        // The interstitial is prepared only when CommonUtils.checkCountry passes.
        if (CommonUtils.checkCountry(this)){
            TCashInterstitialOther.getInstance().initTCashInterstitialAd(this,false,true);
        }
        BaseAdsEvent.instance().setiRewardAdListener(this);
    }

    /**
     * Replaces the stored intent first so initResource sees the new extras, then rebuilds the
     * list, adapter and listeners from scratch.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        initResource();
    }

    /**
     * Builds the full-screen popup once and reuses it on later calls. Clipping is disabled so the
     * window may extend past the screen edges.
     */
    private void showRateUsPopupWindow() {
        if (mRateUsPopupWindow == null) {
            @SuppressLint("InflateParams") View contentView = LayoutInflater.from(this).inflate(R.layout.popupwindow_rate_us, null);
            mRateUsPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mRateUsPopupWindow.setAnimationStyle(R.style.anim_popupWindow);
            mRateUsPopupWindow.setClippingEnabled(false);
            contentView.findViewById(R.id.popupwindow_rate_us_rl).setBackgroundResource(adapterTemplateBgRs);
            contentView.findViewById(R.id.rate_us_card).setBackgroundColor(templatePopupWindowCardColor);
            ImageView rateUsImageView = contentView.findViewById(R.id.rate_us_iv);
            rateUsImageView.setImageResource(rateUsIvRs);
            contentView.findViewById(R.id.popupwindow_rate_us_total_rl).setBackgroundColor(windowBgColorRs);
            contentView.findViewById(R.id.popupwindow_rateus_close_rl).setOnClickListener(this);
            TextView rateUsOkTv = contentView.findViewById(R.id.rate_us_ok_tv);
            TextView rateUsLaterTv = contentView.findViewById(R.id.rate_us_later_tv);
            rateUsOkTv.setBackgroundResource(templatePopupWindowBottomRs);
            rateUsLaterTv.setBackgroundResource(templatePopupWindowBottomRs);
            rateUsOkTv.setOnClickListener(this);
            rateUsLaterTv.setOnClickListener(this);
        }
        mRateUsPopupWindow.showAtLocation(mTemplateRl, Gravity.NO_GRAVITY, 0, 0);
    }

    /**
     * Picks the light palette when PolyArtInfo is missing or its dark style is off, otherwise the
     * dark palette; the popups and the grid background read these fields later.
     */
    private void initDifferentStyleResource() {
        if(mPolyArtInfo == null || !mPolyArtInfo.isOpenBlackStyle()){
            templatePopupWindowBgColor = Color.parseColor("#DCDCDC");
            templatePopupWindowCardColor = Color.parseColor("#F5F5F5");
            templatePopupWindowBottomRs = R.drawable.light__12;

            windowBgColorRs = Color.parseColor("#E8E8E8");
            rewardIvRs = R.drawable.img_9;
            rateUsIvRs = R.drawable.star_dark;
        }else{
            templatePopupWindowBgColor = Color.parseColor("#171717");
            templatePopupWindowCardColor = Color.parseColor("#1A1A1A");
            templatePopupWindowBottomRs = R.drawable.dark__4;

            windowBgColorRs = Color.parseColor("#151515");
            rewardIvRs = R.drawable.img_9_2;
            rateUsIvRs = R.drawable.star;
        }
    }

    /**
     * The popup views are inflated and styled on the first call only. Later calls reuse them but
     * reset the progress bar and prompt text, and reload the thumbnail of mRewardPageBean.
     */
    private void showTemplateRewardPopupWindow() {
        if (mTemplateRewardPopupWindow == null) {
            @SuppressLint("InflateParams") View contentView = LayoutInflater.from(this).inflate(R.layout.popupwindow_template, null);
            contentView.findViewById(R.id.template_reward_bg_rl).setBackgroundResource(adapterTemplateBgRs);
            mTemplateCloseRl = contentView.findViewById(R.id.template_reward_close_rl);
            mTemplateRewardRl = contentView.findViewById(R.id.popupwindow_template_rl);
            mTemplateBottomRl = contentView.findViewById(R.id.template_reward_bottom_rl);
            mTemplateCardRl = contentView.findViewById(R.id.template_reward_card);
            mTemplateRewardPb = contentView.findViewById(R.id.template_reward_progressbar);
            mTemplateClickTv = contentView.findViewById(R.id.template_reward_click_tv);
            mTemplateRewardIv = contentView.findViewById(R.id.template_reward_iv);
            mTemplateRewardRl.setBackgroundColor(templatePopupWindowBgColor);
            mTemplateCardRl.setBackgroundColor(templatePopupWindowCardColor);
            mTemplateBottomRl.setBackgroundResource(templatePopupWindowBottomRs);
            mTemplateBottomRl.setOnClickListener(this);
            mTemplateCloseRl.setOnClickListener(this);
            mTemplateRewardPopupWindow = new PopupWindow(contentView, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            mTemplateRewardPopupWindow.setClippingEnabled(false);
            mTemplateRewardPopupWindow.setAnimationStyle(R.style.anim_popupWindow);
        }
        //添加对应的icon
        if (mRewardThumbnailIvWidth == 0) {
            mRewardThumbnailIvWidth = CommonUtils.dip2px(200);
            mRewardThumbnailIvHeight = CommonUtils.dip2px(200);
        }
        mTemplateRewardPb.setVisibility(View.GONE);
        mTemplateClickTv.setVisibility(View.VISIBLE);
        mTemplateRewardPopupWindow.showAtLocation(mTemplateRl, Gravity.NO_GRAVITY, 0, 0);
        if (mRewardPageBean != null) {
            loadImageToIv(mRewardPageBean, mTemplateRewardIv);
        }
    }

    /**
     * Offline templates load a PNG from the app's assets folder, named after the template, without
     * disk caching. Online ones load thumbnailUrl and cache the resized result on disk. Both skip
     * the memory cache and the fade animation.
     */
    private void loadImageToIv(PageBean pageBean, ImageView iv) {
        if (pageBean.isOffline()) {
            Glide.with(this)
                    .load("file:///android_asset/polygonsvg/" + pageBean.getName() + ".png")
                    .override(mRewardThumbnailIvWidth, mRewardThumbnailIvHeight)
                    .skipMemoryCache(true)
                    .dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(iv);
        } else {
            Glide.with(this)
                    .load(pageBean.getThumbnailUrl())
                    .override(mRewardThumbnailIvWidth, mRewardThumbnailIvHeight)
                    .skipMemoryCache(true)
                    .dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .into(iv);
        }
    }

    /**
     * Also clears isShouldShowTemplateReward, so a reward ad that finishes loading after this will
     * not try to hide the popup again.
     */
    private void hideTemplateRewardPopupWindow() {
        isShouldShowTemplateReward = false;
        if (mTemplateRewardPopupWindow != null && mTemplateRewardPopupWindow.isShowing()) {
            mTemplateRewardPopupWindow.dismiss();
        }
    }

    /**
     * Views are looked up only once, so a second call from onNewIntent only refreshes listeners
     * and icons. Without PolyArtInfo the light icons are used, the same as when the dark style is
     * off.
     */
    private void initFootLayout() {
        if (mTemplateIv == null) {
            mTemplateIv = findViewById(R.id.foot_template_iv);
        }
        if (mArtWorkIv == null) {
            mArtWorkIv = findViewById(R.id.foot_artwork_iv);
        }
        if(mCoverView == null){
            mCoverView = findViewById(R.id.template_cover_view);
        }
        mTemplateIv.setOnClickListener(this);
        mArtWorkIv.setOnClickListener(this);
        if(mPolyArtInfo != null){
            if(mPolyArtInfo.isOpenBlackStyle()){
                mTemplateIv.setImageResource(R.drawable.dark__7);
                mArtWorkIv.setImageResource(R.drawable.dark__10);
                mCoverView.setBackgroundResource(R.drawable.gradientbg2);
            }else{
                mTemplateIv.setImageResource(R.drawable.light__20);
                mArtWorkIv.setImageResource(R.drawable.light__23);
                mCoverView.setBackgroundResource(R.drawable.gradientbg1);
            }
        }else{
            mTemplateIv.setImageResource(R.drawable.light__20);
            mArtWorkIv.setImageResource(R.drawable.light__23);
            mCoverView.setBackgroundResource(R.drawable.gradientbg1);
        }
        findViewById(R.id.head_setting).setOnClickListener(this);
    }

    /**
     * 检测是否正在下载线上svg 资源
     */
    private boolean checkIsDownLoadingSvgFile() {
        // True only between showing the bar before a download and hiding it in startMainActivity
        // or downLoadSvgFailed.
        return mDownLoadSvgProgressBar != null && mDownLoadSvgProgressBar.getVisibility() == View.VISIBLE;
    }

    /**
     * 跳转到MainActivity
     *
     * @param isOffline      模版资源是否在assets文件夹中
     * @param folderName     模版文件名，Offline 状态下为contentUrl,反之为contentUrl的最后一个segment
     * @param templateName   模版名字
     * @param thumbnailName  模版缩略图位置
     * @param startWithAd    是否有广告被观看
     */
    final void startMainActivity(boolean isOffline, String folderName, String templateName, String thumbnailName, boolean startWithAd) {
        // Hides the download indicator before leaving, since this activity finishes right after
        // starting MainActivity.
        if (mDownLoadSvgProgressBar != null) {
            mDownLoadSvgProgressBar.setVisibility(View.GONE);
        }
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("file_is_offline", isOffline);
        intent.putExtra("svg_file_name", folderName);
        intent.putExtra("template_name", templateName);
        intent.putExtra("thumbnail_name", thumbnailName);
        intent.putExtra("start_width_user", false);
        intent.putExtra("start_with_reward",startWithAd);
        startActivity(intent);
        // Finishing removes the library from the back stack; the scroll position survives through
        // the application singleton instead.
        finish();
    }

    /**
     * Does nothing without PolyArtInfo. The application-wide flag is set before the date check, so
     * at most one fetch attempt is made per process even if this attempt is skipped.
     */
    private void getOnLineTemplate() {
        if(mPolyArtInfo != null){
            if(PolygonApplication.getInstance() != null){
                if(PolygonApplication.getInstance().isHaveLoadNetWorkTemplate()){
                    cancelRefreshing();
                    return;
                }else{
                    //把下拉刷新的标志置为true
                    PolygonApplication.getInstance().setHaveLoadNetWorkTemplate(true);
                }
            }
            String startTime = mPolyArtInfo.getStartTime();
            String endTime;
            // A missing start time falls back to a fixed early date so the first request covers
            // every published template; a missing end time becomes today.
            if(startTime == null || TextUtils.isEmpty(startTime)){
                startTime = "2018-9-1";
            }
            endTime = mPolyArtInfo.getEndTime();
            if(endTime == null || TextUtils.isEmpty(endTime)){
                endTime = CommonUtils.getCurDate(System.currentTimeMillis());
            }
            //判断今天是否已经访问过了,当天可以不用再访问了
            if(startTime.equalsIgnoreCase(CommonUtils.getCurDate(System.currentTimeMillis()))){
                //当天就不访问了
                cancelRefreshing();
                return;
            }
            // Passes a null error flag, version 2000 and getAllTheTime true to the service; the
            // parameters are forwarded as given.
            initRetrofit("http://config.template-service.example/services/templates/", null, 2000, startTime, endTime,true);
        }
    }

    private void initRetrofit(String baseUrl, String errorFlag, int version, String startTime, String endTime,boolean getAllTheTime) {
        if(mSwipeRefreshLayout != null){
            mSwipeRefreshLayout.setRefreshing(true);
        }
        // The service is built from a Retrofit instance for this base URL, and the call is kept in
        // onLineTemplateCall so it can be cancelled.
        OnLineJsonService onLineJsonService = RetrofitManager.getInstance().getRetrofit(baseUrl).create(OnLineJsonService.class);
        onLineTemplateCall = onLineJsonService.getOnLineTemplate(errorFlag, version, startTime, endTime,getAllTheTime);
        onLineTemplateCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                try {
                    // Read before the success check; if mPolyArtInfo is null, the exception is
                    // caught below and only logged.
                    int templateRate = mPolyArtInfo.getTemplateRate();
                    if (response.isSuccessful()) {
                        //成功结束下拉加载
                        cancelRefreshing();
                        String json = response.body().string();
                        ObjectMapper objectMapper = new ObjectMapper();
                        objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
                        TemplateOnline templateOnline = objectMapper.readValue(json, TemplateOnline.class);
                        List<PageBean> pageBeanList = templateOnline.getPage();
                        // Online saleType 2 is treated the same as 1, which locks the template
                        // behind a reward video.
                        for(int i=0;i<pageBeanList.size();i++){
                            if((pageBeanList.get(i).getSaleType() == 2)){
                                pageBeanList.get(i).setSaleType(1);
                            }
                        }
                        // Sorts by PageBean's own ordering, then applies the saved rate before
                        // prepending, so new templates appear above the ones already listed.
                        Collections.sort(pageBeanList);
                        updatePageBeanList(pageBeanList,templateRate);
                        mPageBeanList.addAll(0,pageBeanList);
                        addDataToDataBase(pageBeanList);
                        // Recording today as the start time makes getOnLineTemplate skip further
                        // fetches until the date changes. The total reward count is reset to 5 at
                        // the same time.
                        mPolyArtInfo.setStartTime(CommonUtils.getCurDate(System.currentTimeMillis()));
                        mPolyArtInfo.setRewardCountTotal(5);
                        mPolyArtInfo.save();
                        mHandler.sendEmptyMessage(HandlerConstants.GET_ONLINE_DATA_SUCCESS);
                    } else {
                        // A non-2xx reply only stops the refresh spinner; the list keeps what it
                        // had.
                        mHandler.sendEmptyMessage(HandlerConstants.GET_ONLINE_DATA_FAILED);
                    }
                } catch (Exception e) {
                    LogUtils.Loge("cjy==", e.getMessage());
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, Throwable e) {
                LogUtils.Loge("cjy==", "onFailure");
                mHandler.sendEmptyMessage(HandlerConstants.GET_ONLINE_DATA_FAILED);
            }
        });
    }

    /**
     * Stops the spinner and cancels both the template request and the SVG download when either has
     * started; downLoadSvgCall comes from BaseActivity.
     */
    private void cancelTemplateCall() {
        cancelRefreshing();
        if (onLineTemplateCall != null && onLineTemplateCall.isExecuted()) {
            onLineTemplateCall.cancel();
        }
        if (downLoadSvgCall != null && downLoadSvgCall.isExecuted()) {
            downLoadSvgCall.cancel();
        }
    }

    /**
     * Reads saved templates newest first by descending pageBeanId. An empty table falls back to
     * the bundled JSON, which then saves itself, so later launches take the database path.
     */
    private void checkTemplateDataResource() {
        SQLite.select().from(PageBean.class).orderBy(PageBean_Table.pageBeanId, false).async().queryListResultCallback((transaction, tResult) -> {
            if (tResult.size() > 0) {
                mPageBeanList.addAll(tResult);
                mHandler.sendEmptyMessage(HandlerConstants.LOAD_DATA_SUCCESS);
            } else {
                loadOfflineData();
            }
        }).execute();
    }

    /**
     * Entries from templateoffline.json are marked offline so they load from assets. If parsing
     * fails, the error is only logged and no LOAD_DATA_SUCCESS is posted, which also means the
     * online fetch never starts.
     */
    private void loadOfflineData() {
        try {
            int templateRate = mPolyArtInfo != null ? mPolyArtInfo.getTemplateRate() : 0;
            ObjectMapper objectMapper = new ObjectMapper();
            objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            List<PageBean> templateOfflineList = objectMapper.readValue(getAssets().open("templateoffline.json"),
                    TypeFactory.defaultInstance().constructCollectionType(ArrayList.class, PageBean.class));
            for (int i = 0; i < templateOfflineList.size(); i++) {
                templateOfflineList.get(i).setOffline(true);
            }
            updatePageBeanList(templateOfflineList,templateRate);
            addDataToDataBase(templateOfflineList);
            mPageBeanList.addAll(templateOfflineList);
            mHandler.sendEmptyMessage(HandlerConstants.LOAD_DATA_SUCCESS);
        } catch (Exception e) {
            LogUtils.Loge("cjy==", e.getMessage());
        }
    }

    /**
     * 根据保存的数据更新列表中数据的saleType
     */
    private void updatePageBeanList(List<PageBean> pageBeanList,int rate){
        if(pageBeanList != null && pageBeanList.size() > 0){
            if(rate == 0){
                for(int i=0;i<pageBeanList.size();i=i+4){
                    PageBean pageBean1 = pageBeanList.get(i);
                    // Slots past the end of the list are null, so a final partial group is handled
                    // without going out of range.
                    PageBean pageBean2 = i+1<pageBeanList.size()?pageBeanList.get(i+1):null;
                    PageBean pageBean3 = i+2<pageBeanList.size()?pageBeanList.get(i+2):null;
                    PageBean pageBean4 = i+3<pageBeanList.size()?pageBeanList.get(i+3):null;
                    if(pageBean1 != null && DBFlowUtils.findUserWorkTemplate(pageBean1.getName())){
                        pageBean1.setSaleType(1);
                    }
                    if(pageBean2 != null && DBFlowUtils.findUserWorkTemplate(pageBean2.getName())){
                        pageBean2.setSaleType(1);
                    }
                    if(pageBean3 != null && DBFlowUtils.findUserWorkTemplate(pageBean3.getName())){
                        pageBean3.setSaleType(1);
                    }
                    if(pageBean4 != null && DBFlowUtils.findUserWorkTemplate(pageBean4.getName())){
                        pageBean4.setSaleType(0);
                    }
                }
            }else if(rate == 1){
                for(int i = 0;i<pageBeanList.size();i=i+2){
                    PageBean pageBean1 = pageBeanList.get(i);
                    PageBean pageBean2 = i + 1 < pageBeanList.size()? pageBeanList.get(i + 1) : null;
                    if(pageBean1 != null && DBFlowUtils.findUserWorkTemplate(pageBean1.getName())){
                        pageBean1.setSaleType(1);
                    }
                    if(pageBean2 != null && DBFlowUtils.findUserWorkTemplate(pageBean2.getName())){
                        pageBean2.setSaleType(0);
                    }
                }
            }else if(rate == 2){
                for(int i=0;i<pageBeanList.size();i=i+4){
                    PageBean pageBean1 = pageBeanList.get(i);
                    PageBean pageBean2 = i+1<pageBeanList.size()? pageBeanList.get(i+1) : null;
                    PageBean pageBean3 = i+2<pageBeanList.size()? pageBeanList.get(i+2) : null;
                    PageBean pageBean4 = i+3<pageBeanList.size()? pageBeanList.get(i+3) : null;
                    if(pageBean1 != null && DBFlowUtils.findUserWorkTemplate(pageBean1.getName())){
                        pageBean1.setSaleType(1);
                    }
                    if(pageBean2 != null && DBFlowUtils.findUserWorkTemplate(pageBean2.getName())){
                        pageBean2.setSaleType(0);
                    }
                    if(pageBean3 != null && DBFlowUtils.findUserWorkTemplate(pageBean3.getName())){
                        pageBean3.setSaleType(0);
                    }
                    if(pageBean4 != null && DBFlowUtils.findUserWorkTemplate(pageBean4.getName())){
                        pageBean4.setSaleType(0);
                    }
                }
            }
        }
    }

    /**
     * 存入到数据库
     */
    private <T extends BaseModel> void addDataToDataBase(List<T> list) {
        // Saves every model inside one database transaction. executeSync runs it on the calling
        // thread and returns when all rows are written.
        FlowManager.getDatabase(DBFlowDataBase.class).beginTransactionAsync(new ProcessModelTransaction
                        .Builder<>(BaseModel::save).addAll(list).build())
                .build().executeSync();
    }

    /**
     * 终止下拉
     */
    public void cancelRefreshing() {
        // Disabling the layout as well as stopping it means pull-to-refresh stays off for the rest
        // of this activity's life once any fetch ends or is skipped.
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(false);
            mSwipeRefreshLayout.setEnabled(false);
        }
    }

    /**
     * 通知下载失败
     */
    public void downLoadSvgFailed() {
        // Clears the busy flag so taps work again, then shows a network-error snackbar with an OK
        // action.
        if (mDownLoadSvgProgressBar != null) {
            mDownLoadSvgProgressBar.setVisibility(View.GONE);
        }
        SnackbarUtils.initSnackBar(mTemplateRl, getString(com.xiaomi.R.string.network_error), 0, getString(R.string.ok), null).show();
    }

    /**
     * 从网络上请求到模版数据后 更新界面
     */
    public void notifyOnLineData() {
        if (mAdapterTemplate != null) {
            mAdapterTemplate.notifyDataSetChanged();
        }
    }

    /**
     * 成功获取到官方模版后被调用,针对广告单独写了一套逻辑
     */
    public void notifyData() {
        // Picks entries at indices that are multiples of insertNativeAdSkipCount, skipping index 0
        // and the last index. For example, with 20 items and a stride of 8, indices 8 and 16 are
        // picked; with 17 items only 8 is picked, because 16 is last.
        if (mAdapterTemplate != null) {
            for (int i = 0; i < mPageBeanList.size(); i++) {
                if (i == 0 || (i + 1) % insertNativeAdSkipCount != 1 || i == mPageBeanList.size() - 1) {
                    continue;
                }
                mNativePageBean.add(mPageBeanList.get(i));
            }
            initTemplateNative();
            mAdapterTemplate.notifyDataSetChanged();
            // Restores the position and offset saved on tap or destroy; both come from the
            // application singleton.
            if (getIntent() != null && PolygonApplication.getInstance() != null && mGridLayoutManager != null) {
                mGridLayoutManager.scrollToPositionWithOffset(PolygonApplication.getInstance().getTemplateLastPosition(), PolygonApplication.getInstance().getTemplateLastOffset());
            }

            //检查线上是否有最新模版
            getOnLineTemplate();
        }

    }
    /**
     * Called by notifyData after the native-ad entries are collected.
     */
    private void initTemplateNative() {

    }

    @Override
    protected void onDestroy() {
        // Saves the scroll position before teardown, the same way the tap handler does, so the
        // next instance can restore it.
        if (PolygonApplication.getInstance() != null && mGridLayoutManager != null) {
            int firstVisibleItem = mGridLayoutManager.findFirstVisibleItemPosition();
            int firstVisibleItemTop = 0;
            if (mGridLayoutManager.getChildAt(0) != null) {
                firstVisibleItemTop = mGridLayoutManager.getChildAt(0).getTop();
            }
            PolygonApplication.getInstance().setTemplateLastPosition(firstVisibleItem);
            PolygonApplication.getInstance().setTemplateLastOffset(firstVisibleItemTop);
        }
        hideRateUsPopupWindow();
        hideTemplateRewardPopupWindow();
        // Cancels requests before the handler is destroyed; results that still arrive post to a
        // handler whose reference is already cleared.
        cancelTemplateCall();
        if (mHandler != null) {
            mHandler.destroy();
        }

        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.popupwindow_rateus_close_rl:
                hideRateUsPopupWindow();
                break;
            case R.id.rate_us_ok_tv:
                // Opens this package's store listing, restricted to the store app by package name.
                Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.setPackage("com.android.vending");
                startActivity(intent);
                hideRateUsPopupWindow();
                if (mPolyArtInfo != null) {
                    // A click count of 1000 keeps both rate-us conditions in onWindowFocusChanged
                    // false from now on, since they need 0 or a value below 3.
                    mPolyArtInfo.setClickLateCount(1000);
                    mPolyArtInfo.save();
                }
                break;
            case R.id.rate_us_later_tv:
                hideRateUsPopupWindow();
                if (mPolyArtInfo != null) {
                    // For counts 1 to 3 with at least seven finished templates, the finish count
                    // drops back to 2. For example, count 1 and finish 8 become count 2 and finish
                    // 2, so the next prompt waits for five more finished templates.
                    if (mPolyArtInfo.getClickLateCount() > 0 && mPolyArtInfo.getClickLateCount() <= 3 && mPolyArtInfo.getTemplateFinishCount() >= 7) {
                        mPolyArtInfo.setTemplateFinishCount(2);
                    }
                    int clickCount = mPolyArtInfo.getClickLateCount();
                    mPolyArtInfo.setClickLateCount(clickCount + 1);
                    mPolyArtInfo.save();
                }
                break;

            case R.id.head_setting:

                // Leaves for settings and finishes; pending requests are cancelled later in
                // onDestroy.
                startActivity(new Intent(this,SettingActivity.class));
                finish();
                break;
            case R.id.foot_artwork_iv:
                // Cancels requests before switching screens so their callbacks do not update a
                // finishing activity.
                cancelTemplateCall();
                startActivity(new Intent(this,ArtWorkActivity.class));
                finish();
                break;
            case R.id.template_reward_close_rl://点击popupwindow 外面的区域
                isShouldShowTemplateReward = false;
                hideTemplateRewardPopupWindow();
                break;
            case R.id.template_reward_bottom_rl:
                // Records that the user asked for the video, so onRewardedVideoAdLoaded may
                // dismiss the popup once an ad is ready.
                isShouldShowTemplateReward = true;
                checkIsRewardAdLimit();
                break;
            default:
                break;
        }
    }

    /**
     * Does nothing while the limit snackbar is showing or PolyArtInfo is missing; otherwise asks
     * BaseAdsEvent to show the rewarded video, which reports back through this activity's listener
     * methods.
     */
    private void checkIsRewardAdLimit() {
        if (mRewardLimitSnackbar != null && mRewardLimitSnackbar.isShown()) {
            return;
        }
        if (mPolyArtInfo != null) {
            BaseAdsEvent.instance().showRewardVideo(this);
        }
    }

    private void hideRateUsPopupWindow() {
        if (mRateUsPopupWindow != null && mRateUsPopupWindow.isShowing()) {
            mRateUsPopupWindow.dismiss();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back dismisses, in order, the rate-us popup, a running refresh together with its
        // request, the reward popup, and the exit-ad popup. When none is open it shows the exit
        // ad. The key is consumed in every case.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mRateUsPopupWindow != null && mRateUsPopupWindow.isShowing()) {
                mRateUsPopupWindow.dismiss();
                return true;
            }
            if (mSwipeRefreshLayout != null && mSwipeRefreshLayout.isRefreshing()) {
                if (onLineTemplateCall != null) {
                    onLineTemplateCall.cancel();
                }
                cancelRefreshing();
                return true;
            }
            if (mTemplateRewardPopupWindow != null && mTemplateRewardPopupWindow.isShowing()) {
                isShouldShowTemplateReward = false;
                mTemplateRewardPopupWindow.dismiss();
                return true;
            }
            if (exitAdPopupWindow != null && exitAdPopupWindow.isShowing()) {
                exitAdPopupWindow.dismiss();
                return true;
            }
            //显示退出popupwindow
            showExitAD(mTemplateRl);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        Log.i("Ads", "广告加载");
        // Ignores ads that load without a request from the popup button.
        if (!isShouldShowTemplateReward) {
            return;
        }
        if (mTemplateRewardPopupWindow != null && mTemplateRewardPopupWindow.isShowing()) {
            //如果加载到广告将对应的PopupWindow消失掉
            hideTemplateRewardPopupWindow();
        }
    }

    @Override
    public void onRewardedVideoAdOpened() {

        Log.i("Ads", "打开广告");
        // Resets the reward flag for this showing; only onRewarded sets it back to true.
        isRewardVideoFinish = false;
        EventUtils.sendFacebookAndFirebaseEvent(TemplateActivity.this, "ad_reward_pic");
        LogUtils.Loge("reward==","impre");
        EventUtils.sendAdjustEvent("t3xs9b");
    }

    @Override
    public void onRewardedVideoStarted() {

    }

    @Override
    public void onRewardedVideoAdClosed() {
        Log.i("Ads", "广告关闭");
        // Without a granted reward, closing the ad leaves the template locked and the popup
        // unchanged.
        if(isRewardVideoFinish){
            if(mPolyArtInfo != null){
                // Counts one more reward watched today.
                mPolyArtInfo.setRewardCountToday(mPolyArtInfo.getRewardCountToday() + 1);
                mPolyArtInfo.save();
            }
            isShouldShowTemplateReward = false;
            if (mRewardPageBean != null) {
                hideTemplateRewardPopupWindow();
                //修改数据
                mRewardPageBean.setSaleType(0);
                mRewardPageBean.save();
                //下载对应的文件
                if (mRewardPageBean.isOffline()) {//跳转界面
                    Log.i("ww","123");
                    startMainActivity(true, mRewardPageBean.getContentUrl(), mRewardPageBean.getName(), mRewardPageBean.getThumbnailUrl(),true);
                } else {
                    if (FileUtils.isFileExist(TemplateActivity.this, Uri.parse(mRewardPageBean.getContentUrl()).getLastPathSegment())) {
                        Log.i("ww","456");
                        startMainActivity(false, Uri.parse(mRewardPageBean.getContentUrl()).getLastPathSegment(), mRewardPageBean.getName(), mRewardPageBean.getThumbnailUrl(),true);
                    } else {
                        if (mDownLoadSvgProgressBar != null) {
                            Log.i("ww","789");
                            mDownLoadSvgProgressBar.setVisibility(View.VISIBLE);
                        }
                        downLoadSvgFile(mRewardPageBean, true, new IDownLoadSvgListener() {
                            @Override
                            public void onSuccess(PageBean pageBean, boolean needStartAd) {
                                startMainActivity(false, Uri.parse(pageBean.getContentUrl()).getLastPathSegment(), pageBean.getName(), pageBean.getThumbnailUrl(),needStartAd);
                            }

                            @Override
                            public void onFailed() {
                                mHandler.sendEmptyMessage(HandlerConstants.DOWNLOAD_SVG_FAILED);
                            }
                        });
                    }
                }
            }
        }
    }

    @Override
    public void onRewarded() {
        Log.i("ContentValues", "rewarded");
        // Marks the reward as earned; onRewardedVideoAdClosed acts on it when the ad window
        // closes.
        isRewardVideoFinish = true;
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {

    }

    @Override
    public void onRewardedVideoCompleted() {

    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Checked on every focus gain. The catch also covers a null PolyArtInfo, which is only
        // logged.
        if (hasFocus) {
            //在这里检查是否并且完成了至少两幅图片
            try {
                // The first prompt appears once, when the user has never picked "later" and has
                // finished at least two templates; it is marked shown before it opens.
                if (mPolyArtInfo.getClickLateCount() == 0 && mPolyArtInfo.getTemplateFinishCount() >= 2 && !mPolyArtInfo.isShowRateUsWindow()) {
                    mPolyArtInfo.setShowRateUsWindow(true);
                    mPolyArtInfo.save();
                    showRateUsPopupWindow();
                } else if (mPolyArtInfo.getClickLateCount() > 0 && mPolyArtInfo.getClickLateCount() < 3 && mPolyArtInfo.getTemplateFinishCount() >= 7) {
                    showRateUsPopupWindow();
                }
            } catch (Exception e) {
                LogUtils.Loge("cjy==", e.getMessage());
            }

        }
    }

}
