/*
 * Runs a checkout screen for one order amount and order id, paying by account balance, Alipay,
 * WeChat or a bank card confirmed by SMS code, with balance optionally combined with another
 * channel. setUpData reads the launch extras and then fires the balance, first bank card and
 * enabled channel requests, whose callbacks may finish in any order. The balance response sets
 * isAllBalance, which decides whether balance is an exclusive choice or an add-on, and onClick
 * then updates payType and the check boxes before calPayAmount redraws the tips and button text.
 * submitData posts the payment; Alipay results come back through a worker thread and mHandler, and
 * WeChat results arrive as an EventBus MessageWrap. Card payment needs the SMS apply step first,
 * because its response supplies orderid and thpinfo for the final request.
 */
package com.dralero.client.myrural;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.bigkoo.alertview.OnDismissListener;
import com.dralero.client.BaseActivity;
import com.dralero.client.MessageWrap;
import com.dralero.client.R;
import com.dralero.client.http.BaseResponse;
import com.dralero.client.http.DialogJsonCallBack;
import com.dralero.client.http.HttpConstant;
import com.dralero.client.http.NoDialogJsonCallBack;
import com.dralero.client.myrural.bean.AuthResult;
import com.dralero.client.myrural.bean.PayResult;
import com.dralero.client.myrural.bean.RechargeBean;
import com.dralero.client.setting.BankCardListActivity;
import com.dralero.client.setting.bean.BalanceBean;
import com.dralero.client.setting.bean.BankCardBean;
import com.dralero.client.setting.bean.PayEnableStatusBean;
import com.dralero.client.utils.DecimalUtil;
import com.dralero.client.utils.LogUtil;
import com.dralero.client.view.CountdownButton;
import com.dralero.client.view.SBSTextView;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 支付
 */
