/*
 * Serializable data holder for one leisure offer as read from the server, used by the detail page
 * and carried as a merchant's offer list. The price and order-count strings are private, so
 * callers get them only after StringUtil formatting.
 */
package com.dralero.client.leisure;

import com.dralero.client.farms.bean.FarmBean;
import com.dralero.client.farms.bean.FarmVideoBean;
import com.dralero.client.utils.StringUtil;

import java.io.Serializable;
import java.util.List;

public class LeisureBean implements Serializable{

    public String id;
    public String sort;
    public String name;
    public String cover;
    public String pic;
    private String amount;
    private String origin_amount;
    private String order_count;
    public String area;
    public List<FarmVideoBean> videos;
    public List<String> banners;

    public String info;
    public String leisure_container_name;
    public FarmBean.Position position;

    public String desc;

    /**
     * Returns the stored amount passed through StringUtil.formatTo, so callers never see the raw
     * server string.
     */
    public String getAmount() {
        return StringUtil.formatTo(amount);
    }

    public String getOrigin_amount() {
        return StringUtil.formatTo(origin_amount);
    }

    public String getOrder_count() {
        return StringUtil.formatToNum(order_count);
    }

    /**
     * Returns leisure_container_name, or an empty string when it is null, so the result can go
     * straight into a TextView.
     */
    public String getCityAndSort(){
        return leisure_container_name == null ? "" : leisure_container_name;
    }
}
