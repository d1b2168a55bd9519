/*
 * Downloads an update APK from a URL given in the intent and then launches the system installer.
 * On a non-Wi-Fi network the user is asked first. downloadType records the download state, and the
 * single button acts on it: taps are ignored while downloading, a failure restarts the download,
 * and a finished download is installed. For a forced update, declining sends the user to the home
 * screen and ends the process; otherwise the activity just closes. Requests are tagged with the
 * activity so they are cancelled on back-confirm or destroy.
 */
package com.dralero.client.http;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.dralero.client.BaseActivity;
import com.dralero.client.R;
import com.dralero.client.utils.Constant;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

import java.io.File;

/**
 * 更新
 */

public class AppUpDataActivity extends BaseActivity {
    private Button appupdata_installBtn;
    private TextView appupdata_title;
    private String url;
    //是否是强制更新
    private boolean isForce;
    /**
     * Part of the saved file name, so each version gets its own APK file.
     */
    private int versionCode;
    //记录下载文件
    private File file;
    //下载状态
    private int downloadType = 0;
    private static final int DOWNLOADING = 1;//正在下载
    private static final int DOWNLOAD_ERROR = 2;//下载失败，点击重新下载
    private static final int DOWNLOAD_INSTALL = 3;//下载完成，点击安装
    private ProgressBar loadingProgress;
    /**
     * Guards onBackPressed against stacking several exit dialogs.
     */
    private boolean isShowDialog = false;

    @Override
    protected void setUpView() {
        loadingProgress = findViewById(R.id.loadingProgress);
        appupdata_title = findViewById(R.id.appupdata_title);
        appupdata_installBtn = findViewById(R.id.appupdata_installBtn);
        appupdata_installBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (downloadType) {
                    case DOWNLOADING:
                        break;
                    case DOWNLOAD_ERROR:
                        // Resets the progress display to zero before a retry.
                        appupdata_title.setText("已下载0%");
                        loadingProgress.setProgress(0);
                        checkNetWork();
                        break;
                    case DOWNLOAD_INSTALL:
                        installApk();
                        break;
                }
            }
        });
    }

    /**
     * 判断是否是wifi访问
     */
    private void checkNetWork() {
        // True means Wi-Fi is active, and the download starts without asking.
        boolean mobileNet = isWifi(this);
        if (mobileNet) {
            downloadUpdateFile();
        } else {
            //当前非wifi网络，继续更新会消耗手机流量。
            new AlertView("提示", "当前非wifi网络，继续更新会消耗手机流量。", "稍后更新", new String[]{"土豪继续"}, null, this,
                    AlertView.Style.Alert,
                    new OnItemClickListener() {
                        @Override
                        public void onItemClick(Object o, int position) {
                            // Position 0 is the single "继续" button; any other position is the
                            // cancel button.
                            if (position == 0) {//继续下载
                                downloadUpdateFile();
                            } else {//稍后更新
                                // A forced update cannot be skipped, so leaving goes to the
                                // launcher and terminates the process.
                                if (isForce) {
                                    Intent home = new Intent(Intent.ACTION_MAIN);
                                    home.addCategory(Intent.CATEGORY_HOME);
                                    home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(home);
                                    System.exit(0);
                                } else {
                                    finish();
                                }
                            }
                        }
                    }).show();
        }
    }

    /**
     * 下载更新文件
     */
    public void downloadUpdateFile() {
        // Saves to Constant.DOWNLOAD_PATH as "cf-client-<versionCode>.apk"; versionCode 12 gives
        // cf-client-12.apk.
        OkGo.<File>get(url)
                .tag(this)
                .execute(new FileCallback(Constant.DOWNLOAD_PATH, "cf-client-" + versionCode + ".apk") {  //文件下载时，可以指定下载的文件目录和文件名
                    @Override
                    public void onStart(Request<File, ? extends Request> request) {
                        super.onStart(request);
                        downloadType = DOWNLOADING;
                        // Disabled while downloading so the button cannot start a parallel
                        // request.
                        appupdata_installBtn.setEnabled(false);
                        appupdata_installBtn.setText("正在努力下载中，请稍后");
                    }

                    @Override
                    public void onError(Response<File> response) {
                        downloadType = DOWNLOAD_ERROR;
                        appupdata_installBtn.setEnabled(true);
                        appupdata_installBtn.setText("下载失败，点击重试");
                        showAlertView("提示", "下载失败，请重试");
                    }

                    @Override
                    public void downloadProgress(Progress progress) {
                        // fraction runs from 0 to 1 and is truncated to a whole percent: 0.456
                        // shows "已下载45%".
                        appupdata_title.setText("已下载" + (int) (progress.fraction * 100) + "%");
                        loadingProgress.setProgress((int) (progress.fraction * 100));
                    }

                    @Override
                    public void onSuccess(Response<File> response) {
                        appupdata_installBtn.setEnabled(true);
                        appupdata_installBtn.setText("下载完成，点击安装");
                        downloadType = DOWNLOAD_INSTALL;
                        file = response.body();
                        // Installation starts automatically; the button remains as a way to launch
                        // the installer again.
                        installApk();
                    }
                });
    }


    private void installApk() {
        // Reached only after a successful download has set file; if the file is gone, the download
        // restarts through the network check.
        if (!file.exists()) {
            downloadType = DOWNLOAD_ERROR;
            appupdata_installBtn.setEnabled(false);
            appupdata_installBtn.setText("文件已失效，正在重新下载");
            checkNetWork();
            return;
        }
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setAction(Intent.ACTION_VIEW);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // 包名 + ".fileprovider" 即是在清单文件中配置的authorities
            uri = FileProvider.getUriForFile(
                    this, getApplicationContext().getPackageName() + ".fileprovider",
                    file); // 参数三:要安装的apk文件
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        this.startActivity(intent);
    }

    @Override
    protected void setUpData() {
        // Extras from the caller; a missing version code defaults to 0.
        isForce = getIntent().getBooleanExtra("Key_isForce", false);
        versionCode = getIntent().getIntExtra("Key_Down_Version", 0);
        url = getIntent().getStringExtra("Key_App_url");
        checkNetWork();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any running download so its callbacks do not update views of a destroyed activity.
        OkGo.getInstance().cancelTag(this);
    }

    @Override
    public void onBackPressed() {
        //退出更新
        if (!isShowDialog) {
            isShowDialog = true;
            showAlertView("提示", "确定要退出更新？", "取消", new String[]{"确定"}, new OnItemClickListener() {
                @Override
                public void onItemClick(Object o, int position) {
                    // Position 0 is the "确定" button; cancelling or confirming both clear
                    // isShowDialog below.
                    if (position == 0) {
                        OkGo.getInstance().cancelTag(AppUpDataActivity.this);
                        if (isForce) {
                            Intent home = new Intent(Intent.ACTION_MAIN);
                            home.addCategory(Intent.CATEGORY_HOME);
                            home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(home);
                            System.exit(0);
                        } else {
                            finish();
                        }
                    }
                    isShowDialog = false;
                }
            });
        }
    }


    private static boolean isWifi(Context mContext) {
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        // No active network gives null info and counts as not Wi-Fi.
        if (info != null && info.getType() == ConnectivityManager.TYPE_WIFI) {
            return true;
        }
        return false;
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_appupdata;
    }
}
