/*
 * Shows three full-screen guide images in a ViewPager, building each page from the same item
 * layout during onCreate. Only the third image reacts to a tap: it opens NewLoginActivity and
 * finishes the guide, so back does not return to it.
 */
package com.pelvibex.ukongm.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.pelvibex.ukongm.R;
import com.pelvibex.ukongm.adapter.MyVpAdapgerThree;
import com.pelvibex.ukongm.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseActivity {
	private ViewPager vp;
	private List<View> viewlist;
	private MyVpAdapgerThree adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addViews();
	}

	private void addViews() {
		viewlist=new ArrayList<View>();
		// Index 0 and index 1 get the first two drawables, and every later index gets the third
		// drawable plus the click handler.
		for (int i = 0; i < 3; i++) {
			View view=getLayoutInflater().inflate(R.layout.img_item2, null);
			ImageView img=(ImageView) view.findViewById(R.id.img_item2_img);
			
			//设置引导图片，最后一张点击进入登录
			if(i==0){
				img.setImageResource(R.drawable.loading_01);
			}else if(i==1){
				img.setImageResource(R.drawable.loading_02);
			}else{
				img.setImageResource(R.drawable.loading_03);
				img.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						startActivity(new Intent(GuideActivity.this,NewLoginActivity.class));
						finish();
					}
				});
			}
			viewlist.add(view);
		}
		
		// vp must already be found by findByid when addViews runs, or setAdapter throws.
		adapter=new MyVpAdapgerThree(GuideActivity.this, viewlist);
		vp.setAdapter(adapter);
				
	}

	@Override
	protected int getLayout() {
		return R.layout.activity_guide;
	}

	@Override
	protected void findByid() {
		vp=(ViewPager) findViewById(R.id.guide_vp);
	}

	@Override
	protected void setListener() {
		
	}

	@Override
	protected void getData() {
		
	}

	
}
