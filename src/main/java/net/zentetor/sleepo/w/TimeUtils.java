/*
 * Offers small helpers on the device clock: the current hour, the weekday name in English and the
 * whole days between two times in milliseconds.
 */
package net.zentetor.sleepo.w;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public final class TimeUtils {
    private TimeUtils() {
    }

    /**
     * The hour of the day now.
     */
    public static int hourOfDay() {
        // HOUR_OF_DAY runs 0 to 23 in the default time zone.
        return Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
    }

    /**
     * The day of the week now.
     */
    public static String dayOfWeek() {
        // `Locale.US` keeps the name in English, e.g. Monday, whatever the device language.
        return new SimpleDateFormat("EEEE", Locale.US).format(new Date());
    }

    /**
     * Whole days from one time to another, both in milliseconds.
     */
    public static long daysBetween(long from, long to) {
        // `toDays` truncates toward zero: 36 hours gives 1 and minus 36 hours gives -1.
        return TimeUnit.MILLISECONDS.toDays(to - from);
    }
}
