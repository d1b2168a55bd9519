/*
 * Stand-in for the DVR/NVR camera device SDK: the camera device is never reachable here; the settings of a live-video playback.
 */
package com.mobile.common.po;

public class RealPlayInfo {
    public int factory_index;
    public int m_iChannel;
    public int m_iStream_type;
    public int m_lHwnd;

    public RealPlayInfo() {
    }
}
