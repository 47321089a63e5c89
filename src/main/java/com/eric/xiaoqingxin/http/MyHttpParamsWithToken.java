/*
 * Subclass of MyHttpParams whose constructor only delegates to the parent, so it starts with the
 * same three base parameters. It also holds a device id in a static field that clear resets.
 */
package com.eric.xiaoqingxin.http;

import android.content.Context;
import android.text.TextUtils;

public class MyHttpParamsWithToken extends MyHttpParams {
    /**
     * Static, so one value is shared by every instance and lasts until clear is called.
     */
    private static String deviceId;
    private static final String USER_ID = "userId";
    private static final String DEVICE_ID = "deviceId";
    private static final String TOKEN_KEY = "__token";

    public MyHttpParamsWithToken(Context context) {
        super(context);
    }

    /**
     * 获得设备id
     *
     * @param context
     * @return
     */
    private static String getDeviceId(Context context) {
        if (TextUtils.isEmpty(deviceId)) {
        }
        return deviceId;
    }

    /**
     * 清除设备id数据
     */
    public static void clear() {
        // After this, getDeviceId sees an empty value again.
        deviceId = null;
    }
}
