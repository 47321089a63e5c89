package com.eric.xiaoqingxin.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.Uri;

public class ClipboardUtils {
	private static ClipboardManager clipboardManager;

	public static void copy(Context context, String text) {
		setClipboard(context);
		ClipData cd = ClipData.newPlainText("simple text",text);

		clipboardManager.setPrimaryClip(cd);

	}

	public static void copy(Context context, Uri uri) {
		setClipboard(context);
		ClipData cd = ClipData.newUri(context.getContentResolver(),"URI",uri);

		clipboardManager.setPrimaryClip(cd);
	}
	/** 获取剪贴板的数据 */
	public static ClipData getClipboardData(Context context){
		setClipboard(context);
		return clipboardManager.getPrimaryClip();
	}

	private static void setClipboard(Context context){
		if(clipboardManager == null){
			clipboardManager = (ClipboardManager) context.getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
		}
	}
}
