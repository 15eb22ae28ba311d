/*
 * Full-screen numeric keypad for entering a six-digit PIN, shown as a popup. The constructor
 * inflates the layout, fills a grid with keys 1 to 9, binds the separate zero key, delete and
 * cancel, and creates a 32-character random key kept for the life of the instance. Key taps go
 * through add, which appends the digit and marks the next slot. When the sixth digit arrives, add
 * passes the PIN, encoded with that key, to onSuccess, while del steps back one slot. Cancel only
 * calls onFailure, and every dismiss clears the entry through toZero.
 */
package com.pelvibex.ukongm.wight;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelvibex.ukongm.R;
import com.pelvibex.ukongm.utils.UKEncryption;

import java.util.ArrayList;
import java.util.List;

public class KeyboardPopue extends PopupWindow {
    /**
     * 数组
     */
    private List<Integer> nums = new ArrayList<>();

    /**
     * 得到密码的tv
     */
    private List<TextView> tvs = new ArrayList<>();
    /**
     * 视图
     */
    private View mView;

    private Context context;
    /**
     * 点击事件
     */
    private OnKeyboardListener mOnKeyboardListener;

    public TextView tv_title;
    /**
     * 密钥
     */
    private String string = "";
    /**
     * 选中值
     */
    private StringBuffer stringBuffer = new StringBuffer();

    /**
     * Number of digits entered so far, and the index of the next slot in tvs. add, del and toZero
     * keep it equal to stringBuffer's length.
     */
    private int _flag = 0;
    /**
     * 密码长度
     */
    private int PWD_NUM = 6;

    public KeyboardPopue(Context context) {
        super(context);
        this.context = context;
        // Generated once per instance, so every PIN from this keypad is encoded with the same key.
        string = UKEncryption.getRandomString(32);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mView = inflater.inflate(R.layout.keyboard_popue, null);
        tv_title = mView.findViewById(R.id.tv_title);
        tv0 = mView.findViewById(R.id.tv0);
        tv1 = mView.findViewById(R.id.tv1);
        tv2 = mView.findViewById(R.id.tv2);
        tv3 = mView.findViewById(R.id.tv3);
        tv4 = mView.findViewById(R.id.tv4);
        tv5 = mView.findViewById(R.id.tv5);
        tv6 = mView.findViewById(R.id.tv6);
        // Only tv1 to tv6 serve as display slots; tv0 is the zero key bound below.
        tvs.add(tv1);
        tvs.add(tv2);
        tvs.add(tv3);
        tvs.add(tv4);
        tvs.add(tv5);
        tvs.add(tv6);
        // The grid holds 1 to 9, so grid position i stands for digit i + 1. Zero lives outside the
        // grid.
        for (int i = 0; i < 9; i++) {
            nums.add(i + 1);
        }
        gv = mView.findViewById(R.id.gv);
        gv.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return nums.size();
            }

            @Override
            public Object getItem(int i) {
                return nums.get(i);
            }

            @Override
            public long getItemId(int i) {
                return i;
            }

            @Override
            public View getView(int i, View view, ViewGroup viewGroup) {
                View view1 = LayoutInflater.from(context).inflate(R.layout.gv_tv_layout, null);
                TextView tv = view1.findViewById(R.id.tv);
                tv.setText(nums.get(i) + "");
                return view1;
            }
        });
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Passes the grid position, not the digit; add looks the digit up in nums, so
                // position 4 appends 5.
                add(i);
            }
        });
        tv0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // add treats -1 as the marker for the zero key.
                add(-1);
            }
        });
        mView.findViewById(R.id.ll_del).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                del();
            }
        });
        mView.findViewById(R.id.tv_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Does not dismiss the popup; closing it is left to the listener.
                if (mOnKeyboardListener != null) {
                    mOnKeyboardListener.onFailure();
                }
            }
        });
        setContentView(mView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT); // 设置弹出窗体的宽
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT); // 设置弹出窗体的高
        setFocusable(true); // 设置弹出窗体可点击
        setAnimationStyle(R.style.KeyboardAnim);
        ColorDrawable dw = new ColorDrawable(ContextCompat.getColor(context, R.color.keyboard_bg)); // 实例化一个ColorDrawable
        setBackgroundDrawable(dw); // 设置弹出窗体的背景
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                // Clears the entry on every dismiss so the next showing starts empty.
                toZero();
            }
        });
    }

    public void addOnKeyboardListener(OnKeyboardListener onKeyboardListener) {
        mOnKeyboardListener = onKeyboardListener;
    }

    private GridView gv;

    private TextView tv0, tv1, tv2, tv3, tv4, tv5, tv6;

    /**
     * 添加
     */
    private void add(int i) {
        // Taps after six digits are ignored, so the buffer never grows past PWD_NUM.
        if (stringBuffer.length() < PWD_NUM) {
            if (i == -1) {
                stringBuffer.append("0");
            } else {
                stringBuffer.append(nums.get(i));
            }
            // Every filled slot shows the same mark, whatever digit was typed.
            tvs.get(_flag).setText("0");
            _flag++;
            // Inside the append branch, so onSuccess runs once, on the key that completes the PIN.
            if (stringBuffer.length() == PWD_NUM) {
                if (mOnKeyboardListener != null) {
                    mOnKeyboardListener.onSuccess(UKEncryption.encodePwd(stringBuffer.toString(), string));
                }
            }
        }
    }

    /**
     * 删除
     */
    private void del() {
        // Does nothing when no digit has been entered, so the buffer and index never go below
        // zero.
        if (_flag > 0) {
            _flag--;
            tvs.get(_flag).setText("");
            stringBuffer.deleteCharAt(stringBuffer.length() - 1);
        }
    }

    /**
     * Public so a caller can clear the entry without dismissing the popup.
     */
    public void toZero() {
        _flag = 0;
        stringBuffer.delete(0, stringBuffer.length());
        for (TextView t : tvs) {
            t.setText("");
        }
    }

    /**
     * 设置密码监听
     */
    public interface OnKeyboardListener {
        void onSuccess(String pwd);

        void onFailure();
    }
}
