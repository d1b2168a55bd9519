/*
 * Shows the detail page of one customized planting item, taking its id from a deep-link URI or an
 * intent extra. On every resume it fetches the item, a short comment preview and the shopping-cart
 * count, then fills the banner, the text fields and an HTML description WebView. The toolbar
 * restyles itself as the page scrolls. The buy and add-to-cart buttons first require a logged-in
 * user: buying opens the order screen with the fetched bean, and adding posts a count of one and
 * then refreshes the cart badge. Inner adapters build a two-row menu (live video and planting
 * introduction) and a comment list, and each comment has its own photo grid.
 */
package com.dralero.client.farms;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.dralero.client.BaseRecyclerViewAdapter;
import com.dralero.client.BaseViewHolder;
import com.dralero.client.R;
import com.dralero.client.customized.bean.CustomizedBean;
import com.dralero.client.farms.farmvideo.FarmNetVideoActivity;
import com.dralero.client.farms.farmvideo.FarmVideoActivity;
import com.dralero.client.http.BaseResponse;
import com.dralero.client.http.DialogJsonCallBack;
import com.dralero.client.http.HttpConstant;
import com.dralero.client.http.NoDialogJsonCallBack;
import com.dralero.client.index.WebActivity;
import com.dralero.client.sharedmarket.CustomizedEvaulateListActivity;
import com.dralero.client.sharedmarket.FarmEvaulateListActivity;
import com.dralero.client.sharedmarket.bean.EvaulateBean;
import com.dralero.client.shoppingcart.ShoppingCartActivity;
import com.dralero.client.shoppingcart.bean.ShopCartBean;
import com.dralero.client.utils.Constant;
import com.dralero.client.utils.DecimalUtil;
import com.dralero.client.utils.GlideUtils;
import com.dralero.client.utils.SPManageUtil;
import com.dralero.client.utils.UIutils;
import com.dralero.client.utils.statusbar.StatusBarUtil;
import com.dralero.client.view.GridDividerItemDecoration;
import com.dralero.client.view.InfoMessageDialog;
import com.dralero.client.view.NoScrollListView;
import com.dralero.client.view.PicDialogActivity;
import com.dralero.client.view.RedEnvelopeDialog;
import com.dralero.client.view.SBSTextView;
import com.dralero.client.view.StarBar;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CustomizedFarmDetailActivity extends BaseActivity implements View.OnClickListener {
    public static final String INTENT_DATA = "intentData";
    public static final String INTENT_TYPE = "intentType";
    /**
     * Private, so only openActivity sets this flag; setUpData reads it with a default of false.
     */
    private static final String INTENT_NOSTOCK = "intentIsNoStock";

    /**
     * Holds the two menu rows built from the title list.
     */
    NoScrollListView customizeddetail_recyclerview;
    private RecyclerView custonizeddetail_evaluate_content;
    private EvaluateAdapter evaluateAdapter;
    private Banner banner;
    private ImageView customizeddetail_image;
    private TextView customizeddetail_product_name;
    private TextView customizeddetail_season;
    private TextView customizeddetail_min_order_quantity;
    private TextView customizeddetail_delivery_area;
    private SBSTextView customizeddetail_univalent;
    private Button customizeddetail_submit;
    private Button customizeddetail_addshopCart;
    private TextView customizeddetail_title;
    private TextView layoutshopCart_count;
    /**
     * Menu row labels, added in setUpData; position 0 is the video row and position 1 the
     * introduction row, matching the switch in customizeddetailAdapter.onItemClickListener.
     */
    List<String> title = new ArrayList<>();
    List<String> value = new ArrayList<>();
    private customizeddetailAdapter customizeddetailAdapter;
    private String id;
    private WebView productdesc;
    /**
     * When equal to 1, getNetData appends sightseeing_click=1 to the detail request; otherwise it
     * stays at its default of 0.
     */
    private int intentType = 0;
    /**
     * Null until the first detail request succeeds, and replaced on each later success; the share
     * handler checks it for null before use.
     */
    private CustomizedBean customizedBean;
    private RedEnvelopeDialog redEnvelopeDialog;
    private NestedScrollView scrollView;
    private boolean isNoStock;//是否已售磬


    /**
     * Starts the detail screen for the given id; a true isNostock shows the sold-out label and
     * disables both buy buttons in setUpData.
     */
    public static void openActivity(Context context, String intentType, String id, boolean isNostock) {
        Intent intent = new Intent(context, CustomizedFarmDetailActivity.class);
        intent.putExtra(INTENT_TYPE, intentType);
        intent.putExtra(INTENT_DATA, id);
        intent.putExtra(INTENT_NOSTOCK, isNostock);
        context.startActivity(intent);
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_customizeddetail;
    }

    /**
     * Wires every view and listener once; no data is loaded here, because the requests run from
     * onResume.
     */
    @Override
    protected void setUpView() {
        layoutshopCart_count = findViewById(R.id.layoutshopCart_count);
        baseToobar.setBackgroundColor(ContextCompat.getColor(this, R.color.transparent));
        basetoolbarline.setVisibility(View.GONE);
        baseToobar.setNavigationIcon(R.mipmap.icon_back_black);
        baseToobar_more.setVisibility(View.GONE);
        baseToobar_share_image.setVisibility(View.VISIBLE);
        baseToobar_share_image.setImageResource(R.mipmap.icon_share_black);

        StatusBarUtil.setTranslucentStatus(this);
        StatusBarUtil.setStatusBarDarkTheme(this, true);
        StatusBarUtil.setRootViewFitsSystemWindows(this, false);

        baseToobar_share_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The detail arrives asynchronously, so a tap before the first response is ignored
                // rather than sharing empty fields.
                if (customizedBean == null) {
                    return;
                }
                // Shares the product name and picture, together with the "cfcustomer" tag and the
                // item id; the video screen passes the same tag.
                BaseApplication.getContextObject().weChatShare("" + customizedBean.product_name, customizedBean.product_pic, "cfcustomer", customizedBean.id);
            }
        });
        scrollView = (NestedScrollView) findViewById(R.id.customizeddetail_scrollview);
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int scrollXdetele, int scrollYdetele) {
                // Above the threshold the bar stays transparent over the banner with black icons;
                // once scrollY reaches Constant.BASETOOBAR_PULLDOWNDISTANCE it turns white with
                // the other icon set. This runs on every scroll event, so both branches set the
                // full style each time.
                if (scrollY < Constant.BASETOOBAR_PULLDOWNDISTANCE) {
                    baseToobar.setBackgroundColor(ContextCompat.getColor(CustomizedFarmDetailActivity.this, R.color.transparent));
                    baseToobar.setNavigationIcon(R.mipmap.icon_back_black);
                    baseToobar_share_image.setImageResource(R.mipmap.icon_share_black);
                    StatusBarUtil.setTranslucentStatus(CustomizedFarmDetailActivity.this);
                    StatusBarUtil.setStatusBarDarkTheme(CustomizedFarmDetailActivity.this, true);
                    StatusBarUtil.setRootViewFitsSystemWindows(CustomizedFarmDetailActivity.this, false);
                } else {
                    baseToobar.setBackgroundColor(ContextCompat.getColor(CustomizedFarmDetailActivity.this, R.color.white));
                    baseToobar.setNavigationIcon(R.mipmap.icon_back);
                    baseToobar_share_image.setImageResource(R.mipmap.icon_share);
                    StatusBarUtil.setStatusBarColor(CustomizedFarmDetailActivity.this, ContextCompat.getColor(CustomizedFarmDetailActivity.this, R.color.white));
                    StatusBarUtil.setStatusBarDarkTheme(CustomizedFarmDetailActivity.this, true);
                }
            }
        });
        customizeddetail_addshopCart = findViewById(R.id.customizeddetail_addshopCart);
        customizeddetail_title = findViewById(R.id.customizeddetail_title);
        customizeddetail_recyclerview = findViewById(R.id.customizeddetail_recyclerview);
        banner = findViewById(R.id.customizeddetail_banner);
        //设置Banner高度~
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Gives the banner a 3:2 shape from the screen width, for example 1080 px wide gives
        // (int)(1080 / 1.5) = 720 px high.
        banner.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (dm.widthPixels / 1.5)));
        customizeddetail_submit = findViewById(R.id.customizeddetail_submit);
        customizeddetail_submit.setOnClickListener(this);

        banner.setImageLoader(new SelfManageDetailGlideImageLoader());//设置图片加载器
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                //查看大图
                Intent intent = new Intent(CustomizedFarmDetailActivity.this, PicDialogActivity.class);
                intent.putExtra(PicDialogActivity.INTENT_IMAGE_URLLIST, (Serializable) customizedBean.carousel);
                intent.putExtra(PicDialogActivity.INTENT_IMAGE_POSITION, position);
                startActivity(intent);
            }
        });


        banner.setBannerStyle(2);//设置Banner样式
        // Started with no images; getNetData later supplies the carousel through banner.update.
        banner.start();
        customizeddetail_image = findViewById(R.id.customizeddetail_image);
        customizeddetail_product_name = findViewById(R.id.customizeddetail_product_name);
        customizeddetail_season = findViewById(R.id.customizeddetail_season);
        customizeddetail_min_order_quantity = findViewById(R.id.customizeddetail_min_order_quantity);
        customizeddetail_delivery_area = findViewById(R.id.customizeddetail_delivery_area);
        customizeddetail_univalent = findViewById(R.id.customizeddetail_univalent);
        customizeddetail_addshopCart.setOnClickListener(this);
        findViewById(R.id.layout_customer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseApplication.getContextObject().callPhone();
            }
        });
        findViewById(R.id.layout_shopCart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShoppingCartActivity.openActivity(CustomizedFarmDetailActivity.this);
            }
        });
        findViewById(R.id.custonizeddetail_evaluate_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(CustomizedFarmDetailActivity.this, CustomizedEvaulateListActivity.class);
                // Passes only the item id, and the list screen loads the full comment list itself.
                intent.putExtra(FarmEvaulateListActivity.INTENT_DATA, id);
                startActivity(intent);

            }
        });
        custonizeddetail_evaluate_content = findViewById(R.id.custonizeddetail_evaluate_content);
        custonizeddetail_evaluate_content.setLayoutManager(new LinearLayoutManager(this));
        evaluateAdapter = new EvaluateAdapter(this);
        custonizeddetail_evaluate_content.setAdapter(evaluateAdapter);
        productdesc = findViewById(R.id.productdesc);
        // Configures the description WebView before initProduct loads any HTML into it.
        initWebview();
    }

    @Override
    protected void setUpData() {
        // An id from a deep-link URI query parameter takes precedence over the intent extra.
        Uri uri = getIntent().getData();
        if (uri != null) {
            id = uri.getQueryParameter("id");
        } else {
            id = getIntent().getStringExtra(INTENT_DATA);
        }
        intentType = getIntent().getIntExtra(INTENT_TYPE, 0);
        isNoStock = getIntent().getBooleanExtra(INTENT_NOSTOCK, false);
        // initProduct can also disable the submit button on its own when the remaining amount is
        // zero or less, so either condition alone blocks buying.
        if (isNoStock) {
            findViewById(R.id.customizeddetail_nostockTV).setVisibility(View.VISIBLE);
            customizeddetail_addshopCart.setEnabled(false);
            customizeddetail_submit.setEnabled(false);
        }
        title.add("实时视频：");
        title.add("种养介绍：");
        customizeddetail_recyclerview.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts empty; getNetData fills it with the title rows once the detail
        // arrives.
        customizeddetailAdapter = new customizeddetailAdapter(this);
        customizeddetail_recyclerview.setAdapter(customizeddetailAdapter);

    }

    @Override
    protected void onResume() {
        // All three requests run again on every resume, so coming back from the cart or the order
        // screen refreshes the detail, the comments and the badge count.
        super.onResume();
        getNetData();
        getEvaluate();
        getShopCartCount();
    }

    @Override
    public void onClick(View v) {
        // If SPManageUtil.loginStatus returns false, the tap does nothing further here.
        if (!SPManageUtil.loginStatus(this))
            return;
        switch (v.getId()) {
            case R.id.customizeddetail_submit:
                Intent intent = new Intent(CustomizedFarmDetailActivity.this, CustomizedOrderActivity.class);
                // Hands the whole fetched bean to the order screen rather than just the id.
                intent.putExtra(CustomizedOrderActivity.DATA_CUSTOMIZED, customizedBean);
                startActivity(intent);
                break;
            case R.id.customizeddetail_addshopCart:
                addShopCart();
                break;
        }
    }

    private void getEvaluate() {
        // Requests comments for this item with the arguments 1 and 2 and shows the returned items
        // in the inline preview; the "more" button opens the full list.
        OkGo.<BaseResponse<EvaulateBean>>get(HttpConstant.getUrl(HttpConstant.customComments(id, 1, 2)))
                .execute(new NoDialogJsonCallBack<BaseResponse<EvaulateBean>>(this) {
                    @Override
                    public void onSuccess(Response<BaseResponse<EvaulateBean>> response) {
                        evaluateAdapter.setData(response.body().items);
                    }
                });
    }

    private void getNetData() {
        // For example, id 42 with intentType 1 gives
        // "/api/v1/customized_plantings/42?sightseeing_click=1".
        String path = "/api/v1/customized_plantings/" + id;
        if (intentType == 1) {
            path = "/api/v1/customized_plantings/" + id + "?sightseeing_click=1";
        }
        OkGo.<BaseResponse<CustomizedBean>>get(HttpConstant.getUrl(path))
                .execute(new DialogJsonCallBack<BaseResponse<CustomizedBean>>(this, 1) {

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }

                    @Override
                    public void onError(Response<BaseResponse<CustomizedBean>> response) {
                        super.onError(response);
                    }


                    @Override
                    public void onSuccess(Response<BaseResponse<CustomizedBean>> response) {
                        // Replaces the bean on each resume, so later clicks read the latest
                        // response.
                        customizedBean = response.body().item;

                        value.add("");
                        value.add("");
                        value.add("");
                        // Loads the two menu rows into the list.
                        customizeddetailAdapter.setData(title);
                        customizeddetail_title.setText(customizedBean.name);
                        // Feeds the carousel URLs to the banner, which loads each one through
                        // SelfManageDetailGlideImageLoader.
                        banner.update(customizedBean.carousel);//设置轮播图

                        initProduct();
                    }
                });
    }

    /**
     * Copies the fetched bean into the views: picture, name, season, minimum order with its unit,
     * delivery area, unit price, then the HTML description, then the sold-out check.
     */
    private void initProduct() {
        if (intentType == 1 && customizedBean.red_envelope_id != null) {
            customizedBean.red_envelope_id.equals("");
        }
        GlideUtils.loadImage(this, customizedBean.product_pic, customizeddetail_image);
        customizeddetail_product_name.setText(customizedBean.product_name);
        customizeddetail_season.setText("供应季节：" + customizedBean.season);
        customizeddetail_min_order_quantity.setText("最小订量：" + customizedBean.getMin_order_quantity() + customizedBean.getUnit());
        customizeddetail_delivery_area.setText("配送范围：" + customizedBean.delivery_area);
        customizeddetail_univalent.setTextUnit(customizedBean.getUnivalent(), customizedBean.getUnit());
        // The description is wrapped by Constant.setWebviewDataStyle and loaded with a null base
        // URL, which WebView treats as about:blank.
        productdesc.loadDataWithBaseURL(null, Constant.setWebviewDataStyle(customizedBean.product_desc), "text/html; charset=UTF-8", "utf-8", null);
        // Compares the remaining amount as a decimal string, so "0", "0.00" or "-1" mark the item
        // sold out while "2.5" leaves the button active. Nothing here re-enables the button, so a
        // later positive amount does not undo this.
        if (DecimalUtil.compareTo(customizedBean.getOverage(), "0") <= 0) {
            customizeddetail_submit.setEnabled(false);
            customizeddetail_submit.setText("已售罄");
        }
    }

    /**
     * Posts the item's red_envelope_id to the red-envelope endpoint. Both callbacks use
     * redEnvelopeDialog, so it must be assigned before this runs: on failure the dialog is
     * dismissed, and on success its animation stops and it tells the user where to find the
     * envelope.
     */
    private void openRed() {
        OkGo.<BaseResponse>post(HttpConstant.getUrl(HttpConstant.RED_ENVELOPES))
                .params("id", customizedBean.red_envelope_id)
                .execute(new NoDialogJsonCallBack<BaseResponse>(this) {
                    @Override
                    public void onError(Response<BaseResponse> response) {
                        super.onError(response);
                        redEnvelopeDialog.dismiss();
                    }

                    @Override
                    public void onSuccess(Response<BaseResponse> response) {
                        redEnvelopeDialog.stopAnimation();
                        redEnvelopeDialog.setContent("领取一个红包，到 我的-红包 列表打开吧");
                    }
                });
    }

    /**
     * Shows one row per entry in the title list, and a tap is routed by the row's position.
     */
    class customizeddetailAdapter extends BaseRecyclerViewAdapter<String> {

        public customizeddetailAdapter(Context context) {
            super(context);
        }

        @Override
        protected void bindData(BaseViewHolder holder, int position, String s) {
            holder.setText(R.id.selfmanagedetailitem_title, s);
            // Makes the row's image visible for every row, since both rows open another screen.
            holder.findViewById(R.id.selfmanagedetailitem_image).setVisibility(View.VISIBLE);
        }

        @Override
        protected void onItemClickListener(View view, int position, String s) {
            Intent intent = new Intent();
            switch (position) {
                case 0:
                    //视频
                    if (customizedBean.is_static_video) {
                        FarmNetVideoActivity.openActivity(CustomizedFarmDetailActivity.this, customizedBean.video_url);
                    } else {
                        intent.setClass(CustomizedFarmDetailActivity.this, FarmVideoActivity.class);
                        intent.putExtra(FarmVideoActivity.VIDEO_DATA, customizedBean.camera);
                        intent.putExtra(FarmVideoActivity.SHARE_ID, customizedBean.id);
                        intent.putExtra(FarmVideoActivity.SHARE_IMAGE, customizedBean.product_pic);
                        intent.putExtra(FarmVideoActivity.SHARE_S, "cfcustomer");
                        startActivity(intent);
                    }
                    break;
                case 1:
                    //种养介绍
                    intent.setClass(CustomizedFarmDetailActivity.this, WebActivity.class);
                    // Hands the planting description text to WebActivity together with a fixed
                    // page title.
                    intent.putExtra(WebActivity.INTENT_DATA, customizedBean.planting_desc);
                    intent.putExtra(WebActivity.INTENT_TITLE, "种养介绍");
                    startActivity(intent);
                    break;

            }
        }

        @Override
        protected int inflaterItemLayout(int viewType) {
            return R.layout.adapter_selfmanagedetaiitem;
        }

    }

    /**
     * Binds one comment: avatar, photo grid, name, quantity, star score, time and text.
     */
    class EvaluateAdapter extends BaseRecyclerViewAdapter<EvaulateBean> {
        private Context context;

        public EvaluateAdapter(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        protected void bindData(BaseViewHolder holder, int position, final EvaulateBean s) {
            ImageView image = (ImageView) holder.findViewById(R.id.evaluate_image);
            GlideUtils.loadImage(context, s.user_avatar, image);


            NoScrollListView noScrollListView = (NoScrollListView) holder.findViewById(R.id.evaluate_photo);
            // A new photo adapter is built on every bind, because recycled rows show a different
            // comment's documents each time.
            PhotoAdapter photoAdapter = new PhotoAdapter(context, s.documents);
            // The tag marks a recycled grid that already has its divider. Without this check,
            // every rebind would stack one more decoration and the 7 dp white gaps would keep
            // growing.
            if (noScrollListView.getTag(R.id.evaluate_photo) == null) {
                noScrollListView.addItemDecoration(new GridDividerItemDecoration(UIutils.dip2px(context, 7), ContextCompat.getColor(context, R.color.white)));
                noScrollListView.setTag(R.id.evaluate_photo, Boolean.TRUE);
            }
            // Lays the photos out three per row.
            noScrollListView.setLayoutManager(new GridLayoutManager(context, 3));
            noScrollListView.setAdapter(photoAdapter);
            // The list passed to the constructor is kept for the full-size viewer, while this call
            // supplies the items that are shown.
            photoAdapter.setData(s.documents);
            holder.setText(R.id.evaluate_name, s.user_name);
            // Appends the fixed unit suffix to the comment's count.
            holder.setText(R.id.evaluate_count, "数量：" + s.count + "斤");
            StarBar starBar = (StarBar) holder.findViewById(R.id.evaluate_starbar);
            starBar.setStarMark(s.score);
            // Whole stars only and no touch handling, so the bar only displays the score.
            starBar.setIntegerMark(true);
            starBar.setStarTouchEvent(false);
            holder.setText(R.id.evaluate_time, s.created_at);
            holder.setText(R.id.evaluate_content, s.content);
        }

        /**
         * Tapping a comment row has no action; only its photos react.
         */
        @Override
        protected void onItemClickListener(View view, int position, EvaulateBean s) {

        }

        @Override
        protected int inflaterItemLayout(int viewType) {
            return R.layout.adapter_evaluate_item;
        }
    }

    /**
     * Keeps the whole photo list so that a tap opens the viewer on every photo of that comment,
     * starting at the tapped position.
     */
    private class PhotoAdapter extends BaseRecyclerViewAdapter<String> {
        private Context context;
        private List<String> mlist;

        public PhotoAdapter(Context context, List<String> list) {
            super(context);
            this.context = context;
            this.mlist = list;
        }

        @Override
        protected void bindData(BaseViewHolder holder, int position, String s) {
            ImageView imageView = (ImageView) holder.findViewById(R.id.publishEvaulate_photo);
            GlideUtils.loadImage(context, s, imageView);

        }

        @Override
        protected void onItemClickListener(View view, int position, String s) {
            //查看大图
            Intent intent = new Intent(context, PicDialogActivity.class);
            intent.putExtra(PicDialogActivity.INTENT_IMAGE_URLLIST, (Serializable)mlist);
            intent.putExtra(PicDialogActivity.INTENT_IMAGE_POSITION, position);
            startActivity(intent);
        }

        @Override
        protected int inflaterItemLayout(int viewType) {
            return R.layout.adapter_publishevaulate_photo;
        }
    }

    public class SelfManageDetailGlideImageLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            // The banner passes each carousel entry as an Object; concatenating with "" turns it
            // into a String, so a null entry becomes the text "null".
            GlideUtils.loadImage(context, "" + path, imageView);
        }
    }

    /**
     * Turns on JavaScript and exposes this activity to page script under the name "App", so the
     * description page can call resize.
     */
    @SuppressLint("JavascriptInterface")
    private void initWebview() {
        WebSettings mWebSettings = productdesc.getSettings();

        mWebSettings.setSupportZoom(true);
        // 设置出现缩放工具 是否可缩放
        mWebSettings.setLoadWithOverviewMode(true);
        // 缩放至屏幕的大小
        /**
         * 用于设置webview的内容是否使用一个比普通窗口更宽的视口
         */
        mWebSettings.setUseWideViewPort(true);
        mWebSettings.setDefaultTextEncodingName("utf-8");
        mWebSettings.setLoadsImagesAutomatically(true);
        // JavaScript is needed so the description page can report its height through the
        // App.resize bridge.
        mWebSettings.setJavaScriptEnabled(true);
        // On API 17 and above, only methods annotated with @JavascriptInterface, such as resize,
        // can be called through this bridge.
        productdesc.addJavascriptInterface(this, "App");
        productdesc.setWebChromeClient(webChromeClient);
        productdesc.setWebViewClient(webViewClient);
    }

    /**
     * Every link the description tries to open is sent out as a browsable ACTION_VIEW intent, and
     * returning true stops the WebView from navigating itself. If no app handles the link, the
     * exception is printed and the tap is dropped.
     */
    WebViewClient webViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
            return true;
        }

        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

    };

    /**
     * Most overrides only delegate to super; geolocation and new-window requests get their own
     * handling.
     */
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
            // Denies every location request and does not remember the answer: the first false
            // means not allowed, the second means not retained.
            callback.invoke(origin, false, false);
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }

        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            // Hands the same view back as the target of the new window, so content meant for a
            // popup loads into this WebView; returning true reports the window as created.
            WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
            transport.setWebView(view);
            resultMsg.sendToTarget();
            return true;
        }

    };

    /**
     * Called from page script on a WebView bridge thread, so the layout change is posted to the UI
     * thread.
     */
    @JavascriptInterface
    public void resize(final float height) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The height from the page is in CSS pixels and is scaled by screen density, for
                // example 500 at density 3.0 gives 1500 px; the width is fixed at the full screen
                // width.
                productdesc.setLayoutParams(new LinearLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels, (int) (height * getResources().getDisplayMetrics().density)));
            }
        });
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first steps through the description's own web history, and only leaves the screen
        // when there is none.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && productdesc.canGoBack()) {
            productdesc.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Adds one unit of this item to the cart. Success shows a confirmation and re-reads the badge
     * count; failure runs the base error handling first and then shows a failure dialog.
     */
    private void addShopCart() {
        OkGo.<BaseResponse>post(HttpConstant.getUrl("/api/v1/customized_plantings/" + id + "/add_cart"))
                .params("count", 1)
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
     * Updates the cart badge. It is hidden when the response has no item or the count is "0";
     * otherwise the count is compared as a decimal, so "37" shows as 37 and "150" shows as 99.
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
                                // 数量达到100及以上时显示99
                                layoutshopCart_count.setText(DecimalUtil.compareTo(shopCartBean.getCount(), "100") < 0 ? shopCartBean.getCount() : "99");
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
