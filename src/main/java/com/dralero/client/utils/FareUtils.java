/*
 * Wraps the Baidu location client, the Baidu geocoder and OkGo fare requests, and reports each
 * result through one of three single-method listener interfaces. The constructor only configures
 * the location client, and getLoaction starts it. MyLocationListener stops the client after the
 * first fix and hands the LatLng to the stored listener. getDistance geocodes an address and
 * routes the result into the shared listener field, which reports the straight-line distance from
 * a fixed coordinate in kilometres, or "-1" on failure. The two calNetFare overloads ask the
 * server for a fare and always answer with a string, "0.00" on error or on an empty item. The
 * static coupon helpers derive the payable fare and the coupon amount.
 */
package com.dralero.client.utils;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.utils.DistanceUtil;
import com.bigkoo.alertview.AlertView;
import com.dralero.client.http.BaseResponse;
import com.dralero.client.http.DialogJsonCallBack;
import com.dralero.client.http.HttpConstant;
import com.dralero.client.index.bean.FareBean;
import com.dralero.client.myrural.bean.CouponBean;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FareUtils {

    private Context context;
    private LocationClient mLocClient;
    private LoactionResultListener loactionResultListener;
    public MyLocationListener myListener = new MyLocationListener();
    /**
     * Each getDistance call overwrites this field, and the shared geocode handler reads it when a
     * result arrives. If requests overlap, every result goes to the listener from the most recent
     * call.
     */
    private DistanceResultListener distanceResultListener;
    /**
     * Written from a successful geocode result and read in MyLocationListener.
     */
    private LatLng poslatlng;
    private String count="";
    private FareResultListener fareResult;

    public FareUtils(Context context) {
        this.context = context;
        initLocation();
    }

    private void initLocation() {
        // Configures the client but does not start it. Fixes arrive only after getLoaction calls
        // start().
        mLocClient = new LocationClient(context);
        mLocClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setCoorType("bd09ll"); // 设置坐标类型
        // The scan span is a repeat interval in milliseconds. MyLocationListener stops the client
        // on the first fix, so each start yields one callback.
        option.setScanSpan(1000);
        mLocClient.setLocOption(option);
    }

    public void getLoaction(LoactionResultListener loactionResultListener) {
        this.loactionResultListener = loactionResultListener;
        mLocClient.start();
    }

    /****
     * 网络计算运费
     */
    public void calNetFare(Activity activity, String count,String addressId,String specification,final FareResultListener result) {
        // The callbacks read the parameter, so each call's result goes to its own listener.
        this.fareResult = result;
        // A GET request whose count, address_id and specification query values are URL-encoded
        // with Uri.encode.
        OkGo.<BaseResponse<FareBean>>get(HttpConstant.getUrl("/api/v1/common/get_fare?count=" + Uri.encode(count)+"&address_id="+Uri.encode(addressId)+"&specification="+Uri.encode(specification)))
                .execute(new DialogJsonCallBack<BaseResponse<FareBean>>(activity,
                        1) {
                    // Calls super first, then reports "0.00", so the caller always gets an answer
                    // even when the request fails.
                    @Override
                    public void onError(Response<BaseResponse<FareBean>> response) {
                        super.onError(response);
                        result.fare("0.00");
                    }

                    @Override
                    public void onSuccess(Response<BaseResponse<FareBean>> response) {
                        // Assumes the response has a body. A null item reports "0.00", and
                        // otherwise the fare goes through StringUtil.formatTo.
                        FareBean item = response.body().item;
                        if (item == null) {
                            result.fare("0.00");
                        } else {
                            result.fare(StringUtil.formatTo(item.fare));
                        }
                    }
                });
    }

    /*****
     * 网路计算运费
     * @param activity
     * @param list
     * @param addressId
     * @param result
     */
    public void calNetFare(Activity activity,List<FareBean> list,String addressId, final FareResultListener result){
        this.fareResult = result;
        Map<String,Object> map=new HashMap<>();
        map.put("items",list);
        map.put("address_id",addressId);
        // POSTs a JSON body built by Gson from the map, shaped as {"items": list, "address_id":
        // addressId}. The callback handles errors and empty items like the GET overload.
        OkGo.<BaseResponse<FareBean>>post(HttpConstant.getUrl("/api/v2/common/get_fare"))
                .upJson(new Gson().toJson(map))
                .execute(new DialogJsonCallBack<BaseResponse<FareBean>>(activity) {
                    @Override
                    public void onError(Response<BaseResponse<FareBean>> response) {
                        super.onError(response);
                        result.fare("0.00");
                    }

                    @Override
                    public void onSuccess(Response<BaseResponse<FareBean>> response) {
                        FareBean item = response.body().item;
                        if (item == null) {
                            result.fare("0.00");
                        } else {
                            result.fare(StringUtil.formatTo(item.fare));
                        }
                    }
                });
    }

    /****
     * 根据地址计算距离(公里),失败时回调"-1"
     *
     * @param city
     * @param realAddress
     */
    public void getDistance(String city, String realAddress, DistanceResultListener distanceResultListener) {
        this.distanceResultListener = distanceResultListener;
        // A new GeoCoder is created for each call. It is destroyed after the forward-geocode
        // result is delivered, or at once if geocode() returns false, in which case no distance is
        // ever reported.
        final GeoCoder mSearch = GeoCoder.newInstance();
        mSearch.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult result) {
                listener.onGetGeoCodeResult(result);
                mSearch.destroy();
            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                listener.onGetReverseGeoCodeResult(result);
            }
        });
        if (!mSearch.geocode(new GeoCodeOption().city(city).address(realAddress))) {
            mSearch.destroy();
        }
    }

    /**
     * A shared handler that turns a forward-geocode result into a distance string for
     * distanceResultListener. The reverse-geocode branch does nothing with its result.
     */
    OnGetGeoCoderResultListener listener = new OnGetGeoCoderResultListener() {

        public void onGetGeoCodeResult(GeoCodeResult result) {

            // Null or any error code reports "-1" instead of a distance.
            if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                if (distanceResultListener != null) {
                    distanceResultListener.distance("-1");
                }
            } else {
                poslatlng = new LatLng(result.getLocation().latitude, result.getLocation().longitude);

                // DistanceUtil returns metres, measured from the fixed coordinate to the geocoded
                // point.
                double distance = DistanceUtil.getDistance(new LatLng(40.827127, 111.674287), poslatlng);

                // The string overload gives ten decimals, so 12345.6 m becomes "12.3456000000" km.
                String div = DecimalUtil.div(distance + "", "1000");
                if (distanceResultListener != null) {
                    distanceResultListener.distance(div);
                }
            }
        }

        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {

            if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {

            }
        }
    };

    public class MyLocationListener extends BDAbstractLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // Logs the location type code with the coordinates, before the coordinates are wrapped
            // in a LatLng.
            LogUtil.d("22", location.getLocType() + "定位错误码坐标" + location.getLatitude() + "，" + location.getLongitude());
            LatLng lng=new LatLng(location.getLatitude(), location.getLongitude());
            DistanceUtil.getDistance(poslatlng,lng);
            // Stopping here keeps one callback per getLoaction call, despite the 1000 ms scan
            // span.
            mLocClient.stop();
            if (loactionResultListener != null) {
                loactionResultListener.location(lng);
            }
        }

        public void onReceivePoi(BDLocation poiLocation) {
        }
    }


    /**
     * Shows a one-button alert using the Context given to the constructor.
     */
    public void showAlertView(String title, String msg) {
        // 创建对象
        new AlertView(title, msg, null, new String[]{"确定"}, null, context, AlertView.Style.Alert, null).show();

    }

    public interface LoactionResultListener {
        void location(LatLng location);
    }

    public interface DistanceResultListener {
        void distance(String msg);
    }

    public interface FareResultListener {
        void fare(String msg);
    }

    //运费计算
    public static String calCouponFare(CouponBean couponBean,String allFare){
        // A null coupon subtracts "0.00". A null amount is also treated as zero by
        // DecimalUtil.sub. allFare "12.5" with coupon "3" gives "9.5".
        String sub = DecimalUtil.sub(allFare, couponBean!=null?couponBean.getAmount():"0.00");
        int compareTo = DecimalUtil.compareTo(sub, "0");
        // A coupon larger than the fare would go negative. For example, "8.00" minus "10" gives
        // "-2.00", which is replaced by "0.00".
        if (compareTo<0){
            sub="0.00";
        }
        return sub;
    }

    //优惠券金额计算
    public static String calCouponAmount(CouponBean couponBean,String allFare){
        // Returns an empty string, not "0.00", when there is no coupon.
        String couponAmount="";
        if (couponBean!=null){
            couponAmount = couponBean.getAmount();
        }
        return couponAmount;    }
}
