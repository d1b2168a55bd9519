/*
 * Generic envelope for server replies: a single item or a list of items, error code and message,
 * paging meta, and assorted order and account fields.
 */
package com.dralero.client.http;

import com.dralero.client.utils.StringUtil;

import java.util.List;

public class BaseResponse<T> {
    public List<T> items;
    public T item;
    public String orderid;
    public int error_code;
    public String error_message;
    public Meta meta;
    public String total_integration;//    总积分
    public String thpinfo;
    public String friends_count;
    public boolean merge_pay_status;
    private String total_amount;

    /**
     * The raw total_amount is private and is exposed only after StringUtil.formatTo.
     */
    public String getTotal_amount() {
        return StringUtil.formatTo(total_amount);
    }
}
