/*
 * Opens the system picker for external-storage images; the result comes back through
 * onActivityResult with request code 1.
 */
package com.eric.xiaoqingxin.utils;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;

public class Galleryutils extends Activity {

	//选择系统图片
	public void startGallery() {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(intent, 1);
	}
}
