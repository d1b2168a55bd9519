/*
 * Serializable product record with mostly public fields. Unit and unit price are private, so their
 * getters decide what callers see.
 */
package com.dralero.client.farms.bean;

import com.dralero.client.utils.StringUtil;

import java.io.Serializable;

public class ProductBean implements Serializable {

    public String id;
    public String name;
    public String type;
    public String specification;
    public String cost;
    public String profit;
    public String origin_place;
    public String original;
    public String delivery_date;
    public String product_pic;
    public String count;
    public String guaranteed_price;
    public String delivery_area;

    public int organic;
    public int status;
    public boolean buy_able;

    private String unit;
    private String univalent;

    public String getUnit() {
        // A null unit falls back to 斤, the Chinese jin; an empty string is returned unchanged.
        if (unit == null) return "斤";
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getUnivalent() {
        // Formatted through StringUtil.formatTo on every read; setUnivalent stores the raw text.
        return StringUtil.formatTo(univalent);
    }

    public void setUnivalent(String univalent) {
        this.univalent = univalent;
    }



}
