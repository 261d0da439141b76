package com.example.android.localnotification;

/**
 * Extra keys shared by NotificationUtils when it schedules an alarm and NotificationBroadcast when
 * it reads it.
 */
public class CommonConstants {

    public static final String INTENT_MESSAGE = "intent_message";

    public static final String INTENT_ICON_ID = "intent_icon_id";

    public static final String INTENT_CODE = "intent_code";

    public static final String INTENT_CLASS = "intent_launcher_class";

    public static final String INTENT_PACKNAME = "intent_packageName";

    public static final String INTENT_TIME = "intent_time";

    public static int REQUEST_CODE = 100;
}
