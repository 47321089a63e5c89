package com.eric.xiaoqingxin.utils;

import android.content.Context;
import android.os.Environment;

public class CommonMethod {

	/** SD 卡根目录; the root of external storage, which is a path even when nothing is mounted */
	public static String getSDPath() {
		return Environment.getExternalStorageDirectory().getPath();
	}

	public static String getCurrentNetType(Context context) {
		return PhoneUtils.getNetInfo(context);
	}
}
