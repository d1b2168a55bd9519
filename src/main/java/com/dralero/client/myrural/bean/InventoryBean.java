/*
 * Serializable record of one inventory or on-sale item; unit and count are private and read
 * through getters.
 */
package com.dralero.client.myrural.bean;

import com.dralero.client.utils.StringUtil;

import java.io.Serializable;

public class InventoryBean implements Serializable {

    public String id;
    public String pic;
    public String name;
    public String guaranteed_price;
    public String start_date;
    public String end_date;
    public String receipt_date;
    public String farm_name;
    public boolean status; // false:下单 true：分润
    public String type; // book:在售 sale:存货
    public String created_at;

    public String getUnit() {
        // A missing unit falls back to the catty character, so the label is never null.
        return unit == null ? "斤" : unit;
    }

    public String getCount() {
        return StringUtil.formatToNum(count);
    }

    private String unit;
    private String count;
}
