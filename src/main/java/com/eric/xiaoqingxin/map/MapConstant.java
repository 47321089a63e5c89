/*
 * Static constants for map features: a static map service endpoint and its key, the package names
 * of two map apps, and a tag string.
 */
package com.eric.xiaoqingxin.map;

public class MapConstant {
	// 高德静态地图
	public static final String STATIC_MAP_API_KEY = "YOUR_AMAP_API_KEY";
	public static final String STATIC_MAP_URL = "http://restapi.amap.com/v3/staticmap";
	// 百度地图
	public static final String MAP_PACKAGE_BAIDU = "com.baidu.BaiduMap";
	// 高德地图
	public static final String MAP_PACKAGE_AUTONAVI = "com.autonavi.minimap";
	// tag
	public static final String MAP_TAG = "map";
}
