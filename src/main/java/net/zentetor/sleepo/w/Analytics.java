/*
 * Writes analytics events and user actions to the Android log under the tag Analytics rather than
 * sending them; `flush` only logs a line.
 */
package net.zentetor.sleepo.w;

import android.util.Log;

import java.util.Arrays;

import net.zentetor.sleepo.u.l.AnalyticsEvent;
import net.zentetor.sleepo.u.l.UserAction;

/**
 * Stand-in for the analytics service: writes each event to the log instead of sending it.
 */
public final class Analytics {
    private static final String TAG = "Analytics";

    private Analytics() {
    }

    public static void logEvent(AnalyticsEvent event, Object... values) {
        // `Arrays.toString` prints the extra values, e.g. an event X with values 3 and "a" logs "X
        // [3, a]".
        Log.i(TAG, event + " " + Arrays.toString(values));
    }

    public static void logAction(UserAction action) {
        Log.i(TAG, "user action " + action);
    }

    /**
     * Sends the events logged so far.
     */
    public static void flush() {
        Log.i(TAG, "flush");
    }
}
