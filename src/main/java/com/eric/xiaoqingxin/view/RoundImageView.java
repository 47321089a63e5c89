package com.eric.xiaoqingxin.view;

import android.content.Context;
import android.util.AttributeSet;

import com.makeramen.roundedimageview.RoundedImageView;

/**
 * Rounded-corner image: makeramen's RoundedImageView under the name the layouts use. The layout
 * gives the radius with app:riv_corner_radius.
 */
public class RoundImageView extends RoundedImageView {

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
