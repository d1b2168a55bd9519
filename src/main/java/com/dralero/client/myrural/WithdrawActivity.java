/*
 * Lets the user withdraw money to a bank card, guarded by an SMS code. setUpData loads the saved
 * user, then fires three independent requests: the withdrawable balance, the fee rate and the
 * first bank card, each replacing a default field when it answers. As the amount is typed, the
 * text watcher recomputes the fee with a 5.00 floor and disables submit whenever the amount
 * exceeds the withdrawable total. The code button and submit each validate the card and amount
 * first. Submit posts code, amount and card id, and the card can be changed through
 * BankCardListActivity, whose chosen card returns in onActivityResult.
 */
package com.dralero.client.myrural;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigkoo.alertview.OnDismissListener;
import com.dralero.client.BaseActivity;
import com.dralero.client.R;
import com.dralero.client.http.BaseResponse;
import com.dralero.client.http.DialogJsonCallBack;
import com.dralero.client.http.HttpConstant;
import com.dralero.client.http.NoDialogJsonCallBack;
import com.dralero.client.myrural.bean.UserInfoBean;
import com.dralero.client.setting.BankCardListActivity;
import com.dralero.client.setting.bean.BalanceBean;
import com.dralero.client.setting.bean.BankCardBean;
import com.dralero.client.utils.DecimalUtil;
import com.dralero.client.utils.GlideUtils;
import com.dralero.client.utils.SPManageUtil;
import com.dralero.client.utils.StringUtil;
import com.dralero.client.view.CountdownButton;
import com.dralero.client.view.appmsg.AppMsgUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;

/**
 * 提现
 */

public class WithdrawActivity extends BaseActivity implements View.OnClickListener {

    private ImageView withdraw_bankIcon;

    private EditText withdraw_amount, withdraw_phoneCode;
    private TextView withdraw_fee, withdraw_bankName, withdraw_bankNO, withdraw_balance;
    private Button withdraw_submit;
    private CountdownButton withdraw_phoneCodeBtn;

    private UserInfoBean userInfoBean;
    private BankCardBean bankCardBean;
    /**
     * Fee rate used until getWidthdawFeesRate replaces it with the server's fee_rate.
     */
    private String widthdawFeeRate = "0.001";
    /**
     * Withdrawable amount; it stays 0.00 until getBalance answers, so before then any positive
     * amount compares as too large and disables submit.
     */
    private String widthdaw_case = "0.00";
    /**
     * Last computed fee as a decimal string, shown in withdraw_fee.
     */
    private String fee;

