/*
 * Maps an animation fraction to the positive half of one sine wave scaled by end minus start, e.g.
 * start 0, end 10: 0.25 gives 10, 0.75 gives 0.
 */
package com.zaldemex.library.widget.waitingdots;

import android.animation.TypeEvaluator;

public class SinTypeEvaluator implements TypeEvaluator<Number> {

    @Override
    public Number evaluate(float fraction, Number startValue, Number endValue) {
        double sine = Math.sin(fraction * Math.PI * 2);
        double height = Math.max(0, sine);
        return height * (endValue.floatValue() - startValue.floatValue());
    }
}
