/*
 * A RelativeLayout that runs remote playback of recorded video for a chosen time range through the
 * BusinessController singleton. It logs on to a device, starts and stops a play session on its
 * SurfaceView, and offers pause, single-step, fast-forward, sound and snapshot buttons. Two
 * handles tie the calls together: logonFd from logonDeviceForRemotePlay and playFd from
 * sdkHardplayStart, where -1 means none. isLoginSuccess and isFirstFrame become true only inside
 * MainNotifyFun (notifications 3 and 41), which setMainNotifyListener registers this view to
 * receive. So playback can start only after the login notice, and most controls work only after
 * the first-frame notice. While playing, a Timer polls the play time each second on a background
 * thread and passes a Calendar to MyHandler, which writes it into txtTime.
 */
package com.dralero.client.farms.farmvideo.remotoplay;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dralero.client.R;
import com.dralero.client.farms.farmvideo.FarmVideoActivity;
import com.dralero.client.view.dropdown.DropBean;
import com.dralero.client.view.dropdown.DropDownButton;
import com.dralero.client.view.timeselect.TimeSelector;
import com.mobile.common.macro.SDKMacro;
import com.mobile.common.po.Client_DVR_TIME;
import com.mobile.common.po.HardPlayInfo;
import com.mobile.common.po.LogonParaMsInfo;
import com.mobile.wiget.business.BusinessController;
import com.mobile.wiget.util.L;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 功能：远程回放功能模块
 */

public class RemotoPlay extends RelativeLayout implements View.OnClickListener,BusinessController.MainNotifyListener {

    private static final int PLAYBACK_TYPE_TIME = 1; // 按时间回放
    private static final int MESS_UPDATE_PLAY_TIME = 0; // 更新显示当前的时间
    private static final int TIMER_SECOND = 1 * 1000; // 更新回放条的定时器: 1 秒

    private SurfaceView surfaceView = null; // 回放的画面
    private RelativeLayout rlConnectRemotePlay; // 连接畫面
    private TextView txtRemotePlay; // 文字“请选择输入源”
    private TextView editStartTime; // 设置开始时间
    private TextView editEndTime; // 设置结束时间
    private TextView txtTime; // 显示当前播放的时间 7:58:20 格式
    private ImageView imgPlayRp; //开始
    private ImageView imgCatchRp; //抓拍
    private ImageView imgSoundRp; //声音
    private ImageView imgFastRp; //快进
    private ImageView imgSteppingRp; //单帧
    private TextView txtPlayRp; //开始文字
    private TextView txtSoundRp; //声音文字
    private ImageView imgConnectVS; //VS
    private ImageView imgConnectREC; //REC
    private ImageView imgPauseRemotePlay; //播放暂停
    private TextView txtPauseRemotePlay; //播放文字
    private DropDownButton rl_channel_layout;//通道选择

    /**
     * Set by logonDeviceForRemotePlay and passed to sdkHardplayStart and sdkLogoffHost; -1 means
     * no logon.
     */
    private int logonFd = -1; // 远程回放登录的fd
    /**
     * Returned by sdkHardplayStart; every playback control returns early while it is -1, and it
     * goes back to -1 only after a successful stop.
     */
    private int playFd = -1; // 远程回放播放的fd
    private boolean isHardPlay = false; // 是否启动远程回放播放,默认不播放
    private boolean isPauseHardPlay = false; // 是否暂停，默认不暂停
    private boolean isSoundOpen = false; // 默认不打开声音
    private boolean isLoginSuccess = false; // 默认没有登录
    /**
     * Set true only by the play-success notification (cmdId 41) and cleared in closeRemotePlay;
     * sound, pause, fast-forward and snapshot do nothing while it is false.
     */
    private boolean isFirstFrame = false; // 用于判断开始播放中，默认不是第一帧
    /**
     * 1 selects VS and 132 selects REC; the value is handed to the delegate when the user asks to
     * connect.
     */
    private int moduleTypeForLogon = -1; // 登录时候的模块选择
    String strStartTime = null; // 远程回放的开始时间
    String strEndTime = null; // 远程回放的结束时间

