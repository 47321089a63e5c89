package com.eric.xiaoqingxin;

/**
 * Backend names. Calls go to LeanCloud cloud functions, so the full name of a function is its
 * key itself, the same name that other callers pass as a literal.
 */
public class URLList {
	public static String getFullUrl(String key) {
		return key;
	}
}
