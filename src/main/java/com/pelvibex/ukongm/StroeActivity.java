/*
 * Shows one store's detail screen. On creation it posts a store-info request, and a response with
 * status "ok" yields the StroeMsg that refrushData uses to fill the title, address, phone,
 * description, a paged photo gallery with dot indicators, a horizontal feature list and a row of
 * member avatars. The gallery pager, the dots list and olddotindex share state: the page listener
 * moves the focused dot and records the page, and photo clicks read that page to open the viewer
 * there. loadActiveFromUrl fetches store activities and, when any come back, fills and shows the
 * carousel, which is told of each resume, pause and destroy.
 */
package com.pelvibex.ukongm;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.Html;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.pelvibex.ukongm.adapter.MyVpAdapgerThree;
import com.pelvibex.ukongm.adapter.SimpleCarouselAdapter;
import com.pelvibex.ukongm.adapter.StoreFeatureAdapter;
import com.pelvibex.ukongm.base.BaseActivity;
import com.pelvibex.ukongm.bean.OfficeActive;
import com.pelvibex.ukongm.bean.StroeMsg;
import com.pelvibex.ukongm.dialog.SweetAlertDialog;
import com.pelvibex.ukongm.global.Constant;
import com.pelvibex.ukongm.ui.ShowPhotoActivity;
import com.pelvibex.ukongm.utils.BeansUtil;
import com.pelvibex.ukongm.utils.DialogUtil;
import com.pelvibex.ukongm.view.CarouselViewPager;
import com.pelvibex.ukongm.view.CustomViewPager;
import com.pelvibex.ukongm.view.WindowSize;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Supplies the layout and the view lookup, listener and data hooks that BaseActivity declares;
 * getData is left empty because loading starts from onCreate.
 */
public class StroeActivity extends BaseActivity {

	private ImageView back_img;
	private TextView about_tv;
	private ImageView load_more;
	private ImageView store_img1;
	private ImageView store_img2;
	private ImageView store_img3;
	private ImageView store_img8;
	private TextView tel_tv;
	private TextView address_tv;
	private RelativeLayout lookmore_layout;
	private TextView storetitl_tv;
	/**
	 * Stays null until a store response with status "ok" is parsed; showPhoto, the more-images
	 * click and refrushData all read it.
	 */
	private StroeMsg storeMsg;
	
	private LinearLayout store_address_layout;
	private LinearLayout store_telephone_layout;
	private LinearLayout store_user_layout;//拼桌头像布局
	private LinearLayout activeLayout;//活动布局
	private Dialog dialog;
	
	private Context context;
	/**
	 * Used as a divisor in setImageSize, so four store images share the screen width minus 80
	 * pixels.
	 */
	private final int STORE_IMG_SIZE=4;//图片每行个数
	/**
	 * Besides being the divisor, the value 6 selects the setImageSize branch that builds fresh
	 * layout params for avatar views created in code.
	 */
	private final int STORE_USER_IMG_SIZE=6;//用户头像数
	
	/**
	 * Null until an activity response with status "1" arrives; each such response replaces it with
	 * a new list.
	 */
	private List<OfficeActive> officeList; // 商家活动列表
	private CarouselViewPager mCarouselView;

