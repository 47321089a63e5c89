/*
 * Installs one PullToLoadMoreHeader, created in every constructor, as both the header view and the
 * UI handler of a pull-to-refresh frame. The same header instance is kept for the life of the
 * layout, so it can be detached as a handler, reattached and fetched by callers.
 */
package com.eric.xiaoqingxin.refresh;

import android.content.Context;
import android.util.AttributeSet;

import in.srain.cube.views.ptr.PtrFrameLayout;

public class PullLoadMoreLayout extends PtrFrameLayout {
    private PullToLoadMoreHeader mPullHeader;

    public PullLoadMoreLayout(Context context) {
        super(context);
        initViews();
    }

    public PullLoadMoreLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public PullLoadMoreLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {
        mPullHeader = new PullToLoadMoreHeader(getContext());
        setHeaderView(mPullHeader);
        addPtrUIHandler(mPullHeader);
    }

    /**
     * Re-applies the header made in initViews as header view and handler, for use after
     * removeUIHandler has detached it.
     */
    public void addUIHandler(){
        setHeaderView(mPullHeader);
        addPtrUIHandler(mPullHeader);
    }

    public void removeUIHandler() {
        removePtrUIHandler(mPullHeader);
    }

    public PullToLoadMoreHeader getHeader() {
        return mPullHeader;
    }
}
