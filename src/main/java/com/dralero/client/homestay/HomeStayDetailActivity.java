/*
 * Shows one homestay listing and lets the user pick dates and book it. setUpData takes the listing
 * id from the "id" query parameter of a data URI, or else from the INTENT_DATA extra. While
 * homeStayBean is still null, onResume sends two requests: one for the listing and one for its
 * unavailable dates. The listing response fills the text fields, the banner and the HTML
 * description, and sets a default stay from today to the next day. The date dialog writes the
 * chosen range back into the same bean, and checkTime tests that range against unSelectTime before
 * the bean goes to the order screen.
 */
package com.dralero.client.homestay;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralero.client.BaseActivity;
import com.dralero.client.BaseApplication;
import com.dralero.client.R;
import com.dralero.client.farms.MapActivty;
import com.dralero.client.http.BaseResponse;
import com.dralero.client.http.DialogJsonCallBack;
import com.dralero.client.http.HttpConstant;
import com.dralero.client.http.NoDialogJsonCallBack;
import com.dralero.client.utils.Constant;
import com.dralero.client.utils.GlideUtils;
import com.dralero.client.utils.SPManageUtil;
import com.dralero.client.utils.TimeUtils;
import com.dralero.client.utils.statusbar.StatusBarUtil;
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

/**
 * 民宿详情
 */

public class HomeStayDetailActivity extends BaseActivity implements View.OnClickListener {

    private Context myContext;
    private Button homestaydetail_yueche;
    private Button homestaydetail_sbumit;
    private SBSTextView homestaydetail_amount;
    private WebView homestaydetail_webview;
    private TextView homestaydetail_text01;
    private TextView homestaydetail_text02;
    private TextView homestaydetail_text03;
    private TextView homestaydetail_text04;
    private Banner banner;

    /**
     * Null until the listing request succeeds. Most handlers return early while it is null, and
     * onResume fetches again only while it stays null. It is the same object that is sent to the
     * order screen and to the media screen.
     */
    private HomeStayBean homeStayBean;
    private NestedScrollView scrollView;

    private TextView homestaydetail_name;
    private TextView homestaydetail_inTime;
    private TextView homestaydetail_inTimeWeek;
    private TextView homestaydetail_outTime;
    private TextView homestaydetail_outTimeWeek;
    private TextView homestaydetail_dayCount;
    /**
     * Set in setUpData and joined into both request paths in getNetData, so it must be set before
     * onResume runs getNetData.
     */
    private String id;

    private CountDownTimer countDownTimer;
    /**
     * Dates that cannot be booked. It starts empty, so the date dialog and checkTime work before
     * the invalid_date response arrives, and that response replaces the whole list.
     */
    private ArrayList<String> unSelectTime = new ArrayList<>();

    /**
     * Extra key for the listing id, read only when the activity was started without a data URI.
     */
    public static final String INTENT_DATA = "intentData";

