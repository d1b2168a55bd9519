/*
 * Confirms an order for one agricultural-shop item passed in as a ShopBean extra. It shows the
 * item, loads the count of usable coupons and the default delivery address, and lets the user
 * change the address, quantity and coupon. Each address, count or coupon change goes through
 * calFare, which fetches the delivery fare from FareUtils and then writes the product amount, fare
 * and total into the price views and the amount field. Submitting checks shop, address, fare and
 * count in that order, posts the order, and hands the returned order number and amount to
 * CheckstandActivity.
 */
package com.dralero.client.index;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigkoo.alertview.OnDismissListener;
import com.dralero.client.BaseActivity;
import com.dralero.client.R;
import com.dralero.client.customized.bean.CustomizedBean;
import com.dralero.client.farms.bean.ShopBean;
import com.dralero.client.http.BaseResponse;
import com.dralero.client.http.DialogJsonCallBack;
import com.dralero.client.http.HttpConstant;
import com.dralero.client.http.NoDialogJsonCallBack;
import com.dralero.client.myrural.CheckstandActivity;
import com.dralero.client.myrural.bean.CouponBean;
import com.dralero.client.setting.AddressActivity;
import com.dralero.client.setting.bean.AddressesBean;
import com.dralero.client.setting.bean.BalanceBean;
import com.dralero.client.utils.ActivityUtils;
import com.dralero.client.utils.DecimalUtil;
import com.dralero.client.utils.FareUtils;
import com.dralero.client.utils.GlideUtils;
import com.dralero.client.utils.StringUtil;
import com.dralero.client.view.CountEdittext;
import com.dralero.client.view.CouponListDialog;
import com.dralero.client.view.SBSTextView;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;

import java.util.HashMap;
import java.util.Map;

public class AgriculturalShopsOrderActivity extends BaseActivity {
    /**
     * Intent extra key under which callers put the Serializable ShopBean read in setUpData.
     */
    public static String DATA_SHOP = "data_shop";

    private TextView order_shopTitle;

    private Button order_submit;
    private SBSTextView order_total;
    private TextView order_shangpinAmount;
    private TextView order_fare;
    private CountEdittext order_count;
    private TextView order_coupon;//优惠券

    private TextView order_text1;
    private TextView order_text2;
    private SBSTextView order_text3;
    private TextView order_buycount;
    private TextView order_buycount_min;
    private ImageView order_image;
    private TextView order_addressName;
    private TextView order_address;
    private TextView order_phone;
    private SBSTextView order_amount;

    private TextView order_jijie;
    private TextView order_xiaojiTitle;
    private SBSTextView order_xiaoji;
    private SBSTextView order_balance;

    /***************数据*************************/
    private ShopBean shopBean;

