/*
 * Gives the shared sound page the city layout, the CITY scene colors and the CITY sound group.
 */
package net.zentetor.sleepo.fragments;

import net.zentetor.sleepo.R;
import net.zentetor.sleepo.t.Scene;
import net.zentetor.sleepo.u.SoundGroup;

public class CityFragment extends SoundFragment {
    protected int getLayoutId() {
        return R.layout.fragment_city;
    }
    protected Scene getThemeColor() {
        return Scene.CITY;
    }
    protected SoundGroup getSoundGroup() {
        return SoundGroup.CITY;
    }
}
