/*
 * A RecyclerView adapter that shows each MenuTypeBean in the list as a square image tile with its
 * name, using the rv_image layout. Each bind sizes the tile from the screen width, so that five
 * tiles and six gaps of CUNT_W dp fill one row. It then loads the bean's image string through
 * BitmapHelper. A row with an empty image string is blanked instead. setPosition stores an
 * OnClickCallBack in the adapter.
 */
package com.pelvibex.ukongm.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvibex.ukongm.R;
import com.pelvibex.ukongm.bean.MenuTypeBean;
import com.pelvibex.ukongm.utils.BitmapHelper;
import com.pelvibex.ukongm.utils.DisplayUtil;
import com.pelvibex.ukongm.utils.ScreenUtils;
import com.pelvibex.ukongm.utils.StrUtil;

import java.util.List;

public class FoodRVAdapter extends RecyclerView.Adapter<FoodRVAdapter.RVViewHolder> {

    /**
     * Gap width in dp in the tile-size formula: five tiles leave room for six gaps across the
     * screen.
     */
    private int CUNT_W = 20;
    private int[] imgId = new int[]{ R.drawable.food_jc,R.drawable.food_cf,R.drawable.food_gz,R.drawable.food_c,R.drawable.food_xc,R.drawable.food_yj,R.drawable.food_pj,R.drawable.food_jwj,R.drawable.food_sy,
            R.drawable.food_bg};
    private Context context;
    private final LayoutInflater mInflater;
    private List<MenuTypeBean> menuTypes;

    private OnClickCallBack callBack;

    public FoodRVAdapter(Context context, List<MenuTypeBean> menuTypes) {
        this.context = context;
        this.menuTypes = menuTypes;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Stores the callback, replacing any earlier one.
     */
    public void setPosition(OnClickCallBack callBack){
        this.callBack = callBack;
    }

    @Override
    public FoodRVAdapter.RVViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With no parent passed, the root's layout_* attributes from the XML are not applied; the
        // image view's size is set explicitly on each bind instead.
        View convertView = mInflater.inflate(R.layout.rv_image, null);
        FoodRVAdapter.RVViewHolder holder = new FoodRVAdapter.RVViewHolder(convertView);
        return holder;
    }

    @Override
    public void onBindViewHolder(final FoodRVAdapter.RVViewHolder holder, final int position) {
        // Width and height are the same, so the tile is square. For example, on a 1080 px screen
        // where dip2px returns 60 for 20 dp, the side is (1080 − 60×6)/5 = 144 px.
        holder.imageView.setLayoutParams(new LinearLayout.LayoutParams(
                (ScreenUtils.getScreenWidth(context)- DisplayUtil.dip2px(context,CUNT_W)*6)/5,
                (ScreenUtils.getScreenWidth(context)- DisplayUtil.dip2px(context,CUNT_W)*6)/5
        ));
        // Rows whose image string is empty get no image or name here.
        if (!StrUtil.isEmpty(menuTypes.get(position).getImage())){
            BitmapHelper.display(context,holder.imageView,menuTypes.get(position).getImage());
            holder.tv.setText(menuTypes.get(position).getName());
        } else {
            // Holders are recycled, so without clearing, a reused holder would still show the
            // image and name of the row it last held.
            holder.imageView.setImageDrawable(null);
            holder.tv.setText("");
        }
    }

    @Override
    public int getItemCount() {
        // Counts the same list object given to the constructor, so changes the caller makes to it
        // show up after the adapter is notified.
        return menuTypes.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the default type, so every row shares one view type and one layout.
        return super.getItemViewType(position);
    }

    /**
     * Caches the image and name views so each bind skips the findViewById lookups.
     */
    public class RVViewHolder extends RecyclerView.ViewHolder {
        private final ImageView imageView;
        private TextView tv;

        public RVViewHolder(View convertView) {
            super(convertView);
            imageView = (ImageView) convertView.findViewById(R.id.rv_img);
            tv = (TextView)convertView.findViewById(R.id.tv);
        }
    }

    /**
     * Callback type accepted by setPosition, taking a position.
     */
    public interface OnClickCallBack {
        // 声明方法
        void getPosition(int positon);
    }
}