    @Override
    protected void setUpView() {
        myContext = this;
        // The first state matches the top of the page: a transparent toolbar with black icons and
        // a dark status bar laid over the banner. The scroll listener below reapplies the same
        // settings.
        baseToobar.setBackgroundColor(ContextCompat.getColor(HomeStayDetailActivity.this, R.color.transparent));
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
                // Sharing does nothing until the listing has loaded, because the share needs its
                // name, picture and id.
                if (homeStayBean == null) {
                    return;
                }
                BaseApplication.getContextObject().weChatShare(""+homeStayBean.name,homeStayBean.pic,"cfhomestay", homeStayBean.id);
            }
        });

        scrollView = (NestedScrollView) findViewById(R.id.homestaydetail_scrollview);
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Above the threshold distance the toolbar stays transparent with black icons over
                // the banner. Past it the toolbar and status bar turn white and the normal icons
                // are used. This runs on every scroll event, so the styling is set again even when
                // the offset stays on the same side of the threshold.
                if (scrollY < Constant.BASETOOBAR_PULLDOWNDISTANCE) {
                    baseToobar.setBackgroundColor(ContextCompat.getColor(HomeStayDetailActivity.this, R.color.transparent));
                    baseToobar.setNavigationIcon(R.mipmap.icon_back_black);
                    baseToobar_share_image.setImageResource(R.mipmap.icon_share_black);
                    StatusBarUtil.setTranslucentStatus(HomeStayDetailActivity.this);
                    StatusBarUtil.setStatusBarDarkTheme(HomeStayDetailActivity.this, true);
                    StatusBarUtil.setRootViewFitsSystemWindows(HomeStayDetailActivity.this, false);
                } else {
                    baseToobar.setBackgroundColor(ContextCompat.getColor(HomeStayDetailActivity.this, R.color.white));
                    baseToobar.setNavigationIcon(R.mipmap.icon_back);
                    baseToobar_share_image.setImageResource(R.mipmap.icon_share);
                    StatusBarUtil.setStatusBarColor(HomeStayDetailActivity.this, ContextCompat.getColor(HomeStayDetailActivity.this, R.color.white));
                    StatusBarUtil.setStatusBarDarkTheme(HomeStayDetailActivity.this, true);
                }
            }
        });

        homestaydetail_webview = (WebView) findViewById(R.id.homestaydetail_webview);
        initWebview();

        homestaydetail_text01 = (TextView) findViewById(R.id.homestaydetail_text1);
        homestaydetail_text02 = (TextView) findViewById(R.id.homestaydetail_text2);
        homestaydetail_text03 = (TextView) findViewById(R.id.homestaydetail_text3);
        homestaydetail_text04 = (TextView) findViewById(R.id.homestaydetail_text4);

        homestaydetail_name = (TextView) findViewById(R.id.homestaydetail_name);
        homestaydetail_amount = (SBSTextView) findViewById(R.id.homestaydetail_amount);
        homestaydetail_dayCount = (TextView) findViewById(R.id.homestaydetail_dayCount);
        homestaydetail_inTime = (TextView) findViewById(R.id.homestaydetail_inTime);
        homestaydetail_inTimeWeek = (TextView) findViewById(R.id.homestaydetail_inTimeWeek);
        homestaydetail_outTime = (TextView) findViewById(R.id.homestaydetail_outTime);
        homestaydetail_outTimeWeek = (TextView) findViewById(R.id.homestaydetail_outTimeWeek);

        //1、得到要设置的view
        banner = (Banner) findViewById(R.id.homestaydetail_banner);
        //2、set Banner 的样式
        banner.setBannerStyle(2);

        //设置banner高度
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int w_screen = dm.widthPixels;

        // The banner is two thirds as tall as the screen is wide. For example, a 1080 px wide
        // screen gives 1080 / 1.5 = 720 px. Dividing the int by the double 1.5 gives a double, and
        // the cast drops any fraction.
        double v = w_screen / 1.5;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) v);
        banner.setLayoutParams(layoutParams);

        homestaydetail_yueche = (Button) findViewById(R.id.homestaydetail_yueche);
        homestaydetail_sbumit = (Button) findViewById(R.id.homestaydetail_sbumit);

        homestaydetail_yueche.setOnClickListener(this);
        homestaydetail_sbumit.setOnClickListener(this);
        findViewById(R.id.layout_customer).setOnClickListener(this);

        //3、set Banner 的图片加载
        banner.setImageLoader(new SelfManageDetailGlideImageLoader());
        // Opens the full-screen picture viewer with the whole banner list, starting at the tapped
        // index.
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                Intent intent = new Intent(HomeStayDetailActivity.this, PicDialogActivity.class);
                intent.putExtra(PicDialogActivity.INTENT_IMAGE_URLLIST, (Serializable) homeStayBean.banners);
                intent.putExtra(PicDialogActivity.INTENT_IMAGE_POSITION, position);
                startActivity(intent);
            }
        });
        //4、start 轮播
        banner.start();


        // Opens the media screen and passes it the current bean.
        findViewById(R.id.homestaydetail_layout03).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HomestayMultimediaActivity.openActivity(HomeStayDetailActivity.this,homeStayBean);
            }
        });

        findViewById(R.id.homestaydetail_layout04).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (homeStayBean == null) {
                    return;
                }
                // Passes the listing's position to the map screen.
                MapActivty.openActivity(HomeStayDetailActivity.this,homeStayBean.position,1);
            }
        });


        findViewById(R.id.homestaydetail_timeLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (homeStayBean == null) {
                    return;
                }
                // Opens the picker with no preset start or end and greys out unSelectTime. On
                // success the raw dates (start_date, end_date) and their display strings are
                // written into the bean, and updataDate redraws the stay row.
                DateSelectDialog newInstance= DateSelectDialog.newInstance(null,null,unSelectTime);
                newInstance.setDateSelectListener(new DateSelectDialog.DateSelectListener(){
                    @Override
                    public void success(String start_time, String startTime, String startWeek, String end_time, String endTime, String endWeek) {
                        homeStayBean.startTime = startTime;
                        homeStayBean.startWeek = startWeek;
                        homeStayBean.endTime = endTime;
                        homeStayBean.endWeek = endWeek;

                        homeStayBean.start_date = start_time;
                        homeStayBean.end_date = end_time;
                        updataDate();
                    }
                });
                newInstance.show(getSupportFragmentManager(),"DateSelectDialog");
            }
        });
    }


    /**
     * Copies the bean's display dates and weekdays into the stay row. It shows the night count
     * that TimeUtils computes from start_date and end_date, followed by 晚. It reads homeStayBean
     * directly, so it must only run after the bean has loaded.
     */
    private void updataDate(){
        homestaydetail_inTime.setText(homeStayBean.startTime);
        homestaydetail_outTime.setText(homeStayBean.endTime);
        homestaydetail_inTimeWeek.setText(homeStayBean.startWeek);
        homestaydetail_outTimeWeek.setText(homeStayBean.endWeek);
        homestaydetail_dayCount.setText(TimeUtils.getDateGapCount(homeStayBean.start_date,homeStayBean.end_date)+"晚");
    }

    @Override
    protected void setUpData() {
        // A data URI takes priority over the extra. If the URI has no id parameter, id becomes
        // null even when the extra is present.
        Uri uri = getIntent().getData();
        if (uri != null) {
            String idda = uri.getQueryParameter("id");
            id = idda;
        } else {
            id = getIntent().getStringExtra(INTENT_DATA);
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.layout_customer:
                // Both call buttons hand off to the application object. This one uses callPhone,
                // and the car button uses callCarPhone.
                BaseApplication.getContextObject().callPhone();
                break;

            case R.id.homestaydetail_yueche:
                BaseApplication.getContextObject().callCarPhone();
                break;

            case R.id.homestaydetail_sbumit:{
                if (homeStayBean == null) {
                    break;
                }
                // When loginStatus returns false, nothing more happens in this branch.
                if (SPManageUtil.loginStatus(HomeStayDetailActivity.this)){
                    // Blocks booking when any unavailable date falls inside the chosen range, and
                    // names those dates in the alert.
                    StringBuffer stringBuffer = checkTime();
                    if (stringBuffer.length()>0){
                        showAlertView("提示",stringBuffer.toString()+"已经预定，请选择连续时间段");
                        return;
                    }

                    // The unavailable dates travel inside the bean, so the order screen receives
                    // them along with the chosen range.
                    homeStayBean.dates = unSelectTime;

                    Intent intent = new Intent(HomeStayDetailActivity.this, HomestayOrderActivity.class);
                    intent.putExtra(HomestayOrderActivity.DATA_SHOP, homeStayBean);
                    startActivity(intent);
                }
            }
            break;
        }
    }

    /**
     * Builds a list of the unavailable dates that TimeUtils.isEffectiveDate places between
     * start_date and end_date, joined with 、. An empty result means the range is clear. For
     * example, with unSelectTime [a, b] and only b in range the result is "b", and with both in
     * range it is "a、b".
     */
    private StringBuffer checkTime() {
        StringBuffer stringBuffer = new StringBuffer();
        for (String date:unSelectTime
                ) {
            if (TimeUtils.isEffectiveDate(date,homeStayBean.start_date,homeStayBean.end_date)){
                if (stringBuffer.length()>0){
                    stringBuffer.append("、");
                }
                stringBuffer.append(date);
            }
        }

        return stringBuffer;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning from the order, map or picture screens does not reload. If a fetch fails, the
        // bean stays null and the next resume tries again.
        if (homeStayBean == null) {
            getNetData();
        }
    }

    /**
     * Makes wide HTML fit the screen width, allows zoom, runs JavaScript, and installs the two
     * clients below.
     */
    @SuppressLint("JavascriptInterface")
    private void initWebview() {
        WebSettings webSettings = homestaydetail_webview.getSettings();
        webSettings.setSupportZoom(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setJavaScriptEnabled(true);
        homestaydetail_webview.setWebChromeClient(webChromeClient);
        homestaydetail_webview.setWebViewClient(webViewClient);
    }

    /**
     * Every link the user follows is loaded in this same WebView rather than passed to another
     * app. Returning true tells WebView the navigation has been handled.
     */
    WebViewClient webViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }
    };

    WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }

        @Override
        public void onReceivedIcon(WebView view, Bitmap icon) {
            super.onReceivedIcon(view, icon);
        }

        @Override
        public void onGeolocationPermissionsHidePrompt() {
            super.onGeolocationPermissionsHidePrompt();
        }

        // Every geolocation request is refused, and the refusal is not remembered, before the
        // default handler runs.
        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            callback.invoke(origin, false, false);
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }

        // A request for a new window is given this same WebView through the transport, so a popup
        // replaces the description instead of opening a separate view.
        @Override
        public boolean onCreateWindow(WebView view, boolean dialog, boolean userGesture, Message resultMsg) {
            WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
            transport.setWebView(view);
            resultMsg.sendToTarget();
            return true;
        }
    };

    private void getNetData() {
        // Sends the listing request, which shows a dialog. The invalid-date request below is sent
        // right away without waiting, so either one may finish first.
        OkGo.<BaseResponse<HomeStayBean>>get(HttpConstant.getUrl("/api/v1/homestays/" + id))
                .tag(1)
                .execute(new DialogJsonCallBack<BaseResponse<HomeStayBean>>(this) {
                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }

                    @Override
                    public void onError(Response<BaseResponse<HomeStayBean>> response) {
                        super.onError(response);
                    }

                    @Override
                    public void onSuccess(Response<BaseResponse<HomeStayBean>> response) {
                        BaseResponse<HomeStayBean> body = response.body();
                        // After storing the listing, its date fields are overwritten with a
                        // default stay that starts today and ends the following day. TimeUtils
                        // formats both dates for display and gives their weekdays.
                        homeStayBean = body.item;

                        homeStayBean.start_date = TimeUtils.getDate();
                        homeStayBean.end_date = TimeUtils.getDayAddtoDateToString(homeStayBean.start_date,1L,null);
                        homeStayBean.startTime = TimeUtils.formatDate(homeStayBean.start_date,TimeUtils.DATEFORMATE_MMDD_CHINESE);
                        homeStayBean.endTime = TimeUtils.formatDate(homeStayBean.end_date,TimeUtils.DATEFORMATE_MMDD_CHINESE);

                        homeStayBean.startWeek = TimeUtils.getDayofWeek(homeStayBean.start_date);
                        homeStayBean.endWeek = TimeUtils.getDayofWeek(homeStayBean.end_date);

                        updataDate();
                        homestaydetail_name.setText(homeStayBean.name);
                        homestaydetail_amount.setTextUnit(homeStayBean.getAmount(), "");
                        homestaydetail_text01.setText(homeStayBean.area);
                        homestaydetail_text02.setText(homeStayBean.people_count + "人");
                        // The address is province, then city, then place name, joined with no
                        // separators.
                        homestaydetail_text04.setText(homeStayBean.position.getProvince() + homeStayBean.position.getCity() +  homeStayBean.position.name);
                        banner.update(homeStayBean.banners);
                        // The description HTML is wrapped by Constant.setWebviewDataStyle and
                        // loaded with no base URL, as UTF-8.
                        homestaydetail_webview.loadDataWithBaseURL(null, Constant.setWebviewDataStyle(homeStayBean.desc),"text/html; charset=UTF-8",  "utf-8", null);
                    }
                });

        // Sent without a dialog, and its result only replaces unSelectTime.
        OkGo.<BaseResponse<HomeStayBean>>get(HttpConstant.getUrl("/api/v1/homestays/" + id+"/invalid_date"))
                .tag(2)
                .execute(new NoDialogJsonCallBack<BaseResponse<HomeStayBean>>(this) {
                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }

                    @Override
                    public void onError(Response<BaseResponse<HomeStayBean>> response) {
                        super.onError(response);
                    }

                    @Override
                    public void onSuccess(Response<BaseResponse<HomeStayBean>> response) {
                        BaseResponse<HomeStayBean> body = response.body();
                        // Replaces the list object rather than filling it. Code that reads the
                        // field after this point sees the new dates.
                        unSelectTime = body.item.dates;
                    }
                });
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_homestaydetail;
    }


    /**
     * Banner items arrive as Object, and ""+path turns each one into the string that Glide loads.
     */
    public class SelfManageDetailGlideImageLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            GlideUtils.loadImage(context, "" + path, imageView);
        }
    }
}
