/*
 * Hosts a five-tab bar of activity categories that swaps child ActiveItemFragment instances inside
 * R.id.invite_content, plus an add button, an avatar and a carousel loader. onCreateView wires the
 * tab views and then asks the child fragment manager for each tab by its "active_" tag, creating
 * any tab that is not found. initContent then picks the visible tab as mContent. A tab click goes
 * through onClick, which resets the icons, highlights one, and calls switchContent to hide the
 * current tab and show or add the target. loadActiveFromUrl fills officeList from the server, and
 * reFrushActiveData1 binds it to the carousel; both the requests and the header picture read the
 * shared Constant.user.
 */
package com.pelvibex.ukongm.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.pelvibex.ukongm.R;
import com.pelvibex.ukongm.adapter.SimpleCarouselAdapter;
import com.pelvibex.ukongm.bean.OfficeActive;
import com.pelvibex.ukongm.global.Constant;
import com.pelvibex.ukongm.ui.InviteAddActivity;
import com.pelvibex.ukongm.ui.MainActivity;
import com.pelvibex.ukongm.utils.BeansUtil;
import com.pelvibex.ukongm.utils.StrUtil;
import com.pelvibex.ukongm.view.CarouselViewPager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class ActiveFragment extends Fragment implements View.OnClickListener {
	// 各活动类型对应的参数
	public static String ALLITEM = "";
	/**
	 * Type codes passed to ActiveItemFragment.newInstance and appended to "active_" to build
	 * fragment tags; for example, the coffee tab's tag is "active_4".
	 */
	public static String COFFIC = "4";
	public static String WINE = "1";
	public static String PARTY = "2";
	public static String GAME = "3";
	/**
	 * The tab fragment currently on screen; switchContent compares against it to skip reselection
	 * and hides it when moving to another tab.
	 */
	private ActiveItemFragment mContent;
	// 用于展示资讯的Fragment
	private ActiveItemFragment inviteallFragment;// 最新动态的fragment
	private ActiveItemFragment coffeeFragment;// 咖啡的fragment
	private ActiveItemFragment wineFragment;// 酒吧的fragment
	private ActiveItemFragment partyFragment;// 派对的fragment
	private ActiveItemFragment gameFragment;// 桌游的fragment
	// 各类型的切换布局
	private View inviteallLayout;// 最新动态的布局
	private View coffeeLayout;// 切换到咖啡的布局
	private View wineLayout;// 切换到酒吧的布局
	private View partyLayout;// 切换到派对的布局
	private View gameLayout;// 切换到桌游的布局
	private CarouselViewPager mCarouselView;// 轮播图ViewPager
	private List<OfficeActive> officeList;// 轮播图数据集合
	private ImageView allImage;// 最新动态按钮
	private ImageView coffeeImage;// 咖啡按钮
	private ImageView wineImage;// 酒吧按钮
	private ImageView partyImage;// 派对按钮
	private ImageView gameImage;// 桌游按钮
	private TranslateAnimation mHiddenAction;// 隐藏动画
	private TranslateAnimation mShowAction;// 显示动画
	private LinearLayout activefragmentLayout;// 轮播图图片的容器
	private FragmentManager fragmentManager;
	private ImageView invite_person_icon;
	private ImageView imageView;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View activeLayout = inflater.inflate(R.layout.active_layout, container,
				false);
		// Slides the view from its own position up by its full height (Y goes from 0 to -1.0 of
		// its own size) over 500 ms.
		mHiddenAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				-1.0f);
		mHiddenAction.setDuration(500);
		// The reverse of the hidden animation: it starts one full height above and slides down
		// into place over 500 ms.
		mShowAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				-1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		mShowAction.setDuration(500);
		initgetViews(activeLayout);
		// The child manager must be set before findOrCreate, which queries it; the tab fragments
		// live nested inside this fragment.
		fragmentManager=getChildFragmentManager();
		// Restored tab fragments are reused; the rest are created up front, and only inviteall is
		// added now if none is shown. The others are added on their first selection.
		inviteallFragment=findOrCreate(ALLITEM);
		coffeeFragment=findOrCreate(COFFIC);
		wineFragment=findOrCreate(WINE);
		partyFragment=findOrCreate(PARTY);
		gameFragment=findOrCreate(GAME);
		// Runs only after all five fields are assigned, because initContent iterates them and
		// tagOf matches them by identity.
		initContent();
		// The highlight follows mContent rather than defaulting, so after a restore with, say, the
		// wine tab visible, the wine icon is the one selected; the else branch covers inviteall.
		clearSelection();
		if (mContent == coffeeFragment) coffeeImage.setImageResource(R.drawable.invite_coffee_selected);
		else if (mContent == wineFragment) wineImage.setImageResource(R.drawable.invite_wine_selected);
		else if (mContent == partyFragment) partyImage.setImageResource(R.drawable.invite_party_selected);
		else if (mContent == gameFragment) gameImage.setImageResource(R.drawable.invite_game_selected);
		else allImage.setImageResource(R.drawable.invite_all_selected);
	// The add button opens InviteAddActivity, passing Constant.user as the serializable "user"
	// extra.
	imageView = (ImageView) activeLayout.findViewById(R.id.invite_add_imageView);
	imageView.setOnClickListener(new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(getActivity(),InviteAddActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("user", Constant.user);
			intent.putExtras(bundle); 
			startActivity(intent);
		}
	});
	
	invite_person_icon = (ImageView) activeLayout.findViewById(R.id.invite_person_icon);
	// The avatar is loaded through BitmapUtils only when the header picture string is non-empty;
	// otherwise the layout's own image stays.
	if(!StrUtil.isEmpty(Constant.user.getHeaderpic())){
	BitmapUtils bitmapUtils = new BitmapUtils(activeLayout.getContext());
	bitmapUtils.display(invite_person_icon, Constant.user.getHeaderpic());
	}
	invite_person_icon.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The cast requires the host to be MainActivity; tapping the avatar opens that
			// activity's mMenu.
			MainActivity mainActivity = (MainActivity) ActiveFragment.this.getActivity();
			mainActivity.mMenu.showMenu();
		}
	});
		return activeLayout;
	}

	/*************************** fragment生命周期 ****************************************/
	@Override
	public void onResume() {
		// These lifecycle overrides only delegate to the superclass.
		super.onResume();
	}
	@Override
	public void onPause() {
		super.onPause();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	}
	

