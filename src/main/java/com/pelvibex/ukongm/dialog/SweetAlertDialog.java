/*
 * Builds a centred, white, rounded message card entirely in code, without a layout file. The
 * constructor assembles the whole view tree once. The setters then fill in or reveal those views,
 * and each returns this so calls can be chained. The title, the message and the cancel button
 * start hidden, and only a non-empty text makes them visible. The confirm button stays visible.
 * The listeners sit in fields and are read at tap time, so they can be set before or after the
 * dialog is shown.
 */
package com.pelvibex.ukongm.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A message box built in code: an optional title, a message, a confirm button and an optional
 * cancel button. The buttons call their listeners, which dismiss the dialog themselves (a button
 * without a listener just closes it). The warning type adds an orange "!" badge and a red
 * confirm button.
 */
public class SweetAlertDialog extends Dialog {
    /**
     * Any type value other than WARNING_TYPE builds the plain layout, with no badge and the green
     * confirm colour.
     */
    public static final int NORMAL_TYPE = 0;
    public static final int WARNING_TYPE = 1;

    private static final int CONFIRM_COLOR = Color.parseColor("#2E7D32");
    private static final int WARNING_COLOR = Color.parseColor("#DD6B55");
    private static final int CANCEL_COLOR = Color.parseColor("#A5A5A5");

    /** Told when a button of the dialog is tapped. */
    public interface OnSweetClickListener {
        void onClick(SweetAlertDialog sweetAlertDialog);
    }

    private final TextView titleView;
    private final TextView contentView;
    private final TextView confirmButton;
    private final TextView cancelButton;
    /**
     * A null listener makes a tap on its button dismiss the dialog. A non-null listener makes the
     * tap leave the dialog open unless the listener dismisses it.
     */
    private OnSweetClickListener confirmListener;
    private OnSweetClickListener cancelListener;

    public SweetAlertDialog(Context context, int type) {
        super(context);
        // The title feature has to be dropped before setContentView adds the content further down,
        // or the window refuses the request.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // dp converts density-independent units to pixels, so on a screen of density 2.0 this
        // padding is 40 px.
        int pad = dp(20);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setPadding(pad, pad, pad, pad);
        // The card is at least three quarters of the screen width; on a screen 1080 px wide that
        // is 810 px.
        root.setMinimumWidth((int) (context.getResources().getDisplayMetrics().widthPixels * 0.75f));
        // These rounded corners only show because the window background is made transparent after
        // setContentView.
        root.setBackground(rounded(Color.WHITE, dp(8)));

        if (type == WARNING_TYPE) {
            TextView badge = new TextView(context);
            badge.setText("!");
            badge.setTextColor(Color.WHITE);
            badge.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32);
            badge.setTypeface(Typeface.DEFAULT_BOLD);
            badge.setGravity(Gravity.CENTER);
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setColor(Color.parseColor("#F8BB86"));
            badge.setBackground(circle);
            // A square of 56 by 56 dp with an OVAL shape gives a round badge.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(56), dp(56));
            lp.bottomMargin = dp(12);
            root.addView(badge, lp);
        }

        titleView = new TextView(context);
        titleView.setTextColor(Color.parseColor("#575757"));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
        titleView.setGravity(Gravity.CENTER);
        // The title stays GONE, taking no space, until setTitleText gets a non-empty text.
        titleView.setVisibility(View.GONE);
        root.addView(titleView, wrap(0));

        contentView = new TextView(context);
        contentView.setTextColor(Color.parseColor("#797979"));
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        contentView.setGravity(Gravity.CENTER);
        contentView.setVisibility(View.GONE);
        root.addView(contentView, wrap(dp(10)));

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        buttons.setGravity(Gravity.CENTER);
        // The button row follows the message in the vertical column, 20 dp below it.
        root.addView(buttons, wrap(dp(20)));

        // The cancel button is added first, so it sits left of confirm; its right margin is the
        // only gap between the two.
        cancelButton = button(context, CANCEL_COLOR);
        cancelButton.setVisibility(View.GONE);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelListener != null) {
                    cancelListener.onClick(SweetAlertDialog.this);
                } else {
                    dismiss();
                }
            }
        });
        LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        cancelParams.rightMargin = dp(12);
        buttons.addView(cancelButton, cancelParams);

        // The type picks the confirm colour: red for the warning type and green for every other
        // value.
        confirmButton = button(context, type == WARNING_TYPE ? WARNING_COLOR : CONFIRM_COLOR);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirmListener != null) {
                    confirmListener.onClick(SweetAlertDialog.this);
                } else {
                    dismiss();
                }
            }
        });
        buttons.addView(confirmButton, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // The content is set only after every view exists, so the final fields are all assigned by
        // the time the dialog can be shown.
        setContentView(root);
        if (getWindow() != null) {
            // Without a transparent window background, the default dialog frame would draw behind
            // the card and hide its rounded corners.
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    public SweetAlertDialog setTitleText(String title) {
        show(titleView, title);
        return this;
    }

    public SweetAlertDialog setContentText(String content) {
        show(contentView, content);
        return this;
    }

    public SweetAlertDialog setConfirmButton(String text, OnSweetClickListener listener) {
        // A null or empty text falls back to the default confirm label instead of leaving the
        // button blank. The listener is replaced even when null, and null brings back the
        // tap-to-dismiss behaviour.
        confirmButton.setText(TextUtils.isEmpty(text) ? "确定" : text);
        confirmListener = listener;
        return this;
    }

    /** Shows the cancel button (hidden until this is called). */
    public SweetAlertDialog setCancelButton(String text, OnSweetClickListener listener) {
        // Passing null or an empty text keeps the cancel button hidden, so the listener given here
        // would never be reached.
        show(cancelButton, text);
        cancelListener = listener;
        return this;
    }

    /**
     * Sets the text and shows the view only for a non-empty text, so a later call with null or ""
     * hides the view again.
     */
    private static void show(TextView view, String text) {
        view.setText(text);
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    private TextView button(Context context, int color) {
        TextView button = new TextView(context);
        button.setTextColor(Color.WHITE);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        button.setGravity(Gravity.CENTER);
        button.setMinWidth(dp(90));
        button.setPadding(dp(18), dp(9), dp(18), dp(9));
        // Each button gets its own drawable because the two buttons are given different colours.
        button.setBackground(rounded(color, dp(5)));
        button.setClickable(true);
        return button;
    }

    private static LinearLayout.LayoutParams wrap(int topMargin) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = topMargin;
        return params;
    }

    private static GradientDrawable rounded(int color, int radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(radius);
        return drawable;
    }

    private int dp(int value) {
        // Adding 0.5 before the cast rounds to the nearest pixel; for example, 9 dp at density 1.5
        // gives 13.5 + 0.5 = 14 px.
        return (int) (value * getContext().getResources().getDisplayMetrics().density + 0.5f);
    }
}
