/*
 * Shows one product fetched by id from the server and adapts its labels, buttons and extra widgets
 * to an integer mode passed in the launching intent. setUpData reads the mode and id, and every
 * onResume calls getData, whose success stores productBean and runs initView to fill the screen.
 * In mode 1, initView also fetches a list of product names into a drop-down. Picking a name, or
 * the first name once the list arrives, fetches chart data into productDataBean and loads a local
 * HTML page; when that page finishes, the WebViewClient passes the chart data to the page's
 * setData function. A static instance field points to the live activity until it is destroyed.
 */
package com.dralero.client.sharedmarket;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.alertview.OnDismissListener;
import com.dralero.client.BaseActivity;
import com.dralero.client.BaseApplication;
import com.dralero.client.R;
import com.dralero.client.farms.ProductOrderActivity;
import com.dralero.client.farms.bean.ProductBean;
import com.dralero.client.http.BaseResponse;
import com.dralero.client.http.DialogJsonCallBack;
import com.dralero.client.http.HttpConstant;
import com.dralero.client.http.NoDialogJsonCallBack;
import com.dralero.client.sharedmarket.bean.ProductDataBean;
import com.dralero.client.utils.LogUtil;
import com.dralero.client.utils.StringUtil;
import com.dralero.client.view.SBSTextView;
import com.dralero.client.view.TitleValueView;
import com.dralero.client.view.dropdown.DropBean;
import com.dralero.client.view.dropdown.DropDownButton;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.List;

public class ProductDetailActivity extends BaseActivity {
    private WebView productdetail_webview;
    /**
     * Intent extra keys: callers put the display mode as an int under INTENT_TYPE and the product
     * id as a String under INTENT_DATA.
     */
    public static String INTENT_TYPE = "intentType";
    public static String INTENT_DATA = "intentData";
    /**
     * Display mode from the intent; initView has branches for 1, 2, 4, 5 and 6, and any other
     * value (including the default 0) only fills the name and unit price.
     */
    private int intentType;
    private String productID;
    /**
     * Null until the first getData call succeeds; the click handlers and initView read its fields,
     * so they rely on the detail having loaded.
     */
    private ProductBean productBean;
    /**
     * Set by getProductPriceData just before the chart page is loaded, and read by onPageFinished
     * once that page is ready.
     */
    private ProductDataBean productDataBean;


    private TextView productdetail_name;
    private SBSTextView productdetail_univalent;
    private Button productdetail_button;
    private TextView productdetail_customer;

    /**
     * The three info rows; initView fills them per mode, with two title/value pairs on rows that
     * show two facts.
     */
    private TitleValueView productdetail_data1;//第一行
    private TitleValueView productdetail_data2;//第二行
    private TitleValueView productdetail_data3;//第三行

    private Button productdetail_button03;//取消
    private Button productdetail_button02;//状态
    private Button productdetail_button01;
    private LinearLayout productdetail_layout02;

    private DropDownButton productdetail_productList;//选择可选产品

