/*
 * Robolectric tests for the alarm clock page and its view model. The page test sets alarms through
 * the time picker, toggles sounds and confirms, then edits, disables and deletes alarms. Along the
 * way it checks the list, the stored alarms, the alarms scheduled with `AlarmManager`, and that
 * sounds playing before picking come back. It then fires the scheduled intent through
 * `AlarmReceiver` and expects that alarm's sounds to play. The view model test checks that an
 * alarm needs a sound, that selecting a sound twice unselects it, and that editing keeps the
 * alarm's id.
 */
package net.zentetor.sleepo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import net.zentetor.sleepo.alarm.AlarmReceiver;
import net.zentetor.sleepo.alarm.AlarmViewModel;
import net.zentetor.sleepo.alarm.persistence.Alarm;
import net.zentetor.sleepo.alarm.persistence.AlarmDatabase;
import net.zentetor.sleepo.u.Sound;

@RunWith(RobolectricTestRunner.class)
public class AlarmTest extends AppTest {
    private View page;

    /**
     * Runs before each test, so every test gets a factory for its own application.
     */
    @Before
    public void forgetEarlierTestsApplication() {
        // lifecycle keeps its view model factory, and so the first application it saw, in a static
        ReflectionHelpers.setStaticField(ViewModelProvider.AndroidViewModelFactory.class, "sInstance", null);
    }

    private RecyclerView list() {
        // Measuring and laying out by hand makes the `RecyclerView` create the rows that
        // `getChildAt` returns; doing it on every call picks up adapter changes.
        RecyclerView list = page.findViewById(R.id.recyclerView);
        list.measure(0, 0);
        list.layout(0, 0, 2000, 300);
        return list;
    }

    private String time(int item) {
        // Row 0 is the new-alarm row, and saved alarms follow from row 1.
        return ((TextView) list().getChildAt(item).findViewById(R.id.textTime)).getText().toString();
    }

    /**
     * Clicks a row, expects the picker to show `shownBefore` as hour:minute without zero padding
     * (e.g. "9:0" for nine o'clock), sets the new time and confirms.
     */
    private void pickTime(int item, int hour, int minute, String shownBefore) {
        list().getChildAt(item).performClick();
        // Idling lets the click's work run, so the picker dialog exists.
        ShadowLooper.idleMainLooper();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        assertEquals(shownBefore, shadowOf(picker).getHourOfDay() + ":" + shadowOf(picker).getMinute());
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    private void toggle(Sound sound) {
        ((Switch) control(page, sound, 0)).performClick();
    }

    /**
     * Long-clicks row 2, the second saved alarm, and answers the confirm dialog with the given
     * button.
     */
    private void askDelete(int answer) {
        list().getChildAt(2).performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(answer).performClick();
        ShadowLooper.idleMainLooper();
    }

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
    }

    @Test
    public void alarmClockPage() {
        start();
        // CAFE plays before any alarm sounds are picked, so the test can check that it comes back
        // after confirming.
        sounds().startSound(Sound.CAFE);
        page = page(5);
        // A new alarm opens the picker at 9:00.
        pickTime(0, 6, 30, "9:0");
        assertEquals("Pick the sounds for 06:30", ((TextView) page.findViewById(R.id.textPickSound)).getText().toString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.fabConfirm).getVisibility());
        toggle(Sound.LIGHT_RAIN);
        toggle(Sound.BIRDS);
        // While picking, only the picked sounds play; CAFE is not among them.
        assertEquals(new HashSet<>(Arrays.asList(Sound.LIGHT_RAIN, Sound.BIRDS)), sounds().getActiveSounds().keySet());
        page.findViewById(R.id.fabConfirm).performClick();
        assertEquals("Alarm set for 06:30", ShadowToast.getTextOfLatestToast());
        assertEquals("06:30", time(1));
        assertTrue(((Switch) list().getChildAt(1).findViewById(R.id.switchEnabled)).isChecked());
        assertEquals("earlier sounds come back", new HashSet<>(Arrays.asList(Sound.CAFE)), sounds().getActiveSounds().keySet());
        // One enabled alarm gives one scheduled system alarm.
        assertEquals(1, alarms().getScheduledAlarms().size());

