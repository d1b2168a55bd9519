/*
 * Builds the order-confirmation screen for redeeming an item with points. The item passed in the
 * launching Intent fills the header, and the default address and the number of usable coupons are
 * fetched. Each change of count, coupon or address runs calFare to refresh the subtotal, shipping
 * and totals. When an address is held, calFare asks FareUtils for the shipping fee over the
 * network, and only the newest reply, matched through the fareSeq counter, is applied. Submit
 * checks the item, address, fare and count, then posts the order as JSON. It either closes after a
 * success alert or forwards to CheckstandActivity with the returned order number.
 */
package com.dralero.client.integral;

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
import com.dralero.client.http.BaseResponse;
import com.dralero.client.http.DialogJsonCallBack;
import com.dralero.client.http.HttpConstant;
import com.dralero.client.http.NoDialogJsonCallBack;
import com.dralero.client.integral.bean.IntegralBean;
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

/**
 * 积分兑换下订单
 */
public class IntegralShopsOrderActivity extends BaseActivity {
    /**
     * Intent extra key under which the launching screen puts the serialized IntegralBean that
     * setUpData reads.
     */
    public static String DATA_SHOP = "data_shop";
    private TextView order_shopTitle;
    private TextView order_coupon;
    private TextView order_addressName;
    private TextView order_address;
    private TextView order_phone;
    private TextView order_jijie;
    private TextView order_xiaojiTitle;
    private CountEdittext order_count;
    private Button order_submit;
    private SBSTextView order_total;
    private SBSTextView order_amount;
    private SBSTextView order_balance;
    private SBSTextView order_xiaoji;
    private TextView order_fare;
    private TextView order_shangpinAmount;
    private ImageView order_image;
    private TextView order_buycount;
    private TextView order_text1;
    private TextView order_text2;
    private SBSTextView order_text3;
    private TextView order_buycount_min;
    /**
     * Item being redeemed; it is null when the Intent carries no IntegralBean, and submit then
     * stops with an error alert.
     */
    private IntegralBean promotionBean;
    /**
     * Shipping address from the default-address request or from AddressActivity; while it is null,
     * calFare uses a fare of "0" and makes no network call.
     */
    private AddressesBean addressesBean;
    /**
     * Coupon picked in CouponListDialog; null means none, and then no ticket_id is sent with the
     * order.
     */
    private CouponBean couponBean;
    /**
     * Total computed by FareUtils.calCouponFare from the current coupon and fare; it is passed to
     * CheckstandActivity when the server returns an order number.
     */
    private String amount;
    private String balance;
    /**
     * Points price per unit copied from the item; calFare multiplies it by mCount for the goods
     * line.
     */
    private String mUnivalent;
    /**
     * Quantity as a string from the CountEdittext listener, compared through DecimalUtil at
     * submit; e.g. with stock "5" and start count "2", a count of "1" is rejected as below the
     * minimum, "6" as above stock, and "3" passes.
     */
    private String mCount;
    /**
     * Shipping fee as a string: "0" without an address, otherwise the value from FareUtils; submit
     * treats "-1" as an invalid address.
     */
    private String mFare;
    private FareUtils fareUtils;
    /**
     * Incremented for each network fare request; a reply is applied only if its captured number
     * still equals this field, so if requests 3 and 4 are both pending and 3 answers last, its
     * fare is ignored.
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
        // The store-title view of this layout is hidden on this screen.
        order_shopTitle.setVisibility(View.GONE);
        order_submit = (Button) findViewById(R.id.order_submit);
        order_total = (SBSTextView) findViewById(R.id.order_total);
        order_fare = (TextView) findViewById(R.id.order_fare);
        order_count = (CountEdittext) findViewById(R.id.order_count);
        order_shangpinAmount = (TextView) findViewById(R.id.order_shangpinAmount);
        order_coupon = (TextView) findViewById(R.id.order_coupon);
        findViewById(R.id.order_couponLayout)
                .setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // A new dialog is built on each tap and given the current
                                // selection before it is shown; a pick replaces couponBean, shows
                                // its amount in red as a deduction and recomputes the totals.
                                CouponListDialog dialog = new CouponListDialog();
                                dialog.selectCouponBean = couponBean;
                                dialog.show(getSupportFragmentManager(), "CouponListDialog");
                                dialog.setCouponSelectListener(
                                        new CouponListDialog.CouponSelectListener() {
                                            @Override
                                            public void success(CouponBean couponListBean) {
                                                couponBean = couponListBean;
                                                order_coupon.setTextColor(
                                                        ContextCompat.getColor(IntegralShopsOrderActivity.this, R.color.textRed));
                                                order_coupon.setText("-¥ " + StringUtil.formatTo(couponBean.getAmount()));
                                                calFare();
                                            }
                                        });
                            }
                        });
        // Each value change from the quantity control stores the new count and recomputes the
        // totals.
        order_count.setFragmentManager(
                getSupportFragmentManager(),
                new CountEdittext.CountValueChangeListener() {
                    @Override
                    public void valueChange(String value) {
                        mCount = value;
                        calFare();
                    }
                });
        order_text1 = (TextView) findViewById(R.id.order_text1);
        order_text2 = (TextView) findViewById(R.id.order_text2);
        order_text3 = (SBSTextView) findViewById(R.id.order_text3);
        order_image = (ImageView) findViewById(R.id.order_image);
        order_addressName = (TextView) findViewById(R.id.order_addressName);
        order_address = (TextView) findViewById(R.id.order_address);
        order_phone = (TextView) findViewById(R.id.order_phone);
        order_jijie = (TextView) findViewById(R.id.order_jijie);
        order_xiaojiTitle = (TextView) findViewById(R.id.order_xiaojiTitle);
        order_xiaoji = (SBSTextView) findViewById(R.id.order_xiaoji);
        order_amount = (SBSTextView) findViewById(R.id.order_amount);
        order_balance = (SBSTextView) findViewById(R.id.order_balance);
        order_buycount = (TextView) findViewById(R.id.order_buycount);
        order_buycount_min = (TextView) findViewById(R.id.order_buycount_min);
        findViewById(R.id.order_addresslayout)
                .setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Opens the address list with intentType 1 under request code 104;
                                // onActivityResult reads an address only for that request code
                                // with result code 500.
                                Intent intent = new Intent(IntegralShopsOrderActivity.this, AddressActivity.class);
                                intent.putExtra("intentType", 1);
                                startActivityForResult(intent, 104);
                            }
                        });
        order_submit.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Checks run in this order and stop at the first failure with an alert, so
                        // at most one message is shown per tap.
                        if (promotionBean == null) {
                            showAlertView("提示", "数据错误，请重试");
                            return;
                        }
                        if (addressesBean == null) {
                            showAlertView("提示", "请选择收货地址");
                            return;
                        }
                        // A fare of "-1" from the fare lookup is treated as an invalid address.
                        if (mFare.equals("-1")) {
                            showAlertView("提示", "收货地址错误，请重新选择");
                            return;
                        }
                        if (DecimalUtil.compareTo(mCount, "0") <= 0) {
                            showAlertView("提示", "购买数量必须大于0");
                            return;
                        }
                        if (DecimalUtil.compareTo(mCount, promotionBean.stock) > 0) {
                            showAlertView("提示", "购买数量不能超过剩余数量");
                            return;
                        }
                        if (DecimalUtil.compareTo(mCount, promotionBean.getStart_count()) < 0) {
                            showAlertView("提示", "购买数量不能低于最小购买数量");
                            return;
                        }
                        submitData();
                    }
                });
        findViewById(R.id.order_rechargeBtn)
                .setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ActivityUtils.startRechargeActivity(IntegralShopsOrderActivity.this);
                            }
                        });
    }

    @Override
    protected void setUpData() {
        // FareUtils must exist before calFare runs, which can happen as soon as the getAddress
        // reply arrives.
        fareUtils = new FareUtils(this);
        // These two layout rows are hidden on this screen.
        findViewById(R.id.order_buycount_minLayout).setVisibility(View.GONE);
        findViewById(R.id.order_jijieLayout).setVisibility(View.GONE);
        promotionBean = (IntegralBean) getIntent().getSerializableExtra(IntegralShopsOrderActivity.DATA_SHOP);
        if (promotionBean != null) {
            order_text1.setText(promotionBean.name);
            // Stock is shown with the unit appended, e.g. "20" and "kg" give "20kg".
            order_buycount.setText(promotionBean.stock + promotionBean.getUnit());
            mUnivalent = promotionBean.amount;
            // "/unit" is appended only when the unit is non-empty, e.g. "100 积分/kg", or "100 积分"
            // with an empty unit.
            order_text3.setSBTextBig(promotionBean.amount + " 积分" + (promotionBean.getUnit().equals("") ? "" : "/" + promotionBean.getUnit()));
            GlideUtils.loadImage(this, promotionBean.cover, order_image);
            // Bounds the quantity control by the item's start count and limit count.
            order_count.setMinCount(promotionBean.getStart_count());
            order_count.setMaxCount(promotionBean.getLimit_count());
        }
        // Both requests start at once without waiting on each other; only a successful address
        // reply triggers calFare.
        getCouponCount();
        getAddress();
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Without returned data nothing changes and the current address is kept.
        if (data == null) {
            return;
        }
        if (requestCode == 104) {
            // The picked address arrives under "intentData". It replaces the held one and triggers
            // a new fare request.
            if (resultCode == 500) { //收货地址
                addressesBean = (AddressesBean) data.getSerializableExtra("intentData");
                order_addressName.setText("收货人：" + addressesBean.name);
                order_address.setText("收货地址：" + addressesBean.getAddressDetails());
                order_phone.setText(addressesBean.phone);
                calFare();
            }
        }
    }

    //获取收货地址信息
    private void getAddress() {
        OkGo.<BaseResponse<AddressesBean>>get(HttpConstant.getUrl("/api/v1/addresses/default"))
                .execute(
                        new DialogJsonCallBack<BaseResponse<AddressesBean>>(this) {
                            @Override
                            public void onSuccess(Response<BaseResponse<AddressesBean>> response) {
                                // A missing item leaves addressesBean null, so no fare is computed
                                // until the count, coupon or address changes.
                                addressesBean = response.body().item;
                                if (addressesBean != null) {
                                    order_addressName.setText("收货人：" + addressesBean.name);
                                    order_address.setText("收货地址：" + addressesBean.getAddressDetails());
                                    order_phone.setText(addressesBean.phone);
                                    calFare();
                                } else {
                                    order_addressName.setText("请选择收货地址");
                                }
                            }

                            @Override
                            public void onError(Response<BaseResponse<AddressesBean>> response) {
                                super.onError(response);
                                // On failure the address stays unset and the prompt to choose one
                                // is shown.
                                order_addressName.setText("请选择收货地址");
                            }
                        });
    }

    //优惠券张数（可用）
    private void getCouponCount() {
        OkGo.<BaseResponse<CouponBean>>get(HttpConstant.getUrl("/api/v1/tickets/enable_count"))
                .execute(
                        new NoDialogJsonCallBack<BaseResponse<CouponBean>>(this) {
                            @Override
                            public void onSuccess(Response<BaseResponse<CouponBean>> response) {
                                // Shows the usable-coupon count in black; a later coupon pick
                                // overwrites it with the red deduction.
                                order_coupon.setTextColor(ContextCompat.getColor(IntegralShopsOrderActivity.this, R.color.textBlack));
                                order_coupon.setText(response.body().item.count + "张可用");
                            }
                        });
    }

    //获取可用余额
    private void getBalance() {
        OkGo.<BaseResponse<BalanceBean>>get(HttpConstant.getUrl("/api/v1/users/balance"))
                .execute(
                        new DialogJsonCallBack<BaseResponse<BalanceBean>>(this) {
                            @Override
                            public void onSuccess(Response<BaseResponse<BalanceBean>> response) {
                                balance = response.body().item.getBalance();
                                order_balance.setTextUnit(balance);
                                noBalance();
                            }
                        });
    }

    private void noBalance() {
    }

    //提交数据
    private void submitData() {
        // Submit is disabled while the request runs and re-enabled in onFinish, which OkGo calls
        // after both success and error.
        order_submit.setEnabled(false);
        Map<String, Object> map = new HashMap<>();
        // The order URL is the points-shop base, the item id and "/invest". The JSON body holds
        // the address id, count and fare, plus ticket_id only when a coupon is chosen.
        String url = HttpConstant.INTEGRATION_SHOPS + promotionBean.id + "/invest";
        map.put("address_id", addressesBean.id);
        map.put("count", mCount);
        map.put("fare", mFare);

        if (couponBean != null) { //优惠券
            map.put("ticket_id", couponBean.id);
        }
        Gson gson = new Gson();
        PostRequest<BaseResponse<CustomizedBean>> tPostRequest = OkGo.<BaseResponse<CustomizedBean>>post(HttpConstant.getUrl(url)).upJson(gson.toJson(map));
        // Tagging the request with this activity lets OkGo cancel it by that tag.
        tPostRequest.tag(this);
        tPostRequest.execute(
                new DialogJsonCallBack<BaseResponse<CustomizedBean>>(this) {
                    @Override
                    public void onFinish() {
                        super.onFinish();
                        order_submit.setEnabled(true);
                    }

                    @Override
                    public void onSuccess(Response<BaseResponse<CustomizedBean>> response) {
                        CustomizedBean bean = response.body().item;
                        // There are three outcomes. With no item returned, an alert is shown and
                        // the screen closes. An item without nid means the redemption is complete,
                        // so an alert is shown and the screen closes. An item with nid opens the
                        // checkstand to pay amount, then closes this screen.
                        if (bean != null) {
                            if (bean.nid == null) {
                                showAlertView("提示", "兑换成功", new OnDismissListener() {
                                    @Override
                                    public void onDismiss(Object o) {
                                        finish();
                                    }
                                });
                                return;
                            }
                            CheckstandActivity.startMyActivity(IntegralShopsOrderActivity.this, amount, bean.nid);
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

    //计算邮费
    private void calFare() {
        // Without an address the fare is "0" and the totals update at once; with one, the fare is
        // fetched first.
        if (addressesBean == null) {
            mFare = "0";
            // The goods line is price times count in points, e.g. price "100" and count "3" give
            // "300 积分" through formatToNum.
            order_shangpinAmount.setText(StringUtil.formatToNum(DecimalUtil.mul(mUnivalent, mCount)) + " 积分");
            order_fare.setText("¥ " + mFare);
            // The three total fields show only calCouponFare of the coupon and the fare, so the
            // points cost itself is not part of amount.
            amount = fareUtils.calCouponFare(couponBean, mFare);
            order_xiaojiTitle.setText("共" + mCount + promotionBean.getUnit() + "，小计：");
            order_xiaoji.setTextUnit(amount);
            order_amount.setTextUnit(amount);
            order_total.setTextUnit(amount);
            noBalance();
        } else {
            // Submit stays disabled until the latest fare callback arrives, so an order is not sent with
            // a fare left over from the previous count, coupon or address.
            order_submit.setEnabled(false);
            // Each request captures its own number, which the callback compares with fareSeq on
            // arrival.
            final int seq = ++fareSeq;
            fareUtils.calNetFare(
                    IntegralShopsOrderActivity.this,
                    order_count.getText(),
                    addressesBean.id, promotionBean.specification,
                    new FareUtils.FareResultListener() {
                        @Override
                        public void fare(String mFareTemp) {
                            // A stale reply returns without re-enabling submit, so only the latest
                            // request's reply unlocks it.
                            if (seq != fareSeq) {
                                return;
                            }
                            order_submit.setEnabled(true);
                            mFare = mFareTemp;
                            order_shangpinAmount.setText(StringUtil.formatToNum(DecimalUtil.mul(mUnivalent, mCount)) + " 积分");
                            order_fare.setText("¥ " + mFare);
                            amount = fareUtils.calCouponFare(couponBean, mFare);
                            order_xiaojiTitle.setText("共" + mCount + promotionBean.getUnit() + "，小计：");
                            order_xiaoji.setTextUnit(amount);
                            order_amount.setTextUnit(amount);
                            order_total.setTextUnit(amount);
                            noBalance();
                        }
                    });
        }
    }
}
