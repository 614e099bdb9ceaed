/*
 * Redraws a view on every animator frame. It holds the view only weakly, so a running animator
 * does not keep the view alive, and once the view is collected updates do nothing.
 */
package com.zaldemex.library.widget.waitingdots;

import android.animation.ValueAnimator;
import android.view.View;

import java.lang.ref.WeakReference;

public class InvalidateViewOnUpdate implements ValueAnimator.AnimatorUpdateListener {

    private final WeakReference<View> viewRef;

    public InvalidateViewOnUpdate(View view) {
        this.viewRef = new WeakReference<>(view);
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        View view = viewRef.get();
        if (view != null) {
            view.invalidate();
        }
    }

}
