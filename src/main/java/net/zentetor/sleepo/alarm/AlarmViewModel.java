/*
 * Holds the alarm screen's state: the alarm list from AlarmDatabase, and a form made of a time, a
 * set of sounds and an optional alarm being edited. editAlarm, setTime and selectSound fill the
 * form; confirmAlarm saves it, schedules it and then clears it. Changes reach the UI through the
 * StateLiveData fields; resetEvent carries no value and only signals a reset. The database helper
 * opens in the constructor and closes in onCleared.
 */
package net.zentetor.sleepo.alarm;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import java.util.ArrayList;
import java.util.List;

import kotlin.Pair;

import net.zentetor.sleepo.R;
import net.zentetor.sleepo.alarm.persistence.Alarm;
import net.zentetor.sleepo.alarm.persistence.AlarmDatabase;
import net.zentetor.sleepo.u.Sound;
import net.zentetor.sleepo.utils.StateLiveData;

/**
 * The alarm list and the form for a new or edited alarm: its time and its sounds.
 */
public class AlarmViewModel extends AndroidViewModel {
    private final AlarmDatabase database;
    private final MutableLiveData<List<Alarm>> alarms = new MutableLiveData<>();
    private final StateLiveData<Pair<Integer, Integer>> newAlarmTime = new StateLiveData<>();
    private final StateLiveData<String> message = new StateLiveData<>();
    private final StateLiveData<Boolean> confirmVisible = new StateLiveData<>();
    private final StateLiveData<List<Sound>> selectedSounds = new StateLiveData<>();
    private final StateLiveData<Void> resetEvent = new StateLiveData<>();
    /**
     * The working sound set. selectedSounds only ever receives copies of it, so observers never
     * see later edits.
     */
    private final List<Sound> sounds = new ArrayList<>();
    /**
     * Null until setTime. confirmAlarm reads it once sounds is non-empty, so setTime has to run
     * before confirming.
     */
    private Pair<Integer, Integer> time;
    /** The alarm being edited; null for a new one. */
    private Alarm editedAlarm;

    public AlarmViewModel(Application application) {
        super(application);
        database = new AlarmDatabase(application);
        loadAlarms();
    }

    public LiveData<List<Alarm>> getAlarms() {
        return alarms;
    }

    public StateLiveData<Pair<Integer, Integer>> getNewAlarmTime() {
        return newAlarmTime;
    }

    public StateLiveData<String> getMessage() {
        return message;
    }

    public StateLiveData<Boolean> getConfirmVisible() {
        return confirmVisible;
    }

    public StateLiveData<List<Sound>> getSelectedSounds() {
        return selectedSounds;
    }

    public StateLiveData<Void> getResetEvent() {
        return resetEvent;
    }

    public void loadAlarms() {
        alarms.setValue(database.getAlarms());
    }

    /**
     * Sets the form's time. The form's sounds go out before the new time, so that what played
     * before the form is saved before showing the time stops every sound, and again after it, to
     * preview them.
     */
    public void setTime(int hour, int minute) {
        time = new Pair<>(hour, minute);
        selectedSounds.setValue(new ArrayList<>(sounds));
        newAlarmTime.setValue(time);
        confirmVisible.setValue(true);
        selectedSounds.setValue(new ArrayList<>(sounds));
    }

    /**
     * Fills the form with the alarm, whose sounds are previewed.
     */
    public void editAlarm(Alarm alarm) {
        editedAlarm = alarm;
        sounds.clear();
        sounds.addAll(alarm.getSounds());
        selectedSounds.setValue(new ArrayList<>(sounds));
    }

    /**
     * Adds the sound to the alarm's sounds, or takes it out when it is there.
     */
    public void selectSound(Sound sound) {
        // remove returns false when the sound was absent, so one call toggles: selecting a sound
        // twice leaves the set as it was.
        if (!sounds.remove(sound)) {
            sounds.add(sound);
        }
    }

    /**
     * Saves and schedules the alarm of the form, then clears the form.
     */
    public void confirmAlarm() {
        // An alarm with no sounds is refused with a message, and the form is kept.
        if (sounds.isEmpty()) {
            message.setValue(getApplication().getString(R.string.alarm_needs_sound));
            return;
        }
        // Id 0 tells AlarmDatabase.save to insert. An edited alarm keeps its id and repeat days,
        // so save updates that row instead.
        long id = editedAlarm != null ? editedAlarm.getId() : 0L;
        int[] days = editedAlarm != null ? editedAlarm.getDays() : new int[0];
        Alarm alarm = database.save(new Alarm(id, time.getFirst(), time.getSecond(), days, true, new ArrayList<>(sounds)));
        // The saved alarm carries the real row id, which schedule needs as the PendingIntent
        // request code.
        AlarmReceiver.schedule(getApplication(), alarm);
        message.setValue(getApplication().getString(R.string.alarm_saved, AlarmFormatter.formatTime(alarm)));
        // The form is cleared only after saving, so if save throws, the form is left as it was.
        editedAlarm = null;
        time = null;
        sounds.clear();
        confirmVisible.setValue(false);
        resetEvent.setValue(null);
        loadAlarms();
    }

    public void setAlarmEnabled(Alarm alarm, boolean enabled) {
        // Skipping an unchanged state avoids rewriting the row and rescheduling.
        if (alarm.isEnabled() == enabled) {
            return;
        }
        // Alarm is immutable, so a copy with the new flag is saved; the days array and sounds list
        // are passed along as the same references.
        Alarm changed = database.save(new Alarm(alarm.getId(), alarm.getHour(), alarm.getMinute(),
                alarm.getDays(), enabled, alarm.getSounds()));
        if (enabled) {
            AlarmReceiver.schedule(getApplication(), changed);
        } else {
            AlarmReceiver.cancel(getApplication(), changed);
        }
        loadAlarms();
    }

    @Override
    protected void onCleared() {
        database.close();
    }

    public void deleteAlarm(Alarm alarm) {
        // Cancelling first removes the pending broadcast for this id. Without it, onReceive would
        // still run later, find no row, and do nothing.
        AlarmReceiver.cancel(getApplication(), alarm);
        database.delete(alarm);
        loadAlarms();
    }
}
