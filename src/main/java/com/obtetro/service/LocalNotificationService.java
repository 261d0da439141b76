/*
 * Runs as a scheduled job: onStartJob posts one notification with the new_pictures_arrive string
 * and then returns. On Android 8.0 and later it uses the local_notification channel, the same id
 * and name JobSchedulerService registers, so both jobs' notifications share one channel in system
 * settings.
 */
package com.obtetro.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.obtetro.activity.TemplateActivity;
import com.picfun.polycoloring.six.cn.mi.R;

import java.util.Random;

/**
 * Job that posts a "new pictures" notification opening TemplateActivity. Unlike
 * JobSchedulerService, it sets no title.
 */
public class LocalNotificationService extends JobService {
    @Override
    public boolean onStartJob(JobParameters params) {
        sendNotification();
        // The notification is posted before returning, so the job reports itself finished at once.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }

    private void sendNotification() {
        String content = getString(R.string.new_pictures_arrive);
        if (!TextUtils.isEmpty(content)) {
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            Notification.Builder builder = new Notification.Builder(getApplicationContext());
            // From Android 8.0 a notification is shown only on a channel.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // A new channel object is built on every post; when the id already exists the
                // system keeps the channel it has registered.
                manager.createNotificationChannel(new NotificationChannel("local_notification", "push", NotificationManager.IMPORTANCE_DEFAULT));
                builder.setChannelId("local_notification");
            }
            final long when = System.currentTimeMillis();
            Intent intent = new Intent(LocalNotificationService.this, TemplateActivity.class);
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.putExtra("start_with_notification", true);
            // A time-seeded random request code and id give each post its own pending intent and a
            // separate notification, rather than replacing an earlier one.
            Random random = new Random(System.currentTimeMillis());
            int requestCode = random.nextInt();
            int notificationId = random.nextInt();
            PendingIntent pendingIntent = PendingIntent.getActivity(LocalNotificationService.this, requestCode, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentIntent(pendingIntent).setSmallIcon(R.mipmap.appicon)
                    .setContentText(content).setWhen(when).setAutoCancel(true);
            Notification notification = builder.build();
            // DEFAULT_ALL turns on the default sound, vibration and lights for this notification;
            // on 8.0 and later the channel's settings govern these instead.
            notification.defaults = Notification.DEFAULT_ALL;
            manager.notify(notificationId, notification);
        }
    }

}
