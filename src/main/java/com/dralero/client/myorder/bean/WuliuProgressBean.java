/*
 * Serializable progress step of a logistics record: times, text, area and status.
 */
package com.dralero.client.myorder.bean;

import java.io.Serializable;

public class WuliuProgressBean implements Serializable {

    public String time;
    public String ftime;
    public String context;
    public String areaCode;
    public String areaName;
    public String status;


}
