/*
 * A pull-to-refresh header that inflates a layout holding a progress bar and switches that bar in
 * response to the frame's callbacks. The bar is shown while a refresh is being prepared and while
 * it runs, and hidden on reset and on completion. Drag position changes are ignored, so the bar
 * never follows the pull distance.
 */
package com.eric.xiaoqingxin.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.eric.xiaoqingxin.R;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

public class PullToLoadMoreHeader extends FrameLayout implements PtrUIHandler{
    private ProgressBar mProgressBar;

    public PullToLoadMoreHeader(Context context) {
        super(context);
        initView();
    }

    public PullToLoadMoreHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PullToLoadMoreHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Inflates with this frame as the root and attaches the result, so the returned view is this
     * header and findViewById searches its children. mProgressBar must be set here, before any
     * callback can touch it.
     */
    private void initView() {
        View view = LayoutInflater.from(getContext())
                .inflate(R.layout.view_pull_load_more_header, this);
        mProgressBar = (ProgressBar) view.findViewById(R.id.load_more_progress);
    }

    /**
     * INVISIBLE rather than GONE keeps the bar's layout space, so the header's height stays the
     * same between states.
     */
    @Override
    public void onUIReset(PtrFrameLayout frame) {
        mProgressBar.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
        mProgressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        mProgressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
        mProgressBar.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {

    }
}
