/*
 * Builds the confirm-order screen for a customized planting/breeding item passed in through the
 * intent, and turns the chosen quantity, delivery address and optional coupon into a server order.
 * setUpView binds the views and wires the quantity, address, coupon, recharge and submit actions.
 * setUpData fills in the item, sets the lowest allowed quantity and starts the coupon-count,
 * default-address and fare work. Each change of quantity, address or coupon goes through calFare,
 * which refreshes fare, subtotal and totals into the shared string fields mFare and amount, while
 * the quantity listener keeps mCount. Submitting checks the address and quantity limits, posts the
 * order, and on success hands amount and the returned order number to the checkout screen.
 */
package com.dralero.client.farms;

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
 * 订制种养下单页面
 */

public class CustomizedOrderActivity extends BaseActivity {

    private TextView order_shopTitle;//商铺的标题

    private FareUtils fareUtils;//运费工具类
    /**
     * Counter for fare requests: each calFare call with an address bumps it and its callback keeps
     * the value it saw, so only the newest request may update totals and re-enable submit. If
     * quantity changes twice and request 1 answers after request 2, request 1 is dropped.
     */
    private int fareSeq;

    /**
     * Intent extra key under which the starting screen puts the serializable CustomizedBean read
     * in setUpData.
     */
    public static String DATA_CUSTOMIZED = "data_customized";
    private CustomizedBean customizedBean;//项目实体类
    /**
     * Stays null until the user picks a coupon in the dialog; while null, calCouponFare gets null
     * and no ticket_id is sent with the order.
     */
    private CouponBean couponBean;//选中的优惠券

    private Button order_submit;//提交订单
    private SBSTextView order_total;//总价
    private TextView order_fare;//运费
    private CountEdittext order_count;//数量
    private TextView order_shangpinAmount;//商品合计
    private TextView order_coupon;//优惠券

    private TextView order_text1;//订单的名字
    private TextView order_text2;//订单的类别
    private SBSTextView order_text3;//订单的单价
    private ImageView order_image;//标题的图片

    private TextView order_xiaojiTitle;//"共3件，小计"
    private SBSTextView order_xiaoji;//小计
    private SBSTextView order_amount;//总计

    private SBSTextView order_balance;//账户余额
    private TextView order_addressName;//收货人
    private TextView order_address;//收货地址
    private TextView order_phone;//收货电话
    private TextView order_jijie;//季节
    private TextView order_buycount;//限购数量
    private TextView order_buycount_min;//购买下限

    /**
     * Last subtotal computed by calFare; it is passed to the checkout screen as the amount to pay,
     * so it must be refreshed before submit.
     */
    private String amount;//总计
    private String balance;//余额
    /**
     * Quantity as a decimal string, set from the count widget; used in the submit checks, the
     * order params and the totals.
     */
    private String mCount;//总共几件
    /**
     * Fare from the latest accepted fare request, or "0.00" when no address is chosen; sent as the
     * "fare" order param.
     */
    private String mFare;//运费
    /**
     * Unit price from the item, multiplied by mCount for the goods total.
     */
    private String mUnivalent;//单价

