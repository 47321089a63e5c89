/*
 * A subclass of EditText that adds no behaviour: each of its three constructors hands its
 * arguments straight to EditText, so it inflates and styles exactly like one.
 */
package com.eric.xiaoqingxin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The comment input box under the feed lists.
 */
public class CustomEditText extends EditText {

    public CustomEditText(Context context) {
        super(context);
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
