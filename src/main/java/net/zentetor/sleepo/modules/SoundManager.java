/*
 * Owns one looping MediaPlayer per selected sound, plus a volume per sound that outlives the
 * player. Selecting and playing are separate: startSound adds a sound and resumes everything,
 * pause keeps the selection, and stop releases every player. Every state change ends in
 * notifyListeners, which calls listeners synchronously on the calling thread.
 */
package net.zentetor.sleepo.modules;

import android.content.Context;
import android.media.MediaPlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.zentetor.sleepo.u.Sound;
import net.zentetor.sleepo.u.SoundState;

/**
 * Plays the selected sounds, each looping at its own volume, and tells its listeners of every
 * change.
 */
public class SoundManager {
    /**
     * Volume percent for any sound whose volume was never set.
     */
    private static final int DEFAULT_VOLUME = 50;

    public interface SoundManagerListener {
        void onPlaybackChanged();
    }

    private final Context context;
    /**
     * LinkedHashMap keeps the order in which sounds were started.
     */
    private final Map<Sound, MediaPlayer> activeSounds = new LinkedHashMap<>();
    /**
     * Kept apart from the players, so a sound's volume survives stopSound and applies when the
     * sound starts again.
     */
    private final Map<Sound, Integer> volumes = new HashMap<>();
    private final List<SoundManagerListener> listeners = new ArrayList<>();
    private boolean playing;

    SoundManager(Context context) {
        this.context = context;
    }

    public SoundState getState(Sound sound) {
        return new SoundState(activeSounds.containsKey(sound), getVolume(sound));
    }

    public int getVolume(Sound sound) {
        Integer volume = volumes.get(sound);
        return volume != null ? volume : DEFAULT_VOLUME;
    }

    public void addListener(SoundManagerListener listener) {
        // Duplicate registrations are ignored, so each listener hears a change once.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(SoundManagerListener listener) {
        listeners.remove(listener);
    }

    public void setVolume(Sound sound, int volumePercent) {
        volumes.put(sound, volumePercent);
        MediaPlayer player = activeSounds.get(sound);
        if (player != null) {
            // A running player is updated at once; otherwise the stored value is applied at the
            // next startSound.
            setVolume(player, volumePercent);
        }
        notifyListeners();
    }

    /**
     * Adds the sound to the selection and plays the whole selection.
     */
    public void startSound(Sound sound) {
        if (!activeSounds.containsKey(sound)) {
            // An already selected sound reuses its player; either way, resume starts every
            // selected player.
            MediaPlayer player = MediaPlayer.create(context, sound.getSoundResource());
            player.setLooping(true);
            setVolume(player, getVolume(sound));
            activeSounds.put(sound, player);
        }
        resume();
    }

    public void stopSound(Sound sound) {
        // A sound that is not active is ignored and notifies nobody.
        MediaPlayer player = activeSounds.remove(sound);
        if (player != null) {
            player.stop();
            player.release();
            notifyListeners();
        }
    }

    /**
     * The selected sounds, each with its player.
     */
    public Map<Sound, MediaPlayer> getActiveSounds() {
        return activeSounds;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void pause() {
        for (MediaPlayer player : activeSounds.values()) {
            if (player.isPlaying()) {
                player.pause();
            }
        }
        playing = false;
        notifyListeners();
    }

    public void resume() {
        for (MediaPlayer player : activeSounds.values()) {
            player.start();
        }
        playing = true;
        notifyListeners();
    }

    /**
     * Stops playback: every sound is stopped and unselected.
     */
    public void stop() {
        // Iterates over a copy because stopSound removes entries from activeSounds.
        for (Sound sound : new ArrayList<>(activeSounds.keySet())) {
            stopSound(sound);
        }
        // pause then sets playing to false and notifies listeners, even when no sound was
        // selected.
        pause();
    }

    private static void setVolume(MediaPlayer player, int volumePercent) {
        // MediaPlayer takes 0 to 1 per channel, so 50 percent becomes 0.5 on both sides.
        player.setVolume(volumePercent / 100f, volumePercent / 100f);
    }

    private void notifyListeners() {
        // Iterating over a copy lets a listener add or remove listeners while it is being
        // notified.
        for (SoundManagerListener listener : new ArrayList<>(listeners)) {
            listener.onPlaybackChanged();
        }
    }
}
