/*
 * Builds the order confirmation screen for a discounted promotion item received through the
 * intent, letting the user pick an address, quantity and coupon before posting the order and
 * opening the checkout screen. setUpView wires views and click handlers; setUpData reads the
 * PromotionBean and starts the coupon-count and default-address requests. Each change of address,
 * quantity or coupon runs calFare, which either prices locally with a zero fare or asks FareUtils
 * for a network fare and then caleLessFare for a fare relief. Those steps rewrite the shared
 * fields mFare, mCount, amount and isUseCoupon. submitData later sends the latest mFare and passes
 * the latest amount to checkout.
 */
package com.dralero.client.index;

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
import com.dralero.client.view.LessFareRuleDialog;
import com.dralero.client.view.SBSTextView;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.base.Request;

import java.util.HashMap;
import java.util.Map;

public class PromotionOrderActivity extends BaseActivity {
    /**
     * Intent extra key under which a Serializable PromotionBean is expected; setUpData reads it
     * once.
     */
    public static String DATA_SHOP = "data_shop";

    private TextView order_shopTitle;
    private EditText order_markET;
    private Button order_submit;

    private SBSTextView order_total;
    private TextView order_fare;
    private CountEdittext order_count;
    private TextView order_shangpinAmount;
    private TextView order_coupon;
    private TextView order_lessFare;
    private LinearLayout order_lessFareTitleLayout;

    //底部商品
    private TextView order_text1, order_text2;
    private SBSTextView order_text3;
    //底部商品末，小计信息
    private TextView order_jijie, order_xiaojiTitle;
    private SBSTextView order_xiaoji, order_amount, order_balance;
    private ImageView order_image;
    private TextView order_addressName, order_address, order_phone;

    //总剩余量
    private TextView order_buycount;
    //最少购买量
    private TextView order_buycount_min;

    //收货地址
    private AddressesBean addressesBean;

    //优惠牛交易商品对象
    private PromotionBean promotionBean;
    /**
     * Filled only by getBalance.
     */
    private String balance;
    /**
     * Order total, rewritten by calFare and again by caleLessFare when the relief answer arrives;
     * submitData hands this value to the checkout screen.
     */
    private String amount;
    //邮费,数量,单价
    private String mFare, mCount, mUnivalent;

    //是否可以使用优惠券
    private boolean isUseCoupon = true;

