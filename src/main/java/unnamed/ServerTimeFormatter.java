/*
 * Keeps an estimate of server time and formats timestamps against it, with all times in Unix
 * seconds. setServerTime records a server timestamp together with the seconds since boot at that
 * moment and saves both to preferences. getServerTime adds the seconds elapsed since then, or uses
 * the device clock until a base exists. formatDayTime and formatTimeAgo both measure from
 * getServerTime.
 */
package unnamed;

import android.os.SystemClock;

import com.netease.csn.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * time formatter
 */
public class ServerTimeFormatter {

    private static final String tag = ServerTimeFormatter.class.getSimpleName();

    /**
     * Built once when the class loads, from string resources, so the application resources must be
     * available the first time this class is used.
     */
    private static final SimpleDateFormat minuteFormat = new SimpleDateFormat(ResourceHelper.getString(R.string.sdf_minute),
            Locale.CHINA);
    private static final SimpleDateFormat dayOfWeekFormat = new SimpleDateFormat(
            ResourceHelper.getString(R.string.sdf_day_of_week), Locale.CHINA);
    private static final SimpleDateFormat fullTimeFormat = new SimpleDateFormat(ResourceHelper.getString(R.string.sdf_full_time),
            Locale.CHINA);

    /**
     * Restored from preferences so the server offset survives a restart; both values are in
     * seconds. A stored elapsed time past the current one was taken before a reboot, so the
     * restored base is dropped and the device clock serves until the next sync.
     */
    private static long elapsedBase = PrefHelper.getTimeSyncElapseTime();
    /**
     * elapsedBase is declared first because this initializer reads it.
     */
    private static long serverTimeBase = elapsedBase <= SystemClock.elapsedRealtime() / 1000
            ? PrefHelper.getTimeSyncTimestamp() : 0;

    public static void setServerTime(final long timestamp) {
        long secondsSinceBoot = SystemClock.elapsedRealtime() / 1000;
        elapsedBase = secondsSinceBoot;
        serverTimeBase = timestamp;

        PrefHelper.setTimeSyncTimestamp(timestamp);
        PrefHelper.setTimeSyncElapseTime(secondsSinceBoot);
    }

    public static long getServerTime() {
        if (serverTimeBase == 0) {
            // not set yet
            return System.currentTimeMillis() / 1000;
        } else {
            long currentElapsedTime = SystemClock.elapsedRealtime() / 1000;
            // Elapsed real time keeps counting through sleep and wall-clock changes; for example,
            // a base of 5000 recorded at 100 s since boot gives 5060 at 160 s.
            long timeDiff = currentElapsedTime - elapsedBase;
            return timeDiff + serverTimeBase;
        }
    }

    public static long secondsFromNow(final long time) {
        return Math.abs(time - getServerTime());
    }

    public static String formatDayTime(final long time) {

        String result;
        Date date = new Date(time * 1000);
        // Days are counted as whole 86400-second blocks since the epoch, so the boundaries fall at
        // multiples of 86400 seconds; for example, times 86399 and 86401 count as one day apart.
        int differenceInDays = (int) Math.abs(getServerTime() / 86400 - time / 86400);

        if (differenceInDays == 0) {
            // same day
            result = minuteFormat.format(date);
        } else if (differenceInDays == 1) {
            // previous day
            result = ResourceHelper.getString(R.string.yesterday) + " " + minuteFormat.format(date);
        } else if (differenceInDays < 7) {
            // within a week
            result = dayOfWeekFormat.format(date);
        } else {
            // default
            result = fullTimeFormat.format(date);
        }

        return result;
    }

    public static String formatTimeAgo(final long time) {

        String result;
        // The gap is absolute, so a future time also reads as "ago"; months count as 30 days and
        // years as 360, and for example 7200 s gives "2小时前".
        long timeDifference = secondsFromNow(time);
        if (timeDifference < 60) {        // 1 min
            result = "1分钟以内";
        } else if (timeDifference < 3600) { // 1 hour
            result = timeDifference / 60 + "分钟前";
        } else if (timeDifference < 86400) { // 1 day
            result = timeDifference / 3600 + "小时前";
        } else if (timeDifference < 2592000) { // 30 days ~ 1 month
            result = timeDifference / 86400 + "天前";
        } else if (timeDifference < 31104000) { // 360 days ~ 1 year
            result = timeDifference / 2592000 + "月前";
        } else {
            result = timeDifference / 31104000 + "年前";
        }

        return result;
    }
}
