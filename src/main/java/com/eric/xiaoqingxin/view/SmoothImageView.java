package com.eric.xiaoqingxin.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * An ImageView that grows its image from a thumbnail's place on screen until it fits the view
 * (transformIn) and shrinks it back there (transformOut), while a black background fades in or out.
 */
public class SmoothImageView extends ImageView {
    private static final int STATE_NORMAL = 0;
    private static final int STATE_TRANSFORM_IN = 1;
    private static final int STATE_TRANSFORM_OUT = 2;
    private static final long DURATION = 300L;

    /**
     * Gets the state a transform ends in: 0 after transformIn, 2 after transformOut.
     */
    public interface TransformListener {
        void onTransformComplete(int mode);
    }

    private int mOriginalWidth;
    private int mOriginalHeight;
    private int mOriginalLocationX;
    private int mOriginalLocationY;
    private int mState = STATE_NORMAL;
    // A transform asked for starts once the view has an image.
    private boolean mTransformPending;
    // 0: the image covers the thumbnail's rectangle, 1: it fits the view.
    private float mProgress;
    private TransformListener mTransformListener;
    private final RectF mRect = new RectF();
    private final int[] mLocation = new int[2];

    public SmoothImageView(Context context) {
        super(context);
    }

    /**
     * The thumbnail's size and its position on screen.
     */
    public void setOriginalInfo(int width, int height, int locationX, int locationY) {
        mOriginalWidth = width;
        mOriginalHeight = height;
        mOriginalLocationX = locationX;
        mOriginalLocationY = locationY;
    }

    /**
     * true: the image already fits the view, so transformOut can run without a transformIn.
     */
    public void setInitTransform(boolean transformed) {
        mProgress = transformed ? 1 : 0;
        invalidate();
    }

    public int getState() {
        return mState;
    }

    public void setOnTransformListener(TransformListener listener) {
        mTransformListener = listener;
    }

    public void transformIn() {
        startTransform(STATE_TRANSFORM_IN);
    }

    public void transformOut() {
        startTransform(STATE_TRANSFORM_OUT);
    }

    private void startTransform(int state) {
        mState = state;
        mTransformPending = true;
        startPendingTransform();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        startPendingTransform();
    }

    private void startPendingTransform() {
        if (mTransformPending && getDrawable() != null) {
            mTransformPending = false;
            animateTransform();
        }
    }

    private void animateTransform() {
        ValueAnimator animator = ValueAnimator.ofFloat(mProgress, mState == STATE_TRANSFORM_IN ? 1 : 0);
        animator.setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mProgress = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (mState == STATE_TRANSFORM_IN) {
                    mState = STATE_NORMAL;
                }
                if (mTransformListener != null) {
                    mTransformListener.onTransformComplete(mState);
                }
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable d = getDrawable();
        canvas.drawColor(Color.argb((int) (255 * mProgress), 0, 0, 0));
        if (d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0
                || mProgress == 1 && mState == STATE_NORMAL) {
            super.onDraw(canvas);
            return;
        }
        // Moves the rectangle from the thumbnail's place to the fitted image, and draws the image
        // centre-cropped into it.
        float w = d.getIntrinsicWidth();
        float h = d.getIntrinsicHeight();
        float fit = Math.min(getWidth() / w, getHeight() / h);
        getLocationOnScreen(mLocation);
        float left = mOriginalLocationX - mLocation[0];
        float top = mOriginalLocationY - mLocation[1];
        float fitLeft = (getWidth() - w * fit) / 2;
        float fitTop = (getHeight() - h * fit) / 2;
        mRect.set(between(left, fitLeft), between(top, fitTop),
                between(left + mOriginalWidth, fitLeft + w * fit), between(top + mOriginalHeight, fitTop + h * fit));
        float scale = Math.max(mRect.width() / w, mRect.height() / h);
        canvas.save();
        canvas.clipRect(mRect);
        canvas.translate(mRect.centerX() - w * scale / 2, mRect.centerY() - h * scale / 2);
        canvas.scale(scale, scale);
        d.draw(canvas);
        canvas.restore();
    }

    private float between(float from, float to) {
        return from + (to - from) * mProgress;
    }
}
