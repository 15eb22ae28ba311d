/*
 * A single-field text editor. The caller passes a title and a starting value, and a counter shows
 * the character count while the user types. Leaving returns the edited text. Both the back icon
 * and the system back key go through myFinish, which keeps the screen open while the field is
 * empty.
 */
package com.pelvibex.ukongm.mainvip;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelvibex.ukongm.BaseActivity;
import com.pelvibex.ukongm.R;
import com.pelvibex.ukongm.utils.StrUtil;

public class EditeActivity extends BaseActivity {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.edit)
    EditText edit;
    @BindView(R.id.tv_num)
    TextView tvNum;
    @BindView(R.id.ll)
    LinearLayout ll;

    /**
     * Starts as the passed-in value and is replaced with the field text in myFinish.
     */
    String value;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edite);
        ButterKnife.bind(this);
    }

    @Override
    protected void initView() {
        tvTitle.setText(getData("title", ""));
        value = getData("value", "");
        edit.setText(value);
        // The counter starts at the length of the incoming value; for example, "hello" shows 5.
        tvNum.setText("" + value.length());

        edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // s is the whole current text, so the counter shows the full length, not just the
                // change.
                tvNum.setText("" + s.length());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @OnClick(R.id.iv_back)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                myFinish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Routes the system back key through the same empty check as the back icon.
        myFinish();
    }

    private void myFinish() {
        value = edit.getText().toString();
        // Empty text shows a toast and skips finish, so no result is sent from this path.
        if (StrUtil.isEmpty(value)) {
            showToast("不可为空");
        } else {
            Intent intent = new Intent();
            intent.putExtra("value", value);
            // The edited text goes back under "value" with RESULT_OK.
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}
