/*
 * Creates the Modules singleton in Application.onCreate, which runs before any activity or
 * receiver of the process.
 */
package net.zentetor.sleepo;

import android.app.Application;

import net.zentetor.sleepo.modules.Modules;

/**
 * Sets up the app's modules before any screen starts.
 */
public class SleepoApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        Modules.init(this);
    }
}
