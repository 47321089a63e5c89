package com.eric.xiaoqingxin.widget.gestureimage;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;
import android.widget.OverScroller;

/**
 * An ImageView whose image fits the view at first, then zooms with two fingers, drags and flings,
 * and zooms in or back on a double tap. A single tap and a long press still reach the click and
 * long-click listeners. While the image can move further sideways, a parent ViewPager leaves the
 * drag to it.
 */
public class GestureImageView extends ImageView {
    private static final float MAX_ZOOM = 4f;
    private static final float DOUBLE_TAP_ZOOM = 2f;

    private final Matrix mMatrix = new Matrix();
    private final float[] mValues = new float[9];
    private final RectF mFrame = new RectF();
    private final RectF mImage = new RectF();
    private final ScaleGestureDetector mScaleDetector;
    private final GestureDetector mGestureDetector;
    private final OverScroller mScroller;
    private float mMinScale = 1f;
    private int mFlingX;
    private int mFlingY;

    private final Runnable mFling = new Runnable() {
        @Override
        public void run() {
            if (mScroller.computeScrollOffset()) {
                mMatrix.postTranslate(mScroller.getCurrX() - mFlingX, mScroller.getCurrY() - mFlingY);
                mFlingX = mScroller.getCurrX();
                mFlingY = mScroller.getCurrY();
                keepInFrame();
                ViewCompat.postOnAnimation(GestureImageView.this, this);
            }
        }
    };

    public GestureImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        mScroller = new OverScroller(context);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                mScroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }

            @Override
            public void onLongPress(MotionEvent e) {
                performLongClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                float scale = getScale();
                zoomBy(scale > mMinScale * 1.01f ? mMinScale / scale : DOUBLE_TAP_ZOOM, e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (!mScaleDetector.isInProgress()) {
                    mMatrix.postTranslate(-distanceX, -distanceY);
                    keepInFrame();
                }
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (!mapImage()) {
                    return false;
                }
                mFlingX = 0;
                mFlingY = 0;
                mScroller.fling(0, 0, (int) velocityX, (int) velocityY,
                        (int) Math.min(0, mFrame.right - mImage.right), (int) Math.max(0, mFrame.left - mImage.left),
                        (int) Math.min(0, mFrame.bottom - mImage.bottom), (int) Math.max(0, mFrame.top - mImage.top));
                ViewCompat.postOnAnimation(GestureImageView.this, mFling);
                return true;
            }
        });
    }

    /**
     * The rectangle the image fits into at first and is kept over: the whole view.
     */
    protected void getFrame(RectF frame) {
        frame.set(0, 0, getWidth(), getHeight());
    }

    /**
     * The least scale, from the scales at which the image fits the frame's width and height: the
     * image shows whole.
     */
    protected float fitScale(float scaleX, float scaleY) {
        return Math.min(scaleX, scaleY);
    }

    /**
     * Fits the image to the frame, centred.
     */
    protected void fitImage() {
        // The width test comes first: the ImageView constructor may set an image before the
        // fields here exist.
        if (getWidth() == 0 || !mapImage()) {
            return;
        }
        Drawable d = getDrawable();
        mScroller.forceFinished(true);
        mMinScale = fitScale(mFrame.width() / d.getIntrinsicWidth(), mFrame.height() / d.getIntrinsicHeight());
        mMatrix.setScale(mMinScale, mMinScale);
        mMatrix.postTranslate(mFrame.centerX() - d.getIntrinsicWidth() * mMinScale / 2,
                mFrame.centerY() - d.getIntrinsicHeight() * mMinScale / 2);
        setImageMatrix(mMatrix);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getPointerCount() > 1 && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        return true;
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        if (!mapImage()) {
            return false;
        }
        return direction < 0 ? mImage.left < mFrame.left - 1 : mImage.right > mFrame.right + 1;
    }

    private float getScale() {
        mMatrix.getValues(mValues);
        return mValues[Matrix.MSCALE_X];
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        float scale = getScale();
        float target = Math.max(mMinScale, Math.min(scale * factor, mMinScale * MAX_ZOOM));
        mMatrix.postScale(target / scale, target / scale, focusX, focusY);
        keepInFrame();
    }

    /**
     * Sets mImage to where the image shows and mFrame to the frame; false without an image.
     */
    private boolean mapImage() {
        Drawable d = getDrawable();
        if (d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return false;
        }
        getFrame(mFrame);
        mImage.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        mMatrix.mapRect(mImage);
        return true;
    }

    /**
     * Centres the image on an axis where it is smaller than the frame, else leaves no gap at the
     * frame's edges, and shows the result.
     */
    private void keepInFrame() {
        if (mapImage()) {
            mMatrix.postTranslate(shift(mImage.left, mImage.right, mFrame.left, mFrame.right),
                    shift(mImage.top, mImage.bottom, mFrame.top, mFrame.bottom));
        }
        setImageMatrix(mMatrix);
    }

    private static float shift(float start, float end, float frameStart, float frameEnd) {
        if (end - start <= frameEnd - frameStart) {
            return (frameStart + frameEnd - start - end) / 2;
        }
        if (start > frameStart) {
            return frameStart - start;
        }
        return end < frameEnd ? frameEnd - end : 0;
    }
}
