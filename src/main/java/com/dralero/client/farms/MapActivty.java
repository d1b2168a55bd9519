/*
 * Shows one stored location (a farm, homestay, merchant or field) on a Baidu map and offers
 * navigation to it. openActivity packs the Position and a page type into the Intent. setUpView
 * picks the toolbar title from the page type, finds the views and wires the navigation button.
 * setUpData reads the Position, shows its address text, places the my-location marker on its
 * coordinates and animates the camera there. The MapView's pause, resume and destroy calls follow
 * the Activity's, and the click handler uses the position field that setUpData fills in.
 */
package com.dralero.client.farms;

import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.dralero.client.BaseActivity;
import com.dralero.client.R;
import com.dralero.client.farms.bean.FarmBean;
import com.dralero.client.utils.LogUtil;
import com.dralero.client.utils.MapUtils;

public class MapActivty extends BaseActivity {
    private static String INTENT_POSITION="intentPosition";
    private static String INTENT_DETAIL="intentDetail";
    private MapView baiduMapView;
    private BaiduMap mBaiduMap;
    private DisplayMetrics dm;
    private FarmBean.Position position;
    // 定位相关
    private LocationClient mLocClient;
    private TextView map_detail;
    private MyLocationData locData;
    private ImageView map_mapnavImage;
    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_map;
    }

    /**
     * The Position goes in as an extra read back with getSerializableExtra, so it must be
     * Serializable; type 0 to 3 selects one of the four titles and any other value leaves the
     * title as it is.
     */
    public static void openActivity(Context context, FarmBean.Position position,int type) {
        Intent intent=new Intent(context,MapActivty.class);
        intent.putExtra(INTENT_POSITION,position);
        intent.putExtra("pagetype",type);

        context.startActivity(intent);
    }

    @Override
    protected void setUpView() {
        // A missing extra defaults to 0, which shows the farm-location title.
        pagetype=getIntent().getIntExtra("pagetype",0);
        if(pagetype == 0){
            baseToobarTitle.setText("农场位置");
        }else if(pagetype == 1){
            baseToobarTitle.setText("民宿位置");
        }else if(pagetype == 2){
            baseToobarTitle.setText("商户位置");
        }else if(pagetype == 3){
            baseToobarTitle.setText("田园位置");
        }



        baiduMapView = (MapView) findViewById(R.id.map);

        map_detail= (TextView) findViewById(R.id.map_detail);
        map_mapnavImage = (ImageView) findViewById(R.id.map_mapnavImage);
        mBaiduMap = baiduMapView.getMap();
        // Turning on the my-location layer is what lets the MyLocationData set later be drawn as a
        // marker.
        mBaiduMap.setMyLocationEnabled(true);

        map_mapnavImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MapUtils mapUtils = new MapUtils(MapActivty.this);

                // Hands the stored target's latitude and longitude to MapUtils to start
                // navigation.
                mapUtils.openMapNavi(position.lat,position.lng);

            }
        });
    }
    @Override
    protected void setUpData() {
        // setUpData dereferences map_detail and mBaiduMap, so it depends on setUpView having run
        // first.
        position= (FarmBean.Position)getIntent().getSerializableExtra(INTENT_POSITION);
        // Province, city and name are joined with no separator between them.
        map_detail.setText(position.getProvince()+position.getCity()+position.name);

        // The target's own coordinates are fed in as the my-location data, so the location marker
        // marks the destination rather than the device.
        locData = new MyLocationData.Builder()
                .direction(mCurrentDirection)
                .latitude(position.lat)
                .longitude(position.lng).build();
        mBaiduMap.setMyLocationData(locData);

        LatLng first=new LatLng(position.lat,position.lng);
        MapStatus.Builder builder = new MapStatus.Builder();
        // Zoom 18.0 is a close street-level view; the same level is used for the first location
        // fix below.
        builder.target(first).zoom(18.0f);
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
    }


    public MyLocationListenner myListener = new MyLocationListenner();


    /**
     * 定位SDK监听函数
     */
    public class MyLocationListenner implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location == null || baiduMapView == null)
                return;
            LogUtil.d("22",location.getLocType()+"定位错误码");
            locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                            // 此处设置开发者获取到的方向信息，顺时针0-360
                    .direction(mCurrentDirection).latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            mBaiduMap.setMyLocationData(locData);
            // Only the first fix moves the camera; later fixes update the marker without
            // re-centering the map.
            if (isFirstLoc) {
                isFirstLoc = false;
                LatLng ll = new LatLng(location.getLatitude(),
                        location.getLongitude());
                MapStatus.Builder builder = new MapStatus.Builder();
                builder.target(ll).zoom(18.0f);
                mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
            }
        }

        public void onReceivePoi(BDLocation poiLocation) {
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // MapView的生命周期与Activity同步，当activity挂起时需调用MapView.onPause()
        baiduMapView.onPause();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // MapView的生命周期与Activity同步，当activity恢复时需调用MapView.onResume()
        baiduMapView.onResume();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // MapView的生命周期与Activity同步，当activity销毁时需调用MapView.onDestroy()

        baiduMapView.onDestroy();

    }


    private MyLocationConfiguration.LocationMode mCurrentMode;
    /**
     * Cleared by the first fix that onReceiveLocation handles.
     */
    private boolean isFirstLoc = true;// 是否首次定位
    private int pagetype=0;


    /**
     * Stays 0 in this class; both location builders pass it as the marker direction.
     */
    private int mCurrentDirection = 0;


}
