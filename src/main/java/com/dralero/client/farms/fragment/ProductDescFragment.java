/*
 * Shows a product description HTML string in a WebView. Once onCreateView has found the WebView,
 * each setData call configures it and loads the HTML as UTF-8 text with a null base URL, after
 * wrapping it with Constant.setWebviewDataStyle. The two client fields steer navigation. Link taps
 * load in the same WebView after the App interface is removed, and requests for new windows are
 * sent back into that same view. Geolocation prompts are answered with a denial that is not
 * remembered.
 */
package com.dralero.client.farms.fragment;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dralero.client.R;
import com.dralero.client.utils.Constant;

/**
 * 定制详情 ->  产品描述
 */
public class ProductDescFragment extends Fragment {

    private View view;
    private WebView productdesc;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_customized_productdesc, null);
        initView();
        return view;
    }

    private void initView() {
        productdesc = (WebView) view.findViewById(R.id.productdesc);
    }

    public void setData(String customized_desc) {
        //加载web的内容
        initWebview();
        // With a null base URL the page loads as about:blank, so relative links in the description
        // have no site to resolve against.
        productdesc.loadDataWithBaseURL(null, Constant.setWebviewDataStyle(customized_desc), "text/html; charset=UTF-8", "utf-8", null);
    }


    @SuppressLint("JavascriptInterface")
    private void initWebview() {
        WebSettings webSettings = productdesc.getSettings();
        // 添加缩放功能
        webSettings.setSupportZoom(true);
        // 将图片调整到适合webView的大小
        webSettings.setLoadWithOverviewMode(true);
        // 支持内容重新布局
        webSettings.setUseWideViewPort(true);
        // 设置默认编码
        webSettings.setDefaultTextEncodingName("utf-8");
        // 自动加载图片
        webSettings.setLoadsImagesAutomatically(true);
        // 设置支持javascript
        webSettings.setJavaScriptEnabled(true);
        // The hosting activity is exposed to page scripts under the name App, which works only
        // because JavaScript is enabled just above.
        productdesc.addJavascriptInterface(getActivity(), "App");

        // Both client objects are fields built when the fragment is constructed, so they already
        // exist when this runs.
        productdesc.setWebChromeClient(webChromeClient);
        productdesc.setWebViewClient(webViewClient);
    }

    /**
     * 监听打开链接
     */
    WebViewClient webViewClient = new WebViewClient() {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            /**
             * 跳转页面
             */
            view.removeJavascriptInterface("App");
            // Loading the URL here and returning true keeps navigation inside this WebView, and
            // because the interface was removed first, the followed page has no App bridge.
            view.loadUrl(url);
            return true;
        }

        /**
         * 结束加载
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }
    };

    /**
     * The title and icon callbacks below only pass through to the default handling.
     */
    WebChromeClient webChromeClient = new WebChromeClient() {

        /**
         * 设置标题
         */
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }

        /**
         * 设置图标
         */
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
            // Permission is denied, and the false retain flag keeps the choice from being stored,
            // so each later request from the origin is asked again.
            callback.invoke(origin, false, false);
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }

        /**
         * 新打开的窗口 在当前窗口中加载
         */
        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog,
                                      boolean isUserGesture, Message resultMsg) {

            // The transport receives this same WebView, so content meant for a new window replaces
            // the current page. Sending the message completes the hand-off, and returning true
            // reports that a window was supplied.
            WebView.WebViewTransport webViewTransport = (WebView.WebViewTransport) resultMsg.obj;
            webViewTransport.setWebView(view);
            resultMsg.sendToTarget();
            return true;
        }
    };
}
