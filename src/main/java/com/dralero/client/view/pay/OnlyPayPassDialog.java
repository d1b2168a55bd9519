/*
 * A bottom-anchored, full-width dialog for entering a payment password with the custom keypad.
 * onCreateDialog builds the dialog and wires its views in initPassView. Keypad taps add or remove
 * characters in the PayPasEdittext, and when that field reports it is full, the entered text goes
 * to the PaySuccessListener and the dialog closes. The close button dismisses without a result.
 * The forget-password link opens ForgetPayPwdActivity with the stored user's phone. If no
 * PaySuccessListener is set when the password is completed, a message is shown and the dialog
 * stays open.
 */
package com.dralero.client.view.pay;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.dralero.client.R;
import com.dralero.client.myrural.bean.UserInfoBean;
import com.dralero.client.setting.ForgetPayPwdActivity;
import com.dralero.client.setting.ResetPasswordActivity;
import com.dralero.client.utils.SPManageUtil;
import com.dralero.client.view.appmsg.AppMsgUtils;

/**
 * 只验证密码
 */

public class OnlyPayPassDialog extends DialogFragment implements View.OnClickListener {

    private CustomerKeyboard onlypaypass_keyboard;
    private PayPasEdittext onlypaypass_pwd;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.recharge_pay_dialog);
        dialog.setContentView(R.layout.dialog_onlypaypass);
        // Tapping outside does not close the dialog, so leaving it takes the close button or a
        // completed password.
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        //获得dialog的window窗口
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        // With gravity set to bottom, a y offset of 0 places the dialog flush with the screen's
        // bottom edge.
        lp.y = 0;//设置好底部距离
        window.setAttributes(lp);
        initPassView(dialog);
        return dialog;
    }

    private void initPassView(Dialog dialog) {
        onlypaypass_pwd = dialog.findViewById(R.id.onlypaypass_pwd);
        onlypaypass_keyboard = dialog.findViewById(R.id.onlypaypass_keyboard);
        dialog.findViewById(R.id.onlypaypass_forgetPassword).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The user is read from stored preferences on each tap. A null result means no
                // saved user, and a re-login message is shown instead of opening the reset screen.
                UserInfoBean userInfoBean = SPManageUtil.getUser(getActivity(), SPManageUtil.SP_NAME_USERDATA, SPManageUtil.SP_KEY_USERBEAN);
                if (userInfoBean != null) {
                    Intent in = new Intent(getActivity(), ForgetPayPwdActivity.class);
                    in.putExtra(ResetPasswordActivity.INTENT_PHONE, userInfoBean.phone);
                    startActivity(in);
                } else
                    new AppMsgUtils(getActivity()).show("用户信息错误，请重新登录！");
            }
        });
        dialog.findViewById(R.id.onlypaypass_close).setOnClickListener(this);
        onlypaypass_pwd.setFullPassLinstener(new PayPasEdittext.FullPassLinstener() {
            @Override
            public void fullpass() {
                // The listener is checked only when input completes, so it may be set at any time
                // before then.
                if (paySuccessListener != null) {
                    paySuccessListener.paySuccess(onlypaypass_pwd.getText().toString());
                    // The callback runs first, while the dialog is still showing, and only then is
                    // the dialog dismissed.
                    dismiss();
                } else {
                    new AppMsgUtils(getActivity()).show("请设置密码输入框输入完成监听");
                }
            }
        });
        onlypaypass_keyboard.setOnCustomerKeyboardClickListener(new CustomerKeyboard.CustomerKeyboardClickListener() {
            @Override
            public void click(String number) {
                // Each digit tap is forwarded to the password field, which decides when the input
                // is full and then fires fullpass.
                onlypaypass_pwd.addPassword(number);
            }

            @Override
            public void delete() {
                onlypaypass_pwd.deleteLastPassword();
            }
        });

    }

    @Override
    public void onClick(View v) {
        // This handler is registered only on the close button, and the id check keeps any other
        // view from dismissing the dialog.
        if (v.getId() == R.id.onlypaypass_close) {
            dismiss();
        }
    }

    public interface PaySuccessListener {
        void paySuccess(String pwd);
    }

    /**
     * The listener stays null until setPaySuccessListener is called, and fullpass checks it for
     * null before using it.
     */
    private PaySuccessListener paySuccessListener;

    public void setPaySuccessListener(PaySuccessListener paySuccessListener) {
        this.paySuccessListener = paySuccessListener;
    }


}
