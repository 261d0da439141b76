// Stand-in for the Xiaomi ad-mediation SDK: a full-screen interstitial that never loads.
package com.xiaomi.ad.mediation.fullscreeninterstitial;

import android.content.Context;

public class MMAdFullScreenInterstitial {
    public MMAdFullScreenInterstitial(Context context, String adId) {
    }

    public void onCreate() {
    }
}
