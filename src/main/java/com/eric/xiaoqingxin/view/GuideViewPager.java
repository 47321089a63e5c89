/*
 * A plain ViewPager: both constructors pass their arguments on unchanged, so it pages exactly as
 * ViewPager does.
 */
package com.eric.xiaoqingxin.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The pager of the first-run guide pages.
 */
public class GuideViewPager extends ViewPager {

    public GuideViewPager(Context context) {
        super(context);
    }

    public GuideViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
