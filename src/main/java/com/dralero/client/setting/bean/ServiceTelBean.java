package com.dralero.client.setting.bean;

/**
 * 客服电话
 */

public class ServiceTelBean {

    /**
     *    tel :   电话
     *    phone :   手机
     */

    public String tel, phone;
}
