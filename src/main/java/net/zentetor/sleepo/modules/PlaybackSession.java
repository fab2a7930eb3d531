/*
 * Ends a session by pausing SoundManager: sounds stay selected but stop playing, and listeners
 * hear the change.
 */
package net.zentetor.sleepo.modules;

/**
 * The listening session: it ends when no sound is left selected.
 */
public class PlaybackSession {
    private final SoundManager soundManager;

    PlaybackSession(SoundManager soundManager) {
        this.soundManager = soundManager;
    }

    /**
     * Ends the session, so playback counts as stopped.
     */
    public void end() {
        soundManager.pause();
    }
}
