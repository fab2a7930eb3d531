/*
 * Wraps one favorite's bar view. It fills in the favorite's name, turns a tap on the bar into a
 * select call and a tap on its delete button into a delete call on the listener. The delete call
 * also hands over the bar itself, so the listener can act on that exact bar. `setHighlighted`
 * marks the bar selected and tints its background; `collapse` runs a `CollapseAnimation`, and the
 * caller hears its end through an `AnimationEndListener`.
 */
package net.zentetor.sleepo.ui;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.TextView;

import net.zentetor.sleepo.R;
import net.zentetor.sleepo.s.AnimationEndListener;
import net.zentetor.sleepo.s.CollapseAnimation;
import net.zentetor.sleepo.u.Favorite;

/**
 * One favorite's bar: tapping it selects the favorite, its delete button deletes it.
 */
public class FavoriteBarView {
    private static final int HIGHLIGHT_COLOR = 0x663949AB;

    public interface FavoriteBarListener {
        void onFavoriteSelected(Favorite favorite);

        void onFavoriteDeleted(Favorite favorite, FavoriteBarView bar);
    }

    private final ViewGroup view;

    /**
     * The favorite and listener are captured by the click handlers, so each bar always reports the
     * favorite it was built for.
     */
    public FavoriteBarView(ViewGroup view, final Favorite favorite, final FavoriteBarListener listener) {
        this.view = view;
        ((TextView) view.findViewById(R.id.favorite_name)).setText(favorite.getName());
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onFavoriteSelected(favorite);
            }
        });
        view.findViewById(R.id.favorite_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing this bar lets the listener collapse it and reach its view through
                // `getView`.
                listener.onFavoriteDeleted(favorite, FavoriteBarView.this);
            }
        });
    }

    public void setHighlighted(boolean highlighted) {
        // The selected state is set along with the color, so the choice can be read back from the
        // view, as `FavoritesTest` does with `isSelected`.
        view.setSelected(highlighted);
        view.setBackgroundColor(highlighted ? HIGHLIGHT_COLOR : Color.TRANSPARENT);
    }

    /**
     * Collapses the bar; the listener hears when it is gone.
     */
    public void collapse(AnimationEndListener listener) {
        Animation collapse = new CollapseAnimation(view);
        // The duration comes from an integer resource, so it can be tuned without code changes.
        collapse.setDuration(view.getResources().getInteger(R.integer.favorite_bar_collapse_duration));
        // The animation listener is the caller's; until it hears the end, the bar view is still in
        // place.
        collapse.setAnimationListener(listener);
        view.startAnimation(collapse);
    }

    public ViewGroup getView() {
        return view;
    }
}
