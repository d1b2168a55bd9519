/*
 * Serializable record of one farm entry with name, avatar and creation time. Acreage and count are
 * read only through StringUtil.formatToNum, and a missing unit becomes an empty string.
 */
package com.dralero.client.farms.bean;

import com.dralero.client.utils.StringUtil;

import java.io.Serializable;

public class FarmRecordBean implements Serializable {

    public String id;
    public String name;
    public String created_at;
    public String avatar;

    private String acreage;
    private String count;
    private String unit;

    public String getAcreage() {
        return StringUtil.formatToNum(acreage);
    }

    public String getCount() {
        return StringUtil.formatToNum(count);
    }

    public String getUnit() {
        if (unit == null) return "";
        return unit;
    }


}
