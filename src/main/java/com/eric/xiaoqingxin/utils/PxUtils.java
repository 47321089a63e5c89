/*
 * Converts lengths between dp and px by display density, and reads the screen width in pixels.
 */
package com.eric.xiaoqingxin.utils;

import android.content.Context;
import android.content.res.Resources;

/**
 * dp/px conversion. The forms without a Context use the system display metrics.
 */
public class PxUtils {

	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest px; e.g. 3dp at density 1.5 gives 4.5
		// + 0.5 = 5.
		return (int) (dpValue * scale + 0.5f);
	}

	public static int dip2px(float dpValue) {
		float scale = Resources.getSystem().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	public static float px2dip(Context context, float pxValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// No rounding, so the result can be fractional; e.g. 5px at density 2 is 2.5dp.
		return pxValue / scale;
	}

	public static int getDeviceWidth() {
		return Resources.getSystem().getDisplayMetrics().widthPixels;
	}
}
