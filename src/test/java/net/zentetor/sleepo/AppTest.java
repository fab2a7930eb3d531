/*
 * Base for the activity tests. Before each test every media source is reported as a 60 second
 * clip, so `MediaPlayer` can prepare the sounds. `start` builds and sets up `MainActivity`, and
 * `page` moves the pager without animation and finds that page's fragment view. `control` reaches
 * into a sound's container, and `sounds` gives the shared `SoundManager`.
 */
package net.zentetor.sleepo;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import net.zentetor.sleepo.modules.Modules;
import net.zentetor.sleepo.modules.SoundManager;
import net.zentetor.sleepo.u.Sound;

/**
 * Test helpers: the host knows every placeholder sound, and pages are found as the pager shows them.
 */
public abstract class AppTest {
    protected MainActivity activity;

    @Before
    public void knowSounds() {
        // `MediaInfo(60000, 0)` is a 60000 ms duration with no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    protected MainActivity start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        return activity;
    }

    /** Shows the page and returns its view. */
    protected View page(int index) {
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(index, false);
        // Idling runs the pager's fragment work, so the page's view exists before it is looked up.
        ShadowLooper.idleMainLooper();
        return alive(index);
    }

    /** The view of a page that the pager holds, shown or beside the shown one. */
    protected View alive(int index) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // The tag must end in a colon and the index: page 1 matches a tag ending ":1" but not
            // one ending ":11".
            if (fragment.getTag() != null && fragment.getTag().endsWith(":" + index)) {
                return fragment.getView();
            }
        }
        // Only the shown page and its neighbours are held, so pages further away are not found.
        throw new AssertionError("no page " + index);
    }

    /** The sound's control number {@code child} (0 the switch, 1 the volume) on the page. */
    protected static <T extends View> T control(View page, Sound sound, int child) {
        // The cast is unchecked, so asking for the wrong view type fails with `ClassCastException`
        // where the result is used.
        return (T) ((ViewGroup) page.findViewById(sound.getContainerId())).getChildAt(child);
    }

    protected static SoundManager sounds() {
        return Modules.getInstance().getSoundManager();
    }
}
