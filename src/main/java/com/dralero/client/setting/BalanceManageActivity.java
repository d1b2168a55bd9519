/*
 * Account-management screen that shows the user's balance and links to recharge, withdraw and the
 * balance list. setUpView tints the status bar and toolbar green with white text and finds the
 * balance view. setUpData wires three rows to their screens. Each onResume calls getBalance, which
 * fetches /api/v1/users/balance and writes the bean's formatted balance into that view.
 */
package com.dralero.client.setting;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.dralero.client.BaseActivity;
import com.dralero.client.R;
import com.dralero.client.http.BaseResponse;
import com.dralero.client.http.HttpConstant;
import com.dralero.client.http.NoDialogJsonCallBack;
import com.dralero.client.setting.bean.BalanceBean;
import com.dralero.client.utils.ActivityUtils;
import com.dralero.client.utils.statusbar.StatusBarUtil;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

public class BalanceManageActivity extends BaseActivity {

    private TextView balancemanage_balance;

    @Override
    protected void setUpView() {
        // The status bar is coloured to match the green toolbar, and its dark theme is turned off
        // for this screen.
        StatusBarUtil.setStatusBarColor(this, ContextCompat.getColor(this, R.color.green));
        StatusBarUtil.setStatusBarDarkTheme(this, false);
        baseToobar.setBackgroundColor(ContextCompat.getColor(this, R.color.green));
        baseToobar.setNavigationIcon(R.mipmap.icon_back_white);
        // The separator line under the toolbar is hidden on this coloured layout.
        basetoolbarline.setVisibility(View.GONE);

        baseToobar_more.setVisibility(View.GONE);
        baseToobarTitle.setTextColor(ContextCompat.getColor(this, R.color.white));
        baseToobarTitle.setText("账户管理");

        balancemanage_balance=findViewById(R.id.balancemanage_balance);
    }

    @Override
    protected void setUpData() {

        // Recharge and withdraw are opened through ActivityUtils helpers, while the balance list
        // is started directly with an explicit Intent. None of the three waits for a result.
        findViewById(R.id.balancemanage_layout01).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityUtils.startRechargeActivity(BalanceManageActivity.this);
            }
        });
        findViewById(R.id.balancemanage_layout02).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityUtils.startWithdrawActivity(BalanceManageActivity.this);
            }
        });
        findViewById(R.id.balancemanage_layout03).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(BalanceManageActivity.this,BalanceListActivity.class));
            }
        });

        // The balance is requested in onResume, so it is refreshed whenever the screen returns.
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This also covers the first display, so setUpData does not need its own balance request.
        getBalance();
    }



    /**
     * No request is cancelled, so each resume starts a new fetch. Each success overwrites the
     * balance text.
     */
    private void getBalance() {
        OkGo.<BaseResponse<BalanceBean>>get(HttpConstant.getUrl("/api/v1/users/balance"))
                .execute(new NoDialogJsonCallBack<BaseResponse<BalanceBean>>(this){
                    @Override
                    public void onSuccess(Response<BaseResponse<BalanceBean>> response) {
                        // The text comes from BalanceBean.getBalance on the response's item, not
                        // from a raw field.
                        balancemanage_balance.setText(response.body().item.getBalance());
                    }
                });
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_balancemanage;
    }
}
