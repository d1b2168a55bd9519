/*
 * Models a single order's detail, including product, quantities, fees, address, coupon and the
 * list of status changes. Fee and quantity fields stay private as raw strings and are formatted
 * through StringUtil when read. A null unit becomes an empty string, and the cancel record is
 * reduced to its reason text.
 */
package com.dralero.client.myorder.bean;

import com.dralero.client.myrural.bean.CouponBean;
import com.dralero.client.utils.StringUtil;

import java.util.List;

public class OrderBean {
    public String id;
    public String nid;
    public String type;
    public String breed;
    public String name;
    public String cover;

    public String original;
    public String product_name;
    public String pic;
    public String pid;

    public String remain_count;

    private String unit;
    public boolean self_pick_up_status;
    private String count;

    public String sort;
    public String farm_sort;

    public AddressAttributes address_attributes;

    /**
     * Each record pairs an order status code with the time it was created.
     */
    public List<StatusRecordsTimeBean> status_change_records;

    public String days;

    public boolean comment_show_status; //是否需要评论
    public boolean locked;

    private String origin_fare;
    private String amount;
    private String fare;
    public String source;
    public int status;

    public boolean non_stock;

    private String univalent;
    private String acreage;
    public String farmorderdetail_customer;

    public String created_at;

    public CouponBean ticket;

    private OrderCancelReasonRecordBean cancel_reason_record;

    /**
     * Exposes only the reason text of the nested cancel record. When no record was set, it gives
     * an empty string, so callers can show the result directly.
     */
    public String getCancel_reason_record() {
        if (cancel_reason_record == null) {
            return "";
        }
        return cancel_reason_record.reason;
    }

    public String getUnit() {
        if (unit == null) {
            return "";
        }
        return unit;
    }

    public String getOrigin_fare() {
        return StringUtil.formatTo(origin_fare);
    }

    public String getFare() {
        return StringUtil.formatTo(fare);
    }

    public String getUnivalent() {
        return StringUtil.formatTo(univalent);
    }

    public String getAcreage() {
        return StringUtil.formatToNum(acreage);
    }

    public String getAmount() {
        return StringUtil.formatTo(amount);
    }

    public String getCount() {
        return StringUtil.formatToNum(count);
    }

    /**
     * This is an inner, non-static class, so each instance is tied to an enclosing OrderBean
     * instance.
     */
    public class AddressAttributes {
        public String id;
        public String name;
        public String phone;
        public String desc;

    }

}
