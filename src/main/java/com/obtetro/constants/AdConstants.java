/*
 * String identifiers for ad and analytics setup: application keys and IDs for several ad networks
 * and an attribution service, ad unit IDs for native, banner, reward and interstitial formats, and
 * the matching placement names and IDs. These are compile-time constants, so their values are
 * inlined into the classes that use them and only take effect after a rebuild.
 */
package com.obtetro.constants;

public class AdConstants {
    public static final String APPLOVIN_ID = "YOUR_APPLOVIN_SDK_KEY";

    public static final String VUNGLE_ID = "YOUR_VUNGLE_APP_ID";

    public static final String ADMOB_ID = "YOUR_ADMOB_APP_ID";

    public static final String ADJUST_APP_TOKEN = "YOUR_ADJUST_APP_TOKEN";

    public static final String ADMOB_MEDIATION_NATIVE_ID = "YOUR_ADMOB_NATIVE_AD_UNIT_ID";

    public static final String ADMOB_MEDIATION_BANNER_ID = "YOUR_ADMOB_BANNER_AD_UNIT_ID";

    public static final String FACEBOOK_APP_ID = "YOUR_FACEBOOK_APP_ID";

    /**
     * Reward and interstitial formats each pair one ad unit ID with a placement name and a
     * placement ID.
     */
    public static final String ADMOB_MEDIATION_REWARD_ID = "YOUR_ADMOB_REWARD_AD_UNIT_ID";
    public static final String VUNGLE_REWARD_PLACEMENT = "YOUR_VUNGLE_REWARD_PLACEMENT";
    public static final String VUNGLE_REWARD_PLACEMENT_ID = "YOUR_VUNGLE_REWARD_PLACEMENT_ID";

    public static final String ADMOB_MEDIATION_INTERSTITIAL_ID = "YOUR_ADMOB_INTERSTITIAL_AD_UNIT_ID";
    public static final String ADMOB_REST_INTERSTITIAL_AD = "YOUR_ADMOB_REST_INTERSTITIAL_AD_UNIT_ID";

    public static final String VUNGLE_INTERSTITIAL_PLACEMENT = "YOUR_VUNGLE_INTERSTITIAL_PLACEMENT";
    public static final String VUNGLE_INTERSTITIAL_PLACEMENT_ID = "YOUR_VUNGLE_INTERSTITIAL_PLACEMENT_ID";
}
