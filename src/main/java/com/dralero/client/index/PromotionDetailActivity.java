/*
 * Shows one promotional product, fetched by the id passed to openActivity, as a scrolling detail
 * page with an image banner, title, discount and original price, and an HTML description in a
 * WebView. Every onResume refetches the product and the cart badge count, so the page also
 * refreshes after returning from the cart or order screen. The WebView runs JavaScript with this
 * activity exposed as "App", and the page calls resize so the view's height matches its content
 * inside the scroll view. Buttons add one unit to the cart, open the order screen for logged-in
 * users, call customer service or open the cart, and the toolbar changes style with scroll
 * position.
 */
package com.dralero.client.index;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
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
import com.dralero.client.http.BaseResponse;
import com.dralero.client.http.DialogJsonCallBack;
import com.dralero.client.http.HttpConstant;
import com.dralero.client.http.NoDialogJsonCallBack;
import com.dralero.client.index.bean.PromotionBean;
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
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.io.Serializable;

/**
 * 展销区商品详情
 */
public class PromotionDetailActivity extends BaseActivity {
    /**
     * Extra key for the product id; it is read in setUpData and put into every product and
     * add-to-cart URL.
     */
    public static String INTENT_ID = "intentId";
    /**
     * Extra key for the no-stock flag; despite the name, a true value means the item is out of
     * stock.
     */
    private static String INTENT_ISSTOCK = "intentIsStock";
    private NestedScrollView scrollView;
    private Banner banner;
    private PromotionBean promotionBean;
    private TextView shopdetail_title, layoutshopCart_count;
    private TextView shopdetail_fare;
    private SBSTextView shopdetail_amount, shopdetail_oldUnit;
    private Button shopdetail_subBtn, shopdetail_addShoppingCartBtn;
    private WebView shopdetail_webview;
    private String id;
    private boolean isNoStock;
    /**
     * Set only by onActivityResult when the request and result codes match; nothing else in this
     * class reads it.
     */
    private AddressesBean addressesBean;

    /**
     * Static entry point that packs the id and the no-stock flag into the intent, so callers need
     * not know the extra keys.
     */
    public static void openActivity(Context context, String id, boolean isNoStock) {
        Intent intent = new Intent(context, PromotionDetailActivity.class);
        intent.putExtra(INTENT_ID, id);
        intent.putExtra(INTENT_ISSTOCK, isNoStock);
        context.startActivity(intent);
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_agriculturalshopdetail;
    }

