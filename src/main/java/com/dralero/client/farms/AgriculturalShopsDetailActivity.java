/*
 * Displays one agricultural-shop product whose id and out-of-stock flag arrive in the intent built
 * by openActivity. setUpData reads both, and every onResume fetches the product and the cart count
 * again. The fetched ShopBean fills the image banner, the title, the discounted and original
 * prices and an HTML description rendered in a WebView. The buy button passes the same ShopBean to
 * the order screen, and the cart button posts a count of one and then refreshes the cart badge.
 * Scrolling switches the toolbar between a transparent style over the banner and a white one.
 */
package com.dralero.client.farms;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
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
import com.dralero.client.farms.bean.ShopBean;
import com.dralero.client.http.BaseResponse;
import com.dralero.client.http.DialogJsonCallBack;
import com.dralero.client.http.HttpConstant;
import com.dralero.client.http.NoDialogJsonCallBack;
import com.dralero.client.index.AgriculturalShopsOrderActivity;
import com.dralero.client.setting.bean.AddressesBean;
import com.dralero.client.shoppingcart.ShoppingCartActivity;
import com.dralero.client.shoppingcart.bean.ShopCartBean;
import com.dralero.client.utils.Constant;
import com.dralero.client.utils.DecimalUtil;
import com.dralero.client.utils.GlideUtils;
import com.dralero.client.utils.SPManageUtil;
import com.dralero.client.utils.statusbar.StatusBarUtil;
import com.dralero.client.view.InfoMessageDialog;
import com.dralero.client.view.PicDialogActivity;
import com.dralero.client.view.SBSTextView;
import com.dralero.client.view.appmsg.AppMsgUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.io.Serializable;

/**
 * 农科商城详情页
 */
public class AgriculturalShopsDetailActivity extends BaseActivity {

    /**
     * Extra key for the product id; it is read in setUpData and used to build every product URL.
     */
    public static String INTENT_ID = "intentId";
    /**
     * Extra key for the out-of-stock flag; only openActivity writes it, and setUpData reads it
     * back with a default of false.
     */
    private static String INTENT_ISNOSTOCK = "intentIsNoStock";

    /**
     * 启动当前界面
     */
    public static void openActivity(Context context, String id, Boolean isNoStock) {
        Intent go = new Intent(context, AgriculturalShopsDetailActivity.class);
        go.putExtra(INTENT_ID, id);
        go.putExtra(INTENT_ISNOSTOCK, isNoStock);
        context.startActivity(go);
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_agriculturalshopdetail;
    }

    private NestedScrollView scrollView;
    private Button shopdetail_subBtn;
    private Button shopdetail_addShoppingCartBtn;
    private TextView shopdetail_title, shopdetail_fare;
    private SBSTextView shopdetail_oldUnit, shopdetail_amount;
    private Banner banner;
    private WebView shopdetail_webview;
    private TextView layoutshopCart_count;

    /**
     * Product id from the intent; both the detail URL and the add-to-cart URL are this id appended
     * to AGRICULTURAL_SHOPS.
     */
    private String id;
    /**
     * Set only in onActivityResult, when request 105 comes back with result 500.
     */
    private AddressesBean addressesBean;
    /**
     * Null until the first successful detail response; the banner click and the buy button both
     * read it.
     */
    private ShopBean shopBean;
    /**
     * When true, the out-of-stock label is shown and both purchase buttons stay disabled for the
     * life of the screen.
     */
    private boolean isNoStock;

