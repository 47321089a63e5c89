package com.eric.xiaoqingxin.adapter.HomePageAdapter;

import android.content.Context;
import android.util.AttributeSet;

import com.eric.xiaoqingxin.view.CustomListView;

/**
 * A ListView that takes the full height of its rows, so it scrolls with the page around it: the
 * same view as CustomListView, under the name that its layout and screen use.
 */
public class NoScrollListView extends CustomListView {

    public NoScrollListView(Context context) {
        super(context);
    }

    public NoScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoScrollListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
