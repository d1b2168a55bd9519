/*
 * Shows a confirmation page for one leisure item passed in as a serialized LeisureBean, then turns
 * a tap on submit into a server order and a jump to the checkout screen. openActivity stores the
 * bean under the extra key "bean". setUpView binds the views and configures the WebView. setUpData
 * then reads the bean and fills the name, city/sort line, unit price, total and an HTML
 * description, so it depends on setUpView having run first. The amount handed to checkout is the
 * unit price unchanged, because amount is copied from mUnivalent and nothing else in the class
 * reassigns it.
 */
package com.dralero.client.leisure;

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
import com.dralero.client.view.SBSTextView;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import java.util.HashMap;

public class LeisureOrderActivity extends BaseActivity {
    private Button leisureorder_submit;

    private TextView leisureorder_text1;
    private TextView leisureorder_text2;
    private SBSTextView leisureorder_text3;
    private SBSTextView leisureorder_total;
    private ImageView leisureorder_image;
    private WebView leisureorder_webview;

    private FareUtils fareUtils;
    private String mUnivalent; //单价
    private String mFare;
    /**
     * Set once in setUpData from the unit price and passed to CheckstandActivity together with the
     * new order's nid when the order succeeds.
     */
    private String amount; //支付金额
    private String mCount; //数量
    private String balance; //余额
    private boolean isUseCoupon = true; //是否使用优惠券

    private LeisureBean leisureBean;

    /**
     * The bean must be Serializable because setUpData reads it back with getSerializableExtra
     * under the same "bean" key; changing the key on only one side leaves leisureBean null.
     */
    public static void openActivity(Context context,LeisureBean bean) {
        Intent intent = new Intent(context,LeisureOrderActivity.class);
        intent.putExtra("bean",bean);

        context.startActivity(intent);
    }

    @Override
    protected void setUpView() {
        baseToobarTitle.setText("确认订单");
        leisureorder_webview = findViewById(R.id.leisureorder_webview);
        initWebview();
        leisureorder_submit = findViewById(R.id.leisureorder_submit);
        leisureorder_total = findViewById(R.id.leisureorder_total);
        leisureorder_text1 = findViewById(R.id.leisureorder_text1);
        leisureorder_text2 = findViewById(R.id.leisureorder_text2);
        leisureorder_text3 = findViewById(R.id.leisureorder_text3);
        leisureorder_image = findViewById(R.id.leisureorder_image);
        leisureorder_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guards the submit path, which builds its URL from leisureBean.id; without a bean
                // the user gets the error alert and no request is sent.
                if (leisureBean == null) {
                    showAlertView("提示", "数据错误，请重试");
                    return;
                }

                submitData();
            }
        });
    }


    @Override
    protected void setUpData() {
        fareUtils = new FareUtils(this);
        // Null when the activity was started without the "bean" extra; the views then keep their
        // layout defaults, and submit shows the error alert instead of posting.
        leisureBean = (LeisureBean) getIntent().getSerializableExtra("bean");
        if (leisureBean != null) {
            leisureorder_text1.setText(leisureBean.name);
            leisureorder_text2.setText(leisureBean.getCityAndSort());
            leisureorder_text3.setTextUnit(leisureBean.getAmount(),"");
            mUnivalent = leisureBean.getAmount();
            // The payable amount is the unit price alone: for a bean whose amount string is p,
            // both the unit line and the total are set from p, and checkout later receives p.
            amount = mUnivalent;
            leisureorder_total.setTextUnit(amount);
            // The description is rendered as inline HTML with a null base URL after passing
            // through Constant.setWebviewDataStyle; links tapped inside it go through
            // webViewClient.
            leisureorder_webview.loadDataWithBaseURL(null, Constant.
                            setWebviewDataStyle(leisureBean.desc)
                    , "text/html; charset=UTF-8", "utf-8",null);
            GlideUtils.loadImage(this,leisureBean.pic,leisureorder_image);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void submitData() {
        // Disabled before posting so further taps cannot start a second generate_order request
        // while one is in flight; onFinish turns it back on whether the call succeeded or failed.
        leisureorder_submit.setEnabled(false);
        // Serialized as an empty JSON object, so the order is identified only by the item id in
        // the URL path.
        HashMap<String, Object> map = new HashMap<>();

        // The URL is LEISURES + id + "/generate_order". The request is tagged with this activity
        // so OkGo can cancel it by that tag.
        OkGo.<BaseResponse<CustomizedBean>>post(HttpConstant.getUrl(HttpConstant.LEISURES + leisureBean.id + "/generate_order"))
                .upJson(new Gson().toJson(map))
                .tag(this)
                .execute(new DialogJsonCallBack<BaseResponse<CustomizedBean>>(this) {
                    @Override
                    public void onFinish() {
                        super.onFinish();
                        leisureorder_submit.setEnabled(true);
                    }

                    @Override
                    public void onSuccess(Response<BaseResponse<CustomizedBean>> respData) {

                        // item carries the new order's nid, which checkout needs alongside amount.
                        CustomizedBean nidBean = respData.body().item;
                        if (nidBean != null) {
                            // This page finishes after handing off, so leaving checkout does not
                            // return to an already submitted order.
                            CheckstandActivity.startMyActivity(LeisureOrderActivity.this, amount, nidBean.nid);
                            finish();
                        } else {
                            // Both outcomes close this page; here the close waits until the user
                            // dismisses the alert.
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


    //==============WEBVIEW===============================================
    WebViewClient webViewClient = new WebViewClient() {
        // Every URL navigated inside the description loads in this same WebView, and returning
        // true stops the system from handing it to another app.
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

    @SuppressLint("JavascriptInterface")
    private void initWebview() {
        WebSettings mWsettings = leisureorder_webview.getSettings();
        mWsettings.setSupportZoom(true);
        mWsettings.setLoadWithOverviewMode(true);//适应屏幕
        mWsettings.setUseWideViewPort(true);//把图片调整到适合webview的大小
        mWsettings.setDefaultTextEncodingName("utf-8");//设置默认编码
        mWsettings.setLoadsImagesAutomatically(true);
        mWsettings.setJavaScriptEnabled(true);//js
        // Page scripts can reach this activity under the name App; this relies on JavaScript being
        // enabled just above.
        leisureorder_webview.addJavascriptInterface(this, "App");

        leisureorder_webview.setWebChromeClient(webChromeClient);
        leisureorder_webview.setWebViewClient(webViewClient);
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
            // 设置不允许访问定位
            callback.invoke(origin, false, false);
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }

        @Override
        public boolean onCreateWindow(WebView view, boolean dialog, boolean userGesture, Message resultMsg) {

            // Rather than creating a second window, the current WebView is handed back through the
            // transport, so pages that open new windows load in place; returning true tells
            // WebView that a window was supplied.
            WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
            transport.setWebView(view);
            resultMsg.sendToTarget();
            return true;
        }

    };
    //===============================================================

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_leisure_order;
    }
}
