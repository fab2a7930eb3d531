/*
 * Immutable value for one stored alarm, which AlarmDatabase builds from a row and saves back. The
 * days array and the sounds list are kept as passed in, not copied.
 */
package net.zentetor.sleepo.alarm.persistence;

import java.util.List;

import net.zentetor.sleepo.u.Sound;

/**
 * An alarm: its time, repeat days, whether it is on, and the sounds it plays.
 */
public final class Alarm {
    private static final int DAY_START_HOUR = 6;
    private static final int NIGHT_START_HOUR = 18;

    private final long id;
    private final int hour;
    private final int minute;
    private final int[] days;
    private final boolean enabled;
    private final List<Sound> sounds;

    public Alarm(long id, int hour, int minute, int[] days, boolean enabled, List<Sound> sounds) {
        this.id = id;
        this.hour = hour;
        this.minute = minute;
        this.days = days;
        this.enabled = enabled;
        this.sounds = sounds;
    }

    public long getId() {
        return id;
    }

    public int getHour() {
        return hour;
    }

    public int getMinute() {
        return minute;
    }

    public int[] getDays() {
        return days;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public List<Sound> getSounds() {
        return sounds;
    }

    /**
     * True from 06:00 through 17:59: hour 6 counts as day, and hour 18 as night.
     */
    public boolean isDaytime() {
        return hour >= DAY_START_HOUR && hour < NIGHT_START_HOUR;
    }
}
