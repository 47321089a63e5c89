/*
 * Shows, hides, toggles or queries the soft keyboard through the system InputMethodManager.
 * Showing and hiding act on the currently focused view and do nothing when no view has focus. The
 * Activity and ActionBarActivity overloads of closeInputMethod behave alike; Java picks the
 * ActionBarActivity one for arguments of that type.
 */
package com.eric.xiaoqingxin.utils;

import android.app.Activity;
import android.content.Context;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

public class InputMethodUtils {

	public static void closeInputMethod(Activity activity) {
		InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		View v = activity.getCurrentFocus();
		if (v != null) {
			imm.hideSoftInputFromWindow(activity.getCurrentFocus()
					.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	public static void closeInputMethod(ActionBarActivity activity) {
		InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		View v = activity.getCurrentFocus();
		if (v != null) {
			imm.hideSoftInputFromWindow(v
					.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	public static void showInputMethod(Activity activity) {

		InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		View v = activity.getCurrentFocus();
		if (v != null) {
			imm.showSoftInput(v,InputMethodManager.SHOW_IMPLICIT);
		}

	}

	public static void showInputMethod(Context context,Window window) {

		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Focus comes from the given window, so any window, not only an activity's, can be used.
		View v = window.getCurrentFocus();
		if (v != null) {
			imm.showSoftInput(v,InputMethodManager.SHOW_IMPLICIT);
		}

	}
	
	public static void switchSoftInput(Activity activity) {
		InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// toggleSoftInput runs only while the manager reports itself active; it shows the keyboard
		// if hidden and hides it if shown.
		if (imm.isActive()) {
			imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	public static boolean getWatchingState(
			ActionBarActivity activity,
			View v) {
		InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);

		// Delegates to isWatchingCursor for v.
		return imm.isWatchingCursor(v);

	}

}