    @Override
    protected void setUpView() {
        // Starts with a transparent toolbar, dark icons and a translucent status bar so the banner
        // shows underneath; this matches the below-threshold branch of the scroll listener.
        baseToobar.setBackgroundColor(ContextCompat.getColor(this, R.color.transparent));
        basetoolbarline.setVisibility(View.GONE);
        baseToobar.setNavigationIcon(R.mipmap.icon_back_black);
        baseToobar_more_image.setImageResource(R.mipmap.icon_more_black);
        StatusBarUtil.setTranslucentStatus(this);
        StatusBarUtil.setStatusBarDarkTheme(this, true);
        StatusBarUtil.setRootViewFitsSystemWindows(this, false);

        scrollView = (NestedScrollView) findViewById(R.id.shopdetail_scrollview);
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView nestedScrollView, int i, int i1, int i2, int i3) {
                // i1 is the new vertical scroll offset. Below BASETOOBAR_PULLDOWNDISTANCE the
                // transparent style is restored; at or past it the toolbar and status bar turn
                // white with the plain icons. The styling is reapplied on every scroll event.
                if (i1 < Constant.BASETOOBAR_PULLDOWNDISTANCE) {
                    baseToobar.setBackgroundColor(ContextCompat.getColor(AgriculturalShopsDetailActivity.this, R.color.transparent));
                    baseToobar.setNavigationIcon(R.mipmap.icon_back_black);
                    baseToobar_more_image.setImageResource(R.mipmap.icon_more_black);
                    StatusBarUtil.setTranslucentStatus(AgriculturalShopsDetailActivity.this);
                    StatusBarUtil.setStatusBarDarkTheme(AgriculturalShopsDetailActivity.this, true);
                    StatusBarUtil.setRootViewFitsSystemWindows(AgriculturalShopsDetailActivity.this, false);
                } else {
                    baseToobar.setBackgroundColor(ContextCompat.getColor(AgriculturalShopsDetailActivity.this, R.color.white));
                    baseToobar.setNavigationIcon(R.mipmap.icon_back);
                    baseToobar_more_image.setImageResource(R.mipmap.icon_more);
                    StatusBarUtil.setStatusBarColor(AgriculturalShopsDetailActivity.this, ContextCompat.getColor(AgriculturalShopsDetailActivity.this, R.color.white));
                    StatusBarUtil.setStatusBarDarkTheme(AgriculturalShopsDetailActivity.this, true);
                }
            }
        });
        layoutshopCart_count = (TextView) findViewById(R.id.layoutshopCart_count);
        shopdetail_subBtn = (Button) findViewById(R.id.shopdetail_subBtn);
        shopdetail_addShoppingCartBtn = (Button) findViewById(R.id.shopdetail_addShoppingCartBtn);
        shopdetail_title = (TextView) findViewById(R.id.shopdetail_title);
        shopdetail_oldUnit = (SBSTextView) findViewById(R.id.shopdetail_oldUnit);
        shopdetail_amount = (SBSTextView) findViewById(R.id.shopdetail_amount);
        banner = (Banner) findViewById(R.id.shopdetail_Banner);
        banner.setBannerStyle(2);
        DisplayMetrics dm = this.getResources().getDisplayMetrics();
        // The height is set to the screen width, so the banner is square; a 1080 px wide screen
        // gets a 1080 by 1080 banner.
        banner.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dm.widthPixels));
        banner.setImageLoader(new GlideImageLoader());
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                Intent go = new Intent(AgriculturalShopsDetailActivity.this, PicDialogActivity.class);
                // Sends the whole image list plus the tapped index, so the viewer opens on the
                // image that was tapped.
                go.putExtra(PicDialogActivity.INTENT_IMAGE_URLLIST, (Serializable) shopBean.banners);
                go.putExtra(PicDialogActivity.INTENT_IMAGE_POSITION, position);
                startActivity(go);
            }
        });
        // Starts the banner empty; the images arrive later through banner.update in getNetData.
        banner.start();
        shopdetail_webview = (WebView) findViewById(R.id.shopdetail_webview);
        initWebview();

        shopdetail_subBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the order screen only when loginStatus returns true; otherwise this
                // handler does nothing more.
                if (SPManageUtil.loginStatus(AgriculturalShopsDetailActivity.this)) {
                    Intent go = new Intent(AgriculturalShopsDetailActivity.this, AgriculturalShopsOrderActivity.class);
                    go.putExtra(AgriculturalShopsOrderActivity.DATA_SHOP, shopBean);
                    startActivity(go);
                }
            }
        });

        findViewById(R.id.layout_customer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BaseApplication.getContextObject().callPhone();
            }
        });

        findViewById(R.id.shopdetail_addShoppingCartBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addShopCart();
            }
        });

        findViewById(R.id.layout_shopCart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShoppingCartActivity.openActivity(AgriculturalShopsDetailActivity.this);
            }
        });
    }

    @Override
    protected void setUpData() {
        id = getIntent().getStringExtra(INTENT_ID);
        // Read in setUpData rather than in openActivity, so the button state depends only on what
        // the launching screen passed.
        isNoStock = getIntent().getBooleanExtra(INTENT_ISNOSTOCK, false);
        if (isNoStock) {
            findViewById(R.id.shopdetail_nostockTV).setVisibility(View.VISIBLE);
            shopdetail_subBtn.setEnabled(false);
            shopdetail_addShoppingCartBtn.setEnabled(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetching on every resume keeps the price and the cart badge current after returning
        // from the order or cart screens.
        getNetData(id);
        getShopCartCount();
    }

    private void getNetData(String id) {
        // Tagged with this activity so OkGo can cancel the request by tag; the detail fetch shows
        // a loading dialog, but the count fetch does not.
        GetRequest getRequest = OkGo.get(HttpConstant.getUrl(HttpConstant.AGRICULTURAL_SHOPS + id)).tag(this);
        getRequest.execute(new DialogJsonCallBack<BaseResponse<ShopBean>>(this) {
            @Override
            public void onSuccess(Response<BaseResponse<ShopBean>> response) {
                shopBean = response.body().item;
                banner.update(shopBean.banners);
                shopdetail_title.setText(shopBean.name);
                shopdetail_amount.setTextUnit(shopBean.getDiscount_price());
                // The struck-through original price is shown only when discount_rate compares
                // above "0"; for example, "0.2" shows it and "0" hides it.
                if (DecimalUtil.compareTo(shopBean.discount_rate, "0") > 0) {
                    shopdetail_oldUnit.setVisibility(View.VISIBLE);
                    shopdetail_oldUnit.setText("¥ " + shopBean.getPrice());
                    shopdetail_oldUnit.setUnderline(true);
                } else {
                    shopdetail_oldUnit.setVisibility(View.GONE);
                }
                // The description is wrapped by setWebviewDataStyle and loaded as UTF-8 HTML with
                // no base URL, so relative links inside it have nothing to resolve against.
                shopdetail_webview.loadDataWithBaseURL(null, Constant.setWebviewDataStyle(shopBean.desc), "text/html; charset=UTF-8", "utf-8", null);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null result intent shows the error message whatever the request code was, and no
        // address is stored.
        if (data == null) {
            new AppMsgUtils(this).show("返回地址错误，请重试");
        } else {
            // Only the pair of request 105 and result 500 is accepted; the AddressesBean is read
            // from the "intentData" extra.
            if (requestCode == 105 && resultCode == 500) {
                addressesBean = (AddressesBean) data.getSerializableExtra("intentData");
            }
        }
    }

    /**
     * Adapts Banner's loader to GlideUtils; each path arrives as an Object and is turned into a
     * string by concatenation, so a null path becomes "null".
     */
    public class GlideImageLoader extends ImageLoader {

        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            GlideUtils.loadImage(context, path + "", imageView);
        }
    }

    /**
     * 创建webview监听器
     */
    WebViewClient webViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loads every link inside the same WebView; returning true tells the WebView that the
            // navigation has already been handled.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }
    };
    /**
     * 处理新窗口与定位权限请求
     */
    WebChromeClient webChromeClient = new WebChromeClient() {

        @Override
        public void onReceivedTitle(WebView webView, String s) {
            super.onReceivedTitle(webView, s);
        }

        @Override
        public void onReceivedIcon(WebView view, Bitmap icon) {
            super.onReceivedIcon(view, icon);
        }

        @Override
        public void onGeolocationPermissionsHidePrompt() {
            super.onGeolocationPermissionsHidePrompt();
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            // Denies location for the origin and does not retain the answer, so the page is denied
            // again on its next request.
            callback.invoke(origin, false, false);
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }

        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            // A request for a new window is answered with this same WebView, so the target page
            // replaces the current content.
            WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
            transport.setWebView(view);
            resultMsg.sendToTarget();
            return true;
        }
    };

    @SuppressLint("JavascriptInterface")
    private void initWebview() {
        // Enables zoom, overview-width layout, automatic images and JavaScript, exposes this
        // activity to page scripts as "App", and attaches the two clients defined above.
        WebSettings set = shopdetail_webview.getSettings();
        //true表示允许网页进行缩放
        set.setSupportZoom(true);
        //true表示放大网页以适应WebView
        set.setLoadWithOverviewMode(true);
        //如果true则使用视口视口，如果false则使用视图窗口
        set.setUseWideViewPort(true);
        //设置编码
        set.setDefaultTextEncodingName("utf-8");
        //true表示自动加载图片，如果为false就不加载图片了
        set.setLoadsImagesAutomatically(true);
        //设置支持js
        set.setJavaScriptEnabled(true);
        //使用js交互
        shopdetail_webview.addJavascriptInterface(this, "App");
        //设置支持js弹框窗
        shopdetail_webview.setWebChromeClient(webChromeClient);
        //禁用默认的WebViewClient打开一个新的安卓浏览器
        shopdetail_webview.setWebViewClient(webViewClient);

    }

    /**
     * 供网页通过js传入内容高度
     */
    @JavascriptInterface
    public void resize(final float contentHeight) {
        // Methods marked JavascriptInterface are called on a WebView background thread, so any
        // view work must be posted to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });

    }

    /**
     * 返回键优先让网页后退
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key first steps back through the WebView history; the activity handles it only
        // when there is no page to return to.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && shopdetail_webview.canGoBack()) {
            shopdetail_webview.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * 添加商品到购物车
     */
    private void addShopCart() {
        // Each tap adds exactly one unit: the count parameter is fixed at 1 and posted to the
        // product URL plus "/add_cart".
        PostRequest postRequest = OkGo.post(HttpConstant.getUrl(HttpConstant.AGRICULTURAL_SHOPS + id + "/add_cart"))
                .params("count", 1);
        postRequest.execute(new DialogJsonCallBack<BaseResponse>(this) {
            @Override
            public void onError(Response<BaseResponse> response) {
                super.onError(response);
                // On failure, an error-style dialog (type false) is shown and the badge is left
                // unchanged.
                InfoMessageDialog messageDialog = new InfoMessageDialog();
                messageDialog.type = false;
                messageDialog.message = "添加到购物车失败，请稍后重试";
                messageDialog.show(getSupportFragmentManager(), InfoMessageDialog.class.getSimpleName());
            }

            @Override
            public void onSuccess(Response<BaseResponse> response) {
                InfoMessageDialog messageDialog = new InfoMessageDialog();
                messageDialog.type = true;
                messageDialog.message = "成功添加到购物车！";
                messageDialog.show(getSupportFragmentManager(), InfoMessageDialog.class.getSimpleName());
                // After a successful add, the count is fetched again so the badge shows the new
                // total.
                getShopCartCount();
            }
        });
    }


    /**
     * 获取购物车中商品的总数量
     */
    private void getShopCartCount() {
        // Fetched without a tag or a loading dialog, so it runs quietly alongside the detail
        // request.
        com.lzy.okgo.request.base.Request request = OkGo.get(HttpConstant.getUrl("/api/v1/shopping_carts/count"));
        request.execute(new NoDialogJsonCallBack<BaseResponse<ShopCartBean>>(this) {
            @Override
            public void onSuccess(Response<BaseResponse<ShopCartBean>> response) {
                ShopCartBean shopCart = response.body().item;
                if (shopCart != null) {
                    // The count is a string. "0" or a null item hides the badge, values below 100
                    // are shown as they are, and anything else is capped to "99"; for example,
                    // "150" displays as "99".
                    if (!shopCart.getCount().equals("0")) {
                        layoutshopCart_count.setVisibility(View.VISIBLE);
                        layoutshopCart_count.setText(DecimalUtil.compareTo(shopCart.getCount(), "100") < 0 ? shopCart.getCount() : "99");
                    } else {
                        layoutshopCart_count.setVisibility(View.GONE);
                    }
                } else {
                    layoutshopCart_count.setVisibility(View.GONE);
                }
            }
        });
    }

}
