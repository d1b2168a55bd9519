/*
 * Holds one record's fields, with getters that pass the count and amount strings through
 * StringUtil formatting and turn a null class_name into an empty string.
 */
package com.dralero.client.leisure;

import com.dralero.client.utils.StringUtil;

public class RecordBean {
    public String id;
    public String name;
    public String sort;
    private String order_count;
    private String amount;
    private String origin_amount;
    private String class_name;

    public String getOrder_count() {
        return StringUtil.formatToNum(order_count);
    }

    public String getAmount() {
        return StringUtil.formatTo(amount);
    }

    public String getOrigin_amount() {
        return StringUtil.formatTo(origin_amount);
    }

    public String getClass_name() {
        return class_name ==null?"":class_name;
    }
}
