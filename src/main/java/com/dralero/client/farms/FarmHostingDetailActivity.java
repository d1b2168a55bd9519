/*
 * Shows one farm hosting offer, taking the farm id from a deep-link "id" query parameter or else
 * from the INTENT_DATA extra, and fetches that farm again on every resume. Each successful
 * response fills the header text, the banner, two row lists and a status section whose state
 * depends on farmBean.status. Both row adapters take fixed title lists built once in setUpData.
 * Their bindData methods read the parallel value lists (value, value3) by row position, and those
 * lists are rebuilt by each response before setData is called. A CountDownTimer counts down to the
 * project start or end and fetches again when it finishes; any previous timer is cancelled when a
 * new response arrives and when the screen is destroyed.
 */
package com.dralero.client.farms;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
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
import com.dralero.client.index.WebActivity;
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
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FarmHostingDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Intent extra key under which callers pass the farm id as a String; it is read only when the
     * launching intent carries no data Uri.
     */
    public static final String INTENT_DATA = "intentData";

    private TextView hostingmanagedetail_text01_title;
    private TextView hostingmanagedetail_text02_title;
    private TextView hostingmanagedetail_text03_title;
    private TextView hostingmanagedetail_text04_title;
    private TextView hostingmanagedetail_text05_title;
    private TextView hostingmanagedetail_text06_title;
    private TextView hostingmanagedetail_text01;
    private TextView hostingmanagedetail_text02;
    private TextView hostingmanagedetail_text03;
    private TextView hostingmanagedetail_text04;
    private TextView hostingmanagedetail_text05;
    private TextView hostingmanagedetail_text06;
    private TextView hostingmanagedetail_name;
    private SBSTextView hostingmanagedetail_unitprice;
    private TextView hostingmanagedetail_area;
    private TextView hostingmanagedetail_areaTotal;
    private TextView hostingmanagedetail_time;
    private Button hostingmanagedetail_sbumit;
    private NoScrollListView hostingmanagedetail_recyclerview;
    private NoScrollListView hostingmanagedetail_recyclerview03;
    private Context myContext;
    private MyAdapter myAdapter;
    private MyOtherAdapter myOtherAdapter;
    private Banner banner;
    private String id;
    /**
     * Last farm returned by getNetData. It is null until the first response, and the share button
     * checks for that before using it.
     */
    private FarmBean farmBean;
    /**
     * Timer currently counting down to the start or end time; at most one is kept, since it is
     * cancelled before a new one replaces it.
     */
    private CountDownTimer countDownTimer;
    /**
     * Fixed row titles for MyAdapter; row i shows title.get(i) together with value.get(i), so the
     * two lists are parallel by index.
     */
    private List<String> title = new ArrayList<String>();
    /**
     * Fixed row titles for MyOtherAdapter, paired by index with value3.
     */
    private List<String> title3 = new ArrayList<String>();
    private List<String> value = new ArrayList<String>();
    private List<String> value3 = new ArrayList<String>();
    private TextView hostingmanagedetail_tv02;
    private NestedScrollView scrollView;

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_farmhostingdetail;
    }

    @Override
    protected void setUpView() {
        myContext = this;

        // The toolbar starts transparent with dark icons; the scroll listener below switches it to
        // white once the content scrolls far enough.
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
            public void onClick(View v) {
                if (farmBean == null) {
                    return;
                }
                // The "" + prefix turns a null name into the text "null" instead of passing null;
                // the "cffarmhosting" argument is the same one sent to the video screen.
                BaseApplication.getContextObject().weChatShare("" + farmBean.name, farmBean.cover, "cffarmhosting", farmBean.id);
            }
        });


        scrollView = (NestedScrollView) findViewById(R.id.hostingmanagedetail_scollview);
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Runs on every scroll event. Below Constant.BASETOOBAR_PULLDOWNDISTANCE the bar
                // is transparent with the black icon variants over the banner. At or beyond it the
                // bar and the status bar turn white and the other icon variants are used; both
                // branches set all three parts again each time.
                if (scrollY < Constant.BASETOOBAR_PULLDOWNDISTANCE) {
                    baseToobar.setBackgroundColor(ContextCompat.getColor(FarmHostingDetailActivity.this, R.color.transparent));
                    baseToobar.setNavigationIcon(R.mipmap.icon_back_black);
                    baseToobar_share_image.setImageResource(R.mipmap.icon_share_black);
                    StatusBarUtil.setTranslucentStatus(FarmHostingDetailActivity.this);
                    StatusBarUtil.setStatusBarDarkTheme(FarmHostingDetailActivity.this, true);
                    StatusBarUtil.setRootViewFitsSystemWindows(FarmHostingDetailActivity.this, false);
                } else {
                    baseToobar.setBackgroundColor(ContextCompat.getColor(FarmHostingDetailActivity.this, R.color.white));
                    baseToobar.setNavigationIcon(R.mipmap.icon_back);
                    baseToobar_share_image.setImageResource(R.mipmap.icon_share);
                    StatusBarUtil.setStatusBarColor(FarmHostingDetailActivity.this, ContextCompat.getColor(FarmHostingDetailActivity.this, R.color.white));
                    StatusBarUtil.setStatusBarDarkTheme(FarmHostingDetailActivity.this, true);
                }
            }
        });


        hostingmanagedetail_text01_title = (TextView) findViewById(R.id.hostingmanagedetail_text01_title);
        hostingmanagedetail_text02_title = (TextView) findViewById(R.id.hostingmanagedetail_text02_title);
        hostingmanagedetail_text03_title = (TextView) findViewById(R.id.hostingmanagedetail_text03_title);
        hostingmanagedetail_text04_title = (TextView) findViewById(R.id.hostingmanagedetail_text04_title);
        hostingmanagedetail_text05_title = (TextView) findViewById(R.id.hostingmanagedetail_text05_title);
        hostingmanagedetail_text06_title = (TextView) findViewById(R.id.hostingmanagedetail_text06_title);
        hostingmanagedetail_text01 = (TextView) findViewById(R.id.hostingmanagedetail_text01);
        hostingmanagedetail_text02 = (TextView) findViewById(R.id.hostingmanagedetail_text02);
        hostingmanagedetail_text03 = (TextView) findViewById(R.id.hostingmanagedetail_text03);
        hostingmanagedetail_text04 = (TextView) findViewById(R.id.hostingmanagedetail_text04);
        hostingmanagedetail_text05 = (TextView) findViewById(R.id.hostingmanagedetail_text05);
        hostingmanagedetail_text06 = (TextView) findViewById(R.id.hostingmanagedetail_text06);

        hostingmanagedetail_tv02 = (TextView) findViewById(R.id.hostingmanagedetail_tv02);
        hostingmanagedetail_name = (TextView) findViewById(R.id.hostingmanagedetail_name);
        hostingmanagedetail_unitprice = (SBSTextView) findViewById(R.id.hostingmanagedetail_unitprice);
        hostingmanagedetail_time = (TextView) findViewById(R.id.hostingmanagedetail_time);
        hostingmanagedetail_area = (TextView) findViewById(R.id.hostingmanagedetail_area);
        hostingmanagedetail_areaTotal = (TextView) findViewById(R.id.hostingmanagedetail_areaTotal);
        hostingmanagedetail_recyclerview = (NoScrollListView) findViewById(R.id.hostingmanagedetail_recyclerview);
        hostingmanagedetail_recyclerview03 = (NoScrollListView) findViewById(R.id.hostingmanagedetail_recyclerview03);

        banner = (Banner) findViewById(R.id.hostingmanagedetail_banner);
        banner.setBannerStyle(2);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // The banner height follows the screen width at a 3:2 ratio, e.g. a 1080 px wide screen
        // gives (int)(1080 / 1.5) = 720 px.
        ViewGroup.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (dm.widthPixels / 1.5));
        banner.setLayoutParams(lp);

        hostingmanagedetail_sbumit = (Button) findViewById(R.id.hostingmanagedetail_sbumit);
        hostingmanagedetail_sbumit.setOnClickListener(this);
        findViewById(R.id.hostingmanagedetail_customer).setOnClickListener(this);
        banner.setImageLoader(new SelfManageDetailGlideImageLoader());
        // Opens the full-screen picture viewer on the tapped image, passing the whole carousel
        // list and the position so the viewer can page from that image.
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                Intent intent = new Intent(FarmHostingDetailActivity.this, PicDialogActivity.class);
                intent.putExtra(PicDialogActivity.INTENT_IMAGE_URLLIST, (Serializable) farmBean.carousel);
                intent.putExtra(PicDialogActivity.INTENT_IMAGE_POSITION, position);
                startActivity(intent);
            }
        });
        banner.start();
    }

    @Override
    protected void setUpData() {
        // A deep link supplies the id as a query parameter; a plain in-app launch supplies it as
        // the INTENT_DATA string extra.
        Uri uri = getIntent().getData();
        if (uri != null) {
            id = uri.getQueryParameter("id");
        } else {
            id = getIntent().getStringExtra(INTENT_DATA);
        }

        // The four titles are fixed, but their values come only from getNetData; rows whose value
        // is empty show the item image and are the rows that open another screen on tap.
        title.add("适合种植：");
        title.add("共享期限：");
        title.add("历年产量/售价：");
        title.add("托管共享测算器：");
        hostingmanagedetail_recyclerview.setLayoutManager(new LinearLayoutManager(this));
        myAdapter = new FarmHostingDetailActivity.MyAdapter(this);
        hostingmanagedetail_recyclerview.setAdapter(myAdapter);

        // Three fixed titles; all three rows open another screen, so MyOtherAdapter always shows
        // the item image.
        title3.add("地理位置：");
        title3.add("实时视频：");
        title3.add("奖励：");
        hostingmanagedetail_recyclerview03.setLayoutManager(new LinearLayoutManager(this));
        myOtherAdapter = new FarmHostingDetailActivity.MyOtherAdapter(this);
        hostingmanagedetail_recyclerview03.setAdapter(myOtherAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.hostingmanagedetail_sbumit:
                // The order screen opens only when SPManageUtil.loginStatus returns true. It
                // receives the current farmBean and the HOSTING type constant.
                if (SPManageUtil.loginStatus(this)) {
                    Intent intent = new Intent(this, FarmOrderActivity.class);
                    intent.putExtra(FarmOrderActivity.INTENT_TYPE, Constant.HOSTING);
                    intent.putExtra(FarmOrderActivity.DATA_FARM, farmBean);
                    startActivity(intent);
                }
                break;
            case R.id.hostingmanagedetail_customer:
                BaseApplication.getContextObject().callPhone();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetches on every resume rather than once, so the status, remaining area and countdown
        // are reloaded each time the screen comes back to the foreground, e.g. after the order
        // screen closes.
        getNetData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling here stops the timer's onFinish from starting a new request after the
        // activity is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    private void getNetData() {
        // The path is built from the id resolved in setUpData; the request is tagged with this
        // activity so OkGo can find it by that tag.
        OkGo.<BaseResponse<FarmBean>>get(HttpConstant.getUrl("/api/v1/farms/" + id))
                .tag(this)
                .execute(new DialogJsonCallBack<BaseResponse<FarmBean>>(this) {

                    // These overrides add nothing and only delegate to DialogJsonCallBack.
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
                        // Replaces the stored farm, so later clicks, the share button and the
                        // adapters all use the newest response.
                        farmBean = response.body().item;

                        hostingmanagedetail_name.setText(farmBean.name);
                        // Total and remaining area are shown as the number followed directly by
                        // the unit text, with no space between them.
                        hostingmanagedetail_areaTotal.setText(farmBean.getAcreage() + farmBean.getUnit());
                        hostingmanagedetail_area.setText(farmBean.getOverage() + farmBean.getUnit());
                        hostingmanagedetail_unitprice.setTextUnit(farmBean.getUnivalent(), farmBean.getUnit());

                        hostingmanagedetail_text01_title.setText("种植/养殖品种：");
                        hostingmanagedetail_text02_title.setText("土质：");
                        hostingmanagedetail_text03_title.setText("水源：");
                        hostingmanagedetail_text04_title.setText("种养方式：");
                        hostingmanagedetail_text05_title.setText("海拔：");
                        hostingmanagedetail_text06_title.setText("温度：");

                        hostingmanagedetail_text01.setText(farmBean.breed);
                        hostingmanagedetail_text02.setText(farmBean.soil_quality);
                        hostingmanagedetail_text03.setText(farmBean.water_source);
                        hostingmanagedetail_text04.setText(farmBean.planting_mode);
                        hostingmanagedetail_text05.setText(farmBean.altitude);
                        hostingmanagedetail_text06.setText(farmBean.temperature);

                        // The list is cleared before refilling because every resume and every
                        // finished countdown calls this method again; without the clear it would
                        // keep growing, and by-position reads would still return the first
                        // response's entries. Entries 2 onwards are empty strings, which makes
                        // bindData show the item image for those rows.
                        value.clear();
                        value.add(farmBean.suitable_planting);
                        // Builds the period text from start_date, end_date and a day count from
                        // TimeUtils.getDateGapCount on the two parsed dates, joined by "至" and
                        // followed by ",共N天".
                        value.add(farmBean.start_date + "至" + farmBean.end_date + ",共" + TimeUtils.getDateGapCount(TimeUtils.ConverToDate(farmBean.start_date), TimeUtils.ConverToDate(farmBean.end_date)) + "天");
                        value.add("");
                        value.add("");
                        value.add("");
                        // setData is called only after value is rebuilt, because bindData looks up
                        // value.get(position) for each title row.
                        myAdapter.setData(title);

                        banner.update(farmBean.carousel);

                        value3.clear();
                        // The location row joins province, city and position name with no
                        // separator.
                        value3.add(farmBean.position.getProvince() + farmBean.position.getCity() + farmBean.position.name);
                        value3.add("");
                        value3.add("");
                        myOtherAdapter.setData(title3);

                        // The countdown length stays 0 for every status except 0 and 1, so those
                        // other statuses never start a timer.
                        long time = 0;
                        // Status 0 is not yet open: buying is disabled and the countdown runs to
                        // the start time.
                        if (farmBean.status == 0) {
                            hostingmanagedetail_sbumit.setEnabled(false);
                            hostingmanagedetail_time.setVisibility(View.VISIBLE);
                            hostingmanagedetail_tv02.setText("距离项目开始时间");
                            time = farmBean.waiting_fundraising_start_seconds;
                        } else if (farmBean.status == 1) {
                            // Status 1 is open, but a remaining-area comparison of zero or below
                            // against "0" marks the offer sold out and disables buying; any
                            // positive remainder enables the button.
                            if (DecimalUtil.compareTo(farmBean.getOverage(), "0") <= 0) {
                                hostingmanagedetail_sbumit.setText("已售罄");
                                hostingmanagedetail_sbumit.setEnabled(false);
                            } else {
                                hostingmanagedetail_sbumit.setEnabled(true);
                            }
                            time = farmBean.waiting_fundraising_end_seconds;
                            hostingmanagedetail_time.setVisibility(View.VISIBLE);
                            hostingmanagedetail_tv02.setText("距离项目结束时间");
                        } else if (farmBean.status == 2) {
                            hostingmanagedetail_sbumit.setText("已售罄");
                            hostingmanagedetail_sbumit.setEnabled(false);
                            hostingmanagedetail_tv02.setText("已售罄");
                        } else if (farmBean.status == 4) {
                            hostingmanagedetail_tv02.setVisibility(View.GONE);
                            hostingmanagedetail_sbumit.setEnabled(false);
                            findViewById(R.id.hostingmanagedetail_statusLayout).setBackgroundColor(ContextCompat.getColor(FarmHostingDetailActivity.this, R.color.bg_gray));
                        } else {
                            // Any other status shows the text from StringUtil.getFarmStatus on
                            // both the button and the label, and buying is disabled.
                            hostingmanagedetail_sbumit.setText(StringUtil.getFarmStatus(farmBean.status));
                            hostingmanagedetail_tv02.setText(StringUtil.getFarmStatus(farmBean.status));
                            hostingmanagedetail_sbumit.setEnabled(false);
                        }

                        // A previous timer must be cancelled before a new one starts. Otherwise
                        // both would keep writing the time text, and each would call getNetData
                        // when it finished.
                        if (countDownTimer != null) {
                            countDownTimer.cancel();
                        }
                        if (time > 0) {
                            // The value is used as CountDownTimer's total milliseconds, with a
                            // tick every 1000 ms; e.g. 5000 gives about five updates of the time
                            // text, one per second, before onFinish.
                            countDownTimer = new CountDownTimer(time, 1000) {
                                @Override
                                public void onTick(long millisUntilFinished) {
                                    hostingmanagedetail_time.setText(TimeUtils.formatTime(millisUntilFinished));
                                }

                                @Override
                                public void onFinish() {
                                    // When the countdown ends the farm is fetched again, so the
                                    // new status takes effect; if the new response carries another
                                    // positive time, a fresh timer starts.
                                    getNetData();
                                }
                            };
                            countDownTimer.start();
                        }
                    }
                });
    }


    /**
     * Row adapter for the first list; it binds each title to the value at the same index in the
     * outer value list.
     */
    class MyAdapter extends BaseRecyclerViewAdapter<String> {
        public MyAdapter(Context context) {
            super(context);
        }

        @Override
        protected int inflaterItemLayout(int viewType) {
            return R.layout.adapter_selfmanagedetaiitem;
        }

        @Override
        protected void bindData(BaseViewHolder holder, int position, String item) {
            holder.setText(R.id.selfmanagedetailitem_title, item);
            // An empty value marks a row that leads elsewhere. Its image is shown, and the row's
            // value text is empty.
            if (value.get(position).equals("")) {
                holder.findViewById(R.id.selfmanagedetailitem_image).setVisibility(View.VISIBLE);
            } else {
                holder.findViewById(R.id.selfmanagedetailitem_image).setVisibility(View.GONE);
            }
            holder.setText(R.id.selfmanagedetailitem_value, value.get(position));
        }

        @Override
        protected void onItemClickListener(View view, int position, String item) {
            // Only rows 2 and 3 react to a tap; rows 0 and 1 just show text.
            switch (position) {
                case 0:
                    break;
                case 1:
                    break;
                case 2:
                    // Row 2 opens the yearly output and price screen with the whole farm.
                    Intent intent = new Intent(FarmHostingDetailActivity.this, YearlyDataActivity.class);
                    intent.putExtra(YearlyDataActivity.INTENT_DATA, farmBean);
                    startActivity(intent);
                    break;
                case 3:
                    // Row 3 opens the calculator screen with the farm id and the full farm object.
                    intent = new Intent(FarmHostingDetailActivity.this, FarmHostingCalculatorActivity.class);
                    intent.putExtra(FarmHostingCalculatorActivity.INTENT_DATA, farmBean.id);
                    intent.putExtra(FarmHostingCalculatorActivity.INTENT_FARMDATA, farmBean);
                    startActivity(intent);
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * Row adapter for the second list; it binds each title to value3 at the same index and always
     * shows the item image, since every row is tappable.
     */
    class MyOtherAdapter extends BaseRecyclerViewAdapter<String> {
        public MyOtherAdapter(Context context) {
            super(context);
        }

        @Override
        protected int inflaterItemLayout(int viewType) {
            return R.layout.adapter_selfmanagedetaiitem;
        }

        @Override
        protected void bindData(BaseViewHolder holder, int position, String item) {
            holder.setText(R.id.selfmanagedetailitem_title, item);
            holder.findViewById(R.id.selfmanagedetailitem_image).setVisibility(View.VISIBLE);
            holder.setText(R.id.selfmanagedetailitem_value, value3.get(position));
        }

        @Override
        protected void onItemClickListener(View view, int position, String item) {
            Intent intent = new Intent();
            switch (position) {
                case 0:
                    // Row 0 opens the map screen for the farm's position, passing 0 as the last
                    // argument.
                    MapActivty.openActivity(FarmHostingDetailActivity.this, farmBean.position, 0);
                    break;
                case 1:
                    // When is_static_video is true, row 1 plays video_url in the network video
                    // screen. Otherwise it opens the camera screen with the camera data and the
                    // same share id, image and tag used by the toolbar share button.
                    if (farmBean.is_static_video) {
                        FarmNetVideoActivity.openActivity(FarmHostingDetailActivity.this, farmBean.video_url);
                    } else {
                        intent.setClass(FarmHostingDetailActivity.this, FarmVideoActivity.class);
                        intent.putExtra(FarmVideoActivity.VIDEO_DATA, farmBean.camera);
                        intent.putExtra(FarmVideoActivity.SHARE_ID, farmBean.id);
                        intent.putExtra(FarmVideoActivity.SHARE_IMAGE, farmBean.cover);
                        intent.putExtra(FarmVideoActivity.SHARE_S, "cffarmhosting");
                        startActivity(intent);
                    }
                    break;
                case 2:
                    // Row 2 opens a web page whose address is HttpConstant.LICENCE3 with the farm
                    // id added as the farm_id query parameter, titled "奖励".
                    intent = new Intent(FarmHostingDetailActivity.this, WebActivity.class);
                    intent.putExtra(WebActivity.INTENT_URL, HttpConstant.LICENCE3 + "?farm_id=" + farmBean.id);
                    intent.putExtra(WebActivity.INTENT_TITLE, "奖励");
                    startActivity(intent);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Image loader for the banner; each carousel entry is turned into a string with + "" (null
     * becomes "null") and loaded by GlideUtils.
     */
    public class SelfManageDetailGlideImageLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            GlideUtils.loadImage(context, path + "", imageView);
        }
    }
}
