/*
 * Builds SoundManager, FavoriteManager and PlaybackSession once, sharing one private
 * SharedPreferences file, and serves them through a static instance. init has to run before
 * getInstance, which returns null until then; SleepoApplication calls it. SoundManager is built
 * first because the other two modules take it in their constructors.
 */
package net.zentetor.sleepo.modules;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Holds the app's single instances of its modules.
 */
public final class Modules {
    private static final String PREFERENCES = "sleepo";
    private static Modules instance;

    private final SharedPreferences preferences;
    private final SoundManager soundManager;
    private final FavoriteManager favoriteManager;
    private final PlaybackSession playbackSession;

    private Modules(Context context) {
        preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        soundManager = new SoundManager(context);
        favoriteManager = new FavoriteManager(soundManager, preferences);
        playbackSession = new PlaybackSession(soundManager);
    }

    public static void init(Context context) {
        // The application context is used so that the modules, which live as long as the process,
        // hold no activity.
        instance = new Modules(context.getApplicationContext());
    }

    public static Modules getInstance() {
        return instance;
    }

    public FavoriteManager getFavoriteManager() {
        return favoriteManager;
    }

    public PlaybackSession getPlaybackSession() {
        return playbackSession;
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }

    public SharedPreferences getPreferences() {
        return preferences;
    }
}
