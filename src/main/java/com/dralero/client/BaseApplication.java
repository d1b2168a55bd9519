/*
 * Application subclass that starts the process's shared services and holds app-wide helpers that
 * screens reach through the static instance. onCreate stores this object in a static field first,
 * then reads the debuggable flag; that flag decides logging, which one-key-login credential pair
 * is used and whether HTTP bodies are logged, and the SDKs are then initialised in a fixed order.
 * A static block registers default refresh header and footer builders before any instance exists.
 * Beyond startup it routes banner taps to detail screens, opens the dialer, shares to WeChat, and
 * keeps two pieces of mutable state (logistics info and a list-changed flag) shared between
 * screens.
 */
package com.dralero.client;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.baidu.mapapi.CoordType;
import com.baidu.mapapi.SDKInitializer;
import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.chuanglan.shanyan_sdk.listener.InitListener;
import com.dralero.client.farms.AgriculturalShopsDetailActivity;
import com.dralero.client.farms.CustomizedFarmDetailActivity;
import com.dralero.client.farms.FarmDetailActivity;
import com.dralero.client.farms.FarmSelfDetailActivity;
import com.dralero.client.farms.bean.FarmBean;
import com.dralero.client.http.BaseResponse;
import com.dralero.client.http.DialogJsonCallBack;
import com.dralero.client.http.HttpConstant;
import com.dralero.client.http.NoDialogJsonCallBack;
import com.dralero.client.index.PromotionDetailActivity;
import com.dralero.client.index.WebActivity;
import com.dralero.client.integral.IntegralShopsDetailActivity;
import com.dralero.client.utils.Constant;
import com.dralero.client.utils.LogUtil;
import com.dralero.client.utils.SPManageUtil;
import com.dralero.client.view.SceneListener;
import com.dralero.client.view.appmsg.AppMsgUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cookie.CookieJarImpl;
import com.lzy.okgo.cookie.store.MemoryCookieStore;
import com.lzy.okgo.interceptor.HttpLoggingInterceptor;
import com.lzy.okgo.model.Response;
import com.mob.MobSDK;
import com.mob.moblink.MobLink;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

import okhttp3.OkHttpClient;

public class BaseApplication extends Application {
    /**
     * Assigned in onCreate and null until then, so getContextObject returns null and isApkInDebug
     * returns false if either is called earlier.
     */
    private static BaseApplication context;
    /**
     * Assigned once in onCreate; initShanyan and initOkGO read it, so it must be set before they
     * run.
     */
    public boolean isDebugModel =false;
    //物流信息
    private LogisticInfoBean mLogisticInfoBean;

    public LogisticInfoBean getLogisticInfoBean() {
        return mLogisticInfoBean;
    }

    /**
     * Process-wide holder: a value stored here by one screen stays visible to every later caller
     * until replaced, and nothing in this class clears it.
     */
    public void setmLogisticInfoBean(LogisticInfoBean mLogisticInfoBean) {
        this.mLogisticInfoBean = mLogisticInfoBean;
    }

    //商品列表内容是否有修改
    private boolean isShowUpData = true;

    /**
     * Starts as true and changes only through setIsShowUpData.
     */
    public boolean isShowUpData() {
        return isShowUpData;
    }

    public void setIsShowUpData(boolean isShowUpData) {
        this.isShowUpData = isShowUpData;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must come first, because isApkInDebug reads this static field; before assignment it
        // would hit a null reference and report false.
        context = this;
        isDebugModel = isApkInDebug();
        if (isDebugModel) {
            // Logging is only switched on here, never off, so in non-debuggable builds
            // LogUtil.OPENLOG keeps whatever value it already had.
            LogUtil.OPENLOG = true;
        }

        //闪验
        initShanyan();

        //okgo
        initOkGO();

        //百度地图
        initBaiduMap();

        //微信分享
        MobSDK.init(this);
        // Registered after MobSDK.init so the share SDK is set up before the scene-restore
        // listener is attached.
        MobLink.setRestoreSceneListener(new SceneListener());

        //极光推送
        JPushInterface.init(this);     		// 初始化 JPush
        // Push logging stays off whatever isDebugModel says.
        JPushInterface.setDebugMode(false); 	// 关闭日志

        // Runs last; any exception inside is printed and swallowed, so startup continues.
        closeAndroidPDialog();
    }

