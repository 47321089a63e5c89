/*
 * A LinearLayout that shows one placeholder, either an image or a text chosen by resource id,
 * centered horizontally 120 dp below its top. The type and resource come from the EmptyView
 * styleable attributes in the XML constructors, from the type-and-resource constructor, or later
 * from setData. Every path ends in initView, which removes the earlier children before adding new
 * ones, so the view never holds more than one placeholder.
 */
package com.eric.xiaoqingxin.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eric.xiaoqingxin.R;
import com.eric.xiaoqingxin.utils.PxUtils;

public class EmptyHintView extends LinearLayout {
    public static final int TYPE_IMAGE = 0;//图片
    public static final int TYPE_TEXT = 1;//文字

    public EmptyHintView(Context context) {
        super(context);
    }

    public EmptyHintView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getAttrs(context, attrs);
    }

    public EmptyHintView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        getAttrs(context, attrs);
    }

    public EmptyHintView(Context context, int type, int res) {
        super(context);
        // Created from code, the view fills its parent in both directions, so the placeholder's
        // position is measured from the parent's top.
        this.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        initView(context, res, type);
    }

    private void getAttrs(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.EmptyView);
        // If the attribute is missing, the type is image.
        int type = a.getInt(R.styleable.EmptyView_emptyType, TYPE_IMAGE);// 设置DEF_TYPE为默认 IMAGE
        // 0 means no resource was given, and initView then leaves the view empty.
        int res = a.getResourceId(R.styleable.EmptyView_emptyValue, 0);
        initView(context, res, type);
        // The TypedArray is recycled only after initView, once both values have been read.
        a.recycle();
    }

    public void setData(int type,int res) {
        initView(getContext(), res, type);
    }

    private void initView(Context context, int res, int type) {
        setGravity(Gravity.CENTER_HORIZONTAL);
        // Clearing first means each setData call replaces the placeholder instead of stacking a
        // new one.
        removeAllViews();
        // Nothing is added when res is 0 or the type is neither 0 nor 1.
        if (res != 0)
            if (type == TYPE_IMAGE) {
                ImageView imgView = new ImageView(getContext());
                imgView.setImageResource(res);
                LayoutParams params = new LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                params.topMargin = PxUtils.dip2px(context, 120);
                imgView.setLayoutParams(params);
                addView(imgView, params);
            } else if (TYPE_TEXT == type) {
                TextView textView = new TextView(getContext());
                textView.setText(res);
                textView.setTextColor(context.getResources().getColor(R.color.tw_dark_gray));
                // getDimension returns pixels, which px2dip turns into a number that setTextSize
                // treats as sp, so the text matches the dimen's size only when the font scale is
                // 1.
                float font1 = getResources().getDimension(R.dimen.font1);
                textView.setTextSize(PxUtils.px2dip(context, font1));
                LayoutParams params = new LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                params.topMargin = PxUtils.dip2px(context, 120);
                textView.setLayoutParams(params);
                addView(textView, params);
            }
    }
}
