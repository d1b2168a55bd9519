/*
 * Models one sub-order shown inside a parent order, holding raw server fields and exposing display
 * strings through getters. Money and count fields are private strings passed through StringUtil
 * formatting, and dates go through TimeUtils with a year-month-day pattern. Optional names are
 * turned into empty strings when null. Rental details come from the nested extra_info.rent object.
 * The type string drives both the layout choice in getViewType and the label in getTypeName, while
 * child_orders lets the same class describe a merged order and its parts.
 */
package com.dralero.client.myorder.bean;

import com.dralero.client.farms.bean.FarmBean;
import com.dralero.client.rurallease.RuralLeaseBean;
import com.dralero.client.utils.StringUtil;
import com.dralero.client.utils.TimeUtils;

import java.util.List;

public class MyOrderShopBean {

    public String id;
    public String nid;
    public String type;
    public int status;
    public String phone;
    public String farm_sort;
    public String leisure_container_name;
    public String homestay_container_name;

    public boolean comment_show_status; //是否需要评论

    private int viewType;
    private String order_count;

    public String logistic_id;
    public String remark;
    public boolean is_product_or_order;
    public boolean self_pick_up_status;

    /**
     * Reads straight through extra_info.rent, so extra_info must be set for rental orders before
     * this is called.
     */
    public String getTotalAmount() {
        return extra_info.rent.getTotalAmount();
    }

    /**
     * True only when extra_info is present and its rent sort type is exactly "rent". Without
     * extra_info the answer is false.
     */
    public boolean getSort_type() {
        if (extra_info == null) return false;
        return extra_info.rent.getSort_type().equals("rent");
    }

    /**
     * Joins the rent apartment, this bean's own area with a square-metre suffix, and the rent
     * decoration using " | ". For example, apartment "2B", area "80" and decoration "plain" give
     * "2B | 80㎡ | plain".
     */
    public String getRuralleaseContent() {
        return extra_info.rent.getApartment() + " | " + area + "㎡ | " + extra_info.rent.getDecoration();
    }

    public RuralLeaseBean extra_info;

    /**
     * Whatever the method name suggests, it returns leisure_container_name, or an empty string
     * when that is null.
     */
    public String getCityAndSort() {
        return leisure_container_name == null ? "" : leisure_container_name;
    }

    /**
     * Likewise returns homestay_container_name, with null turned into an empty string.
     */
    public String getAreaAndPeople() {
        return homestay_container_name == null ? "" : homestay_container_name;
    }

    public String getPeople_count() {
        return StringUtil.formatToNum(people_count);
    }

    public String getStart_date() {
        return TimeUtils.DateToString(start_date, TimeUtils.DATEFORMATE_YYYYMMDD);
    }

    public String getEnd_date() {
        return TimeUtils.DateToString(end_date, TimeUtils.DATEFORMATE_YYYYMMDD);
    }


    /**
     * Uses the same two-way layout split as the parent list entry: 0 for "ContainerOrder", 1 for
     * everything else.
     */
    public int getViewType() {
        if (type.equals("ContainerOrder")) {
            return 0;
        } else {
            return 1;
        }
    }

    private String typeName;

    /**
     * Maps each known type string to a fixed display label, stores it in typeName and then returns
     * it. Any other type, including one that differs only in letter case, falls through to the
     * unknown-type label.
     */
    public String getTypeName() {

        switch (type) {
            case "LeisureOrder":
                typeName = "休闲订单";
                break;
            case "RentOrder":
                typeName = "田园租售";
                break;
            case "PlantingOrder":
                typeName = "订制种养";
                break;
            case "StockOrder":
                typeName = "提货订单";
                break;
            case "FarmOrder":
                typeName = "共享农场";
                break;
            case "ContainerOrder":
                typeName = "合并订单";
                break;
            case "HomestayOrder":
                typeName = "共享民宿";
                break;
            case "AgriculturalShopOrder":
                typeName = "农资商店";
                break;
            case "GeneralAgriculturalOrder":
                typeName = "云耕超市";
                break;
            case "AskOrder":
                typeName = "索要订单";
                break;
            case "BuyingProductOrder":
                typeName = "购买订单";
                break;
            case "SellProductOrder":
                typeName = "出售订单";
                break;
            case "TryFoodProductOrder":
                typeName = "试吃福利";
                break;
            case "GuideOrder":
                typeName = "自然订单";
                break;
            case "IntegrationShopOrder":
                typeName = "积分订单";
                break;
            default:
                typeName = "未知类型";
                break;
        }
        return typeName;
    }


    public String sort;
    public String cover;
    public String breed;
    public String name;
    public String area;
    private String amount;
    private String fare;
    private String origin_fare;
    private String univalent;
    private String unit;
    private String acreage;
    private String people_count;
    private String start_date;
    private String end_date;
    public String ftime;

    public ShopOrderBean.AddressAttributes address_attributes;
    public String orderDetailShopsTypeName;
    public FarmBean.Position position;
    public List<MyOrderShopBean> child_orders;


    public String getAmount() {
        return StringUtil.formatTo(amount);
    }

    public String getFare() {
        return StringUtil.formatTo(fare);
    }

    public String getUnivalent() {
        return StringUtil.formatTo(univalent);
    }

    public String getUnit() {
        if (unit == null) {
            return "";
        }
        return unit;
    }

    public String getAcreage() {
        return StringUtil.formatToNum(acreage);
    }

    public String getCount() {
        return StringUtil.formatToNum(count);
    }

    private String count;

    public int orderDetailShopsViewType;
    public String getOrder_count() {
        return StringUtil.formatToNum(order_count);
    }

    public String source;
}
