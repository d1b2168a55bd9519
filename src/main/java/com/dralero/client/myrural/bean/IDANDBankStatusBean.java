package com.dralero.client.myrural.bean;

public class IDANDBankStatusBean {

    /**
     * flag : 读取银行卡和身份证是否认证成功 0：失败 1：成功
     */

    public int flag;
    /**
     * id_no and real_name are plain strings with no default applied.
     */
    public String id_no;
    public String real_name;
}
