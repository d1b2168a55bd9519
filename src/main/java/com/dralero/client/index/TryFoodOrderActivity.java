/*
 * Builds the confirmation screen for buying one try-food promotion. The PromotionBean passed under
 * DATA_SHOP supplies the name, image and unit price, while the default address, the usable coupon
 * count and the balance are fetched from the server. Changing the address, coupon or count runs
 * calFare, which asks FareUtils for the net fare and recomputes the goods amount and payable
 * total. Fare requests are numbered so that only the newest reply updates the totals and
 * re-enables submit. Submitting posts address, count, fare and optional coupon, then hands the
 * returned order number and the computed amount to CheckstandActivity.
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
import com.dralero.client.http.BaseResponse;
import com.dralero.client.http.DialogJsonCallBack;
import com.dralero.client.http.HttpConstant;
import com.dralero.client.http.NoDialogJsonCallBack;
import com.dralero.client.index.bean.PromotionBean;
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

import java.util.HashMap;
import java.util.Map;

public class TryFoodOrderActivity extends BaseActivity {

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_order;
    }

    /**
     * Intent extra key under which the caller passes the Serializable PromotionBean that setUpData
     * reads.
     */
    public static String DATA_SHOP = "data_shop";
    private TextView order_address, order_addressName, order_phone, order_text1, order_text2;
    private SBSTextView order_text3, order_amount, order_xiaoji, order_balance, order_total;
    private TextView order_coupon, order_fare, order_jijie, order_buycount, order_buycount_min, order_shangpinAmount, order_xiaojiTitle, order_count_textview;
    private Button order_submit;
    private ImageView order_image;
    private CountEdittext order_count;
    private FareUtils fareUtils;
    /**
     * Counts fare requests. calFare increments it for each request, and its callback drops any
     * reply whose captured number no longer matches, so an older, slower reply cannot overwrite
     * totals for a newer address or count.
     */
    private int fareSeq;
    private PromotionBean promotionBean;
    private AddressesBean addressesBean;
    /**
     * Money and count values are kept as decimal strings and combined through DecimalUtil. amount
     * is the payable total later passed to the checkstand, and a mFare of "-1" blocks submission.
     */
    private String amount, mUnivalent, mCount, mFare, balance;
    /**
     * Coupon chosen in CouponListDialog, or null when none is chosen; it is sent as ticket_id and
     * fed into the coupon calculation in calFare.
     */
    private CouponBean couponBean;

    @Override
    protected void setUpView() {
        baseToobarTitle.setText("确认订单");
        order_total = (SBSTextView) findViewById(R.id.order_total);
        order_fare = (TextView) findViewById(R.id.order_fare);
        order_count = (CountEdittext) findViewById(R.id.order_count);
        order_shangpinAmount = (TextView) findViewById(R.id.order_shangpinAmount);
        order_coupon = (TextView) findViewById(R.id.order_coupon);
        findViewById(R.id.order_couponLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CouponListDialog couponListDialog = new CouponListDialog();
                // Passing the current choice lets the dialog mark it as selected when it is
                // reopened.
                couponListDialog.selectCouponBean = couponBean;
                couponListDialog.show(getSupportFragmentManager(), "CouponListDialog");
                couponListDialog.setCouponSelectListener(new CouponListDialog.CouponSelectListener() {
                    @Override
                    public void success(CouponBean bean) {
                        // A pick shows the coupon value as a red negative amount and recomputes
                        // the totals, since calCouponFare combines the coupon with the fare.
                        couponBean = bean;
                        order_coupon.setTextColor(ContextCompat.getColor(TryFoodOrderActivity.this, R.color.textRed));
                        order_coupon.setText("-¥ " + StringUtil.formatTo(couponBean.getAmount()));
                        calFare();
                    }
                });
            }
        });
        order_count.setFragmentManager(getSupportFragmentManager(), new CountEdittext.CountValueChangeListener() {
            @Override
            public void valueChange(String count) {
                // Stored before calFare because the totals read mCount, while the fare request
                // reads the view's text.
                mCount = count;
                calFare();
            }
        });
        order_submit = (Button) findViewById(R.id.order_submit);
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
        order_count_textview = (TextView) findViewById(R.id.order_count_textview);
        order_buycount_min = (TextView) findViewById(R.id.order_buycount_min);

        findViewById(R.id.order_addresslayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent addressIntent = new Intent(TryFoodOrderActivity.this, AddressActivity.class);
                addressIntent.putExtra("intentType", 1);
                // Request code 104 is matched in onActivityResult together with result code 500 to
                // pick up the chosen address.
                startActivityForResult(addressIntent, 104);

            }
        });
        order_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The address check comes first so a missing address gets its own message. A fare
                // of "-1" from the fare calculation marks an address that cannot be used, and the
                // order is refused.
                if (addressesBean == null) {
                    showAlertView("提示", "请选择收货地址");
                } else if (mFare.equals("-1")) {
                    showAlertView("提示", "收货地址错误，请重新选择");
                } else {
                    submitData();
                }

            }
        });
        findViewById(R.id.order_rechargeBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityUtils.startRechargeActivity(TryFoodOrderActivity.this);
            }
        });
    }


    @Override
    protected void setUpData() {
        fareUtils = new FareUtils(this);
        // The try-food order is fixed at one unit, so the stock, minimum-count and related rows
        // and the count editor are hidden, and a plain "1" plus unit label is shown instead.
        findViewById(R.id.order_buycountLayout).setVisibility(View.GONE);
        findViewById(R.id.order_buycount_minLayout).setVisibility(View.GONE);
        findViewById(R.id.order_jijieLayout).setVisibility(View.GONE);
        order_count.setVisibility(View.GONE);
        // If the extra is missing, the product views stay empty.
        promotionBean = (PromotionBean) getIntent().getSerializableExtra(DATA_SHOP);

        if (promotionBean != null) {
            order_count_textview.setVisibility(View.VISIBLE);
            order_count_textview.setText("1" + promotionBean.getUnit());
            order_text1.setText(promotionBean.name);
            order_buycount.setText(promotionBean.stock + promotionBean.getUnit());
            // The discounted price serves as the unit price for every later total computation.
            mUnivalent = promotionBean.getDiscount_price();
            order_text3.setTextUnit(promotionBean.getDiscount_price(), promotionBean.getUnit());
            GlideUtils.loadImage(this, promotionBean.cover_url, order_image);
            order_count.setMinCount("1");
        }
        // Both requests run asynchronously. When the default address reply arrives, it triggers
        // the first fare calculation.
        getCouponCount();
        getAddress();
    }


    @Override
    protected void onResume() {
        super.onResume();

        // Fetched on every resume rather than once, so the balance reflects a recharge started
        // from the recharge button after the user returns.
        getBalance();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null result intent leaves the current address untouched.
        if (data == null) {
            return;
        }
        // Only a reply to request 104 with result 500 carries the chosen address under
        // "intentData". That address replaces the current one, and the fare is recomputed for it.
        if (requestCode == 104 && resultCode == 500) {
            addressesBean = (AddressesBean) data.getSerializableExtra("intentData");

            order_addressName.setText("收货人：" + addressesBean.name);
            order_address.setText("收货地址：" + addressesBean.getAddressDetails());
            order_phone.setText(addressesBean.phone);
            //计算运费
            calFare();

        }
    }


    /**
     * 获取默认收货地址
     */
    private void getAddress() {
        // Loads the default address. An error or an empty item shows the choose-address prompt and
        // leaves addressesBean as it was. A found address is displayed and starts the fare
        // calculation.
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

    private void getCouponCount() {

        // Fetches the number of usable coupons without a loading dialog and shows it in black as
        // "N available".
        OkGo.<BaseResponse<CouponBean>>get(HttpConstant.getUrl("/api/v1/tickets/enable_count"))
                .execute(new NoDialogJsonCallBack<BaseResponse<CouponBean>>(this) {
                    @Override
                    public void onSuccess(Response<BaseResponse<CouponBean>> response) {
                        order_coupon.setTextColor(ContextCompat.getColor(TryFoodOrderActivity.this, R.color.textBlack));
                        order_coupon.setText(response.body().item.count + "张可用");
                    }
                });
    }

    /**
     * 获取余额
     */
    private void getBalance() {
        OkGo.<BaseResponse<BalanceBean>>get(HttpConstant.getUrl("/api/v1/users/balance"))
                .execute(new DialogJsonCallBack<BaseResponse<BalanceBean>>(this) {

                    @Override
                    public void onSuccess(Response<BaseResponse<BalanceBean>> response) {
                        // The balance string is kept in a field and displayed with its unit.
                        balance = response.body().item.getBalance();
                        order_balance.setTextUnit(balance);
                        noBalance();

                    }
                });
    }


    private void submitData() {

        // Submit stays disabled while the request runs and onFinish re-enables it whatever the
        // outcome, so repeated taps cannot post duplicate orders.
        order_submit.setEnabled(false);
        Map<String, Object> data = new HashMap<>();
        // The JSON body carries address id, count and fare. ticket_id is added only when a coupon
        // was chosen.
        String path = "/api/v1/try_food_products/" + promotionBean.id + "/buy";
        data.put("address_id", addressesBean.id);
        data.put("count", mCount);
        data.put("fare", mFare);
        if (couponBean != null) {
            data.put("ticket_id", couponBean.id);
        }

        OkGo.<BaseResponse<CustomizedBean>>post(HttpConstant.getUrl(path))
                .upJson(new Gson().toJson(data))
                .tag(this)
                .execute(new DialogJsonCallBack<BaseResponse<CustomizedBean>>(this) {

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        order_submit.setEnabled(true);
                    }

                    @Override
                    public void onSuccess(Response<BaseResponse<CustomizedBean>> response) {
                        // The returned nid is the order number used to open the checkstand for the
                        // locally computed amount before this screen closes. A missing item shows
                        // an alert and closes the screen once the alert is dismissed.
                        CustomizedBean customizedBean = response.body().item;
                        if (customizedBean != null) {
                            CheckstandActivity.startMyActivity(TryFoodOrderActivity.this, amount, customizedBean.nid);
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


    private void calFare() {
         //计算运费并更新金额
         if (addressesBean != null) {
             // With an address, the fare comes from the network. Submit is disabled until the
             // reply arrives, and seq captures this request's number.
             order_submit.setEnabled(false);
             final int seq = ++fareSeq;
             fareUtils.calNetFare(this, order_count.getText(), addressesBean.id, promotionBean.specification, new FareUtils.FareResultListener() {
                 @Override
                 public void fare(String resultFare) {
                     // Example: changing the address twice gives seq 1 and 2. If reply 1 arrives
                     // after fareSeq has become 2, it is ignored, and submit stays disabled until
                     // reply 2 arrives.
                     if (seq != fareSeq) {
                         return;
                     }
                     order_submit.setEnabled(true);
                     mFare = resultFare;
                     // The goods amount is unit price times mCount, e.g. 9.9 × 2 = 19.8. The
                     // payable amount adds the value calCouponFare derives from coupon and fare,
                     // and the same figure fills the subtotal, amount and total views.
                     order_shangpinAmount.setText("¥ " + DecimalUtil.mul(mUnivalent, mCount));
                     order_fare.setText("¥ " + mFare);
                     String coupon = FareUtils.calCouponFare(couponBean, mFare);
                     amount = DecimalUtil.add(DecimalUtil.mul(mUnivalent, mCount), coupon);
                     order_xiaojiTitle.setText("共" + mCount + promotionBean.getUnit() + "，小计：");
                     order_xiaoji.setTextUnit(amount);
                     order_amount.setTextUnit(amount);
                     order_total.setTextUnit(amount);
                     noBalance();
                 }
             });
         } else {
             // Without an address, the fare is taken as "0" and the totals are computed at once,
             // leaving submit as it is.
             mFare = "0";
             order_shangpinAmount.setText("¥ " + DecimalUtil.mul(mUnivalent, mCount));
             order_fare.setText("¥ " + mFare);
             String coupon = FareUtils.calCouponFare(couponBean, mFare);
             amount = DecimalUtil.add(DecimalUtil.mul(mUnivalent, mCount), coupon);
             order_xiaojiTitle.setText("共" + mCount + promotionBean.getUnit() + "，小计：");
             order_xiaoji.setTextUnit(amount);
             order_amount.setTextUnit(amount);
             order_total.setTextUnit(amount);
             noBalance();
         }

    }

    private void noBalance() {
    }


}
