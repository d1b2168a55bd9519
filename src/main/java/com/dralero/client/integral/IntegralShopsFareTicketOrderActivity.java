/*
 * Confirms an order for an item priced in points (积分), lets the user set a quantity and optionally
 * a coupon, keeps the displayed subtotals current, and posts the redemption. setUpView binds the
 * views and listeners, and setUpData fills the item row from the IntegralBean passed under
 * DATA_SHOP and sets the quantity bounds. Quantity, coupon and address changes all go through
 * calFare. calFare computes a zero-fare summary locally when no address is set, and otherwise
 * requests a fare and applies only the newest reply. Submitting validates the quantity against the
 * bean before posting count, fare and an optional ticket id.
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
import com.dralero.client.myrural.bean.CouponBean;
import com.dralero.client.setting.bean.AddressesBean;
import com.dralero.client.setting.bean.BalanceBean;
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

public class IntegralShopsFareTicketOrderActivity extends BaseActivity {


    /**
     * Intent extra key under which a caller passes a Serializable IntegralBean; setUpData reads it
     * back with getSerializableExtra.
     */
    public static String DATA_SHOP = "data_shop";

    /**
     * Copied from promotionBean.amount in setUpData and multiplied by mCount in calFare.
     */
    private String mUnivalent;// 单价
    /**
     * Written only by the CountEdittext change listener, so it keeps its previous value until the
     * first change arrives.
     */
    private String mCount;//数量
    private TextView order_shopTitle;
    private Button order_submit;
    private SBSTextView order_total;
    private TextView order_fare;
    private CountEdittext order_count;
    private TextView order_shangpinAmount;
    private TextView order_coupon;
    private TextView order_text1;
    private TextView order_text2;
    private SBSTextView order_text3;
    private ImageView order_image;

    private TextView order_addressName;
    private TextView order_address;
    private TextView order_phone;
    private TextView order_jijie;

    private TextView order_xiaojiTitle;
    private SBSTextView order_xiaoji;
    private SBSTextView order_amount;
    private SBSTextView order_balance;


    private TextView order_buycount_min;
    private TextView order_buycount;

    private FareUtils fareUtils;
    /**
     * Incremented for each network fare request; each reply handler compares its captured value
     * with this field to discard replies that a later request has superseded.
     */
    private int fareSeq;

    /**
     * Null while no address is chosen, which sends calFare down its local zero-fare branch.
     */
    private AddressesBean addressesBean;

    /**
     * Null while no coupon is chosen; submitData then leaves ticket_id out of the request body.
     */
    private CouponBean couponBean;

    private String balance;
    /**
     * Last fare stored by calFare, sent as "fare" on submit; it is "0" whenever no address is set.
     */
    private String mFare;

    /**
     * Set to "0" in the local branch of calFare; the network branch displays it without changing
     * it.
     */
    private String amount;


    private IntegralBean promotionBean;

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_order;
    }

    @Override
    protected void setUpView() {
        baseToobarTitle.setText("确认订单");

        order_shopTitle = (TextView) findViewById(R.id.order_shopTitle);
        order_shopTitle.setVisibility(View.GONE);
        order_submit = (Button) findViewById(R.id.order_submit);
        order_total = (SBSTextView) findViewById(R.id.order_total);
        order_fare = (TextView) findViewById(R.id.order_fare);
        order_count = (CountEdittext) findViewById(R.id.order_count);
        order_shangpinAmount = (TextView) findViewById(R.id.order_shangpinAmount);
        order_coupon = (TextView) findViewById(R.id.order_coupon);


        // The coupon row is hidden further down in this method, so this listener only fires if
        // that row is shown again.
        findViewById(R.id.order_couponLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CouponListDialog couponListDialog = new CouponListDialog();
                // Passing the current selection lets the dialog mark the coupon already chosen.
                couponListDialog.selectCouponBean = couponBean;
                couponListDialog.show(getSupportFragmentManager(),"CouponListDialog");
                couponListDialog.setCouponSelectListener(new CouponListDialog.CouponSelectListener() {
                    @Override
                    public void success(CouponBean tempCouponBean) {
                        // Stores the chosen coupon, shows its amount as a red deduction, and
                        // recalculates the totals with it.
                        couponBean = tempCouponBean;
                        order_coupon.setTextColor(ContextCompat.getColor(IntegralShopsFareTicketOrderActivity.this,R.color.textRed));
                        order_coupon.setText("-¥ "+ StringUtil.formatTo(couponBean.getAmount()));
                        calFare();
                    }
                });
            }
        });

        // Every quantity change is stored as a string and triggers a full recalculation.
        order_count.setFragmentManager(getSupportFragmentManager(), new CountEdittext.CountValueChangeListener() {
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

        //地址选择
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

        //隐藏优惠券、运费和地址
        findViewById(R.id.order_couponLayout).setVisibility(View.GONE);

        findViewById(R.id.order_fareLayout).setVisibility(View.GONE);

        findViewById(R.id.order_addresslayout).setVisibility(View.GONE);

        // Checks run in order: missing bean, count not above zero, count above stock, count below
        // start_count. For example, stock "5" and count "6" make compareTo return a positive
        // value, which shows the remaining-stock message. Only when every check passes is
        // submitData called.
        order_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (promotionBean == null) {
                    showAlertView("提示", "数据错误，请重试");
                } else {
                    if (DecimalUtil.compareTo(mCount, "0") <= 0) {
                        showAlertView("提示", "购买数量必须大于0");
                    } else if (DecimalUtil.compareTo(mCount, promotionBean.stock) > 0) {
                        showAlertView("提示", "购买数量不能超过剩余数量");
                    } else if (DecimalUtil.compareTo(mCount, promotionBean.getStart_count()) < 0) {
                        showAlertView("提示", "购买数量不能低于最小购买数量");
                    } else {
                        submitData();
                    }
                }

            }
        });

    }

    @Override
    protected void setUpData() {
        findViewById(R.id.order_buycount_minLayout).setVisibility(View.GONE);
        //这里不显示季节
        findViewById(R.id.order_jijieLayout).setVisibility(View.GONE);

        // Without this extra the item row stays blank and submit shows the data error.
        promotionBean = (IntegralBean) getIntent().getSerializableExtra(DATA_SHOP);

        if (promotionBean != null) {
            // The unit label is fixed here before it is used in the stock text and the subtotal
            // title.
            promotionBean.setUnit("张");
            order_text1.setText(promotionBean.name);
            // Stock followed by the unit, e.g. "5张".
            order_buycount.setText(promotionBean.stock + promotionBean.getUnit());
            mUnivalent = promotionBean.amount;
            order_text3.setSBTextBig(promotionBean.amount + "积分");
            GlideUtils.loadImage(this, promotionBean.cover, order_image);
            //设置数量
            order_count.setMinCount(promotionBean.getStart_count());
            // Bounds for the quantity editor; the submit check also enforces start_count and stock
            // independently.
            order_count.setMaxCount(promotionBean.getLimit_count());
        }
        // Runs even when the bean is missing, because the coupon count does not depend on the
        // item.
        getCouponCount();
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // An activity closed without a result returns null data, which would otherwise fail on
        // getSerializableExtra.
        if (data == null) {
            return;
        }
        // An address is read only for this request and result code pair; it is carried under
        // "intentData".
        if (requestCode == 104) {
            if (resultCode == 500) {
                addressesBean = (AddressesBean) data.getSerializableExtra("intentData");
                order_addressName.setText("收货人：" + addressesBean.name);
                order_address.setText("收货地址：" + addressesBean.getAddressDetails());
                order_phone.setText(addressesBean.phone);
                // Now that an address is set, calFare takes the network fare branch.
                calFare();
            }
        }
    }

    /**
     * 获取地址
     */
    private void getAddress() {
        // A null item on success gets the same "select an address" prompt as a failed request.
        OkGo.<BaseResponse<AddressesBean>>get(HttpConstant.getUrl("/api/v1/addresses/default")).execute(new DialogJsonCallBack<BaseResponse<AddressesBean>>(this) {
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
     * 优惠券数量
     */
    private void getCouponCount() {
        // Uses the no-dialog callback, so the count loads quietly; the colour is reset to black
        // because a chosen coupon is shown in red.
        OkGo.<BaseResponse<CouponBean>>get(HttpConstant.getUrl("/api/v1/tickets/enable_count")).execute(new NoDialogJsonCallBack<BaseResponse<CouponBean>>(this) {
            @Override
            public void onSuccess(Response<BaseResponse<CouponBean>> response) {
                order_coupon.setTextColor(ContextCompat.getColor(IntegralShopsFareTicketOrderActivity.this,R.color.textBlack));
                order_coupon.setText(response.body().item.count + "张可用");
            }
        });
    }

    /**
     * 获取余额
     */
    private void getBalance() {
        // Shows the fetched balance and then calls the noBalance hook.
        OkGo.<BaseResponse<BalanceBean>>get(HttpConstant.getUrl("/api/v1/users/balance")).execute(new DialogJsonCallBack<BaseResponse<BalanceBean>>(this) {
            @Override
            public void onSuccess(Response<BaseResponse<BalanceBean>> response) {
                balance = response.body().item.getBalance();
                order_balance.setTextUnit(balance);
                noBalance();
            }
        });
    }

    /**
     * 提交订单
     */
    private void submitData() {
        //禁用
        order_submit.setEnabled(false);
        Map<String, Object> map = new HashMap<>();
        // Endpoint path is INTEGRATION_SHOPS plus the item id plus "/invest".
        String putUrl = HttpConstant.INTEGRATION_SHOPS + promotionBean.id + "/invest";
        map.put("count", mCount);
        // Sends whatever fare calFare last stored.
        map.put("fare", mFare);
        if (couponBean != null) {
            map.put("ticket_id", couponBean.id);
        }

        // The map is serialized with Gson and posted as the JSON body.
        PostRequest header = OkGo.<BaseResponse<CustomizedBean>>post(HttpConstant.getUrl(putUrl)).upJson(new Gson().toJson(map));
        // Tagging with the activity lets OkGo requests be cancelled by that tag.
        header.tag(this).execute(new DialogJsonCallBack<BaseResponse<CustomizedBean>>(this) {

            // Runs after success and error alike, so the button disabled at the start of
            // submitData is always re-enabled.
            @Override
            public void onFinish() {
                super.onFinish();
                //启用
                order_submit.setEnabled(true);
            }

            @Override
            public void onSuccess(Response<BaseResponse<CustomizedBean>> response) {
                // The activity closes only when the success alert is dismissed.
                showAlertView("提示", "兑换成功", new OnDismissListener() {
                    @Override
                    public void onDismiss(Object o) {
                        finish();
                    }
                });

            }
        });
    }


    /**
     * 计算运费
     */
    private void calFare() {
        // The local branch sets the fare to zero and the points subtotal to unit price times
        // count. For example, amount "10" and count "3" give "30 积分" after StringUtil.formatToNum.
        // All money totals are shown as "0".
        if (addressesBean == null) {
            mFare = "0";
            order_shangpinAmount.setText(StringUtil.formatToNum(DecimalUtil.mul(mUnivalent, mCount)) + " 积分");
            order_fare.setText("¥ " + mFare);

            //处理下优惠券
            FareUtils.calCouponFare(couponBean, mFare);
            //处理余额
            noBalance();
            // Without an address the money amount is zero regardless of coupon.
            amount = "0";

            // Builds the title from count and unit, e.g. "共3张，小计：".
            order_xiaojiTitle.setText("共" + mCount + promotionBean.getUnit() + "，小计：");
            order_xiaoji.setSBTextBig(amount);
            order_amount.setSBTextBig(amount);
            order_total.setSBTextBig(amount);


        } else {

            //禁用
            order_submit.setEnabled(false);
            //请求服务器
            final int seq = ++fareSeq;
            // Sends the editor's current text, the address id and the item specification. The
            // button stays disabled until the newest reply arrives.
            fareUtils.calNetFare(this, order_count.getText(), addressesBean.id, promotionBean.specification, new FareUtils.FareResultListener() {

                @Override
                public void fare(String fare) {
                    // For example, if requests 1 and 2 were sent and reply 1 arrives last, fareSeq
                    // is 2, so reply 1 is dropped and the display keeps reply 2's fare.
                    if (seq != fareSeq) {
                        return;
                    }
                    //启用
                    order_submit.setEnabled(true);
                    mFare = fare;
                    order_shangpinAmount.setText(StringUtil.formatToNum(DecimalUtil.mul(mUnivalent, mCount)) + " 积分");
                    order_fare.setText("¥ " + mFare);

                    //处理下优惠券
                    String tempCoupon = FareUtils.calCouponFare(couponBean, mFare);

                    order_xiaojiTitle.setText("共" + mCount + promotionBean.getUnit() + "，小计：");
                    // Subtotal and total show the fare after the coupon deduction from
                    // FareUtils.calCouponFare, while order_amount shows the unchanged amount
                    // field.
                    order_xiaoji.setTextUnit(tempCoupon);
                    order_amount.setTextUnit(amount);
                    order_total.setTextUnit(tempCoupon);

                    noBalance();
                }
            });
        }
    }

    /**
     * 余额默认不使用
     */
    private void noBalance() {
    }


}
