/*
 * Shows a screen with two tabs whose shared content area holds a child SquareItemFragment, built
 * for either the INSTORE ("0") or OUTSTORE ("1") mode. onCreateView inflates the layout, wires the
 * title, avatar, sign image and tabs to their actions, then fills the content area with the
 * in-store child. Tab clicks and becoming visible again both rebuild the child through
 * initContent. The isleft flag carries the last chosen tab from onClick to onHiddenChanged.
 * onResume loads the user's head picture whenever Constant.user is set.
 */
package com.pelvibex.ukongm.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.pelvibex.ukongm.R;
import com.pelvibex.ukongm.global.Constant;
import com.pelvibex.ukongm.pay.PayActivity;
import com.pelvibex.ukongm.ui.MainActivity;

@SuppressLint("NewApi")
public class SquareFragment extends Fragment implements OnClickListener   {

	public  ImageView square_inshop_image,square_all_image;
	public View square_tab_left,square_tab_right;
	private SquareItemFragment squareLeftFragement,squareRightFragment;
	public final static String INSTORE = "0";   //在店
	public final static String OUTSTORE = "1";  //外卖
	private FragmentManager fragmentManager ;	
	private  SquareItemFragment mContent;
	private ImageView sign_img ;//签到图片
	/**
	 * True while the in-store tab is chosen; onClick sets it and onHiddenChanged reads it to
	 * rebuild the matching child.
	 */
	private boolean isleft = true;
	private TextView title_tv;
	private ImageView personal_head_icon;
	private MainActivity parentActivity;

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
			       
		View squareLayout  = inflater.inflate(R.layout.square_layout,container,false);
		System.out.println("父Fragment调用onCreateView");
		personal_head_icon = (ImageView) squareLayout.findViewById(R.id.personal_head_icon);
		title_tv = (TextView) squareLayout.findViewById(R.id.squreView);
		// The host must be a MainActivity, or this cast throws ClassCastException.
		parentActivity = (MainActivity) getActivity();
		
		title_tv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//进入商铺中
				Intent in = new Intent(getActivity(), com.pelvibex.ukongm.StroeActivity.class);
				startActivity(in);
			}
		});
		
		personal_head_icon.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MainActivity activity = (MainActivity) getActivity();
				// The avatar opens the host activity's mMenu rather than starting a new screen.
				activity.mMenu.showMenu();
			}
		});
		
		initview(squareLayout);

		fragmentManager = getChildFragmentManager();
		squareLeftFragement = SquareItemFragment.newInstance(INSTORE);
		squareRightFragment = SquareItemFragment.newInstance(OUTSTORE);
		// Opens on the in-store tab, and the image pair is set to its selected look so it matches
		// the initial isleft value of true.
		initContent(squareLeftFragement);
		square_all_image.setImageResource(R.drawable.btn_all_selected);
		square_inshop_image.setImageResource(R.drawable.inshop_unselected);
		return squareLayout;
		
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		// With no user set, the avatar keeps whatever image the layout gives it.
		if (Constant.user!=null) {
			BitmapUtils bitmapUtils = new BitmapUtils(getActivity());
			bitmapUtils.display(personal_head_icon, Constant.user.getHeaderpic());
		}
		System.out.println("父SquareFragment调用onResume");
	}
	
	@Override
	public void onPause() {
		super.onPause();
		System.out.println("父Fragment调用onPause");
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Acts only when the fragment becomes visible. A new child instance is created each time,
		// so the list is rebuilt rather than restored.
		if (!hidden) {
			if (isleft) {
				initContent(SquareItemFragment.newInstance(INSTORE));
				square_all_image.setImageResource(R.drawable.btn_all_selected);
				square_inshop_image.setImageResource(R.drawable.inshop_unselected);
			}
			else{
				initContent(SquareItemFragment.newInstance(OUTSTORE));
				square_all_image.setImageResource(R.drawable.btn_all_unselected);
				square_inshop_image.setImageResource(R.drawable.inshop_selected);
			}
		}
		System.out.println("SquareFragment是否被隐藏"+hidden);
	}
	
	public void switchContent(SquareItemFragment from,SquareItemFragment to){
    	
    	// Does nothing when the target is already current. Otherwise it adds the target on first
    	// use and later only shows it. The old child is hidden rather than removed, so it keeps
    	// its state.
    	if (mContent != to) {  
	    	
            mContent = to;  
	        FragmentTransaction transaction = fragmentManager.beginTransaction(); 
	        if (!to.isAdded()) {
	            transaction.hide(from).add(R.id.square_tab_content, to).commit(); 
	        } else {
	            transaction.hide(from).show(to).commit(); 
	        }
    	}
    	
    }
	
    public void initContent(Fragment fragement){
    	FragmentManager manager = getChildFragmentManager();
    	FragmentTransaction transaction = manager.beginTransaction();
    	// replace removes whatever child is in the container, so the previous SquareItemFragment
    	// is dropped. The container's content is driven only by the latest call.
    	transaction.replace(R.id.square_tab_content, fragement);
    	transaction.commit();
    }
	
	private void initview(View squareLayout){
		square_tab_left = squareLayout.findViewById(R.id.square_tab_left);
		square_tab_right = squareLayout.findViewById(R.id.square_tab_right);
		square_inshop_image = (ImageView) squareLayout.findViewById(R.id.square_inshop_image);
		square_all_image = (ImageView) squareLayout.findViewById(R.id.square_all_image);
		sign_img = (ImageView) squareLayout.findViewById(R.id.textView2);
		square_tab_left.setOnClickListener(this);
		square_tab_right.setOnClickListener(this);
		
		sign_img.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 进入支付
				Intent in = new Intent(getActivity(),PayActivity.class);
				startActivity(in);
			}
		});
		
	}

	
	@Override
	public void onClick( View v) {
		
		switch (v.getId()) {
		case R.id.square_tab_left:
			isleft = true;
			initContent(SquareItemFragment.newInstance(INSTORE));
			square_all_image.setImageResource(R.drawable.btn_all_selected);
			square_inshop_image.setImageResource(R.drawable.inshop_unselected);
			// Making the chosen tab unclickable stops repeat taps from rebuilding the same list.
			// The other tab is re-enabled so the user can switch back.
			square_tab_left.setClickable(false);
			square_tab_right.setClickable(true);
			break;
			
		case R.id.square_tab_right:
			Log.i("TAG", "Constant.isStore  "+Constant.isStore);
			// The out-store tab switches only when Constant.isStore is true. Otherwise the click
			// is ignored, and both isleft and the images stay as they were.
			if (Constant.isStore) {
				
				square_tab_left.setClickable(true);
				square_tab_right.setClickable(false);
				isleft = false;
				initContent(SquareItemFragment.newInstance(OUTSTORE));
				square_all_image.setImageResource(R.drawable.btn_all_unselected);
				square_inshop_image.setImageResource(R.drawable.inshop_selected);
			}
			break;

		default:
			break;
		}
	
	}
	
}