    static {
        //设置全局默认配置
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(new DefaultRefreshHeaderCreator() {
            @Override
            public RefreshHeader createRefreshHeader(Context context, RefreshLayout layout) {
                // The creator runs for each refresh layout that uses the default header, so every
                // such layout gets these primary colours.
                layout.setPrimaryColorsId(R.color.background_color, R.color.textBlack);//全局设置主题颜色
                return new ClassicsHeader(context);//指定为经典Header
            }
        });
        //设置全局的Footer构建器
        SmartRefreshLayout.setDefaultRefreshFooterCreator(new DefaultRefreshFooterCreator() {
            // Footers get the classic style with drawable size 20; no colours are set, unlike the
            // header.
            @Override
            public RefreshFooter createRefreshFooter(Context context, RefreshLayout layout) {
                //指定为经典Footer
                return new ClassicsFooter(context).setDrawableSize(20);
            }
        });
    }

    /**
     * 调用闪验的初始化
     */
    private void initShanyan() {
        // Picks the debug or release credential pair by isDebugModel; both callbacks only log the
        // status code and message, so a failed init is neither retried nor shown to the user.
        if (isDebugModel){
            OneKeyLoginManager.getInstance().init(this, "SHANYAN_DEBUG_APP_ID", "SHANYAN_DEBUG_APP_KEY",
                    new InitListener() {
                        @Override
                        public void getInitStatus(int code, String result) {
                            LogUtil.d("闪验debug初始化：" + code + "info" + result);
                        }
                    });
        }else {
            OneKeyLoginManager.getInstance().init(this, "SHANYAN_RELEASE_APP_ID", "SHANYAN_RELEASE_APP_KEY",
                    new InitListener() {
                        @Override
                        public void getInitStatus(int code, String result) {
                            LogUtil.d("闪验release初始化：" + code + "info" + result);
                        }
                    });
        }


    }

    /**
     * 调用百度地图的初始化
     */
    private void initBaiduMap() {
        // The map SDK is initialised before the coordinate type is set, and all map coordinates
        // are then handled as BD09LL.
        SDKInitializer.initialize(this);
        SDKInitializer.setCoordType(CoordType.BD09LL);
    }

    /**
     * 获取Application的引用
     */
    public static BaseApplication getContextObject() {
        // Returns the instance stored in onCreate.
        return context;
    }

    /**
     * Builds the one OkHttp client every OkGo request uses: 60 000 ms read, write and connect
     * timeouts, cookies kept only in memory so they vanish with the process, and a retry count of
     * 0 so a failed request is not repeated.
     */
    private void initOkGO() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        //设置读写及连接超时时间
        builder.readTimeout(60000, TimeUnit.MILLISECONDS);
        builder.writeTimeout(60000, TimeUnit.MILLISECONDS);
        builder.connectTimeout(60000, TimeUnit.MILLISECONDS);

        //log相关
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor("OkGo");
        //log打印级别，决定了log显示的详细程度
        loggingInterceptor.setPrintLevel(HttpLoggingInterceptor.Level.BODY);
        //log颜色级别，决定了log在控制台显示的颜色
        loggingInterceptor.setColorLevel(Level.INFO);
        // The interceptor is built and configured either way but attached only in debug builds, so
        // release builds log no request bodies.
        if (isDebugModel) {  //debug模式打开log
            builder.addInterceptor(loggingInterceptor);
        }

        //cookie保存在内存中
        builder.cookieJar(new CookieJarImpl(new MemoryCookieStore()));

