/*
 * Base for the scene pages that show one SoundView per sound in a group. Subclasses supply only a
 * layout, a Scene and a SoundGroup. onCreateView inflates the layout and builds a SoundView for
 * each sound. It then registers playbackListener with the shared SoundManager and applies the
 * scene's colors. User taps arrive through SoundViewListener and go to SoundManager. Manager
 * changes come back through the listener, which is removed in onDestroyView.
 */
package net.zentetor.sleepo.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import java.util.HashMap;
import java.util.Map;

import net.zentetor.sleepo.R;
import net.zentetor.sleepo.modules.Modules;
import net.zentetor.sleepo.modules.SoundManager;
import net.zentetor.sleepo.t.Scene;
import net.zentetor.sleepo.u.Sound;
import net.zentetor.sleepo.u.SoundGroup;
import net.zentetor.sleepo.u.SoundState;
import net.zentetor.sleepo.u.l.AnalyticsEvent;
import net.zentetor.sleepo.ui.SoundView;
import net.zentetor.sleepo.w.Analytics;
import net.zentetor.sleepo.w.FontHelper;

/**
 * Used for regular Sound views
 */

public abstract class SoundFragment extends Fragment implements SoundView.SoundViewListener {

    protected ViewGroup rootView;
    /**
     * Maps each sound to its view. It is filled once in addSoundViews and read when states are
     * refreshed and colors applied.
     */
    private Map<Sound, SoundView> soundViews = new HashMap<>();


    /**
     * Holds a reference to this fragment so SoundManager events can refresh the page.
     */
    private SoundManager.SoundManagerListener playbackListener =
            new PlaybackStateListener(this);

    /**
     * Static entry point for refreshing a given fragment's views from current SoundManager states.
     */
    public static void refreshFragment(SoundFragment fragment) {
        fragment.updateSoundStates();
    }

    /**
     * Asks SoundManager for each sound's state and pushes it to that sound's view.
     */
    private void updateSoundStates() {
        for (Sound sound : soundViews.keySet()) {
            SoundState state = getSoundManager().getState(sound);
            SoundView view = soundViews.get(sound);
            view.showState(state);
        }
    }

    @Override
    public void onDestroyView() {
        getSoundManager().removeListener(playbackListener);
        super.onDestroyView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order matters. Views must exist before the listener can refresh them, and
        // applyColorTheme styles only the views already in soundViews.
        rootView = (ViewGroup) inflater.inflate(getLayoutId(), container, false);
        FontHelper.setFont(rootView.findViewById(R.id.page_title), FontHelper.Font.LATO_BOLD);
        addSoundViews(getSoundGroup());
        getSoundManager().addListener(playbackListener);
        applyColorTheme();
        return getRootView();
    }

    // SoundView.SoundViewListener
    @Override
    public void onSoundVolumeChanged(Sound sound, int volumePercent) {
        getSoundManager().setVolume(sound, volumePercent);
    }

    // SoundView.SoundViewListener
    @Override
    public void onSoundToggled(Sound sound, boolean on) {
        // Turning a sound on starts it and logs the new count of active sounds.
        if (on) {
            getSoundManager().startSound(sound);
            Analytics.logEvent(AnalyticsEvent.SOUND_SELECTED, sound.toString(),
                    getSoundManager().getActiveSounds().size());
        } else {
            getSoundManager().stopSound(sound);

            // when no sounds are left selected
            if (getSoundManager().getActiveSounds().size() == 0) {
                Modules.getInstance().getPlaybackSession().end();
            }

            Analytics.logEvent(AnalyticsEvent.SOUND_DESELECTED, sound.toString(),
                    getSoundManager().getActiveSounds().size());
        }
    }

    /**
     * The layout must hold a container for every sound's getContainerId(). Each view starts in
     * that sound's current state.
     */
    protected void addSoundViews(SoundGroup soundGroup) {
        for (final Sound sound : soundGroup.getSounds()) {
            SoundState state = Modules.getInstance().getSoundManager().getState(sound);
            SoundView soundView = new SoundView(
                    rootView.findViewById(sound.getContainerId()), soundGroup, sound, state, this);
            soundViews.put(sound, soundView);
        }
    }

    abstract protected int getLayoutId();
    abstract protected Scene getThemeColor();
    abstract protected SoundGroup getSoundGroup();
    protected ViewGroup getRootView() {
        return rootView;
    }

    protected SoundManager getSoundManager() {
        return Modules.getInstance().getSoundManager();
    }
    public SoundManager.SoundManagerListener getPlaybackListener() {
        return playbackListener;
    }
    public void refresh() {
        updateSoundStates();
    }

    /**
     * Applies this subclass's scene to every sound view on the page.
     */
    protected void applyColorTheme() {
        Scene theme = getThemeColor();
        for (SoundView view : soundViews.values()) {
            view.applyScene(theme);
        }
    }
}
