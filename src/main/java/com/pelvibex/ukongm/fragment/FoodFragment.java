/*
 * Shows one store's menu as a five-column grid of menu types plus seven fixed sale slots, and
 * keeps a shopping cart. The cart's list lives in addFoods, while its item count and total live as
 * text in tv_food_account and tv_cart_price. onCreateView finds the views, wires listeners and
 * posts the menu request; its response fills sales and menuTypes, then setUi paints the slots. Add
 * buttons go through onClick, which bumps the count and total and calls check to update the list.
 * Tapping a menu type hands the cart to FoodItemActivity and onActivityResult takes it back; the
 * confirm button fetches a discount into Constant.dis and opens MyOrderActivity.
 */
package com.pelvibex.ukongm.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.StrikethroughSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.squareup.picasso.Picasso;
import com.pelvibex.ukongm.R;
import com.pelvibex.ukongm.adapter.FoodRVAdapter;
import com.pelvibex.ukongm.adapter.PopupCartAdapter;
import com.pelvibex.ukongm.bean.CartFoodBean;
import com.pelvibex.ukongm.bean.MenuTypeBean;
import com.pelvibex.ukongm.bean.SaleBean;
import com.pelvibex.ukongm.global.Constant;
import com.pelvibex.ukongm.listener.RVOnClickListener;
import com.pelvibex.ukongm.listener.RVTouchListener;
import com.pelvibex.ukongm.ui.FoodItemActivity;
import com.pelvibex.ukongm.ui.MyOrderActivity;
import com.pelvibex.ukongm.utils.DialogUtil;
import com.pelvibex.ukongm.utils.ScreenUtils;
import com.pelvibex.ukongm.utils.ShoppingCartAnim;
import com.pelvibex.ukongm.utils.StrUtil;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FoodFragment extends Fragment implements View.OnClickListener{
	/**
	 * Argument keys read back in onCreate; param1 carries the store id sent with the menu request
	 * and the FoodItemActivity intent.
	 */
	private static final String ARG_PARAM1 = "param1";
	private static final String ARG_PARAM2 = "param2";

	private String store_id;
	private String mParam2;
	private Context context;
	private RecyclerView recyclerView;

	private ImageView iv_add_1;
	private ImageView iv_add_2;
	private ImageView iv_add_3;
	private ImageView iv_add_4;
	private ImageView iv_add_5;
	private ImageView iv_add_6;
	private ImageView iv_add_7;
	private ImageView iv_food_1;
	private ImageView iv_food_2;
	private ImageView iv_food_3;
	private ImageView iv_food_4;
	private ImageView iv_food_5;
	private ImageView iv_food_6;
	private ImageView iv_food_7;

	private TextView tv_food1_price1;
	private TextView tv_food1_price2;
	private TextView tv_food2_price1;
	private TextView tv_food2_price2;
	private TextView tv_food3_price1;
	private TextView tv_food3_price2;
	private TextView tv_food4_price1;
	private TextView tv_food4_price2;
	private TextView tv_food5_price1;
	private TextView tv_food5_price2;
	private TextView tv_food6_price1;
	private TextView tv_food6_price2;
	private TextView tv_food7_price1;
	private TextView tv_food7_price2;

	private LinearLayout food_bottom;
	/**
	 * Cart bar; a tap opens the cart popup through showHeaderPopup.
	 */
	private RelativeLayout rl_food_cart;
	/**
	 * Running cart total as plain decimal text. onClick parses it with BigDecimal and the cart
	 * screens receive it as the price extra, so it must hold a number such as "0" or "12.5".
	 */
	public TextView tv_cart_price;
	/**
	 * Cart item count as integer text. Its TextWatcher in setListener drives the confirm button
	 * and cart icon off whether the text is "0".
	 */
	public TextView tv_food_account;
	/**
	 * Confirm button; it starts unclickable and becomes clickable only through the count watcher.
	 */
	private TextView iv_sure;

	private ImageView iv_cart;
	private RelativeLayout rl_cart;
	
	/**
	 * Menu types shown in the grid; a grid tap uses its position as an index into this list.
	 */
	private List<MenuTypeBean> menuTypes;
	private Dialog dialog;
	/**
	 * Sale items for the seven fixed slots; index i belongs to add button i+1 and to the image and
	 * price rows of slot i+1.
	 */
	private List<SaleBean> sales;
	/**
	 * Cart lines, one CartFoodBean per sale id with a quantity. onActivityResult replaces the
	 * whole list with the one FoodItemActivity returns, and the null checks in check and
	 * showHeaderPopup rebuild it when that return held none.
	 */
	private List<CartFoodBean> addFoods = new ArrayList<CartFoodBean>();
	
	private FoodRVAdapter foodRVAdapter;
	private PopupWindow popupWindow;
	
	/**
	 * Recreated on every add tap; onLowMemory uses the latest one to clear its animation views.
	 */
	private ShoppingCartAnim cartAnimation;

	/**
	 * Stores both strings as fragment arguments so they are available again when the system
	 * recreates the fragment; param1 is used as the store id.
	 */
	public static FoodFragment newInstance(String param1, String param2) {
		FoodFragment fragment = new FoodFragment();
		Bundle args = new Bundle();
		args.putString(ARG_PARAM1, param1);
		args.putString(ARG_PARAM2, param2);
		fragment.setArguments(args);
		return fragment;
	}

	public FoodFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			store_id = getArguments().getString(ARG_PARAM1);
			mParam2 = getArguments().getString(ARG_PARAM2);
		}
		// The host activity serves as the context for the dialog, adapters, Picasso and intents.
		context = getActivity();
		dialog = DialogUtil.createLoadingDialog(context, "正在加载数据...");
		// Clears cart state shared through Constant so this fragment starts without values left in
		// those fields.
		Constant.foods = null;
		Constant.food_counts = null;
		Constant.food_price = null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_food, container, false);
		findByid(view);
		setListener();
		// Dropped here so the first menu response after a new view creates an adapter on this
		// view's RecyclerView instead of notifying one bound to an old view.
		foodRVAdapter = null;
		loadDataFromUrl(store_id);
		// Created once per view; showHeaderPopup sets its content on each opening.
		popupWindow = new PopupWindow(context);
		return view;
	}

	public void findByid(View view) {
		recyclerView = (RecyclerView) view.findViewById(R.id.first_recyclerview);
		// Five columns laid out vertically; GridLayoutManager inherits the VERTICAL constant from
		// LinearLayoutManager.
		GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 5, LinearLayoutManager.VERTICAL, false);
		recyclerView.setLayoutManager(gridLayoutManager);

		iv_add_1 = (ImageView) view.findViewById(R.id.add_food_1);
		iv_add_2 = (ImageView) view.findViewById(R.id.add_food_2);
		iv_add_3 = (ImageView) view.findViewById(R.id.add_food_3);
		iv_add_4 = (ImageView) view.findViewById(R.id.add_food_4);
		iv_add_5 = (ImageView) view.findViewById(R.id.add_food_5);
		iv_add_6 = (ImageView) view.findViewById(R.id.add_food_6);
		iv_add_7 = (ImageView) view.findViewById(R.id.add_food_7);

		iv_food_1 = (ImageView) view.findViewById(R.id.iv_food1);
		iv_food_2 = (ImageView) view.findViewById(R.id.iv_food2);
		iv_food_3 = (ImageView) view.findViewById(R.id.iv_food3);
		iv_food_4 = (ImageView) view.findViewById(R.id.iv_food4);
		iv_food_5 = (ImageView) view.findViewById(R.id.iv_food5);
		iv_food_6 = (ImageView) view.findViewById(R.id.iv_food6);
		iv_food_7 = (ImageView) view.findViewById(R.id.iv_food7);

		tv_food1_price1 = (TextView) view.findViewById(R.id.tv_food_1_price1);
		tv_food1_price2 = (TextView) view.findViewById(R.id.tv_food_1_price2);
		tv_food2_price1 = (TextView) view.findViewById(R.id.tv_food_2_price1);
		tv_food2_price2 = (TextView) view.findViewById(R.id.tv_food_2_price2);
		tv_food3_price1 = (TextView) view.findViewById(R.id.tv_food_3_price1);
		tv_food3_price2 = (TextView) view.findViewById(R.id.tv_food_3_price2);
		tv_food4_price1 = (TextView) view.findViewById(R.id.tv_food_4_price1);
		tv_food4_price2 = (TextView) view.findViewById(R.id.tv_food_4_price2);
		tv_food5_price1 = (TextView) view.findViewById(R.id.tv_food_5_price1);
		tv_food5_price2 = (TextView) view.findViewById(R.id.tv_food_5_price2);
		tv_food6_price1 = (TextView) view.findViewById(R.id.tv_food_6_price1);
		tv_food6_price2 = (TextView) view.findViewById(R.id.tv_food_6_price2);
		tv_food7_price1 = (TextView) view.findViewById(R.id.tv_food_7_price1);
		tv_food7_price2 = (TextView) view.findViewById(R.id.tv_food_7_price2);
		
		rl_cart = (RelativeLayout) view.findViewById(R.id.rl_cart);
		tv_cart_price = (TextView) view.findViewById(R.id.tv_cart_price);
		iv_cart = (ImageView) view.findViewById(R.id.iv_cart);
		rl_food_cart = (RelativeLayout) view.findViewById(R.id.food_cart);
		food_bottom = (LinearLayout) view.findViewById(R.id.bottom_food);
		tv_food_account = (TextView) view.findViewById(R.id.add_food_acount);
		iv_sure = (TextView) view.findViewById(R.id.btn_sure);
	}
	
	/**
	 * Adds one unit of sales[posotion] to the cart. Every cart line with the same sale id is
	 * incremented, and only when none matches is a new line added with quantity 1, so tapping slot
	 * 1 twice gives one line with number 2. sales must already hold that index.
	 */
	public void check(int posotion) {
		boolean flag = false;
		SaleBean saleBean = sales.get(posotion);
		if(addFoods == null) {
			addFoods = new ArrayList<CartFoodBean>();
		}
		for(int i = 0;i < addFoods.size();i++) {
			if(saleBean.getId().equals(addFoods.get(i).getSaleBean().getId())) {
				addFoods.get(i).setNumber(addFoods.get(i).getNumber() + 1);
				flag = true;
			}
		}
		if(!flag) {
			CartFoodBean cartFoodBean = new CartFoodBean();
			cartFoodBean.setSaleBean(saleBean);
			cartFoodBean.setNumber(1);
			addFoods.add(cartFoodBean);
		}
	}

	/**
	 * Wires the grid tap, cart bar, confirm button and count watcher; it must run after findByid
	 * because it uses the found views.
	 */
	public void setListener() {
		recyclerView.addOnItemTouchListener(new RVTouchListener(context, recyclerView, new RVOnClickListener() {
			@Override
			public void onRVClickListener(int position) {
				// The extras carry the type id under the key position, the store id, and the cart
				// total, count and list so the item screen continues the same cart; request code
				// 1111 brings the result back through onActivityResult.
				Intent intent = new Intent(context, FoodItemActivity.class);
				intent.putExtra("store_id", store_id);
				intent.putExtra("position", menuTypes.get(position).getId());
				intent.putExtra("price", tv_cart_price.getText().toString());
				intent.putExtra("account", tv_food_account.getText().toString());
				// The list is attached only when non-empty, so for an empty cart the item screen
				// gets no foods entry.
				if(addFoods!=null&&addFoods.size()!=0){
					Bundle bundle = new Bundle();
					bundle.putSerializable("foods", (Serializable) addFoods);
					intent.putExtras(bundle);
				}
				startActivityForResult(intent, 1111);
			}
		}));
		
		rl_food_cart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showHeaderPopup(rl_food_cart);
			}
		});
		
		iv_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadDiscountFromUrl();
			}
		});
		// setOnClickListener makes a view clickable, so this call must come after it for the
		// button to start disabled.
		iv_sure.setClickable(false);

		tv_food_account.addTextChangedListener(new TextWatcher() {
					@Override
					public void beforeTextChanged(CharSequence s, int start,
												  int count, int after) {
					}

					@Override
					public void onTextChanged(CharSequence s, int start,
											  int before, int count) {
						// Any text other than "0" counts as a non-empty cart and enables and
						// colours the button. "0" resets the icon, hides the badge and disables
						// the button, which onActivityResult and the popup's clear-all rely on.
						if(!"0".equals(s.toString())){
							iv_sure.setClickable(true);
							iv_sure.setBackgroundColor(getResources().getColor(R.color.btn_pay));
						}else{
							iv_cart.setImageResource(R.drawable.food_gouwuche);
							tv_food_account.setVisibility(View.GONE);
							iv_sure.setClickable(false);
							iv_sure.setBackgroundColor(getResources().getColor(R.color.book_broowsed));
						}
					}

					@Override
					public void afterTextChanged(Editable s) {
					}
				});
	}
	

	private void loadDataFromUrl(final String storeId) {
		// The lists are created once and refilled by each successful response. The adapter keeps
		// the menuTypes reference, so notifyDataSetChanged shows the new entries.
		if(sales==null){
			sales = new ArrayList<SaleBean>();
		}
		if(menuTypes==null){
			menuTypes = new ArrayList<MenuTypeBean>();
		}
		// Shown before the request; both callbacks dismiss it.
		dialog.show();
		String url = Constant.HTTPURL+"/food/indexV2";
		RequestParams params = new RequestParams();
		// Constant.user must be set before this runs; its id and token go with the request.
		params.addBodyParameter("member_id", Constant.user.getId());
		params.addBodyParameter("store_id", storeId);
		params.addBodyParameter("token", Constant.user.getToken());
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				if(dialog.isShowing()){
					dialog.dismiss();
				}
				Toast.makeText(context.getApplicationContext(), "网络获取失败", Toast.LENGTH_LONG).show();
			}

			@SuppressLint("SimpleDateFormat") 
			public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> info) {
				if(dialog.isShowing()){
					dialog.dismiss();
				}
				try {
					// A status other than ok leaves sales and menuTypes as they were, but setUi
					// still runs below; a JSONException is only printed.
					JSONObject jsonObject = new JSONObject(info.result);
					String status = jsonObject.getString("status");
					if("ok".equals(status)){
						JSONObject jsonObject2 = jsonObject.getJSONObject("data");
						JSONArray salesJsonObjects = jsonObject2.getJSONArray("sale");
						JSONArray typesJsonObjects = jsonObject2.getJSONArray("type");
						sales.clear();
						menuTypes.clear();
						// Each sale is read field by field with getString, so a missing field
						// throws and ends the parse at that entry with the lists partly filled.
						for(int i = 0;i<salesJsonObjects.length();i++){
							SaleBean saleBean = new SaleBean();
							JSONObject saleJsonObject = salesJsonObjects.getJSONObject(i);
							saleBean.setCost(saleJsonObject.getString("cost"));
							saleBean.setName(saleJsonObject.getString("name"));
							saleBean.setImage(saleJsonObject.getString("image"));
							saleBean.setIs_none(saleJsonObject.getString("is_none"));
							saleBean.setId(saleJsonObject.getString("id"));
							sales.add(saleBean);
						}
						
						for(int i = 0;i<typesJsonObjects.length();i++){
							// Types are mapped by Gson from each array element's JSON text.
							MenuTypeBean bean = new Gson().fromJson(typesJsonObjects.getString(i), MenuTypeBean.class);
							menuTypes.add(bean);
						}
						
						if(foodRVAdapter==null){
							foodRVAdapter = new FoodRVAdapter(context, menuTypes);
							recyclerView.setAdapter(foodRVAdapter);
						}else{
							foodRVAdapter.notifyDataSetChanged();
						}
					}
					setUi();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		// Add taps route to onClick, which indexes sales by slot; these listeners are attached as
		// soon as the request is queued, before its response arrives.
		iv_add_1.setOnClickListener(this);
		iv_add_2.setOnClickListener(this);
		iv_add_3.setOnClickListener(this);
		iv_add_4.setOnClickListener(this);
		iv_add_5.setOnClickListener(this);
		iv_add_6.setOnClickListener(this);
		iv_add_7.setOnClickListener(this);
	}
	
	/**
	 * Asks the server for the member's discount, stores it in Constant.dis and opens the order
	 * screen with the cart.
	 */
	private void loadDiscountFromUrl(){
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", Constant.user.getToken());
		params.addBodyParameter("member_id", Constant.user.getId());
		String url = Constant.HTTPURL + "Discount/checkDiscount";
		dialog.show();
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						if(dialog.isShowing()){
							dialog.dismiss();
						}
						// The toast shows the failure message string passed by xUtils.
						Toast.makeText(context.getApplicationContext(), arg1, Toast.LENGTH_SHORT).show();
					}
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						if(dialog.isShowing()){
							dialog.dismiss();
						}
						Log.i("loadDiscountFromUrl",result);
						try {
							JSONObject jsonObject = new JSONObject(result);
							String status = jsonObject.getString("status");
							if("ok".equals(status)){
								String data = jsonObject.getString("data");
								// data must be an integer string. For example, "85" becomes
								// Constant.dis = 8.5 (折).
								int dis = Integer.parseInt(data);
								Constant.dis = (float) (dis/10.0);
								String totalPrice = Constant.dis+"";
								// Price and cart list are sent only for a non-empty cart. The list
								// goes inside a bundle stored under the data extra rather than
								// being merged into the intent's extras as for FoodItemActivity.
								Intent intent = new Intent(context, MyOrderActivity.class);
								if(addFoods!=null&&addFoods.size()!=0){
									intent.putExtra("price",tv_cart_price.getText().toString());
									Bundle bundle = new Bundle();
									bundle.putSerializable("foods", (Serializable) addFoods);
									intent.putExtra("data", bundle);
								}
								startActivity(intent);
							}else{
								// Any status but ok only shows a toast, and the order screen is
								// not opened.
								Toast.makeText(context.getApplicationContext(), "暂无数据", Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}
	
	/**
	 * Takes the cart back from the item screen. Request and result codes are not checked: any
	 * returned intent with extras replaces addFoods with its foods entry, null when absent, and
	 * sets count and total from the account and price extras.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Bundle bundle = data != null ? data.getExtras() : null;
		if(bundle!=null){
			addFoods=(List<CartFoodBean>) bundle.getSerializable("foods");
			String price = data.getStringExtra("price");
			String account = data.getStringExtra("account");
			// The icon follows the shared Constant.food_counts, not the returned account.
			if("0".equals(Constant.food_counts)){
				iv_cart.setImageResource(R.drawable.food_gouwuche);
			}else{
				iv_cart.setImageResource(R.drawable.food_gouwuche_on);
			}
			// Shown before the text is set: if account is "0", the count watcher then hides it
			// again and disables the confirm button.
			tv_food_account.setVisibility(View.VISIBLE);
			tv_food_account.setText(account);
			tv_cart_price.setText(price);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	//根据sales.size 来适配UI
	public void setUi() {
		// Slot i shows sales[i]: the same cost, prefixed with ￥, appears in red on the first price
		// row and struck through on the second. Its add button is made visible and Picasso loads
		// its image. Slots beyond sales.size() keep their layout state, and the lists hold seven
		// slots.
		List<ImageView> ivs = new ArrayList<ImageView>();
		ivs.add(iv_food_1);
		ivs.add(iv_food_2);
		ivs.add(iv_food_3);
		ivs.add(iv_food_4);
		ivs.add(iv_food_5);
		ivs.add(iv_food_6);
		ivs.add(iv_food_7);
		
		List<ImageView> ivs2 = new ArrayList<ImageView>();
		ivs2.add(iv_add_1);
		ivs2.add(iv_add_2);
		ivs2.add(iv_add_3);
		ivs2.add(iv_add_4);
		ivs2.add(iv_add_5);
		ivs2.add(iv_add_6);
		ivs2.add(iv_add_7);
		
		List<TextView> tvs = new ArrayList<TextView>();
		tvs.add(tv_food1_price1);
		tvs.add(tv_food2_price1);
		tvs.add(tv_food3_price1);
		tvs.add(tv_food4_price1);
		tvs.add(tv_food5_price1);
		tvs.add(tv_food6_price1);
		tvs.add(tv_food7_price1);
		
		List<TextView> tvs2 = new ArrayList<TextView>();
		tvs2.add(tv_food1_price2);
		tvs2.add(tv_food2_price2);
		tvs2.add(tv_food3_price2);
		tvs2.add(tv_food4_price2);
		tvs2.add(tv_food5_price2);
		tvs2.add(tv_food6_price2);
		tvs2.add(tv_food7_price2);
		
		for(int i = 0;i<sales.size();i++){
			tvs.get(i).setText("￥"+sales.get(i).getCost());
			tvs.get(i).setTextColor(getResources().getColor(R.color.red_title));
			ivs2.get(i).setVisibility(View.VISIBLE);
			String str = "￥"+sales.get(i).getCost();
			SpannableString spanString = new SpannableString(str);
			StrikethroughSpan span = new StrikethroughSpan();
			spanString.setSpan(span, 0, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			
			tvs2.get(i).setText(spanString);
			tvs2.get(i).setMovementMethod(LinkMovementMethod.getInstance());
			// RGB_565 decodes without alpha, using two bytes per pixel instead of four.
			Picasso.with(context)
					.load(sales.get(i).getImage())
					.config(Bitmap.Config.RGB_565)
					.into(ivs.get(i));
		}
	}
	
	@Override
    public void onLowMemory() {
       // Acts only once an add animation exists: it removes every view from the animation's root,
       // and any exception from that is printed and ignored.
       if(cartAnimation!=null ){
          try {
             cartAnimation.root.removeAllViews();
          } catch (Exception e) {
             e.printStackTrace(); 
          }
          super.onLowMemory();
       }
    }
	
	/**
	 * Opens the cart list under the cart bar, a full screen wide and one third of the screen tall,
	 * and does nothing while the popup is already showing. Content is inflated fresh on each
	 * opening, so the adapter sees the current addFoods list.
	 */
	public void showHeaderPopup(RelativeLayout relativeLayout) {
        if (!popupWindow.isShowing()) {
            popupWindow .setWidth(ScreenUtils.getScreenWidth(context));
            popupWindow.setHeight(ScreenUtils.getScreenHeight(context)/3);
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
            View popupView = getActivity().getLayoutInflater().inflate(R.layout.popup_cart, null);
            TextView tv_delete = (TextView) popupView.findViewById(R.id.popup_delete);
            ListView listView = (ListView) popupView.findViewById(R.id.popup_listview);
            if(addFoods==null){
            	addFoods=new ArrayList<CartFoodBean>();
            }
            // The adapter gets this fragment as well as the cart list.
            final PopupCartAdapter  popupCartAdapter = new PopupCartAdapter(context, addFoods,this);
            listView.setAdapter(popupCartAdapter);
            // Clear-all empties the list in place and resets count and total to "0". The count
            // change runs the watcher, which hides the badge and disables the confirm button.
            tv_delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					addFoods.clear();
					iv_cart.setImageResource(R.drawable.food_gouwuche);
					tv_food_account.setText("0");
					tv_food_account.setVisibility(View.GONE);
					tv_cart_price.setText("0");
					popupCartAdapter.notifyDataSetChanged();
				}
			});
            popupWindow.setContentView(popupView);
            // Outside touches plus focus, with the background drawable set above, let the popup
            // close on a tap elsewhere or on back.
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            // The content view has not been laid out yet, so getHeight() returns 0 here and the
            // popup drops directly below the bar.
            popupWindow.showAsDropDown(relativeLayout, 0, popupView.getHeight());
        }
    }
	
	/**
	 * Sets the ListView's height to the sum of all row heights plus the dividers between them, so
	 * every row shows without scrolling. Three rows of 60 px with a 2 px divider give 180 + 2 × 2
	 * = 184 px. With no rows the divider term becomes minus one divider height.
	 */
	public void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
 
        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
            // Each row is built without a recycled view; measure(0, 0) passes an UNSPECIFIED spec
            // for both sides, so the row reports its natural height.
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }
 
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
    }

	/**
	 * Handles the seven add buttons. The count text is incremented and the total parsed before the
	 * switch, so the count changes for any view using this listener, while the total and cart list
	 * change only in a matching case. Button n uses sales[n-1]: it adds that cost to the total,
	 * plays the fly-to-cart animation and calls check.
	 */
	@Override
	public void onClick(View view) {

		cartAnimation = new ShoppingCartAnim(getActivity());
		if(tv_food_account.getVisibility()==View.GONE){
			tv_food_account.setVisibility(View.VISIBLE);
		}
		String account = tv_food_account.getText().toString();
		// The count text must be an integer; setting the new value runs the watcher, which enables
		// the confirm button.
		int am = Integer.parseInt(account)+1;
		tv_food_account.setText(am+"");

		BigDecimal price = BigDecimal.ZERO;
		// The total text must parse as a decimal number, otherwise the BigDecimal constructor
		// throws.
		if(tv_cart_price.getText()!=null){
			String s = tv_cart_price.getText().toString();
			price =new BigDecimal(s);
		}
		switch (view.getId()) {
			case R.id.add_food_1:
				cartAnimation.startAnim(view, iv_cart);
				String cost1 = sales.get(0).getCost();
				// The sum is exact, so a price of 10 plus a cost of 2.5 gives "12.5" and 39.8 plus
				// 19.9 gives "59.7". That text is then passed to subZeroAndDot.
				String price1=price.add(new BigDecimal(cost1)).toPlainString();
				String s1 = StrUtil.subZeroAndDot(price1);
				tv_cart_price.setText(s1);
				check(0);
				break;
			case R.id.add_food_2:
				cartAnimation.startAnim(view, iv_cart);
				String cost2 = sales.get(1).getCost();
				String price2=price.add(new BigDecimal(cost2)).toPlainString();
				String s2 = StrUtil.subZeroAndDot(price2);
				tv_cart_price.setText(s2);
				check(1);
				break;
			case R.id.add_food_3:
				String cost3 = sales.get(2).getCost();
				String price3=price.add(new BigDecimal(cost3)).toPlainString();
				String s3 = StrUtil.subZeroAndDot(price3);
				tv_cart_price.setText(s3);
				cartAnimation.startAnim(view, iv_cart);
				check(2);
				break;
			case R.id.add_food_4:
				String cost4 = sales.get(3).getCost();
				String price4=price.add(new BigDecimal(cost4)).toPlainString();
				String s4 = StrUtil.subZeroAndDot(price4);
				tv_cart_price.setText(s4);
				cartAnimation.startAnim(view, iv_cart);
				check(3);
				break;
			case R.id.add_food_5:
				String cost5 = sales.get(4).getCost();
				String price5=price.add(new BigDecimal(cost5)).toPlainString();
				String s5 = StrUtil.subZeroAndDot(price5);
				tv_cart_price.setText(s5);
				cartAnimation.startAnim(view, iv_cart);
				check(4);
				break;
			case R.id.add_food_6:
				String cost6 = sales.get(5).getCost();
				String price6=price.add(new BigDecimal(cost6)).toPlainString();
				String s6 = StrUtil.subZeroAndDot(price6);
				tv_cart_price.setText(s6);
				cartAnimation.startAnim(view, iv_cart);
				check(5);
				break;
			case R.id.add_food_7:
				String cost7 = sales.get(6).getCost();
				String price7=price.add(new BigDecimal(cost7)).toPlainString();
				String s7 = StrUtil.subZeroAndDot(price7);
				tv_cart_price.setText(s7);
				cartAnimation.startAnim(view, iv_cart);
				check(6);
				break;
		}
	}
}
