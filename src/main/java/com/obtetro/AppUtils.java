package com.obtetro;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.math.BigDecimal;
import java.util.Date;
import java.util.Locale;

public class AppUtils {

    /**
     * The +0.5 is added but the result stays a float, so it is not rounded. For example, 1080 px
     * at density 3 gives 360.5. A density of zero or below is treated as 1 to avoid dividing by
     * it.
     */
    public static float getScreenWidthDp(Context context) {
        float scale = context.getResources().getDisplayMetrics().density;
        if (scale <= 0) {
            scale = 1;
        }
        return (context.getResources().getDisplayMetrics().widthPixels / scale + 0.5f);
    }

    /**
     * Adding 0.5 before truncation rounds half up for non-negative values. For example, 10 dp at
     * density 2.75 gives 27.5 + 0.5, which is 28.
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * From API 29 on this returns ANDROID_ID. Below that, API 23 and later return "" without
     * READ_PHONE_STATE. From API 26 the IMEI replaces the device id. Any exception returns
     * whatever was set so far, starting from "".
     */
    public static String getIMEI(Activity activity) {
        String deviceId = "";
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                deviceId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
            } else {
                TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    int state = activity.checkSelfPermission(Manifest.permission.READ_PHONE_STATE);
                    if (state != PackageManager.PERMISSION_GRANTED) {
                        return "";
                    }
                }
                if (tm.getDeviceId() != null) {
                    deviceId = tm.getDeviceId();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        deviceId = tm.getImei();
                    }
                } else {
                    deviceId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
                }
            }
        } catch (Exception e) {

        }
        return deviceId;
    }


    /**
     * Multiplies by 1000 and returns the double's text form, so "1.5" gives "1500.0". Empty or
     * unparsable input gives "0.00".
     */
    public static String getDecimalFormat(String price) {
        String p = "0.00";
        try {
            if (TextUtils.isEmpty(price)) {
                return p;
            }
            p = String.valueOf((Double.parseDouble(price) * 1000));
        } catch (Exception e) {
        }
        return p;
    }

    /**
     * 除以1000
     */
    public static String getDecimalFormat1(String price) {
        String p = "0.00";
        try {
            p = BigDecimal.valueOf(Double.parseDouble(price) / 1000).toString();
        } catch (Exception e) {
            AdsLog.LogE("转换异常：" + e.getMessage());
        }
        return p;
    }

    /**
     * Same as above with 100, so "250" gives "2.5".
     */
    public static String getDecimalFormat2(String price) {
        String p = "0.00";
        try {
            p = BigDecimal.valueOf(Double.parseDouble(price) / 100).toString();
        } catch (Exception e) {
            AdsLog.LogE("转换异常：" + e.getMessage());
        }
        return p;
    }

    public static String getCurrentSecond(){
        // Whole seconds since the epoch, truncated.
        return String.valueOf(new Date().getTime()/1000);
    }

    /**
     * 获取包名
     */
    static synchronized String getPackageName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).packageName;
        } catch (final Exception e) {
            return "";
        }
    }

    /**
     * read value from manifest
     */
    static String readValueFromManifestToString(Context context, String name) {
        try {
            if (context == null || TextUtils.isEmpty(name)) {
                return "";
            }
            PackageManager packageManager = context.getApplicationContext().getPackageManager();
            if (null == packageManager) {
                return "";
            }
            ApplicationInfo info = packageManager.getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);

            if (info.metaData == null) {
                return "";
            }

            // These six ids are read with getInt. Bundle.getInt gives 0 for a missing or
            // non-integer value, which returns "0". Other names use getString, which gives null
            // for a missing or non-string value.
            if (name.equals("om_banner_id") || name.equals("om_reward_id")
                    || name.equals("om_splash_id") || name.equals("om_inter_id")
                    || name.equals("om_intersPage_id") || name.equals("om_native_id")) {
                int resultId = info.metaData.getInt(name);
                return resultId + "";
            } else {
                return info.metaData.getString(name);
            }
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * read value from manifest
     */
    static boolean readValueFromManifestForBool(Context context, String name) {
        // A missing key gives false. Any exception in the lookup, including absent meta-data,
        // gives true.
        PackageManager packageManager = context.getPackageManager();
        try {
            ApplicationInfo info = packageManager.getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);

            return info.metaData.getBoolean(name, false);
        } catch (Exception e) {
            return true;
        }
    }


    private static boolean containsIgnoreCase(String[] arr, String value) {
        for (String s : arr) {
            if (s.equalsIgnoreCase(value)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Matching is case-insensitive. Locale.getCountry normally yields "GB", so "UK" only matches a
     * locale that carries that code. An empty country matches nothing.
     */
    private static final String[] countryArr = {"BE", "BG", "CZ", "DK", "DE", "EE", "IE", "GR", "ES", "FR", "HR",
            "IT", "CY", "LV", "LT", "LU", "HU", "MT", "NL", "AT", "PL", "PT", "RO", "SI", "SK", "FI", "SE", "GB",
            "UK"};

    /**
     * 判断当前地区是否属于GDPR国家
     */
    public static boolean checkGDPRCountry() {
        Locale locale = Locale.getDefault();
        String country = locale.getCountry();
        return containsIgnoreCase(countryArr, country);
    }

    public static DisplayMetrics getDisplay(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static int getPhoneWidth(Context context) {
        return getDisplay(context).widthPixels;
    }

    public static int getPhoneHeight(Context context) {
        return getDisplay(context).heightPixels;
    }
}
