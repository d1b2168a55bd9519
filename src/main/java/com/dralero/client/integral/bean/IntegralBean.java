/*
 * Holds one integral-shop item as a Serializable data holder. Most fields are public and read
 * directly. The getters for count-like values pass their strings through StringUtil.formatToNum,
 * and getUnit replaces a null unit with an empty string.
 */
package com.dralero.client.integral.bean;

import com.dralero.client.utils.StringUtil;

import java.io.Serializable;
import java.util.List;

public class IntegralBean implements Serializable{
    public String id;
    public String type;             //商品类型
    public String title;            //商品名称
    public String desc;             //商品简介
    public String specification;    //商品规格
    public String univalent;        //商品单价（积分）
    public String amount;           //商品单价（钱）
    public String stock;            //商品库存
    public int status;              //商品状态
    public List<String> banners;    //商品轮播
    public String cover;            //封面图片
    public boolean non_stock;       //商品是否无限库存

    public String name;             //商品名称
    public String pic;

    private String unit;             //商品单位
    private String count;            //商品数量

    private String start_count;
    private String limit_count;

    public String getUnivalent() {
        return StringUtil.formatToNum(univalent);
    }

    public String getCount() {
        return StringUtil.formatToNum(count);
    }

    /**
     * Returning "" instead of null means that joining it into display text never produces the word
     * "null".
     */
    public String getUnit() {
        if(unit == null)
        {
            return "";
        }
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getStart_count() {
        return StringUtil.formatToNum(start_count);
    }

    public String getLimit_count() {
        return StringUtil.formatToNum(limit_count);
    }
}
