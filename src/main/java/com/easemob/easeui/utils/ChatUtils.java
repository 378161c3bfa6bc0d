package com.easemob.easeui.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Times of chat messages, which the IM service gives in seconds.
 */
public class ChatUtils {
    /** Messages closer than this (in seconds) share one time label. */
    private static final long CLOSE_ENOUGH_SECONDS = 5 * 60;

    /** "HH:mm" today, "昨天 HH:mm" yesterday, else "yyyy-MM-dd HH:mm". */
    public static String getChatTimeStr(long timeStamp) {
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(timeStamp * 1000);
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        Date date = time.getTime();
        if (!time.before(day)) {
            return new SimpleDateFormat("HH:mm", Locale.CHINA).format(date);
        }
        day.add(Calendar.DAY_OF_MONTH, -1);
        if (!time.before(day)) {
            return "昨天 " + new SimpleDateFormat("HH:mm", Locale.CHINA).format(date);
        }
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(date);
    }

    public static boolean isCloseEnough(long time1, long time2) {
        return Math.abs(time1 - time2) < CLOSE_ENOUGH_SECONDS;
    }
}
