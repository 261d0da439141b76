/*
 * Single-method callback, onSaveNativeAdLoadListener, for the save native ad loading.
 */
package com.obtetro.appInterface;

public interface ISaveNativeAdListener {
    void onSaveNativeAdLoadListener();
}