        pickTime(0, 22, 15, "9:0");
        toggle(Sound.OM);
        page.findViewById(R.id.fabConfirm).performClick();
        assertEquals("22:15", time(2));
        // The 06:30 and 22:15 rows show their times in different text colors.
        assertNotEquals(((TextView) list().getChildAt(1).findViewById(R.id.textTime)).getCurrentTextColor(),
                ((TextView) list().getChildAt(2).findViewById(R.id.textTime)).getCurrentTextColor());

        // Row 1 opens at its stored 6:30; confirming changes that alarm in place, so the store
        // still holds two alarms.
        pickTime(1, 7, 0, "6:30");
        page.findViewById(R.id.fabConfirm).performClick();
        assertEquals("07:00", time(1));
        assertEquals(2, new AlarmDatabase(activity).getAlarms().size());

        ((Switch) list().getChildAt(2).findViewById(R.id.switchEnabled)).performClick();
        // Switching off row 2, the 22:15 alarm, stores it as disabled at index 1 and cancels its
        // schedule, leaving only 07:00 scheduled.
        assertFalse(new AlarmDatabase(activity).getAlarms().get(1).isEnabled());
        assertEquals(1, alarms().getScheduledAlarms().size());

        askDelete(DialogInterface.BUTTON_NEGATIVE);
        // Three items: the new-alarm row and both alarms, since the negative answer keeps the
        // alarm.
        assertEquals(3, list().getAdapter().getItemCount());
        askDelete(DialogInterface.BUTTON_POSITIVE);
        assertEquals(2, list().getAdapter().getItemCount());

        // Stopping everything first means any sound afterwards must come from the receiver.
        sounds().stop();
        // The remaining 07:00 alarm's saved intent is delivered straight to a new receiver, in
        // place of waiting for the alarm.
        new AlarmReceiver().onReceive(activity, shadowOf(alarms().getNextScheduledAlarm().operation).getSavedIntent());
        // The edit kept the 06:30 alarm's sounds, so 07:00 plays LIGHT_RAIN and BIRDS.
        assertEquals(new HashSet<>(Arrays.asList(Sound.LIGHT_RAIN, Sound.BIRDS)), sounds().getActiveSounds().keySet());
        assertTrue(sounds().isPlaying());
    }

    @Test
    public void viewModelRules() {
        // The model is built on the application alone, with no activity or page.
        AlarmViewModel model = new AlarmViewModel(RuntimeEnvironment.getApplication());
        model.setTime(5, 5);
        model.selectSound(Sound.OM);
        // The second select unselects OM, so no sound is left.
        model.selectSound(Sound.OM);
        model.confirmAlarm();
        assertEquals("no sounds, no alarm", "Pick at least one sound", model.getMessage().getValue());
        assertTrue(model.getAlarms().getValue().isEmpty());

        model.selectSound(Sound.OM);
        model.selectSound(Sound.STREAM);
        model.confirmAlarm();
        Alarm saved = model.getAlarms().getValue().get(0);
        // Disabling the alarm before editing shows that confirming an edit enables it again.
        model.setAlarmEnabled(saved, false);
        model.editAlarm(model.getAlarms().getValue().get(0));
        model.setTime(23, 59);
        // Editing loads the alarm's sounds back as the selection, in their order.
        assertEquals(Arrays.asList(Sound.OM, Sound.STREAM), model.getSelectedSounds().getValue());
        model.confirmAlarm();

        List<Alarm> stored = new AlarmDatabase(RuntimeEnvironment.getApplication()).getAlarms();
        assertEquals(1, stored.size());
        Alarm alarm = stored.get(0);
        assertEquals(saved.getId(), alarm.getId());
        // The order is hour, minute, enabled and daytime: 23:59 counts as not daytime, and the
        // edit left the alarm enabled.
        assertEquals(Arrays.asList(23, 59, true, false), Arrays.asList(alarm.getHour(), alarm.getMinute(), alarm.isEnabled(), alarm.isDaytime()));
        assertEquals(Arrays.asList(Sound.OM, Sound.STREAM), alarm.getSounds());
    }
}