    @Override
    protected void setUpView() {
        baseToobar_more.setVisibility(View.GONE);
        baseToobarTitle.setText("提现");
        withdraw_phoneCode = (EditText) findViewById(R.id.withdraw_phoneCode);
        withdraw_amount = (EditText) findViewById(R.id.withdraw_amount);
        // The watcher is attached before withdraw_fee and withdraw_submit are looked up below; it
        // only runs on later edits, by which time both are set.
        withdraw_amount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The fee is DecimalUtil.mul of the amount and the rate, raised to a floor of 5.
                // Any result comparing below 5, e.g. 1.2, becomes 5.00, and an empty amount also
                // shows 5.00.
                if (!getValue(withdraw_amount).equals("")) {
                    fee = DecimalUtil.mul(getValue(withdraw_amount), widthdawFeeRate);
                    if (DecimalUtil.compareTo(fee, "5") < 0) {
                        fee = "5.00";
                    }
                } else {
                    fee = "5.00";
                }

                // Checked on every edit, so the message reappears on each keystroke while the
                // amount stays above widthdaw_case. For example, with 100.00 withdrawable, typing
                // 150 disables submit and deleting back to 15 enables it again.
                if(DecimalUtil.compareTo(getValue(withdraw_amount),widthdaw_case)>0){
                    AppMsgUtils appMsgUtils=new AppMsgUtils(WithdrawActivity.this);
                    appMsgUtils.show("提现金额不能大于可提现金额");
                    withdraw_submit.setEnabled(false);
                }else{
                    withdraw_submit.setEnabled(true);
                }

                withdraw_fee.setText(StringUtil.formatTo(fee) + " ");
            }
        });
        withdraw_balance = (TextView) findViewById(R.id.withdraw_balance);
        withdraw_fee = (TextView) findViewById(R.id.withdraw_fee);
        withdraw_submit = (Button) findViewById(R.id.withdraw_submit);
        withdraw_bankName = (TextView) findViewById(R.id.withdraw_bankName);
        withdraw_bankIcon = (ImageView) findViewById(R.id.withdraw_bankIcon);
        withdraw_bankNO = (TextView) findViewById(R.id.withdraw_bankNO);
        withdraw_phoneCodeBtn = (CountdownButton) findViewById(R.id.withdraw_phoneCodeBtn);
        // Runs the same checks as checkElement except the code itself, plus the upper bound
        // against widthdaw_case, so no SMS is requested for an amount above the withdrawable
        // total.
        withdraw_phoneCodeBtn.setOnPhoneCodeClickListener(new CountdownButton.PhoneCodeClickListener() {
            @Override
            public void onClick() {
                if (bankCardBean == null) {
                    showAlertView("提示", "请选择银行卡");
                    return;
                }
                if (getValue(withdraw_amount).equals("")) {
                    showAlertView("提示", "请输入提现金额");
                    return;
                }
                if (DecimalUtil.compareTo(getValue(withdraw_amount), "0.00") <= 0) {
                    showAlertView("提示", "提现金额必须大于0");
                    return;
                }
                if (DecimalUtil.compareTo(getValue(withdraw_amount), widthdaw_case) > 0) {
                    showAlertView("提示", "提现金额不能大于可提现金额");
                    return;
                }
                getPhoneCode();
            }
        });

        findViewById(R.id.withdraw_bankLayout).setOnClickListener(this);
        withdraw_submit.setOnClickListener(this);
        findViewById(R.id.withdraw_clear).setOnClickListener(this);
    }

    @Override
    protected void setUpData() {
        // Loaded before any request because getPhoneCode reads userInfoBean.phone.
        userInfoBean = SPManageUtil.getUser(this, SPManageUtil.SP_NAME_USERDATA, SPManageUtil.SP_KEY_USERBEAN);

        // The three requests are independent and may answer in any order; each updates only its
        // own field and views.
        getBalance();
        getWidthdawFeesRate();
        getBankListFirst();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returns early when the list screen closes without data, leaving the current card in
        // place.
        if (data == null) {
            return;
        }

        // Only the request code 108 used in onClick, together with result code 501, carries a
        // chosen card.
        if (requestCode == 108 && resultCode == 501) {
            bankCardBean = (BankCardBean) data.getSerializableExtra(BankCardListActivity.INTENT_DATA);
            if (bankCardBean != null) {
                withdraw_bankName.setText(bankCardBean.bank_name);
                if (bankCardBean.nid != null) {
                    // Shows the last four characters of nid; e.g. a 16-character number gives
                    // substring(12, 16).
                    withdraw_bankNO.setText("尾号" + bankCardBean.nid.substring(bankCardBean.nid.length() - 4, bankCardBean.nid.length()));
                }
                GlideUtils.loadImage(this, bankCardBean.bank_pic, withdraw_bankIcon);
            }
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.withdraw_bankLayout:
                Intent intent = new Intent(this, BankCardListActivity.class);
                intent.putExtra(BankCardListActivity.INTENT_TYPE, 1);
                intent.putExtra(BankCardListActivity.INTENT_ISCREDITSELECT, 1);
                startActivityForResult(intent, 108);
                break;
            case R.id.withdraw_clear:
                withdraw_amount.setText("");
                break;
            case R.id.withdraw_submit:
                // checkElement does not compare the amount with widthdaw_case; that bound is kept
                // by the text watcher, which disables this button.
                if (checkElement()) {
                    submitData();
                }
                break;
        }
    }

    private boolean checkElement() {
        if (bankCardBean == null) {
            showAlertView("提示", "请选择银行卡");
            return false;
        }
        if (getValue(withdraw_amount).equals("")) {
            showAlertView("提示", "请输入提现金额");
            return false;
        }
        if (DecimalUtil.compareTo(getValue(withdraw_amount), "0.00") <= 0) {
            showAlertView("提示", "提现金额必须大于0");
            return false;
        }
        if (getValue(withdraw_phoneCode).equals("")) {
            showAlertView("提示", "请输入验证码");
            return false;
        }
        return true;
    }

    /**
     * Called only after checkElement passes, so bankCardBean is non-null here. The dialog callback
     * shows progress, and on success the alert closes the activity when it is dismissed.
     */
    private void submitData() {
        OkGo.post(HttpConstant.getUrl("/api/v1/withdraw"))
                .params("code", getValue(withdraw_phoneCode))
                .params("amount", getValue(withdraw_amount))
                .params("bank_card_id", bankCardBean.id)
                .tag(this)
                .execute(new DialogJsonCallBack<BaseResponse>(this) {
                    @Override
                    public void onSuccess(Response<BaseResponse> response) {
                        showAlertView("提示", "提现申请成功", new OnDismissListener() {
                            @Override
                            public void onDismiss(Object object) {
                                finish();
                            }
                        });
                    }
                });
    }

    /**
     * The phone falls back to an empty string when the saved user has none. On success the
     * countdown button's status is checked, and the alert shows a fixed sent message when the body
     * is null or the body's item text otherwise.
     */
    private void getPhoneCode() {
        OkGo.post(HttpConstant.getUrl("/api/v1/common/sms_code"))
                .params("phone", userInfoBean.phone == null ? "" : userInfoBean.phone)
                .tag(this)
                .execute(new DialogJsonCallBack<BaseResponse>(this) {
                    @Override
                    public void onSuccess(Response<BaseResponse> response) {
                        withdraw_phoneCodeBtn.checkPhoneCodeButtonStatus(WithdrawActivity.this);
                        if (response.body() == null) {
                            showAlertView("提示", "短信验证码发送成功");
                        } else {
                            showAlertView("提示", response.body().item.toString());
                        }
                    }
                });
    }

    private void getBalance() {
        OkGo.get(HttpConstant.getUrl("/api/v1/users/balance"))
                .execute(new DialogJsonCallBack<BaseResponse<BalanceBean>>(this) {
                    @Override
                    public void onSuccess(Response<BaseResponse<BalanceBean>> response) {
                        // The withdrawable amount is DecimalUtil.sub of the balance and
                        // cash_frozen_amount. Any result comparing at or below 0.00 is displayed
                        // as 0.00, while widthdaw_case keeps the computed value.
                        widthdaw_case = DecimalUtil.sub(response.body().item.getBalance(), response.body().item.cash_frozen_amount);
                        if (DecimalUtil.compareTo(widthdaw_case, "0.00") <= 0) {
                            withdraw_balance.setText("可提现金额为0.00 元");
                        } else {
                            withdraw_balance.setText("可提现金额为" + widthdaw_case + " 元");
                        }
                    }
                });
    }

    private void getWidthdawFeesRate() {
        OkGo.get(HttpConstant.getUrl("/api/v1/common/withdraw_fees_rate"))
                .execute(new DialogJsonCallBack<BaseResponse<BalanceBean>>(this) {
                    @Override
                    public void onSuccess(Response<BaseResponse<BalanceBean>> response) {
                        // Later fee calculations use this rate; a fee already shown is not
                        // recomputed until the amount changes again.
                        widthdawFeeRate = response.body().item.fee_rate;
                    }
                });
    }

    /**
     * 获取第一张银行卡数据
     */
    private void getBankListFirst() {
        // Requests page 1 with size 10 and looks only at the first card.
        OkGo.get(HttpConstant.getUrl(HttpConstant.getBankCards(1, 10)))
                .execute(new NoDialogJsonCallBack<BaseResponse<BankCardBean>>(this) {
                    @Override
                    public void onSuccess(Response<BaseResponse<BankCardBean>> response) {
                        if (response.body().items.size() > 0) {
                            // When the first card's sort equals 1, nothing is preselected, and the
                            // user must pick a card before the code or submit checks pass.
                            if (response.body().items.get(0).sort == 1) {
                                return;
                            }
                            bankCardBean = response.body().items.get(0);
                            withdraw_bankName.setText(bankCardBean.bank_name);
                            if (bankCardBean.nid != null) {
                                withdraw_bankNO.setText("尾号" + bankCardBean.nid.substring(bankCardBean.nid.length() - 4, bankCardBean.nid.length()));
                            }
                            GlideUtils.loadImage(WithdrawActivity.this, bankCardBean.bank_pic, withdraw_bankIcon);
                        }
                    }
                });
    }


    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_withdraw;
    }
}
