/*
 * Linear interpolation whose result is divided by the constructor factor. Example: start 10, end
 * 20, fraction 0.5 and factor 2 give 15 / 2 = 7.5.
 */
package com.eric.xiaoqingxin.animator;

import android.animation.TypeEvaluator;

public class FloatEvaluator implements TypeEvaluator<Number> {
    private float spToDp = 1;

    public FloatEvaluator(float spToDp) {
        this.spToDp = spToDp;
    }

    @Override
    public Float evaluate(float fraction, Number startValue, Number endValue) {
        float startFloat = startValue.floatValue();
        return (startFloat + fraction * (endValue.floatValue() - startFloat)) / spToDp;
    }

}
