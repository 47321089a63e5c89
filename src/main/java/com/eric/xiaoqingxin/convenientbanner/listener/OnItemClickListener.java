/*
 * Callback contract that receives the int position of a clicked item.
 */
package com.eric.xiaoqingxin.convenientbanner.listener;

public interface OnItemClickListener {
    void onItemClick(int position);
}
