/*
 * Binds an email address using a verification code sent by email. One button posts the address to
 * request a code. The submit button posts the address and the code together once both fields are
 * non-empty. Both requests send JSON that Gson builds from a string map, and on a successful bind
 * the alert's dismissal finishes the activity.
 */
package com.dralero.client.setting;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.bigkoo.alertview.OnDismissListener;
import com.dralero.client.BaseActivity;
import com.dralero.client.R;
import com.dralero.client.http.BaseResponse;
import com.dralero.client.http.DialogJsonCallBack;
import com.dralero.client.http.HttpConstant;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import java.util.HashMap;
import java.util.Map;

public class MailActivity extends BaseActivity {

    private EditText mail_mail ;
    private EditText mail_mailCode ;

    @Override
    protected void setUpView() {
        mail_mail = findViewById(R.id.mail_mail);
        mail_mailCode = findViewById(R.id.mail_mailCode);

        baseToobarTitle.setText("绑定邮箱");
        findViewById(R.id.mail_sendMailCode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMailCode();
            }
        });

        findViewById(R.id.mail_submitBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(checkElement()){
                    submit();
                }
            }
        });

    }

    @Override
    protected void setUpData() {

    }

    /**
     * Returns false at the first empty field without showing any prompt, so a tap with missing
     * input produces no visible message.
     */
    private boolean checkElement(){
        if(TextUtils.isEmpty(getValue(mail_mail))){
            return false ;
        }

        if(TextUtils.isEmpty(getValue(mail_mailCode))){
            return false ;
        }

        return true ;
    }

    /**
     * Reads both fields again at submit time and sends them under the keys email and code.
     */
    private void submit(){
        Map<String,String> map = new HashMap<>();
        map.put("email",getValue(mail_mail));
        map.put("code",getValue(mail_mailCode));
        OkGo.<BaseResponse>post(HttpConstant.getUrl(
                "/api/v1/users/bind_email"))
                .upJson(new Gson().toJson(map))
                .tag(this)
                .execute(new DialogJsonCallBack<BaseResponse>(this){

                    @Override
                    public void onSuccess(Response<BaseResponse> response) {
                        showAlertView("提示","绑定成功", new OnDismissListener() {
                            @Override
                            public void onDismiss(Object o) {
                                finish();
                            }
                        });
                    }
                });
    }

    /**
     * 发送邮箱验证码
     */
    private void sendMailCode(){
        // The code request reads the email field directly and does not go through checkElement.
        Map<String,String> map = new HashMap<>();
        map.put("email",getValue(mail_mail));
        OkGo.<BaseResponse>post(HttpConstant.getUrl(
                "/api/v1/common/email_code"))
                .upJson(new Gson().toJson(map))
                .tag(this)
                .execute(new DialogJsonCallBack<BaseResponse>(this) {
                    @Override
                    public void onSuccess(Response<BaseResponse> response) {
                        // A null body shows the default success text; otherwise the server's item
                        // is shown.
                        if(response.body() == null)
                            showAlertView("提示","邮箱验证码发送成功");
                        else
                            showAlertView("提示",response.body().item.toString());
                    }
                });
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_mail;
    }
}
