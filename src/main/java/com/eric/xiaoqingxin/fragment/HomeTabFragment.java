/*
 * Hosts three pages in a ViewPager under a row of three tab labels. A cursor image slides beneath
 * the tabs, and a filter button opens a popup. Tab clicks and onPageSelected both set
 * currentIndex, and onPageScrolled combines it with the drag position to place the cursor. The
 * cursor's width and start come from the content layout's width, read once after the first layout.
 * Choosing a row in the popup marks that row and broadcasts its filter key for
 * HomeTabPeopleFragment to pick up. The view is inflated once and reused each time the fragment's
 * view is rebuilt.
 */
package com.eric.xiaoqingxin.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eric.xiaoqingxin.PopupWindow.SelectPicPopupWindow;
import com.eric.xiaoqingxin.R;
import com.eric.xiaoqingxin.adapter.HomeTabFragmentAdapter;
import com.eric.xiaoqingxin.utils.AppUtils;
import com.eric.xiaoqingxin.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class HomeTabFragment extends Fragment {

    /**
     * Reassigned from getActivity() on each onCreateView; it is used for the popup, resources,
     * toasts and broadcasts.
     */
    private Activity mContext;

    /**
     * List order is page order in the ViewPager: index 0 is mDiaryFragment, 1 is mPeopleFragment,
     * 2 is mChannalFragment. This matches the tab ids in clickListener and the cases in
     * onPageSelected.
     */
    private List<Fragment> mFragmentList = new ArrayList<>();

    private HomeTabFlowFragment mDiaryFragment;
    private HomeTabPeopleFragment mPeopleFragment;
    private FindFragment mChannalFragment;

    private HomeTabFragmentAdapter mAdapter;

    /**
     * Inflated once and kept for the fragment's life, so the views and their wiring survive when
     * the fragment's view is torn down and made again.
     */
    private View layout;
    private LinearLayout contentlayout;

    //选项卡
    private TextView mTabDiary;
    private TextView mTabPeople;
    private TextView mTabChannal;

    //筛选和推荐
    private TextView mScreen;
    private TextView mRecommend;

    //滑动条
    private ImageView mCursor;

    /**
     * Index of the page that the cursor animation measures from. Tab clicks and onPageSelected set
     * it, and onPageScrolled reads it to tell which way a swipe goes. It starts at 1 because the
     * pager opens on page 1.
     */
    private int currentIndex;

    private SelectPicPopupWindow popupWindow;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        // Only the first call inflates and wires the views. Later calls reuse layout, which must
        // first be detached from its old parent, because a View may have only one parent and
        // adding an attached view to the new container fails.
        if (layout == null) {
            layout = mContext.getLayoutInflater().inflate(R.layout.fragment_home_tab, null);
            initView();
        } else {
            ViewGroup parent = (ViewGroup) layout.getParent();
            if (parent != null) {
                parent.removeView(layout);
            }
        }
        return layout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    private void initView() {


        mDiaryFragment = new HomeTabFlowFragment();
        mPeopleFragment = new HomeTabPeopleFragment();
        mChannalFragment = new FindFragment();

        mFragmentList.add(mDiaryFragment);
        mFragmentList.add(mPeopleFragment);
        mFragmentList.add(mChannalFragment);

        //筛选用的popupwindow
        popupWindow = new SelectPicPopupWindow(mContext, popupWindowListener);

        mRecommend = (TextView) layout.findViewById(R.id.home_tab_recommendation);

        //直接将Diary界面的推荐改为版本
        mRecommend.setVisibility(View.INVISIBLE);
        mRecommend.setText("版本");

        mRecommend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtils.show(mContext, "VersionName:" + AppUtils.getVersionName(mContext)+"  VersionCode:"+AppUtils.getVersionCode(mContext), Toast.LENGTH_SHORT);
            }
        });

        mTabDiary = (TextView) layout.findViewById(R.id.home_tab_content_diary);
        mTabDiary.setOnClickListener(clickListener);

        mTabPeople = (TextView) layout.findViewById(R.id.home_tab_content_people);
        mTabPeople.setOnClickListener(clickListener);

        mTabChannal = (TextView) layout.findViewById(R.id.home_tab_content_channal);
        mTabChannal.setOnClickListener(clickListener);

        mScreen = (TextView) layout.findViewById(R.id.home_tab_filter);
        mScreen.setOnClickListener(clickListener);

        mCursor = (ImageView) layout.findViewById(R.id.home_tab_cursor);
        viewPager = (ViewPager) layout.findViewById(R.id.home_tab_content_viewpage);
        contentlayout = (LinearLayout) layout.findViewById(R.id.home_tab_content_layout);

        // The content layout has no measured width until the first layout pass, so the cursor is
        // sized from a global layout callback. isFirst limits the work to the first callback; the
        // listener stays registered and later passes do nothing.
        ViewTreeObserver viewTree = contentlayout.getViewTreeObserver();
        viewTree.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            boolean isFirst = true;

            @Override
            public void onGlobalLayout() {
                if (isFirst) {
                    isFirst = false;
                    initTabLineWidth();
                }
            }
        });

        // The pages belong to this fragment's own manager, so they are restored and replaced with it.
        mAdapter = new HomeTabFragmentAdapter(getChildFragmentManager(), mFragmentList);
        viewPager.setAdapter(mAdapter);
        // The current item is set before the page-change listener is attached, so onPageSelected
        // does not fire for it. currentIndex is set by hand instead, and initTabLineWidth places
        // the cursor under tab 1 to match.
        viewPager.setCurrentItem(1);
        currentIndex = 1;
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Moves the cursor with the drag, in thirds of screenWidth; for 1080 a third is
                // 360. From page 1 toward page 2 the pager reports position 1, so offset 0.5 gives
                // 0.5*360 + 1*360 = 540. From page 1 toward page 0 it reports position 0 with the
                // offset falling from 1, so offset 0.75 gives -0.25*360 + 360 = 270. Pairs not
                // listed, such as position 0 while currentIndex is 2, leave the margin unchanged.
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mCursor.getLayoutParams();

                if (currentIndex == 0 && position == 0)//0->1
                {
                    lp.leftMargin = (int) (positionOffset * (screenWidth * 1.0 / 3) + currentIndex * (screenWidth / 3));
                } else if (currentIndex == 1 && position == 0)//1->0
                {
                    lp.leftMargin = (int) (-(1 - positionOffset) * (screenWidth * 1.0 / 3) + currentIndex * (screenWidth / 3));
                } else if (currentIndex == 1 && position == 1)// 1->2
                {
                    lp.leftMargin = (int) (positionOffset * (screenWidth * 1.0 / 3) + currentIndex * (screenWidth / 3));

                } else if (currentIndex == 2 && position == 1) //2->1
                {
                    lp.leftMargin = (int) (-(1 - positionOffset) * (screenWidth * 1.0 / 3) + currentIndex * (screenWidth / 3));
                }
                // The params object is changed in place, so setting it again is what asks the
                // cursor to lay out at the new margin.
                mCursor.setLayoutParams(lp);


            }

            @Override
            public void onPageSelected(int position) {
                // A settled page becomes the new base for onPageScrolled. All labels are reset and
                // the selected one turns white. The filter button shows only on page 1, the people
                // list that the filter broadcasts reach.
                currentIndex = position;
                switch (position) {
                    case 0:
                        resetcolor();
                        mTabDiary.setTextColor(getResources().getColor(R.color.tw_white));
                        mScreen.setVisibility(View.INVISIBLE);
                        break;
                    case 1:
                        resetcolor();
                        mTabPeople.setTextColor(getResources().getColor(R.color.tw_white));
                        mScreen.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        resetcolor();
                        mTabChannal.setTextColor(getResources().getColor(R.color.tw_white));
                        mScreen.setVisibility(View.INVISIBLE);
                        break;
                    default:
                        break;
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    private int screenWidth;


    private ViewPager viewPager;

    /**
     * Tab clicks jump the pager and set currentIndex and the filter button directly. Text colours
     * change in onPageSelected, which the pager calls only when the item actually changes.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.home_tab_content_diary:
                    viewPager.setCurrentItem(0);
                    currentIndex = 0;
                    mScreen.setVisibility(View.INVISIBLE);
                    break;
                case R.id.home_tab_content_people:
                    viewPager.setCurrentItem(1);
                    currentIndex = 1;
                    mScreen.setVisibility(View.VISIBLE);
                    break;
                case R.id.home_tab_content_channal:
                    viewPager.setCurrentItem(2);
                    currentIndex = 2;
                    mScreen.setVisibility(View.INVISIBLE);
                    break;
                case R.id.home_tab_filter:
                    //弹出Popupwindow
                    popupWindow.showAtLocation(layout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    break;
                default:
                    break;
            }

        }
    };


    /**
     * Each choice closes the popup, clears every row's colour and tick, marks the chosen row and
     * broadcasts its key. The all row sends an empty key, which the people list passes on as its
     * condition. Ids not listed only close the popup.
     */
    View.OnClickListener popupWindowListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            popupWindow.dismiss();
            switch (view.getId()) {
                case R.id.popupwindow_opposite_gender_layout:
                    resetpopupwindow();
                    popupWindow.mOppositeGenderContent.setTextColor(mContext.getResources().getColor(R.color.tab_pressed));
                    popupWindow.mOppositeGenderSelected.setVisibility(View.VISIBLE);
                    sendBroadCast("opposite_gender");
                    break;
                case R.id.popupwindow_just_vip_layout:
                    resetpopupwindow();
                    popupWindow.mJustVipContent.setTextColor(mContext.getResources().getColor(R.color.tab_pressed));
                    popupWindow.mJustVipSelected.setVisibility(View.VISIBLE);
                    sendBroadCast("just_vip");
                    break;
                case R.id.popupwindow_same_education_layout:
                    resetpopupwindow();
                    popupWindow.mSameEducationContent.setTextColor(mContext.getResources().getColor(R.color.tab_pressed));
                    popupWindow.mSameEducationSelected.setVisibility(View.VISIBLE);
                    sendBroadCast("same_education");
                    break;
                case R.id.popupwindow_same_hometown_layout:
                    resetpopupwindow();
                    popupWindow.mSameHometownContent.setTextColor(mContext.getResources().getColor(R.color.tab_pressed));
                    popupWindow.mSameHometownSelected.setVisibility(View.VISIBLE);
                    sendBroadCast("same_hometown");
                    break;
                case R.id.popupwindow_same_city_layout:
                    resetpopupwindow();
                    popupWindow.mSameCityContent.setTextColor(mContext.getResources().getColor(R.color.tab_pressed));
                    popupWindow.mSameCitySelected.setVisibility(View.VISIBLE);
                    sendBroadCast("same_city");
                    break;
                case R.id.popupwindow_all_pick_layout:
                    resetpopupwindow();
                    popupWindow.mAllPickContent.setTextColor(mContext.getResources().getColor(R.color.tab_pressed));
                    popupWindow.mAllPickSelected.setVisibility(View.VISIBLE);
                    sendBroadCast("");
                    break;
            }
        }

    };


    /**
     * Called once, after the first layout. The cursor is a third of the content width and starts
     * one third in, under the middle tab: for 1080 px, width 360 and left margin 360. Until this
     * runs screenWidth is 0, so onPageScrolled would compute margins of 0.
     */
    private void initTabLineWidth() {
        screenWidth = contentlayout.getMeasuredWidth();
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mCursor.getLayoutParams();
        lp.width = screenWidth / 3;
        lp.leftMargin = screenWidth / 3;
        mCursor.setLayoutParams(lp);
    }

    /**
     * Puts all three tab labels back to the unselected colour before onPageSelected marks one.
     */
    private void resetcolor() {
        mTabDiary.setTextColor(getResources().getColor(R.color.tw_dark_red));
        mTabPeople.setTextColor(getResources().getColor(R.color.tw_dark_red));
        mTabChannal.setTextColor(getResources().getColor(R.color.tw_dark_red));
    }

    //重置Popupwindow所有状态
    private void resetpopupwindow() {
        popupWindow.mOppositeGenderContent.setTextColor(mContext.getResources().getColor(R.color.week_day_title_textcolor));
        popupWindow.mJustVipContent.setTextColor(mContext.getResources().getColor(R.color.week_day_title_textcolor));
        popupWindow.mSameEducationContent.setTextColor(mContext.getResources().getColor(R.color.week_day_title_textcolor));
        popupWindow.mSameHometownContent.setTextColor(mContext.getResources().getColor(R.color.week_day_title_textcolor));
        popupWindow.mSameCityContent.setTextColor(mContext.getResources().getColor(R.color.week_day_title_textcolor));
        popupWindow.mAllPickContent.setTextColor(mContext.getResources().getColor(R.color.week_day_title_textcolor));

        // GONE hides each tick without keeping its space. The caller then shows only the chosen
        // row's tick, so at most one row is marked.
        popupWindow.mOppositeGenderSelected.setVisibility(View.GONE);
        popupWindow.mJustVipSelected.setVisibility(View.GONE);
        popupWindow.mSameEducationSelected.setVisibility(View.GONE);
        popupWindow.mSameHometownSelected.setVisibility(View.GONE);
        popupWindow.mSameCitySelected.setVisibility(View.GONE);
        popupWindow.mAllPickSelected.setVisibility(View.GONE);

    }

    /**
     * Sends an app-wide broadcast with the filter key in the "type" extra. HomeTabPeopleFragment
     * registers for this same action string, so both places must keep it identical.
     */
    private void sendBroadCast(String keyvalue) {

        Intent intent = new Intent();
        intent.setAction("com.eric.xiaoqingxin.fragment.hometabpeople.update");
        intent.putExtra("type", keyvalue);
        mContext.sendBroadcast(intent);
    }
}
