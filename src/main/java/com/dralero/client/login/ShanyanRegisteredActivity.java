/*
 * Sign-up screen used after one-key phone verification. openActivity passes a serializable bean
 * holding the masked phone, the encoded phone and the verification data. The screen asks only for
 * a password and, when no invite id is stored, an invite code. The bean's encoded phone and data
 * are posted with the password and device details to the v2 register endpoint in place of an SMS
 * code. Missing bean data is reported in an alert that closes the screen. On success it closes
 * LoginActivity and the one-key login page, clears the stored invite id and saves the token.
 */
package com.dralero.client.login;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.bigkoo.alertview.OnDismissListener;
import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.dralero.client.BaseActivity;
import com.dralero.client.BaseApplication;
import com.dralero.client.R;
import com.dralero.client.http.BaseResponse;
import com.dralero.client.http.HttpConstant;
import com.dralero.client.http.NoDialogJsonCallBack;
import com.dralero.client.login.response.LoginBean;
import com.dralero.client.login.response.ShanyanBean;
import com.dralero.client.utils.FileUtils;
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
 * 注册 闪验使用注册界面
 */
public class ShanyanRegisteredActivity extends BaseActivity {

    private EdittextShowPwd shanyanregistered_password;
    private TextView shanyanregistered_phoneTip;
    private LoadingButton shanyanregistered_button;
    private EditText shanyanregistered_invite_code;
    private TextView shanyanregistered_invite_code_tips;
    /**
     * Read from the intent in setUpData; checkElement refuses to register while the bean or its
     * data is null.
     */
    private ShanyanBean shanyanBean;

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_shanyanregistered;
    }

    @Override
    protected void setUpView() {
        StatusBarUtil.setTranslucentStatus(this);
        shanyanregistered_password = (EdittextShowPwd) findViewById(R.id.shanyanregistered_password);
        shanyanregistered_phoneTip = (TextView) findViewById(R.id.shanyanregistered_phoneTip);

        shanyanregistered_invite_code = (EditText) findViewById(R.id.shanyanregistered_invite_code);
        shanyanregistered_invite_code_tips = (TextView) findViewById(R.id.shanyanregistered_invite_code_tips);

        shanyanregistered_button = (LoadingButton) findViewById(R.id.shanyanregistered_button);
        shanyanregistered_button.setMyClickListener(new LoadingButton.MyClickListener() {
            @Override
            public void click() {
                if (checkElement()) {
                    registered();
                } else {
                    shanyanregistered_button.stop();
                }
            }
        });
        findViewById(R.id.shanyanregistered_exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 已有邀请人时不再显示邀请码输入
        String s = FileUtils.getEncodeid(this).getProperty("encodeId", "");
        if (!s.equals("")) {
            shanyanregistered_invite_code.setVisibility(View.GONE);
            shanyanregistered_invite_code_tips.setVisibility(View.GONE);
        }
    }

    /**
     * Entry point that puts the bean under the same key that setUpData reads. The bean travels as
     * a Serializable extra and is read back with getSerializableExtra.
     */
    public static void openActivity(Context context, ShanyanBean bean) {
        Intent intent = new Intent(context, ShanyanRegisteredActivity.class);
        intent.putExtra("shanyanbean", bean);
        context.startActivity(intent);
    }

    @Override
    protected void setUpData() {
        shanyanBean = (ShanyanBean) getIntent().getSerializableExtra("shanyanbean");
        // Without a bean, the masked phone line keeps its layout text; the error is raised only
        // when the user tries to register.
        if (shanyanBean != null) {
            shanyanregistered_phoneTip.setText(shanyanBean.desensitization_phone);
        }
    }

    private boolean checkElement() {
        if (TextUtils.isEmpty(shanyanregistered_password.getTextContent())) {
            Toast.makeText(this, "请填写密码", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (!shanyanregistered_password.getTextContent().matches("^(?![0-9]+$)(?![a-z]+$)(?![A-Z]+$)[0-9a-zA-Z]{8,16}$")) {
            Toast.makeText(this, "密码必须是数字加字母8-16位", Toast.LENGTH_SHORT).show();
            return false;
        }

        // Checked after the password rules, so the bad-data alert appears only once a valid
        // password is typed. Dismissing the alert closes the screen.
        if (shanyanBean == null) {
            showAlertView("提示", "传入的数据有误，请重试", new OnDismissListener() {
                @Override
                public void onDismiss(Object o) {
                    finish();
                }
            });
            return false;
        }

        if (shanyanBean.data == null) {
            showAlertView("提示", "数据错误，请重试，请重试", new OnDismissListener() {
                @Override
                public void onDismiss(Object o) {
                    finish();
                }
            });
            return false;
        }
        return true;
    }

    private void registered() {
        // Object values let a non-string value such as the bean's data be put into the body and
        // serialized by Gson as its own JSON value.
        Map<String, Object> map = new HashMap<>();
        map.put("password", shanyanregistered_password.getTextContent());
        map.put("registration_id", JPushInterface.getRegistrationID(BaseApplication.getContextObject()));
        map.put("encode_phone", shanyanBean.encode_phone);
        map.put("platform", "ANDROID");
        map.put("flash_check_data", shanyanBean.data);

        // An empty stored id sends the typed invite code, possibly an empty string; otherwise the
        // stored id is sent as customer_invite_code.
        String s = FileUtils.getEncodeid(this).getProperty("encodeId", "");
        if (s.equals("")) {
            map.put("invite_code", getValue(shanyanregistered_invite_code));
        } else {
            map.put("customer_invite_code", FileUtils.getEncodeid(this).getProperty("encodeId", ""));
        }


        map.put("sort", "android");
        map.put("app_version", getVersionName());
        map.put("model", android.os.Build.MODEL);
        map.put("sys_version", android.os.Build.VERSION.RELEASE);
        OkGo.<BaseResponse<LoginBean>>post(HttpConstant.getUrl("/api/v2/account/register"))
                .upJson(new Gson().toJson(map))
                .execute(new NoDialogJsonCallBack<BaseResponse<LoginBean>>(ShanyanRegisteredActivity.this) {
                    @Override
                    public void onFinish() {
                        super.onFinish();
                        shanyanregistered_button.stop();
                    }

                    @Override
                    public void onSuccess(Response<BaseResponse<LoginBean>> response) {
                        if (LoginActivity.loginActivity != null) {
                            LoginActivity.loginActivity.finish();
                        }
                        // Also closes the one-key login authorization page, so none of the login
                        // screens remain behind this one.
                        OneKeyLoginManager.getInstance().finishAuthActivity();

                        // Clearing the stored id means a later registration shows the invite field
                        // again.
                        FileUtils.setEncodeid(ShanyanRegisteredActivity.this, "");

                        SPManageUtil.saveData(ShanyanRegisteredActivity.this, SPManageUtil.SP_KEY_TOKEN, response.body().item.token);
                        finish();
                    }
                });
    }

    /**
     * Any failure while reading the package info yields an empty string, so app_version is still
     * sent.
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
