/*
 * Shows nature spots from the NATURALS endpoint as markers on a Baidu map and centers the map on
 * the device's location. onCreateView wires the search button and calls initMap, which creates the
 * LocationClient and the marker-click handler; every later step relies on those being set.
 * Becoming visible while resumed restarts location and reloads all spots, while a search reloads
 * only spots matching a name. Each successful response refills naturalBeans and calls initView,
 * which clears the map and draws one marker per spot. Each marker carries the spot id, which a tap
 * passes to NaturalDetailActivity.
 */
package com.dralero.client.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.dralero.client.BaseActivity;
import com.dralero.client.R;
import com.dralero.client.http.BaseResponse;
import com.dralero.client.http.DialogJsonCallBack;
import com.dralero.client.http.HttpConstant;
import com.dralero.client.http.NoDialogJsonCallBack;
import com.dralero.client.natural.NaturalBean;
import com.dralero.client.natural.NaturalDetailActivity;
import com.dralero.client.utils.LogUtil;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.List;

public class NaturalFragment extends Fragment {

    private View view;
    private List<NaturalBean> naturalBeans;
    private MapView baiduMapView;
    private MyLocationData locData;
    private BaiduMap mBaiduMap;
    private LocationClient mLocClient;
    /**
     * Receives fixes from mLocClient; it is registered in initMap and unregistered in
     * onDestroyView.
     */
    public MyLocationListenner myListener = new MyLocationListenner();
    /**
     * Sent as the heading of every location point; nothing in this class changes it, so the
     * heading sent is always 0.
     */
    private int mCurrentDirection = 0;
    private boolean isFirstLoc = true; // 是否首次定位
    private ImageView map_search;
    private EditText map_edittext;
    /**
     * Set true only by a search that returns results; initView reads it to move the map to the
     * first result and then clears it, so a plain refresh never moves the camera.
     */
    private boolean isSearch;
    /**
     * Rebuilt on each initView call and handed to the map in one addOverlays batch.
     */
    private List<OverlayOptions> overlayOptions;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_natural, container, false);
        baiduMapView = (MapView) view.findViewById(R.id.map);
        map_search = (ImageView) view.findViewById(R.id.map_search);
        map_edittext = (EditText) view.findViewById(R.id.map_edittext);
        map_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Non-empty text runs a name search; empty text resets isFirstLoc so the next fix
                // recenters the map, then restarts location and reloads all spots.
                if (map_edittext != null && !map_edittext.getText().toString().equals("")) {
                    getNetData(map_edittext.getText().toString().trim());
                } else {
                    isFirstLoc = true;
                    mLocClient.start();
                    getNetData();
                }
            }
        });
        initMap();
        return view;
    }

    // 可见性变化时刷新或停止定位
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only a fragment that is both visible and resumed refreshes, reusing onResume's
        // restart-and-reload steps; any other change, including becoming hidden, stops location
        // updates, and the null check covers calls made before onCreateView has built the client.
        if (isVisibleToUser && isResumed()) {
            onResume();
        } else if (mLocClient != null) {
            mLocClient.stop();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        if (mLocClient != null) {
            mLocClient.stop();
        }
    }

    @Override
    public void onDestroyView() {
        // Unregistering first means no further fixes reach the listener once the map view is gone.
        if (mLocClient != null) {
            mLocClient.unRegisterLocationListener(myListener);
            mLocClient.stop();
        }
        // Disabling the location layer, destroying the view and nulling the field happen together;
        // the null field is what MyLocationListenner checks to drop a fix that arrives late.
        if (baiduMapView != null) {
            mBaiduMap.setMyLocationEnabled(false);
            baiduMapView.onDestroy();
            baiduMapView = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The hint check keeps a resumed but hidden fragment from locating and fetching. Stopping
        // before starting restarts a client that may still be running, so a fresh fix arrives.
        // mLocClient is not null-checked here because initMap runs in onCreateView, which the
        // fragment lifecycle calls before onResume.
        if (getUserVisibleHint()) {//恢复时刷新
            mLocClient.stop();
            mLocClient.start();
            getNetData();
        }
    }

    private void getNetData() {
        // A fresh list is assigned at request time; the callback fills whatever list the field
        // holds when the response arrives.
        naturalBeans = new ArrayList<>();
        OkGo.<BaseResponse<NaturalBean>>get(HttpConstant.getUrl(HttpConstant.NATURALS))
                .execute(new NoDialogJsonCallBack<BaseResponse<NaturalBean>>(getActivity()) {
                    @Override
                    public void onSuccess(Response<BaseResponse<NaturalBean>> response) {
                        BaseResponse<NaturalBean> baseResponse = response.body();
                        // Clear then addAll replaces the previous results; isSearch is cleared so
                        // initView leaves the camera where it is.
                        naturalBeans.clear();
                        naturalBeans.addAll(baseResponse.items);
                        isSearch = false;
                        initView();
                    }
                });
    }

    private void getNetData(String searchTV) {
        naturalBeans = new ArrayList<>();
        // Uri.encode keeps spaces and non-ASCII characters valid in the query string, e.g. a space
        // is sent as %20.
        OkGo.<BaseResponse<NaturalBean>>get(HttpConstant.getUrl(HttpConstant.NATURALS + "?name=" + Uri.encode(searchTV)))
                .execute(new DialogJsonCallBack<BaseResponse<NaturalBean>>(getActivity()) {
                    @Override
                    public void onSuccess(Response<BaseResponse<NaturalBean>> response) {
                        BaseResponse<NaturalBean> baseResponse = response.body();
                        naturalBeans.clear();
                        naturalBeans.addAll(baseResponse.items);
                        // An empty result keeps the markers already drawn and shows an alert
                        // instead; the cast assumes the host activity is a BaseActivity, and the
                        // null check skips the alert once the fragment is detached.
                        if (naturalBeans.size() <= 0) {
                            if (getActivity() != null)
                                ((BaseActivity) getActivity()).showAlertView("提示", "没有找到景点");
                        } else {
                            // Setting isSearch before initView makes the map pan to the first
                            // matching spot.
                            isSearch = true;
                            initView();
                        }
                    }
                });
    }

    private void initView() {
        overlayOptions = new ArrayList<>();
        // Clearing the map removes all previous markers, so each call redraws fully from
        // naturalBeans.
        mBaiduMap.clear();
        overlayOptions.clear();
        // Icons are created once per redraw and shared by every marker of the same sort.
        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory
                .fromResource(R.mipmap.icon_zhangpeng);
        BitmapDescriptor bitmapDescriptor1 = BitmapDescriptorFactory
                .fromResource(R.mipmap.icon_shaokao);
        BitmapDescriptor bitmapDescriptor2 = BitmapDescriptorFactory
                .fromResource(R.mipmap.icon_zixingche);
        BitmapDescriptor bitmapDescriptor3 = BitmapDescriptorFactory
                .fromResource(R.mipmap.icon_jiashan);
        BitmapDescriptor bitmapDescriptor4 = BitmapDescriptorFactory
                .fromResource(R.mipmap.icon_liangting);
        LatLng latLng;
        for (NaturalBean n : naturalBeans) {
            OverlayOptions option = null;
            Bundle bundle = new Bundle();
            // The id travels with the marker as extra info; the click handler in initMap reads it
            // back under the same "id" key.
            bundle.putString("id", n.id);
            latLng = new LatLng(n.position.lat, n.position.lng);
            // sort picks the icon: values 1 to 5 map in order to icon_zhangpeng, icon_shaokao,
            // icon_zixingche, icon_jiashan and icon_liangting.
            switch (n.sort) {
                case 1://露营
                    option = new MarkerOptions()
                            .position(latLng)
                            .perspective(true)
                            .icon(bitmapDescriptor)
                            .title(n.position.name)
                            .extraInfo(bundle);
                    break;
                case 2:
                    option = new MarkerOptions()
                            .position(latLng)
                            .perspective(true)
                            .icon(bitmapDescriptor1)
                            .title(n.position.name)
                            .extraInfo(bundle);
                    break;
                case 3:
                    option = new MarkerOptions()
                            .position(latLng)
                            .perspective(true)
                            .icon(bitmapDescriptor2)
                            .title(n.position.name)
                            .extraInfo(bundle);
                    break;
                case 4:
                    option = new MarkerOptions()
                            .position(latLng)
                            .perspective(true)
                            .icon(bitmapDescriptor3)
                            .title(n.position.name)
                            .extraInfo(bundle);
                    break;
                case 5:
                    option = new MarkerOptions()
                            .position(latLng)
                            .perspective(true)
                            .icon(bitmapDescriptor4)
                            .title(n.position.name)
                            .extraInfo(bundle);
                    break;
            }
            overlayOptions.add(option);
            // Only the first spot in the loop moves the camera, because isSearch is reset right
            // after the animation; with three results the map pans to the first one's position.
            if (isSearch) {
                MapStatusUpdate u = MapStatusUpdateFactory
                        .newLatLng(latLng);//根据经纬度移动到指定地点
                mBaiduMap.animateMapStatus(u);
                isSearch = false;
            }
        }
        //在地图上批量添加
        mBaiduMap.addOverlays(overlayOptions);
    }

    private void initMap() {
        baiduMapView = (MapView) view.findViewById(R.id.map);

        //去掉缩放控件
        baiduMapView.showZoomControls(false);

        mBaiduMap = baiduMapView.getMap();
        // 定位初始化
        mBaiduMap.setMyLocationEnabled(true);
        mLocClient = new LocationClient(getActivity());
        mLocClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();

        option.setOpenGps(true);// 打开gps
        option.setCoorType("bd09ll"); // 设置坐标类型
        // A scan span of 1000 ms asks for a fix every second, but the listener stops the client
        // after each fix, so each start yields one fix.
        option.setScanSpan(1000);

        mLocClient.setLocOption(option);

        //点击事件
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // Reads back the id bundle attached in initView and opens the detail screen for
                // that spot.
                Bundle bundle = marker.getExtraInfo();

                Intent  intent = new Intent(getActivity(), NaturalDetailActivity.class);
                intent.putExtra(NaturalDetailActivity.INTENT_DATA, bundle.getString("id"));
                startActivity(intent);
                return false;
            }
        });
    }


    /**
     * Turns each location fix into the map's my-location point; while isFirstLoc is set, the fix
     * also animates the camera to that spot at zoom 12 and clears the flag.
     */
    public class MyLocationListenner implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // map view 销毁后不在处理新接收的位置
            if (location == null || baiduMapView == null)
                return;

            LogUtil.d("22", location.getLocType() + "定位错误码" + "坐标" + location.getLatitude() + "，" + location.getLongitude());
            // Accuracy comes from the fix radius and the heading from mCurrentDirection.
            locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                            // 此处设置开发者获取到的方向信息，顺时针0-360
                    .direction(mCurrentDirection).latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            mBaiduMap.setMyLocationData(locData);
            if (isFirstLoc) {
                isFirstLoc = false;
                LatLng ll = new LatLng(location.getLatitude(),
                        location.getLongitude());
                MapStatus.Builder builder = new MapStatus.Builder();
                builder.target(ll).zoom(12.0f);
                mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
            }
            // Stopping after every fix means location runs only between a start and the next fix;
            // onResume, setUserVisibleHint via onResume, and the empty search start it again.
            mLocClient.stop();
        }

        public void onReceivePoi(BDLocation poiLocation) {
        }
    }

    /**
     * 设置基本参数
     */
    private void initLocation() {
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式为高精度
        option.setCoorType("bd09ll");//设置返回的定位结果坐标系
        option.setScanSpan(1000);//设置发起定位请求的间隔
        option.setIsNeedAddress(true);//需要地址信息
        option.setOpenGps(true);//使用gps
        option.setLocationNotify(true);//GPS有效时输出GPS结果
        option.setIsNeedLocationDescribe(true);//需要位置语义化结果
        option.setIsNeedLocationPoiList(true);//需要POI结果
        option.setIgnoreKillProcess(false);
        option.setOpenGps(true);//使用gps
        option.SetIgnoreCacheException(false);
        option.setEnableSimulateGps(false);
    }
}
