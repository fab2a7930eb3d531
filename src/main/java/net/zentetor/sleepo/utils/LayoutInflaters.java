/*
 * Returns the layout inflater for a parent view group's context, so inflated views get that
 * context's theme.
 */
package net.zentetor.sleepo.utils;

import android.view.LayoutInflater;
import android.view.ViewGroup;

public final class LayoutInflaters {
    private LayoutInflaters() {
    }

    public static LayoutInflater getInflater(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext());
    }
}
