/*
 * Shows one farm's detail page, loaded from the farm API by an id taken from a deep-link query or
 * an intent extra. Each onResume fetches the farm again, and onSuccess fills the header, the
 * facility rows, the image banner and a two-row list for location and live video. The buy button
 * and a countdown are set from the farm status. When a countdown ends it fetches again, so the
 * page moves on to the next status without user action. The share button, banner taps, list rows
 * and buy flow all read the farmBean field that the latest successful response stored.
 */
package com.dralero.client.farms;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralero.client.BaseActivity;
import com.dralero.client.BaseApplication;
import com.dralero.client.BaseRecyclerViewAdapter;
import com.dralero.client.BaseViewHolder;
import com.dralero.client.R;
import com.dralero.client.farms.bean.FarmBean;
import com.dralero.client.farms.farmvideo.FarmNetVideoActivity;
import com.dralero.client.farms.farmvideo.FarmVideoActivity;
import com.dralero.client.http.BaseResponse;
import com.dralero.client.http.DialogJsonCallBack;
import com.dralero.client.http.HttpConstant;
import com.dralero.client.utils.Constant;
import com.dralero.client.utils.DecimalUtil;
import com.dralero.client.utils.GlideUtils;
import com.dralero.client.utils.SPManageUtil;
import com.dralero.client.utils.StringUtil;
import com.dralero.client.utils.TimeUtils;
import com.dralero.client.utils.statusbar.StatusBarUtil;
import com.dralero.client.view.NoScrollListView;
import com.dralero.client.view.PicDialogActivity;
import com.dralero.client.view.SBSTextView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 暂时不用了
 */
