/*
 * Collects search filters (an age range, a gender and a city) and returns them to the caller as
 * Intent extras. The gender comes from a list dialog built from items. The city comes from
 * CityListActivity; onActivityResult stores its reply in cityId and tvCity until the save button
 * reads them.
 */
package com.pelvibex.ukongm.main;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.pelvibex.ukongm.BaseActivity;
import com.pelvibex.ukongm.R;
import com.pelvibex.ukongm.mainvip.CityListActivity;
import com.pelvibex.ukongm.utils.DialogUtil;
import com.pelvibex.ukongm.utils.StrUtil;

public class SearchActivity extends BaseActivity {
    /**
     * Each index equals the which value the dialog returns, and the same text is matched again on
     * save to pick the gander code.
     */
    public static final String[] items = {"全部", "男", "女"};
    @BindView(R.id.et_age_start)
    EditText etAgeStart;
    @BindView(R.id.et_age_end)
    EditText etAgeEnd;
    @BindView(R.id.tv_grander)
    TextView tvGrander;
    @BindView(R.id.tv_city)
    TextView tvCity;
    private String cityId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
    }

    @Override
    protected void initView() {
        findViewById(R.id.older_part).setVisibility(View.GONE);
    }

    @OnClick({R.id.iv_back, R.id.tv_save, R.id.ll_gander, R.id.ll_city})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_save:
                Intent intent=new Intent();
                // Both ages are required and must parse as integers, and the start must be
                // strictly below the end. For example, 18 and 30 pass, while 30 and 30 show a
                // toast; the break then leaves the screen open without setting a result.
                if(!StrUtil.isEmpty(etAgeStart.getText().toString()) &&  !StrUtil.isEmpty(etAgeEnd.getText().toString())){
                    Integer start_age=Integer.valueOf(etAgeStart.getText().toString());
                    Integer end_age=Integer.valueOf(etAgeEnd.getText().toString());
                    if(start_age>=end_age){
                        showToast("请输入有效的年龄段");
                        break;
                    }
                    intent.putExtra("start_age",""+start_age);
                    intent.putExtra("end_age",""+end_age);
                    // 男 sends gander "1" and 女 sends "2"; 全部, or any other text, sends no gander
                    // extra.
                    switch (tvGrander.getText().toString()){
                        case "男":
                            intent.putExtra("gander","1");
                            break;
                        case "女":

                            intent.putExtra("gander","2");
                            break;
                        case "全部":

                            break;
                    }
                    // city_id is sent only after a city has been picked.
                    if(!StrUtil.isEmpty(cityId)){
                        intent.putExtra("city_id",cityId);
                    }
                    setResult(Activity.RESULT_OK,intent);
                    finish();
                }else{
                    showToast("年龄不能为空");
                }
                break;
            case R.id.ll_gander:
                DialogUtil.showListDialogBuilder(mActivity, items, "请选择", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which runs from 0 to 2 here because the dialog lists only the three
                        // items.
                        switch (which) {

                            case 0:
                                tvGrander.setText(items[0]);
                                break;
                            case 1:
                                tvGrander.setText(items[1]);
                                break;
                            case 2:
                                tvGrander.setText(items[2]);
                                break;
                        }
                    }
                });

                break;
            case R.id.ll_city:

                goActivityForResult(CityListActivity.class, null,20001);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode is not checked; the city picker is the only activity started for a result
        // here, so any returned data is read as its value and value_id.
        if (data != null) {
            String value = data.getStringExtra("value");
            cityId = data.getStringExtra("value_id");
            tvCity.setText(value);
        }
    }
}
