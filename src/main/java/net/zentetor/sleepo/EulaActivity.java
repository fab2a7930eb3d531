/*
 * Shows the activity_eula layout and passes LegalDocument.TERMS_OF_USE to Tracker.track whenever
 * the screen resumes.
 */
package net.zentetor.sleepo;

import android.os.Bundle;

import net.zentetor.sleepo.b.a.LegalDocument;

public class EulaActivity extends BaseActivity {

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eula);
    }

    /**
     * Tracking here rather than in onCreate counts every return to the screen, not only its
     * creation.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Report that the terms of use screen was shown
        net.zentetor.sleepo.g.Tracker.track(LegalDocument.TERMS_OF_USE);
    }
}
