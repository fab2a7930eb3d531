/*
 * Sets the theme from ColorTheme.current() before super.onCreate, so every subclass's views take
 * the stored style.
 */
package net.zentetor.sleepo;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import net.zentetor.sleepo.t.ColorTheme;

/**
 * Applies the stored color theme before the activity builds its views.
 */
public abstract class BaseActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setTheme has to run before super.onCreate and setContentView, or the views built in
        // onCreate keep the manifest theme.
        setTheme(ColorTheme.current().getStyle());
        super.onCreate(savedInstanceState);
    }
}
