/*
 * Shows a fixed list of four complaint categories in an XListView with pull-to-refresh and
 * load-more turned off, and gives the user cancel and submit buttons. Submit only checks that a
 * row is checked. It then shows a confirmation dialog whose button closes the screen; nothing is
 * sent over the network from this class.
 */
package com.pelvibex.ukongm.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvibex.ukongm.R;
import com.pelvibex.ukongm.adapter.ComplainAdapter;
import com.pelvibex.ukongm.base.BaseActivity;
import com.pelvibex.ukongm.dialog.SweetAlertDialog;
import com.pelvibex.ukongm.utils.DialogUtil;
import com.pelvibex.ukongm.view.XListView;

import java.util.ArrayList;
import java.util.List;

public class ComplainActivity extends BaseActivity {

	private Context context;
	private XListView listview;
	private TextView canle_tv, commit_tv;

	private ComplainAdapter adapter;
	/**
	 * The labels shown as rows are advertising harassment, vulgar content, politically sensitive
	 * content and fraud; initData copies them into datas in this order.
	 */
	private String[] ss = { "广告骚扰", "色情低俗", "政治敏感", "欺诈骗钱" };
	private List<String> datas;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		context = this;

		// listview is used right after super.onCreate, so it must already be bound through
		// findByid by then, or this throws NullPointerException.
		listview.setPullLoadEnable(false);
		listview.setPullRefreshEnable(false);

		initData();
	}

	private void initData() {
		datas = new ArrayList<String>();
		for (int i = 0; i < ss.length; i++) {
			datas.add(ss[i]);
		}
		adapter = new ComplainAdapter(context, datas);
		listview.setAdapter(adapter);
	}

	@Override
	protected int getLayout() {
		return R.layout.activity_complain;
	}

	@Override
	protected void findByid() {
		listview = (XListView) findViewById(R.id.complain_list);
		canle_tv = (TextView) findViewById(R.id.complain_canle);
		commit_tv = (TextView) findViewById(R.id.complain_commit);
	}

	@Override
	protected void setListener() {

		canle_tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		commit_tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// -1 is ListView.INVALID_POSITION, meaning no row is checked; the 0 passed to
				// Toast is LENGTH_SHORT.
				if (listview.getCheckedItemPosition() == -1) {
					Toast.makeText(getApplicationContext(), "请选择投诉内容", 0).show();
				} else {
					DialogUtil.showNormalDialog(context, "投诉成功", "如果您的审核通过我们将严肃处理", "确定",
							new SweetAlertDialog.OnSweetClickListener() {

								@Override
								public void onClick(SweetAlertDialog sweetAlertDialog) {
									// The dialog is dismissed before finish so it is not left
									// attached to a finishing activity.
									sweetAlertDialog.dismiss();
									finish();
								}
							});
				}

			}
		});

	}

	@Override
	protected void getData() {

	}

}
