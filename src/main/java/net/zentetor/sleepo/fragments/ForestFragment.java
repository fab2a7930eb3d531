/*
 * Gives the shared sound page the forest layout, the FOREST scene colors and the FOREST sound
 * group.
 */
package net.zentetor.sleepo.fragments;

import net.zentetor.sleepo.R;
import net.zentetor.sleepo.t.Scene;
import net.zentetor.sleepo.u.SoundGroup;

public class ForestFragment extends SoundFragment {
    protected int getLayoutId() {
        return R.layout.fragment_forest;
    }
    protected Scene getThemeColor() {
        return Scene.FOREST;
    }
    protected SoundGroup getSoundGroup() {
        return SoundGroup.FOREST;
    }
}