        //必须调用初始化
        OkGo.getInstance().init(this)
                .setRetryCount(0)                   //设置网络请求的重试次数
                .setOkHttpClient(builder.build());
    }

    /**
     * 点击后去向首页的商品详情页
     *
     * @param mBannerBean
     */
    public void bannerJump(final BannerBean mBannerBean, final Activity activity) {

        // A null banner or null sort ends the call before any request or navigation.
        if (mBannerBean == null) {
            return;
        }
        if (mBannerBean.sort == null) {
            return;
        }
        // A missing id only shows a toast and does not return, so the click report and navigation
        // below still run.
        if (mBannerBean.id == null) {
            Toast.makeText(activity, "bannerID为空", Toast.LENGTH_SHORT).show();
        }
        //通知后台banner点击数
        if (!"none".equals(mBannerBean.sort)) {
            // Reports the click for every sort except "none"; the response is ignored and the
            // request runs independently of the navigation below.
            OkGo.<BaseResponse>get(HttpConstant.getUrl("/api/v1/banners/" + mBannerBean.id))
                    .execute(new NoDialogJsonCallBack<BaseResponse>(activity) {
                        @Override
                        public void onSuccess(Response<BaseResponse> response) {

                        }
                    });
        }

        // Every case except "none" needs non-empty content and otherwise shows "参数错误" and returns;
        // an unrecognised sort opens nothing. Intents start from an application context, which is
        // why each one adds FLAG_ACTIVITY_NEW_TASK.
        switch (mBannerBean.sort) {
            case "url":
                if (mBannerBean.content == null || mBannerBean.content.equals("")) {
                    new AppMsgUtils(activity).show("参数错误");
                    return;
                }
                Intent intentWeb = new Intent(getApplicationContext(), WebActivity.class);
                intentWeb.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // For "url" the content is used as the full address to load.
                intentWeb.putExtra(WebActivity.INTENT_URL, mBannerBean.content);
                startActivity(intentWeb);
                break;
            case "article":       //图文详情
                if (mBannerBean.content == null || mBannerBean.content.equals("")) {
                    new AppMsgUtils(activity).show("参数错误");
                    return;
                }
                Intent intent = new Intent(getApplicationContext(), WebActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Here the content is an article id appended to the server path, e.g. content "12"
                // loads HttpConstant.getUrl("/articles/12").
                intent.putExtra(WebActivity.INTENT_URL, HttpConstant.getUrl("/articles/" + mBannerBean.content));
                startActivity(intent);
                break;
            case "farms":           //托 管 养 殖
                if (mBannerBean.content == null || mBannerBean.content.equals("")) {
                    new AppMsgUtils(activity).show("参数错误");
                    return;
                }
                // The banner does not say which farm screen to open, so the farm is fetched first
                // behind a dialog and the screen is chosen only when the response arrives.
                OkGo.<BaseResponse<FarmBean>>get(HttpConstant.getUrl("/api/v1/farms/" + mBannerBean.content))
                        .execute(new DialogJsonCallBack<BaseResponse<FarmBean>>(activity) {
                            @Override
                            public void onFinish() {
                                super.onFinish();
                            }

                            @Override
                            public void onError(Response<BaseResponse<FarmBean>> response) {
                                super.onError(response);
                            }

                            // A farm whose item.sort equals Constant.HOSTING opens
                            // FarmDetailActivity; any other sort opens FarmSelfDetailActivity.
                            // Both receive the banner content as the id.
                            @Override
                            public void onSuccess(Response<BaseResponse<FarmBean>> response) {
                                //判断托管或自营
                                if (response.body().item.sort.equals(Constant.HOSTING)){
                                    FarmDetailActivity.openActivityFromFLAG_ACTIVITY_NEW_TASK(getApplicationContext(), mBannerBean.content);
                                }else{
                                    Intent intent = new Intent(getApplicationContext(), FarmSelfDetailActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.putExtra(WebActivity.INTENT_DATA, mBannerBean.content);
                                    startActivity(intent);
                                }
                            }
                        });
                break;
            case "customized_plantings":      //定制种养
                if (mBannerBean.content == null || mBannerBean.content.equals("")) {
                    new AppMsgUtils(activity).show("参数错误");
                    return;
                }
                Intent intentFarm = new Intent(getApplicationContext(), CustomizedFarmDetailActivity.class);
                intentFarm.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // This screen reads its id under the literal key "intentData" rather than a named
                // constant.
                intentFarm.putExtra("intentData", mBannerBean.content);
                startActivity(intentFarm);
                break;
            case "agricultural_shops":         //农资商城
                if (mBannerBean.content == null || mBannerBean.content.equals("")) {
                    new AppMsgUtils(activity).show("参数错误");
                    return;
                }
                Intent mIntent = new Intent(getApplicationContext(), AgriculturalShopsDetailActivity.class);
                mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mIntent.putExtra(AgriculturalShopsDetailActivity.INTENT_ID, mBannerBean.content);
                startActivity(mIntent);
                break;
            case "general_agriculturals":      //食味证
                if (mBannerBean.content == null || mBannerBean.content.equals("")) {
                    new AppMsgUtils(activity).show("参数错误");
                    return;
                }
                // Uses the static context, which is this same Application instance.
                Intent intentInverse = new Intent(context, PromotionDetailActivity.class);
                intentInverse.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intentInverse.putExtra(PromotionDetailActivity.INTENT_ID, mBannerBean.content);
                startActivity(intentInverse);
                break;
            // Sort "none" also skipped the click report above, so it does nothing at all.
            case "none":         //不跳转
                break;
            case "integration_shop":      //云币商城
                if (mBannerBean.content == null || mBannerBean.content.equals("")) {
                    new AppMsgUtils(activity).show("参数错误");
                    return;
                }
                Intent intentXu = new Intent(context, IntegralShopsDetailActivity.class);
                intentXu.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intentXu.putExtra(IntegralShopsDetailActivity.INTENT_ID, mBannerBean.content);
                startActivity(intentXu);
                break;

        }
    }

    /**
     * Opens the dialer with ACTION_DIAL, so the user still confirms the call. It uses the stored
     * service number and falls back to the fixed literal number when the stored value is the empty
     * default.
     */
    public void callPhone() {
        String tel = (String) SPManageUtil.getData(this, SPManageUtil.SP_NAME_PUBLIC, SPManageUtil.SP_KEY_TEL, "");
        if (!tel.equals("")) {
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri data = Uri.parse("tel:" + tel);
            intent.setData(data);
            startActivity(intent);
        } else {
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri data = Uri.parse("tel:" + "400-0000-000");
            intent.setData(data);
            startActivity(intent);
        }
    }

    //搜索界面  云车  动态  打电话用的
    public void callCarPhone() {
        // Same flow as callPhone but reads the car-service key, with the same fixed fallback
        // number.
        String carTel = (String) SPManageUtil.getData(this, SPManageUtil.SP_NAME_PUBLIC, SPManageUtil.SP_KEY_CAR_PHONE, "");
        if (!carTel.equals("")) {
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri data = Uri.parse("tel:" + carTel);
            intent.setData(data);
            startActivity(intent);
        } else {
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri data = Uri.parse("tel:" + "400-0000-000");
            intent.setData(data);
            startActivity(intent);
        }
    }

    /**
     * 微信分享
     *
     * @param title
     * @param ImageUrl
     */
    public void weChatShare(String title, String ImageUrl, String source, String id) {
        // Shares a web page whose link is HttpConstant.SHARE plus source and id as query values,
        // e.g. source "farm" and id "5" give SHARE + "?s=farm&id=5". The share title is fixed, and
        // the title argument becomes the body text.
        Platform.ShareParams sp = new Platform.ShareParams();
        //微信
        sp.setTitle("云耕田园");
        sp.setText(title);
        sp.setImageUrl(ImageUrl);
        sp.setUrl(HttpConstant.SHARE + "?s=" + source + "&id=" + id);
        sp.setShareType(Platform.SHARE_WEBPAGE);  //分享网页

        Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
        //微信回调
        wechat.setPlatformActionListener(new PlatformActionListener() {
            // All three callbacks only write to the log under tag "22"; the caller gets no result.
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                LogUtil.d("22", "失败");
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {

                LogUtil.d("22", "onError" + throwable.getMessage());
            }

            @Override
            public void onCancel(Platform platform, int i) {
                LogUtil.d("22", "onCancel");
            }
        });

        wechat.share(sp);
    }

    /**
     * 关闭Android P的隐藏API警告提醒框
     */
    private void closeAndroidPDialog() {
        // The two reflection steps sit in separate try blocks, so a failure in the first does not
        // stop the second.
        try {
            Class aClass = Class.forName("android.content.pm.PackageParser$Package");
            Constructor declaredConstructor = aClass.getDeclaredConstructor(String.class);
            // Only makes the hidden constructor accessible; it is never invoked.
            declaredConstructor.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Class cls = Class.forName("android.app.ActivityThread");
            Method declaredMethod = cls.getDeclaredMethod("currentActivityThread");
            declaredMethod.setAccessible(true);
            // currentActivityThread is static, so it is invoked with a null receiver and returns
            // the running ActivityThread.
            Object activityThread = declaredMethod.invoke(null);
            Field mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            // Marks the hidden-API warning as already shown on that ActivityThread, so it is not
            // displayed.
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tests FLAG_DEBUGGABLE in the app info. Any exception, including the one from a still-null
     * context, yields false.
     */
    public static boolean isApkInDebug() {
        try {
            ApplicationInfo info = context.getApplicationInfo();
            return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
            return false;
        }
    }
}
