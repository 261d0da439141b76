/*
 * Rewarded video ad callbacks: load result with an error code, then opening, starting, completing,
 * rewarding, leaving the application and closing.
 */
package com.obtetro.appInterface;

public interface IRewardAdListener {
    void onRewardedVideoAdLoaded();
    void onRewardedVideoAdFailedToLoad(int errorCode);
    void onRewardedVideoAdOpened();
    void onRewardedVideoStarted();
    void onRewardedVideoAdClosed();
    void onRewarded();
    void onRewardedVideoAdLeftApplication();
    void onRewardedVideoCompleted();
}
