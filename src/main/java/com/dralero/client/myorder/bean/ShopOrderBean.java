/*
 * Models a shop order's detail: product, amounts, address, dates, status history and rental
 * extras. Raw money and count strings stay private and are formatted through StringUtil on read,
 * dates go through TimeUtils, and null names or units become empty strings. getPayTime scans
 * status_change_records for the first entry with status 1. The nested AddressAttributes can defer
 * its city check to an inner attributes object. Rental getters read through extra_info.rent, which
 * must be present for them.
 */
package com.dralero.client.myorder.bean;

import android.text.TextUtils;

import com.dralero.client.farms.bean.FarmBean;
import com.dralero.client.myrural.bean.CouponBean;
import com.dralero.client.rurallease.RuralLeaseBean;
import com.dralero.client.utils.StringUtil;
import com.dralero.client.utils.TimeUtils;

import java.util.Iterator;
import java.util.List;

public class ShopOrderBean {

    public String id;
    public String name;
    public String nid;
    public String pid;
    public String pic;

    public String area;

    public String logistic_id;

    public String sort;//分类
    public String desc;
    public String source;

    public FarmBean.Position position;

    /**
     * Returns leisure_container_name whatever the method name suggests, with null turned into an
     * empty string.
     */
    public String getCityAndSort() {
        return leisure_container_name == null ? "" : leisure_container_name;
    }

    public String getAreaAndPeople() {
        return homestay_container_name == null ? "" : homestay_container_name;
    }

    public String leisure_container_name;
    public String homestay_container_name;
    public String cover;
    public String original;

    public boolean non_stock;

    public int status;
    public String remark;

    public boolean self_pick_up_status;

    public List<StatusRecordsTimeBean> status_change_records;

    private String count;

    public String getCount() {
        return StringUtil.formatToNum(count);
    }

    private String amount;
    private String univalent;

    public String getAmount() {
        return StringUtil.formatTo(amount);
    }

    public String getUnivalent() {
        return StringUtil.formatTo(univalent);
    }

    // Creation time of the first status record with status 1
    public String getPayTime(){
        // Scans in list order and stops at the first match, so later status-1 records are ignored.
        // A null list or no match gives null. For example, records with statuses 0, 1, 1 return
        // the created_at of the second record.
        if(status_change_records!=null){
            Iterator<StatusRecordsTimeBean> iterator = status_change_records.iterator();
            while(iterator.hasNext()){
                StatusRecordsTimeBean bean = iterator.next();
                if(bean.status == 1){
                    return bean.created_at;
                }
            }
        }
        return null;
    }

    public List<MyOrderShopBean> child_orders;

    public AddressAttributes address_attributes;

    /**
     * This non-static inner class has an attributes field that can hold a further
     * AddressAttributes, forming a chain that isHHHT follows.
     */
    public class AddressAttributes {
        public String id;
        public String name;
        public String phone;
        public String desc;
        public String city_id;
        public String province_id;
        public AddressAttributes attributes;

        // Uses the nested attributes when present, otherwise compares city_id
        public boolean isHHHT() {
            // Recurses down the attributes chain to the innermost object that has no attributes,
            // so only that object's city_id decides the result.
            if (attributes == null) {
                if (TextUtils.isEmpty(city_id)) return false;
                // Only an exact match on this fixed city_id string returns true; a null or empty
                // city_id has already returned false.
                if (city_id.equals("150100000000")) {
                    return true;
                } else {
                    return false;
                }
            } else {
                return attributes.isHHHT();
            }
        }


    }

    public boolean locked;

    public String created_at;
    public String updated_at;

    public String contact;

    public String phone;
    private String relief;

    public String getRelief() {
        return StringUtil.formatTo(relief);
    }

    public void setRelief(String relief) {
        this.relief = relief;
    }

    private String origin_fare;
    private String fare;

    public String getOrigin_fare() {
        return StringUtil.formatTo(origin_fare);
    }

    public String getFare() {
        return StringUtil.formatTo(fare);
    }

    private OrderCancelReasonRecordBean cancel_reason_record;

    public CouponBean ticket;

    /**
     * Returns just the nested record's reason, or an empty string when there is no record.
     */
    public String getCancel_reason_record() {
        if (cancel_reason_record == null) {
            return "";
        }
        return cancel_reason_record.reason;
    }

    private String unit;

    public String getUnit() {
        if (unit == null) {
            return "";
        }
        return unit;
    }

    private String order_people_count;
    private String people_count;

    public String getOrder_people_count() {
        return StringUtil.formatToNum(order_people_count);
    }

    private String start_date;
    private String end_date;

    /**
     * Both dates are reformatted with the year-month-day pattern from TimeUtils on every read.
     */
    public String getStart_date() {
        return TimeUtils.DateToString(start_date, TimeUtils.DATEFORMATE_YYYYMMDD);
    }

    public String getEnd_date() {

        return TimeUtils.DateToString(end_date, TimeUtils.DATEFORMATE_YYYYMMDD);
    }

    public RuralLeaseBean extra_info;

    public String getTotalAmount() {
        return extra_info.rent.getTotalAmount();
    }

    /**
     * Like getTotalAmount, this reads from extra_info.rent, so both need a populated extra_info.
     */
    public String getTotalAmountOld() {
        return extra_info.rent.getTotalAmountOld();
    }

    /**
     * True only when extra_info.rent reports a sort type of exactly "rent". Extra_info must be set
     * before this is called.
     */
    public boolean getSort_type() {
        return extra_info.rent.getSort_type().equals("rent");
    }

    /**
     * Builds "apartment | area㎡ | decoration"; for example, 2B, 80 and plain give "2B | 80㎡ |
     * plain".
     */
    public String getRuralleaseContent() {
        return extra_info.rent.getApartment() + " | " + area + "㎡ | " + extra_info.rent.getDecoration();
    }

}