    @Override
    protected void setUpView() {
        // The initial look matches the scroll listener's top-of-page branch, so the first frame
        // agrees with what scrolling back to the top shows.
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
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Above the threshold the toolbar is transparent with black icons over a
                // translucent status bar, and past it both bars turn white. Each scroll event
                // reapplies the whole style.
                if (scrollY < Constant.BASETOOBAR_PULLDOWNDISTANCE) {
                    baseToobar.setBackgroundColor(ContextCompat.getColor(PromotionDetailActivity.this, R.color.transparent));
                    baseToobar.setNavigationIcon(R.mipmap.icon_back_black);
                    baseToobar_more_image.setImageResource(R.mipmap.icon_more_black);
                    StatusBarUtil.setTranslucentStatus(PromotionDetailActivity.this);
                    StatusBarUtil.setStatusBarDarkTheme(PromotionDetailActivity.this, true);
                    StatusBarUtil.setRootViewFitsSystemWindows(PromotionDetailActivity.this, false);
                } else {
                    baseToobar.setBackgroundColor(ContextCompat.getColor(PromotionDetailActivity.this, R.color.white));
                    baseToobar.setNavigationIcon(R.mipmap.icon_back);
                    baseToobar_more_image.setImageResource(R.mipmap.icon_more);
                    StatusBarUtil.setStatusBarColor(PromotionDetailActivity.this, ContextCompat.getColor(PromotionDetailActivity.this, R.color.white));
                    StatusBarUtil.setStatusBarDarkTheme(PromotionDetailActivity.this, true);
                }
            }
        });
        shopdetail_title = (TextView) findViewById(R.id.shopdetail_title);
        shopdetail_amount = (SBSTextView) findViewById(R.id.shopdetail_amount);
        shopdetail_oldUnit = (SBSTextView) findViewById(R.id.shopdetail_oldUnit);
        shopdetail_subBtn = (Button) findViewById(R.id.shopdetail_subBtn);
        shopdetail_addShoppingCartBtn = (Button) findViewById(R.id.shopdetail_addShoppingCartBtn);
        shopdetail_addShoppingCartBtn.setVisibility(View.VISIBLE);
        findViewById(R.id.layout_shopCart).setVisibility(View.VISIBLE);
        layoutshopCart_count = (TextView) findViewById(R.id.layoutshopCart_count);
        //banner
        banner = (Banner) findViewById(R.id.shopdetail_Banner);
        // The banner starts empty, and getNetData fills it later through banner.update once the
        // product arrives.
        banner.setBannerStyle(2);
        banner.setImageLoader(new GlideImageLoader());
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                Intent intent = new Intent(PromotionDetailActivity.this, PicDialogActivity.class);
                // Hands the viewer the full banner list from the last fetch plus the tapped index,
                // so the viewer opens on the same image.
                intent.putExtra(PicDialogActivity.INTENT_IMAGE_URLLIST, (Serializable) promotionBean.banners);
                intent.putExtra(PicDialogActivity.INTENT_IMAGE_POSITION, position);
                startActivity(intent);
            }
        });
        banner.start();
        shopdetail_webview = (WebView) findViewById(R.id.shopdetail_webview);
        initWebview();
        // 监听事件
        shopdetail_subBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logged-out users get no navigation here; the whole fetched bean is passed to
                // PromotionOrderActivity rather than only the id.
                if (SPManageUtil.loginStatus(PromotionDetailActivity.this)) {
                    Intent intent = new Intent(PromotionDetailActivity.this, PromotionOrderActivity.class);
                    intent.putExtra(PromotionOrderActivity.DATA_SHOP, promotionBean);
                    startActivity(intent);
                }
            }
        });
        findViewById(R.id.layout_customer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseApplication.getContextObject().callPhone();
            }
        });
        shopdetail_addShoppingCartBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addShopCart();
            }
        });
        findViewById(R.id.layout_shopCart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShoppingCartActivity.openActivity(PromotionDetailActivity.this);
            }
        });
    }

    @Override
    protected void setUpData() {
        // The buttons disabled below are bound in setUpView, so that must already have run. When
        // the extra is absent, the item is treated as in stock.
        id = getIntent().getStringExtra(INTENT_ID);
        isNoStock = getIntent().getBooleanExtra(INTENT_ISSTOCK, false);
        if (isNoStock) {
            findViewById(R.id.shopdetail_nostockTV).setVisibility(View.VISIBLE);
            shopdetail_addShoppingCartBtn.setEnabled(false);
            shopdetail_subBtn.setEnabled(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not just the first, so price, description and cart count are
        // always reloaded.
        getNetData(id);
        getShopCartCount();
    }

    /**
     * 加载Glide图片
     */
    public class GlideImageLoader extends ImageLoader {

        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            // Concatenating with an empty string turns any path object into its string form, so a
            // null path becomes the text "null".
            GlideUtils.loadImage(context, "" + path, imageView);
        }
    }

    @SuppressLint("JavascriptInterface")
    private void initWebview() {
        WebSettings webSettings = shopdetail_webview.getSettings();
        // 是否允许缩放
        webSettings.setSupportZoom(true);
        // 自适应移动端被访问页面
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        // 设置文件编码
        webSettings.setDefaultTextEncodingName("utf-8");
        // 应用可以否访问图片
        webSettings.setLoadsImagesAutomatically(true);
        // 应用是否支持Js
        webSettings.setJavaScriptEnabled(true);
        // js注入，注入对象的名字为 App
        shopdetail_webview.addJavascriptInterface(this, "App");
        // 补全功能的核心类，
        shopdetail_webview.setWebChromeClient(webChromeClient);
        // 内容渲染
        shopdetail_webview.setWebViewClient(webViewClient);
    }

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

    /**
     * 更新 —— 刷新UI
     *
     * @param height js的高度，单位是dp， 所以需要在其基础上乘以density。
     */
    @JavascriptInterface
    public void resize(final float height) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                shopdetail_webview.setLayoutParams(new LinearLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels, (int) (height * getResources().getDisplayMetrics().density)));
            }
        });
    }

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

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            // Every geolocation request is denied, and the second false means the denial is not
            // remembered, so the next request asks again.
            callback.invoke(origin, false, false);
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }

        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            // A request for a new window is served by this same WebView: it is placed in the
            // transport and the message is sent, so the content opens in place.
            WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
            transport.setWebView(view);
            resultMsg.sendToTarget();
            return true;
        }
    };


    private void getNetData(String id) {
        OkGo.<BaseResponse<PromotionBean>>get(HttpConstant.getUrl("/api/v1/general_agriculturals/" + id)).tag(this)
                .execute(new DialogJsonCallBack<BaseResponse<PromotionBean>>(this) {
                    @Override
                    public void onSuccess(Response<BaseResponse<PromotionBean>> response) {
                        // The whole UI is filled from this one response. The original price gets a
                        // currency sign and underline, and the discount price carries the unit.
                        promotionBean = response.body().item;
                        banner.update(promotionBean.banners);
                        shopdetail_title.setText(promotionBean.name);
                        shopdetail_amount.setTextUnit(promotionBean.getDiscount_price(), promotionBean.getUnit());
                        shopdetail_oldUnit.setVisibility(View.VISIBLE);
                        shopdetail_oldUnit.setText("¥ " + promotionBean.getPrice(), promotionBean.getUnit());
                        shopdetail_oldUnit.setUnderline(true);
                        // The description is HTML wrapped by Constant.setWebviewDataStyle and
                        // loaded with a null base URL and no history URL.
                        shopdetail_webview.loadDataWithBaseURL(null, Constant.setWebviewDataStyle(promotionBean.desc), "text/html; charset=UTF-8", "utf-8", (String) null);
                    }
                });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first walks the WebView's history, and only when no earlier page remains does the
        // activity handle the key.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && shopdetail_webview.canGoBack()) {
            shopdetail_webview.goBack(); //goBack()表示返回webView的上一页面
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result returning without data shows the address error toast, whatever the request
        // code, and nothing is stored.
        if (data == null) {
            new AppMsgUtils(PromotionDetailActivity.this).show("返回地址错误，请重试");
            return;
        }
        // Only this exact pair of request and result codes stores the returned address; any other
        // pair with data is ignored.
        if (requestCode == 105 && resultCode == 500) {
            addressesBean = (AddressesBean) data.getSerializableExtra("intentData");
        }
    }

    /**
     * 添加到购物车
     */
    private void addShopCart() {
        // Always adds a single unit of this product by id; quantity selection is not offered on
        // this screen.
        OkGo.<BaseResponse>post(HttpConstant.getUrl("/api/v1/general_agriculturals/" + id + "/add_cart"))
                .params("count", 1)
                .execute(new DialogJsonCallBack<BaseResponse>(this) {
                    @Override
                    public void onSuccess(Response<BaseResponse> response) {
                        InfoMessageDialog infoMessageDialog = new InfoMessageDialog();
                        infoMessageDialog.type = true;
                        infoMessageDialog.message = "成功添加到购物车！";
                        infoMessageDialog.show(getSupportFragmentManager(), "InfoMessageDialog");
                        // The badge is refetched from the server rather than incremented locally,
                        // so it shows the server's total.
                        getShopCartCount();
                    }

                    @Override
                    public void onError(Response<BaseResponse> response) {
                        // The parent callback's error handling runs first, then the failure dialog
                        // is shown on top of it.
                        super.onError(response);
                        InfoMessageDialog infoMessageDialog = new InfoMessageDialog();
                        infoMessageDialog.type = false;
                        infoMessageDialog.message = "添加到购物车失败，请稍后重试";
                        infoMessageDialog.show(getSupportFragmentManager(), "InfoMessageDialog");
                    }
                });
    }

    /**
     * 获取购物车数量
     */
    private void getShopCartCount() {
        // Uses the no-dialog callback so this background badge refresh shows no loading dialog,
        // unlike the product and add-to-cart calls.
        OkGo.<BaseResponse<ShopCartBean>>get(HttpConstant.getUrl("/api/v1/shopping_carts/count")).execute(new NoDialogJsonCallBack<BaseResponse<ShopCartBean>>(this) {
            @Override
            public void onSuccess(Response<BaseResponse<ShopCartBean>> response) {
                ShopCartBean shopCartBean = response.body().item;
                if (shopCartBean != null) {
                    // A count of exactly "0" or a missing item hides the badge. Counts below 100
                    // by DecimalUtil.compareTo show as is, and anything else is capped at "99":
                    // "42" shows 42, "150" shows 99.
                    if (!shopCartBean.getCount().equals("0")) {
                        layoutshopCart_count.setVisibility(View.VISIBLE);
                        layoutshopCart_count.setText((DecimalUtil.compareTo(shopCartBean.getCount(), "100") < 0) ? shopCartBean.getCount() : "99");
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