	private RecyclerView rv_store_frature;
	private StoreFeatureAdapter storeFeatureAdapter;

	
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		isTranslucent=true;
		super.onCreate(savedInstanceState);
		context=this;
		// Created before loadDataFromUrl, which shows it. refrushData or a failed request
		// dismisses it.
		dialog=DialogUtil.createLoadingDialog(context, "正在加载数据...");
		loadDataFromUrl();
	}

	@Override
	protected int getLayout() {
		// FLAG_TRANSLUCENT_STATUS exists only from API 19, so older devices keep an opaque status
		// bar.
		if (Build.VERSION.SDK_INT >= 19) { // android 4.4及以上版本
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS); // 设置透明状态栏
		}
		return R.layout.activity_stroe;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The carousel receives 0 on resume, 1 on pause and 2 on destroy; mCarouselView is
		// assigned only in findByid, so that must have run before any of these.
		mCarouselView.setLifeCycle(0);
	}

	@Override
	protected void onPause() {
		super.onPause();
		mCarouselView.setLifeCycle(1);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses the loading dialog in case the request is still pending, so it is not left on
		// a finished activity.
		dialog.dismiss();
		mCarouselView.setLifeCycle(2);
	}

	@Override
	protected void findByid() {
		mCarouselView = (CarouselViewPager) findViewById(R.id.carousel);
		back_img = (ImageView) findViewById(R.id.store_back_img);
		load_more = (ImageView) findViewById(R.id.store_more_about);
		about_tv = (TextView) findViewById(R.id.store_about);
		store_img1 = (ImageView) findViewById(R.id.store_img1);
		// A count of 4 takes the default branch of setImageSize, which edits the layout params
		// these inflated views already carry instead of creating new ones.
		setImageSize(store_img1,STORE_IMG_SIZE);
		store_img2 = (ImageView) findViewById(R.id.store_img2);
		setImageSize(store_img2,STORE_IMG_SIZE);
		store_img3 = (ImageView) findViewById(R.id.store_img3);
		setImageSize(store_img3,STORE_IMG_SIZE);
		store_img8 = (ImageView) findViewById(R.id.store_img8);
		setImageSize(store_img8,STORE_IMG_SIZE);
		tel_tv = (TextView) findViewById(R.id.store_tel);
		
		storetitl_tv=(TextView) findViewById(R.id.store_title);
		address_tv = (TextView) findViewById(R.id.store_address);
		lookmore_layout=(RelativeLayout) findViewById(R.id.store_lookmore_layout);
		store_address_layout=(LinearLayout) findViewById(R.id.store_address_layout);
		store_telephone_layout=(LinearLayout) findViewById(R.id.store_telephone_layout);
		store_user_layout=(LinearLayout) findViewById(R.id.store_user_layout);
		activeLayout = (LinearLayout) findViewById(R.id.store_active_layout);
		headPic_vp = (CustomViewPager)findViewById(R.id.userinfotwovp);
		dotcontaint=(LinearLayout) findViewById(R.id.userinfotwodotcontaint);
		rv_store_frature = (RecyclerView) findViewById(R.id.rv_store_frature);
	}

	@Override
	protected void setListener() {
		back_img.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				StroeActivity.this.finish();
			}
		});
		//查看更多点击事件
		load_more.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//判断当前显示的行数，大于两行让说明可以折叠，否则无需折叠
				if((about_tv.getLineCount())>2){
					about_tv.setMaxLines(2);
					load_more.setImageResource(R.drawable.title_down);
				}else{
					// 100 lines serves as a practical "no limit" for the description.
					about_tv.setMaxLines(100);
					load_more.setImageResource(R.drawable.title_top);
				}
				
			}
		});
		
		//跳转到相册1
		store_img1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showPhoto(1);
			}
		});

		store_img2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showPhoto(2);
			}
		});
		
		store_img3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showPhoto(3);
			}
		});
		
		store_img8.setOnClickListener(new View.OnClickListener() {
			
			@Override 
			public void onClick(View v) {
				// Passes the whole StroeMsg as a Serializable extra under "storemsg" for the full
				// image list.
				Intent in=new Intent(context,StroeMoreImgActivity.class);
				Bundle bundle=new Bundle();
				bundle.putSerializable("storemsg", storeMsg);
				in.putExtras(bundle);
				startActivity(in);
				
			}
		});
			
		store_address_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(context,BaseMapActivity.class));
			}
		});
		
		store_telephone_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// ACTION_DIAL only opens the dialer with the number filled in, and the user still
				// places the call; the number is whatever tel_tv shows, which is empty before data
				// loads.
				Intent intent=new Intent(Intent.ACTION_DIAL,Uri.parse("tel:"+tel_tv.getText().toString()));
			    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			    StroeActivity.this.startActivity(intent);
			}
		});
		
		store_user_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The notice appears only when Constant.isStore is false; when it is true the
				// click does nothing.
				if(!Constant.isStore){
					DialogUtil.showNormalDialog(context, "", "您当前不再店内不能与TA拼桌", "确认", new SweetAlertDialog.OnSweetClickListener(){

						@Override
						public void onClick(SweetAlertDialog sweetAlertDialog) {
							sweetAlertDialog.dismiss();
						}
						
					});
				}
			}
		});

		headPic_vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// dots and the pager pages match index for index, so the old page's dot is reset
				// and the new page's dot is focused.
				dots.get(olddotindex).setBackgroundResource(R.drawable.dot_store_nomal);
				dots.get(position).setBackgroundResource(R.drawable.dot_store_focus);
				olddotindex = position;
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
	}
	private void showPhoto(int x){
		// Without store data (no answer yet, or a non-ok one) there are no photos to show.
		if(storeMsg==null)
			return;
		Intent intent = new Intent(context, ShowPhotoActivity.class);
		// The cast requires getStoreList to return an ArrayList; any other List type throws
		// ClassCastException here.
		intent.putStringArrayListExtra("urlsList", (ArrayList<String>) storeMsg.getStoreList());
		// x is 1-based while the viewer takes a 0-based index as a string, so showPhoto(3) sends
		// "2".
		intent.putExtra("index", ""+(x-1));
		context.startActivity(intent);
	}

	@Override
	protected void getData() {

	}
	
	/**
	 * 刷新页面数据
	 */
	private void refrushData(){
		if(dialog.isShowing())
			dialog.dismiss();
		if(storeMsg==null)
			return;
		// The title goes through Html.fromHtml, so markup in it is rendered rather than shown as
		// text.
		storetitl_tv.setText(Html.fromHtml(storeMsg.getTitle()));
		address_tv.setText(storeMsg.getAddress());
		tel_tv.setText(storeMsg.getTel());
		
		// Only the exact string "1" shows the link; INVISIBLE still reserves its space, unlike
		// GONE.
		if(storeMsg.getIsMore().equals("1")){//判断是否查看更多
			lookmore_layout.setVisibility(View.VISIBLE);
		}else{
			lookmore_layout.setVisibility(View.INVISIBLE);
		}
		
		List<String> list=storeMsg.getStoreList();
		getImageViewList(list);
		
		//获取详情图片
		List<String> rv_store_frature_list = storeMsg.getFeature_image();
		loadFeatureFromUrl(rv_store_frature_list);

		//获取会员头像列表
		BitmapUtils bitmap=new BitmapUtils(context);
		// Same ArrayList cast rule as in showPhoto, applied to the member avatar URLs.
		ArrayList<String> ss=(ArrayList<String>) storeMsg.getStoreMemberList();
		for (int i = 0; i < ss.size(); i++) {
			ImageView img=new ImageView(context);
			// Each avatar gets a new view sized for six per row, e.g. (1080-80)/6 = 166 pixels on
			// a 1080-pixel screen.
			setImageSize(img,STORE_USER_IMG_SIZE);
            bitmap.display(img, ss.get(i),new BitmapLoadCallBack<ImageView>(){

				@Override
				public void onLoadCompleted(ImageView view, String uri,
						Bitmap bitmap, BitmapDisplayConfig config,
						BitmapLoadFrom from) {
					// 不在店内时头像模糊显示
					if(!Constant.isStore){
						// When the user is not in the store, each loaded avatar is blurred with
						// radius 30 before display; otherwise the bitmap is shown as is.
						Bitmap blurbitmap = Constant.fastblur(context, bitmap, 30);
						view.setImageBitmap(blurbitmap);
					}else{
						view.setImageBitmap(bitmap);
					}
				}

				@Override
				public void onLoadFailed(ImageView view, String uri,
						Drawable drawable) {
					
				}
            });
			// Avatars are appended after any children the layout already holds.
			store_user_layout.addView(img);
		}
		
		
		
		Spanned headding = Html.fromHtml(storeMsg.getContent());
        // The content is parsed twice: the first pass turns escaped entities into literal tags,
        // and the second parses those tags. For example, "&lt;b&gt;Hi&lt;/b&gt;" becomes
        // "<b>Hi</b>", then "Hi". Because of toString(), only the plain text is kept.
        headding = Html.fromHtml(headding.toString());
        // The eight leading spaces act as a first-line indent for the description.
        about_tv.setText("        "+headding);
	}
	
	/**
	 * 刷新商家活动
	 */
	private void reFrushActiveData1() {
		// Leaves the activity block untouched when the list is empty.
		if (officeList.size() > 0) {
			activeLayout.setVisibility(View.VISIBLE);
			// A new adapter is built on each call, bound to the carousel and the current
			// officeList.
			PagerAdapter mAdapter = new SimpleCarouselAdapter(context, mCarouselView, officeList);
			mCarouselView.setAdapter(mAdapter);
		}

	}

	/**
	 * 加载数据（网络）
	 */
	private void loadDataFromUrl(){
		String url=Constant.HTTPURL+"Store/storeInfo";
		RequestParams params=new RequestParams();
		// The store id is fixed at "1"; member id and token come from Constant.user, which must be
		// set before this screen opens.
		params.addBodyParameter("storeId", "1");
		params.addBodyParameter("member_id", Constant.user.getId());
		params.addBodyParameter("token", Constant.user.getToken());
		// Shown before the send so the dialog covers the whole request; every later path dismisses
		// it.
		dialog.show();
		HttpUtils httpUtils=new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, url,params, new RequestCallBack<String>() {
			
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				dialog.dismiss();
				// Toast durations 1 and 0 are LENGTH_LONG and LENGTH_SHORT.
				Toast.makeText(getApplicationContext(), "网络获取失败", 1).show();

			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				Log.i("storeInfo", arg0.result);
				try {
					JSONObject object=new JSONObject(arg0.result);
					if("ok".equals(object.getString("status"))){
						storeMsg=BeansUtil.getStroeMsg(object.getString("data"));
					}else{
						Toast.makeText(getApplicationContext(), "请求数据出错", 0).show();
					}
					// Runs on both branches; after a non-ok status storeMsg keeps its previous
					// value (null on the first load), so refrushData only dismisses the dialog and
					// returns.
					refrushData();
				} catch (JSONException e) {
					e.printStackTrace();
					// refrushData is not reached on a parse error, so the dialog is dismissed
					// here.
					dialog.dismiss();
					Toast.makeText(getApplicationContext(), "数据处理失败", 0).show();
				}
			}
		});
	}
	
	/**
	 * 显示店铺特色图片
	 */
	private void loadFeatureFromUrl(List<String> rv_store_frature_list) {
		storeFeatureAdapter = new StoreFeatureAdapter(this, rv_store_frature_list);
		// A horizontal staggered grid with a span count of 1 gives a single row that scrolls
		// sideways.
		rv_store_frature.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL));
		rv_store_frature.setAdapter(storeFeatureAdapter);
	}

	/**
	 * 加载数据（网络）
	 */
	private void loadActiveFromUrl(){
		String url=Constant.HTTPURL+"Active/getOfficeActive";
		RequestParams params=new RequestParams();
		params.addBodyParameter("member_id", Constant.user.getId());
		params.addBodyParameter("token", Constant.user.getToken());
		HttpUtils httpUtils=new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, url,params, new RequestCallBack<String>() {
			
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				Toast.makeText(getApplicationContext(), "活动网络获取失败", 1).show();

			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				System.out.println("店铺活动输出的结果是："+arg0.result);
				try {
					JSONObject object=new JSONObject(arg0.result);
					// This endpoint signals success with "1", not the "ok" used by the store
					// request.
					if("1".equals(object.getString("status"))){
						JSONArray array=object.getJSONArray("data");
						officeList = new ArrayList<OfficeActive>();
						for (int i = 0; i < array.length(); i++) {
							String data=array.getString(i);
							officeList.add(BeansUtil.getOfficeActive(data));
						}
					}else{
						Toast.makeText(getApplicationContext(), "请求数据出错", 0).show();
					}
					// Runs on both branches, so with a non-"1" status the carousel is built from
					// whatever officeList already holds.
					reFrushActiveData1();
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(getApplicationContext(), "数据处理失败*", 0).show();
				}
			}
		});
	}
	
	
	/**
	 * 设置img尺寸
	 * @param img
	 * @param x 每行个数
	 */
	private void setImageSize(ImageView img,int x){
		DisplayMetrics dm=new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth=dm.widthPixels;
		ViewGroup.LayoutParams p;
		switch(x){
		case 6:
			// Side length is (screenWidth-80)/x with integer division; with x=4 on a 1080-pixel
			// screen each image is 250 by 250, and the 4-pixel side padding spaces the avatars
			// apart.
			p=new RelativeLayout.LayoutParams((screenWidth-80)/x, (screenWidth-80)/x);
			img.setPadding(4, 0, 4, 0);
			break;
		default:
			// This branch needs params to already exist, since a view created in code has none;
			// only views found in the inflated layout should use it.
			p=img.getLayoutParams();
			p.height=(screenWidth-80)/x;
			p.width=(screenWidth-80)/x;
		}
		// FIT_XY stretches each bitmap to fill the square, ignoring its aspect ratio.
		img.setScaleType(ImageView.ScaleType.FIT_XY);//设置拉伸类型
		img.setLayoutParams(p);
	}
	private LinearLayout dotcontaint;
	private ArrayList<View> dots;
	private ArrayList<View> imgs;
	private CustomViewPager headPic_vp;//添加viewpager视图
	
	/**
	 * Zero-based index of the gallery page currently shown; only the page listener updates it.
	 */
	int olddotindex = 0;
	
	private void getDotList(List<String> list) {
		dots = new ArrayList<View>();
		for (int i = 0; i < list.size(); i++) {
			// One indicator is inflated per image URL and added to dotcontaint in order.
			View view = LayoutInflater.from(this).inflate(R.layout.dot_store_layout, null);
			View dot = view.findViewById(R.id.dotView);
			// Only the inner dotView is kept, because that is the view whose background is swapped
			// between normal and focus.
			dots.add(dot);
			dotcontaint.addView(view);
		}
	}
	
	private void getImageViewList(List<String> list) {
		imgs = new ArrayList<View>();
		BitmapUtils btUtil = new BitmapUtils(this);
		for (int i = 0; i < list.size(); i++) {
			View view = getLayoutInflater().inflate(R.layout.img_item,null);
			ImageView img = (ImageView) view.findViewById(R.id.img_item_img);
			
			// Each gallery image is made square, with its side equal to the width
			// WindowSize.getWidth returns.
			int width = WindowSize.getWidth(context);
			ViewGroup.LayoutParams para = img.getLayoutParams();
			para.width = width;
			para.height = width;
			img.setLayoutParams(para);
			img.setScaleType(ImageView.ScaleType.FIT_XY);
			
			btUtil.display(img, list.get(i));
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Every page opens the viewer at the current page: olddotindex 1 gives
					// showPhoto(2), which sends index "1".
					showPhoto(olddotindex+1);
				}
			});
			imgs.add(view);
		}
		
		// Dots are created only for two or more images; with one image or none, no indicator is
		// shown.
		if(list.size()>1){
			getDotList(list);
			// The first dot starts focused, matching olddotindex's initial value of 0.
			dots.get(0).setBackgroundResource(R.drawable.dot_store_focus);
		}
		headPic_vp.setAdapter(new MyVpAdapgerThree(context, imgs));
	}

}
