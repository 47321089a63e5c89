package com.eric.xiaoqingxin.view;

import android.graphics.Bitmap;

/**
 * Bitmap drawable with rounded corners, made by makeramen's RoundedDrawable.
 */
public class RoundedDrawable {

    /**
     * A null bitmap gives null.
     */
    public static com.makeramen.roundedimageview.RoundedDrawable fromBitmap(Bitmap bitmap) {
        return com.makeramen.roundedimageview.RoundedDrawable.fromBitmap(bitmap);
    }
}
