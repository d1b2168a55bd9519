/*
 * Lets the user set a new login password after confirming an SMS code sent to the phone number
 * passed in by the caller. setUpView wires the code button to sendSmsCode and the submit button to
 * checkElement followed by submit, while setUpData shows the phone number from the intent extra.
 * Both requests read the phone back from that label, so the SMS code and the password change go to
 * the same number. A successful change shows a notice, and dismissing it closes the screen.
 */
package com.dralero.client.setting;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.alertview.OnDismissListener;
import com.dralero.client.BaseActivity;
import com.dralero.client.R;
import com.dralero.client.http.BaseResponse;
import com.dralero.client.http.DialogJsonCallBack;
import com.dralero.client.http.HttpConstant;
import com.dralero.client.view.CountdownButton;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import java.util.HashMap;
import java.util.Map;

public class ResetPasswordActivity extends BaseActivity {
    /**
     * Extra key under which the caller puts the phone number; SafetyCenterActivity fills it from
     * the stored user.
     */
    public static String INTENT_PHONE = "intentPhone";

    private EditText passwordmodify_phoneCodeEdit,passwordmodify_newpassword,
            passwordmodify_passwordconfirm;
    private TextView passwordmodify_phone;
    private CountdownButton passwordmodify_getphoneCode;

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_passwordmodify;
    }
    @Override
    protected void setUpView() {
        baseToobarTitle.setText("登录密码");
        passwordmodify_phoneCodeEdit = findViewById(R.id.passwordmodify_phoneCodeEdit);
        passwordmodify_newpassword = findViewById(R.id.passwordmodify_newpassword);
        passwordmodify_phone = findViewById(R.id.passwordmodify_phone);
        passwordmodify_passwordconfirm = findViewById(R.id.passwordmodify_passwordconfirm);

        passwordmodify_getphoneCode = ((CountdownButton) findViewById(R.id.passwordmodify_getphoneCode));
        passwordmodify_getphoneCode.setOnPhoneCodeClickListener(new CountdownButton.PhoneCodeClickListener() {
            @Override
            public void onClick() {
                sendSmsCode();
            }
        });

        findViewById(R.id.passwordmodify_submitBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(checkElement()){
                    submit();
                }
            }
        });
    }

    @Override
    protected void setUpData() {
        // String concatenation turns a missing extra into the text "null" rather than leaving the
        // label empty.
        passwordmodify_phone.setText(""+getIntent().getStringExtra(INTENT_PHONE));
    }

    /**
     * Checks run in order and stop at the first failure, so each tap shows only one message. True
     * is returned only when the code, password and confirmation are filled in, the password fits
     * the pattern and both password entries match.
     */
    private boolean checkElement(){
        if(TextUtils.isEmpty(getValue(passwordmodify_phoneCodeEdit))){
            showAlertView("提示","请填写验证码");
            return false;
        }
        if(TextUtils.isEmpty(getValue(passwordmodify_newpassword))){
            showAlertView("提示","请填写密码");
            return false;
        }
        // The pattern allows 8 to 16 ASCII letters or digits that are not all digits, all
        // lowercase or all uppercase: "12345678" and "abcdefgh" fail, "abc12345" passes, and any
        // 17-character entry fails.
        if(!getValue(passwordmodify_newpassword).matches("^(?![0-9]+$)(?![a-z]+$)(?![A-Z]+$)[0-9a-zA-Z]{8,16}$")){
            Toast.makeText(this,"密码必须是数字加字母8-16位",Toast.LENGTH_SHORT).show();
            return false;
        }
        if(TextUtils.isEmpty(getValue(passwordmodify_passwordconfirm))){
            showAlertView("提示","请填写确认密码");
            return false;
        }
        if(!getValue(passwordmodify_passwordconfirm).equals(getValue(passwordmodify_newpassword))){
            showAlertView("提示","新密码和确认密码不一致");
            return false;
        }
        if(!getValue(passwordmodify_newpassword).matches("^(?![0-9]+$)(?![a-z]+$)(?![A-Z]+$)[0-9a-zA-Z]{8,16}$")){
            showAlertView("提示","密码必须是数字加字母8-16位");
            return false;
        }
        return true;
    }

    /**
     * 提交数据
     */
    private void submit(){
        // All four values go into a JSON body sent with PUT; tagging the request with this
        // activity lets OkGo cancel it by that tag.
        Map<String,String> map = new HashMap<>();
        map.put("code",getValue(passwordmodify_phoneCodeEdit));
        map.put("phone",getValue(passwordmodify_phone));
        map.put("new_pass",getValue(passwordmodify_newpassword));
        map.put("repeat_pass",getValue(passwordmodify_passwordconfirm));
        OkGo.<BaseResponse>put(HttpConstant.getUrl(
                "/api/v1/users/modify_password"))
                .upJson(new Gson().toJson(map))
                .tag(this)
                .execute(new DialogJsonCallBack<BaseResponse>(this){

                    @Override
                    public void onSuccess(Response<BaseResponse> response) {
                        // The screen closes only once the user dismisses the success notice.
                        showAlertView("提示","修改成功", new OnDismissListener() {
                            @Override
                            public void onDismiss(Object o) {
                                finish();
                            }
                        });
                    }
                });
    }

    /**
     * 发送短信验证码
     */
    private void sendSmsCode(){
        Map<String,String> map = new HashMap<>();
        // Only the displayed phone number is sent.
        map.put("phone",getValue(passwordmodify_phone));
        OkGo.<BaseResponse>post(HttpConstant.getUrl(
                "/api/v1/common/sms_code"))
                .upJson(new Gson().toJson(map))
                .tag(this)
                .execute(new DialogJsonCallBack<BaseResponse>(this) {
                    @Override
                    public void onSuccess(Response<BaseResponse> response) {
                        // The code button status is updated before the notice is shown, and only
                        // on success.
                        passwordmodify_getphoneCode.checkPhoneCodeButtonStatus(ResetPasswordActivity.this);
                        // With no body a fixed success notice appears; otherwise the server's item
                        // is shown through toString.
                        if(response.body() == null)
                            showAlertView("提示","短信验证码发送成功");
                        else
                            showAlertView("提示",response.body().item.toString());
                    }
                });
    }
}
