// Stand-in for the Ogury (Presage) SDK: every load succeeds and a show closes at once, on the main thread.
package io.presage.interstitial;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import io.presage.common.AdConfig;

public class PresageInterstitial {
    private PresageInterstitialCallback callback;

    public PresageInterstitial(Context context, AdConfig adConfig) {
    }

    public void setInterstitialCallback(PresageInterstitialCallback callback) {
        this.callback = callback;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(() -> {
            callback.onAdAvailable();
            callback.onAdLoaded();
        });
    }

    public void show() {
        new Handler(Looper.getMainLooper()).post(() -> {
            callback.onAdDisplayed();
            callback.onAdClosed();
        });
    }
}
