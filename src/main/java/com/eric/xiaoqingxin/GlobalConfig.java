package com.eric.xiaoqingxin;

/**
 * Build switches: IF_LOG turns LogUtils on, EDITION "TEST" sends the local logs to the test
 * directory of UpLoadLogUtils.
 */
public class GlobalConfig {
	public static final boolean IF_LOG = true;
	public static final String EDITION = "TEST";
}
