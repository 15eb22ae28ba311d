/*
 * Shows a bottom popup with three linked scroll wheels for choosing a screening day, hour and
 * minute from a FilmTimeDetail, then books that showing with an HTTP POST. The constructor
 * inflates the layout and fills the three string lists from the film's dates. It then wires the
 * wheels so that a day change refills the hour list and an hour change refills the minute list,
 * with month_position as their shared state. Confirming turns the chosen parts into a seconds
 * timestamp, asks the user to accept the cost, then posts the booking and reports the server's
 * answer through dialogs and toasts. initData must run before initView because the wheels are
 * given the lists that initData fills.
 */
package com.pelvibex.ukongm.view.pickerutil;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.pelvibex.ukongm.R;
import com.pelvibex.ukongm.bean.FilmDate;
import com.pelvibex.ukongm.bean.FilmHour;
import com.pelvibex.ukongm.bean.FilmTimeDetail;
import com.pelvibex.ukongm.dialog.SweetAlertDialog;
import com.pelvibex.ukongm.global.Constant;
import com.pelvibex.ukongm.utils.DialogUtil;
import com.pelvibex.ukongm.view.pickerview.LoopListener;
import com.pelvibex.ukongm.view.pickerview.LoopView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PopDateHelperTwo {

	private View view;

	private OnClickOkListener onClickOkListener;

	private PopupWindow pop;

	private List<String> listDate ;
	private List<String > listTime ;
	private List<String > listMin ;

	/**
	 * date, time and min hold the text currently selected on each wheel; start_time is the parsed
	 * epoch milliseconds as text, and substring is that value in seconds, which is what gets
	 * posted.
	 */
	private String date,time,min,start_time,substring;
	/**
	 * Index into filmDates of the selected day; the hour wheel's listener reads it to find the
	 * matching minutes.
	 */
	private int month_position = 0;

	private List<FilmDate> filmDates;
	private FilmTimeDetail filmTime;
	private Context context;
	
	private LinearLayout btn_sure;
	private String film_id;

	/**
	 * filmDates is assigned before initData because initData reads it, and initView needs the
	 * lists that initData fills.
	 */
	public PopDateHelperTwo(Context context, FilmTimeDetail filmTime, String film_id) {
		this.context = context;
		this.filmTime = filmTime;
		this.film_id = film_id;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(R.layout.picker_date_two, null);
		pop = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);

		initPop();
		filmDates = filmTime.getDate();

		initData();
		initView();
	}

	private void initPop() {
		pop.setAnimationStyle(android.R.style.Animation_InputMethod);
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		// Together with setOutsideTouchable, a background drawable lets a touch outside the popup
		// dismiss it.
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}

	private void initData(){
		if(listDate == null){
			listDate = new ArrayList<String>();
		}else{
			// Empties the list in place, so the same list object is kept and refilled rather than
			// replaced.
			listDate.removeAll(listDate);
		}
		for (int i = 0; i<filmDates.size(); i++){
			listDate.add(filmDates.get(i).getDay());
		}

		/**
		 * 获取小时
		 */
		if(listTime == null) {
			listTime = new ArrayList<String>();
		}else{
			listTime.removeAll(listTime);
		}

		// Requires filmDates to be non-empty and the selected day to have at least one hour,
		// otherwise get throws IndexOutOfBoundsException.
		List<FilmHour> hour = filmDates.get(month_position).getHour();

		for(int i = 0; i<hour.size(); i++){
			listTime.add(hour.get(i).getHour());
		}

		/**
		 * 获取分
		 */
		if(listMin == null){
			listMin = new ArrayList<String>();
		}else{
			listMin.removeAll(listMin);
		}

		// Minutes are taken from the day's first hour, matching the hour wheel, which starts at
		// item 0.
		List<String> minutes = filmDates.get(month_position).getHour().get(0).getMinutes();
		for(int i = 0; i<minutes.size(); i++){
			listMin.add(minutes.get(i));
		}

		// 默认选中第一项
		if(!listDate.isEmpty()) date = listDate.get(0);
		if(!listTime.isEmpty()) time = listTime.get(0);
		if(!listMin.isEmpty()) min = listMin.get(0);
	}

	private void initView() {
		Button btnCancel = (Button) view.findViewById(R.id.btnCancel);
		final LoopView loopView1 = (LoopView) view.findViewById(R.id.loopView1);
		final LoopView loopView2 = (LoopView) view.findViewById(R.id.loopView2);
		final LoopView loopView3 = (LoopView) view.findViewById(R.id.loopView3);
		btn_sure = (LinearLayout) view.findViewById(R.id.button_srue);
		TextView u_corn = (TextView)view.findViewById(R.id.u_count);

		//设置点击的电影积分值
		u_corn.setText(filmTime.getCost());
		loopView1.setIsViewYear(false);
		loopView1.setList(listDate);
		loopView1.setNotLoop();
		loopView1.setCurrentItem(0);
		if(listTime != null){
			loopView2.setList(listTime);
			loopView2.setNotLoop();
			loopView2.setCurrentItem(0);
		}

		if(listMin != null){
			loopView3.setList(listMin);
			loopView3.setNotLoop();
			loopView3.setCurrentItem(0);
		}

		loopView1.setListener(new LoopListener() {
			@Override
			public void onItemSelect(int item) {
				// Stored so the hour wheel's listener looks up minutes under the day now selected.
				month_position = item;
				date = listDate.get(item);
				Log.i("TAG", date + " date ---");

				//滚动改变小时的内容
				if(listTime == null){
					listTime = new ArrayList<String>();
				}else{
					listTime.removeAll(listTime);
				}

				List<FilmHour> hour = filmDates.get(item).getHour();

				for(int i = 0; i<hour.size(); i++){
					listTime.add(hour.get(i).getHour());
				}
				// The hour wheel is given the refilled list and reset to its first entry.
				loopView2.setList(listTime);
				loopView2.setNotLoop();
				loopView2.setCurrentItem(0);
			}
		});

		loopView2.setListener(new LoopListener() {
			@Override
			public void onItemSelect(int item) {
				time = listTime.get(item);
				Log.i("TAG", time + " time ---");

				if(listMin == null){
					listMin = new ArrayList<String>();
				}else{
					listMin.removeAll(listMin);
				}

				// Combines the stored day index with the hour index to find that hour's minute
				// list.
				List<String> minutes = filmDates.get(month_position).getHour().get(item).getMinutes();
				for(int i = 0; i<minutes.size(); i++){
					listMin.add(minutes.get(i));
				}

				loopView3.setList(listMin);
				loopView3.setNotLoop();
				loopView3.setCurrentItem(0);
			}
		});

		loopView3.setListener(new LoopListener() {
			@Override
			public void onItemSelect(int item) {
				min = listMin.get(item);
				Log.i("TAG",min + " min ---");
			}
		});


		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			pop.dismiss();
			}
		});

		btn_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pop.dismiss();
				// Keeps only the text before the first space of the day label; for a label "A B",
				// date becomes "A".
				String[] split = date.split(" ");
				date = split[0];
				Log.i("TAG", date + time +min+"--------");
				// The joined text must match the pattern yyyy年MM月dd日HH点mm分 in getStringToDate, so
				// the day, hour and minute strings must carry those characters between them.
				start_time = getStringToDate(date + time +min)+"";
				Log.i("TAG", start_time+"--------");
				// Dropping the last three digits turns milliseconds into seconds, e.g.
				// "1234567890000" becomes "1234567890".
				substring = start_time.substring(0, start_time.length() - 3);
				Log.i("TAG", substring+"--------");
				DialogUtil.showNormalDialog2(context, "提示",
						"点映该电影需要" + filmTime.getCost() + "积分", "确定", new SweetAlertDialog.OnSweetClickListener() {
							@Override
							public void onClick(SweetAlertDialog sweetAlertDialog) {
								sweetAlertDialog.dismiss();
								// The loading dialog is kept in a field so the asynchronous HTTP
								// callbacks can close it; the request is sent first and the dialog
								// is shown right after.
								dialog = DialogUtil.createLoadingDialog(context, "正在提交...");
								showFilm();
								dialog.show();
							}
						}, "取消", new SweetAlertDialog.OnSweetClickListener() {
							@Override
							public void onClick(SweetAlertDialog sweetAlertDialog) {
								sweetAlertDialog.dismiss();
							}
						});
			}
		});
	}

	/**
	 * The anchor view only supplies the window; the popup sits at its bottom edge with no offset.
	 */
	public void show(View view) {
		pop.showAtLocation(view, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * Builds a new formatter on each call; if parsing fails, the stack trace is printed and the
	 * current time is returned, because date starts as new Date().
	 */
	public static long getStringToDate(String time){
		SimpleDateFormat sf = new SimpleDateFormat("yyyy年MM月dd日HH点mm分");
		Date date = new Date();
		try {
			date = sf.parse(time);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date.getTime();
	}



	public void setOnDismissListener(PopupWindow.OnDismissListener onDismissListener){
		pop.setOnDismissListener(onDismissListener);
	}

	public void setOnClickOkListener(OnClickOkListener onClickOkListener) {
		this.onClickOkListener = onClickOkListener;
	}

	public interface OnClickOkListener{
		void onClickOk(String year, String month, String day);
	}

	/**
	 * Shared between the confirm click and the HTTP callbacks; the callbacks show a result only
	 * while this dialog is still showing.
	 */
	private Dialog dialog;
	/**
	 * 点映一场电影
	 */
	private void showFilm() {
		// The POST body carries the member id, the film id, the cost, the start time in seconds
		// and a fixed type of "2".
		String url = Constant.HTTPURL + "/Film/showFilm";
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		Log.i("TAG", Constant.user.getId());
		params.addBodyParameter("member_id", Constant.user.getId());
		Log.i("TAG", film_id);
		params.addBodyParameter("film_id", film_id);
		Log.i("TAG", filmTime.getCost());
		params.addBodyParameter("cost", filmTime.getCost());
		Log.i("TAG", substring);
		params.addBodyParameter("start_time", substring);
		params.addBodyParameter("type", "2");
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException e, String s) {
				// If the loading dialog is no longer showing, the failure toast is skipped as
				// well.
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
					Toast.makeText(context.getApplicationContext(),
							"支付失败", Toast.LENGTH_SHORT).show();
				}
			}
			@Override
			public void onSuccess(ResponseInfo<String> jsonObject) {
				String res = jsonObject.result;
				Log.i("TAG", res);
				try {
					JSONObject jsonObject1 = new JSONObject(res);
					String status = jsonObject1.getString("status");
					// If the loading dialog is still up, a status other than "ok" closes it; an
					// "error" status then shows the server's ErrMsg, any other a failure toast.
					// Handling stops here for every status other than "ok".
					if (!"ok".equals(status)) {
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
							if ("error".equals(status)) {
								Log.i("TAG", "error");
								JSONObject data = jsonObject1.getJSONObject("data");
								String errMsg = data.getString("ErrMsg");
								Log.i("TAG", errMsg);
								DialogUtil.showNormalDialog(context, "", errMsg, "确认", new SweetAlertDialog.OnSweetClickListener() {
									@Override
									public void onClick(SweetAlertDialog sweetAlertDialog) {
										sweetAlertDialog.dismiss();
									}
								});
								return;
							}
							Toast.makeText(context.getApplicationContext(),
									"支付失败", Toast.LENGTH_SHORT).show();
						}
						return;
					}
					// Each getString throws JSONException when its key is absent, which sends
					// control to the catch block below.
					JSONObject data = jsonObject1.getJSONObject("data");
					String order_id = data.getString("order_id");
					String order_cost = data.getString("order_cost");
					String create_time = data.getString("create_time");
					String member_id = data.getString("member_id");
					String order_info = data.getString("order_info");
					String order_type = data.getString("order_type");
					String status1 = data.getString("status");
					// The success dialog is shown only when the returned order_type equals "2",
					// the same value sent as type.
					if ("2".equals(order_type)) {
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
							DialogUtil.showNormalDialog(context, "温馨提示", "电影点映成功", "确认", new SweetAlertDialog.OnSweetClickListener() {
								@Override
								public void onClick(SweetAlertDialog sweetAlertDialog) {
									sweetAlertDialog.dismiss();
								}
							});
						}
					}
				} catch (JSONException e) {
					// A missing or malformed field ends handling here; the loading dialog, if still
					// showing, is closed and a failure toast shown.
					e.printStackTrace();
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
						Toast.makeText(context.getApplicationContext(),
								"支付失败", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
	}


}
