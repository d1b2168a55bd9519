/*
 * Collects a bank card's details and adds it to the account through a chain of network requests.
 * On start, the real-name request fills and locks the holder name and ID, while the bank list
 * request, on success, loads provinces. That in turn loads the selected province's cities, and
 * then the branches for the selected city and bank. Changing the bank, province or city clears the
 * branch list and re-runs the later steps. The code button validates the form and posts it to get
 * an SMS code, keeping the returned thpinfo. Submit validates again, requires the typed code, and
 * posts the card together with thpinfo and that code.
 */
package com.dralero.client.setting;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.bigkoo.alertview.OnDismissListener;
import com.dralero.client.BaseActivity;
import com.dralero.client.R;
import com.dralero.client.http.BaseResponse;
import com.dralero.client.http.DialogJsonCallBack;
import com.dralero.client.http.HttpConstant;
import com.dralero.client.http.NoDialogJsonCallBack;
import com.dralero.client.myrural.bean.IDANDBankStatusBean;
import com.dralero.client.view.CountdownButton;
import com.dralero.client.view.appmsg.AppMsgUtils;
import com.dralero.client.view.dropdown.DropBean;
import com.dralero.client.view.dropdown.DropDownButton;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BankCardManageActivity extends BaseActivity {

    public static final String INTENT_TYPE = "intentType";
    public static final String INTENT_DATA = "intentData";

    /**
     * Set only by the two radio listeners. It decides which fields checkElement requires and which
     * keys go into both the SMS request body and the submit body.
     */
    private int bankType = 0;//0:借记卡，1：信用卡
    /**
     * These four lists are reused for the life of the screen: each response clears one and refills
     * it before handing it to its DropDownButton.
     */
    private List<DropBean> provinces = new ArrayList<>();
    private List<DropBean> cities = new ArrayList<>();
    private List<DropBean> bankList = new ArrayList<>();
    /**
     * Branch entries; emptied whenever the bank, province or city changes, so a branch from an old
     * city or bank cannot stay listed.
     */
    private List<DropBean> openBankList = new ArrayList<>();

    private RadioButton bankcardmanget_debitCB;//借记卡选择框
    private RadioButton bankcardmanget_creditCB;//信用卡选择框

    private EditText bankcardmanget_phone;//手机号
    private EditText bankcardmanget_phonecode;//短信验证码
    private CountdownButton bankcardmanget_getphoneCode;//验证码发送
    private EditText bankcardmanget_name;//持卡人姓名
    private EditText bankcardmanget_ID;//身份证号
    private EditText bankcardmanget_bankcardNo;//银行卡卡号
    private DropDownButton bankcardmanget_openBank;//开户行下拉
    private DropDownButton bankcardmanget_bank;//所属银行
    private DropDownButton bankcardmanget_areaProvvince;//省份下拉
    private DropDownButton bankcardmanget_areaCities;//城市下拉
    private LinearLayout bankcard_creditCardLayout;
    private LinearLayout bankcard_debitCardLayout;
    private EditText bankcardmanget_cvv2;
    private EditText bankcardmanget_validdateMM;
    private EditText bankcardmanget_validdateYY;
    /**
     * Filled from the response of a successful SMS code request and sent back as "thpinfo" on
     * submit; it stays "" until a code request succeeds, and each later one overwrites it.
     */
    private String thpinfo = "";

    // the first code request uses the send endpoint, later ones the resend endpoint
    private boolean isPhoneCodeFirst = true;

    /**
     * Looks up every view and attaches its listener; the data requests start separately in
     * setUpData.
     */
    @Override
    protected void setUpView() {
        baseToobarTitle.setText("添加银行卡");
        baseToobar_more.setVisibility(View.GONE);

        bankcard_creditCardLayout = (LinearLayout) findViewById(R.id.bankcard_creditCardLayout);
        bankcard_debitCardLayout = (LinearLayout) findViewById(R.id.bankcard_debitCardLayout);

        bankcardmanget_validdateMM = (EditText) findViewById(R.id.bankcardmanget_validdateMM);
        bankcardmanget_validdateYY = (EditText) findViewById(R.id.bankcardmanget_validdateYY);
        bankcardmanget_cvv2 = (EditText) findViewById(R.id.bankcardmanget_cvv2);
        bankcardmanget_debitCB = (RadioButton) findViewById(R.id.bankcardmanget_debitCB);
        bankcardmanget_creditCB = (RadioButton) findViewById(R.id.bankcardmanget_creditCB);
        // Debit mode shows the debit layout, which holds the branch picker, and hides the
        // credit-only fields (cvv2 and expiry).
        bankcardmanget_debitCB.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                bankType = 0;
                bankcard_debitCardLayout.setVisibility(View.VISIBLE);
                bankcard_creditCardLayout.setVisibility(View.GONE);
            }
        });
        bankcardmanget_creditCB.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                bankType = 1;
                bankcard_debitCardLayout.setVisibility(View.GONE);

                bankcard_creditCardLayout.setVisibility(View.VISIBLE);
            }
        });
        // Called after both listeners are attached, so if the button was not already checked the
        // debit listener runs and leaves bankType at 0 with only the debit layout visible.
        bankcardmanget_debitCB.setChecked(true);
        bankcardmanget_bank = (DropDownButton) findViewById(R.id.bankcardmanget_bank);
        bankcardmanget_areaProvvince = (DropDownButton) findViewById(R.id.bankcardmanget_areaProvvince);
        bankcardmanget_areaCities = (DropDownButton) findViewById(R.id.bankcardmanget_areaCities);
        bankcardmanget_openBank = (DropDownButton) findViewById(R.id.bankcardmanget_openBank);
        // Changing the bank invalidates the branches, because they are fetched per city and bank
        // nid.
        bankcardmanget_bank.setOnDropItemSelectListener(new DropDownButton.OnDropItemSelectListener() {
            @Override
            public void onDropItemSelect(int position) {
                openBankList.clear();
                bankcardmanget_openBank.setData(openBankList, 0);
                // Banks load before provinces and cities, so a bank can be picked before any city
                // exists; in that case the branch list just stays empty until the city request
                // finishes.
                if (bankcardmanget_areaCities.getSelectData() == null) {
                    return;
                }
                getBankBranchesData(bankcardmanget_areaCities.getSelectData().getCity_id(), bankcardmanget_bank.getSelectData().getNid());
            }
        });
        bankcardmanget_areaProvvince.setOnDropItemSelectListener(new DropDownButton.OnDropItemSelectListener() {
            @Override
            public void onDropItemSelect(int position) {
                openBankList.clear();
                bankcardmanget_openBank.setData(openBankList, 0);

                // Branches are not fetched directly here; getCities fetches them once the new city
                // list has arrived and a city is selected.
                getCities(bankcardmanget_areaProvvince.getSelectData().getProvince_id());

            }
        });
        bankcardmanget_areaCities.setOnDropItemSelectListener(new DropDownButton.OnDropItemSelectListener() {
            @Override
            public void onDropItemSelect(int position) {
                // Branches are cleared on a city change; the list is refilled when the new
                // request succeeds.
                openBankList.clear();
                bankcardmanget_openBank.setData(openBankList, 0);
                // Uses the new city's city_id and the nid of the bank currently selected.
                getBankBranchesData(bankcardmanget_areaCities.getSelectData().getCity_id(), bankcardmanget_bank.getSelectData().getNid());

            }
        });

        bankcardmanget_ID = (EditText) findViewById(R.id.bankcardmanget_ID);
        bankcardmanget_phone = (EditText) findViewById(R.id.bankcardmanget_phone);
        bankcardmanget_phonecode = (EditText) findViewById(R.id.bankcardmanget_phonecode);
        bankcardmanget_getphoneCode = (CountdownButton) findViewById(R.id.bankcardmanget_getphoneCode);
        // Requests an SMS code for the card; it runs the same checkElement validation as submit,
        // so the card data sent here matches what submit will send.
        bankcardmanget_getphoneCode.setOnPhoneCodeClickListener(new CountdownButton.PhoneCodeClickListener() {
            @Override
            public void onClick() {

                if (!checkElement()) {
                    return;
                }
                Map map = new HashMap();
                map.put("nid", getValue(bankcardmanget_bankcardNo));
                map.put("real_name", getValue(bankcardmanget_name));
                map.put("id_no", getValue(bankcardmanget_ID));
                map.put("phone", getValue(bankcardmanget_phone));
                // "sort" carries bankType, 0 for debit and 1 for credit, the same value submit
                // sends.
                map.put("sort", bankType);
                // Debit cards are identified by the chosen branch id. Credit cards send the bank
                // id plus the security code and expiry instead.
                if (bankType == 0) {
                    map.put("bank_branch_id", bankcardmanget_openBank.getSelectData().getId());
                } else {
                    map.put("bank_id", bankcardmanget_bank.getSelectData().getId());
                    map.put("cvv2", getValue(bankcardmanget_cvv2));
                    // Month text followed by year text with no separator, e.g. "08" and "27"
                    // become "0827".
                    map.put("validdate", getValue(bankcardmanget_validdateMM) + getValue(bankcardmanget_validdateYY));
                }
                // Both branches build the same body and handle success the same way; only the
                // endpoint differs.
                if (isPhoneCodeFirst) {
                    OkGo.<BaseResponse>post(HttpConstant.getUrl("/api/v1/bank_cards/allinpay_sms_code")).upJson(new Gson().toJson(map)).execute(new DialogJsonCallBack<BaseResponse>(BankCardManageActivity.this) {
                        @Override
                        public void onSuccess(Response<BaseResponse> response) {
                            bankcardmanget_getphoneCode.checkPhoneCodeButtonStatus(BankCardManageActivity.this);
                            // Set only after a successful send, so a failed first request is
                            // retried on the send endpoint rather than the resend endpoint.
                            isPhoneCodeFirst = false;
                            thpinfo = response.body().thpinfo;
                            showAlertView("提示", "短信验证码发送成功，请注意查收");
                        }
                    });
                } else {
                    OkGo.<BaseResponse>post(HttpConstant.getUrl("/api/v1/bank_cards/resend_allinpay_sms_code")).upJson(new Gson().toJson(map)).execute(new DialogJsonCallBack<BaseResponse>(BankCardManageActivity.this) {
                        @Override
                        public void onSuccess(Response<BaseResponse> response) {
                            bankcardmanget_getphoneCode.checkPhoneCodeButtonStatus(BankCardManageActivity.this);
                            isPhoneCodeFirst = false;
                            thpinfo = response.body().thpinfo;
                            showAlertView("提示", "短信验证码发送成功，请注意查收");
                        }
                    });
                }


            }
        });
        bankcardmanget_name = (EditText) findViewById(R.id.bankcardmanget_name);
        bankcardmanget_bankcardNo = (EditText) findViewById(R.id.bankcardmanget_bankcardNo);
        bankcardmanget_openBank = (DropDownButton) findViewById(R.id.bankcardmanget_openBank);
        findViewById(R.id.bankcardmanget_subBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Order: form validation, then a non-empty SMS code, then the request. No check
                // here that a code request has succeeded, so thpinfo may still be "".
                if (!checkElement())
                    return;
                if (TextUtils.isEmpty(getValue(bankcardmanget_phonecode))) {
                    AppMsgUtils appMsgUtils = new AppMsgUtils(BankCardManageActivity.this);
                    appMsgUtils.show("请填写验证码");
                    return;
                }
                submitData();
            }
        });
    }

    /**
     * Both requests start at once. The branch chain runs only after the bank list succeeds, so a
     * bank entry exists before branches are queried.
     */
    @Override
    protected void setUpData() {
        getRealNameStatus();
        getBanksData();

    }

    /**
     * Checks fields in a fixed order and shows a message for the first one missing, returning
     * false. Card number and phone are always required. Debit also requires a branch, while credit
     * requires a bank, cvv2, expiry month and expiry year. Holder name, ID and SMS code are not
     * checked here.
     */
    private boolean checkElement() {
        if (TextUtils.isEmpty(getValue(bankcardmanget_bankcardNo))) {
            AppMsgUtils appMsgUtils = new AppMsgUtils(this);
            appMsgUtils.show("请填写银行卡号");
            return false;
        } else if (TextUtils.isEmpty(getValue(bankcardmanget_phone))) {
            AppMsgUtils appMsgUtils = new AppMsgUtils(this);
            appMsgUtils.show("请填写手机号");
            return false;
        } else if (bankType == 0) {
            if (bankcardmanget_openBank.getSelectData() == null) {
                AppMsgUtils appMsgUtils = new AppMsgUtils(this);
                appMsgUtils.show("请选择开户行");
                return false;
            }
        } else {
            if (bankcardmanget_bank.getSelectData() == null) {
                AppMsgUtils appMsgUtils = new AppMsgUtils(this);
                appMsgUtils.show("请选择银行");
                return false;
            }
            if (getValue(bankcardmanget_cvv2).equals("")) {
                AppMsgUtils appMsgUtils = new AppMsgUtils(this);
                appMsgUtils.show("请填写cvv2");
                return false;
            }
            if (getValue(bankcardmanget_validdateMM).equals("")) {
                AppMsgUtils appMsgUtils = new AppMsgUtils(this);
                appMsgUtils.show("请填写有效期月份");
                return false;

            }
            if (getValue(bankcardmanget_validdateYY).equals("")) {
                AppMsgUtils appMsgUtils = new AppMsgUtils(this);
                appMsgUtils.show("请填写有效期年份");
                return false;

            }

        }
        return true;
    }

    /**
     * Fills the holder name and ID from the account's certification data and disables both fields.
     * Either one is then re-enabled if it came back empty, e.g. a blank id_no leaves only the ID
     * field editable.
     */
    private void getRealNameStatus() {
        OkGo.<BaseResponse<IDANDBankStatusBean>>get(HttpConstant.getUrl("/api/v1/account/id_card_certification")).execute(new NoDialogJsonCallBack<BaseResponse<IDANDBankStatusBean>>(this) {

            @Override
            public void onSuccess(Response<BaseResponse<IDANDBankStatusBean>> response) {
                IDANDBankStatusBean idandBankStatusBean = response.body().item;
                bankcardmanget_name.setText(idandBankStatusBean.real_name);
                bankcardmanget_name.setEnabled(false);
                bankcardmanget_ID.setText(idandBankStatusBean.id_no);
                bankcardmanget_ID.setEnabled(false);
                if (getValue(bankcardmanget_name).equals("")) {
                    bankcardmanget_name.setEnabled(true);
                }
                if (getValue(bankcardmanget_ID).equals("")) {
                    bankcardmanget_ID.setEnabled(true);
                }
            }
        });
    }

    /**
     * Sends the same fields as the SMS request plus thpinfo and the typed sms_code. The screen is
     * closed only when the success alert is dismissed.
     */
    private void submitData() {
        Map params = new HashMap();
        params.put("nid", getValue(bankcardmanget_bankcardNo));
        params.put("real_name", getValue(bankcardmanget_name));
        params.put("id_no", getValue(bankcardmanget_ID));
        params.put("phone", getValue(bankcardmanget_phone));
        params.put("sort", bankType);
        params.put("thpinfo", thpinfo);
        if (bankType == 0) {
            params.put("bank_branch_id", bankcardmanget_openBank.getSelectData().getId());
        } else {
            params.put("bank_id", bankcardmanget_bank.getSelectData().getId());
            params.put("cvv2", getValue(bankcardmanget_cvv2));
            params.put("validdate", getValue(bankcardmanget_validdateMM) + getValue(bankcardmanget_validdateYY));
        }
        params.put("sms_code", getValue(bankcardmanget_phonecode));
        // The request is tagged with this activity.
        OkGo.<BaseResponse>post(HttpConstant.getUrl("/api/v1/bank_cards")).upJson(new Gson().toJson(params)).tag(this).execute(new DialogJsonCallBack<BaseResponse>(this) {
            @Override
            public void onSuccess(Response<BaseResponse> response) {
                showAlertView("提示", "添加银行卡成功", new OnDismissListener() {
                    @Override
                    public void onDismiss(Object o) {
                        finish();
                    }
                });


            }
        });
    }

    /**
     * Replaces the province list with the response items, then fetches cities for the province
     * that getSelectData returns after setData with 0.
     */
    private void getProvinces() {
        OkGo.<BaseResponse<DropBean>>get(HttpConstant.getUrl(HttpConstant.AREA_LISTS_PROVINCES + "?is_all=0")).execute(new NoDialogJsonCallBack<BaseResponse<DropBean>>(this) {
            @Override
            public void onSuccess(Response<BaseResponse<DropBean>> response) {
                provinces.clear();
                provinces.addAll(response.body().items);
                bankcardmanget_areaProvvince.setData(provinces, 0);
                getCities(bankcardmanget_areaProvvince.getSelectData().getProvince_id());
            }
        });
    }

    private void getCities(String provinceNO) {
        // provinceNO is appended directly after AREA_LISTS_CITIES and followed by "&is_all=0", so
        // the constant itself carries the start of the query string.
        OkGo.<BaseResponse<DropBean>>get(HttpConstant.getUrl(HttpConstant.AREA_LISTS_CITIES + provinceNO + "&is_all=0")).execute(new NoDialogJsonCallBack<BaseResponse<DropBean>>(this) {
            @Override
            public void onSuccess(Response<BaseResponse<DropBean>> response) {
                cities.clear();
                cities.addAll(response.body().items);
                bankcardmanget_areaCities.setData(cities, 0);
                // Branches are fetched right after a new city list arrives, using the city and
                // bank selected at that moment.
                getBankBranchesData(bankcardmanget_areaCities.getSelectData().getCity_id(), bankcardmanget_bank.getSelectData().getNid());
            }
        });
    }


    /**
     * Loads the bank list and only on success starts the province, city and branch chain.
     */
    private void getBanksData() {
        OkGo.<BaseResponse<DropBean>>get(HttpConstant.getUrl(HttpConstant.BANKS)).execute(new NoDialogJsonCallBack<BaseResponse<DropBean>>(this) {
            @Override
            public void onError(Response<BaseResponse<DropBean>> response) {
                super.onError(response);
            }

            @Override
            public void onSuccess(Response<BaseResponse<DropBean>> response) {
                bankList.clear();
                bankList.addAll(response.body().items);
                bankcardmanget_bank.setData(bankList, 0);
                getProvinces();
            }
        });
    }

    /**
     * Queries branches by city_no and bank_nid and replaces openBankList with the result.
     * Selecting either picker again starts a new query.
     */
    private void getBankBranchesData(String cityNO, String bankNID) {
        OkGo.<BaseResponse<DropBean>>get(HttpConstant.getUrl(HttpConstant.BANK_BRANCHES + "/?city_no=" + cityNO + "&bank_nid=" + bankNID)).execute(new NoDialogJsonCallBack<BaseResponse<DropBean>>(this) {
            @Override
            public void onError(Response<BaseResponse<DropBean>> response) {
                super.onError(response);
            }

            @Override
            public void onSuccess(Response<BaseResponse<DropBean>> response) {
                openBankList.clear();
                openBankList.addAll(response.body().items);
                bankcardmanget_openBank.setData(openBankList, 0);
            }
        });
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_bankcardmanage;
    }
}
