/*
 * Shows the detail page of one rural lease or sale listing, fetched by id from the server, with a
 * banner, price blocks, a two-column info list and an HTML area. setUpData takes pageType and id
 * from the launching intent, or id from the query of a deep-link URI. onResume calls getNetData
 * every time the screen comes back, so the listing is fetched again after returning from the
 * order, map or media screens. ruralLeaseBean stays null until the first successful response, and
 * most click handlers return early until then. pageType 1 fills the rental price labels and eight
 * info rows; any other value fills the sale labels and five info rows.
 */
package com.dralero.client.rurallease;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jzvd.Jzvd;

import com.dralero.client.BaseActivity;
import com.dralero.client.BaseApplication;
import com.dralero.client.BaseRecyclerViewAdapter;
import com.dralero.client.BaseViewHolder;
import com.dralero.client.R;
import com.dralero.client.farms.MapActivty;
import com.dralero.client.http.BaseResponse;
import com.dralero.client.http.DialogJsonCallBack;
import com.dralero.client.http.HttpConstant;
import com.dralero.client.natural.NaturalPhotosBean;
import com.dralero.client.utils.Constant;
import com.dralero.client.utils.GlideUtils;
import com.dralero.client.utils.SPManageUtil;
import com.dralero.client.utils.statusbar.StatusBarUtil;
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

/**
 * 农业租赁详情
 */
public class RuralLeaseDetailActivity extends BaseActivity {
    //基本控件
    private Banner ruralleasedetail_banner;//轮播图
    /**
     * Only text03 gets text in this class: in getNetData it receives the province, city and
     * position name joined together.
     */
    private TextView ruralleasedetail_text01, ruralleasedetail_text03, ruralleasedetail_text04, ruralleasedetail_text05;//text03：出租地址
    private Button ruralleasedetail_button1, ruralleasedetail_button2;//预约租房/预约看房;
    private TextView ruralleasedetail_name;//名称
    /**
     * In rental mode amount shows the unit price per 年 through setRuralleaseUnit. In sale mode
     * getNetData writes the total and the 万 unit straight into its text2 and text3 children.
     */
    private SBSTextView ruralleasedetail_amount, ruralleasedetail_amount02, ruralleasedetail_amount03;//租价/售价，意向金，面积
    private TextView ruralleasedetail_amount_title, ruralleasedetail_amount02_title, ruralleasedetail_amount03_title;
    private RecyclerView ruralleasedetail_infoRV;//具体信息
    private TextView ruralleasedetail_webviewTitle1, ruralleasedetail_webviewTitle2;//webview Title
    private View ruralleasedetail_webviewline1, ruralleasedetail_webviewline2;//webview Title下划线
    private WebView ruralleasedetail_webview;
    private NestedScrollView scrollView;//滑动时切换标题栏样式


    //数据
    private String id;
    /**
     * Replaced on every successful fetch. The share, tab, booking, address and media handlers read
     * it and return early while it is null.
     */
    private RuralLeaseBean ruralLeaseBean;
    /**
     * Read only when a PhotosAdapter item is clicked, as the image list handed to
     * PicDialogActivity.
     */
    private List<NaturalPhotosBean> naturalPhotosBeans;

    /**
     * The id is later appended to HttpConstant.RENTS to build the request URL. pageType 1 opens
     * the rental layout, and any other value opens the sale layout.
     */
    public static void startActivity(Context context, String id, int pageType) {
        Intent intent = new Intent(context, RuralLeaseDetailActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("pageType", pageType);
        context.startActivity(intent);
    }

    /**
     * setUpData overwrites this with the intent extra, again defaulting to 1. A deep link without
     * a pageType extra therefore opens the rental layout.
     */
    private int pageType = 1;//1=租赁page，其他=出售page

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_ruralleasedetail;
    }

