/*
 * Shows the signed-in user's avatar, name and points balance, and routes five rows to points
 * screens. Each onResume refetches the user info. A successful reply is displayed and stored,
 * while only a 401 error clears the user and the stored data. A tap on any row while no user is
 * held opens LoginActivity instead. The pagetype extra set by openActivity decides whether the
 * exchange-products row opens the points shop or just closes this screen.
 */
package com.dralero.client.integral;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralero.client.BaseActivity;
import com.dralero.client.R;
import com.dralero.client.http.BaseResponse;
import com.dralero.client.http.HttpConstant;
import com.dralero.client.http.LoginJsonCallBack;
import com.dralero.client.login.LoginActivity;
import com.dralero.client.myrural.bean.UserInfoBean;
import com.dralero.client.utils.GlideUtils;
import com.dralero.client.utils.SPManageUtil;
import com.dralero.client.view.CircleImageView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

/**
 * 我的积分
 */
public class MyIntegralActivity extends BaseActivity implements View.OnClickListener {

    /**
     * @param activity
     * @param pagetype 0默认操作；1完成页面，不跳转
     */
    public static void openActivity(Activity activity, int pagetype) {
        Intent intent = new Intent(activity, MyIntegralActivity.class);
        // Read back in setUpData, where 0 is the default when the extra is absent.
        intent.putExtra("pagetype", pagetype);
        activity.startActivity(intent);
    }

    /**
     * view
     */
    private CircleImageView integral_my_avatar;
    private TextView integral_my_username, integral_my_userintegral;
    private RelativeLayout integral_my_layout01, integral_my_layout02, integral_my_layout03;
    private RelativeLayout integral_my_layout04, integral_my_layout05;
    /**
     * data
     **/
    private UserInfoBean userInfoBean;
    /**
     * Copied from the Intent; 1 makes the products row close this screen instead of opening the
     * shop.
     */
    private int pagetype = 0;

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_integral_my;
    }

    @Override
    protected void setUpView() {
        baseToobarTitle.setText("我的积分");
        integral_my_avatar = findViewById(R.id.integral_my_avatar);
        integral_my_username = findViewById(R.id.integral_my_username);
        integral_my_userintegral = findViewById(R.id.integral_my_userintegral);
        integral_my_layout01 = findViewById(R.id.integral_my_layout01);
        integral_my_layout02 = findViewById(R.id.integral_my_layout02);
        integral_my_layout03 = findViewById(R.id.integral_my_layout03);
        integral_my_layout04 = findViewById(R.id.integral_my_layout04);
        integral_my_layout05 = findViewById(R.id.integral_my_layout05);

        integral_my_layout01.setOnClickListener(this);
        integral_my_layout02.setOnClickListener(this);
        integral_my_layout03.setOnClickListener(this);
        integral_my_layout04.setOnClickListener(this);
        integral_my_layout05.setOnClickListener(this);
    }


    @Override
    protected void setUpData() {
        pagetype = getIntent().getIntExtra("pagetype", 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetching on every resume makes a login or a points change made on another screen show
        // up on return.
        getMyInfoData();
    }

    private void initData() {
        // With no user, the view shows the login prompt and blanks the points text.
        if (userInfoBean == null) {
            GlideUtils.loadImage(this, "", integral_my_avatar);
            integral_my_username.setText("请先登录");
            integral_my_userintegral.setText("");
        } else {
            GlideUtils.loadImage(this, userInfoBean.avatar, integral_my_avatar);
            integral_my_username.setText(userInfoBean.name);
            integral_my_userintegral.setText(userInfoBean.integration + " 积分");
        }
    }

    @Override
    public void onClick(View v) {
        // Until getMyInfoData has set a user, every row leads to the login screen.
        if (userInfoBean == null) {
            startActivity(new Intent(this, LoginActivity.class));
            return;
        }
        switch (v.getId()) {
            case R.id.integral_my_layout01:
                //积分规则
                IntegralRuleActivity.openActivity(this);
                break;
            case R.id.integral_my_layout02:
                //积分明细
                IntegralDetailActivity.openActivity(this);
                break;
            case R.id.integral_my_layout03:
                //兑换记录
                IntegralRecordActivity.openActivity(this);
                break;
            case R.id.integral_my_layout04:
                //兑换产品
                if (pagetype == 1) {
                    finish();
                } else {
                    IntegralShopActivity.openActivity(this, 1);
                }
                break;
            case R.id.integral_my_layout05:
                //我的邀请
                MyIntegralFriendActivity.openActivity(this);
                break;
        }
    }


    /**
     * 获取我的信息和资产
     */
    private void getMyInfoData() {
        OkGo.<BaseResponse<UserInfoBean>>get(HttpConstant.getUrl("/api/v1/users/base_info"))
                .execute(new LoginJsonCallBack<BaseResponse<UserInfoBean>>(this) {
                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }

                    @Override
                    public void onError(Response<BaseResponse<UserInfoBean>> response) {
                        super.onError(response);
                        // Only a rejected login resets the stored session. A timeout, lost
                        // connection or server error keeps the user and the data already shown.
                        if (response.code() != 401) {
                            return;
                        }
                        // The held user and the data stored through SPManageUtil are cleared
                        // before the view is reset.
                        userInfoBean = null;
                        SPManageUtil.clear(MyIntegralActivity.this);
                        integral_my_username.setText("请先登录");
                        initData();
                    }

                    @Override
                    public void onSuccess(Response<BaseResponse<UserInfoBean>> response) {
                        // The user is shown first and then persisted; a failure while saving is
                        // only printed, so the screen still updates.
                        userInfoBean = response.body().item;
                        initData();
                        try {
                            SPManageUtil.saveUser(MyIntegralActivity.this, SPManageUtil.SP_NAME_USERDATA, SPManageUtil.SP_KEY_USERBEAN, response.body().item);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}
