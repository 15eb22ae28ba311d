/*
 * Binds a list of ActiveItem objects to list rows, reusing inflated rows through a ViewHold kept
 * in each row's tag. Each row shows the activity's type icon, publisher, counts and times, plus a
 * join image whose picture and clickability follow partaStatus. Tapping the row opens
 * ActiveItemDetailActivity for the item's activeId. Tapping the join image either shows a dialog
 * when the joined count has reached the booked number, or posts a join request while a loading
 * dialog is shown. The response's status goes into a static field, and reSetData then updates the
 * item and, if the row still shows it, the row's views.
 */
package com.pelvibex.ukongm.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.pelvibex.ukongm.R;
import com.pelvibex.ukongm.bean.ActiveItem;
import com.pelvibex.ukongm.dialog.SweetAlertDialog;
import com.pelvibex.ukongm.fragment.ActiveFragment;
import com.pelvibex.ukongm.global.Constant;
import com.pelvibex.ukongm.ui.ActiveItemDetailActivity;
import com.pelvibex.ukongm.utils.DataFormatUtils;
import com.pelvibex.ukongm.utils.DialogUtil;
import com.pelvibex.ukongm.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ActiveItemAdapter extends BaseAdapter {

	/**
	 * The constructor replaces this list with the caller's reference, so the adapter reads the
	 * caller's list directly.
	 */
	private List<ActiveItem> list = new ArrayList<ActiveItem>();
	private Context mContext;
	/**
	 * Static, so one value is shared by every ActiveItemAdapter instance; onSuccess writes it and
	 * reSetData reads it right after.
	 */
	private static String status;// 参加活动返回状态值
    /**
     * One loading dialog per adapter, built once with mContext, shown before each join request and
     * dismissed on failure or at the end of reSetData.
     */
    private Dialog dialog;
	public ActiveItemAdapter(Context mContext, List<ActiveItem> list) {
		this.mContext = mContext;
		this.list = list;
        dialog= DialogUtil.createLoadingDialog(mContext,"???????...");
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is simply the position.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHold hold;
		// A null convertView means there is no recycled row, so the layout is inflated and its
		// views are looked up once and cached in the tag; otherwise the cached holder is reused.
		if (convertView == null) {
			hold = new ViewHold();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.invite_all_item_list, null);
			hold.activeType = (ImageView) convertView.findViewById(R.id.list_coffee);
			hold.publisher = (TextView) convertView.findViewById(R.id.list_name);
			hold.activeTypeName = (TextView) convertView.findViewById(R.id.list_activity);
			hold.number = (TextView) convertView.findViewById(R.id.list_number);
			hold.payTypeName = (TextView) convertView.findViewById(R.id.list_say);
			hold.activeTime = (TextView) convertView.findViewById(R.id.list_time);
			hold.partakeCount = (TextView) convertView.findViewById(R.id.list_partNum);
			hold.createTime = (TextView) convertView.findViewById(R.id.createTime);
			hold.addinvite_image = (ImageView) convertView
					.findViewById(R.id.addinvite_image);
			hold.invite_rll = (RelativeLayout) convertView.findViewById(R.id.invite_rll);
			convertView.setTag(hold);
		} else {
			hold = (ViewHold) convertView.getTag();
		}
		// Final so both click listeners capture the item bound at this position.
		final ActiveItem invitea = list.get(position);
		// When the item is null, the views keep whatever the recycled row showed before.
		if (invitea != null) {
			// A type that matches none of the four constants sets no icon, so a recycled row keeps
			// its previous icon.
			if (ActiveFragment.COFFIC.equals(invitea.getActiveType())) {
				hold.activeType
						.setImageResource(R.drawable.icon_invite_coffee_circle);
			} else if (ActiveFragment.PARTY.equals(invitea.getActiveType())) {
				hold.activeType
						.setImageResource(R.drawable.icon_invite_party_circle);
			} else if (ActiveFragment.GAME.equals(invitea.getActiveType())) {
				hold.activeType
						.setImageResource(R.drawable.icon_invite_boardgames_circle);
			} else if (ActiveFragment.WINE.equals(invitea.getActiveType())) {
				hold.activeType
						.setImageResource(R.drawable.icon_invite_wine_circle);
			}
			hold.publisher.setText(invitea.getPublisher());
			hold.activeTypeName.setText(invitea.getActiveTypeName());
			hold.number.setText(invitea.getNumber());
			hold.payTypeName.setText(invitea.getPayTypeName());
			hold.activeTime.setText(DataFormatUtils.MakeToDate(invitea.getActiveTime()));
			hold.partakeCount.setText(invitea.getPartaCount());
			hold.createTime.setText(DataFormatUtils.MakeToDate(invitea.getCreateTime()));
			// Only "0" shows the join button; any other value, null included, shows the joined
			// image and disables clicks.
			if("0".equals(invitea.getPartaStatus())){
				hold.addinvite_image
						.setImageResource(R.drawable.btn_join_active);
			}else {
                hold.addinvite_image.setClickable(false);
                hold.addinvite_image
                        .setImageResource(R.drawable.btn_join_active_has);
            }

		}

        // 进入邀约详情页面
		hold.invite_rll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,
						ActiveItemDetailActivity.class);
				intent.putExtra("activeId", invitea.getActiveId());
				mContext.startActivity(intent);
			}
		});

		// 点击参加邀约
		hold.addinvite_image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
	
				// Both strings are parsed as ints, so a null or non-numeric value throws
				// NumberFormatException; with number "5" and partaCount "5", 5 <= 5 shows the
				// dialog and sends no request.
				if (Integer.parseInt(invitea.getNumber()) <= Integer.parseInt(invitea.getPartaCount())) {

					DialogUtil.showNormalDialog(mContext, "", "?\u03bc?????????", "???",
							new SweetAlertDialog.OnSweetClickListener() {
								@Override
								public void onClick(SweetAlertDialog sweetAlertDialog) {
									sweetAlertDialog.dismiss();
								}
							});
				} else {
					// The POST body carries activeId, member_id and token, so Constant.user must
					// be set before a join is tapped.
					RequestParams params = new RequestParams();
					params.addBodyParameter("activeId", invitea.getActiveId());
					params.addBodyParameter("member_id", Constant.user.getId());
					params.addBodyParameter("token", Constant.user.getToken());
					HttpUtils httpUtils = new HttpUtils();

					String url = Constant.HTTPURL + "Active/enterForAcitve";

					dialog.show();
					httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
							new RequestCallBack<String>() {

								@Override
								public void onFailure(HttpException e,
										String msg) {
                                    // Dismisses only when the dialog is still showing.
                                    if(dialog.isShowing()){
                                        dialog.dismiss();
                                    }
									ToastUtil.showShortToast(mContext.getApplicationContext(),
											"???????????");
								}

								@Override
								public void onSuccess(
										ResponseInfo<String> responseInfo) {
									try {
										JSONObject object = new JSONObject(
												responseInfo.result);
										// getString throws when "status" is missing; the catch
										// then sets status to null, so reSetData changes no data
										// and only closes the dialog.
										status = object.getString("status");

									} catch (JSONException e) {
										status = null;
										e.printStackTrace();
									}
									// Runs after both parsing outcomes, so the loading dialog is
									// closed either way.
									reSetData();
								}

								/**
								 * 参加成功后更新已参加人数和按钮状态
								 */
								private void reSetData() {
									// On "ok" invitea takes the join: a partaCount of "3" becomes "4",
									// so a rebound row shows it too. The row is updated while it
									// still shows invitea.
									if ("ok".equals(status)) {
										invitea.setPartaCount((Integer.parseInt(invitea.getPartaCount()) + 1) + "");
										invitea.setPartaStatus("1");
									}
									// The row may have been recycled for another item while the
									// request ran; then only the item object is updated and
									// rebinding shows it later.
									if ("ok".equals(status) && hold.addinvite_image.getTag() == invitea) {

										hold.partakeCount
												.setText(invitea.getPartaCount());
                                        hold.addinvite_image.setClickable(false);
                                        hold.addinvite_image
                                                .setImageResource(R.drawable.btn_join_active_has);
									}
                                    if(dialog.isShowing()){
                                        dialog.dismiss();
                                    }
								}
							});
				}
			}
		});
		// Marks which item this row shows; setOnClickListener above made the image clickable again.
		hold.addinvite_image.setTag(invitea);
		// Joined items lose clickability again here; for "0" the image stays clickable so the join
		// listener can fire.
		if (invitea != null && !"0".equals(invitea.getPartaStatus())) {
			hold.addinvite_image.setClickable(false);
		}

		return convertView;
	}

	/**
	 * Caches a row's child views so findViewById runs only when a row is first inflated.
	 */
	static class ViewHold {
		ImageView activeType;// 活动类型
		TextView publisher;// 活动发起者
		TextView activeTypeName;// 活动名称
		TextView number;// 预定人数
		TextView payTypeName;// 付费方式name
		TextView activeTime;// 活动时间
		TextView createTime;// 发起邀约的时间
		TextView partakeCount;// 已经参加活动人数
		/**
		 * Its tag holds the ActiveItem currently bound to the row.
		 */
		ImageView addinvite_image;
		RelativeLayout invite_rll;

	}

}
