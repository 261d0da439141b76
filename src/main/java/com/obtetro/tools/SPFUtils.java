/*
 * Keeps one boolean, whether the permission screen has already been shown, in a private
 * SharedPreferences file that every call looks up again from the given context, so callers need no
 * setup step.
 */
package com.obtetro.tools;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small flags kept in the app's SharedPreferences.
 */
public class SPFUtils {
    private static final String SPF_NAME = "poly_art_spf";
    private static final String KEY_HAS_SHOW_PERMISSION = "has_show_permission";

    private static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences(SPF_NAME, Context.MODE_PRIVATE);
    }

    public static boolean getHasShowPermission(Context context) {
        // Returns false until setShowPermission has stored a value.
        return getSharedPreferences(context).getBoolean(KEY_HAS_SHOW_PERMISSION, false);
    }

    public static void setShowPermission(Context context, boolean hasShowPermission) {
        // apply() updates the in-memory copy at once and writes the file in the background, so a
        // read right after sees the new value.
        getSharedPreferences(context).edit().putBoolean(KEY_HAS_SHOW_PERMISSION, hasShowPermission).apply();
    }
}
