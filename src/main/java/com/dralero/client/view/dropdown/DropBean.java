/*
 * Holds one choice of a drop-down selector. Only name, type, taskDay and channelNo have setters.
 * The other fields stay null unless something fills the private fields directly, such as a
 * reflection-based parser. taskDay and channelNo read 0 until they are set.
 */
package com.dralero.client.view.dropdown;

/**
 * 下拉选择按钮的一项。既由服务端列表解析（银行、省市、农场、库存等），也在页面里手动创建。
 */
public class DropBean {
    private String id;
    private String nid;
    private String name;
    private String type;
    private String city_id;
    private String province_id;
    private String count;
    private int taskDay;//紧急天数
    private int channelNo;//视频通道号

    public String getId() {
        return id;
    }

    public String getNid() {
        return nid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCity_id() {
        return city_id;
    }

    public String getProvince_id() {
        return province_id;
    }

    public String getCount() {
        return count;
    }

    public int getTaskDay() {
        return taskDay;
    }

    public void setTaskDay(int taskDay) {
        this.taskDay = taskDay;
    }

    public int getChannelNo() {
        return channelNo;
    }

    public void setChannelNo(int channelNo) {
        this.channelNo = channelNo;
    }
}
