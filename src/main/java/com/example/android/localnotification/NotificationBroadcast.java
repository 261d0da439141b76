package com.example.android.localnotification;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import java.util.List;

/**
 * 本地推送广播
 */
public class NotificationBroadcast extends BroadcastReceiver {
    private String NOTIFICATION_CHANNEL_ID = "channelId";
    private String NOTIFICATION_CHANNEL_NAME = "push";
    private NotificationChannel notificationChannel;

    /**
     * Shows the message, then schedules the same message again one day later. Each delivery arms
     * the next one. An intent without extras shows nothing and ends the chain.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getExtras() != null) {
            Bundle bundle = intent.getExtras();
            String message = bundle.getString(CommonConstants.INTENT_MESSAGE);
            // A missing icon or code falls back to -1.
            int iconId = bundle.getInt(CommonConstants.INTENT_ICON_ID, -1);
            int code = bundle.getInt(CommonConstants.INTENT_CODE, -1);
            String launcherClass = bundle.getString(CommonConstants.INTENT_CLASS, "");
            String packageName = bundle.getString(CommonConstants.INTENT_PACKNAME);
            String time = bundle.getString(CommonConstants.INTENT_TIME);
            // code is passed as both the PendingIntent request code and the notification id.
            // Alarms with the same code therefore replace each other's notification instead of
            // adding a new one.
            sendNotification(launcherClass, packageName, context, message, iconId, code, code);
            //每日推送注册
            NotificationUtils.initLocalNotification(launcherClass, packageName, context, message, iconId, code, time);
        }
    }

    /**
     * 当前进程是否为指定包名的进程：是返回1，否则返回0
     */
    private int isAppAlive(Context context, String packageName) {
        // Returns 1 only when this process's own entry in the running list is named packageName. A
        // null ActivityManager gives 0.
        ActivityManager activityManager =
                (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null) {
            return 0;
        }
        // 获取正在运行的进程
        List<ActivityManager.RunningAppProcessInfo> processInfos = activityManager.getRunningAppProcesses();
        int myPid = Process.myPid();
        for (ActivityManager.RunningAppProcessInfo processInfo : processInfos) {
            if (processInfo.pid == myPid) {
                if (packageName.equals(processInfo.processName)) {
                    return 1;
                }
            }
        }
        return 0;
    }

    /**
     * 显示通知的方法
     */
    private void sendNotification(String launcherClass, String packageName, Context context, String message, int iconId, int requestCode, int id) {
        // A null or empty message posts nothing. The re-scheduling in onReceive also returns early
        // on an empty message, so the daily chain stops here.
        if (TextUtils.isEmpty(message)) {
            return;
        }
        NotificationManager notificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID);
        // From Android O on, a notification is only shown if its channel exists, so the channel is
        // created before notify.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel(notificationManager);
        }
        Intent launcherIntent = new Intent();
        // If this process is not running under packageName, the tap targets
        // packageName/launcherClass explicitly. Otherwise it is the package's launch intent, which
        // brings the running app to the front.
        if (isAppAlive(context, packageName) == 0) {
            ComponentName cn = new ComponentName(packageName, launcherClass);
            launcherIntent.setComponent(cn);
        } else {
            launcherIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        }

        // FLAG_CANCEL_CURRENT cancels any earlier PendingIntent with the same requestCode, so a
        // tap always carries the newest intent.
        builder.setContentIntent(PendingIntent.getActivity(context, requestCode, launcherIntent, PendingIntent.FLAG_CANCEL_CURRENT))
                .setContentTitle(context.getString(R.string.app_name))
                .setSmallIcon(iconId)
                .setContentText(message)
                .setWhen(0)
                .setAutoCancel(true);
        builder.setChannelId(NOTIFICATION_CHANNEL_ID);
        Notification notification = builder.build();
        if (notificationManager != null) {
            notificationManager.notify(id, notification);
        }
    }

    private void createNotificationChannel(NotificationManager notificationManager) {
        //判断是否是8.0Android.O手机
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel object is built once per receiver instance. Registering an existing
            // channel id again creates no second channel.
            if (notificationChannel == null) {
                // 初始化 notification
                notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, NOTIFICATION_CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);
                notificationChannel.setDescription("Please Enjoy Our Game");
                // 设置指示灯与角标
                notificationChannel.enableLights(true);
                notificationChannel.setLightColor(Color.RED);
                notificationChannel.setShowBadge(true);
                notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            }
            notificationManager.createNotificationChannel(notificationChannel);
        }
    }
}
