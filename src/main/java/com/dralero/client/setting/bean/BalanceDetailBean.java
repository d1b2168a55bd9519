package com.dralero.client.setting.bean;

import com.dralero.client.utils.StringUtil;

/**
 * 账户信息
 *
 */

public class BalanceDetailBean {

    /**
     *  created_at;            操作时间
     *  amount;                商家入账金额
     *  order_id;              订单编号
     *  type_id ;              类类型0商品款，1会员等级升级，2农礼订单，3运费
     *  remark;                备注
     */

    public String created_at, order_id, remark, status, way;

    public int type_id;

    /**
     * amount is read only through formatTo; status here is a string, not an int.
     */
    private String amount;

    public String getAmount() {
        return StringUtil.formatTo(amount);
    }
}
