/*
 * Debounces clicks with three checks whose windows are 800, 200 and 1500 ms; all three read and
 * update the same static lastClickTime, so a click accepted by any one of them starts the window
 * for all of them.
 */
package com.eric.xiaoqingxin.utils;

/**
 * 简单的工具类 .
 */
public class Utils {
    /**
     * 快速点击按钮时的标志位
     */
    private static long lastClickTime;

    /**
     * 是否快速点击.
     *
     * @return 是否快速点击
     */
    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        // A click counts as too fast only when it comes within the window after the last accepted
        // click; rejected clicks don't move lastClickTime. For example, clicks at 0, 500 and 900
        // ms give false, true, false. The very first call always passes because lastClickTime
        // starts at 0.
        if (0 < timeD && timeD < 800) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    /**
     * 是否快速点击.
     *
     * @return 是否快速点击
     */
    public static boolean isFastDoubleClick2() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        // Same rule as above, with a 200 ms window.
        if (0 < timeD && timeD < 200) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    /**
     * 是否快速点击.
     *
     * @return 是否快速点击
     */
    public static boolean isFastDoubleClick3() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        // Same rule as above, with a 1500 ms window.
        if (0 < timeD && timeD < 1500) {
            return true;
        }
        lastClickTime = time;
        return false;
    }
}
