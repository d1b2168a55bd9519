/*
 * Stand-in for the DVR/NVR camera device SDK: the camera device is never reachable here; the device login data (passed between
 * screens in an Intent, so Serializable).
 */
package com.mobile.common.po;

import java.io.Serializable;

public class LogonParaMsInfo implements Serializable {
    public String dev_id;
    public String dev_sup_id;
    public String client_sup_id;
    public String client_sup_ip;
    public int client_sup_port;
    public int module_s;
    public int res_type;

    public LogonParaMsInfo() {
    }
}