    /**
     * Null until the coupon dialog reports a selection; it is passed to calCouponFare as is, so
     * pricing must accept a null coupon.
     */
    private CouponBean couponBean;//选中的优惠券
    /**
     * Created in setUpData, so calFare must not run before setUpData has started.
     */
    private FareUtils fareUtils;

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_order;
    }

    @Override
    protected void setUpView() {
        baseToobarTitle.setText("确认订单");

        order_shopTitle = (TextView) findViewById(R.id.order_shopTitle);
        order_shopTitle.setText("云耕超市");

        // Makes the remark and fare-relief rows visible on this screen.
        findViewById(R.id.order_markLayout).setVisibility(View.VISIBLE);
        findViewById(R.id.order_lessFareLayout).setVisibility(View.VISIBLE);
        order_markET = (EditText) findViewById(R.id.order_markET);
        order_lessFare = (TextView) findViewById(R.id.order_lessFare);
        order_lessFareTitleLayout = (LinearLayout) findViewById(R.id.order_lessFareTitleLayout);
        order_lessFareTitleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 规则
                LessFareRuleDialog.newNetInstance("运费减免规则").show(getSupportFragmentManager(), "LessFareRuleDialog");
            }
        });
        order_submit = (Button) findViewById(R.id.order_submit);

        order_total = (SBSTextView) findViewById(R.id.order_total);
        order_fare = (TextView) findViewById(R.id.order_fare);
        //数量可编辑
        order_count = (CountEdittext) findViewById(R.id.order_count);

        //商品总价
        order_shangpinAmount = (TextView) findViewById(R.id.order_shangpinAmount);

        //优惠券个数显示
        order_coupon = (TextView) findViewById(R.id.order_coupon);
        // Ignored while isUseCoupon is false, which caleLessFare sets when the relief covers the
        // whole fare; the dialog opens with the current coupon preselected.
        findViewById(R.id.order_couponLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //不可使用优惠劵
                if (!isUseCoupon) return;
                //选择优惠劵
                CouponListDialog dialog = new CouponListDialog();
                dialog.selectCouponBean = couponBean;
                dialog.show(getSupportFragmentManager(), "CouponListDialog");
                dialog.setCouponSelectListener(new CouponListDialog.CouponSelectListener() {
                    @Override
                    public void success(CouponBean couponBean1) {
                        // The chosen coupon is stored before calFare so the repricing applies it;
                        // the row turns red and shows the deduction.
                        couponBean = couponBean1;
                        order_coupon.setTextColor(ContextCompat.getColor(PromotionOrderActivity.this, R.color.textRed));
                        order_coupon.setText("-¥ " + StringUtil.formatTo(couponBean.getAmount()));
                        calFare();
                    }
                });
            }
        });

        // The quantity widget reports its value as a string; mCount is updated before calFare
        // because every price step multiplies mUnivalent by mCount.
        order_count.setFragmentManager(getSupportFragmentManager(), new CountEdittext.CountValueChangeListener() {
            @Override
            public void valueChange(String value) {
                mCount = value;
                calFare();
            }
        });

        //底部商品信息
        order_text1 = (TextView) findViewById(R.id.order_text1);
        order_text2 = (TextView) findViewById(R.id.order_text2);
        order_text3 = (SBSTextView) findViewById(R.id.order_text3);
        order_image = (ImageView) findViewById(R.id.order_image);
        //底部收货地址信息
        order_addressName = (TextView) findViewById(R.id.order_addressName);
        order_address = (TextView) findViewById(R.id.order_address);
        order_phone = (TextView) findViewById(R.id.order_phone);
        //底部地价和金额显示
        order_jijie = (TextView) findViewById(R.id.order_jijie);
        order_xiaojiTitle = (TextView) findViewById(R.id.order_xiaojiTitle);
        order_xiaoji = (SBSTextView) findViewById(R.id.order_xiaoji);
        order_amount = (SBSTextView) findViewById(R.id.order_amount);
        order_balance = (SBSTextView) findViewById(R.id.order_balance);
        //最少购买量
        order_buycount_min = (TextView) findViewById(R.id.order_buycount_min);
        //总剩余量
        order_buycount = (TextView) findViewById(R.id.order_buycount);
        // Opens the address picker with request code 104 and intentType 1; onActivityResult only
        // accepts the reply for code 104 with result code 500.
        findViewById(R.id.order_addresslayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(PromotionOrderActivity.this, AddressActivity.class);
                intent.putExtra("intentType", 1);

                startActivityForResult(intent, 104);
            }
        });

        // Checks run in a fixed order and stop at the first failure: item data, address, fare,
        // then quantity. With stock "10" and start_count "2", a count of "0" fails the positive
        // check, "11" the stock check, "1" the minimum check, and "5" reaches submitData.
        order_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (promotionBean == null) {
                    showAlertView("提示", "数据错误，请重试");
                    return;
                }
                if (addressesBean == null) {
                    showAlertView("提示", "请选择收货地址");
                    return;
                }
                // A fare of "-1" is rejected with an address error.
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

                //提交数据，生成订单
                submitData();
            }
        });

        // Opens the recharge screen.
        findViewById(R.id.order_rechargeBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityUtils.startRechargeActivity(PromotionOrderActivity.this);
            }
        });

    }

    @Override
    protected void setUpData() {
        // Created before any request is started, because the default-address callback can reach
        // calFare, which uses fareUtils.
        fareUtils = new FareUtils(this);

        //不再使用
        findViewById(R.id.order_buycount_minLayout).setVisibility(View.GONE);
        findViewById(R.id.order_jijieLayout).setVisibility(View.GONE);

        // When the extra is missing the item views stay empty and mUnivalent stays unset; calFare
        // and the submit handler both stop with a data-error alert in that case.
        promotionBean = (PromotionBean) getIntent().getSerializableExtra(DATA_SHOP);
        if (promotionBean != null) {
            order_text1.setText(promotionBean.name);
            order_buycount.setText(promotionBean.stock + promotionBean.getUnit());
            mUnivalent = promotionBean.getDiscount_price();
            order_text3.setTextUnit(promotionBean.getDiscount_price(), promotionBean.getUnit());
            GlideUtils.loadImage(PromotionOrderActivity.this, promotionBean.cover_url, order_image);
            // Bounds the quantity widget by the item's start and limit counts.
            order_count.setMinCount(promotionBean.getStart_count());
            order_count.setMaxCount(promotionBean.getLimit_count());
        }

        //获取可用的优惠券数量
        getCouponCount();

        getAddress();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returning from the picker without data keeps the current address.
        if (data == null) return;
        //选择地址
        if (requestCode == 104 && resultCode == 500) {
            // The new address replaces the old one and calFare reprices, which now takes the
            // network fare branch.
            addressesBean = (AddressesBean) data.getSerializableExtra("intentData");
            order_addressName.setText("收货人：" + addressesBean.name);
            order_address.setText("收货地址：" + addressesBean.getAddressDetails());
            order_phone.setText(addressesBean.phone);

            calFare();
        }
    }

    /**
     * 获取默认地址信息
     */
    private void getAddress() {
        // Loads the default address behind a progress dialog. On error, or when the reply has no
        // item, addressesBean remains null and the row asks the user to pick an address, so no
        // pricing runs until an address or quantity change.
        OkGo.<BaseResponse<AddressesBean>>get(HttpConstant.getUrl("/api/v1/addresses/default"))
                .execute(new DialogJsonCallBack<BaseResponse<AddressesBean>>(this) {

                    @Override
                    public void onError(com.lzy.okgo.model.Response<BaseResponse<AddressesBean>> response) {
                        super.onError(response);
                        order_addressName.setText("请选择收货地址");
                    }

                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<BaseResponse<AddressesBean>> response) {
                        //获取到默认地址
                        addressesBean = response.body().item;
                        if (addressesBean != null) {
                            order_addressName.setText("收货人：" + addressesBean.name);
                            order_address.setText("收货地址：" + addressesBean.getAddressDetails());
                            order_phone.setText(addressesBean.phone);
                            //获取到地址信息后，自动计算邮费
                            calFare();
                        } else {
                            order_addressName.setText("请选择收货地址");
                        }
                    }
                });
    }

    /**
     * 获取优惠券个数
     */
    private void getCouponCount() {
        // Fetches the number of usable coupons without a dialog and shows it in black in the
        // coupon row.
        OkGo.<BaseResponse<CouponBean>>get(HttpConstant.getUrl("/api/v1/tickets/enable_count"))
                .execute(new NoDialogJsonCallBack<BaseResponse<CouponBean>>(this) {
                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<BaseResponse<CouponBean>> response) {
                        order_coupon.setTextColor(ContextCompat.getColor(PromotionOrderActivity.this, R.color.textBlack));
                        order_coupon.setText(response.body().item.count + "张可用");
                    }
                });
    }

    /**
     * 获取用户余额
     */
    private void getBalance() {
        // Stores and shows the user's balance, then calls noBalance.
        OkGo.<BaseResponse<BalanceBean>>get(HttpConstant.getUrl("/api/v1/users/balance"))
                .execute(new DialogJsonCallBack<BaseResponse<BalanceBean>>(this) {
                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<BaseResponse<BalanceBean>> response) {
                        balance = response.body().item.getBalance();
                        order_balance.setTextUnit(balance);

                        noBalance();
                    }
                });
    }

    /**
     * 提交数据，生成订单
     */
    private void submitData() {
        // Disabled before the request is built so repeated taps cannot post twice; onFinish
        // enables it again whatever the outcome.
        order_submit.setEnabled(false);

        String url;
        Map<String, Object> map = new HashMap<>();
        // The order endpoint is addressed by the promotion item's id.
        url = "/api/v1/general_agriculturals/" + promotionBean.id + "/buy";

        map.put("address_id", addressesBean.id);//地址id（必填）
        map.put("remark", getValue(order_markET));//备注信息，可不填
        map.put("count", mCount);//数量（必填）
        map.put("fare", mFare);//运费
        // 不能使用优惠券时不传参
        if (couponBean != null && isUseCoupon) {//优惠券ID（可不填）
            map.put("ticket_id", couponBean.id);
        }
        // Sent as a JSON body built by Gson and tagged with this activity.
        OkGo.<BaseResponse<CustomizedBean>>post(HttpConstant.getUrl(url))
                .upJson(new Gson().toJson(map))
                .tag(this)
                .execute(new DialogJsonCallBack<BaseResponse<CustomizedBean>>(this) {
                    @Override
                    public void onFinish() {
                        super.onFinish();
                        order_submit.setEnabled(true);
                    }

                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<BaseResponse<CustomizedBean>> response) {
                        // With an order item the checkout screen opens with the current amount and
                        // the order nid, and this screen closes; without one an alert is shown and
                        // the screen closes when it is dismissed.
                        CustomizedBean customizedBean = response.body().item;
                        if (customizedBean != null) {
                            CheckstandActivity.startMyActivity(PromotionOrderActivity.this, amount, customizedBean.nid);
                            finish();
                        } else {
                            showAlertView("提示", "服务器返回订单号失败，请联系客服",
                                    new OnDismissListener() {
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
     * 计算实际运费
     *
     */
    private void calFare() {
        // Every price change enters here; it needs promotionBean, and fareUtils from setUpData.
        if (promotionBean == null) {
            showAlertView("提示", "数据错误，请重试");
            return;
        }
        // Without an address the fare is taken as zero and the total is computed locally, and no
        // relief request is made. With mUnivalent "12.5" and mCount "4", the goods line is 50 and
        // amount is 50 plus what calCouponFare returns for a fare of "0".
        if (addressesBean == null) {
            mFare = "0";
            order_shangpinAmount.setText("¥ " + DecimalUtil.mul(mUnivalent, mCount));
            order_fare.setText("¥ " + mFare);
            //优惠券
            String couponFare = fareUtils.calCouponFare(couponBean, mFare);

            //订单金额为商品总额与实际运费之和
            amount = DecimalUtil.add(DecimalUtil.mul(mUnivalent, mCount), couponFare);
            order_xiaojiTitle.setText("共" + mCount + promotionBean.getUnit() + "，小计：");
            order_xiaoji.setTextUnit(amount);
            order_amount.setTextUnit(amount);
            order_total.setTextUnit(amount);
            noBalance();
        } else {
            // Disabled until the network fare arrives, so an order cannot be posted with a stale
            // fare.
            order_submit.setEnabled(false);
            // Fare is asked for the widget's current text, the address id and the item's
            // specification.
            fareUtils.calNetFare(this, order_count.getText(), addressesBean.id, promotionBean.specification,
                    new FareUtils.FareResultListener() {
                        @Override
                        public void fare(String fare) {
                            order_submit.setEnabled(true);

                            // mFare is stored before the coupon step and before caleLessFare,
                            // because caleLessFare compares the relief with mFare.
                            PromotionOrderActivity.this.mFare = fare;
                            order_shangpinAmount.setText("¥ " + DecimalUtil.mul(mUnivalent, mCount));
                            order_fare.setText("¥ " + mFare);

                            //优惠券
                            String couponFare = fareUtils.calCouponFare(couponBean, mFare);
                            // Without a relief answer the amount is the goods plus this fare.
                            amount = DecimalUtil.add(DecimalUtil.mul(mUnivalent, mCount), couponFare);
                            // The amount set just above stands until caleLessFare succeeds and
                            // recomputes it with the relief.
                            noBalance();
                            //新的计算方式
                            caleLessFare(couponFare);
                        }
                    });
        }
    }

    /**
     * 计算运费减免
     *
     * @param xinyunfei 使用优惠券后得新运费
     */
    private void caleLessFare(String xinyunfei) {
        // Requests the fare relief for the goods total (unit price times count) and passes in the
        // fare already reduced by the coupon.
        OkGo.<BaseResponse<FareBean>>get(HttpConstant.getUrl("/api/v1/common/get_fare_relief"))
                .params("amount", DecimalUtil.mul(mUnivalent, mCount))
                .execute(new NoDialogJsonCallBack<BaseResponse<FareBean>>(PromotionOrderActivity.this) {
                    @Override
                    public void onStart(Request<BaseResponse<FareBean>, ? extends Request> request) {
                        super.onStart(request);
                        // Submit stays disabled from the start of the relief request until it
                        // finishes, so the posted amount includes the relief.
                        order_submit.setEnabled(false);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        order_submit.setEnabled(true);
                    }

                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<BaseResponse<FareBean>> response) {
                        // The relief decides both the relief label and whether coupons are
                        // allowed.
                        FareBean bean = response.body().item;
                        //运费减免金额
                        if (bean != null) {
                            // A relief of zero or less shows no relief text.
                            if (DecimalUtil.compareTo(bean.relief, "0") <= 0) {
                                //减免金额小于等于零时不显示运费减免
                                order_lessFare.setText("");
                            } else {
                                // A relief at or above the full fare (mFare, before the coupon)
                                // hides the coupon row, disables coupon selection and shows the
                                // whole fare as relieved. With fare "10" and relief "12", the
                                // label shows the deduction of 10.
                                if (DecimalUtil.compareTo(bean.relief, mFare) >= 0) {
                                    //减免金额大于等于运费时，隐藏优惠券
                                    isUseCoupon = false;
                                    order_lessFare.setText("-¥ " + StringUtil.formatTo(mFare));
                                    order_coupon.setVisibility(View.GONE);
                                } else {
                                    //减免金额小于运费时，可使用优惠券
                                    order_coupon.setVisibility(View.VISIBLE);
                                    isUseCoupon = true;
                                    order_lessFare.setText("-¥ " + StringUtil.formatTo(bean.relief));
                                }
                            }
                        } else {
                            order_lessFare.setText("");
                        }
                        // 优惠后总运费
                        String finalXinyunfei = bean != null ? DecimalUtil.sub(xinyunfei, bean.relief) : xinyunfei;
                        //不会出现负数
                        if (DecimalUtil.compareTo(finalXinyunfei, "0") <= 0) {
                            // Clamped so a relief larger than the remaining fare never lowers the
                            // goods total; the -2 above becomes 0.
                            finalXinyunfei = "0";
                        }
                        //订单金额为商品总额与实际运费之和
                        amount = DecimalUtil.add(DecimalUtil.mul(mUnivalent, mCount), finalXinyunfei);
                        // The subtitle and the three total fields all show the same recomputed
                        // amount.
                        order_xiaojiTitle.setText("共" + mCount + promotionBean.getUnit() + "，小计：");
                        order_xiaoji.setTextUnit(amount);
                        order_amount.setTextUnit(amount);
                        order_total.setTextUnit(amount);
                    }
                });
    }

    private void noBalance() {
    }

}
