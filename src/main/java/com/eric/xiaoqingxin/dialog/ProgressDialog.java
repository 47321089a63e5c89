/*
 * Wraps a Dialog built from a custom progress layout with a title TextView, inflating and wiring
 * it in the constructor so every method can use it straight away.
 */
package com.eric.xiaoqingxin.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.eric.xiaoqingxin.R;

public class ProgressDialog {
    Context context;

    Dialog dialog;

    View view;

    TextView text_title;

    public ProgressDialog(Context context) {
        this.context = context;
        init();
    }

    void init() {
        dialog = new Dialog(context, R.style.ProgressDialog);
        view = View.inflate(context, R.layout.dialog_custom_progress_layout, null);
        text_title = (TextView) view.findViewById(R.id.text_title);
        dialog.setContentView(view);
    }

    /**
     * Null or empty titles are ignored, so the text already shown stays.
     */
    public void setTitle(String title) {
        if(!TextUtils.isEmpty(title)) {
            text_title.setText(title);
        }
    }

    /**
     * A resource id of 0 is treated as no title and ignored.
     */
    public void setTitle(int title) {
        if(title != 0) {
            text_title.setText(context.getString(title));
        }
    }

    /**
     * Guarded by isShowing, so calling show or dismiss twice does nothing the second time.
     */
    public void show() {
        if(dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    public void dismiss() {
        if(dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public Dialog getDialog() {
        return dialog;
    }

    /**
     * Sets the title (an empty one is ignored), shows the dialog and returns it so the caller can
     * set it up further.
     */
    public Dialog show(String title) {
        setTitle(title);
        show();
        return dialog;
    }
}
