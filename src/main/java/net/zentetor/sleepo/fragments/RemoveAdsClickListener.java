/*
 * Forwards a click, together with the clicked view, to FavoritesFragment.onRemoveAdsClicked, so
 * that handler can be attached as a listener object.
 */
package net.zentetor.sleepo.fragments;

import android.view.View;

public class RemoveAdsClickListener implements View.OnClickListener {
    private final FavoritesFragment fragment;

    public RemoveAdsClickListener(FavoritesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.onRemoveAdsClicked(view);
    }
}
