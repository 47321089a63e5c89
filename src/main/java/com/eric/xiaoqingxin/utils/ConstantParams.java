/*
 * Builds explicit intents for the picture picker and the two big-image viewers, carrying the
 * extras each screen reads. Both viewer builders take the common extras from getBigImageIntent.
 * getBigImageListIntent adds the selection state and a fromTag naming the picker class, and
 * getBigImageOriginalListIntent returns exactly what it returns.
 */
package com.eric.xiaoqingxin.utils;

import android.content.Context;
import android.content.Intent;

import com.eric.xiaoqingxin.activity.common.BigImageChooseListActivity;
import com.eric.xiaoqingxin.activity.common.BigImageListActivity;
import com.eric.xiaoqingxin.activity.common.PickImageGridActivity;

import java.util.ArrayList;

/**
 * Intents of the picture flow, with the extras that the target screens read.
 */
public class ConstantParams {

	/** 选择图片 */
	public static Intent getChooseImageIntent(Context context, int currentPicNum, String fromTag, int picMaxNum) {
		// Explicit intent to the picker; the caller starts it and handles any result.
		Intent intent = new Intent(context, PickImageGridActivity.class);
		intent.putExtra("currentPicNum", currentPicNum);
		intent.putExtra("fromTag", fromTag);
		intent.putExtra("picMaxNum", picMaxNum);
		return intent;
	}

	/** 大图浏览 (可删除) */
	public static Intent getBigImageChooseListIntent(Context context, ArrayList<String> urls,
			ArrayList<String> smallUrls, int width, int height, int init) {
		// Only the shared extras, so this viewer gets no selection state.
		return getBigImageIntent(context, BigImageChooseListActivity.class, urls, smallUrls, width, height, init);
	}

	/** 大图浏览 (可选择) */
	public static Intent getBigImageListIntent(Context context, ArrayList<String> urls, ArrayList<String> smallUrls,
			ArrayList<String> chooseUrls, int width, int height, int init, int currentPicNum, int picMaxNum) {
		Intent intent = getBigImageIntent(context, BigImageListActivity.class, urls, smallUrls, width, height, init);
		// Together with the two counts that follow, this gives the viewer the current selection.
		intent.putStringArrayListExtra("choose_url", chooseUrls);
		intent.putExtra("currentPicNum", currentPicNum);
		intent.putExtra("picMaxNum", picMaxNum);
		// the viewer shows its choose and send bars to the picker only
		intent.putExtra("fromTag", PickImageGridActivity.class.getName());
		return intent;
	}

	/** 大图浏览 (原图): the same screen; the caller adds "selectOri" */
	public static Intent getBigImageOriginalListIntent(Context context, ArrayList<String> urls, ArrayList<String> smallUrls,
			ArrayList<String> chooseUrls, int width, int height, int init, int currentPicNum, int picMaxNum) {
		return getBigImageListIntent(context, urls, smallUrls, chooseUrls, width, height, init, currentPicNum, picMaxNum);
	}

	/** The extras that both big-image screens read. */
	private static Intent getBigImageIntent(Context context, Class<?> screen, ArrayList<String> urls,
			ArrayList<String> smallUrls, int width, int height, int init) {
		// The target class is a parameter, so both viewers share one set of extra keys.
		Intent intent = new Intent(context, screen);
		intent.putStringArrayListExtra("urls", urls);
		intent.putStringArrayListExtra("bitmap_small_url", smallUrls);
		intent.putExtra("bitmap_big_width", width);
		intent.putExtra("bitmap_big_height", height);
		intent.putExtra("init", init);
		return intent;
	}
}
