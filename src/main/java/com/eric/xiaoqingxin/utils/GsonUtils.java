/*
 * Wraps one shared Gson instance to serialize objects and parse JSON into a given class; any
 * exception is printed and becomes a null result, so callers must check for null.
 */
package com.eric.xiaoqingxin.utils;

import com.google.gson.Gson;

/**
 * 解析工具类
 */
public class GsonUtils {

	private static Gson gson = new Gson();

	/**
	 * 转换成json
	 * @param object
	 * @return
	 */
	public static String toJson(Object object) {
		String json = null;
		try {
			json = gson.toJson(object);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return json;
	}

	/**
	 * 解析json
	 * @param response
	 * @param t
	 * @return
	 */
	public static <T> T parseJson(String response, Class<T> t) {
		T obj = null;
		try {
			obj = gson.fromJson(response, t);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return obj;
	}

}
