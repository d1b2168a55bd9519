/*
 * Carries one balance or withdrawal record; balance and amount are stored raw and handed out only
 * through StringUtil.formatTo, while the other fields are read directly.
 */
package com.dralero.client.setting.bean;

import com.dralero.client.utils.StringUtil;

/**
 * 账户信息
 *
 */

public class BalanceBean {

    /**
     *   type_id ;             类型1：余额明细
     *   created_at;           操作时间
     *   id;                   id
     *   amount;               提现申请金额
     */

    public String created_at, id;

    public int type_id;

    private String balance;

    public String getBalance() {
        return StringUtil.formatTo(balance);
    }

    private String amount;

    public String getAmount() {
        return StringUtil.formatTo(amount);
    }

    /**
     * Status code kept as received; this class gives it no meaning.
     */
    public int status;
    public String verify_time;
    public String cash_frozen_amount;
    public String verify_remark;
    public String remark;
    public String fee_rate;
}
