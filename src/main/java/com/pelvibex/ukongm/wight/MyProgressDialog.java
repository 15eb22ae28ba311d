/*
 * Inflates dialog_progress, shows the given message in tv_loading (the loading string by default)
 * and keeps the dialog open when the user taps outside it.
 */
package com.pelvibex.ukongm.wight;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.pelvibex.ukongm.R;

/** The loading dialog: a spinner with a message. */
public class MyProgressDialog extends Dialog {

    public MyProgressDialog(Context context) {
        this(context, context.getString(R.string.loading));
    }

    public MyProgressDialog(Context context, String msg) {
        super(context);
        setContentView(R.layout.dialog_progress);
        ((TextView) findViewById(R.id.tv_loading)).setText(msg);
        setCanceledOnTouchOutside(false);
    }
}
