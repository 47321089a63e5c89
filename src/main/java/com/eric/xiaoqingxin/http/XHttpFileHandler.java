/*
 * Base callback for file downloads made through XHttpClient.getFile, meant to be subclassed;
 * onProgress and onSuccess do nothing. It can show a blocking progress dialog between onStart and
 * onFinish. On failure it shows a toast, but only when onFailure runs on the main thread. A
 * subclass that overrides onStart or onFinish without calling super loses the dialog handling.
 */
package com.eric.xiaoqingxin.http;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Looper;
import android.widget.Toast;

import com.eric.xiaoqingxin.R;

import java.io.File;

import org.apache.http.Header;

public class XHttpFileHandler {
    private final Context context;
    private String dialogMessage;
    private boolean cancelable;
    private boolean showDialog;
    private Dialog dialog;

    /**
     * showDialog stays false, so no dialog is shown, while failure toasts still appear on the main
     * thread.
     */
    public XHttpFileHandler(Context context) {
        this.context = context;
    }

    public XHttpFileHandler(Context context, boolean showDialog,
                            String dialogMessage, boolean cancelable) {
        this.context = context;
        this.dialogMessage = dialogMessage;
        this.cancelable = cancelable;
        this.showDialog = showDialog;
    }

    public void onProgress(int bytesWritten, int totalSize) {
    }

    public void onStart() {
        if (showDialog) {
            // An indeterminate dialog titled with the app name; it is created on whatever thread
            // onStart runs on.
            dialog = ProgressDialog.show(context, context.getString(R.string.app_name), dialogMessage, true);
            dialog.setCancelable(cancelable);
        }
    }

    public void onSuccess(int statusCode, Header[] headers, File file) {
    }

    public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
        // The toast is shown only on the main looper; a failure reported on another thread, as
        // with the sync client, is not shown to the user.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, context.getResources().getString(R.string.http_fail), Toast.LENGTH_SHORT).show();
        }
    }

    public void onFinish() {
        // The null check covers a dialog that was never created, for example when onStart was not
        // called.
        if (showDialog && dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }
}
