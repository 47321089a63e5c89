/*
 * Shows the emoji picker as a non-focusable popup pinned to the bottom of a parent view. An
 * optional placeholder view, set through setBackBraceView, gets its layout height set to the
 * popup's height on show and set to zero on dismiss, so the layout holding it can reserve the
 * space the popup covers. The listener and size setters pass straight through to the EmojiView or
 * PopupWindow that initView builds once for each instance.
 */
package com.eric.xiaoqingxin.emoji;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

public class EmojiPopView {

    private final Context mContext;

    private EmojiView mEmojiView;

    private PopupWindow mPopWindow;

    private int mWidth;

    private int mHeight;

    private View mBackBraceView;

    public View getBackBraceView() {
        return mBackBraceView;
    }

    public void setBackBraceView(View backBraceView) {
        mBackBraceView = backBraceView;
    }

    public EmojiPopView(Context context, int width, int height) {
        mContext = context;
        initView(width, height);
    }

    public EmojiPopView(Context context) {
        mContext = context;
        initView(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private void initView(int width, int height) {
        mWidth = width;
        mHeight = height;
        mEmojiView = new EmojiView(mContext);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
        lp.gravity = Gravity.CENTER;
        mEmojiView.setLayoutParams(lp);
        // Passing false for focusable means showing the popup leaves focus on the view that
        // already had it.
        mPopWindow = new PopupWindow(mEmojiView, mWidth, mHeight, false);
        // The padding of this background is added to the measured height in showAtLocation.
        mPopWindow.setBackgroundDrawable(mContext.getResources().getDrawable(android.R.drawable.dialog_frame));
    }

    /**
     * Only the popup changes here; showAtLocation gives the placeholder view the popup's height.
     */
    public void setHeight(int height) {
        mPopWindow.setHeight(height);
    }

    public int getHeight() {
        return mPopWindow.getHeight();
    }

    public void setBackgroundDrawable(Drawable background) {
        mPopWindow.setBackgroundDrawable(background);
    }

    public void setOnDismissListener(PopupWindow.OnDismissListener onDismissListener) {
        mPopWindow.setOnDismissListener(onDismissListener);
    }

    public void setOnEmojiItemSelectListener(EmojiWidget.OnEmojiItemSelectListener listener) {
        mEmojiView.setOnEmojiItemSelectListener(listener);
    }

    public boolean isShowing() {
        return mPopWindow.isShowing();
    }

    public void dismiss() {
        // Set to zero before the popup closes, so the reserved space is given back.
        if (mBackBraceView != null) {
            mBackBraceView.getLayoutParams().height = 0;
        }
        mPopWindow.dismiss();
    }

    public void showAtLocation(View parent) {
        if (mBackBraceView != null) {
            // Under the one-argument constructor the popup wraps its content (-2), so the
            // placeholder takes the height the emoji pages and the popup background's padding
            // measure to at the parent's width.
            int height = mPopWindow.getHeight();
            // MATCH_PARENT (-1) and WRAP_CONTENT (-2) are both negative and take this path; a
            // fixed height from the two-argument constructor or from setHeight is used as given.
            if (height < 0) {
                Rect padding = new Rect();
                if (mPopWindow.getBackground() != null) {
                    mPopWindow.getBackground().getPadding(padding);
                }
                // Example: a parent 1080 px wide with 12 px of side padding measures the emoji
                // view at exactly 1056 px wide and lets its height be whatever the content needs.
                mEmojiView.measure(View.MeasureSpec.makeMeasureSpec(parent.getWidth() - padding.left - padding.right, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                height = mEmojiView.getMeasuredHeight() + padding.top + padding.bottom;
            }
            mBackBraceView.getLayoutParams().height = height;
        }
        // Gravity.BOTTOM with zero offsets places the popup at the bottom edge of the window that
        // holds the parent.
        mPopWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }
}
