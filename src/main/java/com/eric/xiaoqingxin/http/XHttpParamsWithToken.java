/*
 * Subclass of XHttpParams that adds no parameters beyond the base set; it keeps a device id and a
 * user id in static fields shared by every instance, which the getters return as stored and
 * clear() resets to null.
 */
package com.eric.xiaoqingxin.http;

import android.content.Context;
import android.text.TextUtils;

public class XHttpParamsWithToken extends XHttpParams {

	/** KEY */
	private static final String TOKEN_KEY = "__token";
	private static final String DEVICE_ID = "deviceId";
	private static final String USER_ID = "userId";

	private static String deviceId;
	private static String userId;

	private static String getDeviceId( Context context ) {
		if ( TextUtils.isEmpty( deviceId ) ) {
		}
		return deviceId;
	}

	private static String getUserId( Context context ) {
		if ( userId == null ) {
		}
		return userId;
	}

	public XHttpParamsWithToken( Context context ) {
		super( context );
	}

	/**
	 * 清除缓存的设备ID和用户ID
	 */
	public static void clear() {
		deviceId = null;
		userId = null;
	}

}
