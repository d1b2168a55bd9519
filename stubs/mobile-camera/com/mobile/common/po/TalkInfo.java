/*
 * Stand-in for the DVR/NVR camera device SDK: the camera device is never reachable here; the settings of a two-way talk.
 */
package com.mobile.common.po;

public class TalkInfo {
    public int factory_index;
    public int m_blCapture;
    public int m_blPlay;

    public TalkInfo() {
    }
}
