/*
 * Serializable shop item whose prices and unit are private. They are read only through getters
 * that format the prices or default the unit to an empty string.
 */
package com.dralero.client.farms.bean;

import com.dralero.client.utils.StringUtil;

import java.io.Serializable;
import java.util.List;

public class ShopBean implements Serializable {

    public String name;
    public String pic;
    public String discount_rate;
    public String id;
    public String specification;
    public String desc;
    public List<String> banners;
    public String stock;

    private String price;
    private String discount_price;
    private String unit;
    private String paid_count;//已购买

    public String getUnit() {
        if (unit == null) return "";
        return unit;
    }

    /**
     * stock is also public, so reading the field gives raw text while this getter gives the
     * formatted value.
     */
    public String getStock() {
        return StringUtil.formatToNum(stock);
    }

    /**
     * 原价
     */
    public String getPrice() {
        return StringUtil.formatTo(price);
    }

    /**
     * 折扣价
     */
    public String getDiscount_price() {
        return StringUtil.formatTo(discount_price);
    }
}
