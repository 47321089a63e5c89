// Stand-in for the LeanCloud SDK's AVAnalytics: app opens are only logged, nothing is sent.
package com.avos.avoscloud;

import android.content.Intent;
import android.util.Log;

public class AVAnalytics {
	public static void trackAppOpened(Intent intent) {
		Log.d("AVAnalytics", "app opened: " + intent);
	}
}
