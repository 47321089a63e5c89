package com.eric.xiaoqingxin.utils;

import android.app.Activity;
import android.content.Intent;

public class Galleryutils extends Activity {

	//选择系统图片
	public void startGallery() {
		// The picked result comes back in onActivityResult with request code 1.
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		startActivityForResult(intent, 1);
	}
}
