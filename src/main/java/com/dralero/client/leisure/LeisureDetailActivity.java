/*
 * Shows one leisure offer's detail page. The id comes from a deep-link query parameter or from the
 * extra that startActivity sets. getNetData then fetches the offer into leisureBean and fills the
 * image, texts, prices and WebView. Two tab headers switch the WebView between the offer's info
 * and desc HTML, reusing the stored leisureBean, and the order button hands that bean to
 * LeisureOrderActivity. Jzvd video playback is released on pause, and back presses go to the
 * player first.
 */
package com.dralero.client.leisure;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jzvd.Jzvd;

import com.dralero.client.BaseActivity;
import com.dralero.client.BaseApplication;
import com.dralero.client.BaseRecyclerViewAdapter;
import com.dralero.client.BaseViewHolder;
import com.dralero.client.R;
import com.dralero.client.http.BaseResponse;
import com.dralero.client.http.DialogJsonCallBack;
import com.dralero.client.http.HttpConstant;
import com.dralero.client.http.NoDialogJsonCallBack;
import com.dralero.client.natural.NaturalPhotosBean;
import com.dralero.client.utils.Constant;
import com.dralero.client.utils.DecimalUtil;
import com.dralero.client.utils.GlideUtils;
import com.dralero.client.utils.SPManageUtil;
import com.dralero.client.view.SBSTextView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.youth.banner.loader.ImageLoader;

public class LeisureDetailActivity extends BaseActivity {

    private ImageView leisuredetail_image;
    private TextView leisuredetail_text1;
    private TextView leisuredetail_text2;
    private SBSTextView leisuredetail_text3;
    private SBSTextView leisuredetail_text4;


    private WebView leisuredetail_webview;

    private TextView leisuredetail_webviewTitle1, leisuredetail_webviewTitle2;
    private View leisuredetail_webviewline1, leisuredetail_webviewline2;


    /**
     * Null until getNetData succeeds. The tab handlers check it before loading HTML.
     */
    private LeisureBean leisureBean;

    /**
     * Puts the id under the key "id", which setUpData reads back only when the launching intent
     * carries no Uri.
     */
    public static void startActivity(Context context, String id) {
        Intent activity = new Intent(context, LeisureDetailActivity.class);
        activity.putExtra("id", id);
        context.startActivity(activity);
    }

    /**
     * Filled by setUpData and appended directly to HttpConstant.LEISURES to build the request
     * paths. It stays null if neither the Uri nor the extra supplies it.
     */
    private String id;


