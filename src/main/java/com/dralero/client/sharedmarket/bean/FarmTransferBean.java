/*
 * Farm-transfer listing model that keeps its numeric fields as raw strings and returns them
 * formatted through StringUtil getters. Area, unit price, gain rate, profit and total each go
 * through a different formatter, and the public fields are read directly.
 */
package com.dralero.client.sharedmarket.bean;

import com.dralero.client.utils.StringUtil;

public class FarmTransferBean {
    public String id;
    public String name;
    public String type;
    public String farm_id;
    private String acreage;//面积
    private String univalent;//单价
    private String discount;//农场增值率
    private String profit;//收益
    private String total;
    private String unit;
    private String status;
    public boolean is_self;
    public String pic;
    public String sort;

    public String getUnit() {
        // A missing unit becomes an empty string so that callers can concatenate it safely.
        if (unit == null) return "";
        return unit;
    }

    public String getAcreage() {
        return StringUtil.formatToNum(acreage);
    }

    public String getUnivalent() {
        return StringUtil.formatTo(univalent);
    }

    public String getDiscount() {
        // The gain rate is shown as a percentage.
        return StringUtil.formatToPercent(discount);
    }

    public String getProfit() {
        return StringUtil.formatTo(profit);
    }

    public String getTotal() {
        return StringUtil.formatTo(total);
    }

    public String getStatus() {
        return status;
    }
}
