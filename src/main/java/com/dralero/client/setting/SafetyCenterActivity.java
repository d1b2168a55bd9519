/*
 * Security hub that sends each of five rows to its own screen: login password reset, pay password,
 * bank cards, mail and account cancellation. For the first row it reads the phone number of the
 * saved user and passes it on, because the reset screen shows that number and sends it with its
 * requests. Real-name certification status has a field and a request method; realNameStatus stays
 * at -1 until that request succeeds.
 */
package com.dralero.client.setting;

import android.content.Intent;
import android.view.View;

import com.dralero.client.BaseActivity;
import com.dralero.client.R;
import com.dralero.client.http.BaseResponse;
import com.dralero.client.http.HttpConstant;
import com.dralero.client.http.NoDialogJsonCallBack;
import com.dralero.client.myrural.bean.IDANDBankStatusBean;
import com.dralero.client.utils.SPManageUtil;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

public class SafetyCenterActivity extends BaseActivity implements View.OnClickListener {

    //实名认证状态
    private int realNameStatus= -1;

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_saftycenter;
    }

    @Override
    protected void setUpView() {
        baseToobarTitle.setText("安全中心");
        findViewById(R.id.saftyCenter_layout01).setOnClickListener(this);
        findViewById(R.id.saftyCenter_layout02).setOnClickListener(this);
        findViewById(R.id.saftyCenter_layout03).setOnClickListener(this);
        findViewById(R.id.saftyCenter_layout04).setOnClickListener(this);
        findViewById(R.id.saftyCenter_layout05).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void setUpData() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.saftyCenter_layout01:
                // The phone number comes from the user bean stored in shared preferences under the
                // user-data name and key.
                Intent intent1 = new Intent(this,ResetPasswordActivity.class);
                intent1.putExtra(ResetPasswordActivity.INTENT_PHONE,
                        SPManageUtil.getUser(this,SPManageUtil.SP_NAME_USERDATA,
                                SPManageUtil.SP_KEY_USERBEAN).phone);
                startActivity(intent1);
                break;
            case R.id.saftyCenter_layout02:
                startActivity(new Intent(this, PayPasswordActivity.class));
                break;
            case R.id.saftyCenter_layout03:
                startActivity(new Intent(this, BankCardListActivity.class));
                break;
            case R.id.saftyCenter_layout04:
                startActivity(new Intent(this, MailActivity.class));
                break;
            case R.id.saftyCenter_layout05:
                // Account cancellation is opened through its own static helper instead of a plain
                // Intent.
                CancelAccountActivity.openActivity(this);
                break;
        }
    }

    /**
     * 获取实名认证状态
     */
    private void getRealNameStatus() {
        OkGo.<BaseResponse<IDANDBankStatusBean>>get(HttpConstant.getUrl("/api/v1/account/id_card_certification"))
                .execute(new NoDialogJsonCallBack<BaseResponse<IDANDBankStatusBean>>(this) {
                    @Override
                    public void onSuccess(Response<BaseResponse<IDANDBankStatusBean>> response) {
                        // The flag of the returned item replaces the -1 default.
                        realNameStatus = response.body().item.flag;
                    }
                });
    }

}
