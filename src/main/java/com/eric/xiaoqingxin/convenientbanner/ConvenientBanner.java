/*
 * Places a full-size ViewPager with a row of dots pinned to its bottom edge, both built in code.
 * setPages installs an adapter that creates one holder view per position. setPageIndicator then
 * builds one dot per data item and marks the current one, and the page-change listener marks the
 * new dot on every swipe. setPageIndicator counts the list stored by setPages, so setPages must be
 * called first or no dots appear.
 */
package com.eric.xiaoqingxin.convenientbanner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.eric.xiaoqingxin.convenientbanner.holder.CBViewHolderCreator;
import com.eric.xiaoqingxin.convenientbanner.holder.Holder;
import com.eric.xiaoqingxin.convenientbanner.listener.OnItemClickListener;

import java.util.List;

/**
 * Banner pager: each page view comes from a holder of the given creator, with dots over its
 * bottom edge. A click on a page reports that page's data position.
 */
public class ConvenientBanner<T> extends RelativeLayout {

    /**
     * Where the dot row sits horizontally; each constant carries a RelativeLayout rule verb.
     */
    public enum PageIndicatorAlign {
        ALIGN_PARENT_RIGHT(RelativeLayout.ALIGN_PARENT_RIGHT);

        private final int rule;

        PageIndicatorAlign(int rule) {
            this.rule = rule;
        }
    }

    private ViewPager mViewPager;
    private LinearLayout mIndicatorLayout;
    /**
     * The same list the adapter reads; setPageIndicator uses its size as the dot count.
     */
    private List<T> mDatas;
    /**
     * Index 0 is the unselected drawable and index 1 the selected one. It is null until
     * setPageIndicator runs, and updateIndicator does nothing while it is null.
     */
    private int[] mIndicatorRes;
    /**
     * Read at click time, so it may be set before or after setPages.
     */
    private OnItemClickListener mOnItemClickListener;

    public ConvenientBanner(Context context) {
        super(context);
        mViewPager = new ViewPager(context);
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mIndicatorLayout = new LinearLayout(context);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(ALIGN_PARENT_BOTTOM);
        // A 10dp margin on every side of the dot row, in px; e.g. density 3 gives 30px.
        int margin = (int) (10 * getResources().getDisplayMetrics().density);
        params.setMargins(margin, margin, margin, margin);
        addView(mIndicatorLayout, params);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Keeps the selected dot in step with the page shown.
                updateIndicator(position);
            }
        });
    }

    public ConvenientBanner<T> setPages(final CBViewHolderCreator<? extends Holder<T>> holderCreator, final List<T> datas) {
        mDatas = datas;
        mViewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // A null list gives an empty pager.
                return datas == null ? 0 : datas.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the page view itself as the key object, so an identity
                // check matches them.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                // A holder per page, since a holder keeps the view it created.
                Holder<T> holder = holderCreator.createHolder();
                View view = holder.createView(getContext());
                // get(position) stays in range because getCount limits positions to the list size.
                holder.UpdateUI(getContext(), position, datas.get(position));
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnItemClickListener != null) {
                            // position is captured in instantiateItem, so it is this page's data
                            // index.
                            mOnItemClickListener.onItemClick(position);
                        }
                    }
                });
                // The adapter has to add the view to the container itself; the pager does not add
                // it.
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // The key object is the view, so removing it undoes instantiateItem.
                container.removeView((View) object);
            }
        });
        return this;
    }

    /**
     * @param indicatorRes the dot drawables, { unselected, selected }
     */
    public ConvenientBanner<T> setPageIndicator(int[] indicatorRes) {
        mIndicatorRes = indicatorRes;
        // Clears the old dots so that repeated calls don't stack them.
        mIndicatorLayout.removeAllViews();
        int count = mDatas == null ? 0 : mDatas.size();
        // 3dp of padding on each side, so neighbouring dots sit 6dp apart.
        int padding = (int) (3 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < count; i++) {
            ImageView dot = new ImageView(getContext());
            dot.setPadding(padding, 0, padding, 0);
            mIndicatorLayout.addView(dot);
        }
        // Marks the dot of the page shown now, which is 0 on a fresh pager.
        updateIndicator(mViewPager.getCurrentItem());
        return this;
    }

    public ConvenientBanner<T> setPageIndicatorAlign(PageIndicatorAlign align) {
        // Works on the params added in the constructor. ALIGN_PARENT_BOTTOM stays, so
        // ALIGN_PARENT_RIGHT puts the dots in the bottom-right corner.
        LayoutParams params = (LayoutParams) mIndicatorLayout.getLayoutParams();
        params.addRule(align.rule);
        mIndicatorLayout.setLayoutParams(params);
        return this;
    }

    public ConvenientBanner<T> setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
        return this;
    }

    private void updateIndicator(int position) {
        if (mIndicatorRes == null) {
            return;
        }
        // Dot i gets drawable 1 only when i equals position; e.g. position 2 of 4 dots gives
        // 0,0,1,0.
        for (int i = 0; i < mIndicatorLayout.getChildCount(); i++) {
            ((ImageView) mIndicatorLayout.getChildAt(i))
                    .setImageResource(mIndicatorRes[i == position ? 1 : 0]);
        }
    }
}
