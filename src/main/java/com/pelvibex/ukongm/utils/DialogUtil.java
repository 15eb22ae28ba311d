/*
 * Static factories for the app's dialogs: loading dialogs, AlertDialogs with buttons, an item list
 * or a numeric input field, and SweetAlertDialog message boxes. The show methods display the
 * dialog at once and, except for showEdite, return it so the caller can dismiss it. The
 * createLoadingDialog overloads and getListDialogBuilder only build, leaving showing to the
 * caller. showEdite returns nothing and reports the entered text through its own OnClickListener.
 */
package com.pelvibex.ukongm.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvibex.ukongm.R;
import com.pelvibex.ukongm.dialog.SweetAlertDialog;
import com.pelvibex.ukongm.wight.MyProgressDialog;

/**
 * Dialog封装
 */
public class DialogUtil {
    /**
     * 对话框创建LoadingDialog
     */
    public static MyProgressDialog createLoadingDialog(Context context) {
        // Returned without calling show here; the caller shows and later dismisses it.
        MyProgressDialog loadingDialog = new MyProgressDialog(context);
        return loadingDialog;
    }

    /**
     * 对话框创建LoadingDialog
     */
    public static MyProgressDialog createLoadingDialog(Context context, String msg) {
        MyProgressDialog loadingDialog = new MyProgressDialog(context, msg);
        return loadingDialog;
    }

    /**
     * 显示具有确定取消按钮的AlertDialog
     */
    public static AlertDialog showAlertDialog(Context context, String title, String message, DialogInterface.OnClickListener okOnClickListener) {
        //创建builder
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        //设置标题
        alertDialogBuilder.setTitle(title);
        //设置消息
        alertDialogBuilder.setMessage(message);
        //设置确定按钮
        alertDialogBuilder.setPositiveButton(
                context.getResources().getString(R.string.str_ok), okOnClickListener);
        //设置取消按钮
        alertDialogBuilder.setNegativeButton(
                context.getResources().getString(R.string.dialog_cancel), okOnClickListener);
        // Both buttons share okOnClickListener, so the listener tells them apart by its which
        // argument, BUTTON_POSITIVE or BUTTON_NEGATIVE.
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
        return alertDialog;
    }

    /**
     * 具有文本选项的对话框
     */
    public static AlertDialog showListDialogBuilder(Context context, String[] items, String title,
                                                    DialogInterface.OnClickListener clickListener) {
        // The listener receives the tapped item's index as which, and tapping an item closes the
        // dialog.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context)
                .setTitle(title)
                .setItems(items, clickListener);
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
        return alertDialog;
    }

    /**
     * Callback for showEdite that carries the trimmed text; it is distinct from
     * DialogInterface.OnClickListener.
     */
    public interface OnClickListener {
        public void onClick(String content);
    }


    /**
     * 简单输入文字
     */
    public static void showEdite(final Context context, String title, String hint, final OnClickListener onClickListener) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LinearLayout ll = new LinearLayout(context);
        ll.setOrientation(LinearLayout.VERTICAL);
        TextView textView = new TextView(context);

        // Appending "" turns a null title into the text null instead of failing.
        textView.setText(title + "");
        textView.setTextColor(Color.BLACK);
        // Padding values are pixels, not dp, so the spacing looks different at different screen
        // densities.
        textView.setPadding(100, 50, 100, 10);
        ll.addView(textView);

        final EditText editText = new EditText(context);
        // Number keyboard that allows a decimal point, e.g. 12.5, but no letters or minus sign.
        editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);//输入的是数字
        editText.setPadding(50, 50, 50, 50);
        editText.setBackgroundResource(R.color.white);//设置不显示下划线
        ll.addView(editText);
        builder.setView(ll);
        // The back key and taps outside do nothing; only the two buttons close the dialog.
        builder.setCancelable(false);//不能取消
        builder.setPositiveButton(R.string.str_ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The listener gets the trimmed text even when it is empty, so callers have to
                // check it.
                String result = editText.getText().toString().trim();
                onClickListener.onClick(result);
            }
        });
        builder.setNegativeButton(R.string.dialog_cancel,  new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Runs on any dismissal, from either button; the cast throws ClassCastException if
                // context is not an Activity.
                KeyBoardUtils.closeInput((Activity) context);
            }
        });

        editText.setText("");
        String string = context.getResources().getString(R.string.str_scan_hint2);
        // Falls back to the str_scan_hint2 string when StrUtil.isEmpty reports the hint as empty.
        editText.setHint(!StrUtil.isEmpty(hint)?hint:string);//设置提示文字
        // builder.show creates and shows the dialog, but it is not returned, so callers cannot
        // dismiss it from outside.
        builder.show();
    }

    /** Loading dialog that the back key may (cancelable) or may not close. */
    public static MyProgressDialog createLoadingDialog(Context context, String msg, boolean cancelable) {
        MyProgressDialog loadingDialog = new MyProgressDialog(context, msg);
        loadingDialog.setCancelable(cancelable);
        return loadingDialog;
    }

    /** Shows a message with one button; the listener is told of the tap and dismisses the dialog. */
    public static SweetAlertDialog showNormalDialog(Context context, String title, String msg, String btnText,
                                                    SweetAlertDialog.OnSweetClickListener listener) {
        // Each SweetAlertDialog setter returns the dialog, so the chain ends in the object that is
        // shown and returned.
        SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.NORMAL_TYPE)
                .setTitleText(title)
                .setContentText(msg)
                .setConfirmButton(btnText, listener);
        dialog.show();
        return dialog;
    }

    /** Shows a message with a confirm and a cancel button, each with its own listener. */
    public static SweetAlertDialog showNormalDialog2(Context context, String title, String msg,
                                                     String confirmText, SweetAlertDialog.OnSweetClickListener confirmListener,
                                                     String cancelText, SweetAlertDialog.OnSweetClickListener cancelListener) {
        // The cancel button gets its own listener, unlike showAlertDialog, where one listener
        // serves both buttons.
        SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.NORMAL_TYPE)
                .setTitleText(title)
                .setContentText(msg)
                .setConfirmButton(confirmText, confirmListener)
                .setCancelButton(cancelText, cancelListener);
        dialog.show();
        return dialog;
    }

    /** Like showNormalDialog, drawn as a warning. */
    public static SweetAlertDialog showWarningDialog(Context context, String title, String msg, String btnText,
                                                     SweetAlertDialog.OnSweetClickListener listener) {
        SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                .setTitleText(title)
                .setContentText(msg)
                .setConfirmButton(btnText, listener);
        dialog.show();
        return dialog;
    }

    /** A builder for a titled list of items, for the caller to show. */
    public static AlertDialog.Builder getListDialogBuilder(Context context, String[] items, String title,
                                                           DialogInterface.OnClickListener clickListener) {
        // Returns the builder unshown, unlike showListDialogBuilder, so the caller can add buttons
        // before create and show.
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setItems(items, clickListener);
    }
}
