package com.obtetro;

import android.app.Activity;
import android.util.Log;

import com.xiaomi.ad.mediation.internal.config.IMediationConfigInitListener;
import com.xiaomi.ad.mediation.mimonew.MIMOAdSdkConfig;
import com.xiaomi.ad.mediation.mimonew.MiMoNewSdk;

/**
 * Singleton created on the first call to instance(), without locking.
 */
public class AdController {

    private MediationListener mediationListener;
    private static AdController instance;
    /**
     * 初始化广告
     *
     */
    public void init(Activity activity, MediationListener mediationListener) {
        this.mediationListener = mediationListener;
        // The application context is given to the ad SDK. BaseAdsEvent.initAds only runs after the
        // mediation config succeeds. On failure nothing follows, and mediationListener is not
        // called in this class.
        MiMoNewSdk.init(activity.getApplicationContext(), "YOUR_MIMO_APP_ID", "数字拼纸", new MIMOAdSdkConfig.Builder().setDebug(false)
                        .setStaging(false).build(),
                new IMediationConfigInitListener() {
                    @Override
                    public void onSuccess() {
                        Log.i("ads", "mediation config init success");
                        BaseAdsEvent.instance().initAds(activity);
                    }

                    @Override
                    public void onFailed(int code) {
                        Log.i("ads", "mediation config init failed");
                    }
                });

    }
    public static AdController instance() {
        if (instance == null) {
            instance = new AdController();
        }
        return instance;
    }
    public interface MediationListener {
        void onInitSucceed();

        void onFailed(String msg);
    }

}
