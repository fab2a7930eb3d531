/*
 * Shows a time picker in a DialogFragment, passing the start time through the fragment's argument
 * bundle. Companion.newInstance stores the hour and minute under the keys "hour" and "minute", and
 * onCreateDialog reads them back when it builds the TimePickerDialog. The time-set listener is a
 * plain field that is handed over only inside onCreateDialog, so setOnTimeSetListener must be
 * called before the dialog is created.
 */
package net.zentetor.sleepo.alarm;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.text.format.DateFormat;

import androidx.fragment.app.DialogFragment;

import java.util.HashMap;

public final class AlarmTimePickerDialog extends DialogFragment {

    private HashMap viewCache;

    private TimePickerDialog.OnTimeSetListener timeSetListener;
    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {
        }

        public final AlarmTimePickerDialog newInstance(Integer hourOfDay, Integer minute) {
            AlarmTimePickerDialog dialog = new AlarmTimePickerDialog();
            Bundle hourMinuteBundle = new Bundle();
            // A null hour becomes 9 and a null minute becomes 0, so newInstance(null, null) starts
            // the picker at 9:00.
            hourMinuteBundle.putInt("hour", hourOfDay != null ? hourOfDay.intValue() : 9);
            hourMinuteBundle.putInt("minute", minute != null ? minute.intValue() : 0);
            dialog.setArguments(hourMinuteBundle);
            return dialog;
        }
    }

    public void clearViewCache() {
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    @Override // androidx.fragment.app.Fragment
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    public final void setOnTimeSetListener(TimePickerDialog.OnTimeSetListener listener) {
        this.timeSetListener = listener;
    }

    @Override // androidx.fragment.app.DialogFragment
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle hourMinuteBundle = getArguments();
        // These fallbacks apply only when no bundle is attached. If a bundle exists but lacks a
        // key, Bundle.getInt returns 0.
        int defaultHour = hourMinuteBundle != null ? hourMinuteBundle.getInt("hour") : 9;
        int defaultMinute = hourMinuteBundle != null ? hourMinuteBundle.getInt("minute") : 0;
        // The 12- or 24-hour display follows the device's time-format setting.
        return new TimePickerDialog(getActivity(), this.timeSetListener, defaultHour, defaultMinute, DateFormat.is24HourFormat(getActivity()));
    }
}
