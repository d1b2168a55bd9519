/*
 * Sign-up screen for a phone number passed in by the caller. It requests an SMS code as soon as
 * data is set up, checks the code, login password and trade password locally, then posts them with
 * device details to the register endpoint. An invite id stored through FileUtils decides the
 * invite path: when it is present, the invite field is hidden and the stored value is sent;
 * otherwise the typed code is sent. A one-second Timer counts down before another code may be
 * requested, and onDestroy cancels it. On success the stored invite id is cleared, the token is
 * saved, and both this screen and LoginActivity are closed.
 */
package com.dralero.client.login;

import android.content.pm.PackageInfo;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.dralero.client.BaseActivity;
import com.dralero.client.BaseApplication;
import com.dralero.client.R;
import com.dralero.client.http.BaseResponse;
import com.dralero.client.http.DialogJsonCallBack;
import com.dralero.client.http.HttpConstant;
import com.dralero.client.http.NoDialogJsonCallBack;
import com.dralero.client.login.response.LoginBean;
import com.dralero.client.utils.Constant;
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
import java.util.Timer;
import java.util.TimerTask;

/**
 * 注册
 */
public class RegisteredActivity extends BaseActivity {

    public static final String INTENT_DATA = "intentData";

    private EditText registered_phoneCode;
    private EdittextShowPwd registered_password;
    private EditText registered_paypass;
    private TextView registered_phoneTip, registered_sendPhoneCode;
    private LoadingButton registered_button;
    /**
     * Phone number read from the intent in setUpData; it is used both for SMS requests and for the
     * register body.
     */
    private String phone;
    /**
     * Countdown state shared between sendPhoneCode and its timer task. timer is set to null when
     * the count runs out, so the next send creates a new one.
     */
    private Timer timer;
    private int timeCount;
    private EditText registered_invite_code;
    private TextView registered_invite_code_tips;

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_registered;
    }

    @Override
    protected void setUpView() {
        StatusBarUtil.setTranslucentStatus(this);
        registered_phoneCode = (EditText) findViewById(R.id.registered_phoneCode);
        registered_password = (EdittextShowPwd) findViewById(R.id.registered_password);
        registered_paypass = (EditText) findViewById(R.id.registered_paypass);
        registered_phoneTip = (TextView) findViewById(R.id.registered_phoneTip);

        registered_invite_code = (EditText) findViewById(R.id.registered_invite_code);
        registered_invite_code_tips = (TextView) findViewById(R.id.registered_invite_code_tips);

        registered_sendPhoneCode = (TextView) findViewById(R.id.registered_sendPhoneCode);
        registered_sendPhoneCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPhoneCode();
            }
        });
        registered_button = (LoadingButton) findViewById(R.id.registered_button);
        registered_button.setMyClickListener(new LoadingButton.MyClickListener() {
            @Override
            public void click() {
                // On a validation failure no request is made, so onFinish never runs; the loading
                // button has to be stopped here instead.
                if (checkElement()) {
                    registered();
                } else {
                    registered_button.stop();
                }
            }
        });
        findViewById(R.id.registered_exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 已有邀请人时不再显示邀请码输入
        String s = FileUtils.getEncodeid(this).getProperty("encodeId", "");
        // An empty default means no id is stored. Any non-empty value hides both invite views, and
        // registered makes the same check to choose which field to send.
        if (!s.equals("")) {
            registered_invite_code.setVisibility(View.GONE);
            registered_invite_code_tips.setVisibility(View.GONE);
        }


    }

    @Override
    protected void setUpData() {
        phone = getIntent().getStringExtra(INTENT_DATA);
        registered_phoneTip.setText(phone);
        // Requests the SMS code immediately on entry, so the user need not press the send button
        // the first time.
        getPhoneCode();
    }

    private boolean checkElement() {
        if (TextUtils.isEmpty(getValue(registered_phoneCode))) {
            Toast.makeText(this, "请填写验证码", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (TextUtils.isEmpty(registered_password.getTextContent())) {
            Toast.makeText(this, "请填写密码", Toast.LENGTH_SHORT).show();
            return false;
        }
        // Accepts 8 to 16 ASCII letters and digits, but rejects strings made only of digits, only
        // of lowercase letters or only of uppercase letters. For example, abc12345 and abcDEFgh
        // pass, while 12345678 and abcdefgh fail.
        if (!registered_password.getTextContent().matches("^(?![0-9]+$)(?![a-z]+$)(?![A-Z]+$)[0-9a-zA-Z]{8,16}$")) {
            Toast.makeText(this, "密码必须是数字加字母8-16位", Toast.LENGTH_SHORT).show();
            return false;
        }
        // The trade password is checked only for being non-empty.
        if (TextUtils.isEmpty(getValue(registered_paypass))) {
            Toast.makeText(this, "请填写交易密码", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    private void registered() {
        Map<String, String> map = new HashMap<>();
        map.put("phone", phone);
        map.put("password", registered_password.getTextContent());
        map.put("paypass", getValue(registered_paypass));
        map.put("code", getValue(registered_phoneCode));
        map.put("registration_id", JPushInterface.getRegistrationID(BaseApplication.getContextObject()));

        // Same stored-id test as in setUpView. An empty id sends whatever is in the visible invite
        // field, possibly an empty string; otherwise the stored id goes as customer_invite_code.
        String s = FileUtils.getEncodeid(this).getProperty("encodeId", "");
        if (s.equals("")) {
            map.put("invite_code", getValue(registered_invite_code));
        } else {
            map.put("customer_invite_code", FileUtils.getEncodeid(this).getProperty("encodeId", ""));
        }

        map.put("sort", "android");
        map.put("app_version", getVersionName());
        map.put("model", android.os.Build.MODEL);
        map.put("sys_version", android.os.Build.VERSION.RELEASE);
        OkGo.<BaseResponse<LoginBean>>post(HttpConstant.getUrl("/api/v1/account/register"))
                .upJson(new Gson().toJson(map))
                .execute(new NoDialogJsonCallBack<BaseResponse<LoginBean>>(RegisteredActivity.this) {
                    @Override
                    public void onFinish() {
                        super.onFinish();
                        registered_button.stop();
                    }

                    @Override
                    public void onSuccess(Response<BaseResponse<LoginBean>> response) {
                        if (LoginActivity.loginActivity != null) {
                            LoginActivity.loginActivity.finish();
                        }
                        // Clearing the stored id after a successful sign-up means a later visit
                        // shows the invite field again.
                        FileUtils.setEncodeid(RegisteredActivity.this, "");
                        // Only the token is saved here, while password login also stores the user
                        // id.
                        SPManageUtil.saveData(RegisteredActivity.this, SPManageUtil.SP_KEY_TOKEN, response.body().item.token);
                        finish();
                    }
                });
    }

    private void getPhoneCode() {
        Map<String, String> map = new HashMap<>();
        map.put("phone", phone);
        OkGo.<BaseResponse<LoginBean>>post(HttpConstant.getUrl("/api/v1/common/sms_code"))
                .upJson(new Gson().toJson(map))
                .tag(this)
                .execute(new DialogJsonCallBack<BaseResponse<LoginBean>>(RegisteredActivity.this) {
                    @Override
                    public void onSuccess(Response<BaseResponse<LoginBean>> response) {
                        // The countdown starts only after the server accepts the request, so after
                        // a failure the send button stays enabled.
                        sendPhoneCode();
                        // With no body, a fixed success message is shown; otherwise the alert
                        // shows the code field of the returned item.
                        if (response.body() == null) {
                            showAlertView("提示", "短信验证码发送成功");
                        } else {
                            showAlertView("提示", response.body().item.code);
                        }
                    }
                });
    }

    // 发送验证码后按秒倒计时，结束前禁止重新获取
    private void sendPhoneCode() {
        // Disabled for the whole countdown so a second request can't be started from this button.
        registered_sendPhoneCode.setEnabled(false);
        timeCount = Constant.PHONE_CODE_TIME;
        if (timer == null) {
            timer = new Timer();
        }
        // The first tick fires after one second, then one fires every second. Work is posted to
        // the UI thread because Timer runs its tasks on its own background thread, and views must
        // be changed on the main thread.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The count is decremented before it is shown. With a start of 3, the
                        // label reads 2, 1, 0; on the fourth tick the count reaches -1 and the
                        // button is reset at once, so the -1 text is immediately overwritten.
                        timeCount--;
                        registered_sendPhoneCode.setText("重新获取验证码(" + timeCount + ")");
                        if (timeCount < 0) {
                            // purge drops the cancelled task. Setting the field to null makes
                            // sendPhoneCode build a fresh Timer, because a cancelled Timer can't
                            // schedule new tasks.
                            timer.cancel();
                            timer.purge();
                            timer = null;
                            registered_sendPhoneCode.setEnabled(true);
                            registered_sendPhoneCode.setText("重新获取验证码");
                        }
                    }
                });

            }
        }, 1000, 1000);
    }

    @Override
    protected void onDestroy() {
        // Stops further ticks so the task doesn't keep changing views of a destroyed activity.
        if (timer != null) {
            timer.cancel();
            timer.purge();
        }
        super.onDestroy();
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
