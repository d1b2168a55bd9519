/*
 * Confirms an order for one product in one of three modes, chosen by the INTENT_TYPE extra. Mode 1
 * is a sell order paid through the checkstand screen. Mode 2 asks for a product free of charge and
 * needs a delivery address. Any other value sets up the buying-order screen. setUpData reads the
 * mode and the ProductBean, hides unused rows and fills the labels. Count edits, the
 * default-address fetch and the address-picker result all update the shared intentType, mCount,
 * mFare and addressesBean fields and redraw the totals. The submit button sends one of three POST
 * requests according to the mode.
 */
package com.dralero.client.farms;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigkoo.alertview.OnDismissListener;
import com.dralero.client.BaseActivity;
import com.dralero.client.R;
import com.dralero.client.farms.bean.FarmBean;
import com.dralero.client.farms.bean.ProductBean;
import com.dralero.client.http.BaseResponse;
import com.dralero.client.http.DialogJsonCallBack;
import com.dralero.client.http.HttpConstant;
import com.dralero.client.myrural.CheckstandActivity;
import com.dralero.client.setting.AddressActivity;
import com.dralero.client.setting.bean.AddressesBean;
import com.dralero.client.sharedmarket.ProductDetailActivity;
import com.dralero.client.utils.DecimalUtil;
import com.dralero.client.utils.FareUtils;
import com.dralero.client.utils.GlideUtils;
import com.dralero.client.view.CountEdittext;
import com.dralero.client.view.SBSTextView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;

/**
 * 订单确认
 */

