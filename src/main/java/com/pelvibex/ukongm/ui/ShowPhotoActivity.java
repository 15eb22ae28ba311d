/*
 * Reads the url list and start position in getData, clamps the position into the list, then gives
 * the pager an adapter that builds one ImageView per url and sets the counter. After that, the
 * page listener updates the counter on each swipe. findByid has to run before setListener and
 * getData, because both use viewPager. The adapter and showIndex both read the shared urls list.
 */
package com.pelvibex.ukongm.ui;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvibex.ukongm.R;
import com.pelvibex.ukongm.base.BaseActivity;
import com.pelvibex.ukongm.utils.BitmapHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen photo pager: the pictures of extra "urlsList", opened at extra "index" (a 0-based
 * position sent as a string), with "n/total" shown. Tapping a picture closes it.
 */
public class ShowPhotoActivity extends BaseActivity {
    private ViewPager viewPager;
    private TextView index_tv;
    private List<String> urls;

    @Override
    protected int getLayout() {
        return R.layout.activity_show_photo;
    }

    @Override
    protected void findByid() {
        viewPager = (ViewPager) findViewById(R.id.show_photo_vp);
        index_tv = (TextView) findViewById(R.id.show_photo_index);
    }

    @Override
    protected void setListener() {
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
    }

    @Override
    protected void getData() {
        // A missing extra becomes an empty list, so getCount, showIndex and the clamp below never
        // see null.
        urls = getIntent().getStringArrayListExtra("urlsList");
        if (urls == null) {
            urls = new ArrayList<>();
        }
        int index = 0;
        try {
            // A missing extra passes null to parseInt, which throws NumberFormatException just as
            // non-numeric text does, so both cases leave index at 0.
            index = Integer.parseInt(getIntent().getStringExtra("index"));
        } catch (NumberFormatException e) {
            // no index given: start at the first picture
        }
        // Clamps index to 0..size-1: "7" with 3 urls gives min(7, 2) = 2, and "-3" gives 0. An
        // empty list gives min(index, -1) = -1, which max turns into 0.
        index = Math.max(0, Math.min(index, urls.size() - 1));
        viewPager.setAdapter(new PhotoAdapter());
        viewPager.setCurrentItem(index);
        // Sets the counter directly, because setCurrentItem does not fire onPageSelected when the
        // item stays the same, as for index 0.
        showIndex(index);
    }

    private void showIndex(int position) {
        // Turns the 0-based position into 1-based text, so position 2 of 5 shows "3/5". An empty
        // list shows blank text.
        index_tv.setText(urls.isEmpty() ? "" : (position + 1) + "/" + urls.size());
    }

    private class PhotoAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return urls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is the ImageView itself, as instantiateItem returns it, so
            // identity is the test.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(ShowPhotoActivity.this);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            BitmapHelper.display(ShowPhotoActivity.this, imageView, urls.get(position));
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the same ImageView that instantiateItem added, since that view is the page's
            // object.
            container.removeView((View) object);
        }
    }
}
