package com.eric.xiaoqingxin.view.ClipImageView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.eric.xiaoqingxin.utils.PxUtils;
import com.eric.xiaoqingxin.widget.gestureimage.GestureImageView;

/**
 * Crop view: a square frame, with the outside shaded, over an image that zooms and moves and
 * always covers the frame. clip() returns the part inside the frame.
 */
public class ClipImageLayout extends RelativeLayout {
    private static final int DEFAULT_PADDING = 20;//dp

    private final ClipZoomImageView mZoomImageView;
    private final Paint mPaint = new Paint();
    private final RectF mFrame = new RectF();
    // The frame's distance from the left and right edges, in px.
    private int mHorizontalPadding;

    public ClipImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mHorizontalPadding = PxUtils.dip2px(context, DEFAULT_PADDING);
        mPaint.setStrokeWidth(PxUtils.dip2px(context, 1));
        mZoomImageView = new ClipZoomImageView(context);
        addView(mZoomImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public ImageView getZoomImageView() {
        return mZoomImageView;
    }

    /**
     * @param padding the frame's distance from the left and right edges, in dp
     */
    public void setHorizontalPadding(int padding) {
        mHorizontalPadding = PxUtils.dip2px(getContext(), padding);
        mZoomImageView.fitImage();
        invalidate();
    }

    /**
     * The image inside the frame, at screen size.
     */
    public Bitmap clip() {
        getFrame(mFrame);
        Bitmap bitmap = Bitmap.createBitmap((int) mFrame.width(), (int) mFrame.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.translate(-mFrame.left, -mFrame.top);
        mZoomImageView.draw(canvas);
        return bitmap;
    }

    /**
     * The square, centred, as wide as the view less the padding (at most as high as the view).
     */
    private void getFrame(RectF frame) {
        float size = Math.min(getWidth() - 2 * mHorizontalPadding, getHeight());
        frame.set((getWidth() - size) / 2, (getHeight() - size) / 2, (getWidth() + size) / 2, (getHeight() + size) / 2);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        getFrame(mFrame);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(0xAA000000);
        canvas.drawRect(0, 0, getWidth(), mFrame.top, mPaint);
        canvas.drawRect(0, mFrame.bottom, getWidth(), getHeight(), mPaint);
        canvas.drawRect(0, mFrame.top, mFrame.left, mFrame.bottom, mPaint);
        canvas.drawRect(mFrame.right, mFrame.top, getWidth(), mFrame.bottom, mPaint);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(Color.WHITE);
        canvas.drawRect(mFrame, mPaint);
    }

    /**
     * Zooms from the scale at which the image just covers the frame, and keeps it over the frame.
     */
    private class ClipZoomImageView extends GestureImageView {

        ClipZoomImageView(Context context) {
            super(context, null);
        }

        @Override
        protected void getFrame(RectF frame) {
            ClipImageLayout.this.getFrame(frame);
        }

        @Override
        protected float fitScale(float scaleX, float scaleY) {
            return Math.max(scaleX, scaleY);
        }

        // Declared here so that ClipImageLayout can refit the image to a new frame.
        @Override
        protected void fitImage() {
            super.fitImage();
        }
    }
}
