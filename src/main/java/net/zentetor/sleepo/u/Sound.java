/*
 * Lists every playable sound with three things: its display label, the id of the container view
 * into which `SoundView` adds its switch and volume bar, and its raw audio resource. `SoundGroup`
 * places each sound on one page.
 */
package net.zentetor.sleepo.u;

import net.zentetor.sleepo.R;

/**
 * Every sound the app plays, with its label, the id of the view that holds its controls on a page
 * and its audio resource.
 */
public enum Sound {
    /**
     * The label becomes the switch's text, and the container id is how tests and views find a
     * sound's controls on its page.
     */
    LIGHT_RAIN("Light rain", R.id.sound_light_rain, R.raw.light_rain),
    THUNDER("Thunder", R.id.sound_thunder, R.raw.thunder),
    BIRDS("Birds", R.id.sound_birds, R.raw.birds),
    STREAM("Stream", R.id.sound_stream, R.raw.stream),
    TRAFFIC("Traffic", R.id.sound_traffic, R.raw.traffic),
    CAFE("Cafe", R.id.sound_cafe, R.raw.cafe),
    BELLS("Bells", R.id.sound_bells, R.raw.bells),
    OM("Om", R.id.sound_om, R.raw.om);

    private final String label;
    private final int containerId;
    private final int soundResource;

    Sound(String label, int containerId, int soundResource) {
        this.label = label;
        this.containerId = containerId;
        this.soundResource = soundResource;
    }

    public String getLabel() {
        return label;
    }

    /**
     * The id of the view that holds this sound's controls.
     */
    public int getContainerId() {
        return containerId;
    }

    public int getSoundResource() {
        return soundResource;
    }
}
