/*
 * Shows an order-confirmation screen for a lease listing passed in through the launching Intent,
 * then asks the server to generate an order and hands off to the checkstand. setUpData fills views
 * that setUpView looks up, so it relies on running after it. Page type 1 shows per-year pricing
 * with a year counter whose value is kept in mCount, while other types show only a total.
 * Submitting posts the chosen year to a generate_order endpoint and, once an order id comes back,
 * opens the checkstand with the listing's amount and closes this screen. The description WebView
 * runs JavaScript with this activity registered as "App", and both WebView clients drop that
 * bridge before loading a navigated or new-window page.
 */
package com.dralero.client.rurallease;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Message;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigkoo.alertview.OnDismissListener;
import com.dralero.client.BaseActivity;
import com.dralero.client.R;
import com.dralero.client.customized.bean.CustomizedBean;
import com.dralero.client.http.BaseResponse;
import com.dralero.client.http.DialogJsonCallBack;
import com.dralero.client.http.HttpConstant;
import com.dralero.client.myrural.CheckstandActivity;
import com.dralero.client.utils.Constant;
import com.dralero.client.utils.FareUtils;
import com.dralero.client.utils.GlideUtils;
import com.dralero.client.utils.TimeUtils;
import com.dralero.client.view.CountEdittext;
import com.dralero.client.view.SBSTextView;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * 确认订单页面
 */
public class RuralLeaseOrderActivity extends BaseActivity {
    private WebView ruralleaseorder_webview;
    private Button ruralleaseorder_submit;
    private CountEdittext ruralleaseorder_count;
    private FareUtils fareUtils;
    private String balance;
    private RuralLeaseBean ruralLeaseBean;
    private TextView ruralleaseorder_buycount, ruralleaseorder_count_textview;
    private String amount;
    private SBSTextView ruralleaseorder_text3, ruralleaseorder_total;
    private TextView ruralleaseorder_text1, ruralleaseorder_text2;
    private ImageView ruralleaseorder_image;
    /**
     * Year count chosen in the counter; only the counter's change listener sets it, so it stays
     * null until the user changes the value, including on pages where the counter is hidden.
     */
    private String mCount;
    /**
     * 1 selects the per-year lease layout with a year counter; any other value shows a lump total
     * and hides the counter rows.
     */
    private int pageType = 1;// 默认1
    private String mFare;
    private String mUnivalent;
    private boolean isUseCoupon = true;

    /**
     * Starts this screen with the listing and the page type, which setUpData reads back under the
     * same "bean" and "pageType" keys.
     */
    public static void openActivity(Context context, RuralLeaseBean bean, int type) {
        Intent intent = new Intent(context, RuralLeaseOrderActivity.class);
        intent.putExtra("bean", bean);
        intent.putExtra("pageType", type);
        context.startActivity(intent);
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_rurallease_order;
    }

