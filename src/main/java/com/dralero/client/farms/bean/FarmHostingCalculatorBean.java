/*
 * Holds the amounts of a farm hosting calculation as strings: unit price, guaranteed count and
 * price, promotion commission and consignment rebate, plus start and end dates. Unlike FarmBean,
 * the getters return the stored values unchanged, so null or unformatted text reaches the caller
 * as is.
 */
package com.dralero.client.farms.bean;

/**
 * 农场托管计算金额bean
 */
public class FarmHostingCalculatorBean {

    private String univalent;
    private String guaranteed_count;
    private String guaranteed_price;
    private String promotion_commission;
    private String consignment_rebate;

    public String start_date;
    public String end_date;

    /**
     * No formatting or null default here; a value never set comes back as null.
     */
    public String getUnivalent() {
        return univalent;
    }

    public void setUnivalent(String univalent) {
        this.univalent = univalent;
    }

    public String getGuaranteed_count() {
        return guaranteed_count;
    }

    public void setGuaranteed_count(String guaranteed_count) {
        this.guaranteed_count = guaranteed_count;
    }

    public String getGuaranteed_price() {
        return guaranteed_price;
    }

    public void setGuaranteed_price(String guaranteed_price) {
        this.guaranteed_price = guaranteed_price;
    }

    public String getPromotion_commission() {
        return promotion_commission;
    }

    public void setPromotion_commission(String promotion_commission) {
        this.promotion_commission = promotion_commission;
    }

    public String getConsignment_rebate() {
        return consignment_rebate;
    }

    public void setConsignment_rebate(String consignment_rebate) {
        this.consignment_rebate = consignment_rebate;
    }
}
