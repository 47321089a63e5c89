/*
 * Draws one ring per page of a ViewPager and a filled dot over the current page. setViewPager
 * registers this view as the pager's page listener. onPageScrolled then feeds the scroll position
 * and onPageSelected feeds the selected page, and onDraw reads from whichever of the two the snap
 * flag chooses. The page count comes from the pager's adapter; with no pager or adapter, nothing
 * is drawn and the size is only the padding.
 */
package com.eric.xiaoqingxin.widget.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * One dot per page of a ViewPager; the current page's dot is filled, the others are rings.
 * With snap the filled dot jumps to the selected page, otherwise it follows the scroll.
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {
    private final Paint mPaintPage = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPaintFill = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The dot radius is 3 dp; the ring stroke is a third of it, and dot centres are 3 radii apart.
     */
    private final float mRadius;
    private ViewPager mViewPager;
    private boolean mSnap;
    private int mCurrentPage;
    /**
     * These hold the page to the left of the scroll position and the fraction, 0 to 1, toward the
     * next page; they are used only when not snapping.
     */
    private int mScrollPage;
    private float mPageOffset;

    public CirclePageIndicator(Context context) {
        super(context);
        mRadius = 3 * getResources().getDisplayMetrics().density;
        mPaintPage.setStyle(Paint.Style.STROKE);
        mPaintPage.setStrokeWidth(mRadius / 3);
        setFillColor(0xFF888888);
    }

    public void setFillColor(int fillColor) {
        mPaintFill.setColor(fillColor);
        mPaintPage.setColor(fillColor);
        invalidate();
    }

    public void setSnap(boolean snap) {
        mSnap = snap;
        invalidate();
    }

    /**
     * The listener is added at once, so a null pager throws here; any earlier pager keeps this
     * listener.
     */
    public void setViewPager(ViewPager view) {
        mViewPager = view;
        mViewPager.addOnPageChangeListener(this);
        mCurrentPage = view.getCurrentItem();
        mScrollPage = mCurrentPage;
        // A new layout is needed because the measured width depends on the page count, which can
        // only be read once a pager is set.
        requestLayout();
        invalidate();
    }

    private int getPageCount() {
        if (mViewPager == null || mViewPager.getAdapter() == null) {
            return 0;
        }
        return mViewPager.getAdapter().getCount();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getPageCount();
        if (count == 0) {
            return;
        }
        // Dots sit 3 radii apart, centred in the space between the paddings.
        float step = mRadius * 3;
        // For example, with radius 3, 4 pages, width 60 and no padding: step is 9, the dots span
        // 36, so left = (60 - 36) / 2 + 4.5 = 16.5, giving centres 16.5, 25.5, 34.5 and 43.5.
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - step * count) / 2 + step / 2;
        float cy = getPaddingTop() + mRadius;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(left + i * step, cy, mRadius, mPaintPage);
        }
        // Scrolling from page 1 halfway to page 2 gives 1.5, which puts the filled dot midway
        // between their rings.
        float page = mSnap ? mCurrentPage : mScrollPage + mPageOffset;
        canvas.drawCircle(left + page * step, cy, mRadius, mPaintFill);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The wanted size is the dots' span plus padding; resolveSize lets an exact or at-most
        // spec from the parent override or cap it.
        int width = (int) (getPaddingLeft() + getPaddingRight() + getPageCount() * mRadius * 3);
        int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * mRadius + 1);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        mScrollPage = position;
        mPageOffset = positionOffset;
        // Only the field that the current mode draws from triggers a redraw.
        if (!mSnap) {
            invalidate();
        }
    }

    @Override
    public void onPageSelected(int position) {
        mCurrentPage = position;
        if (mSnap) {
            invalidate();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