    @Override
    protected void setUpView() {
        baseToobarTitle.setText("确认订单");
        ruralleaseorder_webview = (WebView) findViewById(R.id.ruralleaseorder_webview);
        initWebview();
        ruralleaseorder_submit = (Button) findViewById(R.id.ruralleaseorder_submit);
        ruralleaseorder_total = (SBSTextView) findViewById(R.id.ruralleaseorder_total);
        ruralleaseorder_count = (CountEdittext) findViewById(R.id.ruralleaseorder_count);
        // The listener keeps the latest counter value in mCount for submitData to send.
        ruralleaseorder_count.setFragmentManager(getSupportFragmentManager(), new CountEdittext.CountValueChangeListener() {
            @Override
            public void valueChange(String value) {
                mCount = value;
            }
        });
        ruralleaseorder_count.setTipsContent("最低为起租年限", "最长租用年限", "年");
        ruralleaseorder_buycount = (TextView) findViewById(R.id.ruralleaseorder_buycount);
        ruralleaseorder_count_textview = (TextView) findViewById(R.id.ruralleaseorder_count_textview);
        ruralleaseorder_text1 = (TextView) findViewById(R.id.ruralleaseorder_text1);
        ruralleaseorder_text2 = (TextView) findViewById(R.id.ruralleaseorder_text2);
        ruralleaseorder_text3 = (SBSTextView) findViewById(R.id.ruralleaseorder_text3);
        ruralleaseorder_image = (ImageView) findViewById(R.id.ruralleaseorder_image);
        ruralleaseorder_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The bean is null when the Intent carried no "bean" extra; guarding here keeps
                // submitData from reading its id.
                if (ruralLeaseBean == null) {
                    showAlertView("提示", "数据错误，请重试");
                    return;
                } else {
                    submitData();
                }
            }
        });
    }

    @Override
    protected void setUpData() {
        // A missing extra defaults to 1, the per-year layout.
        pageType = getIntent().getIntExtra("pageType", 1);
        fareUtils = new FareUtils(RuralLeaseOrderActivity.this);

        ruralLeaseBean = (RuralLeaseBean) getIntent().getSerializableExtra("bean");
        if (ruralLeaseBean != null) {
            ruralleaseorder_text1.setText(ruralLeaseBean.name);
            ruralleaseorder_text2.setText(ruralLeaseBean.getApartment() + " | " + ruralLeaseBean.getArea() + " | " + ruralLeaseBean.getDecoration());
            // For example, pageType 1 shows the unit price per year, a period from created_at to
            // max_year with its year count, and a counter bounded by min_year and getYearCount().
            if (pageType == 1) {
                ruralleaseorder_text3.setRuralleaseUnit(ruralLeaseBean.getUnivalent(), "年");
                ruralleaseorder_buycount.setText(TimeUtils.formatDate(ruralLeaseBean.created_at, TimeUtils.DATEFORMATE_YYYYMMDD) + "至" + ruralLeaseBean.max_year + "，" + ruralLeaseBean.getYearCount() + "年");
                ruralleaseorder_count_textview.setText("年");
                ruralleaseorder_count_textview.setVisibility(View.VISIBLE);
                ruralleaseorder_count.setMaxCount(ruralLeaseBean.getYearCount());
                ruralleaseorder_count.setMinCount(ruralLeaseBean.min_year);
            } else {
                // Other page types write the total straight into the SBSTextView's inner text
                // views with a 万 unit instead of calling setRuralleaseUnit.
                ruralleaseorder_text3.text2.setText(ruralLeaseBean.getTotalAmount());
                ruralleaseorder_text3.text3.setText("万");
            }
            mUnivalent = ruralLeaseBean.getUnivalent();
            // amount is the listing's own figure and is what the checkstand later receives; it is
            // not recalculated from the chosen year count.
            amount = ruralLeaseBean.getAmount();
            ruralleaseorder_total.setRuralleaseUnit(amount, "");
            // The description HTML is styled by Constant.setWebviewDataStyle and loaded with no
            // base URL.
            ruralleaseorder_webview.loadDataWithBaseURL(null, Constant.setWebviewDataStyle(ruralLeaseBean.desc), "text/html; charset=UTF-8", "utf-8", null);
            GlideUtils.loadImage(this, ruralLeaseBean.cover, ruralleaseorder_image);
        }

        // Hides the divider, counter and lease-period rows outside page type 1; this runs even
        // when the bean is null.
        if (pageType != 1) {
            findViewById(R.id.ruralleaseorder_line1).setVisibility(View.GONE);
            findViewById(R.id.ruralleaseorder_countLaout).setVisibility(View.GONE);
            findViewById(R.id.ruralleaseorder_buycountLayout).setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void submitData() {
        // Disabled so repeated taps cannot send duplicate order requests while one is in flight;
        // onFinish re-enables it.
        ruralleaseorder_submit.setEnabled(false);
        Map<String, String> map = new HashMap<>();
        // The JSON body is a single "year" entry holding mCount.
        map.put("year", mCount);
        // The listing id is spliced into the path as RENTS + id + "/generate_order", and tag(this)
        // marks the request with this activity.
        PostRequest request = OkGo.<BaseResponse<CustomizedBean>>post(HttpConstant.getUrl(HttpConstant.RENTS + ruralLeaseBean.id + "/generate_order"))
                .upJson(new Gson().toJson(map)).tag(this);
        request.execute(new DialogJsonCallBack<BaseResponse<CustomizedBean>>(this) {
            @Override
            public void onFinish() {
                super.onFinish();
                // onFinish runs after success or failure, so the button always comes back.
                ruralleaseorder_submit.setEnabled(true);
            }

            @Override
            public void onSuccess(Response<BaseResponse<CustomizedBean>> response) {
                CustomizedBean bean = response.body().item;
                if (bean != null) {
                    // Passes the listing amount and the returned nid, then finishes so back
                    // navigation skips this screen.
                    CheckstandActivity.startMyActivity(RuralLeaseOrderActivity.this, amount, bean.nid);
                    finish();
                } else {
                    // Without an order id the user gets an alert, and the screen closes once it is
                    // dismissed.
                    showAlertView("提示", "服务器返回订单号失败，请联系客服", new OnDismissListener() {
                        @Override
                        public void onDismiss(Object o) {
                            finish();
                        }
                    });
                }
            }
        });
    }


    /**
     * Turns on zoom, overview and wide viewport, image loading and JavaScript, registers this
     * activity as the "App" JavaScript object, then installs the two clients below.
     */
    @SuppressLint("JavascriptInterface")
    private void initWebview() {
        WebSettings ws = ruralleaseorder_webview.getSettings();
        //设置支持自动缩放页面
        ws.setSupportZoom(true);
        ws.setLoadWithOverviewMode(true);
        ws.setUseWideViewPort(true);
        ws.setDefaultTextEncodingName("utf-8");
        //加载图片
        ws.setLoadsImagesAutomatically(true);
        //设置支持javascript脚本
        ws.setJavaScriptEnabled(true);
        //添加JS回调接口
        ruralleaseorder_webview.addJavascriptInterface(this, "App");

        ruralleaseorder_webview.setWebChromeClient(webChromeClient);
        ruralleaseorder_webview.setWebViewClient(webViewClient);
    }

    WebViewClient webViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Removes the "App" bridge before loading the clicked URL in this same view; returning
            // true tells WebView the app has handled the navigation itself.
            view.removeJavascriptInterface("App");
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(final WebView view, String url) {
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
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            // Denies geolocation for the origin and, with retain false, does not remember the
            // choice, so later requests come back through this callback.
            callback.invoke(origin, false, false);
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }

        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            // Reuses this same WebView as the target of any new window: it removes the bridge,
            // hands the view to the transport and sends the message so the page opens here.
            WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
            view.removeJavascriptInterface("App");
            transport.setWebView(view);
            resultMsg.sendToTarget();
            return true;
        }


    };


}
