/*
 * Formats an emoji id into its text code, e.g. "7" becomes "[#&7]".
 */
package com.eric.xiaoqingxin.emoji;

public class EmojiUtils {
	private static final String TW_EMOJI_FORMAT = "[#&%s]";

	public static String getTWEmojiCodingFromId(String id) {
		return String.format(TW_EMOJI_FORMAT, id);
	}
}
