/*
 * Carries one sound's on or off flag and its volume in percent, which `SoundView.showState` copies
 * into its switch and volume bar.
 */
package net.zentetor.sleepo.u;

/**
 * Whether a sound is selected, and its volume in percent.
 */
public final class SoundState {
    private final boolean active;
    private final int volume;

    public SoundState(boolean active, int volume) {
        this.active = active;
        this.volume = volume;
    }

    public boolean isActive() {
        return active;
    }

    public int getVolume() {
        return volume;
    }
}
