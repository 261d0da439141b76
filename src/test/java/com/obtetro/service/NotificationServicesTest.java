/*
 * Checks both notification jobs. run() calls onStartJob with null parameters and expects exactly
 * one notification, on the local_notification channel. It expects that channel to exist, and
 * sending the notification's content intent must start TemplateActivity with
 * start_with_notification set. The test compares each job's text with its string resource. It also
 * checks that pending job 5 is the new-pictures service.
 */
package com.obtetro.service;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.Context;
import android.content.Intent;

import com.obtetro.activity.TemplateActivity;
import com.picfun.polycoloring.six.cn.mi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotificationServicesTest {

    /** Runs the job as the scheduler does and returns the one notification it posted, after checking that a tap opens the gallery. */
    private static Notification run(Class<? extends JobService> job) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Cleared first, because run is called twice and the count must cover only this job's
        // post.
        manager.cancelAll();
        // Null job parameters, so the job must post without reading them.
        Robolectric.setupService(job).onStartJob(null);
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals("local_notification", posted.get(0).getChannelId());
        assertTrue(manager.getNotificationChannel("local_notification") != null);
        posted.get(0).contentIntent.send();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(TemplateActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(opened.getBooleanExtra("start_with_notification", false));
        return posted.get(0);
    }

    @Test
    public void reminderAndNewPicturesNotificationsOpenTheGallery() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The reminder job's text is the unfinished-template string.
        assertEquals(app.getString(R.string.template_not_finish), shadowOf(run(JobSchedulerService.class)).getContentText());
        // The new-pictures job is the one the app schedules at launch.
        JobScheduler scheduler = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // Job id 5 must already be pending, which holds only if launch scheduled it.
        assertEquals(LocalNotificationService.class.getName(), scheduler.getPendingJob(5).getService().getClassName());
        assertEquals(app.getString(R.string.new_pictures_arrive), shadowOf(run(LocalNotificationService.class)).getContentText());
    }
}
