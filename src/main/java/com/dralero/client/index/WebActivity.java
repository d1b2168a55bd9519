/*
 * Shows web content in a WebView from one of three sources chosen by intent extras: a URL, an HTML
 * string, or HTML fetched by id from the question-list API. A chrome client drives the progress
 * bar. The toolbar title comes from the intent and is replaced by the page title once a page
 * finishes, and clicked links load inside this same WebView. The back key walks the WebView
 * history before closing the screen, and on API 21 and later cookies are cleared when the screen
 * is destroyed.
 */
package com.dralero.client.index;

import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.dralero.client.BaseActivity;
import com.dralero.client.R;
import com.dralero.client.http.BaseResponse;
import com.dralero.client.http.DialogJsonCallBack;
import com.dralero.client.http.HttpConstant;
import com.dralero.client.index.bean.PromotionBean;
import com.dralero.client.utils.Constant;
import com.dralero.client.utils.LogUtil;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class WebActivity extends BaseActivity {

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_webviewinfo;
    }

    /**
     * INTENT_TYPE chooses the source: 0 loads INTENT_URL or else the INTENT_DATA HTML, and 1
     * fetches HTML using INTENT_DATA as the id. INTENT_TITLE presets the toolbar title.
     */
    public static String INTENT_TYPE = "intentType", INTENT_URL = "intentUrl", INTENT_DATA = "intentData", INTENT_TITLE = "intentTitle";
    private WebView webview;
    private WebSettings settings;
    private ProgressBar webviewinfoProgressBar;
    private String url, data;

    @Override
    protected void setUpView() {
        baseToobar_more.setVisibility(View.GONE);
        webview = (WebView) findViewById(R.id.webviewinfo);
        webviewinfoProgressBar = (ProgressBar) findViewById(R.id.webviewinfoProgressBar);
        webview.setWebViewClient(new MyWebViewClient());
        settings = webview.getSettings();
        // Caching is disabled, so every load fetches fresh content.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar hides at 100 and is shown again when a later load reports lower
                // progress.
                if (newProgress == 100) {
                    webviewinfoProgressBar.setVisibility(View.INVISIBLE);
                } else {
                    if (View.INVISIBLE == webviewinfoProgressBar.getVisibility()) {
                        webviewinfoProgressBar.setVisibility(View.VISIBLE);
                    }
                    webviewinfoProgressBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);

            }
        });
        settingWebViewZoom();

    }

    @Override
    protected void setUpData() {
        // The type defaults to 0, and any value other than 0 or 1 loads nothing. For type 0, a URL
        // takes precedence over inline data.
        int type = getIntent().getIntExtra(INTENT_TYPE, 0);
        url = getIntent().getStringExtra(INTENT_URL);
        data = getIntent().getStringExtra(INTENT_DATA);
        String title = getIntent().getStringExtra(INTENT_TITLE);
        if (title != null) {
            baseToobarTitle.setText(title);
        }
        if (type == 1) {
            getNetData();
        } else if (type == 0) {
            if (url != null) {
                webview.loadUrl(url);
            } else if (data != null) {
                // Inline HTML is wrapped by Constant.setWebviewDataStyle and loaded as UTF-8 with
                // a null base URL.
                webview.loadDataWithBaseURL(null, Constant.setWebviewDataStyle(data), "text/html; charset=UTF-8", "utf-8", null);
            }
        }
    }


    private void getNetData() {
        // data becomes the id path segment. The returned item's content is styled and loaded the
        // same way as inline data.
        OkGo.<BaseResponse<PromotionBean>>get(HttpConstant.getUrl("/api/v1/question_lists/" + data))
                .execute(new DialogJsonCallBack<BaseResponse<PromotionBean>>(this) {


                    @Override
                    public void onSuccess(Response<BaseResponse<PromotionBean>> response) {
                        webview.loadDataWithBaseURL(null, Constant.setWebviewDataStyle(response.body().item.content), "text/html; charset=UTF-8", "utf-8", null);
                    }
                });
    }


    private void settingWebViewZoom() {
        //设置WebView缩放模式
        settings.setJavaScriptEnabled(true);
        //优先加载图片
        settings.setBlockNetworkImage(false);
        // Mixed-content mode exists only from API 21; this setting lets HTTPS pages load HTTP
        // resources.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        settings.setSupportZoom(true);
        // Wide viewport together with overview mode scales the page to the screen width. Zoom is
        // supported, but the on-screen zoom buttons are hidden.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // 简单的缩放策略
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setDisplayZoomControls(false);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        //清除cookie
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The asynchronous removeAllCookies exists only on API 21 and later, and its result is
            // ignored.
            CookieManager.getInstance().removeAllCookies(new ValueCallback<Boolean>() {
                @Override
                public void onReceiveValue(Boolean value) {
                }
            });
        }
        webview.stopLoading();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through the WebView history while it can. Otherwise the default handling
        // closes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && webview.canGoBack()) {
            webview.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    private class MyWebViewClient extends WebViewClient {
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any SSL certificate error cancels the load instead of proceeding.
            handler.cancel();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            String title = view.getTitle();
            // The page's own title replaces the toolbar title unless it is empty or about:blank.
            if (!TextUtils.isEmpty(title) && !title.equals("about:blank")) {
                baseToobarTitle.setText(title);
            }

        }


        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            //解码
            String urlCode = url;
            // The decoded form is used only for the contains check, and a decoding failure falls
            // back to the raw URL. Returning true keeps the system from opening the link anywhere
            // but this WebView.
            try {
                urlCode = URLDecoder.decode(url, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            if (urlCode.contains("tiaozhuandaoxiangqing")) {
                String[] urls = urlCode.split("=");
                int position = urls.length;

            } else {
                webview.loadUrl(url);
            }
            return true;
        }
    }


    public boolean syncCookie(String url, String cookies) {
        // Before API 21, CookieSyncManager must be created before CookieManager is used. Success
        // means reading the URL's cookies back gives a non-empty string.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.createInstance(this);
        }
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setCookie(url, cookies);
        String newCookie = cookieManager.getCookie(url);
        return !TextUtils.isEmpty(newCookie);
    }

    private String getNewData(String oldData) {
        Document document = Jsoup.parse(oldData);
        Elements elements = document.select("img");
        for (Element element : elements) {
            element.attr("max-width", "100%").attr("height", "auto");
            element.attr("style", "max-width:100%;height:auto");
        }
        LogUtil.i("newData:", document.toString());

        return document.toString();
    }
}
