package com.example.android.localnotification;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class TimeUtils {
    //指定时间小于当前时间，向后推迟一天。如：已经是19:00，时间点12:00，推后一天的12:00；
    //指定时间大于当前时间，向后推迟0天。如现在是12:00，时间点是19:00，推后0天，就是今天的19:00；
    //跟上面类似，现在是19:00，时间点是12:00，推后一天的12:00
    public static long getNotificationTime(String time) {
        //HH:mm：24小时制
        SimpleDateFormat df = new SimpleDateFormat("HH:mm", Locale.getDefault());
        long nowLong = 0;
        long notificationLong = 0;
        try {
            Date date;
            df.setTimeZone(TimeZone.getDefault());

            // Formatting now and parsing it back keeps only hour and minute on the same base day,
            // so both values compare directly. An equal time counts as passed and gives 24 h.
            // Parse failure gives 0.
            date = df.parse(df.format(System.currentTimeMillis()));

            nowLong = date.getTime();

            long intervalMilli = 0;
            notificationLong = df.parse(time).getTime();

            if (notificationLong <= nowLong) {
                notificationLong += 24 * 60 * 60 * 1000;
                intervalMilli = notificationLong - nowLong;
            } else {
                intervalMilli = notificationLong - nowLong;
            }
            return intervalMilli;
        } catch (Exception e) {
            Log.e("CJY==", e.getMessage());
        }

        return 0;

    }
}
