/*
 * Serializable record of one homestay as read from the server, with getters that shape two fields
 * for display.
 */
package com.dralero.client.homestay;

import com.dralero.client.farms.bean.FarmBean;
import com.dralero.client.farms.bean.FarmVideoBean;
import com.dralero.client.utils.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HomeStayBean implements Serializable {
    public String id;
    public String name;
    public String homestay_container_name;
    public String pic;
    public List<FarmVideoBean> videos;
    public List<String> banners;
    public FarmBean.Position position;
    public String start_date;
    public String end_date;
    public String desc;
    public String area;
    /**
     * Private so callers read it through getAmount, which passes the raw value through
     * StringUtil.formatTo.
     */
    private String amount;
    public String startTime;
    public String startWeek;
    public String endWeek;
    public String endTime;
    public String people_count;
    public ArrayList<String> dates;

    public String getAmount() {
        return StringUtil.formatTo(amount);
    }

    public String getAreaAndPeople() {
        // Returns homestay_container_name, or "" when it is null, so the result can be set on a
        // view directly.
        if (homestay_container_name == null) {
            return "";
        }
        return homestay_container_name;
    }
}
