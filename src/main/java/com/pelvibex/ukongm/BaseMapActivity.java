/*
 * Shows a map that geocodes one fixed store address, marks it, and offers walking directions from
 * the device's current position. onCreate sets up a GeoCoder whose callback, onGetGeoCodeResult,
 * passes the resolved point to initOVerlayStore, which adds a drop-animated marker and a clickable
 * info window. At the same time a LocationClient pushes fixes into MyLocationListenner, which
 * updates the map's location layer and centers on the first fix. Tapping the info window reads the
 * last location stored on the map and hands it to startNavi, which opens the Baidu Map app or
 * falls back to an install prompt from showDialog.
 */
package com.pelvibex.ukongm;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.BaiduMapAppNotSupportNaviException;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviParaOption;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.utils.OpenClientUtil;
import com.baidu.mapapi.utils.route.BaiduMapRoutePlan;
import com.baidu.mapapi.utils.route.RouteParaOption;
import com.pelvibex.ukongm.base.BaseActivity;

import java.util.ArrayList;

public class BaseMapActivity extends BaseActivity implements
        OnGetGeoCoderResultListener {

    private ImageView back_img;
    private TextView title_tv;
    private MapView mMapView;
    private Marker mMarkerA;
    private Marker mMarkerB;

    private InfoWindow mInfoWindow;
    private static final int accuracyCircleFillColor = 0xAAFFFF88;
    private static final int accuracyCircleStrokeColor = 0xAA00FF00;
    private BaiduMap mBaiduMap;
    private PoiSearch mPoiSearch;
    /**
     * Created and started in onCreate and stopped in onDestroy, so it delivers fixes only while
     * the activity exists.
     */
    LocationClient mLocClient;
    private MyLocationConfiguration.LocationMode mCurrentMode;
    BitmapDescriptor mCurrentMarker;
    // 初始化全局 bitmap 信息，不用时及时 recycle
    BitmapDescriptor bdA = BitmapDescriptorFactory
            .fromResource(R.drawable.icon_marka);
    BitmapDescriptor bdB = BitmapDescriptorFactory
            .fromResource(R.drawable.icon_markb);

    /**
     * Registered with mLocClient in onCreate; as an inner class it writes straight into mBaiduMap
     * and isFirstLoc.
     */
    public MyLocationListenner myListener = new MyLocationListenner();
    /**
     * Cleared on the first fix, so the camera auto-centers once; later fixes only move the
     * location dot.
     */
    boolean isFirstLoc = true;// 是否首次定位

    /**
     * Stays null until onCreate creates it, and onDestroy releases it with destroy().
     */
    GeoCoder mSearch = null; // 搜索模块

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mMapView is dereferenced here, so it must already be non-null; findByid is where it gets
        // assigned.
        mBaiduMap = mMapView.getMap();
        // 初始化搜索模块，注册地址查询监听
        mSearch = GeoCoder.newInstance();
        // The listener is set before getStoreAddress starts the request, so the asynchronous
        // answer reaches onGetGeoCodeResult.
        mSearch.setOnGetGeoCodeResultListener(this);

        // 得到店铺地址的经纬度
        getStoreAddress();

        // 定位图标的设置
        mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
        mBaiduMap.setMyLocationEnabled(true);
        // Passing true enables the direction arrow, and the null custom marker keeps the SDK's
        // default location icon.
        mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
                mCurrentMode, true, null));

        mLocClient = new LocationClient(this);
        mLocClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        option.setCoorType("bd09ll"); // 设置坐标类型
        // 1000 * 60 = 60000 ms, so the client asks for a new fix about once a minute.
        option.setScanSpan(1000 * 60);
        mLocClient.setLocOption(option);
        // Fixes arrive asynchronously in myListener.onReceiveLocation after this call.
        mLocClient.start();

    }

    /**
     * Nothing is returned; the fixed city and street are geocoded asynchronously and the point
     * arrives later in onGetGeoCodeResult.
     */
    private void getStoreAddress() {
        mSearch.geocode(new GeoCodeOption().city("上海")
                .address("示例路1号"));
    }

    /**
     * 初始化覆盖物
     */
    public void initOVerlayStore(final LatLng llA) {

        // 构建MarkerOption，用于在地图上添加Marker
        MarkerOptions ooA = new MarkerOptions().position(llA).icon(bdA)
                .zIndex(9).draggable(true);
        // 掉下动画
        ooA.animateType(MarkerOptions.MarkerAnimateType.drop);

        // The bubble is inflated with no parent because it is only rendered into a bitmap by
        // fromView below.
        View view = getLayoutInflater().inflate(R.layout.bubble_item, null);
        TextView title_tv = (TextView) view.findViewById(R.id.address_name);
        TextView contex_tv = (TextView) view.findViewById(R.id.address_num);
        title_tv.setText("示例小馆");
        contex_tv.setText("示例路1号B1层");

        // The -47 is the info window's vertical pixel offset from llA, which lifts the bubble
        // above the point instead of centering it on it.
        mInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(view),
                llA, -47, new InfoWindow.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick() {
                // 导航
                MyLocationData locData = mBaiduMap.getLocationData();
                // Location data is null until the first fix has passed through setMyLocationData
                // in the listener, so the user is asked to retry.
                if (locData == null) {
                    Toast.makeText(getApplicationContext(), "正在定位，请稍后再试",
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                // llA is the final store point captured from initOVerlayStore and becomes the
                // route's end point.
                startNavi(locData, llA);
            }
        });
        mBaiduMap.showInfoWindow(mInfoWindow);
        // addOverlay returns a general Overlay, so it is cast to Marker; the cast holds because
        // the options are MarkerOptions.
        mMarkerA = (Marker) (mBaiduMap.addOverlay(ooA));
        ArrayList<BitmapDescriptor> giflist = new ArrayList<BitmapDescriptor>();
        giflist.add(bdA);

        // Only the center changes here, not the zoom; the first location fix animates the camera
        // to the user at zoom 18, so the final view depends on which callback runs last.
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(llA));
    }

    @Override
    protected int getLayout() {
        // The returned layout must contain the ids that findByid looks up.
        return R.layout.activity_base_map;
    }

    @Override
    protected void findByid() {
        title_tv = (TextView) findViewById(R.id.basemap_title);
        title_tv.setText("Sample·Lounge");
        back_img = (ImageView) findViewById(R.id.basemap_back);
        mMapView = (MapView) findViewById(R.id.mainbmapView);

    }

    @Override
    protected void setListener() {
        back_img.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    protected void getData() {
    }

    @Override
    protected void onPause() {
        super.onPause();
        // activity 暂停时同时暂停地图控件
        mMapView.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // activity 恢复时同时恢复地图控件
        mMapView.onResume();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 退出时销毁定位
        mLocClient.stop();
        // activity 销毁时同时销毁地图控件
        mMapView.onDestroy();
        // 回收 bitmap 资源
        bdA.recycle();
        bdB.recycle();
        // 关闭定位图层
        mBaiduMap.setMyLocationEnabled(false);
        // 释放搜索
        mSearch.destroy();

    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult result) {
        // 是否搜索到了结果
        boolean f1, f2;
        f1 = result == null;
        f2 = result == null || result.error != SearchResult.ERRORNO.NO_ERROR;
        Log.i("TAG", f1 + "");
        Log.i("TAG", f2 + "");
        // Each of three cases aborts with a long toast and no marker: a null result, an SDK error
        // code, or a result with no coordinates.
        if (result == null
                || result.error != SearchResult.ERRORNO.NO_ERROR
                || result.getLocation() == null) {
            Toast.makeText(getApplicationContext(), "抱歉，未能找到结果",
                    Toast.LENGTH_LONG).show();
            return;
        }
        // Only this success path creates the store marker and the navigation bubble.
        initOVerlayStore(result.getLocation());

    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
    }

    /**
     * 定位SDK监听函数
     */
    public class MyLocationListenner implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // map view 销毁后不在处理新接收的位置
            if (location == null || mMapView == null) {
                return;
            }
            // The accuracy radius comes from the fix, but direction is a constant 100 degrees
            // rather than a sensor reading.
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                            // 此处设置开发者获取到的方向信息，顺时针0-360
                    .direction(100).latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            mBaiduMap.setMyLocationData(locData);
            if (isFirstLoc) {
                isFirstLoc = false;
                LatLng ll = new LatLng(location.getLatitude(),
                        location.getLongitude());
                MapStatus.Builder builder = new MapStatus.Builder();
                builder.target(ll).zoom(18.0f);
                mBaiduMap.animateMapStatus(MapStatusUpdateFactory
                        .newMapStatus(builder.build()));
            }
        }

        public void onReceivePoi(BDLocation poiLocation) {
        }
    }

    // 启动导航
    public void startNavi(MyLocationData locationData, LatLng ll) {
        // The start point is taken from the last location fix stored on the map, and ll is the
        // destination.
        double slat = locationData.latitude;
        double elon = locationData.longitude;

        LatLng pt1 = new LatLng(slat, elon);
        // 构建 导航参数
        RouteParaOption para = new RouteParaOption().startPoint(pt1)
                .endPoint(ll);
        try {

            // Opens a walking route in the installed Baidu Map app; if the app is missing or too
            // old, this exception sends control to showDialog.
            BaiduMapRoutePlan.openBaiduMapWalkingRoute(para, this);
        } catch (BaiduMapAppNotSupportNaviException e) {
            e.printStackTrace();
            // 如果没有安装百度App就会报错
            showDialog();
        }

    }

    /**
     * 提示安装百度地图app
     */
    public void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("您尚未安装百度地图app或app版本过低，点击确认安装？");
        builder.setTitle("提示");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The confirm button dismisses the dialog first and then leads the user to obtain
                // the latest Baidu Map app.
                OpenClientUtil.getLatestBaiduMapApp(BaseMapActivity.this);
            }
        });

        builder.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        builder.create().show();
    }

    /**
     * Builds the same start and end points as startNavi but as NaviParaOption and opens navigation
     * as a web page, so no installed app is needed.
     */
    public void startWebNavi(MyLocationData locationData, LatLng ll) {
        double slat = locationData.latitude;
        double elon = locationData.longitude;

        LatLng pt1 = new LatLng(slat, elon);
        // 调起H5网页形式展示导航路线

        // 构建 导航参数
        NaviParaOption para = new NaviParaOption().startPoint(pt1).endPoint(ll);

        BaiduMapNavigation.openWebBaiduMapNavi(para, this);

    }

}
