/*
 * Menu screen for the trade password with two rows: the first opens RestPayPasswordActivity, the
 * second opens ForgetPayPwdActivity. Nothing is loaded, so setUpData stays empty.
 */
package com.dralero.client.setting;

import android.content.Intent;
import android.view.View;

import com.dralero.client.BaseActivity;
import com.dralero.client.R;

public class PayPasswordActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_paypassword;
    }

    @Override
    protected void setUpView() {
        baseToobarTitle.setText("交易密码");
        findViewById(R.id.paypassword_layout01).setOnClickListener(this);
        findViewById(R.id.paypassword_layout02).setOnClickListener(this);
    }

    @Override
    protected void setUpData() {

    }

    @Override
    public void onClick(View v) {
        // Each row starts its screen with a fresh Intent; no result is awaited and no data is
        // passed.
        switch (v.getId()) {
            case R.id.paypassword_layout01:
                startActivity(new Intent(this, RestPayPasswordActivity.class));
                break;
            case R.id.paypassword_layout02:
                startActivity(new Intent(this, ForgetPayPwdActivity.class));
                break;

        }

    }
}
