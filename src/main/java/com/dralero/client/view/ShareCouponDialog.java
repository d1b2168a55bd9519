/*
 * Dialog offering three share targets (WeChat friends, QQ and WeChat Moments) for a coupon link
 * built from encodeid. onCreateDialog inflates the layout, and initPassView attaches this fragment
 * as click listener to the close button and the three target layouts. onClick builds one ShareSDK
 * web-page ShareParams per tap and adds site fields on the QQ path. It then hands the params to
 * the chosen Platform with a listener that only logs, and dismisses without waiting for the
 * result. The inner adapter renders CouponBean rows, with amounts shown through SBSTextView.
 */
package com.dralero.client.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.LinearLayout;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.dralero.client.BaseRecyclerViewAdapter;
import com.dralero.client.BaseViewHolder;
import com.dralero.client.R;
import com.dralero.client.http.HttpConstant;
import com.dralero.client.myrural.bean.CouponBean;
import com.dralero.client.utils.LogUtil;
import com.dralero.client.utils.StringUtil;

import java.util.HashMap;

/**
 * 分享运费券弹框
 *
 */
public class ShareCouponDialog extends DialogFragment implements View.OnClickListener {
    private LinearLayout shareCoupon_WXlayout;
    private LinearLayout shareCoupon_QQlayout;
    private LinearLayout shareCoupon_PYQlayout;

    /**
     * Public and read on every click, so it must be set before a share option is tapped; it is
     * concatenated into the link as is, so a null becomes the text "null".
     */
    public String encodeid;
    private CouponSelectListener couponSelectListener;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Unlike the selection dialogs, this one leaves window gravity and size to the
        // recharge_share_dialog style.
        Dialog dialog = new Dialog(getActivity(), R.style.recharge_share_dialog);
        dialog.setContentView(R.layout.dialog_sharecoupon);
        dialog.setCanceledOnTouchOutside(false);
        initPassView(dialog);
        return dialog;
    }

    private void initPassView(Dialog dialog) {
        shareCoupon_WXlayout = (LinearLayout) dialog.findViewById(R.id.shareCoupon_WXlayout);
        shareCoupon_QQlayout = (LinearLayout) dialog.findViewById(R.id.shareCoupon_QQlayout);
        shareCoupon_PYQlayout = (LinearLayout) dialog.findViewById(R.id.shareCoupon_PYQlayout);
        dialog.findViewById(R.id.shareCoupon_close).setOnClickListener(this);
        shareCoupon_WXlayout.setOnClickListener(this);
        shareCoupon_QQlayout.setOnClickListener(this);
        shareCoupon_PYQlayout.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Params are built before the switch, so a tap on close also builds them and then discards
        // them.
        Platform.ShareParams sp = new Platform.ShareParams();

        sp.setTitle("我需要一张运费券，帮帮忙吧！");
        sp.setText("我需要一张运费券，帮帮忙吧！还有10元体验金等你拿！");
        sp.setImageUrl(HttpConstant.LOGO);
        // The link is HttpConstant.SHARE plus the query "?s=cfcoupons&id=" and encodeid, and
        // SHARE_WEBPAGE shares it as a web page with the title, text and logo image set above.
        sp.setUrl(HttpConstant.SHARE +"?s=cfcoupons&id=" +encodeid);
        sp.setShareType(Platform.SHARE_WEBPAGE);

        switch (v.getId()) {
            case R.id.shareCoupon_close:
                dismiss();
                break;
            case R.id.shareCoupon_WXlayout:

                Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
                // The listener only writes the outcome to the log under tag "22"; nothing is
                // reported back to this dialog's caller.
                wechat.setPlatformActionListener(new PlatformActionListener() {
                    @Override
                    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                        LogUtil.d("22","失败");
                    }

                    @Override
                    public void onError(Platform platform, int i, Throwable throwable) {
                        LogUtil.d("22","onError"+throwable.getMessage());
                    }

                    @Override
                    public void onCancel(Platform platform, int i) {
                        LogUtil.d("22","onCancel");
                    }
                });// 设置分享事件回调
                // The share is handed to ShareSDK and the dialog closes straight away; any result
                // arrives later through the listener set above.
                wechat.share(sp);
                dismiss();

                break;
            case R.id.shareCoupon_QQlayout:

                // QQ also takes a title link and a site name with its own link, and both links
                // point at the same coupon URL.
                sp.setTitleUrl(HttpConstant.SHARE +"?s=cfcoupons&id=" +encodeid); // 标题的超链接
                sp.setSite("示例农场");
                sp.setSiteUrl(HttpConstant.SHARE +"?s=cfcoupons&id=" +encodeid);
                Platform qq = ShareSDK.getPlatform(QQ.NAME);
                qq.setPlatformActionListener(new PlatformActionListener() {
                    @Override
                    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                        LogUtil.d("22","失败");
                    }

                    @Override
                    public void onError(Platform platform, int i, Throwable throwable) {
                        LogUtil.d("22","onError"+throwable.getMessage());
                    }

                    @Override
                    public void onCancel(Platform platform, int i) {
                        LogUtil.d("22","onCancel");
                    }
                });// 设置分享事件回调
                qq.share(sp);
                dismiss();

                break;
            case R.id.shareCoupon_PYQlayout:

                // Moments reuses the same params as WeChat friends, so it shares the identical
                // link and text.
                Platform wechatF = ShareSDK.getPlatform(WechatMoments.NAME);
                wechatF.setPlatformActionListener(new PlatformActionListener() {
                    @Override
                    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                        LogUtil.d("22","失败");
                    }

                    @Override
                    public void onError(Platform platform, int i, Throwable throwable) {
                        LogUtil.d("22","onError"+throwable.getMessage());
                    }

                    @Override
                    public void onCancel(Platform platform, int i) {
                        LogUtil.d("22","onCancel");
                    }
                });// 设置分享事件回调
                wechatF.share(sp);
                dismiss();
                break;
        }
    }

    public void getCouponData() {

    }

    public interface CouponSelectListener {
        void success(CouponBean couponBean);
    }

    public void setCouponSelectListener(CouponSelectListener couponSelectListener) {
        this.couponSelectListener = couponSelectListener;
    }


    /**
     * Row binder for CouponBean items; item clicks do nothing.
     */
    class CouponAdapter extends BaseRecyclerViewAdapter<CouponBean> {
        private Context context;

        public CouponAdapter(Context context) {
            super(context);
            this.context = context;
        }

        /**
         * 将数据绑定到控件上
         * @param viewHolder
         * @param item
         */
        @Override
        protected void bindData(BaseViewHolder viewHolder, final int position, CouponBean item) {

                //可用优惠券
                SBSTextView SBSTextView = (SBSTextView) viewHolder.getView(R.id.coupon_amount);
                // setSBText shows "¥ " followed by the amount and hides the decimals view. The
                // type label comes from StringUtil.getCouponType, and the validity period is
                // start_date and end_date joined by " - ".
                SBSTextView.setSBText(item.getAmount());
                viewHolder.setText(R.id.coupon_type, StringUtil.getCouponType(item.type));
                viewHolder.setText(R.id.coupon_name, item.desc);
                viewHolder.setText(R.id.coupon_time, item.start_date+" - "+item.end_date);
        }

        /**
         * 控件的布局文件
         * @param position
         * @return
         */
        @Override
        protected int inflaterItemLayout(int position) {
            return R.layout.adapter_coupon_item;
        }

        /**
         * 点击的监听
         * @param view
         * @param position
         * @param couponBean
         */
        @Override
        protected void onItemClickListener(View view, int position, CouponBean couponBean) {

        }

    }
}