    /**
     * Static handle to the running activity, set in setUpView and cleared in onDestroy only while
     * it still points here.
     */
    public static ProductDetailActivity instance;
    /**
     * Backing list for the product drop-down; a selected position indexes into it to get the
     * product name.
     */
    private List<DropBean> products = new ArrayList<>();

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_productdetail;
    }

    @Override
    protected void setUpView() {
        instance = this;
        productdetail_name = (TextView) findViewById(R.id.productdetail_name);
        productdetail_button = (Button) findViewById(R.id.productdetail_button);
        productdetail_customer = (TextView) findViewById(R.id.productdetail_customer);
        productdetail_button01 = (Button) findViewById(R.id.productdetail_button01);


        productdetail_layout02 = (LinearLayout) findViewById(R.id.productdetail_layout02);
        productdetail_button02 = (Button) findViewById(R.id.productdetail_button02);
        productdetail_button03 = (Button) findViewById(R.id.productdetail_button03);

        productdetail_univalent = (SBSTextView) findViewById(R.id.productdetail_univalent);
        productdetail_data1 = (TitleValueView) findViewById(R.id.productdetail_data1);
        productdetail_data2 = (TitleValueView) findViewById(R.id.productdetail_data2);
        productdetail_data3 = (TitleValueView) findViewById(R.id.productdetail_data3);
        productdetail_productList = (DropDownButton) findViewById(R.id.productdetail_productList);
        productdetail_webview = (WebView) findViewById(R.id.productdetail_webview);

        // JavaScript must be on because onPageFinished drives the chart page through a javascript:
        // URL that calls its setData function.
        WebSettings settings = productdetail_webview.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setSupportZoom(true);
        settings.setDisplayZoomControls(true);

        productdetail_webview.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                // Builds "javascript:setData(<titles>,<values>);", inserting getTitles() and
                // value.toString() verbatim, so the page receives exactly those texts as its two
                // arguments.
                StringBuffer sb = new StringBuffer();
                sb.append("javascript:setData(");
                sb.append(productDataBean.getTitles());
                sb.append("," + productDataBean.value.toString());
                sb.append(");");
                LogUtil.d("22", sb.toString());
                // Loading a javascript: URL runs the script inside the page that has just
                // finished, rather than navigating away from it.
                productdetail_webview.loadUrl(sb.toString());
                super.onPageFinished(view, url);
            }
        });

        productdetail_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mode 2 opens the order screen with order type 3, and every other mode uses type
                // 1. In both cases the order screen opens only when buy_able is true; otherwise an
                // alert is shown.
                if (intentType == 2) {
                    if (productBean.buy_able) {
                        Intent intent = new Intent(ProductDetailActivity.this, ProductOrderActivity.class);
                        intent.putExtra(ProductOrderActivity.INTENT_TYPE, 3);
                        intent.putExtra(ProductOrderActivity.DATA_PRODUCT, productBean);
                        startActivity(intent);
                    } else {
                        showAlertView("提示", "不能提供自己发布的产品");//不能提供自己发布的产品
                    }

                } else {
                    if (productBean.buy_able) {
                        Intent intent = new Intent(ProductDetailActivity.this, ProductOrderActivity.class);
                        intent.putExtra(ProductOrderActivity.INTENT_TYPE, 1);
                        intent.putExtra(ProductOrderActivity.DATA_PRODUCT, productBean);
                        startActivity(intent);
                    } else {
                        showAlertView("提示", "不能购买自己发布的产品");
                    }
                }

            }
        });
        // This second button is made visible only in mode 4, and opens the order screen with order
        // type 2 and the loaded product.
        productdetail_button01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ProductDetailActivity.this, ProductOrderActivity.class);
                intent.putExtra(ProductOrderActivity.INTENT_TYPE, 2);
                intent.putExtra(ProductOrderActivity.DATA_PRODUCT, productBean);
                startActivity(intent);
            }
        });

        productdetail_customer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseApplication.getContextObject().callPhone();
            }
        });

    }

    @Override
    protected void setUpData() {
        // Falls back to mode 0 when the extra is absent; productID stays null if INTENT_DATA is
        // missing.
        intentType = getIntent().getIntExtra(INTENT_TYPE, 0);
        productID = getIntent().getStringExtra(INTENT_DATA);
    }


    /**
     * getData runs on every resume, not only on creation, so initView (and in mode 1 the name-list
     * and chart requests) repeats each time the screen comes back to the foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getData();
    }

    /**
     * Called only from getData's success callback, after productBean has been assigned; each
     * branch sets the title, button labels and info rows for one mode.
     */
    private void initView() {
        if (intentType == 1) {
            productdetail_customer.setVisibility(View.VISIBLE);
            baseToobarTitle.setText("产品详情");
            productdetail_button.setText("立即购买");

            productdetail_webview.setVisibility(View.VISIBLE);
            // The drop-down container and the chart WebView are shown only in mode 1, the one mode
            // that loads chart data.
            findViewById(R.id.productdetail_productLayuot).setVisibility(View.VISIBLE);
            //设置下拉按钮
            productdetail_productList.setOnDropItemSelectListener(new DropDownButton.OnDropItemSelectListener() {
                @Override
                public void onDropItemSelect(int position) {
                    // The selected position maps to the name at that index in products, which is
                    // then used to request that product's chart data.
                    getProductPriceData(products.get(position).getName());
                }
            });
            getProductListData();

            // Rows 1 to 3 read the same fields in every mode; the delivery-area pair on row 3 is
            // added only in modes 1 and 5.
            productdetail_data1.setContent("原产地：", productBean.origin_place);

            productdetail_data2.setContent("是否无公害：", StringUtil.getOrganicStatus(productBean.organic)
                    , "交货日期：", productBean.delivery_date + " 月");

            productdetail_data3.setContent("数量：", productBean.count + productBean.getUnit()
                    , "配送范围：", productBean.delivery_area);

        } else if (intentType == 2) {
            productdetail_customer.setVisibility(View.VISIBLE);
            baseToobarTitle.setText("产品详情");
            productdetail_button.setText("提供产品");//提供产品
            productdetail_button.setBackgroundColor(ContextCompat.getColor(this, R.color.orange));

            productdetail_data1.setContent("原产地：", productBean.origin_place);

            productdetail_data2.setContent("是否无公害：", StringUtil.getOrganicStatus(productBean.organic)
                    , "交货日期：", productBean.delivery_date + " 月");

            productdetail_data3.setContent("数量：", productBean.count + productBean.getUnit());
        } else if (intentType == 4) {
            baseToobarTitle.setText("产品详情");
            productdetail_button.setText("立即购买");
            productdetail_button01.setVisibility(View.VISIBLE);
            productdetail_button01.setText("索要产品");//索要产品

            productdetail_data1.setContent("原产地：", productBean.origin_place);

            productdetail_data2.setContent("是否无公害：", StringUtil.getOrganicStatus(productBean.organic)
                    , "交货日期：", productBean.delivery_date + " 月");

            productdetail_data3.setContent("数量：", productBean.count + productBean.getUnit());

        } else if (intentType == 5) {
            baseToobarTitle.setText("出售信息");
            productdetail_button.setVisibility(View.GONE);
            productdetail_layout02.setVisibility(View.VISIBLE);
            productdetail_button02.setVisibility(View.VISIBLE);
            // In mode 5 the cancel button appears only at status 0. Its POST to the product's
            // close endpoint shows an alert on success, and dismissing that alert finishes the
            // activity.
            if (productBean.status == 0) {
                productdetail_button03.setVisibility(View.VISIBLE);
                productdetail_button03.setText("取消");//取消
                productdetail_button03.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        OkGo.post(HttpConstant.getUrl("/api/v1/products/" + productBean.id + "/close"))
                                .execute(new DialogJsonCallBack<BaseResponse>(ProductDetailActivity.this) {
                                    @Override
                                    public void onSuccess(Response<BaseResponse> response) {
                                        showAlertView("提示", "已取消", new OnDismissListener() {
                                            @Override
                                            public void onDismiss(Object o) {
                                                finish();
                                            }
                                        });
                                    }
                                });
                    }
                });
            }
            // In mode 5 the status button is enabled only at status 1, while mode 6 enables it for
            // statuses 0, 1 and 5; each mode takes its label from a different StringUtil status
            // lookup.
            if (productBean.status == 1) {
                productdetail_button02.setEnabled(true);

            } else {
                productdetail_button02.setEnabled(false);
            }
            productdetail_button02.setText(StringUtil.getShellProductStatus(productBean.status));

            productdetail_data1.setContent("原产地：", productBean.origin_place);

            productdetail_data2.setContent("是否无公害：", StringUtil.getOrganicStatus(productBean.organic)
                    , "交货日期：", productBean.delivery_date + " 月");

            productdetail_data3.setContent("数量：", productBean.count + productBean.getUnit()
                    , "配送范围：", productBean.delivery_area);
        } else if (intentType == 6) {
            baseToobarTitle.setText("求购信息");
            productdetail_button.setVisibility(View.GONE);
            productdetail_button02.setVisibility(View.VISIBLE);
            if (productBean.status == 0 || productBean.status == 1 || productBean.status == 5) {
                productdetail_button02.setEnabled(true);

            } else {
                productdetail_button02.setEnabled(false);
            }
            productdetail_button02.setText(StringUtil.getBuyProductStatus(productBean.status));

            productdetail_data1.setContent("原产地：", productBean.origin_place);

            productdetail_data2.setContent("是否无公害：", StringUtil.getOrganicStatus(productBean.organic)
                    , "交货日期：", productBean.delivery_date + " 月");

            productdetail_data3.setContent("数量：" ,productBean.count + productBean.getUnit());

        }
        // Concatenating with "" turns a null name into the text "null" instead of passing null to
        // setText.
        productdetail_name.setText("" + productBean.name);
        // Runs after the mode branches, so the name and unit price are filled for every mode,
        // including unmatched ones.
        productdetail_univalent.setTextUnit(productBean.getUnivalent(), productBean.getUnit());
    }

    /**
     * 获取产品详情数据
     */
    private void getData() {
        // tag(this) marks the request with this activity, so OkGo can find and cancel it by that
        // tag.
        OkGo.get(HttpConstant.getUrl("/api/v1/products/" + productID))
                .tag(this)
                .execute(new DialogJsonCallBack<BaseResponse<ProductBean>>(this) {
                    @Override
                    public void onSuccess(Response<BaseResponse<ProductBean>> response) {
                        productBean = response.body().item;
                        initView();
                    }
                });

    }

    /**
     * 获取待售产品列表
     */
    private void getProductListData() {
        // Loads the names for the drop-down; this callback shows no dialog, unlike the detail
        // request.
        OkGo.get(HttpConstant.getUrl("/api/v1/products/name_list"))
                .execute(new NoDialogJsonCallBack<BaseResponse<String>>(this) {
                    @Override
                    public void onSuccess(Response<BaseResponse<String>> response) {
                        // the list is reloaded on every resume, so start from an empty one
                        products.clear();
                        DropBean itemBean;
                        for (String name : response.body().items) {
                            itemBean = new DropBean();
                            itemBean.setName(name);
                            products.add(itemBean);
                        }
                        // The drop-down is given index 0 as its selection, and the first chart
                        // request is made only when the list holds at least one name, so an empty
                        // list leaves the chart page unloaded.
                        productdetail_productList.setData(products, 0);
                        if (products.size() > 0) {
                            getProductPriceData(products.get(0).getName());
                        }
                    }
                });
    }

    /**
     * 获取产品单价数据
     */
    private void getProductPriceData(String pName) {
        OkGo.get(HttpConstant.getUrl("/api/v1/products/chart_data"))
                .params("name", pName)
                .execute(new NoDialogJsonCallBack<BaseResponse<ProductDataBean>>(this) {
                    @Override
                    public void onSuccess(Response<BaseResponse<ProductDataBean>> response) {
                        productDataBean = response.body().item;
                        // The order here matters: productDataBean is assigned before the page
                        // loads, because onPageFinished reads it as soon as the page is ready.
                        productdetail_webview.loadUrl("file:///android_asset/echart/product_detail.html");
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returns early on a null result; a non-null result is not processed either.
        if (data == null) return;
    }

    @Override
    protected void onDestroy() {
        // Another instance may already have replaced the static field, so it is cleared only while
        // it still refers to this activity.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

}
