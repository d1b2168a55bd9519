/*
 * Shows the detail page for one points-exchange item. It reads an item id and an out-of-stock flag
 * from the launching intent, and on every resume fetches the item from the server. The result
 * fills a banner, the title, the amount and a WebView that renders the HTML description. A scroll
 * listener switches the toolbar and status bar between a transparent and a white style. The submit
 * button opens one of two order screens, chosen by item type. The page script reaches this
 * activity as "App" to report its height, and cart requests refresh a count badge.
 */
package com.dralero.client.integral;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import com.dralero.client.integral.bean.IntegralBean;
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
 * 积分兑换
 */
public class IntegralShopsDetailActivity extends BaseActivity {

    /**
     * Extra key for the item id; openActivity writes it and setUpData reads it back into id.
     */
    public static String INTENT_ID = "intentId";

    private WebView shopdetail_webview;
    private TextView shopdetail_title;
    private TextView shopdetail_amount;
    private TextView shopdetail_fare;
    private TextView layoutshopCart_count;//购物车商品数量

    private Button shopdetail_subBtn;
    private Button shopdetail_addShoppingCartBtn;
    private SBSTextView shopdetail_oldUnit;

    private Banner banner;
    /**
     * Item id from the launching intent, used both in the detail request made on each resume and
     * in the cart-add URL.
     */
    private String id;
    private NestedScrollView scrollView;

    /**
     * Last item loaded by getNetData; it stays null until the first detail request succeeds, so
     * the submit click checks it before use.
     */
    private IntegralBean promotionBean;

    /**
     * The stock argument is stored under INTENT_ISSTOCK, and setUpData reads it into isNoStock, so
     * passing true marks the item as unavailable and disables both buttons.
     */
    public static void openActivity(Context context, String id,boolean stock) {
        android.content.Intent intent = new Intent(context, IntegralShopsDetailActivity.class);
        intent.putExtra(INTENT_ID, id);
        intent.putExtra(INTENT_ISSTOCK,stock);
        context.startActivity(intent);
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_integralshopdetail;
    }

