package com.eric.xiaoqingxin.fragment;

import android.app.Activity;
import android.support.v4.app.Fragment;

/**
 * Support fragment that keeps its activity in mContext from onAttach on.
 */
public class BaseFragment extends Fragment {
    protected Activity mContext;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
    }
}
