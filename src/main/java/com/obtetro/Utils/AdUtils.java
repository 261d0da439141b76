/*
 * Two static hooks that take an Activity and have empty bodies, so calling either has no effect.
 */
package com.obtetro.Utils;

import android.app.Activity;

public class AdUtils {

    public static void showInterstitialAd(Activity context) {

    }

    public static void showInterstitialBackAd(Activity context){

    }

}
