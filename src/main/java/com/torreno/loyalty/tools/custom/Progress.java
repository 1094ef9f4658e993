/*
 * Keeps at most one ObjectAnimator driving the progress property, replacing it on each animateTo
 * call.
 */
package com.torreno.loyalty.tools.custom;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.ProgressBar;

/**
 * Horizontal progress bar that runs to a target value over a given time.
 */
public class Progress extends ProgressBar {

    private ObjectAnimator animator;

    public Progress(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void animateTo(int target, long duration) {
        // Cancelling leaves progress where the old run stopped, and that value becomes the new
        // start.
        stop();
        animator = ObjectAnimator.ofInt(this, "progress", getProgress(), target);
        animator.setDuration(duration);
        // Linear timing makes progress grow evenly over the duration.
        animator.setInterpolator(new LinearInterpolator());
        animator.start();
    }

    public void stop() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }
}
