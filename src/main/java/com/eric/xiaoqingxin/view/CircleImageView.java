package com.eric.xiaoqingxin.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Round avatar image: de.hdodenhof's CircleImageView under the name the layouts use. It crops to a
 * circle and takes only the centerCrop scale type.
 */
public class CircleImageView extends de.hdodenhof.circleimageview.CircleImageView {

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
