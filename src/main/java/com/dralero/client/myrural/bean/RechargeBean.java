/*
 * Holds the signed payment parameters for a recharge, all kept as server-sent strings.
 */
package com.dralero.client.myrural.bean;

public class RechargeBean {

    public String sign;
    public String noncestr;
    public String package_value;
    public String partnerid;
    public String prepayid;
    public String timestamp;
    public String query_str;
    public String appid;
}
