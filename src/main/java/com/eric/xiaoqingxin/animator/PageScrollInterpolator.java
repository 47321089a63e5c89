/*
 * Identity interpolator: it returns the elapsed fraction unchanged, so animations run at constant
 * speed.
 */
package com.eric.xiaoqingxin.animator;

import android.view.animation.Interpolator;

public class PageScrollInterpolator implements Interpolator {

    @Override
    public float getInterpolation(float input) {
        return input;
    }

}
