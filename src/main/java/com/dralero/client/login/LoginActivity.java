/*
 * Runs the login screen with two paths: a phone-number existence check that routes to a password
 * page or to registration, and a one-key login through an SDK. In the one-key path the SDK result
 * is exchanged with the server for the phone number and then for a session. setUpData opens the
 * one-key page automatically once the permissions are granted, and the button opens it manually.
 * On success getPhone fills in the encoded phone, and loginStart posts it with device details. A
 * successful login saves the token and user id; an unregistered reply moves the user to one-key
 * registration.
 */
package com.dralero.client.login;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;
import com.dralero.client.BaseActivity;
import com.dralero.client.BaseApplication;
import com.dralero.client.R;
import com.dralero.client.http.BaseResponse;
import com.dralero.client.http.HttpConstant;
import com.dralero.client.http.MyNetException;
import com.dralero.client.http.NoDialogJsonCallBack;
import com.dralero.client.index.WebActivity;
import com.dralero.client.login.response.LoginBean;
import com.dralero.client.login.response.ShanyanBean;
import com.dralero.client.utils.LogUtil;
import com.dralero.client.utils.RuntimeRationale;
import com.dralero.client.utils.SPManageUtil;
import com.dralero.client.utils.shanyanui.ShanyanUIConfigUtils;
import com.dralero.client.utils.statusbar.StatusBarUtil;
import com.dralero.client.view.LoadingButton;
import com.dralero.client.view.PhoneEditText;
import com.dralero.client.view.appmsg.AppMsgUtils;
import com.dralero.client.view.loadingdialog.LoadingDialog;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoginActivity extends BaseActivity {
    private LoadingButton login_button;
    private PhoneEditText phoneEditText;
    /**
     * Shared across the callbacks: data comes from the SDK result, encode_phone and
     * desensitization_phone come from getPhone, and loginStart sends data and encode_phone, so
     * getPhone has to succeed before loginStart runs.
     */
    private ShanyanBean shanyanBean = new ShanyanBean();
    private LoadingDialog loadingDialog;
    private TextView login_OneKeybutton;
    private LinearLayout login_loginLayout;
    /**
     * Message 0 is a timeout that closes loadingDialog if no SDK callback has dismissed it first;
     * the isShowing check skips a dialog that is already closed.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (loadingDialog.isShowing()){
                        loadingDialog.dismiss();

                    }

                    break;
            }
        }
    };

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_login;
    }

    @Override
    protected void setUpView() {
        loadingDialog = new LoadingDialog.Builder(LoginActivity.this)
                .setCancelable(true)
                .setCancelOutside(true).create();
        // Called after create, so touches outside the dialog do not dismiss it.
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.show();
        // Five-second fallback that closes the dialog through mHandler even if the authorization
        // page never reports back.
        mHandler.sendEmptyMessageDelayed(0, 5000);
        StatusBarUtil.setTranslucentStatus(this);

        // Publishes this instance through the static field; onDestroy clears it only while it
        // still points here.
        loginActivity = this;
        login_OneKeybutton=findViewById(R.id.login_OneKeybutton);
        login_loginLayout=findViewById(R.id.login_loginLayout);
        phoneEditText = findViewById(R.id.login_phone);

        login_button = findViewById(R.id.login_button);
        login_button.setMyClickListener(new LoadingButton.MyClickListener() {
            @Override
            public void click() {

                Map<String, Object> map = new HashMap<>();
                // The number typed into PhoneEditText is the only field the existence check sends.
                map.put("phone", getValue(phoneEditText));

                // A successful response means the account exists, so the user moves on to the
                // password page with the typed phone; failures are routed to onError.
                OkGo.<BaseResponse<LoginBean>>post(HttpConstant.getUrl("/api/v1/account/exist"))
                        .upJson(new Gson().toJson(map))
                        .execute(new NoDialogJsonCallBack<BaseResponse<LoginBean>>(LoginActivity.this) {
                            @Override
                            public void onFinish() {
                                super.onFinish();
                                // Ends the button's loading state after either outcome.
                                login_button.stop();
                            }

                            @Override
                            public void onError(Response<BaseResponse<LoginBean>> response) {
                                super.onError(response);
                                // Only a MyNetException carries a server error code; any other
                                // failure gets just the base callback's handling. A 1001 code
                                // sends the typed phone on to RegisteredActivity.
                                if (response.getException() instanceof MyNetException) {
                                    MyNetException s = (MyNetException) response.getException();
                                    if (s.getErrorBean().error_code == 1001) {//未注册状态
                                        Intent intent = new Intent(LoginActivity.this, RegisteredActivity.class);
                                        intent.putExtra("intentData", getValue(phoneEditText));
                                        startActivity(intent);
                                    }
                                }
                            }

                            @Override
                            public void onSuccess(Response<BaseResponse<LoginBean>> response) {
                                Intent intent = new Intent(LoginActivity.this, LoginPasswordActivity.class);
                                intent.putExtra(LoginPasswordActivity.INTENT_DATA, getValue(phoneEditText));
                                startActivity(intent);
                            }
                        });
            }
        });


        findViewById(R.id.login_userProtocol).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, WebActivity.class);
                intent.putExtra(WebActivity.INTENT_URL, HttpConstant.LICENCE2);
                intent.putExtra(WebActivity.INTENT_TITLE, "云耕田园用户服务协议");
                startActivity(intent);
            }
        });

        //退出
        findViewById(R.id.login_exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginActivity.this.finish();
            }

        });
        login_OneKeybutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the loading dialog again for the manual one-key attempt; the open-status
                // callback or the delayed message posted at the end of this handler closes it.
                loadingDialog.show();
                //设置授权界面样式
                OneKeyLoginManager.getInstance().setAuthThemeConfig(ShanyanUIConfigUtils.getCJSConfig(LoginActivity.this));
                //拉起授权页
                OneKeyLoginManager.getInstance().openLoginAuth(false, new OpenLoginAuthListener() {
                    @Override
                    public void getOpenLoginAuthStatus(int code, String message) {
                        loadingDialog.dismiss();
                        // On this path, any status other than 1000 is shown to the user with the
                        // SDK message appended; the dialog is dismissed in every case.
                        if (code != 1000) {
                            new AppMsgUtils(LoginActivity.this).show( "拉取授权页面失败\n" + message);
                        }
                        LogUtil.d("闪验拉起授权页监听i=" + code + "s=" + message);

                    }
                }, new OneKeyLoginListener() {
                    @Override
                    public void getOneKeyLoginStatus(int code, String message) {
                        LogUtil.d(message);
                        switch (code) {
                            // Code 1000 carries a JSON payload in message, which is parsed into
                            // ShanyanBean.Shanyan and kept as shanyanBean.data before getPhone
                            // runs. Code 1011 closes the login screen, and other codes are
                            // ignored.
                            case 1000:
                                shanyanBean.data = new Gson().fromJson(message, ShanyanBean.Shanyan.class);
                                getPhone();
                                break;
                            case 1011:
                                LoginActivity.this.finish();
                                break;
                            default:
                                break;
                        }
                    }
                });
                // Re-arms the five-second timeout for this attempt.
                mHandler.sendEmptyMessageDelayed(0, 5000);
            }
        });
    }

    @Override
    protected void setUpData() {

        //开始申请权限
        AndPermission.with(this)
                .runtime()
                .permission("android.permission.READ_PHONE_STATE", "android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION")
                .rationale(new RuntimeRationale())
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        //设置授权界面样式
                        OneKeyLoginManager.getInstance().setAuthThemeConfig(ShanyanUIConfigUtils.getCJSConfig(LoginActivity.this));
                        //拉起授权页
                        OneKeyLoginManager.getInstance().openLoginAuth(false, new OpenLoginAuthListener() {
                            @Override
                            public void getOpenLoginAuthStatus(int code, String message) {
                                // Unlike the button path, a failed open status here is only logged
                                // and is not shown to the user.
                                loadingDialog.dismiss();

                                LogUtil.d("闪验拉起授权页监听i=" + code + "s=" + message);

                            }
                        }, new OneKeyLoginListener() {
                            @Override
                            public void getOneKeyLoginStatus(int code, String message) {
                                LogUtil.d(message);
                                switch (code) {
                                    case 1000:
                                        shanyanBean.data = new Gson().fromJson(message, ShanyanBean.Shanyan.class);
                                        getPhone();
                                        break;
                                    case 1011:
                                        LoginActivity.this.finish();
                                        break;
                                    default:
                                        break;
                                }
                            }
                        });
                    }
                })
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permission) {
                    }
                }).start();
    }


    /**
     * Holds the live login screen, or null once it has been destroyed.
     */
    public static LoginActivity loginActivity;

    public LoginActivity() {
    }

    @Override
    protected void onDestroy() {
        // Compared before clearing, so a newer LoginActivity that has already replaced the
        // reference keeps it.
        if (loginActivity == this) {
            loginActivity = null;
        }
        super.onDestroy();
    }


    /**
     * Sends the device model, push registration id, OS release, app version, the one-key data and
     * the encoded phone. It is called only from getPhone, after encode_phone has been filled.
     */
    private void loginStart() {
        Map<String, Object> map = new HashMap<>();
        map.put("model", Build.MODEL);
        map.put("registration_id", JPushInterface.getRegistrationID(BaseApplication.getContextObject()));
        map.put("sys_version", android.os.Build.VERSION.RELEASE);
        map.put("platform", "ANDROID");
        map.put("sort", "android");
        map.put("app_version", getVersionName());
        map.put("flash_check_data", shanyanBean.data);
        map.put("encode_phone", shanyanBean.encode_phone);

        OkGo.<BaseResponse<LoginBean>>post(HttpConstant.getUrl("/api/v2/account/login"))
                .upJson(new Gson().toJson(map))
                .execute(new NoDialogJsonCallBack<BaseResponse<LoginBean>>(LoginActivity.this) {

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        login_button.stop();
                    }

                    @Override
                    public void onError(Response<BaseResponse<LoginBean>> response) {
                        super.onError(response);
                        if (response.getException() instanceof MyNetException) {
                            MyNetException s = (MyNetException) response.getException();
                            // A 1001 reply hands shanyanBean to ShanyanRegisteredActivity, then
                            // closes the SDK's authorization page and this screen, so the user
                            // continues in registration with the data already gathered.
                            if (s.getErrorBean().error_code == 1001) {//未注册状态
                                ShanyanRegisteredActivity.openActivity(LoginActivity.this, shanyanBean);
                                OneKeyLoginManager.getInstance().finishAuthActivity();
                                LoginActivity.this.finish();
                            }
                        }
                    }

                    @Override
                    public void onSuccess(Response<BaseResponse<LoginBean>> response) {
                        // The token and user id are persisted before the authorization page and
                        // this activity close.
                        SPManageUtil.saveData(LoginActivity.this, SPManageUtil.SP_KEY_TOKEN, response.body().item.token);
                        SPManageUtil.saveData(LoginActivity.this, SPManageUtil.SP_KEY_USERID, response.body().item.user_id);

                        OneKeyLoginManager.getInstance().finishAuthActivity();
                        LoginActivity.this.finish();
                    }
                });
    }
    /**
     * Exchanges the one-key data for the encoded and masked phone numbers. A null item stops the
     * flow without any message, and an error gets only the base callback's handling, so loginStart
     * does not run in either case.
     */
    private void getPhone() {
        Map<String, Object> map = new HashMap<>();
        map.put("flash_check_data", shanyanBean.data);
        map.put("platform", "ANDROID");
        OkGo.<BaseResponse<ShanyanBean>>post(HttpConstant.getUrl("/api/v2/flash_check/mobile_query"))
                .upJson(new Gson().toJson(map))
                .execute(new NoDialogJsonCallBack<BaseResponse<ShanyanBean>>(LoginActivity.this) {
                    @Override
                    public void onFinish() {
                        super.onFinish();
                        login_button.stop();
                    }

                    @Override
                    public void onError(Response<BaseResponse<ShanyanBean>> response) {
                        super.onError(response);

                    }

                    @Override
                    public void onSuccess(Response<BaseResponse<ShanyanBean>> response) {
                        ShanyanBean shanyanBean1 = response.body().item;
                        if (shanyanBean1 != null){
                            shanyanBean.encode_phone=shanyanBean1.encode_phone;
                            shanyanBean.desensitization_phone=shanyanBean1.desensitization_phone;
                            loginStart();
                        }
                    }
                });
    }

    /**
     * Returns the installed versionName, or an empty string if the package lookup throws; in that
     * case loginStart sends the empty string as app_version.
     */
    public String getVersionName() {
        PackageManager packageManager = this.getPackageManager();
        // getPackageName()是你当前类的包名，0代表是获取版本信息
        PackageInfo packInfo = null;
        try {
            packInfo = packageManager.getPackageInfo(this.getPackageName(), 0);
            return packInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
