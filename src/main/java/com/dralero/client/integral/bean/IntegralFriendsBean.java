/*
 * Holds one row returned by the friend requests: either a friend summary (name and totals) or a
 * single order record (nid, amount, integration and created_at). Money values go through
 * StringUtil.formatTo, and the integration total goes through formatToNum.
 */
package com.dralero.client.integral.bean;

import com.dralero.client.utils.StringUtil;

/**
 * 积分
 */

public class IntegralFriendsBean {

    public String id;
    public boolean is_self;
    public String name;
    private String total_amount;
    private String total_integration;

    private String amount;
    public int type_id;
    public String nid;
    public String integration;
    public String created_at;

    public String getAmount() {
        return StringUtil.formatTo(amount);
    }

    public String getTotal_amount() {
        return StringUtil.formatTo(total_amount);
    }

    public String getTotal_integration() {
        return StringUtil.formatToNum(total_integration);
    }
}
