package com.dralero.client.myrural.bean;

/**
 * Each count arrives as a string, one per message category; none is defaulted when absent.
 */
public class MessageCountBean {

    /**
     * wuliu : 0
     * tongzhi : 0
     * hudong : 0
     */

    public String wuliu; //物流类 - 订单动态
    public String tongzhi;//通知类 - 系统信息
    public String hudong;//互动 - 被评论
}