    @Override
    protected void setUpView() {
        // The toolbar starts transparent with dark icons over a translucent status bar, so the
        // banner shows behind it. The scroll listener below restores this state whenever the view
        // scrolls back above the threshold.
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
                if (ruralLeaseBean == null) return;
                // The shared title comes from the name TextView, so it is whatever getNetData last
                // set there. The cover, the fixed "cfrurallease" string and the listing id go
                // along with it.
                BaseApplication.getContextObject().weChatShare(getValue(ruralleasedetail_name), ruralLeaseBean.cover, "cfrurallease", ruralLeaseBean.id);
            }
        });

        scrollView = (NestedScrollView) findViewById(R.id.ruralleasedetail_scrollview);
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Runs on every scroll change and reapplies the whole style each time. When
                // scrollY equals Constant.BASETOOBAR_PULLDOWNDISTANCE exactly, the else branch
                // runs and the bar turns white.
                if (scrollY < Constant.BASETOOBAR_PULLDOWNDISTANCE) {//未滑动到对应距离
                    baseToobar.setBackgroundColor(ContextCompat.getColor(RuralLeaseDetailActivity.this, R.color.transparent));
                    baseToobar.setNavigationIcon(R.mipmap.icon_back_black);
                    baseToobar_share_image.setImageResource(R.mipmap.icon_share_black);
                    //透明状态栏
                    StatusBarUtil.setTranslucentStatus(RuralLeaseDetailActivity.this);
                    StatusBarUtil.setStatusBarDarkTheme(RuralLeaseDetailActivity.this, true);
                    StatusBarUtil.setRootViewFitsSystemWindows(RuralLeaseDetailActivity.this, false);
                } else {//以滑动到指定距离
                    baseToobar.setBackgroundColor(ContextCompat.getColor(RuralLeaseDetailActivity.this, R.color.white));
                    baseToobar.setNavigationIcon(R.mipmap.icon_back);
                    baseToobar_share_image.setImageResource(R.mipmap.icon_share);
                    //白色状态栏
                    StatusBarUtil.setStatusBarColor(RuralLeaseDetailActivity.this, ContextCompat.getColor(RuralLeaseDetailActivity.this, R.color.white));
                    // The dark status-bar theme is set in both branches: dark icons fit both the
                    // transparent header and the white bar.
                    StatusBarUtil.setStatusBarDarkTheme(RuralLeaseDetailActivity.this, true);
                }
            }
        });

        //详情，文档
        ruralleasedetail_button1 = (Button) findViewById(R.id.ruralleasedetail_button1);
        ruralleasedetail_button2 = (Button) findViewById(R.id.ruralleasedetail_button2);
        ruralleasedetail_webviewTitle1 = (TextView) findViewById(R.id.ruralleasedetail_webviewTitle1);
        ruralleasedetail_webviewTitle2 = (TextView) findViewById(R.id.ruralleasedetail_webviewTitle2);
        ruralleasedetail_webviewline1 = (View) findViewById(R.id.ruralleasedetail_webviewline1);
        ruralleasedetail_webviewline2 = (View) findViewById(R.id.ruralleasedetail_webviewline2);
        ruralleasedetail_webview = (WebView) findViewById(R.id.ruralleasedetail_webview);
        // Must come after the WebView lookup above, because initWebview reads
        // ruralleasedetail_webview directly.
        initWebview();
        //详情，文档切换
        ruralleasedetail_webviewTitle1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The first tab shows ruralLeaseBean.info and the second shows desc. The underline
                // that stays visible marks the active tab. Each click reloads the HTML through
                // Constant.setWebviewDataStyle with a null base URL.
                if (ruralLeaseBean == null) return;
                ruralleasedetail_webviewline1.setVisibility(View.VISIBLE);
                ruralleasedetail_webviewline2.setVisibility(View.GONE);
                ruralleasedetail_webview.loadDataWithBaseURL(null, Constant.setWebviewDataStyle(ruralLeaseBean.info), "text/html; charset=UTF-8", "utf-8", null);
            }
        });
        ruralleasedetail_webviewTitle2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ruralLeaseBean == null) return;
                ruralleasedetail_webviewline1.setVisibility(View.GONE);
                ruralleasedetail_webviewline2.setVisibility(View.VISIBLE);
                ruralleasedetail_webview.loadDataWithBaseURL(null, Constant.setWebviewDataStyle(ruralLeaseBean.desc), "text/html; charset=UTF-8", "utf-8", null);
            }
        });


        //数据
        ruralleasedetail_text04 = (TextView) findViewById(R.id.ruralleasedetail_text04);
        ruralleasedetail_text05 = (TextView) findViewById(R.id.ruralleasedetail_text05);
        ruralleasedetail_text03 = (TextView) findViewById(R.id.ruralleasedetail_text03);
        ruralleasedetail_text01 = (TextView) findViewById(R.id.ruralleasedetail_text01);
        ruralleasedetail_name = (TextView) findViewById(R.id.ruralleasedetail_name);
        ruralleasedetail_amount = (SBSTextView) findViewById(R.id.ruralleasedetail_amount);
        ruralleasedetail_amount02 = (SBSTextView) findViewById(R.id.ruralleasedetail_amount02);
        ruralleasedetail_amount03 = (SBSTextView) findViewById(R.id.ruralleasedetail_amount03);

        ruralleasedetail_amount_title = (TextView) findViewById(R.id.ruralleasedetail_amount_title);
        ruralleasedetail_amount02_title = (TextView) findViewById(R.id.ruralleasedetail_amount02_title);
        ruralleasedetail_amount03_title = (TextView) findViewById(R.id.ruralleasedetail_amount03_title);

        ruralleasedetail_infoRV = (RecyclerView) findViewById(R.id.ruralleasedetail_infoRV);
        ruralleasedetail_infoRV.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts empty; getNetData hands it a new row list on each fetch.
        detailInfoAdapter = new DetailInfoAdapter(this);
        ruralleasedetail_infoRV.setAdapter(detailInfoAdapter);

        //Banner
        ruralleasedetail_banner = (Banner) findViewById(R.id.ruralleasedetail_banner);
        ruralleasedetail_banner.setBannerStyle(2);
        //设置图片加载器
        ruralleasedetail_banner.setImageLoader(new GlideImageLoader());
        ruralleasedetail_banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                Intent intent = new Intent(RuralLeaseDetailActivity.this, PicDialogActivity.class);
                // Passes the whole banner URL list and the tapped index to the viewer. The cast
                // only succeeds if the list object at runtime implements Serializable.
                intent.putExtra(PicDialogActivity.INTENT_IMAGE_URLLIST, (Serializable) ruralLeaseBean.banners);
                intent.putExtra(PicDialogActivity.INTENT_IMAGE_POSITION, position);
                startActivity(intent);
            }
        });
        // Started before any data exists. getNetData later supplies the images through update.
        ruralleasedetail_banner.start();

        //客服
        findViewById(R.id.layout_customer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseApplication.getContextObject().callPhone();
            }
        });
        //预约租房/预约看房
        findViewById(R.id.ruralleasedetail_button1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the order screen only when the listing is loaded and
                // SPManageUtil.loginStatus returns true. pageType is passed along, so the order
                // screen gets the same rental or sale mode.
                if (ruralLeaseBean != null && SPManageUtil.loginStatus(RuralLeaseDetailActivity.this)) {
                    RuralLeaseOrderActivity.openActivity(RuralLeaseDetailActivity.this, ruralLeaseBean, pageType);
                }
            }
        });
        //拨打车行电话
        findViewById(R.id.ruralleasedetail_button2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseApplication.getContextObject().callCarPhone();
            }
        });
        //地址
        findViewById(R.id.ruralleasedetail_layout03).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ruralLeaseBean == null) return;
                // The map screen receives the listing's position object together with the fixed
                // value 3.
                MapActivty.openActivity(RuralLeaseDetailActivity.this, ruralLeaseBean.position,3);
            }
        });
        //相片视频
        findViewById(R.id.ruralleasedetail_layout02).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ruralLeaseBean == null) return;
                RuralLeaseMultimediaActivity.openActivity(RuralLeaseDetailActivity.this, ruralLeaseBean);
            }
        });
    }

    @Override
    protected void setUpData() {
        // Both branches below can leave id null. In that case the string concatenation in
        // getNetData appends the literal text "null" to the URL.
        pageType = getIntent().getIntExtra("pageType", 1);
        Uri uri = getIntent().getData();
        if (uri != null) {
            // A launching URI takes priority over the "id" extra, so links opened from shared
            // messages carry the id as a query parameter.
            id = uri.getQueryParameter("id");//收到分享消息
        } else {
            id = getIntent().getStringExtra("id");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetches on every resume rather than once. Button visibility, prices and info rows
        // therefore reflect the server's latest state after the user comes back.
        getNetData();
    }

    private void getNetData() {
        // The request URL is HttpConstant.RENTS followed by the id, resolved through
        // HttpConstant.getUrl. For example, id "42" becomes getUrl(RENTS + "42").
        OkGo.get(HttpConstant.getUrl(HttpConstant.RENTS + id))
                .execute(new DialogJsonCallBack<BaseResponse<RuralLeaseBean>>(this) {
                    @Override
                    public void onSuccess(Response<BaseResponse<RuralLeaseBean>> response) {
                        // Only a successful response reaches this point, so ruralLeaseBean keeps
                        // its previous value when a request fails.
                        ruralLeaseBean = response.body().item;
                        // Status 3 hides both bottom buttons, and any other status shows them.
                        // This is checked again on every fetch, so the buttons follow status
                        // changes made elsewhere.
                        if (ruralLeaseBean.status != 3) {
                            ruralleasedetail_button1.setVisibility(View.VISIBLE);
                            ruralleasedetail_button2.setVisibility(View.VISIBLE);
                        } else {
                            ruralleasedetail_button1.setVisibility(View.GONE);
                            ruralleasedetail_button2.setVisibility(View.GONE);
                        }
                        // Each fetch reloads the info HTML, whichever tab was last chosen.
                        ruralleasedetail_webview.loadDataWithBaseURL(null, Constant.setWebviewDataStyle(ruralLeaseBean.info), "text/html; charset=UTF-8", "utf-8", null);
                        ruralleasedetail_name.setText(ruralLeaseBean.name);

                        // Compared with 1 exactly, so every other pageType, such as 0 or 2, takes
                        // the sale branch.
                        if (pageType == 1) {
                            ruralleasedetail_amount.setRuralleaseUnit(ruralLeaseBean.getUnivalent(), "年");
                            ruralleasedetail_amount02.setRuralleaseUnit(ruralLeaseBean.getAmount(), "");
                            // Area goes through setBigAndSmall with the 平 unit, not
                            // setRuralleaseUnit like the two price fields.
                            ruralleasedetail_amount03.setBigAndSmall(ruralLeaseBean.getOnlyArea(), "平");
                            ruralleasedetail_amount_title.setText("租价");
                            ruralleasedetail_amount02_title.setText("意向金");
                            ruralleasedetail_amount03_title.setText("建筑面积");

                            //详情内容
                            List<RuralleaseInfoBean> detailInfoBeans = new ArrayList<>();
                            detailInfoBeans.add(new RuralleaseInfoBean("类　　型：", ruralLeaseBean.getRentType(), "房　　型：", ruralLeaseBean.getApartment()));
                            detailInfoBeans.add(new RuralleaseInfoBean("装　　修：", ruralLeaseBean.getDecoration(), "朝　　向：", ruralLeaseBean.getForward()));
                            detailInfoBeans.add(new RuralleaseInfoBean("用　　途：", ruralLeaseBean.getUsage(), "电　　梯：", ruralLeaseBean.getElevator()));
                            // The decade is appended with 年, so a decade value of 2005 displays as
                            // "2005年".
                            detailInfoBeans.add(new RuralleaseInfoBean("权　　属：", ruralLeaseBean.getOwnership(), "年　　代：", ruralLeaseBean.getDecade() + "年"));
                            detailInfoBeans.add(new RuralleaseInfoBean("排水设施：", ruralLeaseBean.getDrain(), "供水设施：", ruralLeaseBean.getWater_supply()));
                            detailInfoBeans.add(new RuralleaseInfoBean("燃气管道：", ruralLeaseBean.getGas(), "取暖设备：", ruralLeaseBean.getWarm_device()));
                            detailInfoBeans.add(new RuralleaseInfoBean("网络线路：", ruralLeaseBean.getNetwork(), "供电线路：", ruralLeaseBean.getElectricity()));
                            // The last row's second pair is two empty strings, so that column
                            // shows blank text.
                            detailInfoBeans.add(new RuralleaseInfoBean("物业安保：", ruralLeaseBean.getSecurity(), "", ""));
                            detailInfoAdapter.setData(detailInfoBeans);
                        } else {
                            //sell
                            ruralleasedetail_amount.text2.setText(ruralLeaseBean.getTotalAmount());
                            ruralleasedetail_amount.text3.setText("万");
                            ruralleasedetail_amount02.setRuralleaseUnit(ruralLeaseBean.getAmount(), "");
                            ruralleasedetail_amount03.setBigAndSmall(ruralLeaseBean.getOnlyArea(), "平");
                            ruralleasedetail_amount_title.setText("售价");
                            ruralleasedetail_amount02_title.setText("意向金");
                            ruralleasedetail_amount03_title.setText("建筑面积");

                            //详情内容
                            List<RuralleaseInfoBean> detailInfoBeans = new ArrayList<>();
                            // The unit price is concatenated with 元/平, so a unit price of 8000
                            // displays as "8000元/平".
                            detailInfoBeans.add(new RuralleaseInfoBean("单　　价：", ruralLeaseBean.getUnivalent() + "元/平", "类　　型：", ruralLeaseBean.getRentType()));
                            detailInfoBeans.add(new RuralleaseInfoBean("期　/　现：", ruralLeaseBean.getApartment_type(), "房　　型：", ruralLeaseBean.getApartment()));
                            detailInfoBeans.add(new RuralleaseInfoBean("装　　修：", ruralLeaseBean.getDecoration(), "楼　　层：", ruralLeaseBean.getFloor()));
                            detailInfoBeans.add(new RuralleaseInfoBean("用　　途：", ruralLeaseBean.getUsage(), "年　　代：", ruralLeaseBean.getDecade() + "年"));
                            detailInfoBeans.add(new RuralleaseInfoBean("供　　暖：", ruralLeaseBean.getWarm(), "权　　属：", ruralLeaseBean.getOwnership()));
                            detailInfoAdapter.setData(detailInfoBeans);
                        }

                        // Replaces the banner images with the fetched list on every fetch.
                        ruralleasedetail_banner.update(ruralLeaseBean.banners);
                        // The three parts are joined with no separator. For example, "Hebei",
                        // "Shijiazhuang" and "Lot 5" become "HebeiShijiazhuangLot 5".
                        ruralleasedetail_text03.setText(ruralLeaseBean.position.getProvince() + ruralLeaseBean.position.getCity() + ruralLeaseBean.position.name);
                    }
                });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releases any playing Jzvd video when the activity leaves the foreground.
        Jzvd.releaseAllVideos();
    }

    @Override
    public void onBackPressed() {
        // If the video player handles the back press, the activity stays open; otherwise normal
        // back navigation runs.
        if (Jzvd.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    public class GlideImageLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            // Concatenating with "" turns any path object into its string form, so a null path
            // becomes the text "null".
            GlideUtils.loadImage(context, "" + path, imageView);
        }
    }

    //重写WebViewClient，让html中的超链接在本应用中以webview打开,不会初始化Activity
    WebViewClient webViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Any link followed from the HTML loads in this same WebView instead of being passed
            // to another app, because the method returns true. The "App" object is removed first,
            // and only initWebview adds it, so pages opened this way no longer see it.
            view.removeJavascriptInterface("App");
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }
    };

    //WebChromeClient主要处理解析，渲染网页等浏览器做的事情
    WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            //title就是网页中的title内容
        }

        @Override
        public void onReceivedIcon(WebView view, Bitmap icon) {
            super.onReceivedIcon(view, icon);
            //网页图标
        }

        @Override
        public void onGeolocationPermissionsHidePrompt() {
            super.onGeolocationPermissionsHidePrompt();
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            // Every geolocation request from a page is refused. The second false stops the WebView
            // from remembering the answer, so the prompt can come back.
            callback.invoke(origin, false, false);
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }

        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            //响应JavaScript的window.open()请求
            //获取到新的View的WebViewTransport
            WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
            view.removeJavascriptInterface("App");
            //新窗口仍在当前WebView中打开
            transport.setWebView(view);
            resultMsg.sendToTarget();
            return true;
        }
    };

    /**
     * Binds photo items in a grid layout; the title, like count and heart icon come from each
     * NaturalPhotosBean.
     */
    class PhotosAdapter extends BaseRecyclerViewAdapter<NaturalPhotosBean> {
        private Context context;

        public PhotosAdapter(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        protected int inflaterItemLayout(int viewType) {
            return R.layout.adapter_naturalphotos_grid;
        }

        @Override
        protected void bindData(BaseViewHolder holder, int position, NaturalPhotosBean naturalPhotosBean) {
            // The item's naturalphotos_layout section is hidden in every row.
            holder.findViewById(R.id.naturalphotos_layout).setVisibility(View.GONE);
            ImageView imageView = (ImageView) holder.findViewById(R.id.naturalphotos_image);
            GlideUtils.loadImage(context, naturalPhotosBean.url, imageView);
            holder.setText(R.id.naturalphotos_title, naturalPhotosBean.name);
            // The count is turned into a string with + "".
            holder.setText(R.id.naturalphotos_heartcount, naturalPhotosBean.count + "");
            ImageView imageViewHeart = (ImageView) holder.findViewById(R.id.naturalphotos_heart);
            // A collected photo gets the red heart, and any other photo gets the plain heart icon.
            if (naturalPhotosBean.collected) {
                imageViewHeart.setBackgroundResource(R.mipmap.icon_redheart);
            } else {
                imageViewHeart.setBackgroundResource(R.mipmap.icon_heart);
            }
        }

        @Override
        protected void onItemClickListener(View view, int position, NaturalPhotosBean naturalPhotosBean) {
            Intent intent = new Intent(context, PicDialogActivity.class);
            // The viewer gets the activity's naturalPhotosBeans list, not the adapter's own data,
            // plus the tapped index and INTENT_TYPE 1.
            intent.putExtra(PicDialogActivity.INTENT_IMAGE_URLLIST, (Serializable) naturalPhotosBeans);
            intent.putExtra(PicDialogActivity.INTENT_IMAGE_POSITION, position);
            intent.putExtra(PicDialogActivity.INTENT_TYPE, 1);
            startActivity(intent);
        }
    }

    private DetailInfoAdapter detailInfoAdapter;

    /**
     * Binds one two-column row per RuralleaseInfoBean, setting both titles and both values.
     */
    class DetailInfoAdapter extends BaseRecyclerViewAdapter<RuralleaseInfoBean> {
        private Context context;

        public DetailInfoAdapter(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        protected int inflaterItemLayout(int viewType) {
            return R.layout.adapter_rurallease_tvitem;
        }

        @Override
        protected void bindData(BaseViewHolder holder, int position, RuralleaseInfoBean rurallease_detailinfoBean) {
            holder.setText(R.id.adapter_rurallease_tvitem_title, rurallease_detailinfoBean.title);
            holder.setText(R.id.adapter_rurallease_tvitem_value, rurallease_detailinfoBean.value);
            holder.setText(R.id.adapter_rurallease_tvitem_title02, rurallease_detailinfoBean.title02);
            holder.setText(R.id.adapter_rurallease_tvitem_value02, rurallease_detailinfoBean.value02);
        }

        @Override
        protected void onItemClickListener(View view, int position, RuralleaseInfoBean rurallease_detailinfoBean) {

        }
    }

    @SuppressLint("JavascriptInterface")
    private void initWebview() {
        WebSettings webSettings = ruralleasedetail_webview.getSettings();
        webSettings.setSupportZoom(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setJavaScriptEnabled(true);
        // Registers the activity itself as the JavaScript object "App". This runs before the
        // WebView and Chrome clients are set, and the loads in getNetData and the tab handlers
        // come after it.
        ruralleasedetail_webview.addJavascriptInterface(this, "App");
        ruralleasedetail_webview.setWebChromeClient(webChromeClient);
        ruralleasedetail_webview.setWebViewClient(webViewClient);
    }
}
