/*
 * Scrolls a ListView by a given number of pixels by finding a declared method named
 * trackMotionScroll through reflection and calling it on the UI thread. The lookup climbs the
 * class hierarchy from the list's runtime class. If the method isn't found, or the call throws,
 * the list stays where it is and the error is printed.
 */
package com.eric.xiaoqingxin.utils;

import android.app.Activity;
import android.widget.ListView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class WindowSoftInputModeUtils {
    /**
     * 将列表滚动指定的Y距离
     */
    public static void scrollVertical(
            ListView listView, Activity activity, int y) {
        if (listView != null) {
            // View methods must run on the UI thread, so the work is posted through the activity;
            // activity must not be null whenever listView isn't.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (listView != null) {
                        Class listViewClass = listView.getClass();
                        Method method = null;
                        // getDeclaredMethod sees only a class's own methods, so the loop moves to
                        // each superclass in turn and stops at Object, which leaves method null if
                        // nothing matched.
                        while (listViewClass != Object.class) {
                            try {
                                method = listViewClass.getDeclaredMethod(
                                        "trackMotionScroll", int.class,
                                        int.class);
                                break;
                            } catch (NoSuchMethodException e) {
                                listViewClass = listViewClass.getSuperclass();
                            } catch (SecurityException e) {
                                listViewClass = listViewClass.getSuperclass();
                            }
                        }
                        if (method != null) {
                            // The method isn't public, so access is opened before invoke.
                            method.setAccessible(true);
                            try {// 调用trackMotionScroll
                                // y is negated and passed as both arguments; for example, y = 100
                                // sends (-100, -100).
                                method.invoke(listView, -y, -y);
                            } catch (IllegalAccessException e) {
                                e.printStackTrace();
                            } catch (IllegalArgumentException e) {
                                e.printStackTrace();
                            } catch (InvocationTargetException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            });
        }
    }

}
