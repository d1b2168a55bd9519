/*
 * Hosts a two-page pager with a live video pane and a remote playback pane, switched by swiping or
 * by tapping the two tab labels. Share fields and a serialized FarmVideoBean come from the
 * launching Intent. getLoginInfoForPlay runs on every resume and tab tap: it turns the bean into
 * channel entries and login parameters and hands both to whichever pane is current. When a pane
 * needs a device login it calls back through its delegate, which opens AddDeviceActivity for a
 * result. onActivityResult then passes the returned parameters to the current pane.
 */
package com.dralero.client.farms.farmvideo;

import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.alertview.OnDismissListener;
import com.dralero.client.BaseActivity;
import com.dralero.client.BaseApplication;
import com.dralero.client.R;
import com.dralero.client.farms.bean.FarmVideoBean;
import com.dralero.client.farms.farmvideo.remotoplay.RemotoPlay;
import com.dralero.client.farms.farmvideo.videoplay.VideoPlay;
import com.dralero.client.utils.Constant;
import com.dralero.client.view.dropdown.DropBean;
import com.mobile.common.po.LogonParaMsInfo;
import com.mobile.wiget.business.BusinessController;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 农场视频页面
 */
public class FarmVideoActivity extends BaseActivity implements View.OnClickListener, VideoPlay.VideoPlayDelegate, RemotoPlay.RemotePlayDelegate {


    /**
     * Keys for the Intent extras read in setUpData; VIDEO_DATA carries a serialized FarmVideoBean.
     */
    public static String VIDEO_DATA = "VideoData";
    /**
     * Static path filled in by filePath: the absolute path of Constant.FARM_VIDEO with a trailing
     * slash.
     */
    public static String APP_PATH;
    public static String SHARE_ID = "shareid";
    public static String SHARE_IMAGE = "shareimage";
    public static String SHARE_S = "sharescheme";

    private String shareid;
    private String shareimage;
    private String sharescheme;
    /**
     * Null when the Intent had no VIDEO_DATA extra; getLoginInfoForPlay then shows an alert and
     * finishes the activity.
     */
    private FarmVideoBean farmVideoBean;

    /**
     * Page views in pager order, so list index 0 is the live pane and index 1 the remote pane,
     * matching the two index constants below.
     */
    private List<View> mViews = new ArrayList();

    private VideoPlay videoPlayRL;
    private RemotoPlay remotoPlayRL;
    private PagerAdapter mPagerAdapter;

    private ViewPager mViewPager;
    private TextView videoPlayTv, remotoPlayTv;
    private LinearLayout videoPlayLl, remotoPlayLl;

    /**
     * These page indexes also serve as request codes for AddDeviceActivity.
     */
    private final int VEDIO_PLAY_INDEX = 0;//视频
    private final int REEMOTE_PLAY_INDEX = 1;//远程回放

    /**
     * Reused list, cleared and rebuilt on each getLoginInfoForPlay call before it is handed to a
     * pane.
     */
    private List<DropBean> dropBeans = new ArrayList<>();

    /**
     * -1 means unset; getLoginInfoForPlay turns it into 0, and tab taps set it to 0 or 1.
     */
    private int currentPage = -1;
    private int moduleType = -1;
    /**
     * Assigned only in the module 132 branch of getLoginInfoForPlay.
     */
    private String hostStrId = null;


    @Override
    protected int setLayoutResourceID() {
        // The window feature has to be requested before a content view is set, so it is done here
        // ahead of returning the layout id.
        BusinessController.getInstance().ptInitEx();
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        return R.layout.activity_farmvideo;
    }

