// Stand-in for the Xiaomi game-center SDK: init, sign-in and exit answer at once, as a signed-in user confirming.
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;

import java.util.ArrayList;

public class MiCommplatform {

    private static MiCommplatform instance;

    public static void Init(Context context, MiAppInfo appInfo, OnInitProcessListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.finishInitProcess(new ArrayList<>(), 0));
    }

    public static MiCommplatform getInstance() {
        if (instance == null) {
            instance = new MiCommplatform();
        }
        return instance;
    }

    public void onUserAgreed(Activity activity) {
    }

    public void miLogin(Activity activity, OnLoginProcessListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.finishLoginProcess(0, "local-user"));
    }

    public void miAppExit(Activity activity, OnExitListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onExit(10001));
    }
}