//初始化显示的Fragment
	private void initContent(){
		// Tabs are checked in a fixed order, and the first one that is added and not hidden
		// becomes mContent with no transaction; if none qualifies, inviteall is added under its
		// tag and made current.
		ActiveItemFragment[] tabs = {inviteallFragment, coffeeFragment, wineFragment, partyFragment, gameFragment};
		for (ActiveItemFragment tab : tabs) {
			if (tab.isAdded() && !tab.isHidden()) {
				mContent = tab;
				return;
			}
		}
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		fragmentTransaction.add(R.id.invite_content, inviteallFragment, tagOf(inviteallFragment));
		mContent = inviteallFragment;
		fragmentTransaction.commit();
	}

	private ActiveItemFragment findOrCreate(String type) {
		// The instanceof test also covers a null lookup, so a missing or foreign fragment leads to
		// a fresh instance of the given type.
		Fragment restored = fragmentManager.findFragmentByTag("active_" + type);
		return restored instanceof ActiveItemFragment ? (ActiveItemFragment) restored
				: ActiveItemFragment.newInstance(type);
	}

	private String tagOf(ActiveItemFragment f) {
		// Matches by reference against the tab fields, and anything unmatched gets the ALLITEM
		// tag; for example, coffeeFragment yields "active_4", the same tag findOrCreate searches
		// for.
		String type = f == coffeeFragment ? COFFIC : f == wineFragment ? WINE
				: f == partyFragment ? PARTY : f == gameFragment ? GAME : ALLITEM;
		return "active_" + type;
	}
	
	//开始切换Fragment
	public void switchContent(Fragment from, ActiveItemFragment to) {  
	    // Selecting the tab that is already current does nothing, so no empty transaction is
	    // committed.
	    if (mContent != to) {  
	        mContent = to;  
	        FragmentTransaction transaction = fragmentManager.beginTransaction();  
	        // On first selection the tab is added with its tag so a later restore can find it;
	        // afterwards only hide and show are used, which keeps the tab's existing view and
	        // state.
	        if (!to.isAdded()) { // 先判断是否被add过  
	            transaction.hide(from).add(R.id.invite_content, to, tagOf(to)).commit(); // 隐藏当前的fragment，add下一个到Activity中  
	        } else {  
	            transaction.hide(from).show(to).commit(); // 隐藏当前的fragment，显示下一个  
	        }  
	    }  
	}  
      /**
       * 根据传入的index参数来设置选中的tab页。
       * 
       * @param index
       *            每个tab页对应的下标。0表示最新动态，1表示咖啡，2表示酒吧，3表示派对，其他表示桌游。
       */
    private void setTabSelection(int index) {
	// 每次选中之前先清楚掉上次的选中状态
	clearSelection();
	// Every hide and the single show or add are applied together by the one commit at the end.
	FragmentTransaction transaction = fragmentManager.beginTransaction();
	// 先隐藏掉所有的Fragment，以防止有多个Fragment显示在界面上的情况
	hideFragments(transaction);
	switch (index) {
	case 0:
		allImage.setImageResource(R.drawable.invite_all_selected);
		if (inviteallFragment == null) {
			// 如果Fragment为空，则创建一个并添加到界面上
			inviteallFragment = ActiveItemFragment.newInstance(ALLITEM);
			transaction.add(R.id.invite_content, inviteallFragment);
		} else {
			// 如果Fragment不为空，则直接将它显示出来
			transaction.show(inviteallFragment);
		}
		break;
	case 1:
		coffeeImage.setImageResource(R.drawable.invite_coffee_selected);
		if (coffeeFragment == null) {
			// 如果Fragment为空，则创建一个并添加到界面上
			coffeeFragment = ActiveItemFragment.newInstance(COFFIC);
			transaction.add(R.id.invite_content, coffeeFragment);
		} else {
			// 如果Fragment不为空，则直接将它显示出来
			transaction.show(coffeeFragment);
		}

		break;
	case 2:
		wineImage.setImageResource(R.drawable.invite_wine_selected);
		if (wineFragment == null) {
			// 如果Fragment为空，则创建一个并添加到界面上
			wineFragment = ActiveItemFragment.newInstance(WINE);
			transaction.add(R.id.invite_content, wineFragment);
		} else {
			// 如果Fragment不为空，则直接将它显示出来
			transaction.show(wineFragment);
		}
		break;
	case 3:
		partyImage.setImageResource(R.drawable.invite_party_selected);
		if (partyFragment == null) {
			// 如果Fragment为空，则创建一个并添加到界面上
			partyFragment = ActiveItemFragment.newInstance(PARTY);
			transaction.add(R.id.invite_content, partyFragment);
		} else {
			// 如果Fragment不为空，则直接将它显示出来
			transaction.show(partyFragment);
		}
		break;
	default:
		gameImage.setImageResource(R.drawable.invite_game_selected);
		if (gameFragment == null) {
			// 如果Fragment为空，则创建一个并添加到界面上
			gameFragment = ActiveItemFragment.newInstance(GAME);
			transaction.add(R.id.invite_content, gameFragment);
		} else {
			// 如果Fragment不为空，则直接将它显示出来
			transaction.show(gameFragment);
		}
		break;
	}
	// Commits the hides and the chosen show or add as one transaction.
	transaction.commit();
}

