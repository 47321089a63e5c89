package com.eric.xiaoqingxin.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * The home tab's pages, one fragment per page in the order of the given list.
 */
public class HomeTabFragmentAdapter extends FragmentPagerAdapter {

    private List<Fragment> mFragmentList;

    public HomeTabFragmentAdapter(FragmentManager fm, List<Fragment> list) {
        super(fm);
        this.mFragmentList = list;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragmentList.get(position);
    }

    @Override
    public int getCount() {
        return mFragmentList.size();
    }
}
