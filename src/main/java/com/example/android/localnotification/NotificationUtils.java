package com.example.android.localnotification;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.List;

/**
 * 本地推送工具类
 */
public class NotificationUtils {
    /**
     * 每日自定义通知
     *
     * @param context 上下文
     * @param time     推送时间点
     * @param message  消息内容
     */
    public static void initLocalNotification(String launcherClass, String packageName, List<Integer> requestCodes, int iconId, Context context, List<String> time, List<String> message) {
        if (time != null && message != null && requestCodes != null && time.size() == message.size() && time.size() == requestCodes.size()) {
            for (int i = 0; i < time.size(); i++) {
                AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                if (alarmManager != null) {
                    Intent intent = new Intent(context, NotificationBroadcast.class);
                    Bundle bundle = createBundle(message.get(i), time.get(i), iconId, requestCodes.get(i), launcherClass, packageName);
                    intent.putExtras(bundle);
                    // The delay is the time until the next occurrence of time.get(i). For example,
                    // at 19:00 with "12:00" it is 17 h. A time that fails to parse gives 0, so the
                    // alarm fires at once.
                    long showTime = System.currentTimeMillis() + TimeUtils.getNotificationTime(time.get(i));
                    PendingIntent pendingIntent = PendingIntent.getBroadcast(
                            context, requestCodes.get(i), intent, PendingIntent.FLAG_CANCEL_CURRENT);
                    // setExactAndAllowWhileIdle also fires in Doze from M on. From KitKat on,
                    // plain set() may be batched, so setExact is used.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, showTime, pendingIntent);
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        alarmManager.setExact(AlarmManager.RTC_WAKEUP, showTime, pendingIntent);
                    } else {
                        alarmManager.set(AlarmManager.RTC_WAKEUP, showTime, pendingIntent);
                    }
                }
            }
        }
    }

    private static Bundle createBundle(String message, String time, int iconId, int requestCode, String launcherClass, String packageName) {
        Bundle bundle = new Bundle();
        bundle.putString(CommonConstants.INTENT_MESSAGE, message);
        bundle.putString(CommonConstants.INTENT_TIME, time);
        bundle.putInt(CommonConstants.INTENT_ICON_ID, iconId);
        bundle.putInt(CommonConstants.INTENT_CODE, requestCode);
        bundle.putString(CommonConstants.INTENT_CLASS, launcherClass);
        bundle.putString(CommonConstants.INTENT_PACKNAME, packageName);
        return bundle;
    }

    /**
     * 本地推送
     *
     * @param context 上下文
     * @param message 消息内容
     */
    public static void initLocalNotification(String launcherClass, String packageName, Context context, String message, int iconId, int requestCode, String time) {
        if (message == null || TextUtils.isEmpty(message)) {
            return;
        }
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            Intent intent = new Intent(context, NotificationBroadcast.class);
            intent.putExtra(CommonConstants.INTENT_MESSAGE, message);
            intent.putExtra(CommonConstants.INTENT_ICON_ID, iconId);
            intent.putExtra(CommonConstants.INTENT_CODE, requestCode);
            intent.putExtra(CommonConstants.INTENT_CLASS, launcherClass);
            intent.putExtra(CommonConstants.INTENT_PACKNAME, packageName);

            // putExtras overwrites the keys set above with the same values and adds INTENT_TIME.
            Bundle bundle = createBundle(message, time, iconId, requestCode, launcherClass, packageName);
            intent.putExtras(bundle);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_CANCEL_CURRENT);
            //一天后再次推送
            long oneDay = 1000 * 60 * 60 * 24;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + oneDay, pendingIntent);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + oneDay, pendingIntent);
            } else {
                alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + oneDay, pendingIntent);
            }
        }
    }
}
