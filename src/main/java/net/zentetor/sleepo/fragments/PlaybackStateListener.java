/*
 * Adapts SoundManager's playback callback to one sound page: on every change it passes the
 * fragment to the static SoundFragment.refreshFragment.
 */
package net.zentetor.sleepo.fragments;

import net.zentetor.sleepo.modules.SoundManager;

/**
 * Refreshes a sound page whenever playback changes.
 */
public class PlaybackStateListener implements SoundManager.SoundManagerListener {
    private final SoundFragment fragment;

    public PlaybackStateListener(SoundFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPlaybackChanged() {
        SoundFragment.refreshFragment(fragment);
    }
}
