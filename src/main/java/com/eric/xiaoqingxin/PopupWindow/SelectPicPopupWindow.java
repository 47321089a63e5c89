package com.eric.xiaoqingxin.PopupWindow;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.eric.xiaoqingxin.R;

/**
 * 筛选 popup: six rows (all, opposite gender, VIP only, same education, same hometown, same
 * city) whose clicks go to the given listener. The caller marks the chosen row through the public
 * Content (text colour) and Selected (visibility) views. A touch outside dismisses it.
 */
public class SelectPicPopupWindow extends PopupWindow {
    public TextView mAllPickContent, mOppositeGenderContent, mJustVipContent,
            mSameEducationContent, mSameHometownContent, mSameCityContent;
    public View mAllPickSelected, mOppositeGenderSelected, mJustVipSelected,
            mSameEducationSelected, mSameHometownSelected, mSameCitySelected;

    public SelectPicPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
        super(context.getLayoutInflater().inflate(R.layout.popup_filter_window, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        View view = getContentView();
        int[] rows = {R.id.popupwindow_all_pick_layout, R.id.popupwindow_opposite_gender_layout,
                R.id.popupwindow_just_vip_layout, R.id.popupwindow_same_education_layout,
                R.id.popupwindow_same_hometown_layout, R.id.popupwindow_same_city_layout};
        for (int row : rows) {
            view.findViewById(row).setOnClickListener(itemsOnClick);
        }
        mAllPickContent = (TextView) view.findViewById(R.id.popup_filter_all_pick_content);
        mOppositeGenderContent = (TextView) view.findViewById(R.id.popup_filter_opposite_gender_content);
        mJustVipContent = (TextView) view.findViewById(R.id.popup_filter_just_vip_content);
        mSameEducationContent = (TextView) view.findViewById(R.id.popup_filter_same_education_content);
        mSameHometownContent = (TextView) view.findViewById(R.id.popup_filter_same_hometown_content);
        mSameCityContent = (TextView) view.findViewById(R.id.popup_filter_same_city_content);
        mAllPickSelected = view.findViewById(R.id.popup_filter_all_pick_selected);
        mOppositeGenderSelected = view.findViewById(R.id.popup_filter_opposite_gender_selected);
        mJustVipSelected = view.findViewById(R.id.popup_filter_just_vip_selected);
        mSameEducationSelected = view.findViewById(R.id.popup_filter_same_education_selected);
        mSameHometownSelected = view.findViewById(R.id.popup_filter_same_hometown_selected);
        mSameCitySelected = view.findViewById(R.id.popup_filter_same_city_selected);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    }
}
