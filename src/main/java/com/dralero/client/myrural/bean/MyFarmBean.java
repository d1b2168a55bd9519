/*
 * Serializable record of one purchased profit-sharing item, with its dates, images, video and
 * transfer settings. The money fields amount, transfer_fees, guaranteed_price and univalent are
 * private and read through StringUtil.formatTo. The count is read through formatToNum, so screens
 * never see the raw server strings for these. The unit comes back as an empty string when absent.
 */
package com.dralero.client.myrural.bean;

import com.dralero.client.farms.bean.FarmVideoBean;
import com.dralero.client.utils.StringUtil;

import java.io.Serializable;
import java.util.List;

public class MyFarmBean implements Serializable{

    public String id;
    public String name; // 分润商品名称
    private String guaranteed_price; // 保值价格
    private String univalent; // 分润商品收益价
    public String pic; // 分润商品图片
    public String end_date; // 固定收益和分润模式结束日期
    public String start_date; // 固定收益和分润模式开始日期
    public List<String> carousel; // 轮播图片
    public String receipt_date;
    public String video_url;
    private String unit;
    public boolean adjustment_status; // 是否可调整价格 false：否/true：是
    public boolean transfer_status; // 是否开启转让 false：否/true：是
    public String prediction_rate; // 预估收益比例（预售商品不用显示）
    private String transfer_fees; // 转让手续费（转让完成后扣除）
    public String pid; // 商品ID
    public String has_repay; // 是否退款
    private String amount; // 订单金额
    public String created_at; // 购买时间
    private String count; // 购买数量
    public boolean is_static_video;
    public FarmVideoBean camera;
    public String self_guaranteed_count; // 购买者选择的保值商品数量
    public String guaranteed_count; // 购买者总共得到的保值商品数量

    public String getAmount(){
        return StringUtil.formatTo(amount);
    }
    public String getUnit(){
        // Unlike InventoryBean, a missing unit here yields an empty string rather than a default
        // unit.
        return null == unit ? "" : unit;
    }
    public String getTransfer_fees(){
        return StringUtil.formatTo(transfer_fees);
    }
    public String getCount(){
        return StringUtil.formatToNum(count);
    }
    public String getGuaranteed_price(){
        return StringUtil.formatTo(guaranteed_price);
    }
    public String getUnivalent(){
        return StringUtil.formatTo(univalent);
    }
}
