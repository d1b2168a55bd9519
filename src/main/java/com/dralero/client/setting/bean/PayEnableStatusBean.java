/*
 * Flags for whether each of three payment channels is enabled.
 */
package com.dralero.client.setting.bean;

/**
 * 支付状态
 *
 */

public class PayEnableStatusBean {

    public boolean wechat_enable, alipay_enable, allinpay_enable;
}
