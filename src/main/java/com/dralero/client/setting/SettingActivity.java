/*
 * Settings menu that opens the profile, address, security, balance, about and disclaimer screens,
 * logs the user out, and hides a server-address switch behind repeated taps on the version label.
 * setUpView registers this activity as the click listener for the rows and the logout button, and
 * onClick dispatches by view id. setUpData fills in the version label and installs a tap counter
 * that opens showEdittextAlert after ten taps. That dialog stores the chosen address with
 * FileUtils under the "testUrl" key.
 */
package com.dralero.client.setting;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnDismissListener;
import com.bigkoo.alertview.OnItemClickListener;
import com.dralero.client.BaseActivity;
import com.dralero.client.R;
import com.dralero.client.http.BaseResponse;
import com.dralero.client.http.DialogJsonCallBack;
import com.dralero.client.http.HttpConstant;
import com.dralero.client.index.AboutusActivity;
import com.dralero.client.index.WebActivity;
import com.dralero.client.utils.FileUtils;
import com.dralero.client.utils.SPManageUtil;
import com.dralero.client.view.appmsg.AppMsgUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

    private TextView version;
    private EditText etName;
    /**
     * imm and mAlertViewExt are created in showEdittextAlert and read by its focus and click
     * listeners.
     */
    private InputMethodManager imm;
    private AlertView mAlertViewExt;
    /**
     * Taps left before the address dialog opens; it starts at 10 and goes back to 10 each time the
     * dialog opens.
     */
    private int showAddressCount = 10;

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_setting;
    }

    @Override
    protected void setUpView() {
        baseToobarTitle.setText("设置");
        version = findViewById(R.id.setting_version);
        findViewById(R.id.setting_layout01).setOnClickListener(this);
        findViewById(R.id.setting_layout02).setOnClickListener(this);
        findViewById(R.id.setting_layout03).setOnClickListener(this);
        findViewById(R.id.setting_layout04).setOnClickListener(this);
        findViewById(R.id.setting_layout05).setOnClickListener(this);
        findViewById(R.id.setting_layout06).setOnClickListener(this);
        findViewById(R.id.setting_logoutBtn).setOnClickListener(this);
    }

    @Override
    protected void setUpData() {
        version.setText("当前版本 V" + getVersionName());
        version.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tracing from 10: taps one to five bring it from 9 down to 5 with no message,
                // taps six to nine show 4 down to 1 remaining, and the tenth reaches 0, resets the
                // counter and opens the dialog. The count carries over between bursts of taps for
                // as long as the activity lives.
                showAddressCount--;
                if (showAddressCount == 0) {
                    showAddressCount = 10;
                    showEdittextAlert();
                } else if (showAddressCount < 5) {
                    new AppMsgUtils(SettingActivity.this).show("还需要点击" + showAddressCount + "次打开调试模式");
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.setting_layout01:
                startActivity(new Intent(this, MyInfoActivity.class));
                break;
            case R.id.setting_layout02:
                startActivity(new Intent(this, AddressActivity.class));
                break;
            case R.id.setting_layout03:
                startActivity(new Intent(this, SafetyCenterActivity.class));
                break;
            case R.id.setting_layout04:
                startActivity(new Intent(this, BalanceManageActivity.class));
                break;
            case R.id.setting_layout05:
                startActivity(new Intent(this, AboutusActivity.class));
                break;
            case R.id.setting_layout06:
                Intent intent = new Intent(this, WebActivity.class);
                // The disclaimer opens in the web screen, which gets its address and title through
                // extras.
                intent.putExtra(WebActivity.INTENT_URL, HttpConstant.LICENCE1);
                intent.putExtra(WebActivity.INTENT_TITLE, "免责声明");
                startActivity(intent);
                break;
            case R.id.setting_logoutBtn:
                loginOut();
                break;
        }
    }

    /**
     * 退出登录
     */
    private void loginOut() {
        OkGo.<BaseResponse>post(HttpConstant.getUrl("/api/v1/account/logout"))
                .tag(this)
                .execute(new DialogJsonCallBack<BaseResponse>(this) {
                    @Override
                    public void onSuccess(Response<BaseResponse> response) {
                        // Preferences are cleared and the screen closed only when the notice is
                        // dismissed, not as soon as the request succeeds.
                        showAlertView("提示", "退出成功", new OnDismissListener() {
                            @Override
                            public void onDismiss(Object o) {
                                SPManageUtil.clear(SettingActivity.this);
                                finish();
                            }
                        });
                    }
                });
    }

    /**
     * 获取版本号
     *
     * @return 手机客户端版本号
     */
    public String getVersionName() {
        // 获取packagemanager的实例
        try {
            // Flag 0 asks for no extra package data, and only versionName is read. Any exception
            // is logged and an empty string is returned, so the label then reads just "当前版本 V".
            PackageManager packageManager = getPackageManager();
            // getPackageName()是你当前类的包名，0代表是获取版本信息
            PackageInfo packInfo = packageManager.getPackageInfo
                    (getPackageName(), 0);
            String version = packInfo.versionName;
            return version;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    private void showEdittextAlert() {
        // The form is inflated without a parent and attached to the dialog through addExtView
        // before show is called.
        ViewGroup extView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.alertext_form_ip, null);
        etName = (EditText) extView.findViewById(R.id.ipname);
        // The field starts with the address currently in use so the user can edit it.
        etName.setText(HttpConstant.getDomain());
        etName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // The dialog is raised by 50 only when the input method is active and the field
                // has focus. imm is assigned below, before the dialog is shown, so it is set by
                // the time focus can change.
                boolean isOpen = imm.isActive();
                mAlertViewExt.setMarginBottom(isOpen && b ? 50 : 0);
            }
        });
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        mAlertViewExt = new AlertView("提示", "注意:输入框里面的ip为当前ip\n", "正式环境",
                new String[]{"调试环境"}, null,
                this, AlertView.Style.Alert, new OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                // -1 is the cancel button labelled "正式环境". Any other position is the "调试环境" entry.
                // 正式环境 writes the fixed address under "testUrl", 调试环境 the typed one.
                if (position == -1) {
                    FileUtils.setProperties(SettingActivity.this, "testUrl", "https://server.example");
                } else {
                    // Choosing the debug entry hides the keyboard and removes the raised margin
                    // before anything is stored.
                    imm.hideSoftInputFromWindow(etName.getWindowToken(), 0);
                    mAlertViewExt.setMarginBottom(0);
                    // An empty field writes nothing; otherwise the typed address is stored.
                    if (!etName.getText().toString().isEmpty()) {
                        FileUtils.setProperties(SettingActivity.this, "testUrl", etName.getText().toString());
                    }
                }
            }
        });

        mAlertViewExt.addExtView(extView);
        mAlertViewExt.show();

    }
}
