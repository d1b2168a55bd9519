/*
 * A modal rule dialog with a title and a body text, created by one of two factories.
 * newLocalInstance passes the body in the arguments. newNetInstance passes only a title, so the
 * body is fetched from the server. onCreateDialog reads the arguments, and initPassView then
 * either shows the local body or starts the request. The request's success callback fills the body
 * once the response arrives.
 */
package com.dralero.client.view;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralero.client.R;
import com.dralero.client.http.BaseResponse;
import com.dralero.client.http.HttpConstant;
import com.dralero.client.http.NoDialogJsonCallBack;
import com.dralero.client.index.bean.FareBean;
import com.dralero.client.myrural.bean.CouponBean;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

public class LessFareRuleDialog extends DialogFragment implements View.OnClickListener {
    private CouponSelectListener couponSelectListener;
    private TextView lessFareRule_tips, lessFareRule_title;
    private LinearLayout shareCoupon_PYQlayout, shareCoupon_WXlayout, shareCoupon_QQlayout;
    /**
     * Default title, used only when the fragment has no arguments. Once arguments exist, their
     * "title" value replaces it even when it is null.
     */
    private String title = "提示";
    private String LocalMessage = null;

    /**
     * A null message leads to the same network fetch as newNetInstance, because the body is chosen
     * by whether LocalMessage is null.
     */
    public static LessFareRuleDialog newLocalInstance(String title, String message) {
        LessFareRuleDialog yourDialogFragment = new LessFareRuleDialog();
        Bundle bundle = new Bundle();
        bundle.putString("LocalMessage", message);
        bundle.putString("title", title);
        yourDialogFragment.setArguments(bundle);
        return yourDialogFragment;
    }

    public static LessFareRuleDialog newNetInstance(String title) {
        LessFareRuleDialog yourDialogFragment = new LessFareRuleDialog();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        yourDialogFragment.setArguments(bundle);
        return yourDialogFragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            LocalMessage = bundle.getString("LocalMessage");
            title = bundle.getString("title");
        }
        Dialog dialog = new Dialog(getActivity(), R.style.recharge_share_dialog);
        dialog.setContentView(R.layout.dialog_lessfarerule);
        dialog.setCanceledOnTouchOutside(false);
        initPassView(dialog);
        return dialog;
    }

    private void initPassView(Dialog dialog) {
        lessFareRule_title = (TextView) dialog.findViewById(R.id.lessFareRule_title);
        lessFareRule_tips = (TextView) dialog.findViewById(R.id.lessFareRule_tips);
        dialog.findViewById(R.id.lessFareRule_close).setOnClickListener(this);
        lessFareRule_title.setText(title);
        // When LocalMessage is null, the body stays as the layout left it until the request
        // succeeds.
        if (LocalMessage == null) {
            getCouponData();
        } else {
            lessFareRule_tips.setText(LocalMessage);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lessFareRule_close:
                this.dismiss();
                break;
        }
    }

    /**
     * A GET to the fare relief rule path, resolved through HttpConstant.getUrl. The callback is
     * created with the current activity and writes the response's item.rule into the body view.
     * The views must already exist, so this is only called after initPassView has bound them.
     */
    public void getCouponData() {
        OkGo.<BaseResponse<FareBean>>get(HttpConstant.getUrl("/api/v1/common/get_fare_relief_rule"))
                .execute(new NoDialogJsonCallBack<BaseResponse<FareBean>>(getActivity()) {

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }

                    @Override
                    public void onSuccess(Response<BaseResponse<FareBean>> response) {
                        BaseResponse<FareBean> data = response.body();
                        // The body and item are used without null checks, so a response lacking
                        // them throws here.
                        lessFareRule_tips.setText(data.item.rule);
                    }
                });
    }

    /**
     * The stored listener is kept for coupon selection; the code shown here does not call it.
     */
    public void setCouponSelectListener(CouponSelectListener couponSelectListener) {
        this.couponSelectListener = couponSelectListener;
    }

    public interface CouponSelectListener {
        void success(CouponBean data);


    }
}
