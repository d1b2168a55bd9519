/*
 * Serializable data holder for one farm, filled field by field and read mostly through its public
 * fields. Counts, area, unit price and promotion commission are private strings exposed only
 * through getters. Those getters pass the raw text through StringUtil.formatToNum or
 * StringUtil.formatTo on every read, so the stored value stays raw. getUnit turns null into an
 * empty string. Position and FacilityScore are inner classes, so each instance belongs to an
 * enclosing FarmBean, and serializing one also writes that FarmBean.
 */
package com.dralero.client.farms.bean;

import com.dralero.client.utils.StringUtil;

import java.io.Serializable;
import java.util.List;

public class FarmBean implements Serializable {

    public String planting_mode;
    public String soil_quality;
    public String water_source;
    public String breed;
    public String temperature;
    public int status;
    public String pic;
    public String cover;
    public String end_date;
    public String start_date;
    public String id;
    public String nid;
    public String name;
    public String video_url;
    public String days;
    public String receipt_date;
    public String commission;
    public String minimum_quantity;
    public String prediction_rate;
    public boolean is_pay_commission;
    public String suitable_planting;
    public Position position;
    public FacilityScore facility_score;


    //众筹还有多久
    public long waiting_fundraising_start_seconds;
    public long waiting_fundraising_end_seconds;

    public int organic;//1有机  0常规

    public List<YearlyBean> yearly_datas;
    public List<String> carousel;
    public List<String> land_contracts;
    public List<FarmRecordBean> farmRecord;
    public List<FarmVideoBean> videos;
    public FarmVideoBean camera;
    /**
     * Starts true, so a farm counts as static video unless the loaded data sets it to false.
     */
    public boolean is_static_video = true;

    private String total_count;
    private String guaranteed_count;
    private String minimum_count;
    private String unit;
    private String promotion_commission;
    private String acreage;
    private String univalent;
    public String altitude;//海拔
    public String sort;
    private String overage;
    public boolean overage_status;//是否超过百亩

    /**
     * Formats the raw guaranteed count on each call; the other count, acreage and overage getters
     * below follow the same pattern.
     */
    public String getGuaranteed_count() {
        return StringUtil.formatToNum(guaranteed_count);
    }

    /**
     * 推广提成
     */
    public String getPromotion_commission() {
        return StringUtil.formatTo(promotion_commission);
    }

    public String getTotal_count() {
        return StringUtil.formatToNum(total_count);
    }

    public String getMinimum_count() {
        return StringUtil.formatToNum(minimum_count);
    }

    public String getUnit() {
        // Null becomes an empty string, so callers that concatenate the unit never get the text
        // null.
        if (unit == null) return "";
        return unit;
    }

    public String getAcreage() {
        return StringUtil.formatToNum(acreage);
    }

    /**
     * Stores the raw text; formatting happens only when getAcreage reads it.
     */
    public void setAcreage(String acreage) {
        this.acreage = acreage;
    }

    public String getOverage() {
        return StringUtil.formatToNum(overage);
    }

    public void setOverage(String overage) {
        this.overage = overage;
    }

    public String getUnivalent() {
        return StringUtil.formatTo(univalent);
    }

    public void setUnivalent(String univalent) {
        this.univalent = univalent;
    }

    public class Position implements Serializable {

        public double lng;
        public double lat;
        public String name;
        private String province;
        private String city;


        public String getProvince() {
            return province == null ? "" : province;
        }

        public String getCity() {
            return city == null ? "" : city;
        }


    }

    public class FacilityScore implements Serializable {

        public String id;
        public String farm_id;
        public String water_system;
        public String power_facilities;
        public String network;
        public String traffic;
        public String residential;
        public String desc;
        public String created_at;
        public String updated_at;
    }
}
