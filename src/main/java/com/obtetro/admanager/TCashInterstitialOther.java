/*
 * Manages interstitial ads from the Presage SDK through one process-wide instance. The host calls
 * initTCashInterstitialAd with an Activity and two flags; that call starts the SDK, asking for
 * consent on the first call only, and then begins a load. A load walks the ad unit list starting
 * at indexId, moving to the next unit each time one fails, through the nested request queue and
 * listener, and pushes a loaded interstitial onto a stack. isInterstitialAdLoaded and
 * showTCashInterstitialAd read that stack and start a new load whenever it is empty. SDK callbacks
 * and the public methods share isLoading, indexId and the stack.
 */
package com.obtetro.admanager;

import android.app.Activity;

import com.obtetro.Utils.LogUtils;

import io.presage.Presage;
import io.presage.com.ogury.consent.manager.ConsentListener;
import io.presage.com.ogury.consent.manager.ConsentManager;
import io.presage.com.ogury.consent.manager.util.consent.ConsentException;
import io.presage.common.AdConfig;
import io.presage.interstitial.PresageInterstitial;
import io.presage.interstitial.PresageInterstitialCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Stack;

/*
 *第三方广告
 */
public class TCashInterstitialOther {
    /**
     * Created lazily by getInstance; the one instance keeps the loading state and the loaded ads
     * across calls.
     */
    private static TCashInterstitialOther instance;
    private static final String TAG = "interstitial==Ogury";
    private Activity mActivity;

    //TCash广告
    private static final String TCASH_APP_ID = "YOUR_OGURY_APP_ID"; //应用ID
    /**
     * Index into mTCashAdList of the unit the next load starts from; it moves past each unit that
     * succeeds and wraps to 0 after the last one.
     */
    private int indexId;
    private List<TCashAd> mTCashAdList;
    private List<String> adIdList = Arrays.asList("YOUR_OGURY_AD_UNIT_ID_1", "YOUR_OGURY_AD_UNIT_ID_2", "YOUR_OGURY_AD_UNIT_ID_3");//广告ID
    /**
     * Loaded interstitials waiting to be shown; onLoadSuccess pushes them and
     * showTCashInterstitialAd pops them.
     */
    private Stack<PresageInterstitial> mPresageInterstitialStack = new Stack<>();
    /**
     * True from the start of a load chain until one unit succeeds or every remaining unit has
     * failed; while true, new load requests are dropped.
     */
    private boolean isLoading;//是否正在loading
    /**
     * False until the first init call, which goes through the consent dialog; later calls start
     * the SDK directly.
     */
    private boolean isHaveRequest;
    private boolean mIsShowAdMob;
    private boolean isShouldShowTCash;//是否需要展示第三方广告

    //单例
    public static TCashInterstitialOther getInstance() {
        if (instance == null) {
            instance = new TCashInterstitialOther();
        }
        return instance;
    }

    public void initTCashInterstitialAd(final Activity activity, boolean isShowAdMob, boolean isShouldShowTCash) {
        mActivity = activity;
        mIsShowAdMob = isShowAdMob;
        this.isShouldShowTCash = isShouldShowTCash;

        // Consent was already requested on an earlier call, so the SDK is started without asking
        // again and a load begins at once.
        if (isHaveRequest) {
            Presage.getInstance().start(TCASH_APP_ID, activity);
            loadTCashInterstitialAd();
        } else {
            isHaveRequest = true;
            // Loading waits for the consent answer; onError only logs, so no load starts from this
            // call.
            Presage.getInstance().showConsentAndStart(activity, TCASH_APP_ID, new ConsentListener() {
                @Override
                public void onComplete(ConsentManager.Answer answer) {
                    LogUtils.Loge(TAG, answer.toString());
                    loadTCashInterstitialAd();
                }

                @Override
                public void onError(ConsentException e) {
                    LogUtils.Loge(TAG, e.getMessage());
                }
            });
        }
    }

    //加载TCashInterstitial
    private void loadTCashInterstitialAd() {
        if (mTCashAdList == null) {
            mTCashAdList = new ArrayList<>();
        }
        // The ad list is built once an Activity is set, one entry per ad unit ID, and each entry's
        // id is its index in adIdList.
        if (mTCashAdList.size() <= 0 && mActivity != null) {
            for (int i = 0; i < adIdList.size(); i++) {
                TCashAd tCashAd = new TCashAd(adIdList.get(i), i);
                mTCashAdList.add(tCashAd);
            }
        }

        // Each of these three guards skips the request: a chain already running, no Activity set
        // yet, or an ad already waiting in the stack.
        if (isLoading) {
            return;
        }
        if (mActivity == null){
            return;
        }
        if (mPresageInterstitialStack != null && mPresageInterstitialStack.size() > 0){
            return;
        }
        isLoading = true;
        if (mTCashInterstitialRequestQueue == null) {
            mTCashInterstitialRequestQueue = new TCashInterstitialRequestQueue();
        }
        // Starts the chain at indexId; the list is non-empty here because it was built before the
        // Activity check above passed.
        mTCashInterstitialRequestQueue.execute(mTCashAdList.get(indexId));
    }

