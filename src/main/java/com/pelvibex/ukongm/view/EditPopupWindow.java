/*
 * Shows a full-width popup with a message field and a send button, inflated from edit_alertdialog.
 * The caller's click listener goes on the send button, and the message field is published through
 * a static field so that listener can read the typed text. A touch released on the root view above
 * the top of the ly_chat_bottom container dismisses the popup.
 */
package com.pelvibex.ukongm.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.pelvibex.ukongm.R;

public class EditPopupWindow extends PopupWindow {

    private Button chat_send;
    private View mMenuView;
    /**
     * Static, so it always refers to the field of the most recently constructed popup; each
     * construction overwrites it.
     */
    public static EditText chat_msg;

    /**
     * The layout is inflated with a null parent, so the popup's size comes only from the setWidth
     * and setHeight calls below.
     */
    @SuppressWarnings("deprecation")
    public EditPopupWindow(Activity context, View.OnClickListener itemsOnClick) {

        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.edit_alertdialog, null);
         chat_send = (Button) mMenuView.findViewById(R.id.chat_send);
        chat_msg = (EditText) mMenuView.findViewById(R.id.chat_msg);
        // 设置按钮监听
        chat_send.setOnClickListener(itemsOnClick);
        // 设置弹出窗体的View
        this.setContentView(mMenuView);
        // 设置弹出窗体的宽
        this.setWidth(LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        // 设置弹出窗体动画效果
        this.setAnimationStyle(R.style.AnimBottom);
        // 实例化一个ColorDrawable
        ColorDrawable dw = new ColorDrawable();
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        // mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
        mMenuView.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {

                // The container's top edge, in the root view's coordinates, is the boundary;
                // event.getY() uses the same coordinates, so a release at y 40 with a top of 120
                // dismisses.
                int height = mMenuView.findViewById(R.id.ly_chat_bottom).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                // Returning true claims the gesture from its down event, so the matching ACTION_UP
                // is delivered to this listener.
                return true;
            }
        });

    }
}
