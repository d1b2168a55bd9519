/*
 * Resets the payment password through an SMS code. The phone number comes from the stored user
 * profile and is shown in a display-only TextView, and the countdown button requests a code for
 * that number. The submit button checks the code, ID number and new password, then posts them as
 * JSON. The phone sent with the code request is whatever setUpData put in the view; with no stored
 * user it keeps the layout's content. A successful reset shows an alert whose dismissal finishes
 * the activity.
 */
package com.dralero.client.setting;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bigkoo.alertview.OnDismissListener;
import com.dralero.client.BaseActivity;
import com.dralero.client.R;
import com.dralero.client.http.BaseResponse;
import com.dralero.client.http.DialogJsonCallBack;
import com.dralero.client.http.HttpConstant;
import com.dralero.client.myrural.bean.UserInfoBean;
import com.dralero.client.utils.SPManageUtil;
import com.dralero.client.view.CountdownButton;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import java.util.HashMap;
import java.util.Map;

/**
 * 找回支付密码
 */
public class ForgetPayPwdActivity extends BaseActivity {

    /**
     * Custom button whose click callback runs sendSmsCode; its countdown is started only from the
     * success callback of that request.
     */
    private CountdownButton forgetpaypwd_sendPhoneCode ;
    private EditText forgetpaypwd_phoneCode ;
    private EditText forgetpaypwd_ID ;
    private TextView forgetpaypwd_phone ;
    private EditText forgetpaypwd_paypassword ;


    @Override
    protected void setUpView() {

        baseToobarTitle.setText("找回交易密码");

        forgetpaypwd_phoneCode = findViewById(R.id.forgetpaypwd_phoneCode);
        forgetpaypwd_ID = findViewById(R.id.forgetpaypwd_ID);
        forgetpaypwd_phone = findViewById(R.id.forgetpaypwd_phone);
        forgetpaypwd_paypassword = findViewById(R.id.forgetpaypwd_paypassword);
        forgetpaypwd_sendPhoneCode = findViewById(R.id.forgetpaypwd_sendPhoneCode);
        forgetpaypwd_sendPhoneCode.setOnPhoneCodeClickListener(new CountdownButton.PhoneCodeClickListener() {
            @Override
            public void onClick() {
                sendSmsCode();
            }
        });

        findViewById(R.id.forgetpaypwd_submitBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(checkElement()){
                    submitData();
                }
            }
        });

    }

    @Override
    protected void setUpData() {
        // A null result means no saved user, and the phone view is then left untouched.
        UserInfoBean userInfoBean = SPManageUtil.getUser(ForgetPayPwdActivity.this, SPManageUtil.SP_NAME_USERDATA, SPManageUtil.SP_KEY_USERBEAN);
        if (userInfoBean != null) {
            forgetpaypwd_phone.setText(userInfoBean.phone);
        }
    }

    /**
     * Checks the code, then the ID, then the new password, and stops at the first empty one, so
     * each tap shows at most one prompt. The phone is not checked because the user never types it
     * here.
     */
    private boolean checkElement(){
        if(TextUtils.isEmpty(getValue(forgetpaypwd_phoneCode))){
            showAlertView("提示","请填写验证码");
            return false ;
        }

        if(TextUtils.isEmpty(getValue(forgetpaypwd_ID))){
            showAlertView("提示","请填写身份证号码");
            return false ;
        }

        if(TextUtils.isEmpty(getValue(forgetpaypwd_paypassword))){
            showAlertView("提示","请填写新交易密码");
            return false ;
        }

        return true ;
    }

    //短信验证码
    private void sendSmsCode(){
        Map<String, Object> params = new HashMap<>();
        // Unlike the other fields, the phone is read from the TextView that setUpData filled.
        params.put("phone", getValue(forgetpaypwd_phone));
        OkGo.<BaseResponse>post(HttpConstant.getUrl("/api/v1/common/sms_code")).upJson(new Gson().toJson(params))
                .tag(this).execute(new DialogJsonCallBack<BaseResponse>(ForgetPayPwdActivity.this){
            @Override
            public void onSuccess(Response<BaseResponse> response) {
                // The countdown starts only after the server accepted the request, so a failed
                // send does not start it.
                forgetpaypwd_sendPhoneCode.checkPhoneCodeButtonStatus(ForgetPayPwdActivity.this);
                // A null body is shown as the default success text; otherwise the response's item
                // is displayed instead.
                if(response.body()==null){
                    showAlertView("提示", "短信验证码发送成功");
                }else{
                    showAlertView("提示", response.body().item.toString());
                }
            }
        });
    }

    private void submitData(){
        Map<String, Object> params = new HashMap<>();
        // The keys code, nid and paypass become the JSON field names of the reset request, so
        // renaming them changes what the endpoint receives.
        params.put("code", getValue(forgetpaypwd_phoneCode));
        params.put("nid", getValue(forgetpaypwd_ID));
        params.put("paypass", getValue(forgetpaypwd_paypassword));

        OkGo.<BaseResponse>post(HttpConstant.getUrl("/api/v1/users/reset_paypass")).upJson(new Gson().toJson(params))
                .tag(this).execute(new DialogJsonCallBack<BaseResponse>(ForgetPayPwdActivity.this){
                    @Override
                    public void onSuccess(Response<BaseResponse> response) {
                        showAlertView("提示", "修改成功", new OnDismissListener() {
                            @Override
                            public void onDismiss(Object obj) {
                                finish();
                            }
                        });
                    }
                });
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_forgetpaypwd;
    }
}
