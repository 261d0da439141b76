package com.obtetro.appInterface;

/**
 * banner广告的接口
 */
public interface IBannerAdListener {
    /**
     * 加载成功
     */
    void onBannerAdLoadListener();

    /**
     * 加载失败
     */
    void onBannerAdLoadFailed();
}
