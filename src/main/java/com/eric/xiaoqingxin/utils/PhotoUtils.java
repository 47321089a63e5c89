package com.eric.xiaoqingxin.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;

import java.io.File;
import java.io.IOException;

public class PhotoUtils {

	/**
	 * 拍照的保存路径: a new jpg file, whose file:/// uri is also stored under "imgFile", because the camera
	 * result carries no path.
	 */
	public static Uri getCameraStrImgPathUri(Context context) {
		File file = new File(FileUtils.getPicturePath(), "IMG_" + DateUtils.getFormatDateFileName() + ".jpg");
		SharedUtils.setString(context, "imgFile", Uri.fromFile(file).toString());
		return Uri.fromFile(file);
	}

	/** 图片的旋转角度: 0, 90, 180 or 270 from the EXIF orientation */
	public static int readPictureDegree(String path) {
		try {
			int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					return 90;
				case ExifInterface.ORIENTATION_ROTATE_180:
					return 180;
				case ExifInterface.ORIENTATION_ROTATE_270:
					return 270;
				default:
					return 0;
			}
		} catch (IOException e) {
			e.printStackTrace();
			return 0;
		}
	}

	/** Decodes the file scaled down by powers of two until it fits maxWidth x maxHeight. */
	public static Bitmap decodeBitmap(String path, int maxWidth, int maxHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sampleSize = 1;
		while (options.outWidth / sampleSize > maxWidth || options.outHeight / sampleSize > maxHeight) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeFile(path, options);
	}
}
