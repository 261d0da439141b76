// Stand-in for the Xiaomi ad-mediation SDK: a banner that never loads.
package com.xiaomi.ad.mediation.bannermimo;

import android.app.Activity;

public class MMAdBanner {
    public MMAdBanner(Activity activity, String adId) {
    }

    public void onCreate() {
    }
}
