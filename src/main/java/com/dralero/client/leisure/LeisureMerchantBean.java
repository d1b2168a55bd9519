/*
 * Serializable holder for a merchant's details: position, media lists, sort tags, work_time, info
 * and desc HTML, plus its LeisureBean offers and RecordBean entries.
 */
package com.dralero.client.leisure;

import com.dralero.client.farms.bean.FarmBean;
import com.dralero.client.farms.bean.FarmVideoBean;

import java.io.Serializable;
import java.util.List;

public class LeisureMerchantBean implements Serializable{
    public String id;
    public String name;
    public String cover;

    public FarmBean.Position position;
    public List<FarmVideoBean> videos;
    public List<String> banners;

    public List<String> sort;
    public String area;
    public String work_time;

    public String info;
    public String desc;

    public List<LeisureBean> leisures;
    public List<RecordBean> records;
}
