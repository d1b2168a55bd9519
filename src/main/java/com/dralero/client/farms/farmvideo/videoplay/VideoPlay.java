/*
 * Hosts one device's live video with its controls, sending every command through the
 * BusinessController singleton. It uses three SDK handles, logonFd, playFd and talkFd, where -1
 * means none. Calls must come in order: logonDeviceForVedio sets logonFd, then event 3 in
 * MainNotifyFun sets isLoginSuccess so that play may start. After that, startPlay sets playFd, and
 * event 40 sets isFirstFrame, which unlocks capture, record, sound, talk and PTZ. Stopping play
 * runs closeVedioPlay, which turns off each open feature through its own toggle handler. PTZ
 * buttons send a move on touch down and a stop on touch up or cancel.
 */
package com.dralero.client.farms.farmvideo.videoplay;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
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
import com.mobile.common.macro.SDKMacro;
import com.mobile.common.po.Client_PTZ_Command;
import com.mobile.common.po.LogonParaMsInfo;
import com.mobile.common.po.RealPlayInfo;
import com.mobile.common.po.TalkInfo;
import com.mobile.wiget.business.BusinessController;
import com.mobile.wiget.util.L;

import java.util.List;

/**
 * Description	: 视频播放
 */
public class VideoPlay extends RelativeLayout implements View.OnClickListener, BusinessController.MainNotifyListener, View.OnTouchListener {


    //-----------------------------------------------------------------------
    //--------------------------------private---------------------------------
    //-----------------------------------------------------------------------

    private View view;
    private RelativeLayout rlConnectPlay;
    private TextView txtPleaseConnect;
    private TextView txtConnect;
    private TextView txt_content_channel;

    private ImageView imgPlay;
    private ImageView imgCatch;
    private ImageView imgRecord;
    private ImageView imgSound;
    private ImageView imgTalk;
    private ImageView imgPtz;

    private TextView txtPlay;
    private TextView txtRecord;
    private TextView txtSound;
    private TextView txtTalk;
    private TextView txtPtz;

    private ImageView ptzFocusFar;
    private ImageView ptzFocusNear;
    private ImageView ptzLargen;
    private ImageView ptzShorten;
    private ImageView ptzUp;
    private ImageView ptzDown;
    private ImageView ptzLeft;
    private ImageView ptzRight;
    private ImageView ptzUpRight;
    private ImageView ptzUpLeft;
    private ImageView ptzDownRight;
    private ImageView ptzDownLeft;

    private DropDownButton ll_channel_layout;

    /**
     * State flags that mirror the highlighted buttons. The sound and record toggles flip their
     * flag only after the SDK call reports success.
     */
    private boolean isPlay = false;
    private boolean isOpenRecord = false;
    private boolean isOpenSound = false;
    private boolean isOpenTalk = false;
    /**
     * Set only by MainNotifyFun: true on event 3, false on event 4. onClickVideoPlay refuses to
     * start or stop while it is false.
     */
    private boolean isLoginSuccess = false;
    /**
     * True from event 40 until closeVedioPlay. Every feature handler except play returns early
     * while it is false.
     */
    private boolean isFirstFrame = false;
    private SurfaceView surfaceView = null;

    /**
     * SDK handles, each -1 while nothing is open. startPlay treats -1 as failure,
     * logonDeviceForVedio treats any value >= 0 as success, and onClickTalk needs talkFd > 0.
     */
    private int logonFd = -1;
    private int playFd = -1;
    private int talkFd = -1;

    /**
     * isOpenPTZ is PTZ mode, toggled by img_ptz. isUsePTZ is true from touch down to touch up on a
     * PTZ button, and onClickOpenPTZ refuses to toggle the mode while it is set.
     */
    private boolean isOpenPTZ = false;
    private boolean isUsePTZ = false;
    /**
     * Speed placed in every PTZ command built by onMoveEventPTZ.
     */
    private final int PTZ_SPEED = 2;

    /**
     * Channel that the next startPlay opens. It starts at 1, setChannel or a drop-down pick
     * replaces it, and startPlay maps 0 to 1.
     */
    private int iChannel = 1;
    private VideoPlayDelegate delegate;

    //-----------------------------------------------------------------------
    //--------------------------------public---------------------------------
    //-----------------------------------------------------------------------

    public VideoPlay(Context context) {
        this(context, null);
    }

