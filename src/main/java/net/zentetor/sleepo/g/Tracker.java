/*
 * Records that a legal document was shown by writing an info-level log line under the tag
 * "Tracker", naming the document by its enum name.
 */
package net.zentetor.sleepo.g;

import android.util.Log;

import net.zentetor.sleepo.b.a.LegalDocument;

/**
 * Stand-in for the tracking service: writes each legal document shown to the log.
 */
public final class Tracker {
    private static final String TAG = "Tracker";

    private Tracker() {
    }

    public static void track(LegalDocument document) {
        Log.i(TAG, "shown " + document);
    }
}