/**
	 * 将所有的Fragment都置为隐藏状态。
	 * 
	 * @param transaction
	 *            用于对Fragment执行操作的事务
	 */
	private void hideFragments(FragmentTransaction transaction) {
		// The null checks let this run before some tabs exist; each tab that does exist is hidden.
		if (inviteallFragment != null) {
			transaction.hide(inviteallFragment);
		}
		if (coffeeFragment != null) {
			transaction.hide(coffeeFragment);
		}
		if (wineFragment != null) {
			transaction.hide(wineFragment);
		}
		if (partyFragment != null) {
			transaction.hide(partyFragment);
		}
		if (gameFragment != null) {
			transaction.hide(gameFragment);
		}
	}

	/**
	 * 清除掉所有的选中状态。
	 */
	private void clearSelection() {
		// Puts all five icons back to their unselected drawables; callers then set exactly one
		// selected image.
		allImage.setImageResource(R.drawable.invite_all);
		coffeeImage.setImageResource(R.drawable.invite_coffee);
		wineImage.setImageResource(R.drawable.invite_wine);
		partyImage.setImageResource(R.drawable.invite_party);
		gameImage.setImageResource(R.drawable.invite_game);
	}

	
	/**
	 * 加载初始化所需要的控件
	 */
	private void initgetViews(View activeLayout) {
		// These tab containers, not the icons, receive the clicks, with this fragment as the
		// listener dispatching by view id in onClick.
		inviteallLayout = activeLayout
				.findViewById(R.id.invite_all);
		coffeeLayout = activeLayout
				.findViewById(R.id.invite_coffee);
		wineLayout = activeLayout
				.findViewById(R.id.invite_wine);
		partyLayout = activeLayout
				.findViewById(R.id.invite_party);
		gameLayout = activeLayout
				.findViewById(R.id.invite_game);
		allImage = (ImageView) activeLayout.findViewById(R.id.all_image);
		coffeeImage = (ImageView) activeLayout
				.findViewById(R.id.coffee_image);
		wineImage = (ImageView) activeLayout.findViewById(R.id.wine_image);
		partyImage = (ImageView) activeLayout
				.findViewById(R.id.party_image);
		gameImage = (ImageView) activeLayout.findViewById(R.id.game_image);
		// Registers this fragment as the click listener for all five tab containers.
		inviteallLayout.setOnClickListener(this);
		coffeeLayout.setOnClickListener(this);
		wineLayout.setOnClickListener(this);
		partyLayout.setOnClickListener(this);
		gameLayout.setOnClickListener(this);
	}

	
	
