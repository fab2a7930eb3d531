/*
 * Robolectric tests for screens reached without the pager. Settings opens the terms screen, which
 * writes a Tracker log entry on every resume. The binaural beat info dialog is checked for its
 * width and for its confirm and cancel buttons. The alarm time picker is checked for its default
 * time and for a given one.
 */
package net.zentetor.sleepo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import kotlin.Unit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import net.zentetor.sleepo.alarm.AlarmTimePickerDialog;
import net.zentetor.sleepo.ui.BinauralBeatInfoDialog;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Test
    public void settingsOpenTermsThatAreReportedOnEveryResume() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ((ViewGroup) ((ViewGroup) settings.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0).performClick();
        Intent terms = shadowOf(settings).getNextStartedActivity();
        assertEquals(EulaActivity.class.getName(), terms.getComponent().getClassName());

        ActivityController<EulaActivity> eula = Robolectric.buildActivity(EulaActivity.class, terms).setup();
        ViewGroup scroll = (ViewGroup) ((ViewGroup) eula.get().findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(eula.get().getString(R.string.terms_text), ((TextView) scroll.getChildAt(0)).getText().toString());
        // Setup resumes the terms screen once, giving one Tracker entry.
        assertEquals(1, ShadowLog.getLogsForTag("Tracker").size());
        // Pausing and resuming again adds a second entry.
        eula.pause().resume();
        assertEquals(2, ShadowLog.getLogsForTag("Tracker").size());
        assertEquals("shown TERMS_OF_USE", ShadowLog.getLogsForTag("Tracker").get(1).msg);
    }

    private static BinauralBeatInfoDialog showInfo(FragmentActivity activity, int[] confirmed, boolean withAction) {
        BinauralBeatInfoDialog dialog = BinauralBeatInfoDialog.companion.createInstance();
        if (withAction) {
            // The action is a Kotlin function returning `Unit`, and it counts confirmations in an
            // array that the lambda can change.
            dialog.setConfirmAction(() -> {
                confirmed[0]++;
                return Unit.INSTANCE;
            });
        }
        dialog.show(activity.getSupportFragmentManager(), "info");
        ShadowLooper.idleMainLooper();
        return dialog;
    }

    @Test
    public void binauralBeatInfoDialog() {
        FragmentActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        int[] confirmed = {0};
        BinauralBeatInfoDialog dialog = showInfo(activity, confirmed, true);
        // The dialog's window is 80 percent of the screen width, truncated: 1080 px wide gives
        // 864.
        assertEquals((int) (activity.getResources().getDisplayMetrics().widthPixels * 0.8), dialog.onCreateDialog(null).getWindow().getAttributes().width);
        dialog.getView().findViewById(ViewIds.buttonConfirm).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, confirmed[0]);
        // Confirming runs the action once and dismisses the dialog.
        assertNull(dialog.getDialog());

        dialog = showInfo(activity, confirmed, true);
        dialog.getView().findViewById(ViewIds.buttonCancel).performClick();
        ShadowLooper.idleMainLooper();
        // Cancel dismisses without running the action, so the count stays at 1.
        assertEquals(1, confirmed[0]);
        assertNull(dialog.getDialog());

        dialog = showInfo(activity, confirmed, false);
        dialog.getView().findViewById(ViewIds.buttonConfirm).performClick();
        ShadowLooper.idleMainLooper();
        // Without an action, confirm still dismisses the dialog.
        assertNull(dialog.getDialog());
    }

    @Test
    public void alarmTimePickerDialog() {
        FragmentActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        int[] chosen = {-1, -1};
        // Null hour and minute fall back to 9:00, while 22:15 is shown as given.
        Integer[][] given = {{null, null}, {22, 15}};
        String[] shown = {"9:0", "22:15"};
        for (int i = 0; i < given.length; i++) {
            AlarmTimePickerDialog dialog = AlarmTimePickerDialog.Companion.newInstance(given[i][0], given[i][1]);
            dialog.setOnTimeSetListener((picker, hour, minute) -> {
                chosen[0] = hour;
                chosen[1] = minute;
            });
            dialog.show(activity.getSupportFragmentManager(), "time");
            ShadowLooper.idleMainLooper();
            TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
            assertEquals(shown[i], shadowOf(picker).getHourOfDay() + ":" + shadowOf(picker).getMinute());
            picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            ShadowLooper.idleMainLooper();
            // Confirming without changing the picker returns exactly the time it showed.
            assertEquals(shown[i], chosen[0] + ":" + chosen[1]);
            assertFalse(picker.isShowing());
        }
    }
}
