/*
 * Lists the two sounds each sound page shows, in their order.
 */
package net.zentetor.sleepo.u;

/**
 * The sounds of each sound page.
 */
public enum SoundGroup {
    RAIN(Sound.LIGHT_RAIN, Sound.THUNDER),
    FOREST(Sound.BIRDS, Sound.STREAM),
    CITY(Sound.TRAFFIC, Sound.CAFE),
    MEDITATION(Sound.BELLS, Sound.OM);

    private final Sound[] sounds;

    SoundGroup(Sound... sounds) {
        this.sounds = sounds;
    }

    public Sound[] getSounds() {
        // Returns a copy so callers can't change the constant's shared array.
        return sounds.clone();
    }
}
