/*
 * Turns the item animator's change animations on or off for a RecyclerView, but only when that
 * animator is a SimpleItemAnimator; no animator, or any other kind, is left as it is.
 */
package com.zaldemex.library.widget.recyclerview.animation;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;

public class RecyclerAnimationUtils {

    public static void setChangeAnimationsEnabled(RecyclerView recycleView, boolean enabled){
        RecyclerView.ItemAnimator animator = recycleView.getItemAnimator();
        if(animator instanceof SimpleItemAnimator){
            ((SimpleItemAnimator) animator).setSupportsChangeAnimations(enabled);
        }
    }
}