    @Override
    protected void setUpView() {
        baseToobarTitle.setText("优惠详情");
        baseToobar.setBackgroundColor(ContextCompat.getColor(this, R.color.transparent));
        basetoolbarline.setVisibility(View.GONE);
        baseToobar.setNavigationIcon(R.mipmap.icon_back);
        baseToobar_more.setVisibility(View.GONE);
        baseToobar_share_image.setVisibility(View.GONE);
        baseToobar_share_image.setImageResource(R.mipmap.icon_share_black);
        baseToobar_share_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        leisuredetail_image = findViewById(R.id.leisuredetail_image);
        leisuredetail_text1 = findViewById(R.id.leisuredetail_text1);
        leisuredetail_text2 = findViewById(R.id.leisuredetail_text2);
        leisuredetail_text4 = findViewById(R.id.leisuredetail_text4);
        leisuredetail_text3 = findViewById(R.id.leisuredetail_text3);

        leisuredetail_webviewTitle1 = findViewById(R.id.leisuredetail_webviewTitle1);
        leisuredetail_webviewTitle2 = findViewById(R.id.leisuredetail_webviewTitle2);
        leisuredetail_webviewline1 = findViewById(R.id.leisuredetail_webviewline1);
        leisuredetail_webviewline2 = findViewById(R.id.leisuredetail_webviewline2);
        leisuredetail_webview = findViewById(R.id.leisuredetail_webview);

        // Applies WebView settings and clients before the tab handlers below can load any content
        // into it.
        initWebview();

        // The first tab underlines itself, hides the other tab's line and shows the info HTML.
        // That is the same content getNetData loads first, so this tab acts as the default.
        leisuredetail_webviewTitle1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                leisuredetail_webviewline1.setVisibility(View.VISIBLE);
                leisuredetail_webviewline2.setVisibility(View.GONE);
                if (leisureBean != null) {
                    // The HTML is loaded as inline data with no base URL after
                    // Constant.setWebviewDataStyle wraps it. Any link the page follows still goes
                    // through webViewClient.
                    leisuredetail_webview.loadDataWithBaseURL(null, Constant.setWebviewDataStyle(leisureBean.info), "text/html; charset=UTF-8", "utf-8", null);
                }
            }
        });
        // The second tab mirrors the first, but shows desc instead of info.
        leisuredetail_webviewTitle2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                leisuredetail_webviewline1.setVisibility(View.GONE);
                leisuredetail_webviewline2.setVisibility(View.VISIBLE);

                if (leisureBean != null) {
                    leisuredetail_webview.loadDataWithBaseURL(null, Constant.setWebviewDataStyle(leisureBean.desc), "text/html; charset=UTF-8", "utf-8", null);
                }
            }
        });

        findViewById(R.id.layout_customer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BaseApplication.getContextObject().callPhone();   //拨打客服电话
            }
        });

        findViewById(R.id.leisuredetail_button1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The order page opens only when SPManageUtil.loginStatus returns true.
                if(SPManageUtil.loginStatus(LeisureDetailActivity.this)) {
                    LeisureOrderActivity.openActivity(LeisureDetailActivity.this, leisureBean);
                }
            }
        });

        findViewById(R.id.leisuredetail_button2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BaseApplication.getContextObject().callCarPhone();
            }
        });
    }


    @Override
    protected void setUpData() {
        // A Uri on the launching intent wins over the "id" extra, so a link such as "...?id=7"
        // sets id to "7".
        Uri uri = getIntent().getData();
        if (uri != null) {
            id = uri.getQueryParameter("id");
        } else {
            id = getIntent().getStringExtra("id");
        }
        getNetData();
    }

    private void getNetData() {
        OkGo.get(HttpConstant.getUrl(HttpConstant.LEISURES + id))
                .execute(new DialogJsonCallBack<BaseResponse<LeisureBean>>(this) {
                    @Override
                    public void onSuccess(Response<BaseResponse<LeisureBean>> response) {
                        // Keep the bean so the tab handlers can later reload info or desc without
                        // another request.
                        leisureBean = response.body().item;

                        leisuredetail_webview.loadDataWithBaseURL(null, Constant.setWebviewDataStyle(leisureBean.info), "text/html; charset=UTF-8", "utf-8", null);

                        GlideUtils.loadImage(LeisureDetailActivity.this, leisureBean.pic, leisuredetail_image);
                        leisuredetail_text1.setText(leisureBean.name);
                        leisuredetail_text2.setText(leisureBean.getCityAndSort());
                        // The current price is shown through SBSTextView with an empty unit
                        // string.
                        leisuredetail_text3.setTextUnit(leisureBean.getAmount(), "");

                        // The original price is shown only when DecimalUtil.compareTo reports the
                        // formatted value greater than "0". A value such as "128.00" becomes the
                        // underlined text "¥ 128.00"; otherwise the view is cleared so no stale
                        // price remains.
                        if (DecimalUtil.compareTo(leisureBean.getOrigin_amount(), "0") > 0) {
                            leisuredetail_text4.setText("¥ " + leisureBean.getOrigin_amount(), "");
                            leisuredetail_text4.setUnderline(true);
                        } else {
                            leisuredetail_text4.setText("");
                        }

                    }
                });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops and releases any Jzvd player as soon as the activity leaves the foreground.
        Jzvd.releaseAllVideos();
    }

    @Override
    public void onBackPressed() {
        // Jzvd.backPress returns true when the player handled the press itself, for example by
        // leaving fullscreen, and then the activity must stay open.
        if (Jzvd.backPress()) {
            return;
        }
        super.onBackPressed();
    }


    /**
     * Requests page 1 of the offer's leisure_comments with six items per page, using the callback
     * variant that shows no dialog.
     */
    private void getPhotosData() {
        OkGo.get(HttpConstant.getUrl(HttpConstant.LEISURES + id + "/leisure_comments?page=1&per=6"))
                .execute(new NoDialogJsonCallBack<BaseResponse<NaturalPhotosBean>>(this) {
                    @Override
                    public void onSuccess(Response<BaseResponse<NaturalPhotosBean>> response) {

                    }
                });
    }

    /**
     * Grid adapter for NaturalPhotosBean items. It hides naturalphotos_layout, then binds the
     * image, title and count. The heart background is red when collected is true and plain
     * otherwise.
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
        protected void bindData(BaseViewHolder holder, int position, NaturalPhotosBean bean) {
            holder.findViewById(R.id.naturalphotos_layout).setVisibility(View.GONE);
            ImageView imageView = (ImageView) holder.findViewById(R.id.naturalphotos_image);
            GlideUtils.loadImage(context, bean.url, imageView);
            holder.setText(R.id.naturalphotos_title, bean.name);
            // String concatenation turns count into text, since setText here takes a string.
            holder.setText(R.id.naturalphotos_heartcount, "" + bean.count);
            ImageView imageView1 = (ImageView) holder.findViewById(R.id.naturalphotos_heart);
            if (bean.collected) {
                imageView1.setBackgroundResource(R.mipmap.icon_redheart);
            } else {
                imageView1.setBackgroundResource(R.mipmap.icon_heart);
            }

        }

        @Override
        protected void onItemClickListener(View view, int position, NaturalPhotosBean bean) {

        }
    }

    /**
     * Every non-null URL the page tries to open is handed to an external ACTION_VIEW intent with
     * the BROWSABLE category. Returning true keeps the WebView itself from navigating. If no app
     * can handle the URL, the exception is only printed and nothing opens.
     */
    WebViewClient webViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String s) {
            if (s == null) {
                return true;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(s));
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
            return true;
        }

        @Override
        public void onPageFinished(WebView webView, String s) {
            super.onPageFinished(webView, s);

        }
    };

    WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public void onReceivedTitle(WebView webView, String s) {
            super.onReceivedTitle(webView, s);

        }

        @Override
        public void onReceivedIcon(WebView webView, Bitmap bitmap) {
            super.onReceivedIcon(webView, bitmap);

        }

        @Override
        public void onGeolocationPermissionsHidePrompt() {
            super.onGeolocationPermissionsHidePrompt();

        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            // Geolocation is denied with retain set to false, so the choice is not remembered and
            // the page may ask again.
            callback.invoke(origin, false, false);
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }

        // Requests for a new window are answered with this same WebView through the transport, so
        // the content loads in place rather than in a separate view.
        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
            transport.setWebView(view);
            resultMsg.sendToTarget();
            return true;
        }
    };

    /**
     * Besides layout and encoding settings, JavaScript is enabled and the activity object is
     * exposed to page scripts under the name "App". The two clients above are attached last.
     */
    @SuppressLint("JavascriptInterface")
    private void initWebview() {
        WebSettings settings = leisuredetail_webview.getSettings();
        settings.setSupportZoom(true);//support zoom
        settings.setLoadWithOverviewMode(true);//load overview
        settings.setUseWideViewPort(true);//load wideview port
        settings.setDefaultTextEncodingName("utf-8");
        settings.setLoadsImagesAutomatically(true);//load images automatically
        settings.setJavaScriptEnabled(true);
        leisuredetail_webview.addJavascriptInterface(this, "App");
        leisuredetail_webview.setWebChromeClient(webChromeClient);
        leisuredetail_webview.setWebViewClient(webViewClient);
    }


    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_leisuredetail;
    }

    /**
     * Banner image loader that turns the banner's item object into a string by concatenation, so a
     * null item becomes the text "null", and loads it with Glide.
     */
    public class GlideImageLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object imageUrl, ImageView imageView) {
            GlideUtils.loadImage(context, "" + imageUrl, imageView);
        }
    }
}
