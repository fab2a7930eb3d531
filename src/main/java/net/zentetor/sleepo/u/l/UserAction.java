/*
 * Names user actions that `Analytics.logAction` writes to the log.
 */
package net.zentetor.sleepo.u.l;

public enum UserAction {
    COLOR_CHANGE_TAPPED, CUSTOM_SOUNDS_SELECTION
}
