/*
 * Builds its layout in code: one button in a LinearLayout that starts EulaActivity, themed by
 * BaseActivity.
 */
package net.zentetor.sleepo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * Settings screen; its one entry opens the terms of use.
 */
public class SettingsActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        Button termsButton = new Button(this);
        termsButton.setText(R.string.terms_of_use);
        termsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // SettingsActivity.this is needed because plain this inside the anonymous listener
                // is the listener, not a Context.
                startActivity(new Intent(SettingsActivity.this, EulaActivity.class));
            }
        });
        root.addView(termsButton);
        setContentView(root);
    }
}
