/*
 * Wraps android.util.Log so that nothing is written when GlobalConfig.IF_LOG is false or the
 * message is null. The overloads without a tag use the fixed LOG_TAG; the rest pass the caller's
 * tag through.
 */
package com.eric.xiaoqingxin.utils;

import android.util.Log;

import com.eric.xiaoqingxin.GlobalConfig;

public class LogUtils {
	private static final String LOG_TAG = "com.example.tw";

	public static void i(String msg) {
		if(!GlobalConfig.IF_LOG){
			return;
		}
		if(msg == null){
			return;
		}
		Log.i(LOG_TAG, msg);
	}

	public static void d(String msg) {
		if(!GlobalConfig.IF_LOG){
			return;
		}
		if(msg == null){
			return;
		}
		Log.d(LOG_TAG, msg);
	}

	public static void e(String msg) {
		if(!GlobalConfig.IF_LOG){
			return;
		}
		if(msg == null){
			return;
		}
		Log.e(LOG_TAG, msg);
	}
	
	public static void e(String msg, Throwable tr) {
		if(!GlobalConfig.IF_LOG){
			return;
		}
		if(msg == null){
			return;
		}
		// The throwable is logged with its stack trace; a null message drops both.
		Log.e(LOG_TAG, msg, tr);
	}

	public static void i(String TAG, String msg) {
		if(!GlobalConfig.IF_LOG){
			return;
		}
		if(msg == null){
			return;
		}
		Log.i(TAG, msg);
	}

	public static void d(String TAG, String msg) {
		if(!GlobalConfig.IF_LOG){
			return;
		}
		if(msg == null){
			return;
		}
		Log.d(TAG, msg);
	}

	public static void e(String TAG, String msg) {
		if(!GlobalConfig.IF_LOG){
			return;
		}
		if(msg == null){
			return;
		}
		Log.e(TAG, msg);
	}
}