    public VideoPlay(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The layout is inflated into this view, so this.findViewById and view.findViewById find the
     * same children. initView must run before addOnclickListing, because the listeners attach to
     * the fields that initView fills.
     */
    public VideoPlay(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        view = LayoutInflater.from(context).inflate(R.layout.videoplay, this);
        initView();
        addOnclickListing();
    }

    //-----------------------------------------------------------------------
    //--------------------------------private---------------------------------
    //-----------------------------------------------------------------------

    private void addOnclickListing() {
        imgPlay.setOnClickListener(this);
        imgCatch.setOnClickListener(this);
        imgRecord.setOnClickListener(this);
        imgSound.setOnClickListener(this);
        imgTalk.setOnClickListener(this);
        imgPtz.setOnClickListener(this); //打开云台控制
        //选择通道
        ll_channel_layout = (DropDownButton) view.findViewById(R.id.ll_channel_layout);
        ll_channel_layout.setOnDropItemSelectListener(new DropDownButton.OnDropItemSelectListener() {
            @Override
            public void onDropItemSelect(int selectItemIndex) {
                // Picking a channel during playback first stops the current stream, since
                // onClickVideoPlay takes its stop branch when isPlay is true. It does not restart,
                // so the new iChannel is used at the next press of play.
                if (isPlay) {
                    onClickVideoPlay();
                }
                iChannel = ll_channel_layout.getSelectData().getChannelNo();
            }
        });

        // Both the connect area and its text route through onClick to the delegate's jump to
        // login.
        rlConnectPlay.setOnClickListener(this);

        txtConnect.setOnClickListener(this);

        //点击设置监听
        ptzUp.setOnTouchListener(this);
        // Every PTZ button, ptzUp included, shares onTouch, which picks the command by view id.
        ptzDown.setOnTouchListener(this);
        ptzLeft.setOnTouchListener(this);
        ptzRight.setOnTouchListener(this);
        ptzUpRight.setOnTouchListener(this);
        ptzUpLeft.setOnTouchListener(this);
        ptzDownRight.setOnTouchListener(this);
        ptzDownLeft.setOnTouchListener(this);
        ptzFocusFar.setOnTouchListener(this);
        ptzFocusNear.setOnTouchListener(this);
        ptzLargen.setOnTouchListener(this);
        ptzShorten.setOnTouchListener(this);
    }

    /**
     * Some lookups go through view and some through this. Both work because the layout's root is
     * this view.
     */
    private void initView() {
        this.surfaceView = (SurfaceView) view.findViewById(R.id.surfaceView_videowindown); //视频窗口

        this.imgPlay = (ImageView) view.findViewById(R.id.img_play1);
        this.imgCatch = (ImageView) view.findViewById(R.id.img_catch);
        this.imgRecord = (ImageView) view.findViewById(R.id.img_record);
        this.imgSound = (ImageView) view.findViewById(R.id.img_sound);
        this.imgTalk = (ImageView) view.findViewById(R.id.img_talk);
        this.imgPtz = (ImageView) findViewById(R.id.img_ptz);

        this.txtConnect = (TextView) view.findViewById(R.id.txt_connect);
        this.txtPtz = (TextView) view.findViewById(R.id.txt_ptz);
        this.txtTalk = (TextView) view.findViewById(R.id.txt_talk);
        this.txtSound = (TextView) view.findViewById(R.id.txt_sound);
        this.txtRecord = (TextView) view.findViewById(R.id.txt_record);
        this.txtPlay = (TextView) view.findViewById(R.id.txt_play1);
        this.txtPleaseConnect = (TextView) view.findViewById(R.id.txt_please_connect);
        this.rlConnectPlay = (RelativeLayout) findViewById(R.id.rl_connect_play);

        this.ptzFocusFar = (ImageView) findViewById(R.id.ptz_focus_far);
        this.ptzFocusNear = (ImageView) findViewById(R.id.ptz_focus_near);
        this.ptzLargen = (ImageView) findViewById(R.id.ptz_largen);
        this.ptzShorten = (ImageView) findViewById(R.id.ptz_shorten);
        this.ptzUp = (ImageView) findViewById(R.id.ptz_up);
        this.ptzDown = (ImageView) findViewById(R.id.ptz_down);
        this.ptzLeft = (ImageView) findViewById(R.id.ptz_left);
        this.ptzRight = (ImageView) findViewById(R.id.ptz_right);
        this.ptzUpRight = (ImageView) findViewById(R.id.ptz_right_up);
        this.ptzUpLeft = (ImageView) findViewById(R.id.ptz_left_up);
        this.ptzDownRight = (ImageView) findViewById(R.id.ptz_right_down);
        this.ptzDownLeft = (ImageView) findViewById(R.id.ptz_left_down);
    }

    /**
     * Toggles only the mode flag and the button look, and sends no SDK command. It is refused
     * without a stream, before the first frame, or while a PTZ move is held down. closeVedioPlay
     * calls it to turn the mode off.
     */
    private void onClickOpenPTZ() {
        if (playFd == -1) {
            L.e("playFd == -1");
            return;
        } else if (!isFirstFrame) {
            L.e("!isFirstFrame");
            return;
        } else if (isUsePTZ) {
            L.e("isUsePTZ == -1");
            return;
        }

        if (isOpenPTZ) {
            isOpenPTZ = false;
            txtPtz.setTextColor(getResources().getColor(R.color.black));
            imgPtz.setImageResource(R.drawable.btn_background);
        } else {
            isOpenPTZ = true;
            txtPtz.setTextColor(getResources().getColor(R.color.white));
            imgPtz.setImageResource(R.drawable.btn_background_press);
            Toast.makeText(getContext(), R.string.ptz_can_use, Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Sends one PTZ command on the current play handle with speed PTZ_SPEED (2) and param 0. The
     * call's return value is ignored. For example, pressing ptz_up sends PTZ_CMD_MOVE_UP at speed
     * 2, and releasing it sends PTZ_CMD_STOP.
     */
    private void onMoveEventPTZ(int cmd) {
        Client_PTZ_Command p_ptz_cmd = new Client_PTZ_Command();
        p_ptz_cmd.cmd = cmd;
        p_ptz_cmd.speed = PTZ_SPEED;
        p_ptz_cmd.param = 0;
        BusinessController.getInstance().sdkPTZControlEx2(playFd, p_ptz_cmd, 0);
    }

    /**
     * Talk opens on logonFd, but the handler is still gated on an active stream with its first
     * frame. Starting counts only talkFd > 0 as success. Stopping calls sdkStopTalk and clears the
     * flag without checking the result.
     */
    private void onClickTalk() {
        if (playFd == -1) {
            L.e("playFd == -1");
            return;
        } else if (!isFirstFrame) {
            L.e("!isFirstFrame");
            return;
        }

        // TalkInfo is filled in on both branches, but it is passed to the SDK only when a talk
        // starts.
        TalkInfo talkInfo = new TalkInfo();
        talkInfo.factory_index = 1;
        talkInfo.m_blCapture = 1;
        talkInfo.m_blPlay = 1;

        if (isOpenTalk) //通话
        {
            if (talkFd == -1) {
                L.e("talkFd == -1");
                return;
            }

            BusinessController.getInstance().sdkStopTalk(talkFd);
            imgTalk.setImageResource(R.drawable.btn_background);
            txtTalk.setTextColor(getResources().getColor(R.color.black));
            isOpenTalk = false;
        } else {
            if (logonFd == -1) {
                L.e("logonFd == -1");
                return;
            }

            // A returned handle is only the first step: event 17 later enables talk control on
            // this talkFd, and event 18 comes back here to toggle it off.
            talkFd = BusinessController.getInstance().sdkStartTalk(logonFd, talkInfo, 0, null);
            if (talkFd > 0) {
                imgTalk.setImageResource(R.drawable.btn_background_press);
                txtTalk.setTextColor(getResources().getColor(R.color.white));
                isOpenTalk = true;
            } else {
                Toast.makeText(getContext(), R.string.open_talk_fail, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * The SDK returns 0 for success. A failed close leaves isOpenSound true and the button
     * pressed, so a later close can try again.
     */
    private void onClickSound() {
        if (playFd == -1) {
            L.e("playFd == -1");
            return;
        } else if (!isFirstFrame) {
            L.e("!isFirstFrame");
            return;
        }


        if (isOpenSound) //关闭声音
        {
            if (BusinessController.getInstance().sdkRealplayCloseSound(playFd) != 0) {
                L.e("sdkRealplay audio close failed");
                Toast.makeText(getContext(), R.string.close_sound_fail, Toast.LENGTH_SHORT).show();
            } else {
                L.e("sdkRealplay audio close success");
                Toast.makeText(getContext(), R.string.close_sound_success, Toast.LENGTH_SHORT).show();
                imgSound.setImageResource(R.drawable.btn_background);
                txtSound.setTextColor(getResources().getColor(R.color.black));
                isOpenSound = false;
            }
        } else {
            if (BusinessController.getInstance().sdkRealplayOpenSound(playFd) != 0) {
                L.e("sdkRealplay audio open failed");
                Toast.makeText(getContext(), R.string.open_sound_fail, Toast.LENGTH_SHORT).show();
            } else {
                L.e("sdkRealplay audio open success");
                Toast.makeText(getContext(), R.string.open_sound_success, Toast.LENGTH_SHORT).show();
                imgSound.setImageResource(R.drawable.btn_background_press);
                txtSound.setTextColor(getResources().getColor(R.color.white));
                isOpenSound = true;
            }
        }
    }

    /**
     * Record state and its button change only when startRecord or stopRecord returns true. A
     * failed attempt leaves the state as it was.
     */
    private void onClickRecord() {
        if (playFd == -1) {
            L.e("playFd == -1");
            return;
        } else if (!isFirstFrame) {
            L.e("!isFirstFrame");
            return;
        }

        if (isOpenRecord) {
            if (stopRecord()) {
                isOpenRecord = false;
                imgRecord.setImageResource(R.drawable.btn_background);
                txtRecord.setTextColor(getResources().getColor(R.color.black));
            }
        } else {
            if (startRecord()) {
                isOpenRecord = true;
                imgRecord.setImageResource(R.drawable.btn_background_press);
                txtRecord.setTextColor(getResources().getColor(R.color.white));
            }
        }
    }

    /**
     * Names the file APP_PATH followed by the current millisecond count and ".sdv". Only -1 counts
     * as failure here, while stopRecord treats any nonzero result as failure.
     */
    private boolean startRecord() {
        String filePath = FarmVideoActivity.APP_PATH + System.currentTimeMillis() + ".sdv";
        if (BusinessController.getInstance().sdkStartRecord(playFd, filePath) == -1) {
            L.e("sdkRealplay -Record start failed");
            Toast.makeText(getContext(), R.string.open_record_fail, Toast.LENGTH_SHORT).show();
            return false;
        }

        Toast.makeText(getContext(), R.string.open_record_success, Toast.LENGTH_SHORT).show();
        return true;
    }


    /**
     * Public and without the playFd or isFirstFrame guards, so callers must ensure a stream
     * exists. Failure only logs, with no toast, and returns false.
     */
    public boolean stopRecord() {
        if (BusinessController.getInstance().sdkStopRecord(playFd) != 0) {
            L.e("sdkRealplay -Record stop failed");
            return false;
        }

        Toast.makeText(getContext(), R.string.close_record_success, Toast.LENGTH_SHORT).show();
        return true;
    }

    /**
     * Saves a JPEG named APP_PATH, then the current millisecond count, then "-video.jpg". The SDK
     * returns 0 for success, and the second argument passed is 0.
     */
    private void onClickCatchPicth() {
        if (playFd == -1) {
            L.e("playFd == -1");
            return;
        } else if (!isFirstFrame) {
            L.e("!isFirstFrame");
            return;
        }

        String filePath = FarmVideoActivity.APP_PATH + System.currentTimeMillis() + "-" + "video.jpg";
        if (BusinessController.getInstance().sdkRealplayCapturePic(playFd, 0, filePath) != 0) {
            L.e("sdkRealplay -CapturePic failed");
            Toast.makeText(getContext(), R.string.catchpicture_fail, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getContext(), R.string.catchpicture_success, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Toggles playback. It is called by the play button, by a channel pick, and by event 14.
     */
    private void onClickVideoPlay() {
        if (!isLoginSuccess) {
            L.e("!isLoginSuccess");
            return;
        }

        // closeVedioPlay clears isPlay before the stop call; a failed stop sets it back so the
        // session can be stopped again.
        if (isPlay) {
            // closeVedioPlay must run before sdkRealplayStop and before playFd is reset. Its
            // toggles need a valid playFd, and isFirstFrame still true, to turn sound, record,
            // talk and PTZ off.
            closeVedioPlay();
            if (BusinessController.getInstance().sdkRealplayStop(playFd) != 0) {
                L.e("playstop failed");
                isPlay = true;
            } else {
                // playFd is reset only after a successful stop. A failed stop keeps the handle for
                // the next attempt.
                playFd = -1;
                imgPlay.setImageResource(R.drawable.btn_background);
                txtPlay.setTextColor(getResources().getColor(R.color.black));
                txtPlay.setText(getResources().getString(R.string.play_start));
                isPlay = false;
            }
        } else {
            startPlay();
        }
    }


    /**
     * Opens stream type 1 for iChannel, drawing into surfaceView. For example, iChannel 0 opens
     * channel 1 and iChannel 3 opens channel 3. On -1 the buttons and isPlay stay unchanged. On
     * success the feature handlers still wait for event 40 to set isFirstFrame.
     */
    private void startPlay() {
        RealPlayInfo realPlayInfo = new RealPlayInfo();
        realPlayInfo.factory_index = 1;
        realPlayInfo.m_iStream_type = 1;
        realPlayInfo.m_lHwnd = surfaceView.getId();

        realPlayInfo.m_iChannel = (iChannel == 0) ? 1 : iChannel;
        try {
            playFd = BusinessController.getInstance().sdkRealplayStart(logonFd, realPlayInfo, surfaceView);
            if (playFd != -1) {
                imgPlay.setImageResource(R.drawable.btn_background_press);
                txtPlay.setTextColor(getResources().getColor(R.color.white));
                txtPlay.setText(getResources().getString(R.string.play_stop));
                isPlay = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Selects index 0 in the list and sets iChannel to that item's channel number. After that
     * iChannel changes when an item is picked by the user.
     */
    public void setChannel(List<DropBean> list) {
        ll_channel_layout.setData(list, 0);
        // A null or empty list leaves iChannel at its previous value.
        if (list != null && !list.isEmpty()) {
            iChannel = list.get(0).getChannelNo();
        }
    }

    /**
     * Logs on with type 2 and shows the "hold on" text once logonFd is >= 0. Login is confirmed
     * only when event 3 arrives and sets isLoginSuccess.
     */
    public void logonDeviceForVedio(LogonParaMsInfo param) {
        logonFd = BusinessController.getInstance().sdkLogonHostByType(param.dev_id, 2, param);
        if (logonFd >= 0) {
            txtPleaseConnect.setText(getResources().getString(R.string.hold_on));
        }
    }

    /**
     * Turns off each open feature through its own toggle while isFirstFrame is still true, because
     * the toggles return early once it is false. Only then are both flags cleared. It does not
     * stop the stream or reset playFd; onClickVideoPlay does that after it returns.
     */
    private void closeVedioPlay() {

        if (isOpenSound) {
            onClickSound();
        }

        if (isOpenRecord) {
            onClickRecord();
        }

        if (isOpenTalk) {
            onClickTalk();
        }

        if (isOpenPTZ) {
            onClickOpenPTZ();
        }

        isFirstFrame = false;
        isPlay = false;

    }


    //-----------------------------------------------------------------------
    //--------------------------------public---------------------------------
    //-----------------------------------------------------------------------

    public void setDelegate(VideoPlayDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if ((motionEvent.getAction() == MotionEvent.ACTION_DOWN) && isOpenPTZ) {
            isUsePTZ = true;
            L.e("ptz start");
            switch (view.getId()) {
                case R.id.ptz_up:
                    onMoveEventPTZ(SDKMacro.PTZ_CMD_MOVE_UP);
                    break;
                case R.id.ptz_down:
                    onMoveEventPTZ(SDKMacro.PTZ_CMD_MOVE_DOWN);
                    break;
                case R.id.ptz_left:
                    onMoveEventPTZ(SDKMacro.PTZ_CMD_MOVE_LEFT);
                    break;
                case R.id.ptz_right:
                    onMoveEventPTZ(SDKMacro.PTZ_CMD_MOVE_RIGHT);
                    break;
                case R.id.ptz_right_up:
                    onMoveEventPTZ(SDKMacro.PTZ_CMD_MOVE_UPRIGHT);
                    break;
                case R.id.ptz_left_up:
                    onMoveEventPTZ(SDKMacro.PTZ_CMD_MOVE_UPLEFT);
                    break;
                case R.id.ptz_right_down:
                    onMoveEventPTZ(SDKMacro.PTZ_CMD_MOVE_DOWNRIGHT);
                    break;
                case R.id.ptz_left_down:
                    onMoveEventPTZ(SDKMacro.PTZ_CMD_MOVE_DOWNLEFT);
                    break;
                case R.id.ptz_focus_far:
                    onMoveEventPTZ(SDKMacro.PTZ_CMD_FOCUS_ON);
                    break;
                case R.id.ptz_focus_near:
                    onMoveEventPTZ(SDKMacro.PTZ_CMD_FOCUS_OUT);
                    break;
                case R.id.ptz_largen:
                    onMoveEventPTZ(SDKMacro.PTZ_CMD_ZOOM_IN);
                    break;
                case R.id.ptz_shorten:
                    onMoveEventPTZ(SDKMacro.PTZ_CMD_ZOOM_OUT);
                    break;
            }
        } else if ((motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) && isOpenPTZ) {
            L.e("ptz stop");
            onMoveEventPTZ(SDKMacro.PTZ_CMD_STOP);
            isUsePTZ = false;
        } else if (!isOpenPTZ && motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            Toast.makeText(getContext(), R.string.open_ptz_first, Toast.LENGTH_SHORT).show();
        }


        return true;
    }

    // 视频播放Deletate
    public interface VideoPlayDelegate {
        void videoPlayJumpTologin();
    }


    /**
     * Routes each button by view id to its toggle handler.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_play1:
                onClickVideoPlay();
                break;

            case R.id.img_catch:
                onClickCatchPicth();
                break;

            case R.id.img_record:
                onClickRecord();
                break;
            case R.id.img_sound:
                onClickSound();
                break;
            case R.id.img_talk:
                onClickTalk();
                break;
            case R.id.img_ptz:
                onClickOpenPTZ();
                break;
            case R.id.txt_connect:
            case R.id.rl_connect_play: //点击联网设备跳转登陆界面
                // With no delegate set, tapping connect does nothing.
                if (delegate != null) {
                    delegate.videoPlayJumpTologin();
                }
                break;
        }
    }

    /**
     * Only iparam selects the action; eventype, sparam, handle and aparam are not read. Codes
     * other than 3, 4, 14, 17, 18 and 40 are ignored.
     */
    @Override
    public void MainNotifyFun(int eventype, int iparam, String sparam, int handle, Object aparam) {
        switch (iparam) {
            case 3:  //登陆成功
                Toast.makeText(getContext(), R.string.login_success, Toast.LENGTH_SHORT).show();
                txtPleaseConnect.setText(getResources().getString(R.string.is_connect));
                isLoginSuccess = true;
                break;
            case 4:   //登录失败
                Toast.makeText(getContext(), R.string.login_fail, Toast.LENGTH_SHORT).show();
                txtPleaseConnect.setText(getResources().getString(R.string.please_connect));
                // Turns off open features and clears isPlay and isFirstFrame, then releases the
                // logon with sdkLogoffHost. logonFd itself keeps its value.
                closeVedioPlay();
                isLoginSuccess = false;

                BusinessController.getInstance().sdkLogoffHost(logonFd);
                break;

            case 14: //实时播放失败
                Toast.makeText(getContext(), R.string.play_fail, Toast.LENGTH_SHORT).show();
                // startPlay set isPlay when it got a handle, so this call takes the stop branch,
                // releasing playFd and resetting the play button.
                onClickVideoPlay();
                break;
            case 17: //对讲已打开
                Toast.makeText(getContext(), R.string.open_talk_success, Toast.LENGTH_SHORT).show();
                // Enables talk on the handle returned by sdkStartTalk, passing 1 for both control
                // arguments.
                BusinessController.getInstance().sdkTalkControl(talkFd, 1, 1);
                break;

            case 18: //对讲失败
                Toast.makeText(getContext(), R.string.open_talk_fail, Toast.LENGTH_SHORT).show();
                // isOpenTalk is true after a start that succeeded, so this call stops the talk and
                // restores the button.
                onClickTalk();
                break;

            case 40: //实时播放成功
                Toast.makeText(getContext(), R.string.play_success, Toast.LENGTH_SHORT).show();
                // From here on, capture, record, sound, talk and PTZ pass their isFirstFrame
                // check.
                isFirstFrame = true;
                break;
        }
    }

    /**
     * Registers this view with the controller. Login success (event 3) arrives through
     * MainNotifyFun, and until it does, play stays refused.
     */
    public void setMainNotifyListener() {
        BusinessController.getInstance().setMainNotifyListener(this);
    }
}
