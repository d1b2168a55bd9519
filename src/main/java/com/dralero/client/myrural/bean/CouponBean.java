/*
 * Plain data holder for one coupon parsed from the server; the amount is private and read only
 * through StringUtil.formatToNum.
 */
package com.dralero.client.myrural.bean;

import com.dralero.client.utils.StringUtil;

public class CouponBean {

    public String id;
    public String desc;
    private String amount;
    public String start_date;
    public String end_date;
    public String count;
    public String type;

    public int status;
    public String name;
    public boolean isSelect; // 本地创建用于区分选中的

    public String getAmount(){
        return StringUtil.formatToNum(amount);
    }
}