    //展示广告
    public void showTCashInterstitialAd() {
        if (mPresageInterstitialStack != null) {
            // Shows the most recently loaded ad, then starts the next load once the stack is
            // empty, so an ad can be ready for the following call.
            if (mPresageInterstitialStack.size() > 0) {
                PresageInterstitial presageInterstitial = mPresageInterstitialStack.pop();
                presageInterstitial.show();
            }
            if (mPresageInterstitialStack.size() <= 0) {
                loadTCashInterstitialAd();
            }
        }
    }

    //广告判断
    public boolean isInterstitialAdLoaded() {
        // Returns false without loading when the third-party ad is turned off; otherwise an empty
        // stack starts a load as a side effect, so polling this method also refills the stack.
        if (!isShouldShowTCash) {
            return false;
        }
        if (mPresageInterstitialStack != null && mPresageInterstitialStack.size() > 0) {
            return true;
        } else {
            loadTCashInterstitialAd();
            return false;
        }
    }

    public boolean isShowAdMob() {
        return mIsShowAdMob;
    }

    //加载TCash广告
    private TCashInterstitialRequestQueue mTCashInterstitialRequestQueue;

    private class TCashInterstitialRequestQueue {
        private void execute(TCashAd tCashAd) {
            // The listener is attached once per TCashAd and reused by later loads of the same
            // unit; it moves the chain forward through the shared fields.
            if (tCashAd.getTCashLoadListener() == null) {
                tCashAd.setTCashLoadListener(new TCashLoadListener() {
                    @Override
                    public void onLoadSuccess(int id, PresageInterstitial interstitial) {
                        // id becomes the next unit's index. With three units, success at id 0
                        // makes the next load start at unit 1, and success at id 2 gives 3, which
                        // wraps indexId to 0.
                        id++;
                        LogUtils.Loge(TAG, id);
                        isLoading = false;
                        mPresageInterstitialStack.add(interstitial);
                        if (id >= mTCashAdList.size()) {
                            indexId = 0;
                        } else {
                            indexId = id;
                        }
                    }

                    @Override
                    public void onLoadFailed(int id) {
                        // A failure tries the next unit at once, and past the last unit the chain
                        // ends. With three units and indexId 1: unit 1 fails, unit 2 is tried and
                        // fails, id becomes 3, so isLoading is cleared and the next load starts at
                        // unit 0.
                        id++;
                        LogUtils.Loge(TAG, id);
                        if (id >= mTCashAdList.size()) {
                            indexId = 0;
                            isLoading = false;
                        } else {
                            mTCashInterstitialRequestQueue.execute(mTCashAdList.get(id));
                        }
                    }
                });
            }
            // Results come back through the callback set in the TCashAd constructor, which
            // forwards them to the listener above.
            tCashAd.getPresageInterstitial().load();
        }
    }

    /**
     * Links one TCashAd's SDK callback to the request queue; id is that unit's index in
     * mTCashAdList.
     */
    interface TCashLoadListener {
        void onLoadSuccess(int id, PresageInterstitial interstitial);

        void onLoadFailed(int id);
    }

    private class TCashAd {
        private PresageInterstitial mPresageInterstitial;
        private TCashLoadListener mTCashLoadListener;

        private TCashAd(final String adId, final int id) {
            final AdConfig adConfig = new AdConfig(adId);
            // Uses the application context; a TCashAd is built only after loadTCashInterstitialAd
            // has found mActivity set.
            mPresageInterstitial = new PresageInterstitial(mActivity.getApplicationContext(), adConfig);
            mPresageInterstitial.setInterstitialCallback(new PresageInterstitialCallback() {
                @Override
                public void onAdAvailable() {
                    LogUtils.Loge(TAG, "onAdAvailable==" + id);
                }

                // onAdNotAvailable, onAdNotLoaded and onAdError all count as a failure and move
                // the chain to the next unit; only onAdLoaded counts as success, and onAdAvailable
                // just logs.
                @Override
                public void onAdNotAvailable() {
                    LogUtils.Loge(TAG, "onAdNotAvailable==" + id);
                    if (mTCashLoadListener != null) {
                        mTCashLoadListener.onLoadFailed(id);
                    }
                }

                @Override
                public void onAdLoaded() {
                    LogUtils.Loge(TAG, "onAdLoaded==" + id);
                    if (mTCashLoadListener != null) {
                        mTCashLoadListener.onLoadSuccess(id, mPresageInterstitial);
                    }
                }

                @Override
                public void onAdNotLoaded() {
                    LogUtils.Loge(TAG, "onAdNotLoaded==" + id);
                    if (mTCashLoadListener != null) {
                        mTCashLoadListener.onLoadFailed(id);
                    }
                }

                @Override
                public void onAdDisplayed() {
                    LogUtils.Loge(TAG, "onAdDisplayed==" + id);
                }

                @Override
                public void onAdClosed() {
                    LogUtils.Loge(TAG, "onAdClosed==" + id);
                }

                @Override
                public void onAdError(int code) {
                    LogUtils.Loge(TAG, "onAdError==" + id);
                    if (mTCashLoadListener != null) {
                        mTCashLoadListener.onLoadFailed(id);
                    }
                }
            });
        }

        public PresageInterstitial getPresageInterstitial() {
            return mPresageInterstitial;
        }

        public TCashLoadListener getTCashLoadListener() {
            return mTCashLoadListener;
        }

        public void setTCashLoadListener(TCashLoadListener listener) {
            this.mTCashLoadListener = listener;
        }
    }

}
