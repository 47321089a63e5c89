/*
 * An ImageView that first draws its image normally and then strokes a grey rectangle along its
 * edges, so the border lies over the picture.
 */
package com.eric.xiaoqingxin.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Picture cell of the post editor: an ImageView with a thin grey border round it.
 */
public class MyBorderImageView extends ImageView {
    private final Paint mPaint = new Paint();

    public MyBorderImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(0xFFCCCCCC);
        // The stroke is one density-independent pixel wide, for example 3 px on a screen of
        // density 3.
        mPaint.setStrokeWidth(getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A stroke is centred on its path, so insetting by half the width keeps the whole line
        // inside the view; a width of 3 gives an inset of 1.5.
        float half = mPaint.getStrokeWidth() / 2;
        canvas.drawRect(half, half, getWidth() - half, getHeight() - half, mPaint);
    }
}
