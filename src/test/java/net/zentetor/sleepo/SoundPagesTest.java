/*
 * Robolectric tests that drive the sound pages and the SoundManager returned by sounds(), through
 * helpers inherited from AppTest. The first two tests click and drag page controls and then read
 * the manager and other pages. The third calls the manager directly, counting listener
 * notifications across a sequence of play, pause, resume and stop calls. Each test calls start()
 * before touching pages or the manager.
 */
package net.zentetor.sleepo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.view.View;
import android.widget.SeekBar;
import android.widget.Switch;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import net.zentetor.sleepo.modules.SoundManager;
import net.zentetor.sleepo.u.Sound;

@RunWith(RobolectricTestRunner.class)
public class SoundPagesTest extends AppTest {

    @Test
    public void soundPagePlaysStopsAndSetsVolume() {
        start();
        // control's last argument picks the widget for a sound, as the casts show: 0 is its on/off
        // Switch and 1 its volume SeekBar.
        View rain = page(0);
        ((Switch) control(rain, Sound.LIGHT_RAIN, 0)).performClick();
        ((Switch) control(rain, Sound.THUNDER, 0)).performClick();
        assertEquals(new HashSet<>(Arrays.asList(Sound.LIGHT_RAIN, Sound.THUNDER)), sounds().getActiveSounds().keySet());
        MediaPlayer thunder = sounds().getActiveSounds().get(Sound.THUNDER);
        assertTrue(thunder.isPlaying() && sounds().getActiveSounds().get(Sound.LIGHT_RAIN).isPlaying());

        ((SeekBar) control(rain, Sound.THUNDER, 1)).setProgress(80);
        // Progress is read as a percentage: 80 gives a player volume of 0.8; only the left channel
        // is checked.
        assertEquals(0.8f, shadowOf(thunder).getLeftVolume(), 0.001f);

        ((Switch) control(rain, Sound.LIGHT_RAIN, 0)).performClick();
        assertEquals(new HashSet<>(Arrays.asList(Sound.THUNDER)), sounds().getActiveSounds().keySet());
        assertTrue(sounds().isPlaying());
        ((Switch) control(rain, Sound.THUNDER, 0)).performClick();
        assertTrue(sounds().getActiveSounds().isEmpty());
        // Turning off the last active sound must also end playback, not just empty the map.
        assertFalse("the last sound off ends playback", sounds().isPlaying());
    }

    @Test
    public void anotherPageShowingTheSoundFollowsIt() {
        start();
        page(4); // the meditation and alarm pages stand on either side
        // Both neighbouring pages must have live views while page 4 shows, so a change on one can
        // be seen on the other.
        View meditation = alive(3);
        View alarm = alive(5);
        ((Switch) control(meditation, Sound.BELLS, 0)).performClick();
        assertTrue(((Switch) control(alarm, Sound.BELLS, 0)).isChecked());
        ((SeekBar) control(meditation, Sound.BELLS, 1)).setProgress(30);
        // The seek bar on the other page takes the same progress value, 30.
        assertEquals(30, ((SeekBar) control(alarm, Sound.BELLS, 1)).getProgress());
    }

    @Test
    public void managerRules() {
        start();
        SoundManager manager = sounds();
        // The one-element array lets the lambda count calls, because a lambda may only capture
        // effectively final locals.
        int[] changes = {0};
        SoundManager.SoundManagerListener listener = () -> changes[0]++;
        manager.addListener(listener);
        // A volume set before the sound starts is applied to the new player: 40 becomes 0.4.
        manager.setVolume(Sound.OM, 40);
        manager.startSound(Sound.OM);
        MediaPlayer om = manager.getActiveSounds().get(Sound.OM);
        assertEquals(0.4f, shadowOf(om).getLeftVolume(), 0.001f);
        assertTrue(manager.getState(Sound.OM).isActive() && om.isPlaying());

        manager.pause();
        assertFalse(manager.isPlaying() || om.isPlaying());
        assertTrue("pausing keeps the selection", manager.getState(Sound.OM).isActive());
        manager.resume();
        assertTrue(manager.isPlaying() && om.isPlaying());

        manager.startSound(Sound.BELLS);
        manager.stopSound(Sound.OM);
        assertFalse(manager.getState(Sound.OM).isActive());
        // Stopping a sound keeps its stored volume of 40.
        assertEquals(40, manager.getState(Sound.OM).getVolume());
        manager.stop();
        assertTrue(manager.getActiveSounds().isEmpty());
        assertFalse(manager.isPlaying());

        int seen = changes[0];
        // Seven state-changing calls precede this, but only six notifications are required.
        assertTrue(seen >= 6);
        manager.removeListener(listener);
        manager.startSound(Sound.OM);
        // Once removed, the listener receives nothing from a later start.
        assertEquals(seen, changes[0]);
    }
}
