/*
 * Pairs one sound of a favorite with the volume it was saved at, in percent, as a value that never
 * changes.
 */
package net.zentetor.sleepo.u;

/**
 * One sound of a favorite, with its volume in percent.
 */
public final class FavoriteSound {
    private final Sound sound;
    private final int volume;

    public FavoriteSound(Sound sound, int volume) {
        this.sound = sound;
        this.volume = volume;
    }

    public Sound getSound() {
        return sound;
    }

    public int getVolume() {
        return volume;
    }
}
