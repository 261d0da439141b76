/*
 * Job that, each time it runs, posts one notification with the app name as title and the
 * template_not_finish string as text; tapping it opens TemplateActivity. onStartJob does all the
 * work synchronously. On Android 8.0 and later the notification goes on the local_notification
 * channel, which createNotificationChannel builds once per service instance and registers before
 * each post.
 */
package com.obtetro.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;

import com.obtetro.activity.TemplateActivity;
import com.picfun.polycoloring.six.cn.mi.R;

import java.util.Random;

public class JobSchedulerService extends JobService {
    private static final String NOTIFICATION_CHANNEL_ID   = "local_notification";
    private static final String NOTIFICATION_CHANNEL_NAME = "push";
    /**
     * Built on the first post and kept, so later posts register the same channel object again.
     */
    private NotificationChannel notificationChannel;
    @Override
    public boolean onStartJob(JobParameters params) {
        sendNotification();
        // False tells the scheduler the work is already finished, so no jobFinished call is
        // needed.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // False asks the scheduler not to reschedule a job stopped early.
        return false;
    }

    private void sendNotification() {
        String content = getString(R.string.template_not_finish);
        // An empty string resource posts nothing.
        if (!TextUtils.isEmpty(content)) {
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            Notification.Builder builder;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {// 8.0 以上
                createNotificationChannel(manager);
                builder = new Notification.Builder(JobSchedulerService.this, NOTIFICATION_CHANNEL_ID);
            } else {
                builder = new Notification.Builder(JobSchedulerService.this);
            }
            final long when = System.currentTimeMillis();
            Intent intent = new Intent(JobSchedulerService.this, TemplateActivity.class);
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.putExtra("start_with_notification", true);
            // Seeded from the clock. A fresh request code keeps FLAG_UPDATE_CURRENT from
            // overwriting the extras of an earlier pending intent built from the same intent, and
            // a fresh notification id makes each post a new notification instead of replacing the
            // last.
            Random random = new Random(System.currentTimeMillis());
            int requestCode = random.nextInt();
            int notificationId = random.nextInt();
            PendingIntent pendingIntent = PendingIntent.getActivity(JobSchedulerService.this, requestCode, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentIntent(pendingIntent).setContentTitle(getString(R.string.app_name))
                    .setSmallIcon(R.mipmap.appicon)
                    .setContentText(content).setWhen(when).setAutoCancel(true);
            Notification notification = builder.build();
            if (manager != null) {
                manager.notify(notificationId, notification);
            }
        }
    }

    private void createNotificationChannel(NotificationManager manager) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (notificationChannel == null) {
                CharSequence name = NOTIFICATION_CHANNEL_NAME;
                String description = getString(R.string.rest_string);
                int importance = NotificationManager.IMPORTANCE_DEFAULT;
                notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, name, importance);
                notificationChannel.setDescription(description);
                notificationChannel.enableLights(true);
                notificationChannel.setLightColor(Color.RED);
                notificationChannel.setShowBadge(true);
                notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            }
            // Registering a channel whose id already exists does not create a second one, so
            // calling this on every post does no harm.
            manager.createNotificationChannel(notificationChannel);
        }
    }
}