public class ProductOrderActivity extends BaseActivity {
    private ImageView productorder_image;
    private ProductBean productBean;
    private TextView productorder_text1, productorder_text2, productorder_count02;
    private TextView productorder_count01_title, productorder_count02_title;
    private SBSTextView productorder_text3;
    private SBSTextView productorder_xiaoji, productorder_total;
    private TextView productorder_xiaojiTitle;
    private TextView productorder_addressName, productorder_phone, productorder_address;
    private TextView productorder_heji, productorder_peisong, productorder_buycount;//采购总数量
    private CountEdittext productorder_count01;
    private Button productorder_submit;
    /**
     * Public Intent-extra keys that callers use to pass the product and the mode.
     */
    public static String DATA_PRODUCT = "data_shop";
    public static String INTENT_TYPE = "intentType";
    private int intentType = 0;
    private AddressesBean addressesBean;
    /**
     * Quantity and fare are kept as decimal strings because DecimalUtil takes and returns strings.
     */
    private String mCount = "0";
    private String mFare = "0";
    private FareUtils fareUtils;
    private String balance;

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_productorder;
    }

    @Override
    protected void setUpView() {
        baseToobarTitle.setText("确认订单");
        productorder_submit = (Button) findViewById(R.id.productorder_submit);
        productorder_heji = (TextView) findViewById(R.id.productorder_heji);
        productorder_peisong = (TextView) findViewById(R.id.productorder_peisong);
        productorder_text1 = (TextView) findViewById(R.id.productorder_text1);
        productorder_text2 = (TextView) findViewById(R.id.productorder_text2);
        productorder_text3 = (SBSTextView) findViewById(R.id.productorder_text3);
        productorder_image = (ImageView) findViewById(R.id.productorder_image);
        productorder_xiaoji = (SBSTextView) findViewById(R.id.productorder_xiaoji);
        productorder_xiaojiTitle = (TextView) findViewById(R.id.productorder_xiaojiTitle);
        productorder_addressName = (TextView) findViewById(R.id.productorder_addressName);
        productorder_address = (TextView) findViewById(R.id.productorder_address);
        productorder_phone = (TextView) findViewById(R.id.productorder_phone);
        productorder_count01 = (CountEdittext) findViewById(R.id.productorder_count01);
        productorder_count01_title = (TextView) findViewById(R.id.productorder_count01_title);
        // Called when the count editor's value changes. mCount is re-read from the editor's text
        // rather than from the value argument. In mode 1 the fare and total are recomputed. In
        // mode 2 only the title changes, and the subtotal and total are reset to 0.00.
        productorder_count01.setFragmentManager(getSupportFragmentManager(), new CountEdittext.CountValueChangeListener() {
            @Override
            public void valueChange(String value) {
                mCount = productorder_count01.getText();
                if (intentType == 1) {
                    calFare();
                } else if (intentType == 2) {
                    productorder_xiaojiTitle.setText("共" + mCount + productBean.getUnit() + "，小计：");
                    productorder_xiaoji.setTextUnit("0.00");
                    productorder_total.setTextUnit("0.00");
                }
            }
        });
        productorder_count02 = (TextView) findViewById(R.id.productorder_count02);
        productorder_count02_title = (TextView) findViewById(R.id.productorder_count02_title);

        productorder_total = (SBSTextView) findViewById(R.id.productorder_total);
        productorder_buycount = (TextView) findViewById(R.id.productorder_buycount);
        // Opens the address list with request code 104; onActivityResult accepts the chosen
        // address only for that code and result code 500.
        findViewById(R.id.productorder_addresslayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ProductOrderActivity.this, AddressActivity.class);
                intent.putExtra("intentType", 1);
                startActivityForResult(intent, 104);
            }
        });
        // Sends the request that matches the mode; for intentType 0 or any value above 3, the
        // button does nothing.
        productorder_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (intentType == 1) {
                    sellSubmitData();
                } else if (intentType == 2) {
                    wantProduct();
                } else if (intentType == 3) {
                    buySubmitData();
                }

            }
        });
    }



    @Override
    protected void onResume() {
        super.onResume();



        switch (intentType){
            case 1:
                break;
            case 2:
                break;
        }

    }


    @Override
    protected void setUpData() {
        fareUtils = new FareUtils(this);
        intentType = getIntent().getIntExtra(INTENT_TYPE, 0);
        // Every branch below dereferences productBean, so the caller must supply it under
        // DATA_PRODUCT.
        productBean = (ProductBean) getIntent().getSerializableExtra(DATA_PRODUCT);

        if (intentType == 1) {
            //非共享供应商品
            productorder_image.setVisibility(View.GONE);
            productorder_count02_title.setText("购买数量");
            productorder_text1.setText(productBean.name);

            productorder_text3.setTextUnit(productBean.getUnivalent(), productBean.getUnit());

            productorder_count02.setText(productBean.count + productBean.getUnit());
            findViewById(R.id.productorder_countlayout01).setVisibility(View.GONE);
            findViewById(R.id.productorder_addresslayout).setVisibility(View.GONE);

            // In mode 1 the editable count row is hidden, so the count comes from the product.
            // Subtotal and total start as count times unit price, e.g. count 3 at 2.50 gives 3 ×
            // 2.50. calFare adds a fare to the total later.
            mCount = productBean.count;
            productorder_xiaojiTitle.setText("共" + mCount + productBean.getUnit() + "，小计：");
            productorder_xiaoji.setTextUnit(DecimalUtil.mul(mCount, productBean.getUnivalent()));
            productorder_total.setTextUnit(DecimalUtil.mul(mCount, productBean.getUnivalent()));
        } else if (intentType == 2) {
            //索要产品
            GlideUtils.loadImage(this, productBean.product_pic, productorder_image);

            productorder_count01_title.setText("索要数量");
            productorder_text1.setText(productBean.name);

            productorder_text3.setTextUnit(productBean.getUnivalent(), productBean.getUnit());

            productorder_count02.setText(productBean.count + productBean.getUnit());
            // Keeps the asked quantity at 1 or more.
            productorder_count01.setMinCount("1");
            findViewById(R.id.productorder_countlayout02).setVisibility(View.GONE);
            productorder_peisong.setText("索要产品快递费用由平台承担");

            // The label says the platform pays shipping, so no fare is added in this mode.
            mFare = "0";

            // Loads the default address asynchronously; until it arrives, addressesBean is null
            // and submitting prompts for an address.
            getAddress();

            // mCount is still "0" here unless the count editor has already reported a value, so
            // the title shows that count until the listener fires.
            productorder_xiaojiTitle.setText("共" + mCount + productBean.getUnit() + "，小计：");
            productorder_xiaoji.setTextUnit("0.00");
        } else {
            //求购
            productorder_image.setVisibility(View.GONE);
            findViewById(R.id.productorder_xiaojiLayout).setVisibility(View.GONE);
            productorder_count02_title.setText("求购数量");
            productorder_text1.setText(productBean.name);

            productorder_text3.setTextUnit(productBean.getUnivalent(), productBean.getUnit());

            productorder_count02.setText(productBean.count + productBean.getUnit());
            findViewById(R.id.productorder_countlayout01).setVisibility(View.GONE);
            productorder_heji.setVisibility(View.GONE);
            findViewById(R.id.productorder_addresslayout).setVisibility(View.GONE);

            mCount = productBean.count;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data == null) {
            return;
        }
        if (requestCode == 104 && resultCode == 500) {
            addressesBean = (AddressesBean) data.getSerializableExtra("intentData");
            productorder_addressName.setText(addressesBean.name);
            productorder_address.setText(addressesBean.getAddressDetails());
            productorder_phone.setText(addressesBean.phone);
            // Only mode 1 charges a fare, so only mode 1 recomputes it when the address changes.
            if (intentType == 1) {
                calFare();
            }
        }
    }

    private void getAddress() {
        // GETs the user's default address. A null item leaves the address labels and addressesBean
        // unchanged.
        OkGo.<BaseResponse<AddressesBean>>get(HttpConstant.getUrl("/api/v1/addresses/default"))
                .execute(new DialogJsonCallBack<BaseResponse<AddressesBean>>(this) {
                    @Override
                    public void onSuccess(Response<BaseResponse<AddressesBean>> response) {
                        addressesBean = response.body().item;
                        if(addressesBean != null){
                            productorder_addressName.setText(addressesBean.name);
                            productorder_address.setText(addressesBean.getAddressDetails());
                            productorder_phone.setText(addressesBean.phone);
                            if (intentType == 1) {
                                calFare();
                            }
                        }

                    }
                });

    }

    /**
     * Posts the buying order with only the product id in the path. The tag ties the request to
     * this Activity in OkGo. On success, dismissing the alert closes this screen and, if
     * ProductDetailActivity.instance is set, the detail screen too.
     */
    private void buySubmitData(){
        PostRequest<BaseResponse> postRequest = OkGo.<BaseResponse>post(HttpConstant.getUrl("/api/v1/products/" + productBean.id + "/buying_order"))
                .tag(this);
        postRequest.execute(new DialogJsonCallBack<BaseResponse>(this) {
            @Override
            public void onSuccess(Response<BaseResponse> response) {
                showAlertView("提示", "提供商品申请已提交", new OnDismissListener() {
                    @Override
                    public void onDismiss(Object o) {
                        finish();
                        if (ProductDetailActivity.instance != null) {
                            ProductDetailActivity.instance.finish();
                        }
                    }
                });
            }
        });
    }

    /**
     * Asking for a product requires an address: without one it shows a prompt and sends nothing.
     * Otherwise it posts the count and the address id.
     */
    private void wantProduct() {
        if (addressesBean == null) {
            showAlertView("提示", "请选择收货地址");
            return;
        }
        PostRequest<BaseResponse> postRequest = OkGo.<BaseResponse>post(HttpConstant.getUrl("/api/v1/products/" + productBean.id + "/ask_order"))
                .params("count", mCount)
                .params("address_id", addressesBean.id)
                .tag(this);
        postRequest.execute(new DialogJsonCallBack<BaseResponse>(this) {
            @Override
            public void onSuccess(Response<BaseResponse> response) {
                showAlertView("提示", "索要产品成功", new OnDismissListener() {
                    @Override
                    public void onDismiss(Object o) {
                        finish();
                    }
                });
            }
        });
    }

    /**
     * Posts the sell order. The reply's FarmBean carries the order number (nid) for the
     * checkstand. The amount passed there is count times unit price and does not include mFare. A
     * null item shows an error alert, and dismissing it closes the screen.
     */
    private void sellSubmitData() {

        PostRequest<BaseResponse<FarmBean>> postRequest = OkGo.<BaseResponse<FarmBean>>post(HttpConstant.getUrl("/api/v1/products/" + productBean.id + "/sell_order"))
                .tag(this);
        postRequest.execute(new DialogJsonCallBack<BaseResponse<FarmBean>>(this) {
            @Override
            public void onSuccess(Response<BaseResponse<FarmBean>> response) {
                FarmBean farmBean = response.body().item;
                if (farmBean != null) {
                    CheckstandActivity.startMyActivity(ProductOrderActivity.this,
                            DecimalUtil.mul(mCount, productBean.getUnivalent()), farmBean.nid);
                    finish();
                } else {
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
     * With an address, FareUtils computes the fare from the editor's count, the address id and the
     * product specification. Its callback stores the fare, updates the shipping label and sets
     * total = count × price + fare, e.g. 2 × 10 + 6 = 26. Without an address the fare is "0" and
     * the total equals the subtotal.
     */
    private void calFare() {
        if (addressesBean != null) {
            fareUtils.calNetFare(this, productorder_count01.getText(), addressesBean.id, productBean.specification, new FareUtils.FareResultListener() {
                @Override
                public void fare(String fareValue) {
                    mFare = fareValue;
                    productorder_peisong.setText("快递 " + mFare);
                    productorder_total.setTextUnit(DecimalUtil.add(DecimalUtil.mul(mCount, productBean.getUnivalent()), mFare));
                }
            });
        } else {
            mFare = "0";
            productorder_peisong.setText("快递 " + mFare);
            productorder_total.setTextUnit(DecimalUtil.add(DecimalUtil.mul(mCount, productBean.getUnivalent()), mFare));
        }
    }
}
