/*
 * Formats times with fixed patterns in the China locale: a display stamp for a given
 * epoch-millisecond value, and a digits-only stamp of now for file names.
 */
package com.eric.xiaoqingxin.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

	/** 例: 2016-05-20 13:14:00 */
	public static String getFormatDataTwo(long time) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(time));
	}

	/** 用于文件名的当前时间, 例: 20160520131400 */
	public static String getFormatDateFileName() {
		return new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date());
	}
}
