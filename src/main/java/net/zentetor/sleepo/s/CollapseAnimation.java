/*
 * Collapses a view by rewriting its layout height on each frame, starting from the height measured
 * at construction, so build it after the view has been laid out.
 */
package net.zentetor.sleepo.s;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Shrinks a view's height to nothing, then hides it and gives it back its own height.
 */
public class CollapseAnimation extends Animation {
    private final View view;
    private final int layoutHeight;
    private final int startHeight;

    public CollapseAnimation(View view) {
        this.view = view;
        layoutHeight = view.getLayoutParams().height;
        startHeight = view.getHeight();
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // On the last frame the view is hidden and gets back its original layout height, which may
        // be MATCH_PARENT or WRAP_CONTENT, ready for its next showing.
        if (interpolatedTime >= 1) {
            view.setVisibility(View.GONE);
            view.getLayoutParams().height = layoutHeight;
        } else {
            // A quarter of the way through, a 200 px view is 200 - 50 = 150 px.
            view.getLayoutParams().height = startHeight - (int) (startHeight * interpolatedTime);
        }
        view.requestLayout();
    }

    @Override
    public boolean willChangeBounds() {
        // Tells the framework that the view's bounds change while the animation runs.
        return true;
    }
}