@Deprecated
public class FarmSelfDetailActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Intent extra key for the farm id; it is used only when the launching intent carries no data
     * Uri.
     */
    public static final String INTENT_DATA = "intentData";
    private String id;
    /**
     * Holds the latest farm from the server; it is null until the first request succeeds, and the
     * share click checks for that.
     */
    private FarmBean farmBean;
    private NoScrollListView selfmanagedetail_recyclerview03;
    /**
     * Row labels for the location/video list; the adapter's data is this list, so its size sets
     * the row count.
     */
    private List<String> title3 = new ArrayList<>();
    /**
     * Row values matched to title3 by index; each successful load clears and rebuilds it before
     * the adapter is given its data.
     */
    private List<String> value3 = new ArrayList<>();
    private MyOtherAdapter myOtherAdapter;
    private Button selfmanagedetail_sbumit;
    private TextView selfmanagedetail_text01;
    private TextView selfmanagedetail_text02;
    private TextView selfmanagedetail_text03;
    private TextView selfmanagedetail_text04;
    private TextView selfmanagedetail_text05;
    private TextView selfmanagedetail_text06;
    private TextView selfmanagedetail_text07;
    private TextView selfmanagedetail_text08;
    private TextView selfmanagedetail_text09;
    private TextView selfmanagedetail_text10;
    private TextView selfmanagedetail_text11;
    private Context myContext;
    private TextView selfmanagedetail_name;
    private SBSTextView selfmanagedetail_unitprice;
    private TextView selfmanagedetail_time;
    private TextView selfmanagedetail_areaTotal;
    private TextView selfmanagedetail_tv02;
    /**
     * At most one countdown runs at a time; any earlier timer is cancelled before a new one is
     * made, and again in onDestroy.
     */
    private CountDownTimer countDownTimer;
    private NestedScrollView scrollView;
    private Banner banner;

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_farmselfdetail;
    }

    @Override
    protected void setUpView() {

        myContext = this;
        // The toolbar starts transparent with dark icons over the banner; the scroll listener
        // below switches it to white once the page is scrolled.
        baseToobar.setBackgroundColor(ContextCompat.getColor(this, R.color.transparent));
        basetoolbarline.setVisibility(View.GONE);
        baseToobar.setNavigationIcon(R.mipmap.icon_back_black);
        baseToobar_more.setVisibility(View.GONE);
        StatusBarUtil.setTranslucentStatus(this);
        StatusBarUtil.setStatusBarDarkTheme(this, true);
        StatusBarUtil.setRootViewFitsSystemWindows(this, false);

        baseToobar_share_image.setVisibility(View.VISIBLE);
        baseToobar_share_image.setImageResource(R.mipmap.icon_share_black);
        baseToobar_share_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (farmBean == null) return;
                // The share payload is the farm name, cover image, the fixed tag "cfself" and the
                // farm id.
                BaseApplication.getContextObject().weChatShare("" + farmBean.name, farmBean.cover, "cfself", farmBean.id);
            }
        });

        scrollView = (NestedScrollView) findViewById(R.id.selfmanagedetail_scrollview);
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Above the threshold, the transparent bar and translucent status bar are
                // restored. From the threshold on, both turn white. Both branches keep dark
                // status-bar content so it stays readable on the white bar.
                if (scrollY < Constant.BASETOOBAR_PULLDOWNDISTANCE) {
                    baseToobar.setBackgroundColor(ContextCompat.getColor(FarmSelfDetailActivity.this, R.color.transparent));
                    baseToobar.setNavigationIcon(R.mipmap.icon_back_black);
                    baseToobar_share_image.setImageResource(R.mipmap.icon_share_black);
                    StatusBarUtil.setTranslucentStatus(FarmSelfDetailActivity.this);
                    StatusBarUtil.setStatusBarDarkTheme(FarmSelfDetailActivity.this, true);
                    StatusBarUtil.setRootViewFitsSystemWindows(FarmSelfDetailActivity.this, false);
                } else {
                    baseToobar.setBackgroundColor(ContextCompat.getColor(FarmSelfDetailActivity.this, R.color.white));
                    baseToobar.setNavigationIcon(R.mipmap.icon_back);
                    baseToobar_share_image.setImageResource(R.mipmap.icon_share);
                    StatusBarUtil.setStatusBarColor(FarmSelfDetailActivity.this, ContextCompat.getColor(FarmSelfDetailActivity.this, R.color.white));
                    StatusBarUtil.setStatusBarDarkTheme(FarmSelfDetailActivity.this, true);
                }
            }
        });


        selfmanagedetail_text01 = (TextView) findViewById(R.id.selfmanagedetail_text01);
        selfmanagedetail_text02 = (TextView) findViewById(R.id.selfmanagedetail_text02);
        selfmanagedetail_text03 = (TextView) findViewById(R.id.selfmanagedetail_text03);
        selfmanagedetail_text04 = (TextView) findViewById(R.id.selfmanagedetail_text04);
        selfmanagedetail_text05 = (TextView) findViewById(R.id.selfmanagedetail_text05);
        selfmanagedetail_text06 = (TextView) findViewById(R.id.selfmanagedetail_text06);
        selfmanagedetail_text07 = (TextView) findViewById(R.id.selfmanagedetail_text07);
        selfmanagedetail_text08 = (TextView) findViewById(R.id.selfmanagedetail_text08);
        selfmanagedetail_text09 = (TextView) findViewById(R.id.selfmanagedetail_text09);
        selfmanagedetail_text10 = (TextView) findViewById(R.id.selfmanagedetail_text10);
        selfmanagedetail_text11 = (TextView) findViewById(R.id.selfmanagedetail_text11);
        selfmanagedetail_tv02 = (TextView) findViewById(R.id.selfmanagedetail_tv02);

        selfmanagedetail_name = (TextView) findViewById(R.id.selfmanagedetail_name);
        selfmanagedetail_unitprice = (SBSTextView) findViewById(R.id.selfmanagedetail_unitprice);
        selfmanagedetail_time = (TextView) findViewById(R.id.selfmanagedetail_time);
        selfmanagedetail_areaTotal = (TextView) findViewById(R.id.selfmanagedetail_areaTotal);
        selfmanagedetail_recyclerview03 = (NoScrollListView) findViewById(R.id.selfmanagedetail_recyclerview03);
        banner = (Banner) findViewById(R.id.selfmanagedetail_banner);

        banner.setBannerStyle(2);
        //获取屏幕宽高
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // The banner height is screen width divided by 1.5, a 3:2 frame; for example a 1080px-wide
        // screen gives a 720px-high banner.
        banner.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (dm.widthPixels / 1.5)));


        selfmanagedetail_sbumit = (Button) findViewById(R.id.selfmanagedetail_sbumit);
        selfmanagedetail_sbumit.setOnClickListener(FarmSelfDetailActivity.this);
        findViewById(R.id.selfmanagedetail_customer).setOnClickListener(FarmSelfDetailActivity.this);

        //设置加载器
        banner.setImageLoader(new SelfManageDetailGlideImageLoader());
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                Intent intent = new Intent(FarmSelfDetailActivity.this, PicDialogActivity.class);
                // The full carousel URL list goes to the image viewer together with the tapped
                // index, so the viewer opens on the same picture.
                intent.putExtra(PicDialogActivity.INTENT_IMAGE_URLLIST, (Serializable) (farmBean.carousel));
                intent.putExtra(PicDialogActivity.INTENT_IMAGE_POSITION, position);
                startActivity(intent);
            }
        });
        // The banner starts before any images exist; the URL list is supplied later by
        // banner.update in onSuccess.
        banner.start();
    }

    @Override
    protected void setUpData() {
        // A deep-link Uri takes priority: its "id" query parameter is used, and the intent extra
        // is read only when there is no data Uri.
        Uri data = getIntent().getData();
        if (data != null) {
            id = data.getQueryParameter("id");
        } else
            id = getIntent().getStringExtra(INTENT_DATA);


        // Only two labels are added, so the list shows two rows even though onSuccess puts three
        // entries in value3.
        title3.add("地理位置：");
        title3.add("实时视频：");

        selfmanagedetail_recyclerview03.setLayoutManager(new LinearLayoutManager(this));
        myOtherAdapter = new MyOtherAdapter(this);
        selfmanagedetail_recyclerview03.setAdapter(myOtherAdapter);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.selfmanagedetail_customer://联系客服
                BaseApplication.getContextObject().callPhone();
                break;
            case R.id.selfmanagedetail_sbumit://购买
                // The order screen opens only when loginStatus returns true. It receives the
                // "self_management" type and the whole farmBean loaded last.
                if (SPManageUtil.loginStatus(this)) {
                    Intent intent = new Intent(this, FarmOrderActivity.class);
                    intent.putExtra(FarmOrderActivity.INTENT_TYPE, "self_management");
                    intent.putExtra(FarmOrderActivity.DATA_FARM, farmBean);
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * Binds each title label beside the value3 entry at the same index, and routes row taps to the
     * map or video screen.
     */
    class MyOtherAdapter extends BaseRecyclerViewAdapter<String> {

        public MyOtherAdapter(Context context) {
            super(context);
        }

        @Override
        protected int inflaterItemLayout(int i) {
            return R.layout.adapter_selfmanagedetaiitem;
        }

        @Override
        protected void bindData(BaseViewHolder holder, int position, String t) {
            holder.setText(R.id.selfmanagedetailitem_title, t);
            // The item image is forced visible on every bind, so reused rows cannot keep a hidden
            // state.
            holder.findViewById(R.id.selfmanagedetailitem_image).setVisibility(View.VISIBLE);
            holder.setText(R.id.selfmanagedetailitem_value, value3.get(position));
        }

        @Override
        protected void onItemClickListener(View view, int position, String t) {
            Intent intent = new Intent();
            // The positions follow the order of title3: 0 is location, 1 is video.
            switch (position) {
                case 0://地图
                    MapActivty.openActivity(FarmSelfDetailActivity.this, farmBean.position, 0);
                    break;
                case 1://视频
                    // A static video is played from its URL. Otherwise the camera data and share
                    // fields go to the live-video screen, which uses the share tag "cfcustomer".
                    if (farmBean.is_static_video) {
                        FarmNetVideoActivity.openActivity(FarmSelfDetailActivity.this, farmBean.video_url);
                    } else {
                        intent.setClass(FarmSelfDetailActivity.this, FarmVideoActivity.class);
                        intent.putExtra(FarmVideoActivity.VIDEO_DATA, farmBean.camera);
                        intent.putExtra(FarmVideoActivity.SHARE_ID, farmBean.id);
                        intent.putExtra(FarmVideoActivity.SHARE_IMAGE, farmBean.cover);
                        intent.putExtra(FarmVideoActivity.SHARE_S, "cfcustomer");

                        startActivity(intent);
                    }
                    break;

            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page reloads on every resume, so status, stock and countdown are fresh after
        // returning from the order screen.
        getNetData();
    }

    private void getNetData() {
        // The request is tagged with the activity so that onDestroy can cancel it by that same
        // tag.
        GetRequest request = OkGo.get(HttpConstant.getUrl("/api/v1/farms/" + id)).tag(this);
        request.execute(new DialogJsonCallBack<BaseResponse<FarmBean>>(this) {

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onError(Response<BaseResponse<FarmBean>> response) {
                super.onError(response);
            }

            @Override
            public void onSuccess(Response<BaseResponse<FarmBean>> response) {

                // Replaces the shared farm reference; later clicks and the share button see this
                // newest copy.
                farmBean = response.body().item;

                selfmanagedetail_name.setText(farmBean.name);
                selfmanagedetail_unitprice.setTextUnit(farmBean.getUnivalent(), farmBean.getUnit());
                // The total area shows with the same unit string as the price, joined with no
                // space.
                selfmanagedetail_areaTotal.setText(farmBean.getAcreage() + farmBean.getUnit());

                selfmanagedetail_text01.setText(farmBean.soil_quality);                                          //土壤质量
                selfmanagedetail_text02.setText(farmBean.altitude);                                              //海拔
                selfmanagedetail_text03.setText(farmBean.temperature);                                           //平均气温
                selfmanagedetail_text04.setText(farmBean.suitable_planting);                                     //适合种植
                // The period reads as start date, "至", end date, then the day count that TimeUtils
                // works out from the two parsed dates.
                selfmanagedetail_text05.setText(farmBean.start_date + "至" + farmBean.end_date + ",共"
                        + TimeUtils.getDateGapCount(TimeUtils.ConverToDate(farmBean.start_date),
                        TimeUtils.ConverToDate(farmBean.end_date)) + "天");                                     //耕种周期

                // The six facility fields, the HTML description included, are set only when the
                // server sends a facility_score object; otherwise those views keep their earlier
                // text.
                if (farmBean.facility_score != null) {
                    selfmanagedetail_text06.setText(farmBean.facility_score.residential);                         //居所
                    selfmanagedetail_text07.setText(farmBean.facility_score.water_system);                        //灌溉系统
                    selfmanagedetail_text08.setText(farmBean.facility_score.network);                             //网络
                    selfmanagedetail_text09.setText(farmBean.facility_score.power_facilities);                    //电力设施
                    selfmanagedetail_text10.setText(farmBean.facility_score.traffic);                             //交通

                    // From API 24, fromHtml takes a mode flag, and compact mode is used there;
                    // older versions fall back to the single-argument form.
                    if (Build.VERSION.SDK_INT >= 24) {
                        selfmanagedetail_text11.setText(android.text.Html.fromHtml(farmBean.facility_score.desc,
                                Html.FROM_HTML_MODE_COMPACT));

                    } else {
                        selfmanagedetail_text11.setText(android.text.Html.fromHtml(farmBean.facility_score.desc));
                    }
                }

                banner.update(farmBean.carousel);

                value3.clear();
                // Province, city and place name are joined with no separator. The two empty
                // entries after it stand for the video row and a third slot that has no title.
                value3.add(farmBean.position.getProvince() + farmBean.position.getCity() + farmBean.position.name);
                value3.add("");
                value3.add("");
                // Handing over title3 rebinds the rows, so bindData reads the value3 that was just
                // rebuilt.
                myOtherAdapter.setData(title3);


                // time stays 0 unless status is 0 or 1, so the other statuses start no countdown.
                long time = 0;
                // The button is enabled again first because this runs on every reload; a disable
                // from an earlier status would otherwise stay.
                selfmanagedetail_sbumit.setEnabled(true);
                // Status 0: sales have not started, so buying is off and the countdown runs to the
                // start time.
                if (farmBean.status == 0) {
                    selfmanagedetail_sbumit.setEnabled(false);
                    time = farmBean.waiting_fundraising_start_seconds;
                    selfmanagedetail_time.setVisibility(View.VISIBLE);
                    selfmanagedetail_tv02.setText("距离项目开始时间");

                } else if (farmBean.status == 1) {
                    // In status 1, stock at or below "0" by decimal comparison marks the item sold
                    // out. The countdown to the end time still runs.
                    if (DecimalUtil.compareTo(farmBean.getOverage(), "0") <= 0) {
                        selfmanagedetail_sbumit.setText("已售罄");
                        selfmanagedetail_sbumit.setEnabled(false);
                    }

                    time = farmBean.waiting_fundraising_end_seconds;
                    selfmanagedetail_time.setVisibility(View.VISIBLE);
                    selfmanagedetail_tv02.setText("距离项目结束时间");
                } else if (farmBean.status == 2) {
                    selfmanagedetail_sbumit.setText("已售罄");
                    selfmanagedetail_sbumit.setEnabled(false);
                    selfmanagedetail_tv02.setText("已售罄");
                } else if (farmBean.status == 4) {//项目终止
                    selfmanagedetail_tv02.setVisibility(View.GONE);
                    selfmanagedetail_sbumit.setEnabled(false);
                    //项目终止背景是灰色的
                    findViewById(R.id.selfmanagedetail_statusLayout).setBackgroundColor(ContextCompat.getColor(FarmSelfDetailActivity.this, R.color.bg_gray));
                } else {
                    // Any other status code takes both its button and its label text from
                    // StringUtil.getFarmStatus, and buying is disabled.
                    selfmanagedetail_sbumit.setText(StringUtil.getFarmStatus(farmBean.status));
                    selfmanagedetail_tv02.setText(StringUtil.getFarmStatus(farmBean.status));
                    selfmanagedetail_sbumit.setEnabled(false);
                }


                // A previous timer is cancelled before a new one starts, so repeated loads from
                // onResume or onFinish never leave two timers writing the same view.
                if (time > 0) {
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                    }
                    // The time value is used as the timer length in milliseconds, with a tick
                    // every 1000 ms.
                    countDownTimer = new CountDownTimer(time, 1000) {
                        @Override
                        public void onTick(long l) {
                            selfmanagedetail_time.setText(TimeUtils.formatTime(l));
                        }

                        @Override
                        public void onFinish() {
                            // When the timer ends the farm is fetched again, and the new status
                            // decides the next countdown; it can chain from "not started" to
                            // "ending".
                            getNetData();
                        }
                    };

                    countDownTimer.start();
                }

            }
        });

    }


    @Override
    protected void onDestroy() {
        // Stopping the timer here stops any more ticks or refetches from it after the activity is
        // gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Cancels any requests still running that carry this activity's tag, so their callbacks do
        // not touch views after destroy.
        OkGo.getInstance().cancelTag(this);
        super.onDestroy();
    }

    public class SelfManageDetailGlideImageLoader extends ImageLoader {

        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {

            // The banner path object is turned into a string by concatenation, so a null path
            // becomes the text "null" rather than throwing.
            GlideUtils.loadImage(context, "" + path, imageView);
        }
    }
}
