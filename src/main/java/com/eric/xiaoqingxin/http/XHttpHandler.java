/*
 * Base callback for text requests made through XHttpClient get and post, meant to be subclassed;
 * onProgress and onSuccess do nothing. When showDialog is set, onStart shows a progress dialog
 * titled with the app name and onFinish dismisses it. On failure it shows a toast only if
 * showFailureToast is set and the callback runs on the main thread. Which constructor is used
 * decides whether failure toasts appear.
 */
package com.eric.xiaoqingxin.http;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Looper;
import android.widget.Toast;

import com.eric.xiaoqingxin.R;

import org.apache.http.Header;

public class XHttpHandler {
    private final Context context;
    private String dialogMessage;
    private boolean cancelable;
    private boolean showDialog;
    private boolean showFailureToast;
    private Dialog dialog;

    /**
     * Leaves showFailureToast at its default false, so this handler shows neither a dialog nor a
     * failure toast.
     */
    public XHttpHandler(Context context) {
        this.context = context;
    }

    public XHttpHandler(Context context, boolean showDialog, String dialogMessage, boolean cancelable) {
        this.context = context;
        this.dialogMessage = dialogMessage;
        this.cancelable = cancelable;
        this.showDialog = showDialog;
        // Unlike the one-argument constructor, this one turns failure toasts on.
        this.showFailureToast = true;
    }

    public XHttpHandler(Context context, boolean showDialog, String dialogMessage, boolean cancelable, boolean showFailureToast) {
        this.context = context;
        this.dialogMessage = dialogMessage;
        this.cancelable = cancelable;
        this.showDialog = showDialog;
        this.showFailureToast = showFailureToast;
    }

    public void onProgress(int bytesWritten, int totalSize) {
    }

    public void onStart() {
        if (showDialog) {
            dialog = ProgressDialog.show(context,  context.getString(R.string.app_name), dialogMessage, true);
            dialog.setCancelable(cancelable);
        }
    }

    public void onSuccess(int statusCode, Header[] header, String responseBody) {
    }

    public void onFailure(int statusCode, Header[] header, String responseBody, Throwable throwable) {
        if (showFailureToast) {
            // Toasts are shown only on the main looper, so failures delivered on a background
            // thread, as with the sync client, show nothing.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                Toast.makeText(context, context.getResources().getString(R.string.http_fail), Toast.LENGTH_SHORT).show();
            }
        }
    }

    public void onFinish() {
        // dialog is null when showDialog was false or onStart never ran, and isShowing avoids
        // dismissing a dialog the user already cancelled.
        if (showDialog && dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }
}
