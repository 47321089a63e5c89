package com.eric.xiaoqingxin.utils;

import android.text.TextUtils;

public class StringUtils {

	/** null 转为 "" */
	public static String checkNull(String str) {
		return str == null ? "" : str;
	}

	public static boolean isEmpty(String str) {
		return TextUtils.isEmpty(str);
	}

	/** 手机号: 11 digits starting with 1 */
	public static boolean isMobileNO(String mobile) {
		return mobile != null && mobile.matches("1[3-9]\\d{9}");
	}

	/** Index letters in order; the pinned group "↑" comes first. */
	public static int compare(String letter, String another) {
		if ("↑".equals(letter)) {
			return -1;
		}
		if ("↑".equals(another)) {
			return 1;
		}
		return letter.compareTo(another);
	}

	/** A local path becomes a file:// url; a url stays as it is. */
	public static String getFormatUrl(String path) {
		if (path == null || path.contains("://")) {
			return path;
		}
		return "file://" + path;
	}

	/** 路径的最后一段, e.g. the folder name "Camera" of "/sdcard/DCIM/Camera" */
	public static String lastSubString(String path) {
		return path.substring(path.lastIndexOf("/") + 1);
	}
}
