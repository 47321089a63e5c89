/*
 * Adds up the bytes of a file or a folder tree recursively, and formats byte counts with at most
 * one decimal.
 */
package com.eric.xiaoqingxin.utils;

import java.io.File;
import java.text.DecimalFormat;

public class FileSizeUtils {

	/**
	 * 文件或文件夹的大小. sizeType 1 gives bytes, 2 KB, 3 MB.
	 */
	public static double getFileOrFilesSize(String filePath, int sizeType) {
		// Divides by 1024^(sizeType-1); e.g. 3,145,728 bytes with sizeType 3 gives 3.0.
		return getSize(new File(filePath)) / Math.pow(1024, sizeType - 1);
	}

	private static long getSize(File file) {
		File[] children = file.listFiles();
		// listFiles gives null for a plain file or a missing path, so the recursion stops there.
		if (children == null) {
			return file.length();
		}
		long size = 0;
		for (File child : children) {
			size += getSize(child);
		}
		return size;
	}

	/** 例: 512B, 1.5KB, 2.3MB */
	public static String getFormatFileSize(long size) {
		// "#.#" drops a trailing zero: 2048 gives "2KB", 1536 gives "1.5KB".
		DecimalFormat df = new DecimalFormat("#.#");
		if (size < 1024) {
			return size + "B";
		} else if (size < 1024 * 1024) {
			return df.format(size / 1024.0) + "KB";
		} else if (size < 1024 * 1024 * 1024) {
			return df.format(size / (1024.0 * 1024)) + "MB";
		}
		return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
	}
}