    @Override
    protected void setUpView() {

        //初始化Toolbar
        baseToobar.setBackgroundColor(ContextCompat.getColor(this,R.color.transparent));
        basetoolbarline.setVisibility(View.GONE);
        baseToobar.setNavigationIcon(R.mipmap.icon_back_black);
        baseToobar_more_image.setImageResource(R.mipmap.icon_more_black);
        StatusBarUtil.setTranslucentStatus(this);
        StatusBarUtil.setStatusBarDarkTheme(this,true);
        StatusBarUtil.setRootViewFitsSystemWindows(this,false);

        scrollView = findViewById(R.id.shopdetail_scrollview);

        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {

            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Above the threshold the toolbar stays transparent with dark icons over the
                // banner; at or past it the toolbar and status bar turn white and the default
                // icons are used, so scrollY 0 always gives the transparent style.
                if (scrollY < Constant.BASETOOBAR_PULLDOWNDISTANCE) {
                    baseToobar.setBackgroundColor(ContextCompat.getColor(IntegralShopsDetailActivity.this, R.color.transparent));
                    baseToobar.setNavigationIcon(R.mipmap.icon_back_black);
                    baseToobar_more_image.setImageResource(R.mipmap.icon_more_black);
                    // Only this branch re-applies the translucent status bar and non-fitting root
                    // view; the white branch just paints the status bar a solid color.
                    StatusBarUtil.setTranslucentStatus(IntegralShopsDetailActivity.this);
                    StatusBarUtil.setStatusBarDarkTheme(IntegralShopsDetailActivity.this,true);
                    StatusBarUtil.setRootViewFitsSystemWindows(IntegralShopsDetailActivity.this,false);
                } else {
                    baseToobar.setBackgroundColor(ContextCompat.getColor(IntegralShopsDetailActivity.this, R.color.white));
                    baseToobar.setNavigationIcon(R.mipmap.icon_back);
                    baseToobar_more_image.setImageResource(R.mipmap.icon_more);
                    StatusBarUtil.setStatusBarColor(IntegralShopsDetailActivity.this,ContextCompat.getColor(IntegralShopsDetailActivity.this, R.color.white));
                    StatusBarUtil.setStatusBarDarkTheme(IntegralShopsDetailActivity.this,true);
                }
            }
        });

        shopdetail_title = (TextView) findViewById(R.id.shopdetail_title);
        shopdetail_amount = (TextView) findViewById(R.id.shopdetail_amount);

        shopdetail_oldUnit = (SBSTextView) findViewById(R.id.shopdetail_oldUnit);//划线

        shopdetail_subBtn = (Button) findViewById(R.id.shopdetail_subBtn);
        shopdetail_addShoppingCartBtn = (Button) findViewById(R.id.shopdetail_addShoppingCartBtn);
        layoutshopCart_count = (TextView) findViewById(R.id.layoutshopCart_count);

        banner = findViewById(R.id.shopdetail_Banner);
        //设置banner样式
        banner.setBannerStyle(2);
        //设置图片加载器
        banner.setImageLoader(new GlideImageLoader());
        // A tap passes the whole banner list and the tapped index to PicDialogActivity.
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                Intent intent = new Intent(IntegralShopsDetailActivity.this,PicDialogActivity.class);
                intent.putExtra(PicDialogActivity.INTENT_IMAGE_URLLIST, (Serializable) promotionBean.banners);
                intent.putExtra(PicDialogActivity.INTENT_IMAGE_POSITION,position);
                startActivity(intent);
            }
        });
        // The banner starts with no images; getNetData supplies them later through banner.update.
        banner.start();

        shopdetail_webview = (WebView) findViewById(R.id.shopdetail_webview);
        initWebview();

        shopdetail_subBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens unless the user is logged in and the item has loaded; an item
                // whose type equals SHOP_TYPE_IntegrationShopProduct goes to
                // IntegralShopsOrderActivity, any other type to
                // IntegralShopsFareTicketOrderActivity, and each receives the whole bean.
                if (SPManageUtil.loginStatus(IntegralShopsDetailActivity.this) && promotionBean != null){
                    if (promotionBean.type.equals(Constant.SHOP_TYPE_IntegrationShopProduct)){
                        Intent intent = new Intent(IntegralShopsDetailActivity.this, IntegralShopsOrderActivity.class);
                        intent.putExtra(IntegralShopsOrderActivity.DATA_SHOP,promotionBean);
                        startActivity(intent);
                    }else {
                        Intent intent = new Intent(IntegralShopsDetailActivity.this, IntegralShopsFareTicketOrderActivity.class);
                        intent.putExtra(IntegralShopsFareTicketOrderActivity.DATA_SHOP,promotionBean);
                        startActivity(intent);
                    }

                }

            }
        });

        findViewById(R.id.layout_customer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseApplication.getContextObject().callPhone();
            }
        });

        // The cart button and the cart entry below are hidden here, but their click handlers are
        // still wired.
        shopdetail_addShoppingCartBtn.setVisibility(View.GONE);
        shopdetail_addShoppingCartBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addShopCart();
            }
        });

        findViewById(R.id.layout_shopCart).setVisibility(View.GONE);
        findViewById(R.id.layout_shopCart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShoppingCartActivity.openActivity(IntegralShopsDetailActivity.this);
            }
        });

    }

    @Override
    protected void setUpData() {

        id = getIntent().getStringExtra(INTENT_ID);

        // A missing extra defaults to false, so a launch without the flag treats the item as in
        // stock.
        isNoStock = getIntent().getBooleanExtra(INTENT_ISSTOCK,false);

        // Disabled buttons receive no clicks, so neither an order screen nor a cart request can be
        // started for an out-of-stock item.
        if (isNoStock){
            findViewById(R.id.shopdetail_nostockTV).setVisibility(View.VISIBLE);
            shopdetail_addShoppingCartBtn.setEnabled(false);
            shopdetail_subBtn.setEnabled(false);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        // The item is fetched again each time the screen returns to the front, for example after
        // coming back from an order screen.
        getNetData(id);

    }

    /**
     * Loads each banner entry with Glide; path + "" turns the entry into a string, so a null entry
     * becomes the text "null".
     */
    public class GlideImageLoader extends ImageLoader {

        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            String url = path + "";
            GlideUtils.loadImage(context, url, imageView);
        }
    }

    @SuppressLint("JavascriptInterface")
    private void initWebview() {
        WebSettings webSettings = shopdetail_webview.getSettings();
        webSettings.setSupportZoom(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setJavaScriptEnabled(true);
        // On API 17 and above the page can call only the methods marked with JavascriptInterface,
        // here resize.
        shopdetail_webview.addJavascriptInterface(this, "App");
        //替换WebChromeClient
        shopdetail_webview.setWebChromeClient(webChromeClient);
        shopdetail_webview.setWebViewClient(webViewClient);

    }

    @JavascriptInterface
    public void resize(final float height) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                shopdetail_webview.setLayoutParams(new LinearLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels, (int) (height * getResources().getDisplayMetrics().density)));
            }
        });
    }

    /**
     * 获取商品详情
     *
     */
    private void getNetData(String shopId) {
        // Requests the item at INTEGRATION_SHOPS plus the id; tagging with this activity lets OkGo
        // cancel the request by that tag.
        OkGo.<BaseResponse<IntegralBean>>get(HttpConstant.getUrl(HttpConstant.INTEGRATION_SHOPS + shopId)).tag
                (this).execute(new DialogJsonCallBack<BaseResponse<IntegralBean>>(this) {

            @Override
            public void onSuccess(Response<BaseResponse<IntegralBean>> response) {
                // The success path reads banners, name, amount and desc straight from item, so it
                // relies on the response carrying an item.
                promotionBean =  response.body().item;
                banner.update(promotionBean.banners);
                shopdetail_title.setText(promotionBean.name);
                shopdetail_amount.setText(promotionBean.amount);

                // The struck-through old price is hidden for every item loaded here.
                shopdetail_oldUnit.setVisibility(View.GONE);

                // The description is passed through Constant.setWebviewDataStyle and loaded with
                // no base URL, so the HTML comes from the response, not from a page address.
                shopdetail_webview.loadDataWithBaseURL(null, Constant.setWebviewDataStyle(promotionBean.desc), "text/html; charset=UTF-8", "utf-8", null);
            }
        });
    }

    //方法提示已过时,替换为shouldOverrideUrlLoading(WebView view, WebResourceRequest request)亦可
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

        @Override
        public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
            new AlertDialog.Builder(IntegralShopsDetailActivity.this)
                    .setMessage(origin + " 请求获取您的位置信息")
                    .setPositiveButton("允许", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            callback.invoke(origin, true, false);
                        }
                    })
                    .setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            callback.invoke(origin, false, false);
                        }
                    })
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            callback.invoke(origin, false, false);
                        }
                    })
                    .show();
        }

        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            // 通过WebView的Transport把新窗口交给当前WebView加载
            WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
            transport.setWebView(view);
            resultMsg.sendToTarget();
            // 表示WebChromeClient自己处理该请求
            return true;
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && shopdetail_webview.canGoBack()) {
            shopdetail_webview.goBack();//返回上个页面
            return true;
        }
        return super.onKeyDown(keyCode, event);//退出H5界面
    }

    /**
     * Extra key for the stock flag; a static field can be declared after the methods that use it.
     */
    private static String INTENT_ISSTOCK = "intentIsStock";

    private boolean isNoStock;

    /**
     * Address chosen on the address screen, stored by onActivityResult.
     */
    private AddressesBean addressesBean;

    /**
     * 返回地址列表刷新地址
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result without data shows a retry message and returns, whatever its codes; only
        // request code 105 with result code 500 stores the returned address.
        if (data == null) {
            new AppMsgUtils(this).show("返回地址错误，请重试");
            return;
        }
        if (requestCode == 105 && resultCode == 500) {
            addressesBean = (AddressesBean) data.getSerializableExtra("intentData");
        }

    }

    /**
     * Posts a count of 1 for the current id; success shows a confirmation dialog and refreshes the
     * badge, while failure keeps the callback's own error handling and then shows a failure
     * dialog.
     */
    private void addShopCart() {
        OkGo.<BaseResponse>post(HttpConstant.getUrl("/api/v1/general_agriculturals/" + id + "/add_cart"))
                .params("count",1)
                .execute(new DialogJsonCallBack<BaseResponse>(this) {

                    @Override
                    public void onSuccess(Response<BaseResponse> response) {
                        InfoMessageDialog dialog = new InfoMessageDialog();
                        dialog.type = true;
                        dialog.message = "成功添加到购物车！";
                        dialog.show(getSupportFragmentManager(), "InfoMessageDialog");
                        getShopCartCount();
                    }

                    @Override
                    public void onError(Response<BaseResponse> response) {
                        super.onError(response);
                        InfoMessageDialog dialog = new InfoMessageDialog();
                        dialog.type = false;
                        dialog.message = "添加到购物车失败，请稍后重试";
                        dialog.show(getSupportFragmentManager(), "InfoMessageDialog");
                    }
                });
    }

    /**
     * Fetches the cart count without a dialog and shows it in the badge; a null item or a count of
     * "0" hides the badge.
     */
    private void getShopCartCount() {
        OkGo.<BaseResponse<ShopCartBean>>get(HttpConstant.getUrl("/api/v1/shopping_carts/count"))
                .execute(new NoDialogJsonCallBack<BaseResponse<ShopCartBean>>(this) {

                    @Override
                    public void onSuccess(Response<BaseResponse<ShopCartBean>> response) {
                        ShopCartBean shopCartBean = response.body().item;
                        if (shopCartBean != null) {
                            if (!shopCartBean.getCount().equals("0")) {
                                layoutshopCart_count.setVisibility(View.VISIBLE);
                                // Counts that DecimalUtil.compareTo reports as below 100 are shown
                                // as they are, and anything else is capped, so "42" shows 42 and
                                // "120" shows 99.
                                layoutshopCart_count.setText(DecimalUtil.compareTo(shopCartBean.getCount(),"100")<0 ? shopCartBean.getCount() : "99");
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
