/*
 * Confirms an order to take goods out of stored inventory, either shipped to an address (page type
 * 0) or collected in person (page type 1). setUpView wires the views and click handlers. setUpData
 * reads the InventoryBean and page type from the intent, fills the product block and starts the
 * coupon-count and default-address requests. Each change of address, count or coupon runs calFare:
 * for delivery it fetches the freight, then asks the server for a fare relief, and the result
 * fills the subtotal, amount and total labels. Submit checks the state and posts the pick-up
 * request, then either closes after a notice or hands the amount and the returned order number to
 * CheckstandActivity.
 */
package com.dralero.client.myrural;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.alertview.OnDismissListener;
import com.dralero.client.BaseActivity;
import com.dralero.client.R;
import com.dralero.client.customized.bean.CustomizedBean;
import com.dralero.client.http.BaseResponse;
import com.dralero.client.http.DialogJsonCallBack;
import com.dralero.client.http.HttpConstant;
import com.dralero.client.http.NoDialogJsonCallBack;
import com.dralero.client.index.bean.FareBean;
import com.dralero.client.myrural.bean.CouponBean;
import com.dralero.client.myrural.bean.InventoryBean;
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
import com.dralero.client.view.LessFareRuleDialog;
import com.dralero.client.view.SBSTextView;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

import java.util.HashMap;
import java.util.Map;

public class InventoryPickUpOrderActivity extends BaseActivity {

    private TextView order_addressName;
    private TextView order_address;
    private TextView order_phone;
    private TextView order_coupon;
    private TextView order_buycount;
    private CountEdittext order_count;
    private TextView order_buycount_min;
    private TextView order_text1;
    private TextView order_jijie;
    private TextView order_xiaojiTitle;
    private SBSTextView order_xiaoji;
    private SBSTextView order_amount;
    private SBSTextView order_balance;
    private TextView order_text2;
    private TextView order_text3;
    private SBSTextView order_total;
    private Button order_submit;
    private EditText order_markET;
    private TextView order_fare;
    private TextView order_lessFare;
    private ImageView order_image;
    private TextView order_shopTitle;
    private LinearLayout order_lessFareTitleLayout;

    private AddressesBean addressesBean;
    private FareUtils fareUtils;
    private String balance;
    /**
     * Freight from the last fare lookup, or "0" when calFare ran without an address; submit
     * rejects the value "-1" as a bad address.
     */
    private String mFare;
    /**
     * Coupon chosen in CouponListDialog; it is kept even while coupons are disabled, but it is
     * only sent as ticket_id when isUseCoupon is true.
     */
    private CouponBean couponBean;
    private InventoryBean inventoryBean;
    /**
     * Count last reported by the count editor; it is used in every amount calculation and in the
     * request body.
     */
    private String mCount;
    /**
     * Unit price in the goods term unit price × count; setUpData sets it to "0.00", so that term
     * is zero and the payable amount comes from the freight alone.
     */
    private String mUnivalent;
    /**
     * Cleared when the relief covers the whole freight; while it is false, taps on the coupon row
     * do nothing and no ticket_id is sent.
     */
    private boolean isUseCoupon = true;

    /**
     * 0 for delivery to an address, 1 for self pick-up; only these two values change the layout or
     * the request body.
     */
    private int pageType;

    /**
     * Payable total from the last calFare or caleLessFare run, passed to the checkout screen after
     * a delivery order is created.
     */
    private String amount;

