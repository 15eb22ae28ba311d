/*
 * Feeds a CarouselViewPager with one banner page per OfficeActive entry. getRealDataCount reports
 * how many real entries exist. instantiateRealItem builds the page for one real index, loading the
 * banner with BitmapUtils and opening SingnActivity on tap with that entry as the "officeactive"
 * extra. CarouselPagerAdapter maps pager positions to real indexes.
 */
package com.pelvibex.ukongm.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lidroid.xutils.BitmapUtils;
import com.pelvibex.ukongm.R;
import com.pelvibex.ukongm.bean.OfficeActive;
import com.pelvibex.ukongm.ui.SingnActivity;
import com.pelvibex.ukongm.view.CarouselViewPager;

import java.util.List;

public class SimpleCarouselAdapter extends CarouselPagerAdapter<CarouselViewPager> {

	private List<OfficeActive> lists;
	private Context context;
	
	public SimpleCarouselAdapter(Context context, CarouselViewPager viewPager, List<OfficeActive> lists) {
		super(viewPager);
		this.lists = lists;
		this.context = context;
	}

	@Override
	public int getRealDataCount() {
		// A null list counts as zero pages instead of throwing.
		return lists != null ? lists.size() : 0;
	}

	@Override
	public Object instantiateRealItem(ViewGroup container, int position) {
		// position is a real data index, from 0 to getRealDataCount() minus 1.
		final OfficeActive active = lists.get(position);
		View bannerView = LayoutInflater.from(container.getContext())
				.inflate(R.layout.img_item3,null);
		ImageView img = (ImageView) bannerView.findViewById(R.id.img_item3_img);
		// The image is loaded through the container's context, while the click uses the context
		// given to the constructor.
		BitmapUtils bitmapUtils = new BitmapUtils(container.getContext());
		bitmapUtils.display(img, active.getAc_banner());
		img.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent in = new Intent(context, SingnActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("officeactive", active);
				in.putExtras(bundle);
				context.startActivity(in);
			}
		});
		// The page is added to the container here and also returned, so it serves as the page's
		// key.
		container.addView(bannerView,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
		return bannerView;
	}

}
