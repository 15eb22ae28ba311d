/*
 * The clear icon is the end compound drawable. updateClearButton sets or drops it after each text
 * change, each focus change and at construction, keeping the other three drawables. onTouchEvent
 * takes a finger lifted over the icon's column at the right edge as a clear, and still passes the
 * event on for normal editing.
 */
package com.pelvibex.ukongm.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * Input field with a clear button at its right end: the button shows while the field holds text
 * and has focus, and a tap on it empties the field.
 */
public class LoginEditText extends EditText {

    private Drawable clearDrawable;

    public LoginEditText(Context context) {
        super(context);
        init();
    }

    public LoginEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LoginEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // setCompoundDrawables needs explicit bounds: 1.2 times the text size, so a 40 px text
        // gives a 48 px square icon.
        clearDrawable = ContextCompat.getDrawable(getContext(), android.R.drawable.ic_menu_close_clear_cancel);
        if (clearDrawable != null) {
            int size = (int) (getTextSize() * 1.2f);
            clearDrawable.setBounds(0, 0, size, size);
        }
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateClearButton();
            }
        });
        // Runs once for text given at construction, though an unfocused field shows no icon.
        updateClearButton();
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, android.graphics.Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateClearButton();
    }

    private void updateClearButton() {
        if (clearDrawable == null) {
            return;
        }
        // Reads the current drawables so the start, top and bottom ones from the layout survive.
        Drawable[] drawables = getCompoundDrawables();
        boolean show = isFocused() && length() > 0;
        setCompoundDrawables(drawables[0], drawables[1], show ? clearDrawable : null, drawables[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only X is checked: with a width of 600, right padding 20 and a 48 px icon, any lift at x
        // 532 or more clears. A non-null end drawable means the icon is showing.
        if (event.getActionMasked() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() >= getWidth() - getPaddingRight() - clearDrawable.getBounds().width()) {
            // The emptied text fires afterTextChanged, which removes the icon.
            setText("");
        }
        return super.onTouchEvent(event);
    }
}
