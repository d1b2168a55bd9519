/*
 * Drives a balance top-up screen. On start it loads which payment channels the server enables, the
 * account's certification text, the current balance and a default bank card; the user then picks a
 * channel and an amount. After a trade-password dialog, submitData posts one recharge request
 * whose fields depend on payType, and the response either feeds the Alipay SDK on a worker thread,
 * builds a WeChat PayReq, or ends the bank-card flow directly. Bank-card recharges need an earlier
 * SMS apply call, whose returned thpinfo and orderid are kept in fields and sent again with the
 * final request. Payment outcomes come back through mHandler for Alipay or through an EventBus
 * event for WeChat.
 */
package com.dralero.client.myrural;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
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
import com.dralero.client.index.WebActivity;
import com.dralero.client.myrural.bean.AuthResult;
import com.dralero.client.myrural.bean.MyInfoBean;
import com.dralero.client.myrural.bean.PayResult;
import com.dralero.client.myrural.bean.RechargeBean;
import com.dralero.client.setting.BankCardListActivity;
import com.dralero.client.setting.bean.BalanceBean;
import com.dralero.client.setting.bean.BankCardBean;
import com.dralero.client.setting.bean.PayEnableStatusBean;
import com.dralero.client.utils.DecimalUtil;
import com.dralero.client.utils.LogUtil;
import com.dralero.client.view.CountdownButton;
import com.dralero.client.view.pay.OnlyPayPassDialog;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RechargeActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Message.what value that alipay uses when it posts the payV2 result map to mHandler.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;
    //充值方式:
    // 1 为支付宝
    // 2 为微信
    // 3 为通联支付
    private int payType = -1;
    private IWXAPI wxapi;
    /**
     * True until the first SMS apply request succeeds; after that, taps on the code button call
     * the resend endpoint instead of apply.
     */
    private boolean isPhoneCodeFirst = true;
    /**
     * Filled from the SMS apply response and sent back in the resend request and in the final
     * bank-card recharge; both stay null until apply succeeds, so the first apply request sends
     * them as null.
     */
    private String thpinfo;
    private String orderid;
    private LinearLayout recharge_tonglianLayout;
    private LinearLayout recharge_bankLayout;
    private TextView recharge_bankName;
    private ImageView recharge_bankIcon;
    private EditText recharge_phoneCode;
    private RadioButton WXPay;
    private RadioButton ZFBPay;
    private RadioButton TLPay;
    private RadioButton offLinePay;
    private LinearLayout WXPay_layout;
    private LinearLayout ZFBPay_layout;
    private LinearLayout TLPay_layout;
    private LinearLayout offLinePay_layout;
    private CountdownButton recharge_getphoneCode;
    private TextView recharge_name;
    private TextView recharge_balance;
    private EditText recharge_amount;
    private Button recharge_button;
    /**
     * Card used for bank-card recharges, set either to the first card from getBankListFirst or to
     * the card picked in BankCardListActivity, whichever arrives last.
     */
    private BankCardBean bankCardBean;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        showAlertView("提示", "充值成功", new OnDismissListener() {
                            @Override
                            public void onDismiss(Object o) {
                                finish();
                            }
                        });
                    } else {
                        // Any other status, including a cancelled payment, only shows a toast and
                        // keeps the screen open so the user can try again.
                        Toast.makeText(RechargeActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                case SDK_AUTH_FLAG: {
                    @SuppressWarnings("unchecked")
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();

                    // 判断resultStatus 为“9000”且result_code
                    // 为“200”则代表授权成功
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        Toast.makeText(RechargeActivity.this,
                                "授权成功\n" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT).show();
                    } else {
                        // 其他状态值则为授权失败
                        showAlertView("提示",
                                "授权失败" + String.format("authCode:%s", authResult.getAuthCode()), new OnDismissListener() {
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

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_recharge;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in setUpView; without it the bus would keep a reference to
        // the destroyed activity and keep delivering results to it.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MessageWrap messageWrap){
        if(messageWrap.baseResp.errCode==0){
            showAlertView("提示", "充值成功", new OnDismissListener() {
                @Override
                public void onDismiss(Object o) {
                    finish();
                }
            });
        }else if(messageWrap.baseResp.errCode!=-2){
            showAlertView("提示", "充值失败,请联系客服", new OnDismissListener() {
                @Override
                public void onDismiss(Object o) {
                    finish();
                }
            });
        }
        LogUtil.d("22","返回的支付结果是"+messageWrap.toString());
    }

    @Override
    protected void setUpView() {
        // Registered before any payment can be started, so a WeChat response cannot arrive without
        // a subscriber; onDestroy unregisters.
        EventBus.getDefault().register(this);
        wxapi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        baseToobar_more.setVisibility(View.GONE);
        baseToobarTitle.setText("充值");
        recharge_tonglianLayout = (LinearLayout) findViewById(R.id.recharge_tonglianLayout);
        recharge_bankLayout = (LinearLayout) findViewById(R.id.recharge_bankLayout);
        recharge_bankLayout.setOnClickListener(this);
        recharge_bankName = (TextView) findViewById(R.id.recharge_bankName);
        recharge_phoneCode = (EditText) findViewById(R.id.recharge_phoneCode);
        WXPay = (RadioButton) findViewById(R.id.WXPay);
        ZFBPay = (RadioButton) findViewById(R.id.ZFBPay);
        TLPay = (RadioButton) findViewById(R.id.TLPay);
        offLinePay = (RadioButton) findViewById(R.id.offLinePay);
        WXPay_layout = (LinearLayout) findViewById(R.id.WXPay_layout);
        ZFBPay_layout = (LinearLayout) findViewById(R.id.ZFBPay_layout);
        TLPay_layout = (LinearLayout) findViewById(R.id.TLPay_layout);
        offLinePay_layout = (LinearLayout) findViewById(R.id.offLinePay_layout);
        WXPay_layout.setOnClickListener(this);
        ZFBPay_layout.setOnClickListener(this);
        TLPay_layout.setOnClickListener(this);
        offLinePay_layout.setOnClickListener(this);
        findViewById(R.id.recharge_amountClear).setOnClickListener(this);
        recharge_getphoneCode = (CountdownButton) findViewById(R.id.recharge_getphoneCode);
        recharge_getphoneCode.setOnPhoneCodeClickListener(new CountdownButton.PhoneCodeClickListener() {
            @Override
            public void onClick() {
                // The SMS code button runs the same amount checks as the recharge button and also
                // requires a bank card, because the apply and resend requests already carry the
                // amount and card id.
                if (getValue(recharge_amount).equals("")) {
                    showAlertView("提示", "请输入充值金额");
                    return;
                }
                if (DecimalUtil.compareTo(getValue(recharge_amount), "100") < 0) {
                    showAlertView("提示", "充值金额最低100元");
                    return;
                }
                if (bankCardBean == null) {
                    showAlertView("提示", "请选择银行卡");
                    return;
                }
                Map<String, String> map = new HashMap<>();
                map.put("amount", getValue(recharge_amount));
                map.put("bank_card_id", bankCardBean.id);
                map.put("order_id", orderid);//第一次也传这个字段
                map.put("thpinfo", thpinfo);
                // The first tap that succeeds calls the apply endpoint, which returns thpinfo and
                // orderid; later taps call resend with those stored values so the server can match
                // the same order.
                if (isPhoneCodeFirst) {
                    PostRequest postRequest = OkGo.post(HttpConstant.getUrl("/api/v1/recharge/allinpay_pay_apply"))
                            .upJson(new Gson().toJson(map));
                    postRequest.execute(new DialogJsonCallBack<BaseResponse>(RechargeActivity.this) {
                        @Override
                        public void onSuccess(Response<BaseResponse> response) {
                            recharge_getphoneCode.checkPhoneCodeButtonStatus(RechargeActivity.this);
                            showAlertView("提示", "短信验证码发送成功，请注意查收");
                            // Set only on success, so a failed apply leaves the flag true and the
                            // next tap retries apply instead of resend.
                            isPhoneCodeFirst = false;
                            // These replace the fields later read by resend and by submitData for
                            // payType 3.
                            thpinfo = response.body().thpinfo;
                            orderid = response.body().orderid;
                        }
                    });
                } else {
                    PostRequest postRequest = OkGo.post(HttpConstant.getUrl("/api/v1/recharge/allinpay_resend_pay_sms"))
                            .upJson(new Gson().toJson(map));
                    postRequest.execute(new DialogJsonCallBack<BaseResponse>(RechargeActivity.this) {
                        @Override
                        public void onSuccess(Response<BaseResponse> response) {
                            recharge_getphoneCode.checkPhoneCodeButtonStatus(RechargeActivity.this);
                            showAlertView("提示", "短信验证码发送成功，请注意查收");
                        }
                    });
                }
            }
        });
        recharge_name = (TextView) findViewById(R.id.recharge_name);
        recharge_balance = (TextView) findViewById(R.id.recharge_balance);
        recharge_amount = (EditText) findViewById(R.id.recharge_amount);
        recharge_button = (Button) findViewById(R.id.recharge_button);
        recharge_button.setOnClickListener(this);
    }

    @Override
    protected void setUpData() {

        // Each channel row is made visible only when its flag is true, and the offline row is not
        // touched here. A null item means the channels could not be read, and the screen closes
        // once the alert is dismissed.
        OkGo.get(HttpConstant.getUrl("/api/v1/common/pay_enable_status"))
                .execute(new NoDialogJsonCallBack<BaseResponse<PayEnableStatusBean>>(this) {
                    @Override
                    public void onSuccess(Response<BaseResponse<PayEnableStatusBean>> response) {
                        PayEnableStatusBean payEnableStatusBean = response.body().item;
                        if(payEnableStatusBean!=null){
                            if(payEnableStatusBean.alipay_enable)ZFBPay_layout.setVisibility(View.VISIBLE);
                            if(payEnableStatusBean.wechat_enable)WXPay_layout.setVisibility(View.VISIBLE);
                            if(payEnableStatusBean.allinpay_enable)TLPay_layout.setVisibility(View.VISIBLE);
                        }else{
                            showAlertView("提示", "支付渠道获取失败，请重试", new OnDismissListener() {
                                @Override
                                public void onDismiss(Object object) {
                                    finish();
                                }
                            });
                        }
                    }
                });


        GetRequest getRequest = (GetRequest) OkGo.get(HttpConstant.getUrl("/api/v1/account/info")).tag(1);
        getRequest.execute(new NoDialogJsonCallBack<BaseResponse<MyInfoBean>>(this) {
            @Override
            public void onSuccess(Response<BaseResponse<MyInfoBean>> response) {
                MyInfoBean myInfoBean = response.body().item;
                // Shows the certification text from the account info in the name field.
                recharge_name.setText(myInfoBean.getId_card_certification().text);
            }
        });
        // These startup requests run at the same time and may finish in any order; each one only
        // updates its own view or field.
        getBalance();
        getBankListFirst();
    }

    @Override
    public void onClick(View v) {
        // Each of the three channel rows sets payType (1 Alipay, 2 WeChat, 3 the allinpay
        // bank-card flow), ticks only its own radio button and shows the card and SMS section only
        // for 3. The offline row leaves payType as it was, hides the submit button and opens an
        // info page instead.
        switch (v.getId()) {
            case R.id.TLPay_layout:
                payType = 3;
                WXPay.setChecked(false);
                ZFBPay.setChecked(false);
                TLPay.setChecked(true);
                offLinePay.setChecked(false);
                recharge_tonglianLayout.setVisibility(View.VISIBLE);
                recharge_button.setVisibility(View.VISIBLE);
                break;
            case R.id.WXPay_layout:
                payType = 2;
                recharge_tonglianLayout.setVisibility(View.GONE);
                recharge_button.setVisibility(View.VISIBLE);
                WXPay.setChecked(true);
                ZFBPay.setChecked(false);
                TLPay.setChecked(false);
                offLinePay.setChecked(false);
                break;
            case R.id.ZFBPay_layout:
                payType = 1;
                WXPay.setChecked(false);
                ZFBPay.setChecked(true);
                TLPay.setChecked(false);
                offLinePay.setChecked(false);
                recharge_tonglianLayout.setVisibility(View.GONE);
                recharge_button.setVisibility(View.VISIBLE);
                break;
            case R.id.offLinePay_layout:
                WXPay.setChecked(false);
                ZFBPay.setChecked(false);
                TLPay.setChecked(false);
                offLinePay.setChecked(true);
                recharge_tonglianLayout.setVisibility(View.GONE);
                recharge_button.setVisibility(View.GONE);
                Intent offLineIntent = new Intent(this, WebActivity.class);
                offLineIntent.putExtra(WebActivity.INTENT_URL, HttpConstant.OFFLINE);
                offLineIntent.putExtra(WebActivity.INTENT_TITLE, "转账充值说明");
                startActivity(offLineIntent);
                break;
            case R.id.recharge_amountClear:
                recharge_amount.setText("");
                break;
            case R.id.recharge_bankLayout:
                Intent intent = new Intent(this, BankCardListActivity.class);
                intent.putExtra(BankCardListActivity.INTENT_TYPE, 1);
                // Request code 108 is matched in onActivityResult, together with result code 501,
                // to read the chosen card.
                startActivityForResult(intent, 108);
                break;
            case R.id.recharge_button:
                // Checks run in order: an amount is entered, the amount is at least 100 by
                // DecimalUtil.compareTo, a channel is chosen, and for payType 3 also a card and an
                // SMS code. For example, an amount of 50 stops at the second check with the
                // minimum-amount alert.
                if (getValue(recharge_amount).equals("")) {
                    showAlertView("提示", "请输入充值金额");
                    return;
                }
                if (DecimalUtil.compareTo(getValue(recharge_amount), "100") < 0) {
                    showAlertView("提示", "充值金额最低100元");
                    return;
                }
                if (payType == -1) {
                    showAlertView("提示", "请选择支付方式");
                    return;
                }
                if (payType == 1 || payType == 2) {

                } else if (payType == 3) {
                    if (bankCardBean == null) {
                        showAlertView("提示", "请选择银行卡");
                        return;
                    }
                    if (getValue(recharge_phoneCode).equals("")) {
                        showAlertView("提示", "请输入验证码");
                        return;
                    }
                }
                // The dialog collects the trade password and passes it to submitData only through
                // its success listener, so nothing is sent before the password is entered.
                OnlyPayPassDialog onlyPayPassDialog = new OnlyPayPassDialog();
                onlyPayPassDialog.show(getSupportFragmentManager(), "rechargeDailog");
                onlyPayPassDialog.setPaySuccessListener(new OnlyPayPassDialog.PaySuccessListener() {
                    @Override
                    public void paySuccess(String password) {
                        submitData(password);
                    }
                });
                break;
        }
    }

    private void submitData(String tradePwd) {
        // sort carries payType as text; for example payType 3 is sent as "3". Every channel sends
        // amount and paypass, and payType 3 adds the order id, SMS code, thpinfo and card id from
        // earlier steps, so the SMS apply step must have succeeded first.
        Map<String, String> map = new HashMap<>();
        map.put("sort", "" + payType);
        if (payType == 1) {
            map.put("amount", getValue(recharge_amount));
            map.put("paypass", tradePwd);
        } else if (payType == 2) {
            map.put("amount", getValue(recharge_amount));
            map.put("paypass", tradePwd);
        } else if (payType == 3) {
            map.put("amount", getValue(recharge_amount));
            map.put("paypass", tradePwd);
            map.put("order_id", orderid);
            map.put("sms_code", getValue(recharge_phoneCode));
            map.put("thpinfo", thpinfo);
            map.put("bank_card_id", bankCardBean.id);
        }
        PostRequest postRequest = (PostRequest) OkGo.post(HttpConstant.getUrl("/api/v1/recharge"))
                .upJson(new Gson().toJson(map))
                .tag(this);
        postRequest.execute(new DialogJsonCallBack<BaseResponse<RechargeBean>>(this) {
            @Override
            public void onSuccess(Response<BaseResponse<RechargeBean>> response) {
                // Alipay takes the query string from the item, WeChat builds its PayReq from the
                // item fields, and a bank-card recharge is already complete on success, so it only
                // shows the alert and closes the screen.
                if (payType == 1) {
                    alipay(response.body().item.query_str);
                } else if (payType == 2) {
                    RechargeBean rechargeBean = response.body().item;
                    if (rechargeBean == null) {
                        showAlertView("提示", "没有订单信息，请重试");
                        return;
                    }
                    PayReq payReq = new PayReq();
                    payReq.appId = rechargeBean.appid;
                    payReq.partnerId = rechargeBean.partnerid;
                    payReq.prepayId = rechargeBean.prepayid;
                    payReq.nonceStr = rechargeBean.noncestr;
                    payReq.timeStamp = rechargeBean.timestamp;
                    payReq.packageValue = rechargeBean.package_value;
                    payReq.sign = rechargeBean.sign;
                    payReq.extData = "recharge";
                    // sendReq only hands the order to the WeChat app, and this callback shows
                    // nothing more for payType 2.
                    wxapi.sendReq(payReq);
                } else if (payType == 3) {
                    showAlertView("提示", "充值成功", new OnDismissListener() {
                        @Override
                        public void onDismiss(Object o) {
                            finish();
                        }
                    });
                }
            }
        });
    }

    private void alipay(final String payInfo) {
        // payV2 blocks until the Alipay flow ends, so it runs on a new thread. Its result map is
        // posted to mHandler as SDK_PAY_FLAG, which moves the UI work back to the main thread.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(RechargeActivity.this);
                Map<String, String> result = alipay.payV2(payInfo, true);
                Log.i("msp", result.toString());
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        // 在子线程中调用支付，结果通过 mHandler 返回
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    private void getBalance() {
        // Unlike the other startup requests this one uses the dialog-style callback. The balance
        // is shown followed by the yuan unit; for example a balance of 250.00 becomes "250.00 元".
        OkGo.get(HttpConstant.getUrl("/api/v1/users/balance"))
                .execute(new DialogJsonCallBack<BaseResponse<BalanceBean>>(this) {
                    @Override
                    public void onSuccess(Response<BaseResponse<BalanceBean>> response) {
                        BalanceBean balanceBean = response.body().item;
                        recharge_balance.setText(balanceBean.getBalance() + " 元");
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null Intent means the card picker closed without returning data, so the current card
        // stays selected.
        if (data == null) return;
        // Only request 108 with result 501 carries a chosen card; any other pair leaves
        // bankCardBean untouched.
        if (requestCode == 108 && resultCode == 501) {
            bankCardBean = (BankCardBean) data.getSerializableExtra(BankCardListActivity.INTENT_DATA);
            if (bankCardBean != null) {
                String bank_name = bankCardBean.bank_name;
                // Only the last four characters of nid are shown: nid 6222021234567890 gives 7890
                // and the label "Bank(7890)". A null nid, or one of four characters or fewer,
                // gives empty parentheses.
                String nid = bankCardBean.nid != null && bankCardBean.nid.length() > 4 ? bankCardBean.nid.substring(bankCardBean.nid.length() - 4, bankCardBean.nid.length()) : "";
                recharge_bankName.setText(bank_name + "(" + nid + ")");
            }
        }
    }

    //获取第一条银行卡
    private void getBankListFirst() {
        // Takes the first card in the returned list as the default. An empty list leaves no card
        // selected, so the bank-card actions ask the user to choose one.
        OkGo.get(HttpConstant.getUrl(HttpConstant.getBankCards(1, 10)))
                .execute(new NoDialogJsonCallBack<BaseResponse<BankCardBean>>(RechargeActivity.this) {
                    @Override
                    public void onSuccess(Response<BaseResponse<BankCardBean>> response) {
                        if (response.body().items.size() > 0) {
                            bankCardBean = response.body().items.get(0);
                            if (bankCardBean != null) {
                                String bank_name = bankCardBean.bank_name;
                                // Builds the label with the same rule as onActivityResult.
                                String nid = bankCardBean.nid != null && bankCardBean.nid.length() > 4 ? bankCardBean.nid.substring(bankCardBean.nid.length() - 4, bankCardBean.nid.length()) : "";
                                recharge_bankName.setText(bank_name + "(" + nid + ")");
                            }
                        }
                    }
                });
    }
}
