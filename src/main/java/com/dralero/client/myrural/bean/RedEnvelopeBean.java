/*
 * Red envelope record whose amount is private and read only through StringUtil.formatTo; status
 * separates openable from opened.
 */
package com.dralero.client.myrural.bean;

import com.dralero.client.utils.StringUtil;

public class RedEnvelopeBean {

    public String id;
    private String amount;
    public int status; // 1:可打开 2:已打开
    public String remark; // 备注
    public String created_at; // 发放日期
    public String count;

    public String getAmount(){
        return StringUtil.formatTo(amount);
    }
}
