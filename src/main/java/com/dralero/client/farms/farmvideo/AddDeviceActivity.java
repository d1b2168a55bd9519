/*
 * Screen where the user enters camera-platform login parameters and hands them back to the
 * activity that started it. onCreate binds and prefills the inputs, hooks the back and logon
 * buttons, then reads CurrentPage and, for remote playback, ModuleType from the launch extras. On
 * logon a LogonParaMsInfo is built from the trimmed inputs, with module and device id chosen by
 * those two values. An empty input or a non-numeric port shows a toast; otherwise the result is
 * set with code 1 and the screen closes.
 */
package com.dralero.client.farms.farmvideo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.dralero.client.R;
import com.mobile.common.po.LogonParaMsInfo;
import com.mobile.wiget.util.L;

/**
 * 在线平台鉴权登录
 */
public class AddDeviceActivity extends Activity implements OnClickListener {
    private EditText editIp;
    private EditText editPort;
    private EditText editSupId;
    private EditText editDevId;
    private ImageView imgBack;
    private ImageView imgLogon;
    private EditText editClientSupId;

    /**
     * Stays -1 when the activity is launched without extras, so neither module branch in
     * getLoginInfoForPlay matches.
     */
    private int currentPage = -1;
    private int moduleType = -1;
    private final int VEDIO_PLAY_INDEX = 0;
    private final int REEMOTE_PLAY_INDEX = 1;
    private String hostStrId = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_add_device);
        initView();
        addOnclickListing();
        getData();
    }

    private void getData() {
        Bundle bundle = getIntent().getExtras();
        if (null == bundle) {
            return;
        }

        currentPage = (Integer) bundle.getSerializable("CurrentPage");
        // ModuleType is read only for remote playback (CurrentPage 1); for other pages moduleType
        // keeps -1.
        if (currentPage == REEMOTE_PLAY_INDEX) {
            moduleType = (Integer) bundle.getSerializable("ModuleType");
        }
    }

    private void addOnclickListing() {
        imgBack.setOnClickListener(this);
        imgLogon.setOnClickListener(this);
    }

    /**
     * 控件初始化
     */
    private void initView() {
        editIp = (EditText) findViewById(R.id.edit_ip);
        editPort = (EditText) findViewById(R.id.edit_port);
        editDevId = (EditText) findViewById(R.id.edit_dev_id);
        editSupId = (EditText) findViewById(R.id.edit_sup_id);
        imgBack = (ImageView) findViewById(R.id.img_back);
        imgLogon = (ImageView) findViewById(R.id.img_logon);
        editClientSupId = (EditText) findViewById(R.id.edit_client_sup_id);
        // Port is the one field left empty, so logon fails until the user types it.
        editIp.setText("203.0.113.10");
        editDevId.setText("00000000-0000-0000-0000-000000000000");
        editClientSupId.setText("dev1");
        editSupId.setText("dev1");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;

            case R.id.img_logon:
                onClickLogon();
                break;
            default:
                break;
        }
    }

    private void onClickLogon() {
        LogonParaMsInfo param = new LogonParaMsInfo();
        // getLoginInfoForPlay must run before the hostStrId check below, because it sets hostStrId
        // in the 132 branch.
        param = getLoginInfoForPlay();

        if (param == null) {
            L.e("param == null");
            Toast.makeText(this, R.string.can_not_logon, Toast.LENGTH_SHORT).show();
            return;
        }

        Intent intent = new Intent();
        intent.putExtra("ParamInfo", param);

        if (hostStrId != null) {
            intent.putExtra("HostStrId", hostStrId);
        }

        // Result code 1, carrying ParamInfo and, only after the 132 branch, HostStrId.
        setResult(1, intent);
        finish();
    }

    /**
     * 混合模式ms接口鉴权登录参数
     *
     * @return 登录参数，有输入为空时返回null
     */
    private LogonParaMsInfo getLoginInfoForPlay() {
        String ip = editIp.getText().toString().trim();
        String port = editPort.getText().toString().trim();
        String devId = editDevId.getText().toString().trim();
        String supId = editSupId.getText().toString().trim();
        String clientSupId = editClientSupId.getText().toString().trim();

        if (TextUtils.isEmpty(ip)) {
            return null;
        }

        if (TextUtils.isEmpty(port)) {
            return null;
        }

        if (TextUtils.isEmpty(devId)) {
            return null;
        }

        if (TextUtils.isEmpty(supId)) {
            return null;
        }

        if (TextUtils.isEmpty(clientSupId)) {
            return null;
        }

        LogonParaMsInfo logonParaMsInfo = new LogonParaMsInfo();
        logonParaMsInfo.res_type = 1;
        logonParaMsInfo.client_sup_id = supId;
        // Video playback (page 0) or module 1 logs in to the typed device id. Remote playback with
        // module 132 logs in to the client sup id and keeps the device id in hostStrId. Example:
        // CurrentPage 1 with ModuleType 132 gives module_s 132. Any other combination sets neither
        // module_s nor dev_id.
        if (currentPage == VEDIO_PLAY_INDEX || moduleType == 1) {
            logonParaMsInfo.module_s = 1;
            logonParaMsInfo.dev_id = devId;

        } else if (currentPage == REEMOTE_PLAY_INDEX && moduleType == 132) {
            logonParaMsInfo.module_s = 132;
            logonParaMsInfo.dev_id = clientSupId;
            hostStrId = devId;
        }
        logonParaMsInfo.dev_sup_id = clientSupId;
        logonParaMsInfo.client_sup_ip = ip;
        try {
            // A port such as "80a" throws NumberFormatException and yields null, so onClickLogon
            // shows the can_not_logon toast.
            logonParaMsInfo.client_sup_port = Integer.parseInt(port);
        } catch (NumberFormatException e) {
            return null;
        }

        return logonParaMsInfo;
    }

}
