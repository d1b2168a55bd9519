/*
 * Groups one month's balance records and returns its income and expenditure totals passed through
 * StringUtil.formatTo.
 */
package com.dralero.client.setting.bean;

import com.dralero.client.utils.StringUtil;

import java.util.List;

public class AccountLogBean {

    public String month;
    public List<BalanceBean> items;

    /**
     * Raw value; read it through getIncome.
     */
    private String income;

    public String getIncome() {
        return StringUtil.formatTo(income);
    }

    private String expenditure;

    public String getExpenditure() {
        return StringUtil.formatTo(expenditure);
    }
}