    @Override
    protected void setUpView() {
        baseToobarTitle.setText("农场视频");
        baseToobar_more.setVisibility(View.GONE);
        // The share button is configured only when a non-empty share id arrived; its click sends a
        // WeChat share with a fixed title plus the image, scheme and id extras.
        if (!(shareid == null || shareid.equals(""))) {
            baseToobar_share_image.setVisibility(View.GONE);
            // 设置右上角分享参数
            baseToobar_share_image.setImageResource(R.mipmap.icon_share);
            baseToobar_share_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BaseApplication.getContextObject().weChatShare("最新农场视频", shareimage, sharescheme, shareid);
                }
            });
        }

        mViewPager = (ViewPager) findViewById(R.id.farmvideo_viewpage);
        videoPlayLl = (LinearLayout) findViewById(R.id.ll_video_play);
        remotoPlayLl = (LinearLayout) findViewById(R.id.ll_remoto_play);

        videoPlayTv = (TextView) findViewById(R.id.tv_video_play);
        // The live tab starts highlighted because the pager opens on page 0.
        videoPlayTv.setTextColor(Color.GREEN);
        remotoPlayTv = (TextView) findViewById(R.id.tv_remoto_play);
    }

    @Override
    protected void setUpData() {
        sharescheme = getIntent().getStringExtra(SHARE_S);
        shareid = getIntent().getStringExtra(SHARE_ID);
        shareimage = getIntent().getStringExtra(SHARE_IMAGE);
        farmVideoBean = (FarmVideoBean) getIntent().getSerializableExtra(VIDEO_DATA);
        // initViewPage and initEvent use mViewPager and the tab views looked up in setUpView, so
        // setUpView must already have run.
        initViewPage();
        initEvent();
        filePath();
    }

    /**
     * Inflates both page layouts, finds the custom panes inside them, registers this activity as
     * their delegate and builds an adapter over the prebuilt views.
     */
    private void initViewPage() {
        LayoutInflater lf = LayoutInflater.from(this);
        View table_video = lf.inflate(R.layout.table_video_play, null);
        View remote_Play = lf.inflate(R.layout.table_remote_play, null);

        videoPlayRL = (VideoPlay) table_video.findViewById(R.id.rl_video_play);
        videoPlayRL.setDelegate(this);
        remotoPlayRL = (RemotoPlay) remote_Play.findViewById(R.id.rl_remoto_play);
        remotoPlayRL.setDelegate(this);
        mViews.add(table_video);
        mViews.add(remote_Play);

        mPagerAdapter = new PagerAdapter() {
            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // The view is only detached and stays in mViews, so instantiateItem later re-adds
                // the same instance and the pane keeps its state.
                container.removeView(mViews.get(position));
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View view = mViews.get(position);
                container.addView(view);
                return view;
            }

            @Override
            public int getCount() {
                return mViews.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Identity test works because instantiateItem returns the view itself as the key
                // object.
                return view == object;
            }
        };
        mViewPager.setAdapter(mPagerAdapter);
        // Only the live pane gets the listener at first, since it is the initial page.
        videoPlayRL.setMainNotifyListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Login parameters are rebuilt each time the activity returns to the foreground, including
        // after AddDeviceActivity closes.
        getLoginInfoForPlay();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        videoPlayRL.stopRecord();
    }

    /**
     * 新增监听事件
     */
    private void initEvent() {
        videoPlayLl.setOnClickListener(this);
        remotoPlayLl.setOnClickListener(this);

        // Swiping highlights the tab and sets the pane listener like a tap does, but unlike
        // onClick it neither updates currentPage or moduleType nor calls getLoginInfoForPlay.
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                switch (i) {
                    case VEDIO_PLAY_INDEX:
                        resetImg();
                        videoPlayTv.setTextColor(Color.GREEN);
                        videoPlayRL.setMainNotifyListener();
                        break;
                    case REEMOTE_PLAY_INDEX:
                        resetImg();
                        remotoPlayTv.setTextColor(Color.GREEN);
                        remotoPlayRL.setMainNotifyListener();
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });

    }

    /**
     * 创建基础文件夹
     */

    private void filePath() {
        File file = new File(Constant.FARM_VIDEO);

        if (!file.exists()) {
            file.mkdir();
        }
        // The trailing slash lets callers append a file name directly.
        APP_PATH = file.getAbsolutePath() + "/";
    }

    @Override
    public void onClick(View view) {
        // Both tabs set moduleType to 1, so after a tap getLoginInfoForPlay always takes the
        // module 1 branch.
        switch (view.getId()) {
            case R.id.ll_video_play:
                mViewPager.setCurrentItem(VEDIO_PLAY_INDEX);
                resetImg();
                videoPlayTv.setTextColor(Color.GREEN);
                videoPlayRL.setMainNotifyListener();
                currentPage = 0;
                moduleType = 1;
                getLoginInfoForPlay();
                break;
            case R.id.ll_remoto_play:
                mViewPager.setCurrentItem(REEMOTE_PLAY_INDEX);
                resetImg();
                remotoPlayTv.setTextColor(Color.GREEN);
                remotoPlayRL.setMainNotifyListener();
                currentPage = 1;
                moduleType = 1;
                getLoginInfoForPlay();
                break;
            default:
                break;
        }
    }

    private void resetImg() {
        videoPlayTv.setTextColor(Color.BLACK);
        remotoPlayTv.setTextColor(Color.BLACK);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // data is null when AddDeviceActivity closes without setting a result Intent.
        if (null == data) {
            return;
        }
        LogonParaMsInfo paramInfo = (LogonParaMsInfo) data.getSerializableExtra("ParamInfo");
        String hostStrId = (String) data.getSerializableExtra("HostStrId");
        // Only result code 1 is acted on, and the pane is chosen by the pager's current page
        // rather than by requestCode.
        if (resultCode == 1) {
            if (mViewPager.getCurrentItem() == VEDIO_PLAY_INDEX) {
                videoPlayRL.logonDeviceForVedio(paramInfo);
            } else if (mViewPager.getCurrentItem() == REEMOTE_PLAY_INDEX) {
                remotoPlayRL.logonDeviceForRemotePlay(paramInfo, hostStrId);
            }

        }

    }

    @Override
    public void videoPlayJumpTologin() {
        Intent intent = new Intent();
        intent.putExtra("CurrentPage", VEDIO_PLAY_INDEX);
        intent.setClass(this, AddDeviceActivity.class);
        startActivityForResult(intent, VEDIO_PLAY_INDEX);
    }

    @Override
    public void remotePlayJumpTologin(int type) {
        Intent intent = new Intent();
        intent.putExtra("CurrentPage", REEMOTE_PLAY_INDEX);
        intent.putExtra("ModuleType", type);
        intent.setClass(this, AddDeviceActivity.class);
        startActivityForResult(intent, REEMOTE_PLAY_INDEX);
    }

    /**
     * Unlike onActivityResult, the remote pane receives paramInfo.dev_id as its host id here.
     */
    private void initvideo(LogonParaMsInfo paramInfo) {
        if (mViewPager.getCurrentItem() == VEDIO_PLAY_INDEX) {
            videoPlayRL.logonDeviceForVedio(paramInfo);
        } else if (mViewPager.getCurrentItem() == REEMOTE_PLAY_INDEX) {
            remotoPlayRL.logonDeviceForRemotePlay(paramInfo, paramInfo.dev_id);
        }
    }

    /*
    * 登录设备进行视频的播放
    */
    @Nullable
    private LogonParaMsInfo getLoginInfoForPlay() {
        // An unset page is treated as the live page, so the first onResume builds parameters for
        // page 0.
        if (currentPage == -1) {
            currentPage = 0;
        }
        dropBeans.clear();
        if (farmVideoBean != null) {
            String pt_ip = farmVideoBean.pt_ip;
            String pt_port = farmVideoBean.pt_port;
            String pt_dev_id = farmVideoBean.pt_dev_id;
            String pt_sup_id = farmVideoBean.pt_sup_id;
            String pt_client_sup_id = farmVideoBean.pt_client_sup_id;

            // Channels are shown 1-based: a stored channel 0 becomes channelNo 1 named "通道：1".
            if (farmVideoBean.channel != null) {
                for (Integer integer : farmVideoBean.channel) {
                    int channelNo = integer + 1;
                    DropBean dropBean = new DropBean();
                    dropBean.setChannelNo(channelNo);
                    String name = "通道：" + channelNo;
                    dropBean.setName(name);
                    dropBeans.add(dropBean);
                }
            }

            // Any page other than the live one sends the channel list to the remote pane.
            if (mViewPager.getCurrentItem() == VEDIO_PLAY_INDEX) {
                videoPlayRL.setChannel(dropBeans);
            } else {
                remotoPlayRL.setChannel(dropBeans);
            }


            // An empty connection field returns null without logging in; the channel list has
            // already been handed to the pane by this point.
            if (TextUtils.isEmpty(pt_ip)) {
                return null;
            }
            if (TextUtils.isEmpty(pt_port)) {
                return null;
            }
            if (TextUtils.isEmpty(pt_dev_id)) {
                return null;
            }
            if (TextUtils.isEmpty(pt_sup_id)) {
                return null;
            }
            if (TextUtils.isEmpty(pt_client_sup_id)) {
                return null;
            }
            LogonParaMsInfo paramInfo = new LogonParaMsInfo();
            paramInfo.res_type = 1;
            paramInfo.client_sup_id = pt_sup_id;
            // With currentPage 0 or moduleType 1, dev_id is pt_dev_id and the module is 1. Only
            // page 1 with moduleType 132 uses pt_client_sup_id as dev_id and records pt_dev_id as
            // hostStrId. Any other pair, such as page 1 with moduleType -1, leaves module_s and
            // dev_id unset.
            if (currentPage == 0 || moduleType == 1) {
                paramInfo.module_s = 1;
                paramInfo.dev_id = pt_dev_id;
            } else if (currentPage == 1 && moduleType == 132) {
                paramInfo.module_s = 132;
                paramInfo.dev_id = pt_client_sup_id;
                hostStrId = pt_dev_id;
            }
            paramInfo.dev_sup_id = pt_client_sup_id;
            paramInfo.client_sup_ip = pt_ip;
            // The port string is parsed as a decimal int, e.g. "6003" becomes 6003; a non-numeric
            // value throws NumberFormatException.
            paramInfo.client_sup_port = Integer.parseInt(pt_port);
            // Logs the current pane in immediately; onResume and onClick ignore the returned
            // object.
            initvideo(paramInfo);
            return paramInfo;
        } else {
            // Without video data the page cannot work, so dismissing the alert closes the
            // activity.
            showAlertView("提示", "视频信息错误，请重试", new OnDismissListener() {
                @Override
                public void onDismiss(Object o) {
                    FarmVideoActivity.this.finish();
                }
            });

            return null;
        }


    }

}
