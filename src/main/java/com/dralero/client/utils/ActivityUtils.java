/*
 * Opens the recharge screen only after an identity-certification check. A GET to the certification
 * endpoint returns a flag, and the DialogJsonCallBack handler then does one of three things:
 * prompts for real-name verification, shows a status message, or starts RechargeActivity. The
 * withdraw entry point starts its screen directly, with no such check.
 */
package com.dralero.client.utils;

import android.app.Activity;
import android.content.Intent;

import com.bigkoo.alertview.OnItemClickListener;
import com.dralero.client.BaseActivity;
import com.dralero.client.http.BaseResponse;
import com.dralero.client.http.DialogJsonCallBack;
import com.dralero.client.http.HttpConstant;
import com.dralero.client.myrural.RechargeActivity;
import com.dralero.client.myrural.WithdrawActivity;
import com.dralero.client.myrural.bean.IDANDBankStatusBean;
import com.dralero.client.setting.RealNameDetailActivity;
import com.dralero.client.view.appmsg.AppMsgUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

public class ActivityUtils {
    public static void startRechargeActivity(final Activity activity){
        OkGo.<BaseResponse<IDANDBankStatusBean>>get(HttpConstant.getUrl("/api/v1/account/id_card_certification"))
                .execute(new DialogJsonCallBack<BaseResponse<IDANDBankStatusBean>>(activity){
                    @Override
                    public void onSuccess(Response<BaseResponse<IDANDBankStatusBean>> response) {
                        // Going by the messages, flag -1 means not yet verified, 0 means under
                        // review and 2 means rejected. Any other value, such as 1, opens recharge.
                        int flag = response.body().item.flag;
                        if (flag==-1){
                            // Only a BaseActivity can show the confirm dialog that links to
                            // RealNameDetailActivity; any other activity just gets the message,
                            // with no way forward.
                            if(activity instanceof BaseActivity) {
                                ((BaseActivity) activity).showAlertView("提示", "请先进行实名认证", "取消", new String[]{"确定"}, new OnItemClickListener() {
                                    @Override
                                    public void onItemClick(Object o, int position) {
                                        // Position 0 is the single 确定 entry in the button array,
                                        // and it is the only choice that navigates.
                                        if (position == 0) {
                                            activity.startActivity(new Intent(activity, RealNameDetailActivity.class));
                                        }
                                    }
                                });
                            }else {
                                new AppMsgUtils(activity).show("请先进行实名认证");
                            }
                        }else if (flag == 0){
                            new AppMsgUtils(activity).show("正在审核您的身份证验证");
                        }else if (flag ==2){
                            new AppMsgUtils(activity).show("您的身份验证不通过");
                        }else {
                            activity.startActivity(new Intent(activity, RechargeActivity.class));
                        }

                    }
                });

    }
    /**
     * No certification check happens here, unlike in startRechargeActivity.
     */
    public static void startWithdrawActivity(Activity activity) {
        activity.startActivity(new Intent(activity, WithdrawActivity.class));
    }
}
