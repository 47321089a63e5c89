package com.eric.xiaoqingxin.fragment;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;

import com.eric.xiaoqingxin.dialog.ProgressDialog;

/**
 * A DialogFragment that shows a progress dialog with a message.
 */
@SuppressWarnings("AccessStaticViaInstance")
public class MyDialogFragment extends DialogFragment{

    /**
     * Static, so every instance shares the context passed to the most recent newInstance call, and
     * onCreateDialog uses that one.
     */
    private static Context mContext;

    /**
     * Create a new instance of MyDialogFragment, providing "message"
     * as an argument.
     */
    public static MyDialogFragment newInstance(Context context, String title, String message, boolean cancelable , boolean indeterminate) {
        mContext = context;
        MyDialogFragment adf = new MyDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("alert-message", message);
        bundle.putBoolean("cancelable",cancelable);
        adf.setArguments(bundle);
        return adf;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String message = this.getArguments().getString("alert-message");
        // The dialog is built on the context stored by newInstance, so newInstance must run before
        // the dialog is created.
        Dialog progressDialog = new ProgressDialog(mContext).show(message);
        // If the argument is absent, getBoolean yields false and the dialog is not cancelable.
        boolean cancelable = this.getArguments().getBoolean("cancelable");
        progressDialog.setCancelable(cancelable);
        return progressDialog;
    }
}
