package com.zaldemex.library.widget.waitingdots;

import android.animation.TypeEvaluator;

public class SinTypeEvaluator implements TypeEvaluator<Number> {

    @Override
    public Number evaluate(float fraction, Number startValue, Number endValue) {
        double at = Math.sin(fraction * Math.PI * 2);
        double at2 = Math.max(0, at);
        return at2 * (endValue.floatValue() - startValue.floatValue());
    }
}
