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
     * Create a new instance of MyDialogFragment, providing "message"
     * as an argument.
     */
    public static MyDialogFragment newInstance(Context context, String title, String message, boolean cancelable , boolean indeterminate) {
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
        // The dialog is built on the activity the fragment is attached to now, which is a new one
        // when the framework restores the fragment after a rotation.
        Dialog progressDialog = new ProgressDialog(getActivity()).show(message);
        // If the argument is absent, getBoolean yields false and the dialog is not cancelable.
        boolean cancelable = this.getArguments().getBoolean("cancelable");
        progressDialog.setCancelable(cancelable);
        return progressDialog;
    }
}
