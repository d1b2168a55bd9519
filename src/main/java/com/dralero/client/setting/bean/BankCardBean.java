package com.dralero.client.setting.bean;

import java.io.Serializable;

/**
 * 银行卡信息
 *
 */

public class BankCardBean implements Serializable {

    /**
     * id;                 主键
     * user_id;            操作人id
     * bank_name;          银行名称
     * bank_branch_name;   分行名称
     * bank_pic;           银行图标
     * province_name;      省份名称
     * city_name;          城市名称
     * sort                序号
     */

    public String id, user_id, bank_name, bank_branch_name, bank_pic, province_name, city_name, nid;

    /**
     * Because this class is Serializable, every field type must stay serializable.
     */
    public int sort;
}
