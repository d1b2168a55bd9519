/*
 * Stand-in for the DVR/NVR camera device SDK: the camera device is never reachable here; the settings of a recorded-video playback.
 */
package com.mobile.common.po;

public class HardPlayInfo {
    public String deviceId;
    public String filename;
    public int factory_index;
    public int m_iAlarmType;
    public int m_iChannel;
    public int m_iDecodeType;
    public int m_iRetransmit;
    public int m_iStreamType;
    public int m_iType;
    public int m_iVideoQuality;
    public int m_lHwnd;
    public Client_DVR_TIME m_iStarttime;
    public Client_DVR_TIME m_iStoptime;

    public HardPlayInfo() {
    }
}
