/*
 * Checks what application start-up leaves behind. It must arm one RTC_WAKEUP alarm for the next
 * 16:00 that broadcasts to NotificationBroadcast with code 1001 and the reminder text. It must
 * also leave a single settings row with both sounds on, the black style off and 25 hints. Running
 * onCreate again must neither add a row nor reset the one already stored.
 */
package com.obtetro;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import com.example.android.localnotification.NotificationBroadcast;
import com.obtetro.dbflow.PolyArtInfo;
import com.picfun.polycoloring.six.cn.mi.R;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PolygonApplicationTest {

    @Test
    public void firstLaunchStoresDefaultSettingsOnceAndArmsDaily1600Alarm() {
        PolygonApplication app = (PolygonApplication) RuntimeEnvironment.getApplication();
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.triggerAtTime);
        // The minute is appended after a literal "0", so only minute 0 gives "16:00"; minute 5
        // would give "16:05" and minute 10 "16:010".
        assertEquals("16:00", at.get(Calendar.HOUR_OF_DAY) + ":0" + at.get(Calendar.MINUTE));
        long now = System.currentTimeMillis();
        // The next 16:00 always lies within the coming day: later today before 16:00, tomorrow
        // after it.
        assertTrue(alarm.triggerAtTime > now && alarm.triggerAtTime <= now + 24 * 3600 * 1000L);
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(NotificationBroadcast.class.getName(), fired.getComponent().getClassName());
        assertEquals(1001, fired.getIntExtra("intent_code", 0));
        assertEquals(app.getString(R.string.local_notification), fired.getStringExtra("intent_message"));

        List<PolyArtInfo> rows = SQLite.select().from(PolyArtInfo.class).queryList();
        assertEquals(1, rows.size());
        PolyArtInfo info = rows.get(0);
        assertTrue(info.isOpenBackgroundSound() && info.isOpenClickSound() && !info.isOpenBlackStyle());
        assertEquals(25, info.getHintCount());
        // Storing 3 and then re-running onCreate shows that the default 25 is written only when no
        // row exists yet.
        info.setHintCount(3);
        info.save();
        app.onCreate();
        rows = SQLite.select().from(PolyArtInfo.class).queryList();
        assertEquals(1, rows.size());
        assertEquals(3, rows.get(0).getHintCount());
    }
}
