/*
 * Changes the trade password from the old one, a new one and a confirmation that the user types
 * in. The submit button is the only way to start the request: submitData sends the values with PUT
 * once checkElement finds all three filled. Success shows a notice whose dismissal closes the
 * screen. No extras are read, so setUpData has nothing to do.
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

public class RestPayPasswordActivity extends BaseActivity {
    private EditText restpaypwd_oldPassword,restpaypwd_newPassword,restpaypwd_passwordconfirm;

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_restpaypassword;
    }

    @Override
    protected void setUpView() {
        baseToobarTitle.setText("重置交易密码");
        restpaypwd_oldPassword = findViewById(R.id.restpaypwd_oldPassword);
        restpaypwd_newPassword = findViewById(R.id.restpaypwd_newPassword);
        restpaypwd_passwordconfirm = findViewById(R.id.restpaypwd_passwordconfirm);
        findViewById(R.id.restpaypwd_submitBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               if( checkElement()){
                   submitData();
               }
            }
        });
    }

    /**
     * Only emptiness is checked, in field order, stopping at the first blank field. There is no
     * pattern or match check as on the login password screen, so new and confirm values that
     * differ are still sent.
     */
    private boolean checkElement(){
        if(TextUtils.isEmpty(getValue(restpaypwd_oldPassword))){
            showAlertView("提示","请填写原交易密码");
            return false;
        }
        if(TextUtils.isEmpty(getValue(restpaypwd_newPassword))){
            showAlertView("提示","请填写新交易密码");
            return false;
        }
        if(TextUtils.isEmpty(getValue(restpaypwd_passwordconfirm))){
            showAlertView("提示","请填填写确认交易密码");
            return false;
        }
        return true;
    }

    @Override
    protected void setUpData() {

    }

    /**
     * 提交数据
     */
    private void submitData(){
        // The three values are sent as JSON under old_pass, new_pass and repeat_pass.
        Map<String,String> map = new HashMap<>();
        map.put("old_pass",getValue(restpaypwd_oldPassword));
        map.put("new_pass",getValue(restpaypwd_newPassword));
        map.put("repeat_pass",getValue(restpaypwd_passwordconfirm));
        OkGo.<BaseResponse>put(HttpConstant.getUrl("/api/v1/users/modify_paypass"))
                .upJson(new Gson().toJson(map))
                .tag(this)
                .execute(new DialogJsonCallBack<BaseResponse>(this){

                    @Override
                    public void onSuccess(Response<BaseResponse> response) {
                        // finish runs from the dismiss listener, so the screen stays open until
                        // the notice is closed.
                        showAlertView("提示","修改成功", new OnDismissListener() {
                            @Override
                            public void onDismiss(Object o) {
                                finish();
                            }
                        });
                    }
                });
    }
}
