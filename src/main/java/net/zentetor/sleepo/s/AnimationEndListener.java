/*
 * Supplies empty start and repeat callbacks, so subclasses implement only onAnimationEnd.
 */
package net.zentetor.sleepo.s;

import android.view.animation.Animation;

/**
 * An animation listener that only hears the end.
 */
public abstract class AnimationEndListener implements Animation.AnimationListener {
    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
