/*
 * Cashier screen that pays an order amount passed in by intent, either from the account balance,
 * through one external channel, or by combining the two. setUpData reads the amount and nid, then
 * fetches the balance, the first bank card and the enabled payment channels, and shows only the
 * enabled channel rows. Row clicks set payType and the checkboxes, and calPayAmount rebuilds the
 * per-channel tips and the button label from those checkboxes and isAllBalance. The pay button
 * validates the choice, and submitData posts the payment; the response then starts the Alipay SDK
 * on a worker thread (its result comes back through mHandler), sends a WeChat PayReq (its result
 * arrives as a MessageWrap over EventBus), or shows success at once. The bank-card channel needs
 * an SMS code first: the first request applies and stores the server's orderid and thpinfo, and
 * later requests only resend the SMS.
 */
package com.dralero.client.integral;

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
 * 收银台
 */

public class IntegralCheckstandActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Order total from the "data1" extra, kept as a string and compared or subtracted only through
     * DecimalUtil.
     */
    private String amount;
    /**
     * Null until the first SMS apply request succeeds; then it is sent back with the resend
     * request and with the payType 3 payment.
     */
    private String orderid;
    /**
     * Replaced together with orderid from the apply response, and sent with every SMS request and
     * with the payType 3 payment.
     */
    private String thpinfo;
    /**
     * Taken from the "data2" extra and sent with every SMS and payment request.
     */
    private String nid;
    /**
     * Part of the amount left after the balance is used; written only in calPayAmount when the
     * balance is combined with a channel.
     */
    private String otherAmount;
    /**
     * Chosen channel: -1 means none yet, 1 the ZFBPay row (Alipay SDK), 2 the WXPay row (WeChat
     * PayReq), 3 the TLPay row (bank card plus SMS code) and 4 balance only. Toggling the balance
     * box while it cannot cover the amount leaves this value unchanged.
     */
    private int payType = -1;
    /**
     * Balance text from getBalance; null until that request succeeds.
     */
    private String balance;
    /**
     * Set in getBalance: true when the amount is not above the balance, so the balance alone can
     * pay. It stays false before the balance arrives.
     */
    private boolean isAllBalance = false;
    /**
     * WeChat API handle created in setUpView; submitData sends the PayReq through it.
     */
    private IWXAPI wxapi;

    private LinearLayout checkstand_bankLayout;
    private ImageView checkstand_bankIcon;
    private EditText checkstand_phoneCode;
    private CheckBox WXPay;
    private CheckBox ZFBPay;
    private CheckBox TLPay;
    private CheckBox balancePay;
    private TextView balancePay_tips;
    private TextView WXPay_tips;
    private TextView ZFBPay_tips;
    private TextView TLPay_tips;
    private LinearLayout balancePay_tipLayout;
    private LinearLayout WXPay_layout;
    private LinearLayout ZFBPay_layout;
    private LinearLayout TLPay_layout;
    private TextView balancePay_value;
    /**
     * Holds the bank-card row and the SMS code field; only the TLPay row makes it visible, and
     * every other row hides it.
     */
    private LinearLayout checkstand_tonglianLayout;
    private SBSTextView checkstand_amount;
    private TextView checkstand_bankName;
    private LinearLayout balancePay_layout;
    private CountdownButton checkstand_getphoneCode;
    private Button checkstand_button;
    /**
     * True until the first SMS apply request succeeds; it decides whether the SMS button calls the
     * apply endpoint or the resend endpoint.
     */
    private boolean isPhoneCodeFirst = true;

    /**
     * Card used for payType 3. It comes from the first card in the list request or from
     * BankCardListActivity. While it is null, both the SMS request and the payType 3 payment stop
     * with an alert.
     */
    private BankCardBean bankCardBean;

    /**
     * The extras are read back in setUpData: data1 becomes amount and data2 becomes nid.
     */
    public static void startMyActivity(Context context, String data1, String data2) {
        Intent intent = new Intent(context, IntegralCheckstandActivity.class);
        intent.putExtra("data1", data1);
        intent.putExtra("data2", data2);
        context.startActivity(intent);
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_checkstand;
    }

    @Override
    protected void setUpView() {
        baseToobarTitle.setText("收银台");
        // Registration is paired with the unregister in onDestroy; without it the WeChat result
        // events would never reach onEventMainThread.
        EventBus.getDefault().register(this);
        wxapi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        baseToobar_more.setVisibility(View.GONE);
        checkstand_tonglianLayout = (LinearLayout) findViewById(R.id.checkstand_tonglianLayout);
        checkstand_bankLayout = (LinearLayout) findViewById(R.id.checkstand_bankLayout);
        checkstand_bankLayout.setOnClickListener(this);
        checkstand_bankName = (TextView) findViewById(R.id.checkstand_bankName);
        checkstand_phoneCode = (EditText) findViewById(R.id.checkstand_phoneCode);
        WXPay = (CheckBox) findViewById(R.id.WXPay);
        ZFBPay = (CheckBox) findViewById(R.id.ZFBPay);
        TLPay = (CheckBox) findViewById(R.id.TLPay);
        balancePay = (CheckBox) findViewById(R.id.balancePay);
        balancePay_value = (TextView) findViewById(R.id.balancePay_value);
        balancePay_tips = (TextView) findViewById(R.id.balancePay_tips);
        WXPay_tips = (TextView) findViewById(R.id.WXPay_tips);
        ZFBPay_tips = (TextView) findViewById(R.id.ZFBPay_tips);
        TLPay_tips = (TextView) findViewById(R.id.TLPay_tips);
        balancePay_tipLayout = (LinearLayout) findViewById(R.id.balancePay_tipLayout);
        WXPay_layout = (LinearLayout) findViewById(R.id.WXPay_layout);
        ZFBPay_layout = (LinearLayout) findViewById(R.id.ZFBPay_layout);
        TLPay_layout = (LinearLayout) findViewById(R.id.TLPay_layout);
        balancePay_layout = (LinearLayout) findViewById(R.id.balancePay_layout);
        balancePay_layout = (LinearLayout) findViewById(R.id.balancePay_layout);
        // The click listener is attached to each row layout, not to its checkbox, so onClick
        // switches on the layout ids and sets the checkboxes itself.
        WXPay_layout.setOnClickListener(this);
        ZFBPay_layout.setOnClickListener(this);
        TLPay_layout.setOnClickListener(this);
        balancePay_layout.setOnClickListener(this);
        checkstand_getphoneCode = (CountdownButton) findViewById(R.id.checkstand_getphoneCode);
        checkstand_getphoneCode.setOnPhoneCodeClickListener(new CountdownButton.PhoneCodeClickListener() {
            @Override
            public void onClick() {
                //获取验证码,按钮状态由后台接口开启
                if (bankCardBean == null) {
                    showAlertView("提示", "请选择银行卡");
                    return;
                }
                // Both endpoints get the same payload. On the first call orderid and thpinfo are
                // still null.
                Map<String, Object> map = new HashMap<>();
                map.put("amount", amount);
                map.put("bank_card_id", bankCardBean.id);
                map.put("order_id", orderid);
                map.put("thpinfo", thpinfo);
                map.put("nid", nid);
                // Only a successful apply clears the flag, so if the first request fails, the next
                // tap tries the apply endpoint again.
                if (isPhoneCodeFirst) {
                    OkGo.<BaseResponse>post(HttpConstant.getUrl("/api/v1/orders/allinpay_pay_apply"))
                            .upJson(new Gson().toJson(map))
                            .execute(new DialogJsonCallBack<BaseResponse>(IntegralCheckstandActivity.this) {
                                @Override
                                public void onSuccess(Response<BaseResponse> response) {
                                    // The button status is updated only inside onSuccess, so a
                                    // failed request never reaches this call.
                                    checkstand_getphoneCode.checkPhoneCodeButtonStatus(IntegralCheckstandActivity.this);
                                    showAlertView("提示", "短信验证码发送成功，请注意查收");
                                    isPhoneCodeFirst = false;
                                    // The server's thpinfo and orderid replace the local values;
                                    // the resend request and submitData send these values back.
                                    thpinfo = response.body().thpinfo;
                                    orderid = response.body().orderid;
                                }
                            });
                } else {
                    OkGo.<BaseResponse>post(HttpConstant.getUrl("/api/v1/orders/allinpay_resend_pay_sms"))
                            .upJson(new Gson().toJson(map))
                            .execute(new DialogJsonCallBack<BaseResponse>(IntegralCheckstandActivity.this) {
                                @Override
                                public void onSuccess(Response<BaseResponse> response) {
                                    checkstand_getphoneCode.checkPhoneCodeButtonStatus(IntegralCheckstandActivity.this);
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
        // getBalance and getBankListFirst below run concurrently and neither waits for the other;
        // calPayAmount runs once the balance arrives.
        amount = getIntent().getStringExtra("data1");
        nid = getIntent().getStringExtra("data2");
        checkstand_amount.setSBText(amount);
        getBalance();
        getBankListFirst();
        // This code only turns a row visible when its flag is true; it never hides a row. No item
        // ends the screen after the dialog closes.
        OkGo.<BaseResponse<PayEnableStatusBean>>get(HttpConstant.getUrl("/api/v1/common/pay_enable_status"))
                .execute(new NoDialogJsonCallBack<BaseResponse<PayEnableStatusBean>>(this) {
                    @Override
                    public void onSuccess(Response<BaseResponse<PayEnableStatusBean>> response) {
                        PayEnableStatusBean item = response.body().item;
                        if (item != null) {
                            if (item.alipay_enable) {
                                ZFBPay_layout.setVisibility(View.VISIBLE);
                            }
                            if (item.wechat_enable) {
                                WXPay_layout.setVisibility(View.VISIBLE);
                            }
                            if (item.allinpay_enable) {
                                TLPay_layout.setVisibility(View.VISIBLE);
                            }
                        } else {
                            showAlertView("提示", "支付渠道获取失败，请重试", new OnDismissListener() {
                                @Override
                                public void onDismiss(Object o) {
                                    finish();
                                }
                            });
                        }
                    }
                });
    }

    //=================begin========alipay===================
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;
    /**
     * The handler is built in a field initializer while the activity is being created, so it is
     * bound to the main thread. The alipay worker thread posts the SDK result map here so that
     * dialogs and toasts are shown on the UI thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only SDK_PAY_FLAG is posted within this class (by alipay()); any other message value
            // falls to default and is ignored.
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
                    payResult.getResult();

                    // Success closes the screen after the dialog is dismissed; any other status
                    // only shows a toast and leaves the screen open, so the user can pick again.
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        showAlertView("提示", "支付成功", new OnDismissListener() {
                            @Override
                            public void onDismiss(Object o) {
                                finish();
                            }
                        });
                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        Toast.makeText(IntegralCheckstandActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                case SDK_AUTH_FLAG: {
                    @SuppressWarnings("unchecked")
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    // Authorization counts as successful only when both the status and the result
                    // code match; otherwise the dialog closes the screen.
                    String resultStatus = authResult.getResultStatus();

                    // 判断resultStatus 为“9000”且result_code
                    // 为“200”则代表授权成功
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        Toast.makeText(IntegralCheckstandActivity.this,
                                "授权成功\n" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT)
                                .show();
                    } else {
                        // 其他状态值则为授权失败
                        showAlertView("提示", "授权失败" + String.format("authCode:%s", authResult.getAuthCode()), new OnDismissListener() {
                            @Override
                            public void onDismiss(Object o) {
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
    //=================end========alipay===================

    //=====================begin======微信支付事件回调===================
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here stops EventBus from keeping a reference to the destroyed activity and
        // delivering events to it.
        EventBus.getDefault().unregister(this);
    }

    /**
     * ThreadMode.MAIN delivers the event on the UI thread, so the dialogs below can be shown
     * directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MessageWrap event) {
        // errCode 0 means success and -2 means cancelled; any other code shows the failure dialog
        // with openId, errStr and transaction embedded. Every branch finishes the activity when
        // its dialog is dismissed.
        if (event.baseResp.errCode == 0) {
            showAlertView("提示", "支付成功", new OnDismissListener() {
                @Override
                public void onDismiss(Object o) {
                    finish();
                }
            });
        } else if (event.baseResp.errCode == -2) {//用户取消
            showAlertView("提示", "已取消支付，如需重新支付请到 我的-我的订单 中找到对应订单重新支付", new OnDismissListener() {
                @Override
                public void onDismiss(Object o) {
                    finish();
                }
            });
        } else {//支付失败
            //错误提示：event.baseResp.openId  event.baseResp.errStr
            //错误ID： event.baseResp.transaction
            showAlertView("提示", "支付失败,请联系客服（" + event.baseResp.openId + "-" + event.baseResp.errStr + "-" + event.baseResp.transaction + "）", new OnDismissListener() {
                @Override
                public void onDismiss(Object o) {
                    finish();
                }
            });
        }
        LogUtil.d("22", "返回的支付结果Code是" + event.toString());
    }

    //=====================end===微信支付事件回调===================
    @Override
    public void onClick(View view) {
        // Each row click ends with calPayAmount, so the tips and the button label always follow
        // the checkbox state set here.
        switch (view.getId()) {
            // The three channel rows follow one pattern: set payType, check only their own box,
            // and clear the balance box only when isAllBalance is true. When the balance falls
            // short, the balance box keeps its state, and calPayAmount treats balance plus the
            // channel as combined payment.
            case R.id.TLPay_layout://通联支付点击
                payType = 3;
                WXPay.setChecked(false);
                ZFBPay.setChecked(false);
                TLPay.setChecked(true);
                checkstand_tonglianLayout.setVisibility(View.VISIBLE);
                checkstand_button.setVisibility(View.VISIBLE);
                if (isAllBalance) {
                    balancePay.setChecked(false);
                }
                calPayAmount();
                break;
            case R.id.WXPay_layout://微信支付点击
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
            case R.id.ZFBPay_layout://支付宝点击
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
            case R.id.balancePay_layout://余额点击
                // When the balance falls short, this only toggles the balance box and keeps
                // payType. For example, a balance click with no channel chosen leaves payType at
                // -1, so the pay button then asks for a payment method.
                if (isAllBalance) {//全额支付时，全额支付按钮不允许取消选择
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
            case R.id.checkstand_bankLayout://更换银行卡
                Intent intent = new Intent(this, BankCardListActivity.class);
                intent.putExtra(BankCardListActivity.INTENT_TYPE, 1);
                // Request code 108 must match the check in onActivityResult.
                startActivityForResult(intent, 108);
                break;
            case R.id.checkstand_button:
                // Checks run in order: a method must be chosen; for payType 3 a card and a
                // non-empty SMS code are also needed.
                if (payType == -1) {
                    showAlertView("提示", "请选择支付方式");
                    return;
                } else if (payType == 3) {
                    if (bankCardBean == null) {
                        showAlertView("提示", "请选择银行卡");
                        return;
                    }
                    if (getValue(checkstand_phoneCode).equals("")) {
                        showAlertView("提示", "请输入验证码");
                        return;
                    }
                }
                // Runs only when isAllBalance is false. It compares amount with balance through
                // DecimalUtil.compareTo, and a negative result stops with the insufficient-balance
                // alert.
                if (!isAllBalance && DecimalUtil.compareTo(amount, balance) < 0) {
                    showAlertView("提示", "余额不足");
                    return;
                }
                submitData();
                break;
        }
    }

    /**
     * sort is payType as text. combined_payment_status mirrors the balance box, so it is true both
     * for payType 4 and for balance-plus-channel payments. Card fields are added only for payType
     * 3, where onClick has already made sure bankCardBean is set.
     */
    private void submitData() {
        Map<String, Object> map = new HashMap<>();
        map.put("sort", payType + "");
        map.put("nid", nid);
        map.put("amount", amount);
        map.put("combined_payment_status", balancePay.isChecked());
        if (payType == 3) {
            map.put("order_id", orderid);
            map.put("sms_code", getValue(checkstand_phoneCode));
            map.put("thpinfo", thpinfo);
            map.put("bank_card_id", bankCardBean.id);
        }
        ((PostRequest) (OkGo.post(HttpConstant.getUrl("/api/v1/orders/pay")).upJson(new Gson().toJson(map))).tag(this)).
                execute(new DialogJsonCallBack<BaseResponse<RechargeBean>>(this) {
                    // The branch is chosen by payType when the response arrives, not when the
                    // request was sent.
                    @Override
                    public void onSuccess(Response<BaseResponse<RechargeBean>> response) {
                        if (payType == 1) {//支付宝支付
                            if (response.body().item == null) {
                                showAlertView("提示", "没有订单信息，请重试");
                                return;
                            }
                            // query_str is handed unchanged to the Alipay SDK as its order string.
                            alipay(response.body().item.query_str);
                        } else if (payType == 2) {//微信支付
                            RechargeBean bean = response.body().item;
                            if (bean == null) {
                                showAlertView("提示", "没有订单信息，请重试");
                                return;
                            }
                            // Every PayReq field is copied from the server bean. The outcome is
                            // handled in onEventMainThread, which reads the response code from a
                            // MessageWrap.
                            PayReq request = new PayReq();
                            request.appId = bean.appid;
                            request.partnerId = bean.partnerid;
                            request.prepayId = bean.prepayid;
                            request.nonceStr = bean.noncestr;
                            request.timeStamp = bean.timestamp;
                            request.packageValue = bean.package_value;
                            request.sign = bean.sign;
                            request.extData = "orderPay";
                            wxapi.sendReq(request);
                        } else if (payType == 3) {
                            //支付成功直接
                            showAlertView("提示", "支付成功", new OnDismissListener() {
                                @Override
                                public void onDismiss(Object o) {
                                    finish();
                                }
                            });
                        } else if (payType == 4) {//余额
                            //支付成功直接
                            showAlertView("提示", "支付成功", new OnDismissListener() {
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
     * payV2 blocks until the Alipay flow ends, so it runs on a new thread; the second argument
     * true asks the SDK to show its loading UI. The result map is posted to mHandler under
     * SDK_PAY_FLAG.
     */
    private void alipay(final String payInfo) {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(IntegralCheckstandActivity.this);
                Map<String, String> result = alipay.payV2(payInfo, true);
                Log.i("msp", result.toString());

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    //查询余额
    private void getBalance() {
        // Uses the dialog callback, so a progress dialog covers the screen while the balance
        // loads.
        OkGo.<BaseResponse<BalanceBean>>get(HttpConstant.getUrl("/api/v1/users/balance")).execute(new DialogJsonCallBack<BaseResponse<BalanceBean>>(this) {
            @Override
            public void onSuccess(Response<BaseResponse<BalanceBean>> response) {
                // The item is read without a null check.
                balance = response.body().item.getBalance();
                balancePay_value.setText("账户余额：" + balance + " 元");
                //余额不足
                if (DecimalUtil.compareTo(amount, balance) > 0) {
                    isAllBalance = false;
                    balancePay.setBackgroundResource(R.drawable.checkstand_checkbutton);
                    WXPay.setBackgroundResource(R.drawable.checkstand_checkbutton);
                    ZFBPay.setBackgroundResource(R.drawable.checkstand_checkbutton);
                    TLPay.setBackgroundResource(R.drawable.checkstand_checkbutton);
                    balancePay.setChecked(true);
                    balancePay_tips.setVisibility(View.VISIBLE);
                    //没有余额时，默认余额取消选中。
                    if (DecimalUtil.compareTo(balance, "0.00") <= 0) {
                        balancePay_layout.setEnabled(false);
                        balancePay_tipLayout.setVisibility(View.VISIBLE);
                        balancePay_layout.setBackgroundColor(ContextCompat.getColor(IntegralCheckstandActivity.this, R.color.btnGray));
                        balancePay.setChecked(false);
                        balancePay_tips.setVisibility(View.GONE);
                    }
                } else {
                    isAllBalance = true;
                }
                // Runs after isAllBalance and the balance box are set, so the first label already
                // reflects the balance.
                calPayAmount();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A back press returns no data, and this return keeps the current card.
        if (data == null) {
            return;
        }
        // Only the bank list request code combined with result code 501 carries a selected card.
        if (requestCode == 108 && resultCode == 501) {
            bankCardBean = (BankCardBean) data.getSerializableExtra(BankCardListActivity.INTENT_DATA);
            if (bankCardBean != null) {
                String bankName = bankCardBean.bank_name;
                String bankCardID4 = "";
                // Only a nid longer than four characters shows a suffix. For example, "123456789"
                // shows "6789"; a shorter or null nid shows empty parentheses.
                if (bankCardBean.nid != null && bankCardBean.nid.length() > 4) {
                    bankCardID4 = bankCardBean.nid.substring(bankCardBean.nid.length() - 4, bankCardBean.nid.length());
                }
                checkstand_bankName.setText(bankName + "(" + bankCardID4 + ")");
            }
        }
    }

    //获取第一个银行卡
    private void getBankListFirst() {
        // Requests page 1 with 10 cards and uses only the first; an empty list leaves bankCardBean
        // null until the user picks a card.
        OkGo.<BaseResponse<BankCardBean>>get(HttpConstant.getUrl(HttpConstant.getBankCards(1, 10))).execute(new NoDialogJsonCallBack<BaseResponse<BankCardBean>>(this) {
            @Override
            public void onSuccess(Response<BaseResponse<BankCardBean>> response) {
                // The label is built in the same way as in onActivityResult.
                if (response.body().items.size() > 0) {
                    bankCardBean = response.body().items.get(0);
                    if (bankCardBean != null) {
                        String bankName = bankCardBean.bank_name;
                        String bankCardID4 = "";
                        if (bankCardBean.nid != null && bankCardBean.nid.length() > 4) {
                            bankCardID4 = bankCardBean.nid.substring(bankCardBean.nid.length() - 4, bankCardBean.nid.length());
                        }
                        checkstand_bankName.setText(bankName + "(" + bankCardID4 + ")");
                    }
                }
            }
        });
    }

    //分配支付方式，计算支付金额
    private void calPayAmount() {

        // Stays empty when no box is checked, so the button then shows only the amount.
        String buttonText = "";
        // When the balance covers the amount, only the label changes; the tip views are left as
        // they were.
        if (isAllBalance) {//判断余额是否足够
            //应支付金额
            String money = amount;
            //只选余额
            if (balancePay.isChecked()) {
                buttonText = "余额支付";
            } else {
                // The boxes are checked in the order TL, ZFB, WX, so the last checked one wins.
                // onClick keeps at most one channel checked.
                if (TLPay.isChecked()) {
                    buttonText = "通联支付";
                }
                if (ZFBPay.isChecked()) {
                    buttonText = "支付宝支付";
                }
                if (WXPay.isChecked()) {
                    buttonText = "微信支付";
                }
            }
        } else {
            //余额不足，判断支付方式是否组合
            if (balancePay.isChecked()) {
                // The channel pays only what the balance leaves. For example, with amount 100.00
                // and balance 30.00, DecimalUtil.sub gives 70.00, shown in the checked channel's
                // tip.
                otherAmount = DecimalUtil.sub(amount, balance);
                //tips显示
                String payMoney = otherAmount;
                balancePay_tips.setVisibility(View.VISIBLE);
                if (TLPay.isChecked()) {
                    WXPay_tips.setVisibility(View.GONE);
                    ZFBPay_tips.setVisibility(View.GONE);
                    TLPay_tips.setVisibility(View.VISIBLE);
                    TLPay_tips.setText(payMoney + " 元");
                }
                if (ZFBPay.isChecked()) {
                    ZFBPay_tips.setText(payMoney + " 元");
                    WXPay_tips.setVisibility(View.GONE);
                    ZFBPay_tips.setVisibility(View.VISIBLE);
                    TLPay_tips.setVisibility(View.GONE);
                }
                if (WXPay.isChecked()) {
                    WXPay_tips.setText(payMoney + " 元");
                    WXPay_tips.setVisibility(View.VISIBLE);
                    ZFBPay_tips.setVisibility(View.GONE);
                    TLPay_tips.setVisibility(View.GONE);
                }
                // The label says combined payment even if no channel is checked yet.
                buttonText = "组合支付";
            } else {
                //应支付金额
                String money = amount;
                // Without the balance, the checked channel's tip shows the full amount.
                balancePay_tips.setVisibility(View.GONE);
                //判断支付方式
                if (TLPay.isChecked()) {
                    buttonText = "通联支付";
                    WXPay_tips.setVisibility(View.GONE);
                    ZFBPay_tips.setVisibility(View.GONE);
                    TLPay_tips.setVisibility(View.VISIBLE);
                    TLPay_tips.setText(money + " 元");
                }
                if (ZFBPay.isChecked()) {
                    buttonText = "支付宝支付";
                    ZFBPay_tips.setText(money + " 元");
                    WXPay_tips.setVisibility(View.GONE);
                    ZFBPay_tips.setVisibility(View.VISIBLE);
                    TLPay_tips.setVisibility(View.GONE);
                }
                if (WXPay.isChecked()) {
                    buttonText = "微信支付";
                    WXPay_tips.setText(money + " 元");
                    WXPay_tips.setVisibility(View.VISIBLE);
                    ZFBPay_tips.setVisibility(View.GONE);
                    TLPay_tips.setVisibility(View.GONE);
                }
            }
        }
        // The label always ends with the full amount, even for combined payment where the channel
        // pays only otherAmount.
        checkstand_button.setText(buttonText + "¥ " + amount);
    }
}
