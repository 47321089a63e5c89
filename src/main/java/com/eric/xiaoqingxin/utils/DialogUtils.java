/*
 * Builds a list dialog or a two-button message dialog, either with an optional icon, without
 * showing it. The list form that takes an array resource id loads the strings and delegates.
 */
package com.eric.xiaoqingxin.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Builds dialogs for the caller to show. An icon id of 0 or less means no icon.
 */
public class DialogUtils {

	public static AlertDialog createListDialog(Context context, int icon, String title, int itemsId,
			DialogInterface.OnClickListener listener) {
		// getStringArray throws Resources.NotFoundException for an unknown id.
		return createListDialog(context, icon, title, context.getResources().getStringArray(itemsId), listener);
	}

	public static AlertDialog createListDialog(Context context, int icon, String title, String[] items,
			DialogInterface.OnClickListener listener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title).setItems(items, listener);
		if (icon > 0) {
			builder.setIcon(icon);
		}
		return builder.create();
	}

	public static AlertDialog createNormalDialog(Context context, int icon, String title, String message,
			String positiveText, DialogInterface.OnClickListener positiveListener,
			String negativeText, DialogInterface.OnClickListener negativeListener) {
		// Each button dismisses the dialog after its listener runs; a null listener just dismisses
		// it.
		AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton(positiveText, positiveListener)
				.setNegativeButton(negativeText, negativeListener);
		if (icon > 0) {
			builder.setIcon(icon);
		}
		return builder.create();
	}
}
