/*
 * Plays a scale pulse on a view. The static factory wraps the view, the chained setters store
 * duration, delay and repeat count, and start builds a new ObjectAnimator from them each time it
 * is called. A value that is never set stays 0, so a bare start plays a zero-length pulse.
 */
package com.business.insuraces2018.widget;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;

/**
 * Short scale pulse for the countdown view, set up builder style:
 * {@code CountDownAnimator.with(view).duration(300).delay(0).repeat(0).start()}.
 */
public class CountDownAnimator {

    private final View view;
    private long duration;
    private long delay;
    private int repeat;

    private CountDownAnimator(View view) {
        this.view = view;
    }

    public static CountDownAnimator animate(View view) {
        return new CountDownAnimator(view);
    }

    public static CountDownAnimator with(View view) {
        return animate(view);
    }

    public CountDownAnimator duration(long ms) {
        duration = ms;
        return this;
    }

    public CountDownAnimator delay(long ms) {
        delay = ms;
        return this;
    }

    /** Extra runs after the first; 0 plays the pulse once. */
    public CountDownAnimator repeat(int n) {
        repeat = n;
        return this;
    }

    public void start() {
        // Both axes go from 1 up to 1.15 and back to 1, so the view grows by 15% and returns to
        // its size within each run.
        ObjectAnimator pulse = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, 1.15f, 1f),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, 1.15f, 1f));
        pulse.setDuration(duration);
        pulse.setStartDelay(delay);
        pulse.setRepeatCount(repeat);
        pulse.start();
    }
}
