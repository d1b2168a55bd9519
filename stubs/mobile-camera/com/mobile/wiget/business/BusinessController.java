/*
 * Stand-in for the DVR/NVR camera device SDK: the camera device is never reachable here. Every login, play, record,
 * talk, capture and control call answers the SDK's failure value -1 at once and no event is
 * ever sent to the MainNotifyListener, so VideoPlay / RemotoPlay stay on their own
 * "please connect" state and show their own failure messages.
 */
package com.mobile.wiget.business;

import android.view.SurfaceView;

import com.mobile.common.po.Client_PTZ_Command;
import com.mobile.common.po.HardPlayInfo;
import com.mobile.common.po.LogonParaMsInfo;
import com.mobile.common.po.RealPlayInfo;
import com.mobile.common.po.TalkInfo;

public class BusinessController {
    /** SDK 的失败返回值 */
    public static final int FAIL = -1;

    private static BusinessController instance;
    private MainNotifyListener mainNotifyListener;

    private BusinessController() {
    }

    public static synchronized BusinessController getInstance() {
        if (instance == null) {
            instance = new BusinessController();
        }
        return instance;
    }

    public void ptInitEx() {
    }

    public void setMainNotifyListener(MainNotifyListener listener) {
        mainNotifyListener = listener;
    }

    // ---------------- 登录 ----------------

    public int sdkLogonHostByType(String devId, int type, LogonParaMsInfo info) {
        return FAIL;
    }

    public void sdkLogoffHost(int logonFd) {
    }

    // ---------------- 实时视频 ----------------

    public int sdkRealplayStart(int logonFd, RealPlayInfo info, SurfaceView surfaceView) {
        return FAIL;
    }

    public int sdkRealplayStop(int playFd) {
        return FAIL;
    }

    public int sdkRealplayOpenSound(int playFd) {
        return FAIL;
    }

    public int sdkRealplayCloseSound(int playFd) {
        return FAIL;
    }

    public int sdkRealplayCapturePic(int playFd, int type, String path) {
        return FAIL;
    }

    public int sdkStartRecord(int playFd, String path) {
        return FAIL;
    }

    public int sdkStopRecord(int playFd) {
        return FAIL;
    }

    public void sdkPTZControlEx2(int playFd, Client_PTZ_Command cmd, int flag) {
    }

    // ---------------- 对讲 ----------------

    public int sdkStartTalk(int logonFd, TalkInfo info, int type, Object extra) {
        return FAIL;
    }

    public void sdkStopTalk(int talkFd) {
    }

    public void sdkTalkControl(int talkFd, int capture, int play) {
    }

    // ---------------- 远程回放 ----------------

    public int sdkHardplayStart(int logonFd, HardPlayInfo info, SurfaceView surfaceView) {
        return FAIL;
    }

    public int sdkHardplayStop(int playFd) {
        return FAIL;
    }

    public int sdkHardplayControl(int playFd, int cmd, String param, int size, int[] outValue) {
        return FAIL;
    }

    public int sdkHardplayCapturePic(int playFd, int type, String path) {
        return FAIL;
    }

    /** 设备事件回调；这里从不调用 */
    public interface MainNotifyListener {
        void MainNotifyFun(int type, int cmdId, String strJson, int handle, Object extra);
    }
}
