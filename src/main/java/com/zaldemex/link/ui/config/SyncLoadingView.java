/*
 * Shows a sync indicator as two centred images stacked in a FrameLayout, with the outer image
 * spinning. Spinning starts when the view is attached or becomes visible, and stops when it is
 * detached or hidden. startSpin and stopSpin can also be called directly and repeatedly: start
 * does nothing while the animation is running, and stop does nothing once it has stopped.
 */
package com.zaldemex.link.ui.config;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zaldemex.link.R;

public class SyncLoadingView extends FrameLayout {

    private ObjectAnimator spinAnimator;
    private ImageView spinIcon;// 外面转动的icon

    public SyncLoadingView(@NonNull Context context) {
        this(context, null);
    }

    public SyncLoadingView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SyncLoadingView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * The fixed inner icon is added first, so the spinning outer icon is drawn above it.
     */
    private void initViews() {
        // 里面的固定icon
        ImageView inIcon = new ImageView(getContext());
        inIcon.setImageResource(R.drawable.config_anim_icon_in);
        LayoutParams inParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        inParams.gravity = Gravity.CENTER;
        this.addView(inIcon, inParams);

        // 外面的转动icon
        spinIcon = new ImageView(getContext());
        spinIcon.setImageResource(R.drawable.config_anim_icon_out);
        LayoutParams outParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        outParams.gravity = Gravity.CENTER;
        this.addView(spinIcon, outParams);
    }

    /**
     * Builds the animator lazily: one turn (0 to 359 degrees) every 1000 ms, linear and repeating
     * forever. An existing animator that is not started is simply started again, so repeated calls
     * never stack animations.
     */
    public void startSpin() {
        if (spinAnimator == null) { // 如果没有
            spinAnimator = ObjectAnimator.ofFloat(spinIcon, "rotation", 0f, 359f)
                    .setDuration(1000);
            spinAnimator.setRepeatMode(ObjectAnimator.RESTART);
            spinAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            spinAnimator.setInterpolator(new LinearInterpolator());
            spinAnimator.start();
        } else if (!spinAnimator.isStarted()) {
            spinAnimator.start();
        }
    }

    /**
     * Cancelling and then dropping the animator means the next startSpin builds a new one that
     * begins at 0 degrees.
     */
    public void stopSpin() {
        if (spinAnimator != null) {
            spinAnimator.cancel();
            spinAnimator = null;
        }
    }

    // 当 View 绑定到window时候， 开始转动动画
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startSpin();
    }

    // 从window解绑时， 停止转动动画
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopSpin();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // changedView may be this view or an ancestor, so hiding a parent also stops the spin.
        if (visibility == View.VISIBLE) {
            startSpin();
        } else {
            stopSpin();
        }
    }
}