    /**
     * Last total computed by calFare; submitData passes this string, not a fresh calculation, to
     * the checkout screen.
     */
    private String amount;
    /**
     * Fare from the last applied calFare result; the submit handler treats "-1" as an unusable
     * address, and the no-address branch of calFare sets "0.00" without a request.
     */
    private String mFare;
    private AddressesBean addressesBean;
    private String mUnivalent;//单价
    private String balance;//余额
    private CouponBean couponBean;//优惠券
    private FareUtils fareUtils;
    /**
     * Counter of fare requests; only the reply whose captured number still equals this value is
     * applied, so an older reply that arrives late is dropped.
     */
    private int fareSeq;

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_order;
    }

    @Override
    protected void setUpView() {
        baseToobarTitle.setText("确认订单");
        order_shopTitle = (TextView) findViewById(R.id.order_shopTitle);
        order_shopTitle.setText("农资商店");

        order_submit = (Button) findViewById(R.id.order_submit);
        order_total = (SBSTextView) findViewById(R.id.order_total);
        order_fare = (TextView) findViewById(R.id.order_fare);
        order_count = (CountEdittext) findViewById(R.id.order_count);
        order_shangpinAmount = (TextView) findViewById(R.id.order_shangpinAmount);

        order_coupon = (TextView) findViewById(R.id.order_coupon);
        // Opens the coupon dialog with the current coupon preselected; a selection replaces
        // couponBean, shows its amount in red and reprices the order.
        findViewById(R.id.order_couponLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//选择优惠券
                CouponListDialog couponListDialog = new CouponListDialog();
                couponListDialog.selectCouponBean = couponBean;
                couponListDialog.show(getSupportFragmentManager(), "CouponListDialog");
                couponListDialog.setCouponSelectListener(new CouponListDialog.CouponSelectListener() {
                    @Override
                    public void success(CouponBean bean) {//选择优惠券成功
                        couponBean = bean;
                        order_coupon.setTextColor(ContextCompat.getColor(AgriculturalShopsOrderActivity.this, R.color.textRed));
                        order_coupon.setText("-¥ " + StringUtil.formatTo(couponBean.getAmount()));
                        calFare();//计算费用
                    }
                });
            }
        });

        // Each quantity change reprices the order, so the totals and the fare follow the entered
        // count.
        order_count.setFragmentManager(getSupportFragmentManager(), new CountEdittext.CountValueChangeListener() {
            @Override
            public void valueChange(String count) {
                calFare();//计算费用
            }
        });

        order_text1 = (TextView) findViewById(R.id.order_text1);
        order_text2 = (TextView) findViewById(R.id.order_text2);
        order_text3 = (SBSTextView) findViewById(R.id.order_text3);
        order_image = (ImageView) findViewById(R.id.order_image);
        //收货地址
        order_addressName = (TextView) findViewById(R.id.order_addressName);
        order_address = (TextView) findViewById(R.id.order_address);
        order_phone = (TextView) findViewById(R.id.order_phone);


        order_jijie = (TextView) findViewById(R.id.order_jijie);
        order_xiaojiTitle = (TextView) findViewById(R.id.order_xiaojiTitle);
        order_xiaoji = (SBSTextView) findViewById(R.id.order_xiaoji);
        order_amount = (SBSTextView) findViewById(R.id.order_amount);
        order_balance = (SBSTextView) findViewById(R.id.order_balance);
        order_buycount = (TextView) findViewById(R.id.order_buycount);//购买数量
        order_buycount_min = (TextView) findViewById(R.id.order_buycount_min);

        /******------*Listener*********************/

        //跳转到地址列表
        findViewById(R.id.order_addresslayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the address list with intentType 1 and request code 104; onActivityResult
                // accepts the chosen address only with result code 500.
                Intent intent = new Intent(AgriculturalShopsOrderActivity.this, AddressActivity.class);
                intent.putExtra("intentType", 1);
                startActivityForResult(intent, 104);//跳到地址列表
            }
        });

        //提交订单
        order_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in a fixed order and stop at the first failure, so the user sees one
                // alert at a time and submitData runs only when all of them pass.
                if (null == shopBean) {
                    showAlertView("提示", "数据错误，请重试");
                    return;
                }

                if (null == addressesBean) {
                    showAlertView("提示", "请选择收货地址");
                    return;
                }

                // A fare of "-1" from FareUtils blocks submission with an address error.
                if (mFare.equals("-1")) {
                    showAlertView("提示", "收货地址错误，请重新选择");
                    return;
                }

                //购买数量必须大于0
                if (DecimalUtil.compareTo(order_count.getText(), "0") <= 0) {
                    showAlertView("提示", "购买数量必须大于0");
                    return;
                }
                // The count may not exceed the item's stock string; for example, with stock "5" a
                // count of "6" is rejected and "5" passes.
                if (DecimalUtil.compareTo(order_count.getText(), shopBean.stock) > 0) {
                    showAlertView("提示", "购买数量不能超过剩余数量");
                    return;
                }

                submitData();
            }
        });

        findViewById(R.id.order_rechargeBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /**
                 * 充值
                 */
                ActivityUtils.startRechargeActivity(AgriculturalShopsOrderActivity.this);
            }
        });

    }

    @Override
    protected void setUpData() {
        // FareUtils must exist before any calFare call, which the default-address reply below can
        // trigger.
        fareUtils = new FareUtils(this);
        findViewById(R.id.order_buycount_minLayout).setVisibility(View.GONE);
        findViewById(R.id.order_jijieLayout).setVisibility(View.GONE);

        // With no ShopBean in the intent the item views stay empty and mUnivalent stays null.
        shopBean = (ShopBean) getIntent().getSerializableExtra(DATA_SHOP);
        if (shopBean != null) {
            order_text1.setText(shopBean.name);
            order_buycount.setText(shopBean.stock);//购买数量
            // Sets the quantity control's minimum to 1, matching the submit check that rejects
            // counts of 0 or less.
            order_count.setMinCount("1");
            mUnivalent = shopBean.getDiscount_price();
            order_text3.setTextUnit(shopBean.getDiscount_price());
            GlideUtils.loadImage(this, shopBean.pic, order_image);
        }

        //查询可用的优惠券个数
        getCouponCount();
        //获取默认的地址
        getAddress();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    //处理返回结果
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returns made without data, such as backing out of the address list, leave the current
        // address unchanged.
        if (null == data) return;
        switch (requestCode) {
            case 104://选择地址
                // The chosen address replaces the current one and triggers a new fare calculation,
                // so the fare always belongs to the shown address.
                if (resultCode == 500) {
                    addressesBean = (AddressesBean) data.getSerializableExtra("intentData");//收货地址
                    order_addressName.setText("收货人：" + addressesBean.name);
                    order_address.setText("收货地址：" + addressesBean.getAddressDetails());
                    order_phone.setText(addressesBean.phone);

                    calFare();//计算费用
                }
        }
    }

    //获取默认地址
    private void getAddress() {
        // Loads the default address; if the reply has no item or the request fails, the name line
        // prompts the user to pick an address and no fare is computed yet.
        OkGo.<BaseResponse<AddressesBean>>get(HttpConstant.getUrl("/api/v1/addresses/default"))
                .execute(new DialogJsonCallBack<BaseResponse<AddressesBean>>(this) {
                    @Override
                    public void onError(Response<BaseResponse<AddressesBean>> response) {
                        super.onError(response);
                        order_addressName.setText("请选择收货地址");
                    }

                    @Override
                    public void onSuccess(Response<BaseResponse<AddressesBean>> response) {
                        // A found default address is shown and priced at once, so the user can
                        // submit without opening the address list.
                        addressesBean = response.body().item;
                        if (null != addressesBean) {
                            order_addressName.setText("收货人：" + addressesBean.name);
                            order_address.setText("收货地址：" + addressesBean.getAddressDetails());
                            order_phone.setText(addressesBean.phone);

                            calFare();//计算费用
                        } else {
                            order_addressName.setText("请选择收货地址");
                        }
                    }
                });
    }

    //获取可用的优惠券数量
    private void getCouponCount() {
        // Shows the number of usable coupons in black; choosing a coupon later replaces this text
        // with the coupon amount in red.
        OkGo.<BaseResponse<CouponBean>>get(HttpConstant.getUrl("/api/v1/tickets/enable_count"))
                .execute(new NoDialogJsonCallBack<BaseResponse<CouponBean>>(this) {
                    @Override
                    public void onSuccess(Response<BaseResponse<CouponBean>> response) {
                        order_coupon.setTextColor(ContextCompat.getColor(AgriculturalShopsOrderActivity.this, R.color.textBlack));
                        order_coupon.setText(response.body().item.count + "张可用");
                    }
                });
    }

    //获取余额
    private void getBalance() {
        // Stores the balance string from the reply, shows it in order_balance and then calls
        // noBalance.
        OkGo.<BaseResponse<BalanceBean>>get(HttpConstant.getUrl("/api/v1/users/balance"))
                .execute(new DialogJsonCallBack<BaseResponse<BalanceBean>>(this) {
                    @Override
                    public void onSuccess(Response<BaseResponse<BalanceBean>> response) {
                        balance = response.body().item.getBalance();
                        order_balance.setTextUnit(balance);

                        noBalance();
                    }
                });
    }

    //提交数据
    private void submitData() {
        // Disabling the button blocks a second submit while the request is in flight; onFinish
        // turns it back on after either outcome.
        order_submit.setEnabled(false);
        Map<String, String> paramsMap = new HashMap();
        // The order endpoint is built from the shop base path, the item id and "/invest".
        String dataUrl = HttpConstant.AGRICULTURAL_SHOPS + shopBean.id + "/invest";
        paramsMap.put("address_id", addressesBean.id);
        paramsMap.put("count", order_count.getText());
        paramsMap.put("fare", mFare);
        // ticket_id is sent only when a coupon was chosen, so an order without a coupon omits the
        // key.
        if (couponBean != null) {
            paramsMap.put("ticket_id", couponBean.id);
        }
        // The map goes out as a JSON body; the tag attaches the request to this activity in OkGo.
        OkGo.<BaseResponse<CustomizedBean>>post(HttpConstant.getUrl(dataUrl))//
                .upJson(new Gson().toJson(paramsMap))
                .tag(this)//
                .execute(new DialogJsonCallBack<BaseResponse<CustomizedBean>>(this) {

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        order_submit.setEnabled(true);
                    }

                    @Override
                    public void onSuccess(Response<BaseResponse<CustomizedBean>> response) {
                        // With an order number, the checkout opens with the stored amount and this
                        // screen closes; without one, an alert is shown and the screen closes once
                        // it is dismissed.
                        CustomizedBean nidBean = response.body().item;
                        if (null != nidBean) {
                            CheckstandActivity.startMyActivity(AgriculturalShopsOrderActivity.this, amount, nidBean.nid);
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

    //计算运费
    private void calFare() {//先运费的算法 有地址后算

        // The fare depends on the address, so it is fetched only once an address exists; otherwise
        // the fare is fixed at "0.00".
        if (addressesBean != null) {
            order_submit.setEnabled(false);
            // Submit stays disabled until the reply for this request is applied, so an order
            // cannot be sent with a fare that belongs to an older count or address.
            final int seq = ++fareSeq;
            fareUtils.calNetFare(AgriculturalShopsOrderActivity.this, order_count.getText(), addressesBean.id, shopBean.specification, new FareUtils.FareResultListener() {
                @Override
                public void fare(String fare) {
                    // For example, changing the count twice quickly sends requests 1 and 2; if
                    // reply 1 comes after reply 2, fareSeq is already 2 and reply 1 is ignored.
                    if (seq != fareSeq) {
                        return;
                    }
                    order_submit.setEnabled(true);
                    mFare = fare;
                    //开始计算需要支付的什么价格
                    order_shangpinAmount.setText("¥ " + DecimalUtil.mul(mUnivalent, order_count.getText()));//商品的价格
                    order_fare.setText("¥ " + mFare);
                    String couponAmount = FareUtils.calCouponFare(couponBean, mFare);//优惠券减少的值
                    // The total is the unit price times the count plus the value
                    // FareUtils.calCouponFare derives from the coupon and fare; with unit price
                    // "12.50", count "3" and a returned "0", the total is 37.50.
                    amount = DecimalUtil.add(DecimalUtil.mul(mUnivalent, order_count.getText()), couponAmount);
                    order_xiaojiTitle.setText("共" + order_count.getText() + "件商品，小计：");
                    order_xiaoji.setTextUnit(amount);

                    order_amount.setTextUnit(amount);
                    order_total.setTextUnit(amount);

                    noBalance();
                }
            });
        } else {
            // With no address the fare is shown as "0.00" and the totals are computed locally,
            // without calling FareUtils.
            mFare = "0.00";
            //开始计算需要支付的什么价格 但是运费不加载
            order_shangpinAmount.setText("¥ " + DecimalUtil.mul(mUnivalent, order_count.getText()));//商品的价格
            order_fare.setText("¥ " + mFare);
            String couponAmount = FareUtils.calCouponFare(couponBean, mFare);//优惠券减少的值
            amount = DecimalUtil.add(DecimalUtil.mul(mUnivalent, order_count.getText()), couponAmount);
            // This branch labels the count with the item's own unit from the ShopBean, while the
            // address branch uses a fixed item-count label.
            order_xiaojiTitle.setText("共" + order_count.getText() + shopBean.getUnit() + "，小计：");
            order_xiaoji.setTextUnit(amount);
            order_amount.setTextUnit(amount);
            order_total.setTextUnit(amount);

            noBalance();
        }

    }

    private void noBalance() {

    }
}
