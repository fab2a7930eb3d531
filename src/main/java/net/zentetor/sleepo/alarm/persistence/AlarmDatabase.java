/*
 * Keeps alarms in one SQLite table through SQLiteOpenHelper, schema version 1. save joins the day
 * numbers and the sound names into comma-separated text, and query splits that text back, turning
 * each name into a Sound with valueOf. Every read orders rows by hour, then minute. Callers own
 * each helper instance and close it.
 */
package net.zentetor.sleepo.alarm.persistence;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import net.zentetor.sleepo.u.Sound;

/**
 * Stores the alarms. Days and sounds are kept as comma-separated text.
 */
public class AlarmDatabase extends SQLiteOpenHelper {
    private static final String TABLE = "alarm";
    /**
     * The order matches the cursor indexes used in query: 0 id, 1 hour, 2 minute, 3 days, 4
     * enabled, 5 sounds.
     */
    private static final String[] COLUMNS = {"id", "hour", "minute", "days", "enabled", "sounds"};

    public AlarmDatabase(Context context) {
        super(context, "alarms.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE alarm (id INTEGER PRIMARY KEY AUTOINCREMENT, hour INTEGER NOT NULL,"
                + " minute INTEGER NOT NULL, days TEXT NOT NULL, enabled INTEGER NOT NULL,"
                + " sounds TEXT NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public List<Alarm> getAlarms() {
        return query(null, null);
    }

    public Alarm getAlarm(long id) {
        // The id is the primary key, so the list holds at most one alarm; null means there is no
        // such row.
        List<Alarm> alarms = query("id = ?", new String[]{String.valueOf(id)});
        return alarms.isEmpty() ? null : alarms.get(0);
    }

    /**
     * Inserts an alarm with id 0, or else updates the alarm with its id. Returns the stored alarm.
     */
    public Alarm save(Alarm alarm) {
        ContentValues values = new ContentValues();
        values.put("hour", alarm.getHour());
        values.put("minute", alarm.getMinute());
        List<String> days = new ArrayList<>();
        for (int day : alarm.getDays()) {
            days.add(String.valueOf(day));
        }
        // Days [1, 3] become "1,3", and no days give the empty string, which the NOT NULL column
        // accepts.
        values.put("days", TextUtils.join(",", days));
        // The boolean is stored as 1 or 0, and query reads it back as getInt != 0.
        values.put("enabled", alarm.isEnabled());
        // join writes each Sound's string form, and query parses it back with Sound.valueOf, so
        // the two have to agree.
        values.put("sounds", TextUtils.join(",", alarm.getSounds()));
        long id = alarm.getId();
        if (id == 0) {
            // insertOrThrow returns the new row id, and AUTOINCREMENT keeps it above every id used
            // before.
            id = getWritableDatabase().insertOrThrow(TABLE, null, values);
        } else {
            getWritableDatabase().update(TABLE, values, "id = ?", new String[]{String.valueOf(id)});
        }
        // A new Alarm carrying the assigned id is returned; the argument itself is left unchanged.
        return new Alarm(id, alarm.getHour(), alarm.getMinute(), alarm.getDays(), alarm.isEnabled(), alarm.getSounds());
    }

    public void delete(Alarm alarm) {
        getWritableDatabase().delete(TABLE, "id = ?", new String[]{String.valueOf(alarm.getId())});
    }

    private List<Alarm> query(String selection, String[] arguments) {
        List<Alarm> alarms = new ArrayList<>();
        Cursor cursor = getReadableDatabase().query(TABLE, COLUMNS, selection, arguments, null, null, "hour, minute");
        try {
            while (cursor.moveToNext()) {
                // TextUtils.split on an empty string gives an empty array, so an alarm with no
                // days reads back with none instead of failing in parseInt.
                String[] dayTexts = TextUtils.split(cursor.getString(3), ",");
                int[] days = new int[dayTexts.length];
                for (int i = 0; i < days.length; i++) {
                    days[i] = Integer.parseInt(dayTexts[i]);
                }
                List<Sound> sounds = new ArrayList<>();
                for (String name : TextUtils.split(cursor.getString(5), ",")) {
                    // A stored name with no matching Sound constant makes valueOf throw.
                    sounds.add(Sound.valueOf(name));
                }
                alarms.add(new Alarm(cursor.getLong(0), cursor.getInt(1), cursor.getInt(2), days,
                        cursor.getInt(4) != 0, sounds));
            }
        } finally {
            // Closed in finally, so a parse failure above still releases the cursor.
            cursor.close();
        }
        return alarms;
    }
}
