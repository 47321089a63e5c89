/*
 * Two-step contract: build a View from a Context, then fill it with per-position data.
 */
package com.eric.xiaoqingxin.convenientbanner.holder;

import android.content.Context;
import android.view.View;

public interface Holder<T> {
    View createView(Context context);

    void UpdateUI(Context context, int position, T data); 
}
