/*
 * Re-exposes generated R.id values as constants under fixed field names, so other code can refer
 * to these views without naming R. The private constructor keeps the class from being
 * instantiated.
 */
package net.zentetor.sleepo;

/**
 * View ids under the names that the alarm clock and the info dialog use.
 */
public final class ViewIds {
    public static final int recyclerView = R.id.recyclerView;
    public static final int fabConfirm = R.id.fabConfirm;
    public static final int scrollView = R.id.scrollView;
    public static final int textPickSound = R.id.textPickSound;
    public static final int textTime = R.id.textTime;
    public static final int switchEnabled = R.id.switchEnabled;
    public static final int alarmContainer = R.id.alarmContainer;
    public static final int buttonCancel = R.id.buttonCancel;
    public static final int buttonConfirm = R.id.buttonConfirm;

    private ViewIds() {
    }
}
