/*
 * Shows one try-food product. It reads a product id and status from the launching Intent. On every
 * resume it fetches the product from the server and fills the banner, title, prices and an HTML
 * description shown in a WebView. It enables the buy button only when the passed status is 1.
 * Scrolling switches the toolbar and status bar between a transparent look and a white look at a
 * fixed distance, and page scripts can call resize through the "App" bridge to set the WebView's
 * height.
 */
package com.dralero.client.index;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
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
import com.dralero.client.index.bean.PromotionBean;
import com.dralero.client.setting.bean.AddressesBean;
import com.dralero.client.utils.Constant;
import com.dralero.client.utils.GlideUtils;
import com.dralero.client.utils.SPManageUtil;
import com.dralero.client.utils.statusbar.StatusBarUtil;
import com.dralero.client.view.PicDialogActivity;
import com.dralero.client.view.SBSTextView;
import com.dralero.client.view.appmsg.AppMsgUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.io.Serializable;

public class TryFoodDetailActivity extends BaseActivity {
    /**
     * Intent extra keys filled by the list screen; INTENT_STATUS carries the item's status and is
     * read with -1 as the fallback when it is absent.
     */
    public static String INTENT_ID = "intentId";
    public static String INTENT_STATUS = "intentStatus";
    private NestedScrollView scrollView;
    /**
     * Holds the product from the last successful fetch in getNetData; it stays null until the
     * first response arrives, and both the banner click and the buy button read from it.
     */
    private PromotionBean promotionBean;
    private Banner banner;
    /**
     * Filled in onActivityResult from an address returned with request code 105 and result code
     * 500.
     */
    private AddressesBean addressesBean;
    private WebView shopdetail_webview;
    private TextView shopdetail_title;
    private SBSTextView shopdetail_amount, shopdetail_oldUnit;
    private TextView shopdetail_fare;
    private Button shopdetail_subBtn;
    private String id;
    /**
     * Status passed in by the caller; only the value 1 lets the buy button become enabled after
     * loading.
     */
    private int tryFoodStatus;