    @Override
    protected void setUpView() {
        baseToobarTitle.setText("确认订单");
        order_shopTitle = (TextView) findViewById(R.id.order_shopTitle);
        order_shopTitle.setText("订制种养");

        order_submit = (Button) findViewById(R.id.order_submit);
        order_total = (SBSTextView) findViewById(R.id.order_total);
        order_fare = (TextView) findViewById(R.id.order_fare);
        order_count = (CountEdittext) findViewById(R.id.order_count);
        order_shangpinAmount = (TextView) findViewById(R.id.order_shangpinAmount);
        order_coupon = (TextView) findViewById(R.id.order_coupon);
        //数量变化的监听回调
        order_count.setFragmentManager(getSupportFragmentManager(), new CountEdittext.CountValueChangeListener() {
            @Override
            public void valueChange(String value) {
                mCount = order_count.getText();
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


        //跳转管理收货地址
        findViewById(R.id.order_addresslayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CustomizedOrderActivity.this, AddressActivity.class);
                intent.putExtra("intentType", 1);
                // Request code 104 is the one onActivityResult checks to accept the picked
                // address.
                startActivityForResult(intent, 104);
            }
        });

        //下单的时候，请求接口，成功后才去收银台页面付款
        order_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The order params need addressesBean.id, so submitting without an address is
                // stopped here.
                if (addressesBean == null) {
                    showAlertView("提示", "请选择收货地址");
                    return;
                }

                if (DecimalUtil.compareTo(mCount, "0") <= 0) {
                    showAlertView("提示", "购买数量必须大于0");
                    return;
                }

                //余量<最小购买数量：购买数量不能超过余量
                //余量>=最小购买数量：购买数量不能低于最小购买数量，也不能超过余量
                if (DecimalUtil.compareTo(customizedBean.getOverage(), customizedBean.getMin_order_quantity()) < 0) {
                    if (DecimalUtil.compareTo(mCount, customizedBean.getOverage()) > 0) {
                        showAlertView("提示", "购买数量不能超过剩余数量");
                        return;
                    }
                } else {
                    if (DecimalUtil.compareTo(mCount, customizedBean.getMin_order_quantity()) < 0) {
                        showAlertView("提示", "购买数量不能低于最小购买数量");
                        return;
                    } else if (DecimalUtil.compareTo(mCount, customizedBean.getOverage()) > 0) {
                        showAlertView("提示", "购买数量不能超过剩余数量");
                        return;
                    }
                }

                submitData();
            }
        });

        //充值的跳转
        findViewById(R.id.order_rechargeBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.startRechargeActivity(CustomizedOrderActivity.this);
            }
        });

        //优惠券的选择
        findViewById(R.id.order_couponLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CouponListDialog listDialog = new CouponListDialog();
                // The dialog gets the current selection so it can mark it; on success the choice
                // is stored, shown as a red negative amount, and the totals are recomputed.
                listDialog.selectCouponBean = couponBean;
                listDialog.show(getSupportFragmentManager(), "CouponListDialog");
                listDialog.setCouponSelectListener(new CouponListDialog.CouponSelectListener() {
                    @Override
                    public void success(CouponBean bean) {
                        couponBean = bean;
                        order_coupon.setTextColor(ContextCompat.getColor(CustomizedOrderActivity.this, R.color.textRed));
                        order_coupon.setText("-¥ " + StringUtil.formatTo(couponBean.getAmount()));
                        calFare();
                    }
                });

            }
        });
    }

    @Override
    protected void setUpData() {
        fareUtils = new FareUtils(this);
        // If the extra is missing, the item fields are left unfilled and mUnivalent stays null.
        customizedBean = (CustomizedBean) getIntent().getSerializableExtra(DATA_CUSTOMIZED);//启动项目的时候传入的对象
        if (customizedBean != null) {
            order_text1.setText(customizedBean.product_name);//标题
            order_text2.setText(customizedBean.name);//种类
            order_text3.setTextUnit(customizedBean.getUnivalent(), customizedBean.getUnit());//单价
            order_buycount.setText(customizedBean.getOverage() + customizedBean.getUnit());//限购

            //最低限购：余量<最小购买数量时为余量，否则为最小购买数量
            if (DecimalUtil.compareTo(customizedBean.getOverage(), customizedBean.getMin_order_quantity()) < 0) {
                order_count.setMinCount(customizedBean.getOverage());//最低限购为余量
                order_buycount_min.setText(customizedBean.getOverage() + customizedBean.getUnit());//最低限购提示
            } else {
                order_count.setMinCount(customizedBean.getMin_order_quantity());//最低限购为最小购买数量
                order_buycount_min.setText(customizedBean.getMin_order_quantity() + customizedBean.getUnit());//最低限购提示
            }

            mUnivalent = customizedBean.getUnivalent();//合计 = univalent x count
            order_jijie.setText(customizedBean.season);//季节
            GlideUtils.loadImage(this, customizedBean.product_pic, order_image);//项目的图片
        }

        // calFare runs at once so totals show with a zero fare before the default address arrives;
        // when getAddress succeeds it calls calFare again with the address.
        getCouponCount();
        getAddress();//进来的时候请求一下默认的地址
        calFare();//进来的时候请求一下运费
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_order;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A return without a result intent leaves the current address and fare untouched.
        if (data == null) {
            return;
        }
        // Only the address picker's request code together with result code 500 is read as a chosen
        // address, which then replaces the shown receiver and triggers a new fare.
        if (requestCode == 104 && resultCode == 500) {
            //接收选择地址返回回来的数据
            addressesBean = (AddressesBean) data.getSerializableExtra("intentData");
            order_addressName.setText("收货人：" + addressesBean.name);
            order_address.setText("收货地址：" + addressesBean.getAddressDetails());
            order_phone.setText(addressesBean.phone);
            calFare();//选中地址之后需要运费
        }
    }

    //获取默认地址
    private AddressesBean addressesBean;

    /**
     * Loads the default address with a progress dialog; on error or an empty item the prompt text
     * is shown and addressesBean stays null, so submit stays blocked until one is picked.
     */
    private void getAddress() {
        OkGo.<BaseResponse<AddressesBean>>get(HttpConstant.getUrl("/api/v1/addresses/default"))//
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

    //获取优惠券可用数量
    private void getCouponCount() {
        // Shows the usable coupon count in black without a dialog; picking a coupon later replaces
        // this text with the red discount.
        OkGo.<BaseResponse<CouponBean>>get(HttpConstant.getUrl("/api/v1/tickets/enable_count"))//
                .execute(new NoDialogJsonCallBack<BaseResponse<CouponBean>>(this) {
                    @Override
                    public void onSuccess(Response<BaseResponse<CouponBean>> response) {
                        order_coupon.setTextColor(ContextCompat.getColor(CustomizedOrderActivity.this, R.color.textBlack));
                        order_coupon.setText(response.body().item.count + "张可用");
                    }
                });
    }

    //获取余额
    private void getBalance() {
        // Loads the account balance, shows it, then calls noBalance, the same hook calFare calls
        // after each total update.
        OkGo.<BaseResponse<BalanceBean>>get(HttpConstant.getUrl("/api/v1/users/balance"))//
                .execute(new DialogJsonCallBack<BaseResponse<BalanceBean>>(this) {

                    @Override
                    public void onSuccess(Response<BaseResponse<BalanceBean>> response) {
                        balance = response.body().item.getBalance();
                        order_balance.setTextUnit(balance);
                        noBalance();
                    }
                });
    }

    //提交订单
    private void submitData() {
        // Submit is disabled for the whole request and re-enabled in onFinish, whatever the
        // outcome, to avoid duplicate orders from repeated taps.
        order_submit.setEnabled(false);
        Map<String, Object> params = new HashMap<>();
        String url = HttpConstant.customInvest(customizedBean.id);
        params.put("address_id", addressesBean.id);
        params.put("count", mCount);
        params.put("fare", mFare);
        if (couponBean != null) {
            params.put("ticket_id", couponBean.id);
        }
        // The params map is sent as a JSON body built by Gson, and the request is tagged with this
        // activity.
        OkGo.<BaseResponse<CustomizedBean>>post(HttpConstant.getUrl(url))//
                .upJson(new Gson().toJson(params))
                .tag(this)//
                .execute(new DialogJsonCallBack<BaseResponse<CustomizedBean>>(this) {
                    @Override
                    public void onFinish() {
                        super.onFinish();
                        order_submit.setEnabled(true);
                    }

                    @Override
                    public void onSuccess(Response<BaseResponse<CustomizedBean>> response) {
                        CustomizedBean bean = response.body().item;
                        // On success the checkout screen gets amount from the last calFare and the
                        // order number nid, and this screen closes so going back does not return
                        // to an already placed order.
                        if (bean != null) {
                            //获取到订单的id去收银台付款
                            CheckstandActivity.startMyActivity(CustomizedOrderActivity.this, amount, bean.nid);
                            finish();
                        } else {
                            // A reply without an order item shows an alert and closes the screen
                            // once it is dismissed.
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

    //计算商品实时运费
    private void calFare() {
        // With an address the fare comes from a network request, so submit is disabled until the
        // newest answer arrives; without one the totals are computed at once with a zero fare.
        if (addressesBean != null) {
            order_submit.setEnabled(false);
            // Pre-increment gives this request a number higher than every earlier one; the check
            // in the callback compares it with the current counter.
            final int seq = ++fareSeq;
            // The count comes from the widget text here, while the totals below use mCount.
            fareUtils.calNetFare(this, order_count.getText(), addressesBean.id, "1", new FareUtils.FareResultListener() {
                @Override
                public void fare(String fare) {
                    if (seq != fareSeq) {
                        return;
                    }
                    order_submit.setEnabled(true);
                    mFare = fare;
                    // Goods total is unit price times count, e.g. 12.5 × 4 = 50.
                    order_shangpinAmount.setText("¥ " + DecimalUtil.mul(mUnivalent, mCount));
                    order_fare.setText("¥ " + mFare);
                    // The selected coupon, possibly null, and the fare are turned into one amount
                    // added to the goods total; if it returns 8, the subtotal is 58, and that
                    // value fills the subtotal, the order total, the bottom total and amount.
                    String couponFare = FareUtils.calCouponFare(couponBean, mFare);
                    String xiaoji = DecimalUtil.add(DecimalUtil.mul(mUnivalent, mCount), couponFare);
                    order_xiaojiTitle.setText("共" + mCount + customizedBean.getUnit() + "，小计：");
                    order_xiaoji.setTextUnit(xiaoji);
                    amount = xiaoji;
                    order_amount.setTextUnit(amount);
                    order_total.setTextUnit(amount);
                    noBalance();
                }
            });
        } else {
            // No request and no sequence bump here, so submit is left as it is; a fare request
            // still pending would overwrite these values when it answers.
            mFare = "0.00";
            order_shangpinAmount.setText("¥ " + DecimalUtil.mul(mUnivalent, mCount));
            order_fare.setText("¥ " + mFare);
            String couponFare = FareUtils.calCouponFare(couponBean, mFare);
            String xiaoji = DecimalUtil.add(DecimalUtil.mul(mUnivalent, mCount), couponFare);
            order_xiaojiTitle.setText("共" + mCount + customizedBean.getUnit() + "，小计：");
            order_xiaoji.setTextUnit(xiaoji);
            amount = xiaoji;
            order_amount.setTextUnit(amount);
            order_total.setTextUnit(amount);
            noBalance();
        }
    }

    private void noBalance() {
    }

}
