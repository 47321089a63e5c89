package com.eric.xiaoqingxin.utils;

import android.content.Context;
import android.net.NetworkInfo;
import android.os.Build;

/**
 * Device facts sent with requests.
 */
public class PhoneUtils {

	public static String getOperatingSystem() {
		return "android";
	}

	public static String getAndroidVersion() {
		return Build.VERSION.RELEASE;
	}

	public static String getModel() {
		return Build.MODEL;
	}

	/** 网络类型, such as "WIFI" or "MOBILE"; "" without a network */
	public static String getNetInfo(Context context) {
		NetworkInfo info = NetworkUtils.getActiveNetworkInfo(context);
		return info == null ? "" : info.getTypeName();
	}
}
