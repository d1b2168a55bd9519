package com.dralero.client.sharedmarket.bean;

/**
 * Function: 农耕任务的条目item数据
 */
public class FarmTourBean {

    public String name;//标题
    public String cover_url;//图片
    public String id;//ID
    public String breed;//类型
    public String sort;//农耕状态

    /**
     * These flags read false until set, as Java defaults boolean fields.
     */
    public boolean task_status;//帮忙采摘状态

    public boolean give_a_hand_status;//加油按钮状态

    public boolean red_envelope_status;//有无红包状态

}
