/*
 * Colour evaluator that returns either of two colour resources, read at construction, as soon as
 * the end colour equals one of them. For any other end colour it interpolates only alpha and red,
 * raises red to at least 0xC0, and leaves green and blue as zero.
 */
package com.eric.xiaoqingxin.animator;

import android.animation.TypeEvaluator;
import android.content.Context;

import com.eric.xiaoqingxin.R;
import com.eric.xiaoqingxin.utils.LogUtils;

public class ArgbEvaluator implements TypeEvaluator {
    private Context mContext;
    private int color_ca0000;
    private int color_333333;

    public ArgbEvaluator(Context mContext){
        this.mContext = mContext;
        color_ca0000 = this.mContext.getResources().getColor(R.color.tw_red);
        color_333333 = this.mContext.getResources().getColor(R.color.tw_black);
    }

    @Override
    public Object evaluate(float fraction, Object startValue, Object endValue){
        return evaluate(fraction, (Integer) startValue, (Integer) endValue);
    }

    /**
     * Example: start 0xFF000000, end 0xFFFF0000, fraction 0.5. Alpha stays 0xFF and red becomes 0
     * + (int)(0.5 * 255) = 127. That is below the floor, so red is raised to 0xC0 and the result
     * is 0xFFC00000.
     */
    public Object evaluate(float fraction, int startValue, int endValue) {
        int startInt = startValue;
        int startA = (startInt >> 24) & 0xff;
        int startR = (startInt >> 16) & 0xff;

        int endInt = endValue;
        int endA = (endInt >> 24) & 0xff;
        int endR = (endInt >> 16) & 0xff;

        int currentA, currentR;
        if (endValue == color_ca0000) {
            return color_ca0000;
        }else if(endValue == color_333333) {
            return color_333333;
        }else {
            currentA = startA + (int) (fraction * (endA - startA));
            currentR = startR + (int) (fraction * (endR - startR));
            // Logs on every frame that reaches interpolation.
            LogUtils.i("MainActivity ArgbEvaluator endR:" + endR);
            if (currentR < 0xC0) {
                currentR = 0xC0;
            }
        }
        return currentA << 24 | currentR << 16;
    }
}
