/*
 * Labels where the paywall was opened from; UPGRADE is the only value.
 */
package net.zentetor.sleepo.u.l;

/**
 * Where the paywall was opened from.
 */
public enum PaywallSource {
    UPGRADE
}
