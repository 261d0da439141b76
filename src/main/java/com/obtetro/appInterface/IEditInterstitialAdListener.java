/*
 * Reports whether the edit interstitial ad failed to load or loaded.
 */
package com.obtetro.appInterface;

public interface IEditInterstitialAdListener {
    void onEditInterstitialAdLoadFailed();
    void onEditInterstitialAdLoadedSuccess();
}
