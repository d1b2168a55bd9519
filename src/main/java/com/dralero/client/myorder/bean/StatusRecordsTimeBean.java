/*
 * Pairs an order status code with the time that status was recorded.
 */
package com.dralero.client.myorder.bean;

public class StatusRecordsTimeBean {

    public int status;//订单状态
    public String created_at;//创建时间
}
