/*
 * Serializable data holder for one customized product item: its media, farm and product details,
 * and the fields for its revealed state. The quantity and price fields are private and are read
 * only through getters that pass the raw strings through StringUtil formatting. The unit getter
 * turns null into an empty string.
 */
package com.dralero.client.customized.bean;

import com.dralero.client.farms.bean.FarmVideoBean;
import com.dralero.client.utils.StringUtil;

import java.io.Serializable;
import java.util.List;

public  class CustomizedBean implements Serializable {
    public String id;

    public String red_envelope_id;//是否可以揭开，跳转判断

    public String pic;
    public String name;
    /**
     * Defaults to true until it is assigned otherwise.
     */
    public boolean is_static_video = true;
    public String video_url;

    public FarmVideoBean camera;
    public String farm_id;
    public String product_id;
    public String product_pic;
    /**
     * Kept private so that reads go through getUnivalent, which formats the stored text.
     */
    private String univalent;//样品单价
    private String amount;//样品总价
    public String product_name;
    public String season;
    public String delivery_area;
    public String product_desc; //产品描述
    public String planting_desc;
    public String farm_name;
    public List<String> carousel;

    public String farm_desc;//农场信息描述。

    //以下为已揭开的信息。
    private String count;//揭开后的数量。
    public boolean overage_status;//是否揭开
    private String remain_count;//剩余揭开的数量

    public String customer_service_tel;//客服电话
    public String stock;

    public String nid; //揭开红包id
    private String min_order_quantity;//最少购买数量
    private String overage;//显示数量倍数

    /**
     * Returns an empty string instead of null, so callers can display or concatenate the unit
     * without a null check.
     */
    public String getUnit() {
        if (unit==null) return "";
        return unit;
    }

    public String unit;

    /**
     * Quantity fields (count, remain_count, overage, min_order_quantity) use formatToNum, while
     * the two price fields (amount, univalent) use formatTo.
     */
    public String getCount() {
        return StringUtil.formatToNum(count);
    }

    public String getRemain_count() {
        return StringUtil.formatToNum(remain_count);
    }

    public String getAmount() {
        return StringUtil.formatTo(amount);
    }

    public String getUnivalent() {
        return StringUtil.formatTo(univalent);
    }

    public String getOverage() {
        return StringUtil.formatToNum(overage);
    }

    public String getMin_order_quantity() {
        return StringUtil.formatToNum(min_order_quantity);
    }


}
