// Stand-in for the Ogury (Presage) SDK: consent completes accepted on the main thread.
package io.presage;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import io.presage.com.ogury.consent.manager.ConsentListener;
import io.presage.com.ogury.consent.manager.ConsentManager;

public class Presage {
    private static Presage instance;

    public static Presage getInstance() {
        if (instance == null) {
            instance = new Presage();
        }
        return instance;
    }

    /**
     * Empty in this stub, whereas the SDK's start initializes the SDK for the app id.
     */
    public void start(String appId, Activity activity) {
    }

    public void showConsentAndStart(Activity activity, String appId, ConsentListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(ConsentManager.Answer.ACCEPTED));
    }
}
