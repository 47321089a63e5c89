/*
 * Collects request parameters in a map for a single HTTP request. The constructor seeds the user
 * id, app version and terminal type. Every typed put overload ends in the three-argument form,
 * which stores the value in the map as given. The map and Bundle overloads copy entries one by one
 * through put(String, Object).
 */
package com.eric.xiaoqingxin.http;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.eric.xiaoqingxin.helper.SharedHelper;
import com.eric.xiaoqingxin.utils.AppUtils;
import com.eric.xiaoqingxin.utils.PhoneUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class MyHttpParams {
    public String userId = "";
    private static final String USER_ID = "userLOId";
    private static final String APP_VERSION = "appVersion";
    private static final String OP_SYSTEM = "terminalType";
    protected final Map<String, Object> requestParams = new HashMap<String, Object>();

    public MyHttpParams(Context context) {
        // The field initializer has already set userId to "" at this point, so getUserLOId loads
        // the id from SharedHelper here.
        requestParams.put(USER_ID, getUserLOId(context));
        requestParams.put(APP_VERSION, AppUtils.getVersionName(context));
        requestParams.put(OP_SYSTEM, PhoneUtils.getOperatingSystem());
    }

    public void put(String key, String value) {
        put(key, value, 0);
    }

    public void put(String key, int value) {
        put(key, value, 0);
    }

    public void put(String key, boolean flag) {
        put(key, flag, 0);
    }

    public void put(String key, long value) {
        put(key, value, 0);
    }

    public void put(String key, Object value) {
        put(key, value, 0);
    }

    /**
     * Entries are copied one at a time, so a key already present, including one of the three base
     * keys, is overwritten by the source value.
     */
    public void put(Map<String, Object> source) {
        if (source != null) {
            Set<Entry<String, Object>> entry = source.entrySet();
            for (Entry<String, Object> e : entry) {
                put(e.getKey(), e.getValue());
            }
        }
    }

    public void put(Bundle source) {
        if (source != null) {
            for (String key : source.keySet()) {
                // Bundle.get returns Object, so every bundle value goes through put(String,
                // Object) whatever its real type.
                put(key, source.get(key));
            }
        }
    }

    public void put(String key, String value, int security) {
        requestParams.put(key, value);
    }

    public void put(String key, int value, int security) {
        requestParams.put(key, value);
    }

    public void put(String key, long value, int security) {
        requestParams.put(key, value);
    }

    public void put(String key, boolean value, int security) {
        requestParams.put(key, value);
    }

    public void put(String key, Object value, int security) {
        requestParams.put(key, value);
    }

    /**
     * Returns the live map rather than a copy, so changes made by the caller show up in later
     * requests and in toString.
     */
    public Map<String, Object> getRequestParams() {
        return requestParams;
    }

    @Override
    public String toString() {
        return requestParams.toString();
    }

    public static final int SECURITY_TYPE_NONE = 0;
    public static final int SECURITY_TYPE_DES = 1;
    public static final int SECURITY_TYPE_RSA = 2;

    public String getUserLOId(Context context) {
        // The id is read from preferences only while the cached field is empty; once set, later
        // calls return the cached value even if the stored id changes.
        if (TextUtils.isEmpty(userId)) {
            userId = SharedHelper.getUserId(context);
        }
        return userId;
    }
}
