// Stand-in for the Xiaomi ad-mediation SDK: a loaded full-screen interstitial.
package com.xiaomi.ad.mediation.fullscreeninterstitial;

public class MMFullScreenInterstitialAd {
}
