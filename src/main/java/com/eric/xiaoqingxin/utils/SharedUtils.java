/*
 * Reads and writes string and boolean values by key in one preferences file, looking the file up
 * through the context on each call.
 */
package com.eric.xiaoqingxin.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 工具类: every value lives in one private file. A missing string reads as "".
 */
public class SharedUtils {
	private static final String FILE_NAME = "xiaoqingxin";

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}

	public static String getString(Context context, String key) {
		return getPreferences(context).getString(key, "");
	}

	public static void setString(Context context, String key, String value) {
		// commit writes synchronously and returns only after the write is done.
		getPreferences(context).edit().putString(key, value).commit();
	}

	public static boolean getBoolean(Context context, String key, boolean defValue) {
		return getPreferences(context).getBoolean(key, defValue);
	}

	public static void setBoolean(Context context, String key, boolean value) {
		getPreferences(context).edit().putBoolean(key, value).commit();
	}

	/**
	 * After removal, getString returns "" again and getBoolean returns the given default.
	 */
	public static void remove(Context context, String key) {
		getPreferences(context).edit().remove(key).commit();
	}
}
