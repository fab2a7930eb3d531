/*
 * Pairs each sound page's scene with an ARGB color int, which `SoundView.applyScene` uses to tint
 * a sound's switch and volume bar.
 */
package net.zentetor.sleepo.t;

/**
 * Each sound page's scene, with the color of its sound views.
 */
public enum Scene {
    RAIN(0xFF1E88E5), FOREST(0xFF43A047), CITY(0xFFF4511E), MEDITATION(0xFF8E24AA);

    private final int color;

    Scene(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }
}
