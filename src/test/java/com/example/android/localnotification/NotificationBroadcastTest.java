/*
 * Checks the daily reminder from end to end under Robolectric. Firing the scheduled alarm must
 * post one notification with the reminder text on the "channelId" channel and arm the same alarm
 * again about a day later. The test first reports the receiver's declared process as the running
 * one and expects a tap on the notification to open TemplateActivity. It then reports the app's
 * package name as the running process and expects the tap to start the launcher activity.
 */
package com.example.android.localnotification;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;

import com.obtetro.activity.TemplateActivity;
import com.picfun.polycoloring.six.cn.mi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotificationBroadcastTest {

    @Test
    public void dailyAlarmPostsTheNotificationOpeningTheGalleryAndArmsTheNextDay() throws Exception {
        // The application has already started here, so the alarm it armed at start-up is in the
        // AlarmManager shadow.
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric runs one process: report it as Android would for the receiver's own process.
        ActivityManager.RunningAppProcessInfo receiverProcess = new ActivityManager.RunningAppProcessInfo(
                app.getPackageManager().getReceiverInfo(new ComponentName(app, NotificationBroadcast.class), 0).processName,
                Process.myPid(), null);
        // setProcesses replaces the whole list the ActivityManager shadow reports, so only this
        // one process appears to be running.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(receiverProcess));
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // fireAlarm delivers the alarm's PendingIntent now instead of at its trigger time; idling
        // the main looper then lets the broadcast receiver run and post.
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        shadowOf(Looper.getMainLooper()).idle();

        List<Notification> posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals(app.getString(R.string.local_notification), shadowOf(posted.get(0)).getContentText());
        assertEquals("channelId", posted.get(0).getChannelId());
        // Sending the content intent acts as a tap; the activity it starts is then read back from
        // the application shadow.
        posted.get(0).contentIntent.send();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(TemplateActivity.class.getName(), opened.getComponent().getClassName());

        // After firing, the next scheduled alarm is the re-armed one; its intent must carry the
        // same code, 1001.
        ShadowAlarmManager.ScheduledAlarm next = alarms.peekNextScheduledAlarm();
        assertEquals(1001, shadowOf(next.operation).getSavedIntent().getIntExtra(CommonConstants.INTENT_CODE, 0));
        // The new trigger must fall within one minute of now plus 86,400,000 ms, which leaves room
        // for the time the test itself takes.
        assertTrue(Math.abs(next.triggerAtTime - System.currentTimeMillis() - 24 * 3600 * 1000L) < 60000);

        // Received in the app's own process, the tap brings the running app forward.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(
                new ActivityManager.RunningAppProcessInfo(app.getPackageName(), Process.myPid(), null)));
        // Fires the re-armed alarm so that the second tap is handled while the package's own
        // process is the running one.
        alarms.fireAlarm(next);
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0).contentIntent.send();
        // The expected component comes from the package manager's launch intent, so the check does
        // not name the launcher activity class.
        assertEquals(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).getComponent(),
                shadowOf(app).getNextStartedActivity().getComponent());
    }
}
