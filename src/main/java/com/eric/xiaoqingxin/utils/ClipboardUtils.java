/*
 * Copies plain text or a URI to the system clipboard and reads back the current clip, sharing one
 * lazily created ClipboardManager held in a static field. The manager is taken from the
 * application context, so the static field does not keep an Activity alive.
 */
package com.eric.xiaoqingxin.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.Uri;

public class ClipboardUtils {
	private static ClipboardManager clipboardManager;

	public static void copy(Context context, String text) {
		initClipboardManager(context);
		ClipData cd = ClipData.newPlainText("simple text",text);

		clipboardManager.setPrimaryClip(cd);

	}

	public static void copy(Context context, Uri uri) {
		initClipboardManager(context);
		// The content resolver lets ClipData record the URI's MIME types in the clip description.
		ClipData cd = ClipData.newUri(context.getContentResolver(),"URI",uri);

		clipboardManager.setPrimaryClip(cd);
	}
	/** 获取剪贴板的数据 */
	public static ClipData getClipboardData(Context context){
		initClipboardManager(context);
		return clipboardManager.getPrimaryClip();
	}

	private static void initClipboardManager(Context context){
		if(clipboardManager == null){
			clipboardManager = (ClipboardManager) context.getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
		}
	}
}
