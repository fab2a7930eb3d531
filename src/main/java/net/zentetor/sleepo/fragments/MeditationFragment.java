/*
 * Gives the shared sound page the meditation layout, the MEDITATION scene colors and the
 * MEDITATION sound group.
 */
package net.zentetor.sleepo.fragments;

import net.zentetor.sleepo.R;
import net.zentetor.sleepo.t.Scene;
import net.zentetor.sleepo.u.SoundGroup;

public class MeditationFragment extends SoundFragment {
    protected int getLayoutId() {
        return R.layout.fragment_meditation;
    }
    protected Scene getThemeColor() {
        return Scene.MEDITATION;
    }
    protected SoundGroup getSoundGroup() {
        return SoundGroup.MEDITATION;
    }
}