@Override
public void onClick(View v) {
	// Each case resets the icons, highlights the clicked tab and switches content; clicks from any
	// other view id are ignored.
	switch(v.getId()){
	case R.id.invite_all:
		clearSelection();
		allImage.setImageResource(R.drawable.invite_all_selected);
		switchContent(mContent, inviteallFragment);
		break;
	case R.id.invite_coffee:
		clearSelection();
		coffeeImage.setImageResource(R.drawable.invite_coffee_selected);
		switchContent(mContent, coffeeFragment);

		break;
	case R.id.invite_wine:
		clearSelection();
		wineImage.setImageResource(R.drawable.invite_wine_selected);
		switchContent(mContent, wineFragment);

		break;
	case R.id.invite_party:
		clearSelection();
		partyImage.setImageResource(R.drawable.invite_party_selected);
		switchContent(mContent, partyFragment);
		
		break;
	case R.id.invite_game:
		clearSelection();
		gameImage.setImageResource(R.drawable.invite_game_selected);
		switchContent(mContent, gameFragment);
		break;
	default:
		break;
	}
}


	/**
	 * 功能：填充数据 轮播图界数据加载
	 */
	private void reFrushActiveData1() {
		// The carousel container is shown and given a new adapter only when the list has entries;
		// an empty list leaves the container as it was.
		if (officeList.size() > 0) {
			activefragmentLayout.setVisibility(View.VISIBLE);
			SimpleCarouselAdapter mCarouselAdapter = new SimpleCarouselAdapter(
					getActivity(), mCarouselView, officeList);
			mCarouselView.setAdapter(mCarouselAdapter);
		}
	}


	/**
	 * 功能：轮播图网络数据联动
	 */
	private void loadActiveFromUrl() {
		// POSTs to Constant.HTTPURL plus the endpoint path, sending member_id and token from
		// Constant.user.
		String url = Constant.HTTPURL + "Active/getOfficeActive";
		RequestParams params = new RequestParams();
		params.addBodyParameter("member_id", Constant.user.getId());
		params.addBodyParameter("token", Constant.user.getToken());
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException exception, String error) {
						// A transport failure only shows a long toast and leaves officeList and
						// the carousel untouched.
						Toast.makeText(
								getActivity().getApplicationContext(),
								"网络获取失败",
								Toast.LENGTH_LONG).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> result) {
						try {
							// A status of "1" marks success; each element of the "data" array is
							// read as a string and converted by BeansUtil.getOfficeActive into a
							// freshly built list that replaces the previous one.
							JSONObject obj = new JSONObject(result.result);
							String status = obj.getString("status");
							if ("1".equals(status)) {
								JSONArray json = obj.getJSONArray("data");
								String s = "";
								officeList = new ArrayList<OfficeActive>();
								for (int i = 0; i < json.length(); i++) {
									s = json.getString(i);
									officeList.add(BeansUtil.getOfficeActive(s));
								}
							} else {
								Toast.makeText(
										getActivity().getApplicationContext(),
										"请求数据出错", Toast.LENGTH_SHORT).show();
							}
							// Runs after both the success and non-success status branches.
							reFrushActiveData1();//重新刷新轮播图数据
						} catch (JSONException e) {
							// Malformed JSON or a missing "status" or "data" key lands here,
							// printing the stack trace and showing a short toast.
							e.printStackTrace();
							Toast.makeText(getActivity()
									.getApplicationContext(), "数据处理失败",
									Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

}
