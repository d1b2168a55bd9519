/*
 * Stand-in for the DVR/NVR camera device SDK: the camera device is never reachable here; a pan/tilt/zoom command.
 */
package com.mobile.common.po;

public class Client_PTZ_Command {
    public int cmd;
    public int param;
    public int speed;

    public Client_PTZ_Command() {
    }
}
