/*
 * Shows the user's real-name and bank-card verification state and lets them start whichever is
 * still open. Each onResume refetches account info; on success the bean is stored in userInfoBean
 * and initView maps the ID-card status to labels and the ID number. onClick refuses to act until a
 * fetch has succeeded, then opens the ID form only for unverified or rejected status and bank-card
 * management only while the card is unverified.
 */
package com.dralero.client.setting;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigkoo.alertview.OnDismissListener;
import com.dralero.client.BaseActivity;
import com.dralero.client.R;
import com.dralero.client.http.BaseResponse;
import com.dralero.client.http.DialogJsonCallBack;
import com.dralero.client.http.HttpConstant;
import com.dralero.client.myrural.bean.MyInfoBean;
import com.dralero.client.utils.GlideUtils;
import com.dralero.client.utils.StringUtil;
import com.dralero.client.utils.statusbar.StatusBarUtil;
import com.dralero.client.view.CircleImageView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

public class RealNameActivity extends BaseActivity implements View.OnClickListener {

    private CircleImageView realname_photo;
    private TextView realname_name, realname_ID, realname_static,
            realname_layout01_title,
            realname_layout02_title;

    private ImageView realname_leve;
    /**
     * Filled by getData; null means no successful fetch yet, which onClick treats as a failed
     * load.
     */
    private MyInfoBean userInfoBean;



    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_realname;
    }

    @Override
    protected void setUpView() {
        // Paints the status bar and toolbar backGroundGreen with a white title and back icon, and
        // hides the toolbar divider and more button.
        StatusBarUtil.setStatusBarColor(this, ContextCompat.getColor(this, R.color.backGroundGreen));
        StatusBarUtil.setStatusBarDarkTheme(this, false);
        basetoolbarline.setVisibility(View.GONE);
        baseToobarTitle.setText("实名认证");
        baseToobarTitle.setTextColor(ContextCompat.getColor(this, R.color.white));
        baseToobar_more.setVisibility(View.GONE);
        baseToobar.setNavigationIcon(R.mipmap.icon_back_white);
        baseToobar.setBackgroundColor(ContextCompat.getColor(this, R.color.backGroundGreen));

        realname_photo = findViewById(R.id.realname_photo);
        realname_name = findViewById(R.id.realname_name);
        realname_layout01_title = findViewById(R.id.realname_layout01_title);
        realname_layout02_title = findViewById(R.id.realname_layout02_title);
        realname_ID = findViewById(R.id.realname_ID);
        realname_static = findViewById(R.id.realname_static);
        realname_leve = findViewById(R.id.realname_leve);

        findViewById(R.id.realname_layout01).setOnClickListener(this);
        findViewById(R.id.realname_layout02).setOnClickListener(this);


    }

    /**
     * The views are filled by initView after each fetch, not here.
     */
    @Override
    protected void setUpData() {

    }

    /**
     * Status codes: -1 unverified, 0 pending, 1 verified, 2 rejected; any other value leaves the
     * ID row and status labels unchanged.
     */
    private void initView() {
        if (userInfoBean != null) {
            GlideUtils.loadImage(RealNameActivity.this, userInfoBean.avatar, realname_photo);
            realname_name.setText(userInfoBean.name);
            // Unverified, pending and rejected all hide the ID number row and differ only in label
            // text.
            if (userInfoBean.getId_card_certification().status == -1) {//未认证
                realname_ID.setVisibility(View.GONE);
                realname_static.setText("未认证");
                realname_layout01_title.setText("未认证");
            } else if (userInfoBean.getId_card_certification().status == 0) {//审核中
                realname_ID.setVisibility(View.GONE);
                realname_static.setText("审核中");
                realname_layout01_title.setText("审核中");
            } else if (userInfoBean.getId_card_certification().status == 1) {//已认证
                // Only the verified case shows the ID number, restyles the status badge and
                // replaces the displayed name with the certification text.
                realname_static.setText("已认证");
                realname_static.setBackground(ContextCompat.getDrawable(this, R.drawable.fillet_realnames_red_bg));
                realname_static.setTextColor(ContextCompat.getColor(this, R.color.textOrg));
                realname_ID.setText(userInfoBean.id_card_no);
                realname_layout01_title.setText("已认证");
                realname_name.setText(userInfoBean.getId_card_certification().text);
            } else if (userInfoBean.getId_card_certification().status == 2) {//审核不通过
                realname_ID.setVisibility(View.GONE);
                realname_static.setText("不通过");
                realname_layout01_title.setText("不通过");
            }
            realname_layout02_title.setText(userInfoBean.bank_card_certification.text);
            // The level icon resource comes from StringUtil.getUserLeve for the numeric lv; grade
            // and level must be present in the response.
            realname_leve.setBackgroundResource(StringUtil.getUserLeve(userInfoBean.grade.level.lv));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetching on resume makes a return from the ID form or bank-card screen show the new
        // status.
        getData();
    }

    @Override
    public void onClick(View v) {
        // Any tap before a successful fetch shows an alert and closes the screen once it is
        // dismissed, since the branches below need the statuses.
        if (userInfoBean == null) {
            showAlertView("提示", "状态获取失败，请从新进入页面", new OnDismissListener() {
                @Override
                public void onDismiss(Object o) {
                    finish();
                }
            });
            return;
        }
        switch (v.getId()) {
            case R.id.realname_layout01://实名认证
                // Pending (0) and verified (1) leave the row inert; only -1 and 2 reopen the form.
                if (userInfoBean.getId_card_certification().status == -1 || userInfoBean.getId_card_certification().status == 2) {
                    startActivity(new Intent(this, RealNameDetailActivity.class));
                }
                break;
            case R.id.realname_layout02://银行卡
                // Once bank_card_certification.status is true, the row no longer opens card
                // management.
                if (!userInfoBean.bank_card_certification.status) {
                    startActivity(new Intent(this, BankCardManageActivity.class));
                }
                break;
        }

    }
    /**
     * 获取用户信息
     */
    private void getData() {
        // Same account-info request as MyInfoActivity; success replaces userInfoBean and redraws.
        OkGo.<BaseResponse<MyInfoBean>>get(HttpConstant.getUrl("/api/v1/account/info"))
                .tag(1)
                .execute(new DialogJsonCallBack<BaseResponse<MyInfoBean>>(this,1) {
                    @Override
                    public void onSuccess(Response<BaseResponse<MyInfoBean>> response) {
                        userInfoBean = response.body().item;
                        initView();
                    }
                });
    }


}
