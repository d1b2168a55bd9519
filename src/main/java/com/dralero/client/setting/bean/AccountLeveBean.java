package com.dralero.client.setting.bean;

public class AccountLeveBean {

    /**
     *     name;                 等级
     *     lower_limit;          积分下限
     *     tribute;              荐购积分
     *     injure_rate;          积分余额最大动用比例
     *     injure_name;          专享权益名称
     *     chest_open_rate;      宝箱开出概率
     *     share_order;          上级范围
     */

    public int lv;
    /**
     * Every value is a string, so parse before comparing levels or doing arithmetic.
     */
    public String name, lower_limit, tribute, injure_rate, injure_name, chest_open_rate, share_order;

}
