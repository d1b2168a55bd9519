/*
 * Models one order-list entry that keeps raw amount strings private and returns them through
 * StringUtil formatting on read. Its nested child_orders hold MyOrderShopBean parts. getViewType
 * picks one of two layouts from type and does not read the viewType field.
 */
package com.dralero.client.myorder.bean;

import com.dralero.client.utils.StringUtil;

import java.util.List;

public class MyOrderBean {

    public String id;
    public String nid;
    public String type;
    public int status;
    public String farm_sort;

    private int viewType;
    private String order_count;

    /**
     * Returns 0 only when type is exactly "ContainerOrder", otherwise 1. Type must be set before
     * this is called.
     */
    public int getViewType() {
        if (type.equals("ContainerOrder")) {
            return 0;
        } else {
            return 1;
        }
    }

    public boolean self_pick_up_status;
    private String amount;
    private String fare;
    public String origin_fare;

    public List<MyOrderShopBean> child_orders;

    public boolean is_product_or_order;

    public void setOrder_count(String order_count) {
        this.order_count = order_count;
    }

    public String getOrder_count() {
        return StringUtil.formatToNum(order_count);
    }

    public String getAmount() {
        return StringUtil.formatTo(amount);
    }

    public String getFare() {
        return StringUtil.formatTo(fare);
    }

    public void setFare(String fare) {
        this.fare = fare;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }
}
