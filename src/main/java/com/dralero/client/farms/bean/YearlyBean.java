/*
 * Serializable yearly figures for a farm breed. Yield is returned raw, while unit price passes
 * through StringUtil.formatTo.
 */
package com.dralero.client.farms.bean;

import com.dralero.client.utils.StringUtil;

import java.io.Serializable;

public class YearlyBean implements Serializable {
    public String id;
    public String farm_id;
    public String breed;
    public String year;
    public String created_at;
    public String updated_at;
    private String yield;
    private String univalent;


    public String getYield() {
        // Unlike getUnivalent, no formatting is applied: a missing yield comes back as null.
        return yield;
    }


    public String getUnivalent() {
        return StringUtil.formatTo(univalent);
    }


}