    @Override
    protected void setUpView() {
        // Starts in the top-of-page look: a transparent toolbar, dark icons and a translucent
        // status bar drawn over the content. The scroll listener restores exactly this state when
        // the page scrolls back above the threshold.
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
                // Below the threshold the transparent look is reapplied, and at or past it the
                // bars turn white. Either branch runs on every scroll event, not only when the
                // threshold is crossed, so the styles are set again and again.
                if (scrollY < Constant.BASETOOBAR_PULLDOWNDISTANCE) {
                    baseToobar.setBackgroundColor(ContextCompat.getColor(TryFoodDetailActivity.this, R.color.transparent));
                    baseToobar.setNavigationIcon(R.mipmap.icon_back_black);
                    baseToobar_more_image.setImageResource(R.mipmap.icon_more_black);
                    StatusBarUtil.setTranslucentStatus(TryFoodDetailActivity.this);
                    StatusBarUtil.setStatusBarDarkTheme(TryFoodDetailActivity.this, true);
                    StatusBarUtil.setRootViewFitsSystemWindows(TryFoodDetailActivity.this, false);
                } else {
                    baseToobar.setBackgroundColor(ContextCompat.getColor(TryFoodDetailActivity.this, R.color.white));
                    baseToobar.setNavigationIcon(R.mipmap.icon_back);
                    baseToobar_more_image.setImageResource(R.mipmap.icon_more);
                    // In this state the status bar is colored white instead of translucent, and
                    // the dark status bar theme stays on so its icons remain visible against
                    // white.
                    StatusBarUtil.setStatusBarColor(TryFoodDetailActivity.this, ContextCompat.getColor(TryFoodDetailActivity.this, R.color.white));
                    StatusBarUtil.setStatusBarDarkTheme(TryFoodDetailActivity.this, true);

                }

            }
        });
        shopdetail_title = (TextView) findViewById(R.id.shopdetail_title);
        shopdetail_amount = (SBSTextView) findViewById(R.id.shopdetail_amount);
        shopdetail_oldUnit = (SBSTextView) findViewById(R.id.shopdetail_oldUnit);
        shopdetail_subBtn = (Button) findViewById(R.id.shopdetail_subBtn);
        banner = (Banner) findViewById(R.id.shopdetail_Banner);
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // Setting the height equal to the screen width makes the banner square; for example, a
        // 1080 px wide screen gives a 1080×1080 px banner.
        banner.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, displayMetrics.widthPixels));
        banner.setBannerStyle(2);
        banner.setImageLoader(new GlideImageLoader());
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int i) {
                Intent intent = new Intent(TryFoodDetailActivity.this, PicDialogActivity.class);
                // Passes the whole banner URL list together with the tapped index, so the picture
                // viewer opens at that image.
                intent.putExtra(PicDialogActivity.INTENT_IMAGE_URLLIST, (Serializable) promotionBean.banners);
                intent.putExtra(PicDialogActivity.INTENT_IMAGE_POSITION, i);
                startActivity(intent);
            }
        });
        // Starts with no images; getNetData supplies them later through update.
        banner.start();
        shopdetail_webview = (WebView) findViewById(R.id.shopdetail_webview);
        initWebview();

        shopdetail_subBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a logged-in user goes on. A product with has_buy set shows an alert instead
                // of the order screen, which holds each user to one purchase.
                if (SPManageUtil.loginStatus(TryFoodDetailActivity.this)) {
                    if (promotionBean.has_buy) {
                        showAlertView("提示", "每个用户只能购买一份");
                    } else {
                        Intent intent = new Intent(TryFoodDetailActivity.this, TryFoodOrderActivity.class);
                        intent.putExtra(TryFoodOrderActivity.DATA_SHOP, promotionBean);
                        startActivity(intent);
                    }
                }
            }
        });
        findViewById(R.id.layout_customer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BaseApplication.getContextObject().callPhone();
            }
        });
    }


    @Override
    protected void setUpData() {
        id = getIntent().getStringExtra(INTENT_ID);
        // Becomes -1 when the caller gave no status; -1 never equals 1, so in that case the button
        // stays disabled.
        tryFoodStatus = getIntent().getIntExtra(INTENT_STATUS, -1);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetches on every resume, so coming back from the order screen reloads has_buy and the
        // prices. The request completes asynchronously, so the button is disabled here before the
        // response decides whether to enable it again.
        getNetData(id);
        shopdetail_subBtn.setEnabled(false);
    }

    @SuppressLint("JavascriptInterface")
    private void initWebview() {
        // The wide viewport together with overview mode fits the server's HTML to the screen
        // width. JavaScript is turned on so the page can reach the "App" bridge.
        WebSettings settings = shopdetail_webview.getSettings();
        settings.setSupportZoom(true);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setLoadsImagesAutomatically(true);
        settings.setJavaScriptEnabled(true);
        // Exposes this activity to page scripts as window.App; on API 17 and later only methods
        // annotated with @JavascriptInterface, here resize, can be called from the page.
        shopdetail_webview.addJavascriptInterface(this, "App");
        shopdetail_webview.setWebChromeClient(webChromeClient);
        shopdetail_webview.setWebViewClient(webViewClient);
    }

    @JavascriptInterface
    public void resize(final float height) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DisplayMetrics metrics = getResources().getDisplayMetrics();
                shopdetail_webview.setLayoutParams(new LinearLayout.LayoutParams(metrics.widthPixels, (int) (height * getResources().getDisplayMetrics().density)));
            }
        });
    }

    WebViewClient webViewClient = new WebViewClient() {

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String s) {
            // http and https links load inside this WebView. Every other scheme is dropped,
            // because true is returned in all cases.
            String scheme = Uri.parse(s).getScheme();
            if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
                webView.loadUrl(s);
            }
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

        // Asks the user before granting location to the page's origin. OK grants it, while Cancel
        // or dismissing the dialog denies it. The false third argument means the choice is not
        // remembered, so the user is asked again next time.
        @Override
        public void onGeolocationPermissionsShowPrompt(final String origin,
                                                       final GeolocationPermissions.Callback callback) {
            new AlertDialog.Builder(TryFoodDetailActivity.this)
                    .setTitle("提示")
                    .setMessage(origin + " 请求获取您的位置信息")
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            callback.invoke(origin, true, false);
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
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
        public boolean onCreateWindow(WebView view, boolean isDialog,
                                      boolean isUserGesture, Message resultMsg) {
            // Open the new window's content in the same WebView
            WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
            // Pointing the transport at this same view and sending the message makes new-window
            // requests load in place. Returning true tells WebView that a window was supplied.
            transport.setWebView(view);
            resultMsg.sendToTarget();
            return true;
        }
    };

    private void getNetData(String id) {
        // The request is tagged with this activity, so OkGo can cancel it by that tag.
        OkGo.<BaseResponse<PromotionBean>>get(HttpConstant.getUrl("/api/v1/try_food_products/" + id)).tag(this).execute(new DialogJsonCallBack<BaseResponse<PromotionBean>>(this) {
            @Override
            public void onSuccess(Response<BaseResponse<PromotionBean>> response) {
                // Only item is read from the response, and every view below is filled from it.
                promotionBean = response.body().item;
                banner.update(promotionBean.banners);
                shopdetail_title.setText(promotionBean.name);
                shopdetail_amount.setTextUnit(promotionBean.getDiscount_price(), promotionBean.getUnit());
                shopdetail_oldUnit.setVisibility(View.VISIBLE);
                // The original price gets a yen sign and is underlined next to the discounted
                // price set just above.
                shopdetail_oldUnit.setText("¥ " + promotionBean.getPrice(), promotionBean.getUnit());
                shopdetail_oldUnit.setUnderline(true);
                // The description is wrapped by Constant.setWebviewDataStyle and loaded as UTF-8
                // HTML with a null base URL.
                shopdetail_webview.loadDataWithBaseURL(null, Constant.setWebviewDataStyle(promotionBean.desc), "text/html; charset=UTF-8", "utf-8", null);
                // This is the one place the button is enabled, and it happens only after
                // promotionBean has been assigned, so a click sees the loaded product.
                if (tryFoodStatus == 1) {
                    shopdetail_subBtn.setEnabled(true);
                }
            }
        });

    }


    /**
     * Adapts the banner library's loader to GlideUtils. The path is turned into a string by
     * concatenation, so the object's toString is used, and a null path becomes "null".
     */
    public class GlideImageLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            GlideUtils.loadImage(context, path + "", imageView);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first steps back through pages visited inside the WebView; only when the WebView
        // has no history does the activity handle the key.
        if (keyCode == KeyEvent.KEYCODE_BACK && shopdetail_webview.canGoBack()) {
            shopdetail_webview.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result with no data shows an error message and returns, whatever the request code.
        if (data == null) {
            new AppMsgUtils(this).show("返回地址错误，请重试");
            return;
        }
        // The address is taken only for request 105 with result 500, from the "intentData" extra.
        if (requestCode == 105 && resultCode == 500) {
            addressesBean = (AddressesBean) data.getSerializableExtra("intentData");
        }

    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_agriculturalshopdetail;
    }
}
