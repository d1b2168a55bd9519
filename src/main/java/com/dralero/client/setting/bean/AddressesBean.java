/*
 * Holds one delivery address with optional coordinates, builds display strings by joining its
 * region fields, and copies itself through a shallow Object.clone.
 */
package com.dralero.client.setting.bean;

import java.io.Serializable;

/**
 * 联系地址
 *
 */

public class AddressesBean implements Serializable, Cloneable {

    /**
     *   收货人名称
     */
    public String name;

    /**
     *  地址ID
     */
    public String id;

    /**
     *  收货人电话
     */
    public String phone;

    /**
     *  是否默认地址
     */
    public boolean defaults;

    /**
     *  省份
     */
    public String province;

    /**
     *  城市
     */
    public String city;

    /**
     *  地区
     */
    public String country;

    /**
     *  省份id
     */
    public String province_id;

    /**
     *  城市id
     */
    public String city_id;

    /**
     *  地区 id
     */
    public String country_id;
    /**
     *  详细地址
     */
    public String detail;

    //仅配送时使用
    public String distance;//存离你距离, 是否可免配送费

    //临时使用可省略
    public boolean isSelect;

    /**
     * Null until setPosition is called; getPosition returns it as it is.
     */
    private Position position;

    public Position getPosition() {
        return position;
    }

    /**
     * Replaces the position with a new Position instead of changing the existing one, so clones
     * that share the old object keep their coordinates.
     */
    public void setPosition(double lng, double lat) {
        this.position = new Position(lng, lat);
    }

    /**
     * Only country is null-checked; province and city are appended as they are, with no separator.
     */
    public String getAddressRegion() {
        return province + city + (country == null ? "" : country);
    }

    public String getAddressDetails() {
        return province + city + (country == null ? "" : country) + detail;
    }

    @Override
    public AddressesBean clone() {
        // Returns null if cloning fails, after the stack trace is printed.
        AddressesBean bean = null;
        try {
            bean = (AddressesBean) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return bean;
    }

    public class Position implements Serializable {

        public double lng, lat;

        public Position(double lng, double lat) {
            this.lng = lng;
            this.lat = lat;
        }
    }
}
