/*
 * Keeps the app's ad state in one lazily created instance and drives the mediation SDK's banner,
 * full-screen interstitial and rewarded-video loaders through it. initAds must run first: it keeps
 * a weak reference to the activity, builds the loaders, and requests the first rewarded ad before
 * it reads the manifest values and the debug flag. A successful load parks the ad in
 * mRewardVideoAd. showRewardVideo plays it on the UI thread, passes its events to the
 * IRewardAdListener, and on close clears it and starts the next load. A flag set during playback
 * decides whether the close is reported.
 */
package com.obtetro;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.obtetro.appInterface.IRewardAdListener;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.bannermimo.MMAdBanner;
import com.xiaomi.ad.mediation.fullscreeninterstitial.MMAdFullScreenInterstitial;
import com.xiaomi.ad.mediation.fullscreeninterstitial.MMFullScreenInterstitialAd;
import com.xiaomi.ad.mediation.rewardvideoad.MMAdReward;
import com.xiaomi.ad.mediation.rewardvideoad.MMAdRewardVideo;
import com.xiaomi.ad.mediation.rewardvideoad.MMRewardVideoAd;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseAdsEvent {

    /**
     * Created by instance() on the first call, so every caller shares the same ids, loaders and
     * loaded ads.
     */
    private static BaseAdsEvent instance;

    private String bannerAdjustToken, interstitialAdjustToken, rewardVideoAdjustToken, splashAdjustToken, intersPageAdjustToken, nativeAdjustToken, firstAdjustToken, remainAdjustToken;
    /**
     * Weak, so this object does not keep the activity alive. loadRewardedAd stops early once the
     * reference is cleared.
     */
    public WeakReference<Activity> mRefAct;

    public List<String> mRequestIdList;
    public MMAdBanner mAdBanner;
    public String mBannerId;
    public String mRewardedId;
    public String mInterId;
    public String mNativeId;
    public String mSplashId;
    AdsStateChangeListener mAdsStateChangeListener;
    private boolean mIsInitAds;
    private String mBase64Value;
    /**
     * Receives load, open, completion, reward and close events. Every call site checks it for
     * null, so it may stay unset.
     */
    IRewardAdListener iRewardAdListener;
    private boolean mDebug;
    private ViewGroup mNativeContainer;


    private MMFullScreenInterstitialAd mInterstitialAd;
    private MMAdFullScreenInterstitial mmAdFullScreenInterstitial;
    private MMRewardVideoAd mRewardVideoAd;
    private MMAdRewardVideo mmAdRewardVideo;
    private double startInitAdsTime;

    protected interface AdsStateChangeListener {
        void onAdsStateChange(String state, String errorMessage);
    }

    public void setiRewardAdListener(IRewardAdListener iRewardAdListener) {
        this.iRewardAdListener = iRewardAdListener;
    }

    /**
     * Creates the instance on the first call and returns that same one afterwards.
     */
    public static BaseAdsEvent instance() {
        if (instance == null) {
            instance = new BaseAdsEvent();
        }
        return instance;
    }

    /**
     * Order matters here: mRefAct must be set before onInitAdsEvent, because that method ends in
     * loadRewardedAd, which returns without loading while mRefAct is null. Calling initAds again
     * builds a new banner and new loaders and starts another load.
     */
    void initAds(Activity activity) {
        startInitAdsTime = System.currentTimeMillis();
        mRefAct = new WeakReference<>(activity);
        onInitAdsEvent(activity);
        mRequestIdList = new ArrayList<>();
        {
            // Read through AppUtils under these keys. By this point the first rewarded load has
            // already been requested.
            interstitialAdjustToken = AppUtils.readValueFromManifestToString(activity, "in_im");
            rewardVideoAdjustToken = AppUtils.readValueFromManifestToString(activity, "re_im");
            splashAdjustToken = AppUtils.readValueFromManifestToString(activity, "sp_im");
            bannerAdjustToken = AppUtils.readValueFromManifestToString(activity, "ba_im");
            intersPageAdjustToken = AppUtils.readValueFromManifestToString(activity, "inp_im");
            nativeAdjustToken = AppUtils.readValueFromManifestToString(activity, "na_im");
            firstAdjustToken = AppUtils.readValueFromManifestToString(activity, "first_im");
            remainAdjustToken = AppUtils.readValueFromManifestToString(activity, "remain");
        }
        String currentChannelName = AppUtils.readValueFromManifestToString(activity, "CHANNEL_NAME");
        boolean debugMode = AppUtils.readValueFromManifestForBool(activity, "DEBUG_MODEL");
        mDebug = debugMode;
        initAdsConfigEvent(activity, currentChannelName, debugMode);
        // This only ever turns AdsLog on. A false DEBUG_MODEL leaves any earlier AdsLog setting as
        // it was.
        if (debugMode) {
            AdsLog.enableDebug(true);
        }
        log("当前渠道 == " + currentChannelName + " 当前模式=" + (debugMode ? "测试模式" : "发布模式"));
        JSONObject params = new JSONObject();
        JSONObject params2 = new JSONObject();
        try {
            params.put("channel", currentChannelName);
            params2.put("channel", currentChannelName);
        } catch (Exception ex) {
        }

    }

    /**
     * mIsInitAds lets the body run once per instance, but startInitAdsTime is overwritten on every
     * call.
     */
    private void initAdsConfigEvent(Activity activity, String currentChannelName, boolean debugMode) {
        startInitAdsTime = System.currentTimeMillis();
        if (!mIsInitAds) {
            mIsInitAds = true;
            JSONObject params = new JSONObject();
            try {
                if (!TextUtils.isEmpty(currentChannelName)) {
                    params.put("install_store", currentChannelName);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            log("imei = " + AppUtils.getIMEI(activity));
        }

    }

    /**
     * The banner gets the activity, but the interstitial and reward loaders get the application
     * context, so those two are not handed the activity itself.
     */
    private void onInitAdsEvent(Activity activity) {
        mBannerId = "YOUR_BANNER_AD_ID";
        mAdBanner = new MMAdBanner(activity, mBannerId);
        mAdBanner.onCreate();
        mRewardedId = "YOUR_REWARDED_AD_ID";
        mInterId = "YOUR_INTERSTITIAL_AD_ID";
        log("广告聚合/平台初始化成功 bannerId = " + mBannerId + " mRewardedId = " + mRewardedId + " mInterId = " + mInterId);
        double endInitAdsTime = System.currentTimeMillis();
        double subTime = endInitAdsTime - startInitAdsTime;
        // Milliseconds become seconds: an elapsed 1500 ms gives 1500 / 1000.0 = 1.5.
        double time = subTime / 1000.0f;
        // 初始化耗时
        JSONObject params = new JSONObject();
        JSONObject params2 = new JSONObject();
        try {
            params.put("duration", time);
            params2.put("duration", time);
        } catch (JSONException e) {
        }
        // INIT_SUCCEED is reported before the loaders are built, so a listener that reacts to it
        // runs before any ad is requested.
        if (mAdsStateChangeListener != null) {
            mAdsStateChangeListener.onAdsStateChange("INIT_SUCCEED", "");
        }
        log("广告配置已加载完成...请求广告中");

        mmAdFullScreenInterstitial = new MMAdFullScreenInterstitial(activity.getApplicationContext(), mInterId);
        mmAdFullScreenInterstitial.onCreate();
        mmAdRewardVideo = new MMAdRewardVideo(activity.getApplicationContext(), mRewardedId);
        mmAdRewardVideo.onCreate();
        // mmAdRewardVideo was created just above, so this first load gets past the null check in
        // loadRewardedAd.
        loadRewardedAd(activity);
    }

    /**
     * 加载激励广告
     */
    public void loadRewardedAd(Activity activity) {
        // Returns with no callback when the id is empty or the activity behind mRefAct is gone. A
        // caller waiting for onRewardedVideoAdLoaded then hears nothing.
        if (TextUtils.isEmpty(mRewardedId)) {
            log("激励广告id不能为空...");
            return;
        }
        if (mRefAct == null || mRefAct.get() == null) {
            return;
        }
        log("wwww激励广告加载中...");
        MMAdConfig adConfig = new MMAdConfig();
        adConfig.supportDeeplink = true;
        adConfig.imageHeight = 1920;
        adConfig.imageWidth = 1080;
        adConfig.viewWidth = 1080;
        adConfig.viewHeight = 1920;
        adConfig.rewardCount = 5;
        adConfig.rewardName = "金币";
        adConfig.userId = "test1234";
        adConfig.setRewardVideoActivity(activity);
        if (mmAdRewardVideo != null) {
            mmAdRewardVideo.load(adConfig, new MMAdRewardVideo.RewardVideoAdListener() {
                @Override
                public void onRewardVideoAdLoaded(MMRewardVideoAd ad) {
                    log("wwww激励广告成功...");
                    // Replaces any ad kept from an earlier load, so only the latest one is shown
                    // next.
                    mRewardVideoAd = ad;
                    if (iRewardAdListener != null) {
                        iRewardAdListener.onRewardedVideoAdLoaded();
                    }
                }

                @Override
                public void onRewardVideoAdLoadError(MMAdError error) {
                    // A failed load only logs. mRewardVideoAd keeps its old value, which is null
                    // after a close, and nothing here retries until the next close or an explicit
                    // call.
                    log("wwww激励广告失败..." + error.toString());
                }
            });
        }
    }

    /**
     * 显示激励广告
     */
    public void showRewardVideo(Activity activity) {
        // Runs on the UI thread. When no ad has loaded, the show is skipped silently and no
        // listener method is called.
        activity.runOnUiThread(() -> {
            if (mRewardVideoAd == null) {
                return;
            }
            // A new listener is attached for each show and captures this activity for the reload
            // on close.
            mRewardVideoAd.setInteractionListener(new MMRewardVideoAd.RewardVideoAdInteractionListener() {

                @Override
                public void onAdShown(MMRewardVideoAd ad) {
                    log("激励广告开始播放...");
                    // Reset at the start of each playback so that a reward from an earlier ad
                    // cannot mark this one as earned.
                    isCompleteRewardVideo = false;
                    if (iRewardAdListener != null) {
                        iRewardAdListener.onRewardedVideoAdOpened();
                    }
                }

                @Override
                public void onAdVideoComplete(MMRewardVideoAd ad) {
                    if (iRewardAdListener != null) {
                        iRewardAdListener.onRewardedVideoCompleted();
                    }
                    log("激励广告完成");
                }

                @Override
                public void onAdError(MMRewardVideoAd ad, MMAdError error) {
                }

                @Override
                public void onAdClicked(MMRewardVideoAd ad) {

                }

                @Override
                public void onAdClosed(MMRewardVideoAd ad) {
                    log("激励广告关闭...");
                    // The close is reported only after onAdReward has set the flag. A video that
                    // is closed before its reward arrives leaves the flag false, and
                    // onRewardedVideoAdClosed is not called.
                    if (isCompleteRewardVideo && iRewardAdListener != null) {
                        iRewardAdListener.onRewardedVideoAdClosed();
                    }
                    // Reloads after every close so the next show has an ad. Until that load
                    // succeeds there is none, so the ad just shown is not shown again.
                    mRewardVideoAd = null;
                    loadRewardedAd(activity);
                }

                @Override
                public void onAdReward(MMRewardVideoAd ad, MMAdReward reward) {
                    isCompleteRewardVideo = true;
                    if (iRewardAdListener != null) {
                        iRewardAdListener.onRewarded();
                    }
                    log("广告reward");
                }

                @Override
                public void onAdVideoSkipped(MMRewardVideoAd ad) {
                }
            });
            mRewardVideoAd.showAd(activity);
        });
    }

    /**
     * Shared by the callbacks of each show. It is false from onAdShown until onAdReward.
     */
    boolean isCompleteRewardVideo;

    void log(Object msg) {
    }
}
