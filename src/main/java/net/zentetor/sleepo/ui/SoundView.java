/*
 * Builds a sound's controls in code: a switch labeled with the sound and a volume bar from 0 to
 * 100. They are added to the given container in that order, so the switch is child 0 and the
 * volume bar child 1. Changes made on screen reach the listener as toggles and volume percents.
 * `showState` pushes a `SoundState` into both views with `showingState` raised, so the listeners
 * stay quiet while the code itself sets them.
 */
package net.zentetor.sleepo.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.Switch;

import net.zentetor.sleepo.t.Scene;
import net.zentetor.sleepo.u.Sound;
import net.zentetor.sleepo.u.SoundGroup;
import net.zentetor.sleepo.u.SoundState;

/**
 * A sound's controls in its container: a switch that turns it on and off and a volume bar.
 */
public class SoundView {
    public interface SoundViewListener {
        void onSoundToggled(Sound sound, boolean on);

        void onSoundVolumeChanged(Sound sound, int volumePercent);
    }

    private final Switch toggle;
    private final SeekBar volumeBar;
    /** True while the views show a state, so that showing it is not reported as a change. */
    private boolean showingState;

    public SoundView(ViewGroup container, SoundGroup soundGroup, final Sound sound, SoundState state,
                     final SoundViewListener listener) {
        Context context = container.getContext();
        toggle = new Switch(context);
        toggle.setText(sound.getLabel());
        volumeBar = new SeekBar(context);
        // With a maximum of 100 the progress is the volume in percent, e.g. a bar at 70 reports
        // 70.
        volumeBar.setMax(100);
        container.addView(toggle);
        container.addView(volumeBar);
        // The first state is shown before the listeners are attached, so it is never reported as a
        // change.
        showState(state);
        toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean on) {
                if (!showingState) {
                    // Any change not made through `showState` is reported, whichever code or touch
                    // caused it.
                    listener.onSoundToggled(sound, on);
                }
            }
        });
        volumeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (!showingState) {
                    // The `fromUser` flag is not checked; `showingState` alone decides what is
                    // reported.
                    listener.onSoundVolumeChanged(sound, progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    public void showState(SoundState state) {
        // `setChecked` and `setProgress` call their listeners right away, so the flag has to be up
        // around both calls; clearing it afterwards lets later changes through again.
        showingState = true;
        toggle.setChecked(state.isActive());
        volumeBar.setProgress(state.getVolume());
        showingState = false;
    }

    public void applyScene(Scene scene) {
        // One color tints the switch text and the bar's progress and thumb alike.
        ColorStateList color = ColorStateList.valueOf(scene.getColor());
        toggle.setTextColor(color);
        volumeBar.setProgressTintList(color);
        volumeBar.setThumbTintList(color);
    }
}
