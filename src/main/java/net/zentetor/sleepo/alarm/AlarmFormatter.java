/*
 * Formats an alarm's hour and minute as zero-padded 24-hour text, with Locale.US digits whatever
 * the device locale: 7 and 5 give "07:05".
 */
package net.zentetor.sleepo.alarm;

import java.util.Locale;

import net.zentetor.sleepo.alarm.persistence.Alarm;

public final class AlarmFormatter {
    private AlarmFormatter() {
    }

    /**
     * The alarm's time on a 24-hour clock, e.g. "06:30".
     */
    public static String formatTime(Alarm alarm) {
        return String.format(Locale.US, "%02d:%02d", alarm.getHour(), alarm.getMinute());
    }
}
