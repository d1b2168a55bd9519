/*
 * Builds a non-cancelable notice dialog listing why the app may request storage, camera, location,
 * network and device permissions, with links to three policy pages. Close dismisses it and
 * finishes the host activity. Accept reports the consent result to MobSDK, stores a flag and then
 * opens MainActivity. The title can come from the fragment arguments, as set by newNetInstance,
 * while the body text is always the fixed list written in initPassView.
 */
package com.dralero.client.view;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralero.client.MainActivity;
import com.dralero.client.R;
import com.dralero.client.http.HttpConstant;
import com.dralero.client.index.WebActivity;
import com.dralero.client.myrural.bean.CouponBean;
import com.dralero.client.utils.SPManageUtil;
import com.mob.MobSDK;
import com.mob.OperationCallback;

public class PremissionsInfoDialog extends DialogFragment implements View.OnClickListener {
    /**
     * Stored by setCouponSelectListener; nothing in this class calls it.
     */
    private CouponSelectListener couponSelectListener;
    private TextView premissions_title, premissions_tips;
    /**
     * Read from the "LocalMessage" argument, but initPassView always replaces it with the fixed
     * permission text.
     */
    private String LocalMessage = null;
    /**
     * Title shown when the dialog has no arguments; a bundle without "title" replaces it with that
     * bundle's value.
     */
    private String title = "温馨提示";
    private Dialog dialog;
    private LinearLayout shareCoupon_PYQlayout;
    private LinearLayout shareCoupon_QQlayout;
    private LinearLayout shareCoupon_WXlayout;


    public PremissionsInfoDialog() {
    }

    /**
     * Factory that passes the title as a fragment argument so onCreateDialog reads it from the
     * Bundle.
     */
    public static PremissionsInfoDialog newNetInstance() {
        PremissionsInfoDialog premissionsInfoDialog = new PremissionsInfoDialog();
        Bundle bundle = new Bundle();
        bundle.putString("title", "温馨提示");
        premissionsInfoDialog.setArguments(bundle);
        return premissionsInfoDialog;
    }


    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Arguments are read before the views are built, so initPassView already sees the final
        // title.
        Bundle bundle = getArguments();
        if (bundle != null) {
            LocalMessage = bundle.getString("LocalMessage");
            title = bundle.getString("title");
        }
        dialog = new Dialog(getActivity(), R.style.recharge_share_dialog);
        dialog.setContentView(R.layout.dialog_premissions);
        // Neither outside taps nor the back key dismiss, so the user has to pick close or accept.
        dialog.setCanceledOnTouchOutside(false);
        setCancelable(false);
        initPassView(dialog);
        return dialog;
    }

    /**
     * Binds the title and tip text and routes the close, accept and three link views to onClick.
     */
    private void initPassView(Dialog dialog) {
        premissions_title = dialog.findViewById(R.id.premissions_title);
        premissions_tips = dialog.findViewById(R.id.premissions_tips);
        dialog.findViewById(R.id.premissions_close).setOnClickListener(this);
        dialog.findViewById(R.id.premissions_yes).setOnClickListener(this);
        dialog.findViewById(R.id.premissions_text01).setOnClickListener(this);
        dialog.findViewById(R.id.premissions_text02).setOnClickListener(this);
        dialog.findViewById(R.id.premissions_text03).setOnClickListener(this);
        premissions_title.setText(title);
        LocalMessage = "1.为了给您提供更换头像、发布评论服务，我们可能会申请您的手机存储权限、摄像头权限\n" +
                "2.为了给您提供详细的收货地址服务，我们可能会申请您的位置权限\n" +
                "3.为了正常安全的使用app，检测联网状态，我们可能会申请您的网络权限获取MAC地址\n" +
                "4.为了给您提供安全、快速的登录方式，我们可能会申请设备权限收集设备信息";
        premissions_tips.setText(LocalMessage);
    }

    @Override
    public void onClick(View view) {
        // Built for every click, but only the three link cases fill and start it, opening
        // WebActivity with a URL and page title.
        Intent intent = new Intent(getActivity(), WebActivity.class);
        switch (view.getId()) {
            // Declining closes the dialog and finishes the host activity as well.
            case R.id.premissions_close:
                dismiss();
                getActivity().finish();
                break;
            case R.id.premissions_yes:
                // Consent is reported to MobSDK; both callbacks store a flag and open
                // MainActivity, so the user continues even if reporting fails, and the flag of 1
                // or 0 records which outcome happened.
                MobSDK.submitPolicyGrantResult(true, new OperationCallback<Void>() {
                    @Override
                    public void onComplete(Void data) {
                        SPManageUtil.saveData(getActivity(), SPManageUtil.SP_KEY_PERMISSIONS_TAG, 1);
                        Intent intent = new Intent(getActivity(), MainActivity.class);
                        startActivity(intent);
                        getActivity().finish();
                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                        SPManageUtil.saveData(getActivity(), SPManageUtil.SP_KEY_PERMISSIONS_TAG, 0);
                        Intent intent = new Intent(getActivity(), MainActivity.class);
                        startActivity(intent);
                        getActivity().finish();
                    }
                });
                break;
            case R.id.premissions_text01:
                // Each link case sets a different URL and page title on the shared intent and
                // keeps the dialog open.
                intent.putExtra(WebActivity.INTENT_URL, HttpConstant.LICENCE2);
                intent.putExtra(WebActivity.INTENT_TITLE, "隐私政策");
                startActivity(intent);
                break;
            case R.id.premissions_text02:
                intent.putExtra(WebActivity.INTENT_URL, HttpConstant.LICENCE1);
                intent.putExtra(WebActivity.INTENT_TITLE, "用户协议");
                startActivity(intent);
                break;
            case R.id.premissions_text03:
                intent.putExtra(WebActivity.INTENT_URL, "http://www.mob.com/about/policy");
                intent.putExtra(WebActivity.INTENT_TITLE, "第三方服务和隐私条款");
                startActivity(intent);
                break;
        }
    }

    /**
     * Callback type carrying a chosen CouponBean, registered through setCouponSelectListener.
     */
    public interface CouponSelectListener {
        void success(CouponBean couponBean);
    }

    public void setCouponSelectListener(CouponSelectListener couponSelectListener) {
        this.couponSelectListener = couponSelectListener;
    }


}
