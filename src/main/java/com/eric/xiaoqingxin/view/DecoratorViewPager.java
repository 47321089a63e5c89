/*
 * A ViewPager that, on every touch event it gets, asks the parent given to setNestedParent not to
 * intercept touches, so that parent cannot take the gesture away while this pager is swiping.
 */
package com.eric.xiaoqingxin.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

/**
 * A ViewPager that keeps its horizontal swipes from the scrolling parent set with setNestedParent.
 */
public class DecoratorViewPager extends ViewPager {
    private ViewGroup nestedParent;

    public DecoratorViewPager(Context context) {
        super(context);
    }

    public DecoratorViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNestedParent(ViewGroup nestedParent) {
        this.nestedParent = nestedParent;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // This is asked again on each event because a parent clears the flag when a new gesture
        // begins; with no parent set, touches follow the normal interception rules.
        if (nestedParent != null) {
            nestedParent.requestDisallowInterceptTouchEvent(true);
        }
        return super.dispatchTouchEvent(ev);
    }
}
