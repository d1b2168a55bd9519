/*
 * Stand-in for the DVR/NVR camera device SDK: the camera device is never reachable here; a recorder time, kept as the text
 * the app passes ("yyyy-MM-dd HH:mm:ss").
 */
package com.mobile.common.po;

public class Client_DVR_TIME {
    public String time;

    public Client_DVR_TIME(String time) {
        this.time = time;
    }
}