    /**
     * The extra keys here must match the ones setUpData reads back.
     */
    public static void openActivity(Context context, InventoryBean inventoryBean,int type){
        Intent intent = new Intent(context, InventoryPickUpOrderActivity.class);
        intent.putExtra("inventoryBean", inventoryBean);
        intent.putExtra("pageType", type);
        context.startActivity(intent);
    }


    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_order_inventorypickup;
    }

    @Override
    protected void setUpView() {
        baseToobarTitle.setText("确认订单");

        order_shopTitle = (TextView) findViewById(R.id.order_shopTitle);
        order_shopTitle.setText("提货订单");

        // The remark box is always shown, while the relief row starts hidden.
        findViewById(R.id.order_markLayout).setVisibility(View.VISIBLE);
        findViewById(R.id.order_lessFareLayout).setVisibility(View.GONE);
        order_markET = (EditText) findViewById(R.id.order_markET);

        order_lessFare = (TextView) findViewById(R.id.order_lessFare);
        order_lessFareTitleLayout = (LinearLayout) findViewById(R.id.order_lessFareTitleLayout);
        order_lessFareTitleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LessFareRuleDialog.newNetInstance("运费减免规则").show(getSupportFragmentManager(), "LessFareRuleDialog");
            }
        });

        order_submit = (Button) findViewById(R.id.order_submit);
        order_total = (SBSTextView) findViewById(R.id.order_total);
        order_fare = (TextView) findViewById(R.id.order_fare);
        order_count = (CountEdittext) findViewById(R.id.order_count);
        order_coupon = (TextView) findViewById(R.id.order_coupon);
        // The dialog gets the current selection so it can mark it; a new choice shows its discount
        // in red and re-prices the order.
        findViewById(R.id.order_couponLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isUseCoupon) {
                    return;
                }
                CouponListDialog couponListDialog = new CouponListDialog();
                couponListDialog.selectCouponBean = couponBean;
                couponListDialog.show(getSupportFragmentManager(), "CouponListDialog");
                couponListDialog.setCouponSelectListener(new CouponListDialog.CouponSelectListener() {
                    @Override
                    public void success(CouponBean item) {
                        couponBean = item;
                        order_coupon.setTextColor(ContextCompat.getColor(InventoryPickUpOrderActivity.this, R.color.textRed));
                        order_coupon.setText("-¥ " + StringUtil.formatTo(couponBean.getAmount()));

                        calFare();
                    }
                });
            }
        });

        // Each count change is stored and re-prices the order, which for delivery sends a new fare
        // request.
        order_count.setFragmentManager(getSupportFragmentManager(), new CountEdittext.CountValueChangeListener() {
            @Override
            public void valueChange(String val) {
                mCount = val;
                calFare();
            }
        });
        // Messages for counts below the minimum and above the maximum set in setUpData.
        order_count.setTipsContent("不能小于最小数量","您已超过最大提货数量","");

        order_text1 = (TextView) findViewById(R.id.order_text1);
        order_text2 = (TextView) findViewById(R.id.order_text2);
        order_text3 = (TextView) findViewById(R.id.order_text3);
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

        // Opens the address list in pick mode; the chosen address comes back in onActivityResult
        // under request code 104.
        findViewById(R.id.order_addresslayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(InventoryPickUpOrderActivity.this, AddressActivity.class);
                intent.putExtra("intentType", 1);
                startActivityForResult(intent, 104);
            }
        });

        order_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order and stop at the first failure: stock data, then for delivery
                // an address and a fare other than "-1", then a count above 0 and not above the
                // remaining stock. For example, with 5 left a count of 6 is refused, while 5 goes
                // on to submitData.
                if(inventoryBean == null){
                    showAlertView("提示", "数据错误，请重试");
                    return;
                }

                if(pageType == 0){
                    if(addressesBean == null){
                        showAlertView("提示", "请选择收货地址");
                        return;
                    }

                    if(mFare.equals("-1")){
                        showAlertView("提示", "收货地址错误，请重新选择");
                        return;
                    }
                }

                if(DecimalUtil.compareTo(mCount, "0") <=0){
                    showAlertView("提示", "提货数量必须大于0");
                    return;
                }

                if(DecimalUtil.compareTo(mCount, inventoryBean.getCount()) > 0){
                    showAlertView("提示", "提货数量不能超过剩余可提货数量");
                    return;
                }

                submitData();
            }
        });

        findViewById(R.id.order_rechargeBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.startRechargeActivity(InventoryPickUpOrderActivity.this);
            }
        });
    }

    @Override
    protected void setUpData() {
        // Created before any request can call calFare, which uses it for the fare and coupon math.
        fareUtils = new FareUtils(this);

        findViewById(R.id.order_buycount_minLayout).setVisibility(View.GONE);
        findViewById(R.id.order_jijieLayout).setVisibility(View.GONE);

        inventoryBean = (InventoryBean) getIntent().getSerializableExtra("inventoryBean");
        pageType = getIntent().getIntExtra("pageType",0);

        // Self pick-up needs no address, freight or coupon, so those rows are hidden and the
        // pick-up type row is shown.
        if(pageType == 1){
            findViewById(R.id.order_addresslayout).setVisibility(View.GONE);
            findViewById(R.id.order_fareLayout).setVisibility(View.GONE);
            findViewById(R.id.order_couponLayout).setVisibility(View.GONE);
            findViewById(R.id.order_pickUpTypeLayout).setVisibility(View.VISIBLE);
        }

        if(inventoryBean != null){
            order_text1.setText(inventoryBean.name);
            order_text2.setText(inventoryBean.farm_name);
            order_buycount.setText(inventoryBean.getCount()+inventoryBean.getUnit());
            mUnivalent = "0.00";
            order_text3.setText("收货日期：" +inventoryBean.receipt_date);
            GlideUtils.loadImage(this, inventoryBean.pic, order_image);

            // The count editor accepts values from 1 up to the remaining stock.
            order_count.setMinCount("1");
            order_count.setMaxCount(inventoryBean.getCount());
        }


        // Both requests run at once; only a successful address reply leads to calFare.
        getCouponCount();
        getAddress();
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A result without data is ignored, so backing out of the address list keeps the current
        // address.
        if(data == null)return;
        switch (requestCode) {
            case 104:
                // Result code 500 carries the picked address; the fare is then recalculated for
                // it.
                if (resultCode == 500){
                    addressesBean = (AddressesBean) data.getSerializableExtra("intentData");
                    order_addressName.setText("收货人：" + addressesBean.name);
                    order_address.setText("收货地址：" + addressesBean.getAddressDetails());
                    order_phone.setText(addressesBean.phone);

                    calFare();
                }
                break;
        }
    }



    /**
     * Loads the default address behind a progress dialog. On an error, or when the item is empty,
     * the name label asks the user to pick an address and no fare is computed.
     */
    private void getAddress() {
        OkGo.<BaseResponse<AddressesBean>>get(HttpConstant.getUrl("/api/v1/addresses/default"))
                .execute(new DialogJsonCallBack<BaseResponse<AddressesBean>>(this) {
                    @Override
                    public void onError(Response<BaseResponse<AddressesBean>> response) {
                        super.onError(response);
                        order_addressName.setText("请选择收货地址");
                    }

                    @Override
                    public void onSuccess(Response<BaseResponse<AddressesBean>> response) {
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
                });
    }

    /**
     * Shows how many coupons are usable, with no progress dialog; the label is set back to black
     * text.
     */
    private void getCouponCount() {
        OkGo.<BaseResponse<CouponBean>>get(HttpConstant.getUrl("/api/v1/tickets/enable_count"))
                .execute(new NoDialogJsonCallBack<BaseResponse<CouponBean>>(this) {
                    @Override
                    public void onSuccess(Response<BaseResponse<CouponBean>> response) {
                        order_coupon.setTextColor(ContextCompat.getColor(InventoryPickUpOrderActivity.this, R.color.textBlack));
                        order_coupon.setText(response.body().item.count + "张可用");
                    }
                });
    }

    private void getBalance() {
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

    /**
     * The button stays locked until the request finishes. Delivery sends address_id, remark, count
     * and, when coupons are allowed and one is chosen, ticket_id. Self pick-up sends only remark
     * and count, with self_pick_up_status true.
     */
    private void submitData() {
        order_submit.setEnabled(false);
        Map<String, Object> map = new HashMap<>();
        String url = "/api/v1/stocks/"+inventoryBean.id+"/pick_up";

        if(pageType == 0){
            map.put("self_pick_up_status", false);
            map.put("address_id", addressesBean.id);
            map.put("remark", getValue(order_markET));
            map.put("count", mCount);

            if(couponBean != null && isUseCoupon){
                map.put("ticket_id", couponBean.id);
            }
        }else if(pageType == 1){
            map.put("self_pick_up_status", true);
            map.put("remark", getValue(order_markET));
            map.put("count", mCount);
        }

        Gson gson = new Gson();
        OkGo.<BaseResponse<CustomizedBean>>post(HttpConstant.getUrl(url))
                .upJson(gson.toJson(map))
                .tag(this)
                .execute(new DialogJsonCallBack<BaseResponse<CustomizedBean>>(this) {
                    // Runs after success or failure, so the button is always unlocked again.
                    @Override
                    public void onFinish() {
                        super.onFinish();
                        order_submit.setEnabled(true);
                    }

                    @Override
                    public void onSuccess(Response<BaseResponse<CustomizedBean>> response) {
                        // A null item means no order number came back; that is reported and the
                        // screen closes. Otherwise self pick-up shows a notice and closes on
                        // dismiss, while delivery opens the cashier with the last computed amount
                        // and the order nid and closes at once.
                        CustomizedBean item = response.body().item;
                        if (item != null) {
                            if(pageType == 1){
                                showAlertView("提示", "申请提货成功", new OnDismissListener() {
                                    @Override
                                    public void onDismiss(Object o) {
                                        finish();
                                    }
                                });
                            }else{
                                CheckstandActivity.startMyActivity(InventoryPickUpOrderActivity.this, amount, item.nid);
                                finish();
                            }
                        } else {
                            showAlertView("提示", "服务器返回订单号失败，请联系客服",new OnDismissListener() {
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
     * Recomputes freight and totals for the current count, address and coupon. Self pick-up always
     * shows 0.00. Without an address the freight is 0 and the amount is worked out locally. With
     * an address the fare is fetched, and the relief request that follows sets the final amount.
     */
    private void calFare() {
        if(pageType == 1){
            amount = "0.00";

            order_xiaojiTitle.setText("共" + mCount + inventoryBean.getUnit() + "，小计：");
            order_xiaoji.setTextUnit(amount);
            order_amount.setTextUnit(amount);
            order_total.setTextUnit(amount);

            return;
        }

        if (addressesBean == null) {
            mFare = "0";
            order_fare.setText("¥ " + mFare);

            String couponFare = fareUtils.calCouponFare(couponBean, mFare);
            amount = DecimalUtil.add(DecimalUtil.mul(mUnivalent, mCount), couponFare);

            order_xiaojiTitle.setText("共" + mCount + inventoryBean.getUnit() + "，小计：");
            order_xiaoji.setTextUnit(amount);
            order_amount.setTextUnit(amount);
            order_total.setTextUnit(amount);

            noBalance();
        } else {
            // Submit stays off until the fare reply arrives, so no order goes out with the
            // previous fare.
            order_submit.setEnabled(false);

            // The count is read from the editor text here, not from mCount; the empty string is
            // passed as the fourth argument.
            fareUtils.calNetFare(this, order_count.getText(), addressesBean.id, "", new FareUtils.FareResultListener() {
                @Override
                public void fare(String fare) {
                    order_submit.setEnabled(true);
                    mFare = fare;
                    order_fare.setText("¥ " + mFare);
                    String couponFare = fareUtils.calCouponFare(couponBean, mFare);
                    // Without a relief answer the amount is the goods plus this fare.
                    amount = DecimalUtil.add(DecimalUtil.mul(mUnivalent, mCount), couponFare);

                    noBalance();

                    // The coupon-adjusted fare is passed on; caleLessFare subtracts the relief
                    // from it and refreshes all three amount labels, which this callback does not
                    // touch.
                    caleLessFare(couponFare);
                }
            });

        }
    }

    private void noBalance() {
    }

    /**
     * Asks the server for a freight relief based on the goods amount (unit price × count) and
     * applies it to xinyunfei, the coupon-adjusted fare. Submit is disabled from the start to the
     * finish of this request.
     */
    private void caleLessFare(final String xinyunfei) {
        OkGo.<BaseResponse<FareBean>>get(HttpConstant.getUrl("/api/v1/common/get_fare_relief"))
                .params("amount", DecimalUtil.mul(mUnivalent, mCount))
                .execute(new NoDialogJsonCallBack<BaseResponse<FareBean>>(this) {
                    @Override
                    public void onStart(Request<BaseResponse<FareBean>, ? extends Request> request) {
                        super.onStart(request);
                        order_submit.setEnabled(false);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        order_submit.setEnabled(true);
                    }

                    @Override
                    public void onSuccess(Response<BaseResponse<FareBean>> response) {
                        FareBean fareBean = response.body().item;
                        String fare = xinyunfei;
                        // There are three cases, judged against the raw fare mFare. A relief of
                        // zero or less keeps coupons usable and shows no relief. A relief of at
                        // least mFare hides and disables the coupon and shows the whole fare as
                        // the relief. Anything in between shows the relief and keeps coupons. For
                        // example, with mFare 10, a relief of 4 shows 4 and a relief of 12 shows
                        // 10.
                        if (fareBean != null) {
                            if (DecimalUtil.compareTo(fareBean.relief, "0") <= 0) {
                                order_coupon.setVisibility(View.VISIBLE);
                                isUseCoupon = true;
                                order_lessFare.setText("");
                            } else if (DecimalUtil.compareTo(fareBean.relief, mFare) >= 0) {
                                isUseCoupon = false;
                                order_lessFare.setText("-¥ " + StringUtil.formatTo(mFare));
                                order_coupon.setVisibility(View.GONE);
                            } else {
                                order_coupon.setVisibility(View.VISIBLE);
                                isUseCoupon = true;
                                order_lessFare.setText("-¥ " + StringUtil.formatTo(fareBean.relief));
                            }
                            // the relief never makes the fare negative
                            fare = DecimalUtil.sub(fare, fareBean.relief);
                            if (DecimalUtil.compareTo(fare, "0") <= 0) {
                                fare = "0";
                            }
                        } else {
                            // A missing relief is treated like a zero relief: coupons stay usable
                            // and the fare is used unchanged.
                            order_coupon.setVisibility(View.VISIBLE);
                            isUseCoupon = true;
                            order_lessFare.setText("");
                        }

                        // With the zero unit price, a passed fare of 8 and a relief of 3 give an
                        // amount of 5; a relief of 12 clamps the fare to 0, so the amount is 0
                        // too.
                        amount = DecimalUtil.add(DecimalUtil.mul(mUnivalent, mCount), fare);
                        order_xiaojiTitle.setText("共" + mCount + inventoryBean.getUnit() + "，小计：");
                        order_xiaoji.setTextUnit(amount);
                        order_amount.setTextUnit(amount);
                        order_total.setTextUnit(amount);
                    }

                });
    }
}
