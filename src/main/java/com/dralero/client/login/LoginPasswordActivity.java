/*
 * Second step of phone login. It takes the phone number passed in by the starting intent, shows
 * it, and posts it with the typed password and device details to the login endpoint. setUpView
 * wires the listeners and setUpData fills phone afterwards, so the click handler reads phone only
 * when the button is tapped. A successful reply stores the token and user id in shared
 * preferences, then closes both the waiting LoginActivity and this screen. The recover-password
 * link forwards the same phone number to the reset screen.
 */
package com.dralero.client.login;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.dralero.client.BaseActivity;
import com.dralero.client.BaseApplication;
import com.dralero.client.R;
import com.dralero.client.http.BaseResponse;
import com.dralero.client.http.HttpConstant;
import com.dralero.client.http.NoDialogJsonCallBack;
import com.dralero.client.login.response.LoginBean;
import com.dralero.client.setting.ResetPasswordActivity;
import com.dralero.client.utils.SPManageUtil;
import com.dralero.client.utils.statusbar.StatusBarUtil;
import com.dralero.client.view.EdittextShowPwd;
import com.dralero.client.view.LoadingButton;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import java.util.HashMap;
import java.util.Map;

/**
 * 密码登录
 */
public class LoginPasswordActivity extends BaseActivity {

    /**
     * Extra key under which the caller puts the phone number; setUpData reads it back with the
     * same key.
     */
    public static String INTENT_DATA = "intentData";

    private TextView loginPassword_phonetip;
    private EdittextShowPwd loginPassword_psd;
    private LoadingButton loginPassword_button;

    /**
     * Set in setUpData from the intent. If the caller gave no extra, it is null, and null is what
     * gets sent and forwarded.
     */
    private String phone;

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_loginpassword;
    }

    @Override
    protected void setUpView() {
        StatusBarUtil.setTranslucentStatus(this);
        loginPassword_psd = (EdittextShowPwd) findViewById(R.id.loginPassword_psd);
        loginPassword_psd.getEdittext().setHint("请输入密码");
        loginPassword_phonetip = (TextView) findViewById(R.id.loginPassword_phonetip);
        loginPassword_button = (LoadingButton) findViewById(R.id.loginPassword_button);
        loginPassword_button.setMyClickListener(new LoadingButton.MyClickListener() {
            @Override
            public void click() {
                // The request body is built fresh on each tap, so the current password text and
                // push registration id are read at click time. Gson turns the map into a flat JSON
                // object of strings.
                Map<String, String> map = new HashMap<>();
                map.put("phone", phone);
                map.put("sort", "android");
                map.put("app_version", getVersionName());
                map.put("model", android.os.Build.MODEL);
                map.put("sys_version", android.os.Build.VERSION.RELEASE);
                map.put("registration_id", JPushInterface.getRegistrationID(BaseApplication.getContextObject()));
                map.put("password", loginPassword_psd.getTextContent());
                OkGo.<BaseResponse<LoginBean>>post(HttpConstant.getUrl("/api/v1/account/login"))
                        .upJson(new Gson().toJson(map))
                        .tag(this)
                        .execute(new NoDialogJsonCallBack<BaseResponse<LoginBean>>(LoginPasswordActivity.this) {
                            @Override
                            public void onFinish() {
                                // onFinish runs after both success and failure, so the loading
                                // button is always stopped and can be tapped again.
                                super.onFinish();
                                loginPassword_button.stop();
                            }

                            @Override
                            public void onSuccess(Response<BaseResponse<LoginBean>> response) {
                                SPManageUtil.saveData(LoginPasswordActivity.this, SPManageUtil.SP_KEY_TOKEN, response.body().item.token);
                                SPManageUtil.saveData(LoginPasswordActivity.this, SPManageUtil.SP_KEY_USERID, response.body().item.user_id);
                                // The earlier login screen is reached through a static field and
                                // is finished only when that field is set, so both login screens
                                // close together.
                                if (LoginActivity.loginActivity != null) {
                                    LoginActivity.loginActivity.finish();
                                }
                                finish();
                            }
                        });
            }

        });
        findViewById(R.id.loginPassword_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.loginPassword_recoverPassword).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginPasswordActivity.this, ResetPasswordActivity.class);
                // Passes the number already entered so the reset screen need not ask for it again.
                intent.putExtra(ResetPasswordActivity.INTENT_PHONE, phone);
                startActivity(intent);
            }
        });

    }

    @Override
    protected void setUpData() {
        phone = getIntent().getStringExtra(INTENT_DATA);
        loginPassword_phonetip.setText(phone);
    }

    /**
     * Any failure while reading the package info yields an empty string, so the app_version field
     * is still present in the request.
     */
    public String getVersionName() {
        try {
            PackageInfo packInfo = getPackageManager().getPackageInfo(this.getPackageName(), 0);
            return packInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
