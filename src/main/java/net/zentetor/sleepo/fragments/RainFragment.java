/*
 * Gives the shared sound page the rain layout, the RAIN scene colors and the RAIN sound group.
 */
package net.zentetor.sleepo.fragments;

import net.zentetor.sleepo.R;
import net.zentetor.sleepo.t.Scene;
import net.zentetor.sleepo.u.SoundGroup;

public class RainFragment extends SoundFragment {
    protected int getLayoutId() {
        return R.layout.fragment_rain;
    }
    protected Scene getThemeColor() {
        return Scene.RAIN;
    }
    protected SoundGroup getSoundGroup() {
        return SoundGroup.RAIN;
    }
}
