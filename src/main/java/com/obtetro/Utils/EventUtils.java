/*
 * Four event-sending methods have empty bodies and do nothing. Only sendAdjustEvent acts: it wraps
 * the given token in an AdjustEvent and passes it to Adjust.trackEvent.
 */
package com.obtetro.Utils;

import android.content.Context;
import android.os.Bundle;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;

public class EventUtils {

    public static void sendFirebaseEvent(Context context, String eventName){

    }

    public static void sendFacebookEvent(Context context, String eventName){

    }

    public static void sendFacebookAndFirebaseEvent(Context context, String eventName){

    }

    public static void sendFacebookAndFirebaseEventWithBundle(Context context, String eventName, Bundle bundle){

    }

    public static void sendAdjustEvent(String token){
        AdjustEvent adjustEvent = new AdjustEvent(token);
        Adjust.trackEvent(adjustEvent);
    }

}
