/*
 * Checks that TimeUtils.getNotificationTime turns an "HH:mm" time of day into the milliseconds
 * until that time next comes round.
 */
package com.example.android.localnotification;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Locale;

import static org.junit.Assert.assertTrue;

public class TimeUtilsTest {

    private static final long HOUR = 3600000L;

    @Test
    public void delayBeforeAfterAndAtTheTime() {
        assertDelay(HOUR, HOUR);
        // A time one hour in the past has already gone by today, so the delay is 23 hours.
        assertDelay(-HOUR, 23 * HOUR);
        // The current minute gives a full day, not zero.
        assertDelay(0, 24 * HOUR);
    }

    // A minute turning over during the call may take one minute off.
    private static void assertDelay(long fromNow, long expected) {
        String time = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(System.currentTimeMillis() + fromNow);
        long delay = TimeUtils.getNotificationTime(time);
        assertTrue(time + " gave " + delay, delay <= expected && delay >= expected - 60000);
    }
}