public class CheckstandActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Entry point for callers; amount and nid travel as extras "data1" and "data2" and are read
     * back in setUpData. amount stays a decimal string passed straight to DecimalUtil, so it
     * should be numeric text such as "12.50".
     */
    public static void startMyActivity(Context context, String amount, String nid) {
        Intent intent = new Intent(context, CheckstandActivity.class);
        intent.putExtra("data1", amount);
        intent.putExtra("data2", nid);
        context.startActivity(intent);
    }

    /**
     * Holds the bank card row and SMS code fields; onClick makes it visible only for the card
     * channel and hides it for every other choice.
     */
    private LinearLayout checkstand_tonglianLayout;
    private LinearLayout checkstand_bankLayout;
    private TextView checkstand_bankName;
    private CountdownButton checkstand_getphoneCode;
    private EditText checkstand_phoneCode;


    private LinearLayout balancePay_layout;
    private LinearLayout WXPay_layout;
    private LinearLayout ZFBPay_layout;
    private LinearLayout TLPay_layout;

    private SBSTextView checkstand_amount;
    private ImageView checkstand_bankIcon;
    private CheckBox balancePay;
    private CheckBox WXPay;
    private CheckBox ZFBPay;
    private CheckBox TLPay;

    private TextView balancePay_value;
    private TextView balancePay_tips;
    private LinearLayout balancePay_tipLayout;

    private TextView WXPay_tips;
    private TextView ZFBPay_tips;
    private TextView TLPay_tips;

    private Button checkstand_button;

    /**
     * Filled only by the balance response and null until then, so DecimalUtil comparisons and
     * subtraction that read it depend on that request having succeeded.
     */
    private String balance;

    private String amount; // 支付金额
    /**
     * Written only by calPayAmount when balance does not cover the order and the balance box is
     * ticked, as amount minus balance; e.g. 100.00 − 30.00 gives "70.00".
     */
    private String otherAmount; // 余额不足，还需支付金额

    private String nid;

    /**
     * Sent to the server as "sort"; -1 means nothing is chosen yet, and the pay button refuses to
     * submit in that state.
     */
    private int payType = -1; // 支付方式 -1 1 支付宝 2 微信 3 通联 4 余额
    /**
     * Set by getBalance: true when amount is not greater than balance. While true, balance is
     * exclusive with the other channels; while false, the balance box toggles as an add-on beside
     * whichever channel is chosen.
     */
    private boolean isAllBalance = false; // 余额是否足支付当前金额

    private IWXAPI wxapi; // 微信支付类

    // 通联支付

    private String orderid; // 通联支付提交订单号
    /**
     * Comes from the SMS apply response and is sent back unchanged on resend and on the final card
     * payment; null before the first successful apply.
     */
    private String thpinfo;
    private BankCardBean bankCardBean; // 选择的银行卡
    /**
     * Picks the apply endpoint or the resend endpoint. It turns false only inside the apply
     * success callback, so a failed first request is retried as an apply again.
     */
    private boolean isPhoneCodeFirst = true; // 短信验证码是否是第一次获取

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_checkstand;
    }

    @Override
    protected void setUpView() {

        baseToobarTitle.setText("收银台");
        // Registration here is matched by the unregister in onDestroy; WeChat pay results reach
        // onEventMainThread only while this activity is registered.
        EventBus.getDefault().register(this);
        // Kept in a field because submitData uses the same instance to send the WeChat PayReq.
        wxapi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID"); // 微信支付类
        baseToobar_more.setVisibility(View.GONE);

        checkstand_tonglianLayout = (LinearLayout) findViewById(R.id.checkstand_tonglianLayout);
        checkstand_bankLayout = (LinearLayout) findViewById(R.id.checkstand_bankLayout);
        checkstand_bankLayout.setOnClickListener(this);
        checkstand_bankName = (TextView) findViewById(R.id.checkstand_bankName);
        checkstand_phoneCode = (EditText) findViewById(R.id.checkstand_phoneCode);

        WXPay = (CheckBox) findViewById(R.id.WXPay);
        ZFBPay = (CheckBox) findViewById(R.id.ZFBPay);
        TLPay = (CheckBox) findViewById(R.id.TLPay);

        balancePay = (CheckBox) findViewById(R.id.balancePay); // 余额
        balancePay_value = (TextView) findViewById(R.id.balancePay_value); // 余额
        balancePay_tips = (TextView) findViewById(R.id.balancePay_tips); // 组合支付时候，余额轮空还需支付的钱

        WXPay_tips = (TextView) findViewById(R.id.WXPay_tips); // 微信支付
        ZFBPay_tips = (TextView) findViewById(R.id.ZFBPay_tips); // 支付宝支付
        TLPay_tips = (TextView) findViewById(R.id.TLPay_tips); // 通联支付

        balancePay_tipLayout = (LinearLayout) findViewById(R.id.balancePay_tipLayout);
        WXPay_layout = (LinearLayout) findViewById(R.id.WXPay_layout);
        ZFBPay_layout = (LinearLayout) findViewById(R.id.ZFBPay_layout);
        TLPay_layout = (LinearLayout) findViewById(R.id.TLPay_layout);
        balancePay_layout = (LinearLayout) findViewById(R.id.balancePay_layout);
        balancePay_layout = (LinearLayout) findViewById(R.id.balancePay_layout);
        WXPay_layout.setOnClickListener(this);
        ZFBPay_layout.setOnClickListener(this);
        TLPay_layout.setOnClickListener(this);
        balancePay_layout.setOnClickListener(this);

        // 通联验证码
        checkstand_getphoneCode = (CountdownButton) findViewById(R.id.checkstand_getphoneCode);
        checkstand_getphoneCode.setOnPhoneCodeClickListener(new CountdownButton.PhoneCodeClickListener() {
            @Override
            public void onClick() {
                // bankCardBean is set either by getBankListFirst or by picking a card in
                // onActivityResult; with no card, no request is sent.
                if (bankCardBean == null) {
                    showAlertView("提示", "请选择银行卡");
                    return;
                }

                // The same parameter map serves both endpoints; on the first apply, orderid and
                // thpinfo are still whatever earlier responses left, normally null.
                Map<String, Object> requestParams = new HashMap<>();
                requestParams.put("amount", amount);
                requestParams.put("bank_card_id", bankCardBean.id);
                requestParams.put("order_id", orderid);
                requestParams.put("thpinfo", thpinfo);
                requestParams.put("nid", nid);
                if (isPhoneCodeFirst) { // 第一次请求验证码
                    OkGo.<BaseResponse>post(HttpConstant.getUrl("/api/v1/orders/allinpay_pay_apply"))
                            .upJson(new Gson().toJson(requestParams))
                            .execute(new DialogJsonCallBack<BaseResponse>(CheckstandActivity.this) {
                                @Override
                                public void onSuccess(Response<BaseResponse> response) {
                                    // The countdown starts only after the server reports success,
                                    // so a failed send leaves the button available for another
                                    // try.
                                    checkstand_getphoneCode.checkPhoneCodeButtonStatus(CheckstandActivity.this);
                                    showAlertView("提示", "短信验证码发送成功，请注意查收");
                                    isPhoneCodeFirst = false;
                                    // These values from the apply response are reused by the
                                    // resend branch and by submitData, tying the SMS code to this
                                    // card order.
                                    thpinfo = response.body().thpinfo;
                                    orderid = response.body().orderid;
                                }
                            });
                } else { // 第二次请求验证码
                    // Resend keeps the stored orderid and thpinfo and does not replace them with
                    // anything from its response.
                    OkGo.<BaseResponse>post(HttpConstant.getUrl("/api/v1/orders/allinpay_resend_pay_sms"))
                            .upJson(new Gson().toJson(requestParams))
                            .execute(new DialogJsonCallBack<BaseResponse>(CheckstandActivity.this) {
                                @Override
                                public void onSuccess(Response<BaseResponse> response) {
                                    checkstand_getphoneCode.checkPhoneCodeButtonStatus(CheckstandActivity.this);
                                    showAlertView("提示", "短信验证码发送成功，请注意查收");
                                }
                            });
                }
            }
        });

        checkstand_amount = (SBSTextView) findViewById(R.id.checkstand_amount);
        checkstand_button = (Button) findViewById(R.id.checkstand_button);
        checkstand_button.setOnClickListener(this);

    }

    @Override
    protected void setUpData() {

        // Extras must be read before the requests below start, because the balance callback calls
        // calPayAmount, which reads amount.
        amount = getIntent().getStringExtra("data1");
        nid = getIntent().getStringExtra("data2");
        checkstand_amount.setSBText(amount);

        // The three requests run concurrently; none of their callbacks waits for the others.
        getBalance(); // 获取余额
        getBankListFirst(); // 获取最新的银行卡信息

        // Each channel row is made visible only when its flag is true, and nothing here hides one.
        // A response without an item shows an error and closes the screen when the dialog is
        // dismissed.
        OkGo.<BaseResponse<PayEnableStatusBean>>get(HttpConstant.getUrl("/api/v1/common/pay_enable_status"))
                .execute(new NoDialogJsonCallBack<BaseResponse<PayEnableStatusBean>>(CheckstandActivity.this) {
                    @Override
                    public void onSuccess(Response<BaseResponse<PayEnableStatusBean>> response) {
                        PayEnableStatusBean payEnableStatusBean = response.body().item;
                        if (payEnableStatusBean == null) {
                            showAlertView("提示", "支付渠道获取失败，请重试", new OnDismissListener() {
                                @Override
                                public void onDismiss(Object obj) {
                                    finish();
                                }
                            });
                        } else {
                            if (payEnableStatusBean.alipay_enable) {
                                ZFBPay_layout.setVisibility(View.VISIBLE);
                            }
                            if (payEnableStatusBean.wechat_enable) {
                                WXPay_layout.setVisibility(View.VISIBLE);
                            }
                            if (payEnableStatusBean.allinpay_enable) {
                                TLPay_layout.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in setUpView so EventBus holds no reference to the finished
        // activity.
        EventBus.getDefault().unregister(this);
    }

    // 微信支付回调。
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MessageWrap resp) {
        // Every outcome closes the screen after its dialog is dismissed; only the messages differ,
        // and the failure text embeds openId, errStr and transaction from the response for
        // support.
        if (resp.baseResp.errCode == 0) {
            showAlertView("提示", "支付成功", new OnDismissListener() {
                @Override
                public void onDismiss(Object obj) {
                    finish();
                }
            });
        } else if (resp.baseResp.errCode == -2) {
            showAlertView("提示", "已取消支付，如需重新支付请到 我的-我的订单 中找到对应订单重新支付", new OnDismissListener() {
                @Override
                public void onDismiss(Object obj) {
                    finish();
                }
            });
        } else {
            showAlertView("提示", "支付失败,请联系客服（" + resp.baseResp.openId +
                    "-" + resp.baseResp.errStr + "-" + resp.baseResp.transaction + "）", new OnDismissListener() {
                @Override
                public void onDismiss(Object obj) {
                    finish();
                }
            });
        }
        // Logging runs after the dialog is shown, so it does not delay the user-facing result.
        LogUtil.d("22", "返回的支付结果Code是" + resp.toString());
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            // 通联支付
            case R.id.TLPay_layout:

                // Card channel: besides clearing the other channel boxes it reveals the card and
                // SMS section that the pay button later validates.
                payType = 3;

                WXPay.setChecked(false);
                ZFBPay.setChecked(false);
                TLPay.setChecked(true);

                checkstand_tonglianLayout.setVisibility(View.VISIBLE);
                checkstand_button.setVisibility(View.VISIBLE);

                // When balance alone can pay, picking a channel must untick balance to keep a
                // single method; when it cannot, balance stays ticked so the payment becomes
                // combined.
                if (isAllBalance) {
                    balancePay.setChecked(false);
                }

                calPayAmount();

                break;

            // 微信支付
            case R.id.WXPay_layout:
                payType = 2;

                checkstand_tonglianLayout.setVisibility(View.GONE);
                checkstand_button.setVisibility(View.VISIBLE);

                WXPay.setChecked(true);
                ZFBPay.setChecked(false);
                TLPay.setChecked(false);

                if (isAllBalance) {
                    balancePay.setChecked(false);
                }

                calPayAmount();

                break;

            // 支付宝支付
            case R.id.ZFBPay_layout:
                payType = 1;
                WXPay.setChecked(false);
                ZFBPay.setChecked(true);
                TLPay.setChecked(false);

                checkstand_tonglianLayout.setVisibility(View.GONE);
                checkstand_button.setVisibility(View.VISIBLE);

                if (isAllBalance) {
                    balancePay.setChecked(false);
                }

                calPayAmount();

                break;

            // 余额支付
            case R.id.balancePay_layout:

                // If balance covers the order, this selects balance alone with payType 4 and
                // clears the channels. Otherwise it only toggles the balance box and leaves
                // payType unchanged; e.g. with amount 100.00 and balance 30.00, tapping it before
                // any channel keeps payType at -1, so submitting is still refused.
                if (isAllBalance) {
                    payType = 4;
                    WXPay.setChecked(false);
                    ZFBPay.setChecked(false);
                    TLPay.setChecked(false);
                    if (!balancePay.isChecked()) {
                        balancePay.setChecked(true);
                    }
                } else {
                    if (balancePay.isChecked()) {
                        balancePay.setChecked(false);
                    } else {
                        balancePay.setChecked(true);
                    }
                }

                calPayAmount();

                checkstand_button.setVisibility(View.VISIBLE);
                checkstand_tonglianLayout.setVisibility(View.GONE);

                break;

            // 选择银行卡
            case R.id.checkstand_bankLayout:
                Intent intent = new Intent(CheckstandActivity.this, BankCardListActivity.class);
                intent.putExtra(BankCardListActivity.INTENT_TYPE, 1);
                // Request code 108 is what onActivityResult checks before reading the chosen card.
                startActivityForResult(intent, 108);
                break;

            // 支付按钮
            case R.id.checkstand_button:

                // A combined payment still needs a channel here, since toggling balance alone does
                // not set payType when it cannot cover the order.
                if (payType == -1) {
                    showAlertView("提示", "请选择支付方式");
                    return;
                }

                // Alipay and WeChat need no local input; their checks happen in their own apps
                // after submitData.
                if (payType == 1 || payType == 2) {

                } else if (payType == 3) { // 通联支付

                    // Card payment needs both a card and a non-empty SMS code; the code is typed
                    // by the user after the SMS button flow has stored orderid and thpinfo.
                    if (bankCardBean == null) {
                        showAlertView("提示", "请选择银行卡");
                        return;
                    }

                    if (getValue(checkstand_phoneCode).equals("")) {
                        showAlertView("提示", "请输入验证码");
                        return;
                    }

                }

                // 余额足，无需校正
                if (!isAllBalance) {
                    if (DecimalUtil.compareTo(amount, balance) < 0) {
                        showAlertView("提示", "余额不足");
                        return;
                    }
                }

                // Reached only after the payType-specific checks above have passed.
                submitData();

                break;
        }
    }

    /*  提交支付 */
    private void submitData() {
        // amount is always the full order amount; combined_payment_status carries whether the
        // balance box is ticked, so the server gets the split as a flag rather than as
        // otherAmount.
        Map<String, Object> requestParams = new HashMap<>();
        requestParams.put("sort", payType + "");
        requestParams.put("nid", nid);
        requestParams.put("amount", amount);
        requestParams.put("combined_payment_status", balancePay.isChecked());

        if (payType == 1 || payType == 2) {
        } else if (payType == 3) { // 通联支付
            // Card-only fields; bankCardBean is non-null here because onClick rejects payType 3
            // without a card.
            requestParams.put("order_id", orderid);
            requestParams.put("sms_code", getValue(checkstand_phoneCode));
            requestParams.put("thpinfo", thpinfo);
            requestParams.put("bank_card_id", bankCardBean.id);
        } else if (payType == 4) { // 余额支付

        }

        OkGo.<BaseResponse<RechargeBean>>post(HttpConstant.getUrl("/api/v1/orders/pay"))
                .upJson(new Gson().toJson(requestParams))
                .tag(this)
                .execute(new DialogJsonCallBack<BaseResponse<RechargeBean>>(this) {
                    @Override
                    public void onSuccess(Response<BaseResponse<RechargeBean>> response) {

                        // A response with no body is treated as a completed payment for every
                        // payType.
                        if (response.body() == null) {
                            showAlertView("提示", "支付成功", new OnDismissListener() {
                                @Override
                                public void onDismiss(Object obj) {
                                    finish();
                                }
                            });
                            return;
                        }

                        // Alipay needs the server-built order string in item.query_str, which is
                        // handed to the SDK on a background thread.
                        if (payType == 1) { // 支付宝
                            if (response.body().item == null) {
                                showAlertView("提示", "没有订单信息，请重试");
                                return;
                            }
                            alipay(response.body().item.query_str);

                        } else if (payType == 2) { // 微信

                            RechargeBean rechargeBean = response.body().item;
                            if (rechargeBean == null) {
                                showAlertView("提示", "没有订单信息，请重试");
                                return;
                            }

                            // Copies the server-signed fields one to one into the SDK request; the
                            // outcome does not come back here but later through EventBus to
                            // onEventMainThread.
                            PayReq req = new PayReq();
                            req.appId = rechargeBean.appid;
                            req.partnerId = rechargeBean.partnerid;
                            req.prepayId = rechargeBean.prepayid;
                            req.nonceStr = rechargeBean.noncestr;
                            req.timeStamp = rechargeBean.timestamp;
                            req.packageValue = rechargeBean.package_value;
                            req.sign = rechargeBean.sign;
                            // This marker string travels with the request and is returned by the
                            // WeChat SDK alongside the result.
                            req.extData = "orderPay"; // optional
                            wxapi.sendReq(req);

                        } else if (payType == 3) {
                            // Card and balance payments complete on the server, so a successful
                            // response is final and the screen closes after the dialog.
                            showAlertView("提示", "支付成功", new OnDismissListener() {
                                @Override
                                public void onDismiss(Object obj) {
                                    finish();
                                }
                            });
                        } else if (payType == 4) { // 余额支付成功
                            showAlertView("提示", "支付成功", new OnDismissListener() {
                                @Override
                                public void onDismiss(Object obj) {
                                    finish();
                                }
                            });
                        }

                    }
                });

    }

    /**
     * Message codes for mHandler; this file only posts SDK_PAY_FLAG, from the Alipay worker
     * thread.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;

    //支付宝支付
    private void alipay(final String payInfo) {
        // payV2 blocks until the Alipay flow ends, so it runs on a new thread and hands its result
        // map to mHandler, which shows dialogs on the main thread.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(CheckstandActivity.this);
                Map<String, String> result = alipay.payV2(payInfo, true);
                Log.i("msp", result.toString());

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }


    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {


            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        showAlertView("提示", "支付成功", new OnDismissListener() {
                            @Override
                            public void onDismiss(Object obj) {
                                finish();
                            }
                        });
                    } else {
                        // On failure the screen stays open, so the user can pick a method and pay
                        // again.
                        Toast.makeText(CheckstandActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                case SDK_AUTH_FLAG: {
                    @SuppressWarnings("unchecked")
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    // Authorization counts as successful only when both the status and the result
                    // code match; failure closes the screen after the dialog.
                    String resultStatus = authResult.getResultStatus();

                    // 判断resultStatus 为“9000”且result_code 为“200”则代表授权成功
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        Toast.makeText(CheckstandActivity.this,
                                "授权成功\n" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT)
                                .show();
                    } else {
                        showAlertView("提示", "授权失败" + String.format("authCode:%s", authResult.getAuthCode()), new OnDismissListener() {
                            @Override
                            public void onDismiss(Object obj) {
                                finish();
                            }
                        });

                    }
                    break;
                }
                default:
                    break;
            }
        }
    };


    // 获取余额
    private void getBalance() {

        OkGo.<BaseResponse<BalanceBean>>get(HttpConstant.getUrl("/api/v1/users/balance"))
                .execute(new DialogJsonCallBack<BaseResponse<BalanceBean>>(this) {
                    @Override
                    public void onSuccess(Response<BaseResponse<BalanceBean>> response) {

                        // The balance string is kept as-is and compared through DecimalUtil, never
                        // parsed to a double here.
                        balance = response.body().item.getBalance();

                        balancePay_value.setText("账户余额：" + balance + " 元");

                        // 如果支付金额大于余额，默认选择组合支付

                        // 余额是否足支付当前金额
                        if (DecimalUtil.compareTo(amount, balance) > 0) {

                            // Amount exceeds balance, so combined payment is the default: balance
                            // is pre-ticked and its tip shown. E.g. amount 100.00 and balance
                            // 30.00 lead calPayAmount to show 70.00 beside the chosen channel.
                            isAllBalance = false;

                            balancePay.setBackgroundResource(R.drawable.checkstand_checkbutton);
                            WXPay.setBackgroundResource(R.drawable.checkstand_checkbutton);
                            ZFBPay.setBackgroundResource(R.drawable.checkstand_checkbutton);
                            TLPay.setBackgroundResource(R.drawable.checkstand_checkbutton);
                            balancePay.setChecked(true);
                            balancePay_tips.setVisibility(View.VISIBLE);

                            // With balance at or below 0.00 the row is disabled, greyed and
                            // unticked, so it can neither be chosen nor counted toward a combined
                            // payment.
                            if (DecimalUtil.compareTo(balance, "0.00") <= 0) {
                                balancePay_layout.setEnabled(false);
                                balancePay_tipLayout.setVisibility(View.VISIBLE);
                                balancePay_layout.setBackgroundColor(ContextCompat.getColor(CheckstandActivity.this, R.color.btnGray));
                                balancePay.setChecked(false);
                                balancePay_tips.setVisibility(View.GONE);
                            }

                        } else { // 余额不小于当前金额
                            // Equal values also land here: amount 50.00 with balance 50.00
                            // compares to 0, so balance alone may pay.
                            isAllBalance = true;
                        }

                        // Redraws tips and button text now that isAllBalance and the balance tick
                        // state are known.
                        calPayAmount();
                    }
                });
    }

    // 当银行卡选择返回，更新选择的银行卡
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null result Intent returns early, so a list closed without a choice keeps the current
        // card.
        if (data == null) return;

        // 108 is the request code used when opening the card list, and 501 is the result code this
        // screen accepts as a card choice.
        if (requestCode == 108 && resultCode == 501) {

            bankCardBean = (BankCardBean) data.getSerializableExtra(BankCardListActivity.INTENT_DATA);
            if (bankCardBean != null) {
                String bankName = bankCardBean.bank_name;
                // Shows the last four characters of nid, e.g. "6222001234" gives "1234"; a null
                // nid or one of four characters or fewer gives "", so the label reads "name()".
                String lastFour = (bankCardBean.nid == null || bankCardBean.nid.length() <= 4)
                        ? "" : bankCardBean.nid.substring(bankCardBean.nid.length() - 4, bankCardBean.nid.length());
                checkstand_bankName.setText(bankName + "(" + lastFour + ")");
            }

        }
    }

    // 获取银行卡列表，默认选择第一个作为支付卡
    private void getBankListFirst() {
        // Asks for page 1 with up to 10 cards and uses the first as the default; an empty list
        // leaves bankCardBean null, so the SMS and pay steps prompt for a card.
        OkGo.<BaseResponse<BankCardBean>>get(HttpConstant.getUrl(HttpConstant.getBankCards(1, 10)))
                .execute(new NoDialogJsonCallBack<BaseResponse<BankCardBean>>(CheckstandActivity.this) {
                    @Override
                    public void onSuccess(Response<BaseResponse<BankCardBean>> response) {
                        if (response.body().items.size() > 0) {
                            bankCardBean = response.body().items.get(0);
                            if (bankCardBean != null) {
                                String bankName = bankCardBean.bank_name;
                                String lastFour = (bankCardBean.nid == null ||
                                        bankCardBean.nid.length() <= 4)
                                        ? "" : bankCardBean.nid.substring(bankCardBean.nid.length() - 4, bankCardBean.nid.length());
                                checkstand_bankName.setText(bankName + "(" + lastFour + ")");
                            }
                        }
                    }
                });
    }

    /**
     * 根据选择的支付方式，动态显示提示信息
     */
    private void calPayAmount() {

        // Builds only the label shown on the button; the amount appended to it comes from amount
        // at the end.
        String payText = "";

        // When balance covers the order only the label is chosen; tip visibility is left as
        // earlier code set it.
        if (isAllBalance) { // 可以使用余额支付所有金额

            String amountStr = amount;

            if (balancePay.isChecked()) { // 余额支付
                payText = "余额支付";
            } else {
                // Checks run card, Alipay, WeChat, so the last ticked one wins; onClick keeps at
                // most one of them ticked.
                if (TLPay.isChecked()) { // 通联支付
                    payText = "通联支付";
                }
                if (ZFBPay.isChecked()) { // 支付宝支付
                    payText = "支付宝支付";
                }
                if (WXPay.isChecked()) { // 微信支付
                    payText = "微信支付";
                }
            }

        } else { // 不可以使用余额支付所有金额

            // 如果选择了余额支付，需要计算余额减去总价差值
            if (balancePay.isChecked()) { // 余额支付
                // Outstanding part after balance, e.g. 100.00 − 30.00 = 70.00, shown only under
                // the ticked channel.
                otherAmount = DecimalUtil.sub(amount, balance);
                String amountStr = otherAmount;
                balancePay_tips.setVisibility(View.VISIBLE);

                if (TLPay.isChecked()) { // 通联支付，减去余额值
                    WXPay_tips.setVisibility(View.GONE);
                    ZFBPay_tips.setVisibility(View.GONE);
                    TLPay_tips.setVisibility(View.VISIBLE);

                    TLPay_tips.setText(amountStr + " 元");

                }
                if (ZFBPay.isChecked()) { // 支付宝支付，减去余额值
                    ZFBPay_tips.setText(amountStr + " 元");

                    WXPay_tips.setVisibility(View.GONE);
                    ZFBPay_tips.setVisibility(View.VISIBLE);
                    TLPay_tips.setVisibility(View.GONE);

                }
                if (WXPay.isChecked()) { // 微信支付，减去余额值
                    WXPay_tips.setText(amountStr + " 元");

                    WXPay_tips.setVisibility(View.VISIBLE);
                    ZFBPay_tips.setVisibility(View.GONE);
                    TLPay_tips.setVisibility(View.GONE);

                }

                // The label reads combined even when no channel is ticked yet, since it depends
                // only on the balance box.
                payText = "组合支付";
            } else {

                // Without balance the chosen channel carries the whole amount, so its tip shows
                // the full figure.
                String amountStr = amount;

                balancePay_tips.setVisibility(View.GONE);

                if (TLPay.isChecked()) { // 通联支付
                    payText = "通联支付";
                    WXPay_tips.setVisibility(View.GONE);
                    ZFBPay_tips.setVisibility(View.GONE);
                    TLPay_tips.setVisibility(View.VISIBLE);

                    TLPay_tips.setText(amountStr + " 元");

                }
                if (ZFBPay.isChecked()) { // 支付宝支付
                    payText = "支付宝支付"; // 根据支付方式，拼凑字符串
                    ZFBPay_tips.setText(amountStr + " 元");

                    WXPay_tips.setVisibility(View.GONE);
                    ZFBPay_tips.setVisibility(View.VISIBLE);
                    TLPay_tips.setVisibility(View.GONE);

                }
                if (WXPay.isChecked()) { // 微信支付
                    payText = "微信支付"; // 根据支付方式，拼凑字符串
                    WXPay_tips.setText(amountStr + " 元");

                    WXPay_tips.setVisibility(View.VISIBLE);
                    ZFBPay_tips.setVisibility(View.GONE);
                    TLPay_tips.setVisibility(View.GONE);

                }

            }
        }

        // The button always shows the full order amount, never otherAmount; e.g. a combined
        // payment of 100.00 reads "组合支付¥ 100.00".
        checkstand_button.setText(payText + "¥ " + amount);
    }

}
