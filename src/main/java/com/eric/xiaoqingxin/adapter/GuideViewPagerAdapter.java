package com.eric.xiaoqingxin.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.eric.xiaoqingxin.view.GuideViewPager;

import java.util.List;

/**
 * Pages over the first-run guide views, one view per page.
 */
public class GuideViewPagerAdapter extends PagerAdapter {

    private List<View> mViews;

    /**
     * The pager is the one this adapter is set on; the pages need nothing from it.
     */
    public GuideViewPagerAdapter(List<View> views, GuideViewPager viewPager) {
        this.mViews = views;
    }

    @Override
    public int getCount() {
        return mViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(mViews.get(position));
        return mViews.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(mViews.get(position));
    }
}
