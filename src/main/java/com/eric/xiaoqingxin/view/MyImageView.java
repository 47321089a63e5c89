package com.eric.xiaoqingxin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Thumbnail cell of the photo picker grid; the adapter sets its size.
 */
public class MyImageView extends ImageView {

    public MyImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
