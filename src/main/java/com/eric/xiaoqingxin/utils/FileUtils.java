/*
 * Manages the app's picture folder on external storage. It builds the folder path, saves a bitmap
 * there as full-quality JPEG, and copies a cached image file into it under a timestamp name,
 * reporting the outcome in a toast.
 */
package com.eric.xiaoqingxin.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

	/** 图片保存目录 (created when missing) */
	public static String getPicturePath() {
		File dir = new File(CommonMethod.getSDPath() + "/must/picture");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir.getPath();
	}

	public static boolean fileExists(String path) {
		return path != null && new File(path).exists();
	}

	/** 以 JPEG 保存, true on success */
	public static boolean saveBitmap(Bitmap bitmap, String path) {
		if (bitmap == null) {
			return false;
		}
		try {
			OutputStream out = new FileOutputStream(path);
			// Quality 100 is the highest JPEG setting; compress returns false if the bitmap can't
			// be written.
			boolean saved = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.close();
			return saved;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	/** 把已缓存的图片 (path or file:// uri) 复制到图片目录, and tells the user where it went. */
	public static void saveBitmap(Context context, String fileUri) {
		File outFile = new File(getPicturePath(), DateUtils.getFormatDateFileName() + ".jpg");
		try {
			InputStream in = new FileInputStream(fileUri.replace("file://", ""));
			OutputStream out = new FileOutputStream(outFile);
			byte[] buffer = new byte[8192];
			int len;
			// read returns -1 at end of file. Only len bytes of each chunk are written, because
			// the last read may fill the buffer only partly.
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			in.close();
			out.close();
			ToastUtils.show(context, "已保存到 " + outFile.getPath(), Toast.LENGTH_SHORT);
		} catch (IOException e) {
			e.printStackTrace();
			ToastUtils.show(context, "保存失败", Toast.LENGTH_SHORT);
		}
	}
}
