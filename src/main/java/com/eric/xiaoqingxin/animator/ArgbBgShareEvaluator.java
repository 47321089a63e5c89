/*
 * Evaluator for background-colour animation. If the end colour equals either of two colour
 * resources loaded at construction, it returns that colour at every fraction. Otherwise it
 * interpolates the alpha byte alone and returns it with red, green and blue all zero.
 */
package com.eric.xiaoqingxin.animator;

import android.animation.TypeEvaluator;
import android.content.Context;

import com.eric.xiaoqingxin.R;

public class ArgbBgShareEvaluator implements TypeEvaluator {
    private Context mContext;
    private int color_00000000;
    private int color_70000000;

    public ArgbBgShareEvaluator(Context mContext){
        this.mContext = mContext;
        color_00000000 = this.mContext.getResources().getColor(R.color.tw_null);
        color_70000000 = this.mContext.getResources().getColor(R.color.color_70000000);
    }

    @Override
    public Object evaluate(float fraction, Object startValue, Object endValue){
        return evaluate(fraction, ((Integer) startValue).intValue(), ((Integer) endValue).intValue());
    }

    /**
     * Example with an end colour that matches neither resource: start 0x00000000, end 0x80000000,
     * fraction 0.5. startA is 0 and endA is 128, so currentA is 64 and the result is 0x40000000.
     * The cast truncates toward zero.
     */
    public Object evaluate(float fraction, int startValue, int endValue) {
        int startInt = startValue;
        int startA = (startInt >> 24) & 0xff;

        int endInt = endValue;
        int endA = (endInt >> 24) & 0xff;

        int currentA;
        if (endValue == color_70000000) {
            return color_70000000;
        }else if(endValue == color_00000000) {
            return color_00000000;
        }else {
            currentA = startA + (int) (fraction * (endA - startA));
        }
        return currentA << 24;
    }
}