    /**
     * An index into playRateArray, not a rate itself: index 2 points at 0, which
     * onClickFastForward sends as normal play.
     */
    private int currPlayRate = 2; // 当期播放的速率：默认为正常是速率
    private int[] playRateArray = {-4, -2, 0, 2, 4}; // 播放的倍率

    private Handler handler; // 远程回放更新时间
    private Timer timer; // 远程回放，获取，更新UI
    private RemotePlayDelegate delegate; // 代理，用于跳转登录

    private String hostStrId = null; // 设备ID

    private View view;

    private int iChannel = 1; // 通道号,默认通道为1

    /**
     * 跳转登录的代理
     */
    public interface RemotePlayDelegate {
        void remotePlayJumpTologin(int modelType);
    }

    /**
     * Inflates the layout into this view before initView, because initView looks children up by
     * id. The handler is created here, so it is bound to the constructing thread's looper, and
     * timer results come back to that thread.
     */
    public RemotoPlay(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        view =LayoutInflater.from(context).inflate(R.layout.remoteplay, this);
        handler = new MyHandler();

        initView();
        addOnclickListing();
    }

    public RemotoPlay(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RemotoPlay(Context context) {
        this(context, null);
    }



    private void initView() {
        surfaceView = (SurfaceView) view.findViewById(R.id.surfaceView_videowindown);

        rlConnectRemotePlay = (RelativeLayout) findViewById(R.id.rl_connect_remote_play);
        txtRemotePlay = (TextView) findViewById(R.id.txt_please_connect_remote_play);
        editStartTime = (TextView) findViewById(R.id.edit_connect_start_time);
        editEndTime = (TextView) findViewById(R.id.edit_connect_end_time);
        txtTime = (TextView) findViewById(R.id.txt_time);
        imgPlayRp = (ImageView) findViewById(R.id.img_play_remote_play);
        imgCatchRp = (ImageView) findViewById(R.id.img_catch_remote_play);
        imgSoundRp = (ImageView) findViewById(R.id.img_sound_remote_play);
        imgFastRp = (ImageView) findViewById(R.id.img_fast_forward_remote_play);
        imgSteppingRp = (ImageView) findViewById(R.id.img_stepping_remote_play);
        txtPlayRp = (TextView) findViewById(R.id.txt_play_remote_play);
        txtSoundRp = (TextView) findViewById(R.id.txt_sound_remote_play);
        imgConnectVS = (ImageView) findViewById(R.id.img_connect_vs);
        imgConnectREC = (ImageView) findViewById(R.id.img_connect_rec);
        imgPauseRemotePlay = (ImageView) findViewById(R.id.img_pause_remote_play);
        txtPauseRemotePlay = (TextView) findViewById(R.id.txt_pause_remote_play);
        rl_channel_layout = (DropDownButton) findViewById(R.id.rl_channel_layout);
        // Switching channel while playing first stops the session, so the next start uses the
        // newly chosen channel.
        rl_channel_layout.setOnDropItemSelectListener(new DropDownButton.OnDropItemSelectListener() {
            @Override
            public void onDropItemSelect(int position) {
                //切换通道的时候，如果在播放的时候，要停止播放
                if (isHardPlay){
                    onClickRemotePlay();
                }
                // The channel number comes from the selected DropBean; a 0 is turned into 1 when
                // playback starts.
                iChannel = rl_channel_layout.getSelectData().getChannelNo();
            }
        });
        setData();
    }

    /**
     * Marks VS as the default module both on screen and in moduleTypeForLogon, and wires both time
     * fields to a year-to-minute picker bounded by the two range strings.
     */
    private void setData(){
        imgConnectVS.setImageResource(R.drawable.record_vs_hover);

        // 选择的模块是VS：
        moduleTypeForLogon = 1;

        editStartTime.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                TimeSelector selector = new TimeSelector(getContext(), null, "1989-01-01 00:00",
                        "2100-12-31 00:00");
                selector.setMode(TimeSelector.MODE.YMDHM);
                selector.show(null);
                selector.setOnSelectTime(new TimeSelector.OnSelectTime() {
                    @Override
                    public void time(String time) {
                        // The picker gives no seconds, so ':00' is appended, e.g. a value ending
                        // '08:30' becomes '08:30:00'; sdkHardplayStart reads this text back as the
                        // start time.
                        editStartTime.setText(time + ":00");
                    }
                });
            }
        });
        editEndTime.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                TimeSelector selector = new TimeSelector(getContext(), null, "1989-01-01 00:00",
                        "2100-12-31 00:00");
                selector.setMode(TimeSelector.MODE.YMDHM);
                selector.show(null);
                selector.setOnSelectTime(new TimeSelector.OnSelectTime() {
                    @Override
                    public void time(String time) {
                        // Same seconds suffix as the start field; sdkHardplayStart reads this text
                        // back as the stop time.
                        editEndTime.setText(time + ":00");
                    }
                });
            }
        });
    }

    /**
     * Every control routes to onClick, which dispatches by view id.
     */
    private void addOnclickListing(){
        rlConnectRemotePlay.setOnClickListener(this);
        imgPlayRp.setOnClickListener(this);
        imgConnectVS.setOnClickListener(this);
        imgConnectREC.setOnClickListener(this);
        imgSoundRp.setOnClickListener(this);
        imgCatchRp.setOnClickListener(this);
        imgFastRp.setOnClickListener(this);
        imgSteppingRp.setOnClickListener(this);
        imgPauseRemotePlay.setOnClickListener(this);
    }

    /******************************************* 远程回放的camera ************************************/

    /**
     * 远程回放：开始/停止播放
     */
    private void onClickRemotePlay() {
        // Login state comes only from the notification callback, so a press before the
        // login-success notice does nothing.
        if (!isLoginSuccess) {
            L.e("!isLoginSuccess");
            return;
        }
        if (isHardPlay) { // 播放：停止
            if (playFd == -1) {
                L.e("playfd == -1");
                return;
            }
            // Sound and pause are undone first, while playFd is still valid, because their toggles
            // return early once it is -1; this also cancels the progress timer.
            closeRemotePlay();

            // On a nonzero result no flags change, so isHardPlay stays true and a later press
            // tries the stop again.
            if (BusinessController.getInstance().sdkHardplayStop(playFd) != 0) {
                L.e("playstop failed");
            } else {
                imgPlayRp.setImageResource(R.drawable.btn_background);
                txtPlayRp.setTextColor(getResources().getColor(R.color.black));
                txtPlayRp.setText(getResources().getString(R.string.play_start));
                isHardPlay = false;

                // 初始化数据
                currPlayRate = 2;
                playFd = -1;
            }
        } else { // 停止：播放
            sdkHardplayStart();
        }
    }

    /**
     * 播放
     */
    private void sdkHardplayStart() {
        // 读取开始时间和结束时间
        strStartTime = editStartTime.getText().toString().trim();
        strEndTime = editEndTime.getText().toString().trim();

        if (strStartTime == null || strEndTime == null) {
            L.e("strStartTime == null || strEndTime == null");
            return;
        }

        HardPlayInfo info = new HardPlayInfo();

        info.filename = "";
        info.factory_index = 1;
        // Channel 0 is sent as 1; other values go unchanged.
        info.m_iChannel = iChannel == 0 ? 1 : iChannel;
        info.m_iDecodeType = 1;
        // The field text is handed straight to Client_DVR_TIME; no format check is done here.
        Client_DVR_TIME time_s = new Client_DVR_TIME(strStartTime); // 开始时间
        Client_DVR_TIME time_e = new Client_DVR_TIME(strEndTime); // 结束时间
        info.m_iStarttime = time_s;
        info.m_iStoptime = time_e;
        info.m_iType = 1; // 按时间回放
        // The SDK receives both the view's id and the SurfaceView itself.
        info.m_lHwnd = surfaceView.getId(); // 播放的界面：surfaceView
        info.m_iAlarmType = 0;
        info.m_iVideoQuality = 0;
        info.m_iRetransmit = 0;
        info.m_iStreamType = 0;

        // An empty string is sent when no device id was supplied at logon.
        if (hostStrId != null) {
            info.deviceId = hostStrId;
        } else {
            info.deviceId = "";
        }

        // 远程回放开始播放
        playFd = BusinessController.getInstance().sdkHardplayStart(logonFd, info, surfaceView);
        // -1 means the start failed. The timer and button change only on success, while
        // isFirstFrame still waits for notification 41.
        if (playFd != -1) {
            // 更新播放时间进度条
            startUpdateProgressTimer();

            // 设置界面：
            imgPlayRp.setImageResource(R.drawable.btn_background_press);
            txtPlayRp.setTextColor(getResources().getColor(R.color.white));
            txtPlayRp.setText(getResources().getString(R.string.play_stop));
            isHardPlay = true;
        } else {
            isHardPlay = false;
        }
    }

    /**
     * 远程回放：开启声音
     */
    private void onClickSound() {
        if (playFd == -1) {
            L.e("playFd == -1");
            return;
        }
        if (!isFirstFrame) {
            L.e("!isFirstFrame");
            return;
        }
        // isSoundOpen and the icon change only when the SDK returns 0, so a failed call leaves the
        // previous state shown.
        if (isSoundOpen) { // 已经开启声音
            // 声音关闭
            if (BusinessController.getInstance().sdkHardplayControl(playFd, SDKMacro.PLAYER_CLOSE_AUDIO, null, 0, null) != 0) {
                L.e("audio close failed");
            } else {
                imgSoundRp.setImageResource(R.drawable.btn_background);
                txtSoundRp.setTextColor(getResources().getColor(R.color.black));
                isSoundOpen = false;
            }
        } else { // 声音关闭
            if (BusinessController.getInstance().sdkHardplayControl(playFd, SDKMacro.PLAYER_OPEN_AUDIO, null, 0, null) != 0) {
                L.e("audio open failed");
            } else {
                imgSoundRp.setImageResource(R.drawable.btn_background_press);
                txtSoundRp.setTextColor(getResources().getColor(R.color.white));
                isSoundOpen = true;
            }
        }
    }

    /**
     * 远程回放：播放暂停
     */
    private void onClickPlayPause() {
        if (playFd == -1) {
            L.e("playFd == -1");
            return;
        }
        if (!isFirstFrame) {
            L.e("!isFirstFrame");
            return;
        }
        if (!isHardPlay) {
            L.e("!isHardPlay");
            return;
        }
        // Both resuming and pausing reset the speed index to normal, so after a pause fast-forward
        // restarts its cycle at 2x.
        if (isPauseHardPlay) { // 播放
            if (BusinessController.getInstance().sdkHardplayControl(playFd, SDKMacro.PLAYER_PLAY, null, 0, null) != 0) {
                Toast.makeText(getContext(), R.string.play_video_failed, Toast.LENGTH_SHORT).show();
            } else {
                isPauseHardPlay = false;
                imgPauseRemotePlay.setImageResource(R.drawable.btn_background);
                txtPauseRemotePlay.setTextColor(getResources().getColor(R.color.black));
                currPlayRate = 2; // 播放速率恢复：正常速率
            }
        } else { // 暂停
            if (BusinessController.getInstance().sdkHardplayControl(playFd, SDKMacro.PLAYER_PAUSE, null, 0, null) != 0) {
                Toast.makeText(getContext(), R.string.remoteplay_player_pause_error, Toast.LENGTH_SHORT).show();
            } else {
                isPauseHardPlay = true;
                imgPauseRemotePlay.setImageResource(R.drawable.btn_background_press);
                txtPauseRemotePlay.setTextColor(getResources().getColor(R.color.white));
                currPlayRate = 2; // 播放速率恢复：正常速率
            }
        }
    }

    /**
     * 远程回放：关闭播放状态
     */
    private void closeRemotePlay() {
        // 关闭声音
        if (isSoundOpen) {
            onClickSound();
        }

        // 关闭暂停
        if (isPauseHardPlay) {
            // Resumes through PLAYER_PLAY; isPauseHardPlay is cleared only if the SDK accepts the
            // call.
            onClickPlayPause();
        }

        // Cleared only after the sound and pause toggles above, since both return early when
        // isFirstFrame is false.
        isFirstFrame = false;

        // 停止更新播放时间
        stopUpdateProgressTimer();
    }

    /**
     * 远程回放：注销
     */
    private void sdkLogoffHost() {
        if (logonFd == -1) {
            L.e("logonFd == -1");
            return;
        }
        // Only the SDK logoff is called here; the fields that hold login state are left as they
        // are.
        BusinessController.getInstance().sdkLogoffHost(logonFd);
    }

    /**
     * 远程回放：单帧
     */
    private void onClickStepping() {
        if (playFd == -1) {
            L.e("playFd == -1");
            return;
        }
        // Stepping works only while paused and, unlike the other controls, does not wait for
        // isFirstFrame.
        if (isPauseHardPlay) {
            if (BusinessController.getInstance().sdkHardplayControl(playFd, SDKMacro.PLAYER_STEP, null, 0, null) != 0) {
                Toast.makeText(getContext(), R.string.remoteplay_player_stepping_error, Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(getContext(), R.string.remoteplay_please_pause_first, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 远程回放：倍率播放
     */
    private void onClickFastForward() {
        if (playFd == -1) {
            L.e("playFd == -1");
            return;
        }
        if (!isFirstFrame) {
            L.e("!isFirstFrame");
            return;
        }
        // A paused session is resumed first, and that resume also resets the speed index to 2.
        if (isPauseHardPlay) {
            onClickPlayPause();
        }
        // Cycles the index 2 -> 3 -> 4 -> 2, which gives rates 2x, 4x, then normal; indices 0 and
        // 1 are never reached from here. For example, index 4 falls to the else branch, gives rate
        // 0 and sends PLAYER_PLAY.
        int tempRate = currPlayRate;
        if (tempRate < 4 && tempRate >= 2) {
            tempRate = tempRate + 1;
        } else {
            tempRate = 2;
        }
        int iPlayRate = playRateArray[tempRate]; // 当前播放的
        if (iPlayRate < 0) {
            iPlayRate = -iPlayRate; // 不支持负数
        }

        int retcode;
        // A rate of 0 is sent as PLAYER_PLAY. Any other rate goes to PLAYER_FAST as a decimal
        // string, e.g. '4'.
        if (iPlayRate == 0) {
            retcode = BusinessController.getInstance().sdkHardplayControl(playFd, SDKMacro.PLAYER_PLAY, null, 0,
                    null);
        } else {
            retcode = BusinessController.getInstance().sdkHardplayControl(playFd, SDKMacro.PLAYER_FAST,
                    String.valueOf(iPlayRate), 0, null);
        }
        // The new index is stored only on success. The toast puts the signed rate in front of the
        // fast-forward text, e.g. '2' followed by that text.
        if (retcode == 0) {
            currPlayRate = tempRate;
            if (tempRate != 2) {
                Toast.makeText(getContext(),
                        playRateArray[tempRate] + getResources().getString(R.string.remoteplay_player_fast_forward),
                        Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getContext(), R.string.remoteplay_player_normal, Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(getContext(), R.string.remoteplay_player_fast_error, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 远程回放：实时画面截图
     */
    private void onClickCatch() {
        if (playFd == -1) {
            L.e("playFd == -1");
            return;
        }
        if (!isFirstFrame) {
            L.e("!isFirstFrame");
            return;
        }
        // The name holds the current epoch milliseconds, so captures taken in different
        // milliseconds get distinct files under FarmVideoActivity.APP_PATH.
        String path = FarmVideoActivity.APP_PATH + System.currentTimeMillis() + "-remote.jpg";

        if (BusinessController.getInstance().sdkHardplayCapturePic(playFd, 0, path) != 0) { // 远程回放：截图失败
            L.e("sdkHardplayCapturePic -CapturePic failed");
            Toast.makeText(getContext(), R.string.catchpicture_fail, Toast.LENGTH_SHORT).show();
        } else { // 远程回放：截图成功
            Toast.makeText(getContext(), R.string.catchpicture_success, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 登录远程回放
     *
     * @param paraInfo
     */
    public void logonDeviceForRemotePlay(LogonParaMsInfo paraInfo, String iStr) {
        // Logs on with type 2. Whether the login succeeded is reported later through
        // MainNotifyFun, which sets isLoginSuccess.
        logonFd = BusinessController.getInstance().sdkLogonHostByType
                (paraInfo.dev_id, 2, paraInfo);
        // A null id keeps whatever hostStrId was stored before.
        if (iStr != null)
            hostStrId = iStr;

        // A negative handle leaves the prompt text unchanged, and logonFd keeps that value.
        if (logonFd >= 0) // 远程回放：登录中
            txtRemotePlay.setText(getResources().getString(R.string.hold_on));
    }

    /**
     * 停止更新远程回放时间
     */
    private void stopUpdateProgressTimer() {
        // Works when no timer is running, and in every case resets the time text to its default
        // string.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        txtTime.setText(getResources().getString(R.string.time_normal));
    }

    private void startUpdateProgressTimer() {
        // Any earlier timer from this method is cancelled first, so only one polling task is
        // scheduled at a time.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        timer = new Timer();

        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer's background thread, so it only builds a Calendar and leaves
                // the TextView update to the handler.
                if (playFd == -1) {
                    L.e("playFd == -1");
                    return;
                }
                int[] outValue = new int[1];
                int lRet = BusinessController.getInstance().sdkHardplayControl(playFd,
                        SDKMacro.HARD_PLAYER_BY_TIME_PLAY_TIME_EX, null, 0, outValue);
                // A -1 result or a zero time skips this tick without touching the display.
                if (lRet == -1 || outValue[0] == 0) {
                    L.e("error ret = " + lRet + " outValue=" + outValue[0]);
                    return;
                }

                // Subtracts the local zone's offset from GMT so that the Calendar, which renders
                // in the local zone, shows the raw value's clock time. Example in UTC+8: 28800000
                // ms becomes 28800 s, GMT0 adds 0, and a value of 3600 becomes -25200, which the
                // local Calendar shows as 1:00:00.
                Date dt = new Date();
                TimeZone tzLocal = TimeZone.getDefault(); // 获取默认时区
                int iTimeOffset = tzLocal.getOffset(dt.getTime()); // 获取本地时区与UTC的时间偏移
                iTimeOffset = (iTimeOffset / 1000); // 转化到秒

                tzLocal = TimeZone.getTimeZone("GMT0");
                iTimeOffset = iTimeOffset - tzLocal.getOffset(dt.getTime()) / 1000;
                outValue[0] -= iTimeOffset;

                Calendar cal = Calendar.getInstance();
                Date date = new Date();
                // Cast to long before multiplying by 1000, so large second counts do not overflow
                // int.
                date.setTime((long) (outValue[0]) * 1000);
                cal.setTime(date);

                Message msg = new Message();
                msg.what = MESS_UPDATE_PLAY_TIME;
                msg.obj = cal;
                if (handler != null)
                    handler.sendMessage(msg);
                else
                    L.e("handler = null");
            }
        };
        // First poll after one second, then one every second.
        timer.schedule(task, TIMER_SECOND, TIMER_SECOND);
    }

    /**
     * @更新远程回放时间
     */
    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only MESS_UPDATE_PLAY_TIME is handled, and its obj must be the Calendar built by the
            // timer task.
            switch (msg.what) {
                case MESS_UPDATE_PLAY_TIME:
                    Calendar now = (Calendar) msg.obj;
                    updatePlayTime(now);
                    break;
            }
        }
    }

    private void updatePlayTime(Calendar now) {
        int hour = now.get(Calendar.HOUR_OF_DAY);
        int minute = now.get(Calendar.MINUTE);
        int second = now.get(Calendar.SECOND);
        // Fields are not zero-padded, so 7:05:03 shows as 7:5:3.
        txtTime.setText(hour + ":" + minute + ":" + second);
    }

    public void setDelegate(RemotePlayDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * @模块选择
     */
    private void onClickModule(int type) {
        // Only types 1 and 132 change the icons; any other type still stops playback and is passed
        // to the delegate.
        if (type == 1) {
            imgConnectVS.setImageResource(R.drawable.record_vs_hover);
            imgConnectREC.setImageResource(R.drawable.record_rec);
        } else if (type == 132) {
            imgConnectVS.setImageResource(R.drawable.record_vs);
            imgConnectREC.setImageResource(R.drawable.record_rec_hover);
        }
        // 切换模块中，如果正在启动回放中，需要关闭远程回放
        if (isHardPlay) {
            // Playback is stopped before the delegate is asked to log in with the new module.
            onClickRemotePlay();
        }
        if (delegate != null) {
            delegate.remotePlayJumpTologin(type);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_connect_remote_play: // 連接
                // Connect asks the delegate to log in with the module currently selected.
                if (delegate != null) delegate.remotePlayJumpTologin(moduleTypeForLogon);
                break;
            case R.id.img_play_remote_play: // 播放
                onClickRemotePlay();
                break;
            case R.id.img_catch_remote_play: // 捕获
                onClickCatch();
                break;
            case R.id.img_sound_remote_play: // 声音
                onClickSound();
                break;
            case R.id.img_fast_forward_remote_play: // 快播
                onClickFastForward();
                break;
            case R.id.img_stepping_remote_play: // 单帧
                onClickStepping();
                break;
            case R.id.img_connect_vs: // VS
                // 远程回放：如果已经选择VS模块了，就不处理
                if (moduleTypeForLogon == 1) return;
                // Stored before onClickModule runs, so a later connect press uses the new module.
                moduleTypeForLogon = 1;
                onClickModule(moduleTypeForLogon);
                break;
            case R.id.img_connect_rec: // REC
                // 远程回放：如果已经选择REC模块了，不处理
                if (moduleTypeForLogon == 132) return;
                moduleTypeForLogon = 132;
                onClickModule(moduleTypeForLogon);
                break;
            case R.id.img_pause_remote_play: // 暂停
                onClickPlayPause();
                break;
            default:
                break;
        }
    }

    @Override
    public void MainNotifyFun(int type, int cmdId, String strJson, int handle, Object extra) {
        // Only cmdId is read; type, strJson, handle and extra are ignored, and any other id does
        // nothing.
        switch (cmdId) {
            case 3: // 登录成功
                Toast.makeText(getContext(), R.string.login_success, Toast.LENGTH_SHORT).show();
                txtRemotePlay.setText(getResources().getString(R.string.is_connect));
                isLoginSuccess = true;
                break;
            case 4: // 登录失败
                Toast.makeText(getContext(), R.string.login_fail, Toast.LENGTH_SHORT).show();
                txtRemotePlay.setText(getResources().getString(R.string.please_connect));
                // 停止播放
                if (isHardPlay) {
                    // Stops an active session first. closeRemotePlay then clears any leftover
                    // sound, pause and timer state before the logoff.
                    onClickRemotePlay();
                }
                closeRemotePlay();
                // 注销
                sdkLogoffHost();
                isLoginSuccess = false;
                break;
            case 14: // 播放失败
                Toast.makeText(getContext(), R.string.play_fail, Toast.LENGTH_SHORT).show();
                // Runs closeRemotePlay, which leaves isHardPlay and playFd unchanged.
                closeRemotePlay();
                break;
            case 41: // 播放成功
                Toast.makeText(getContext(), R.string.play_success, Toast.LENGTH_SHORT).show();
                // Turns on sound, pause, fast-forward and snapshot.
                isFirstFrame = true;
                break;
        }
    }

    public void setMainNotifyListener() {
        // Registers this view with the singleton; the login and first-frame flags depend on
        // notifications arriving here.
        BusinessController.getInstance().setMainNotifyListener(this);
    }

    public void setChannel(List<DropBean> numbers) {
        rl_channel_layout.setData(numbers, 0);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts polling when the view comes back to a window while a session is still marked as
        // playing, since detaching cancels the timer.
        if (isHardPlay && timer == null) {
            startUpdateProgressTimer();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // Drops time updates already queued, so no pending message writes to the text after
        // detach.
        handler.removeMessages(MESS_UPDATE_PLAY_TIME);
        super.onDetachedFromWindow();
    }
}
