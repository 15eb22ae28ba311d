/*
 * Shows a member's stores on a Baidu map, one marker each, with a popup for the store that has the
 * highest count. initView reads the member id, sets the title, requests the store list and
 * registers a marker click listener. Each store's position string is converted to map coordinates
 * and written back into the bean, which is then attached to its marker. showPopu parses that
 * position again, so a bean should pass through initOVerlayStore before its popup is shown. The
 * map view follows the activity's resume, pause and destroy calls.
 */
package com.pelvibex.ukongm.main;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.pelvibex.ukongm.BaseActivity;
import com.pelvibex.ukongm.R;
import com.pelvibex.ukongm.bean.MapStoreBean;
import com.pelvibex.ukongm.bean.Result;
import com.pelvibex.ukongm.utils.DataFactory;
import com.pelvibex.ukongm.utils.GlideApp;
import com.pelvibex.ukongm.utils.MyHttpUtils;
import com.pelvibex.ukongm.utils.MyStringCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class StoreMapActivity extends BaseActivity {

    @BindView(R.id.mTexturemap)
    TextureMapView mMapView;
    @BindView(R.id.tv_title)
    TextView tvTitle;

    private BaiduMap mBaiduMap;
    private String member_id;

    private boolean isFirstLoc = true;
    public LocationClient mLocationClient = null;

    private ArrayList<MapStoreBean> mapUserBeens;

    //对应图标
    BitmapDescriptor markerIcon = BitmapDescriptorFactory
            .fromResource(R.drawable.ic_marka);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_map);
    }

    @Override
    protected void initView() {
        mBaiduMap = mMapView.getMap();
        // member_id and name are read from the data this activity was started with, with "" passed
        // as the default.
        member_id = getData("member_id","");
        tvTitle.setText(getData("name","")+" 到店");
        // This calls the no-argument getData below, which requests the store list; the
        // two-argument getData above reads the launch data.
        getData();
        //添加标记点击事件
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // The bundle was attached in initOVerlayStore, so a marker added there carries its
                // bean, with the converted position, under "info".
                Bundle info = marker.getExtraInfo();
                MapStoreBean mapStoreBean= info.getParcelable("info");
                showPopu(mapStoreBean);
                return false;
            }
        });
    }

    @OnClick(R.id.iv_back)
    public void onViewClicked() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // TextureMapView must receive the activity's lifecycle calls so the map resumes, pauses
        // and releases its resources along with the screen.
        mMapView.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }


    private void getData() {
        Map<String, String> map = new HashMap<>();
        map.put("like_member_id", member_id);
        MyHttpUtils.post("https://chat.service.example/Member/storePositionNum",map, new MyStringCallBack(mActivity) {

            @Override
            public void onError(Call call, Exception e, int id) {
                dismissDialog();
            }

            @Override
            public void onResponse(Result response, int id) {
                dismissDialog();
                if ("0".equals(response.getCode())) {
                    // Each bean gets a marker and is compared by num, and a tie keeps the earlier
                    // bean: with nums 3, 7 and 7, the first 7 wins. An empty list leaves maxBean
                    // null, so no popup is shown.
                    mapUserBeens =  DataFactory.jsonToArrayList(response.getData(),MapStoreBean.class);
                    MapStoreBean maxBean=null;
                    for(MapStoreBean bean:mapUserBeens){
                        initOVerlayStore(bean);
                        if(maxBean==null){
                            maxBean=bean;
                            continue;
                        }
                        if(Integer.valueOf(bean.getNum())>Integer.valueOf(maxBean.getNum())){
                            maxBean=bean;
                        }
                    }
                    if(maxBean!=null){
                        showPopu(maxBean);
                    }

                }
            }
        });
    }

    /**
     * 初始化Overlay信息,在地图上描点
     */
    public void initOVerlayStore(MapStoreBean mapStoreBean) {
        // position holds "latitude,longitude"; a string that does not split into exactly two parts
        // gets no marker and keeps its raw value.
        String[] split = mapStoreBean.getPosition().split(",");
        if(split!=null&&split.length==2){
            //设置经纬度
            LatLng latLng = new LatLng(Double.valueOf(split[0]), Double.valueOf(split[1]));
            CoordinateConverter converter = new CoordinateConverter();
            // The raw point is converted from the common coordinate type to the map's own
            // coordinates. The converted value is written back into the bean, so the marker, its
            // bundle and the later popup all use the same point.
            converter.from(CoordinateConverter.CoordType.COMMON); //原坐标类型
            converter.coord(latLng);
            LatLng latlng = converter.convert();
            mapStoreBean.setPosition(latlng.latitude+","+latlng.longitude);
            //overlay数据封装，主要是确定位置范围
            MarkerOptions overlayOptions;
            overlayOptions = new MarkerOptions()
                    .position(latlng)
                    .icon(markerIcon)
                    .zIndex(9)
                    .draggable(true);

            //地图上添加overlay
            Marker mMarker = (Marker) (mBaiduMap.addOverlay(overlayOptions));
            Bundle bundle = new Bundle();
            bundle.putParcelable("info", mapStoreBean);
            mMarker.setExtraInfo(bundle);

            ArrayList<BitmapDescriptor> giflist = new ArrayList<BitmapDescriptor>();
            giflist.add(markerIcon);

            // 设置地图中心点
            mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(latlng));
        }
    }

    public void showPopu(MapStoreBean mapStoreBean) {
        String[] split = mapStoreBean.getPosition().split(",");
        // The position is parsed again here; it is already in map coordinates when the bean came
        // through initOVerlayStore.
        if(split.length!=2){
            return;
        }
        //设置经纬度
        final LatLng latLng = new LatLng(Double.valueOf(split[0]), Double.valueOf(split[1]));
        final View view = getLayoutInflater().inflate(R.layout.bubble_item, null);
        TextView title = (TextView) view.findViewById(R.id.address_name);
        TextView content = (TextView) view.findViewById(R.id.address_num);
        final ImageView guide = (ImageView) view.findViewById(R.id.guide);
        // The count follows the store title; for example, a num of 5 shows as (5次).
        title.setText(mapStoreBean.getTitle()+"("+mapStoreBean.getNum()+"次"+")");
        content.setText("地址："+mapStoreBean.getAddress());

        // The info window is built only once the logo has loaded, so a failed load shows no popup.
        GlideApp.with(mActivity)
                .load(mapStoreBean.getLogo())
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {


                        // The logo is set before BitmapDescriptorFactory.fromView snapshots the
                        // bubble, so the image appears in the popup. The -120 y offset raises the
                        // window above the point.
                        guide.setImageDrawable(resource);
                        InfoWindow mInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(view),
                                latLng,-120, new InfoWindow.OnInfoWindowClickListener() {
                            @Override
                            public void onInfoWindowClick() {
                                // Tapping the popup hides it.
                                mBaiduMap.hideInfoWindow();
                            }
                        });
                        mBaiduMap.showInfoWindow(mInfoWindow);
                        // Returning false lets Glide also place the drawable into guide as it
                        // normally would.
                        return false;
                    }
                }).into(guide);


    }
}
