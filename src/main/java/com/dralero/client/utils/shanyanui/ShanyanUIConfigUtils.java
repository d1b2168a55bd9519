/*
 * Builds the two ShanYanUIConfig objects that style the ShanYan one-key login page. getUiConfig
 * gives a simpler page. getCJSConfig gives a page with a background image, a hidden logo and
 * slogan, and several inflated custom views. Each call creates fresh views, drawables and a new
 * Builder from the given Context, so nothing is shared or cached between calls. Custom views are
 * placed with RelativeLayout params whose margins pass through AbScreenUtils.dp2px, while builder
 * offsets are handed to the SDK as plain numbers.
 */
package com.dralero.client.utils.shanyanui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.chuanglan.shanyan_sdk.listener.ShanYanCustomInterface;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;
import com.dralero.client.R;
import com.dralero.client.http.HttpConstant;

/**
 * Holds only static factory methods and no instance state.
 */
public class ShanyanUIConfigUtils {
    /**
     * Returns a new config on each call. The Context must be able to load the three drawables used
     * below, and it also supplies the custom TextView. The only custom view is a centered text
     * link whose click shows a short toast.
     */
    public static ShanYanUIConfig getUiConfig(final Context context) {

        //自定义的其他方式登录按钮
        TextView other_login = new TextView(context);
        other_login.setText("其他方式登录");
        other_login.setTextColor(0xff3A404C);
        other_login.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        RelativeLayout.LayoutParams login_rlp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The top margin of 270 goes through AbScreenUtils.dp2px with this Context before use, and
        // CENTER_HORIZONTAL keeps the link centered within its RelativeLayout parent.
        login_rlp.setMargins(0, AbScreenUtils.dp2px(context, 270), 0, 0);
        login_rlp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        other_login.setLayoutParams(login_rlp);



        //自定义图片
        Drawable navReturn = context.getResources().getDrawable(R.drawable.sy_sdk_left);
        Drawable uncheckImage = context.getResources().getDrawable(R.drawable.umcsdk_uncheck_image);
        Drawable checkImage = context.getResources().getDrawable(R.drawable.umcsdk_check_image);
        // Builder calls only record values, and the returned object carries them to the SDK.
        // Offsets here, such as 50, 140, 195 and 220, are raw numbers with no dp2px conversion,
        // unlike the margins of the custom view above.
        ShanYanUIConfig uiConfig = new ShanYanUIConfig.Builder()
                //顶部标题栏
                .setNavColor(Color.parseColor("#ffffff")) //更改标题栏背景色
                .setNavText("免密登录")  //更改标题栏文字
                .setNavTextColor(0xff080808) //更改标题栏文字颜色
                .setNavReturnImgPath(navReturn) //设置闪验页面返回按钮图片
                //logo
                .setLogoImgPath(uncheckImage) //修改logo
                .setLogoWidth(70) //修改Logo宽度
                .setLogoHeight(70) //修改Logo高度
                .setLogoOffsetY(50) //修改Logo y偏移
                .setLogoHidden(false) //设置是否隐藏logo
                //手机号码
                .setNumberColor(0xff333333) //修改号码字体颜色
                .setNumFieldOffsetY(140) //修改号码 y偏移
                .setNumberSize(18) //修改号码字体大小
                //登录按钮
                .setLogBtnText("本机号码一键登录") //修改按钮文字
                .setLogBtnTextColor(0xffffffff) //修改按钮字体颜色
                .setLogBtnImgPath(checkImage) //修改按钮图片
                .setLogBtnOffsetY(220) //修改登录按钮 y 偏移
                .setLogBtnTextSize(15) //修改登录按钮字体大小
                .setLogBtnHeight(45) //修改登录按钮高度
                // 运营商条款
                .setAppPrivacyOne("用户自定义协议条款", "https://www.253.com") //用户条款一名称和链接
                .setAppPrivacyTwo("用户服务条款", "https://www.253.com") //用户条款二名称和链接
                .setAppPrivacyColor(0xff666666, 0xff0085D0) //分别是协议栏常规状态下字体颜色和按钮按下颜色
                .setPrivacyOffsetBottomY(30) //隐私协议栏距离底部的 y 偏移

                .setUncheckedImgPath(uncheckImage) //未选择按钮
                .setCheckedImgPath(checkImage) //选择按钮
                .setCheckBoxHidden(false) //是否隐藏协议栏的复选框
                //slogan
                .setSloganTextColor(0xff999999) //修改 slogan 字体颜色

                .setSloganOffsetY(195) //修改 slogan y偏移
                .addCustomView(other_login, true, false,new ShanYanCustomInterface() {
                    @Override
                    public void onClick(Context context, View view) {
                        // Uses the Context handed to the callback, which shadows the outer method
                        // parameter of the same name.
                        Toast.makeText(context,"其他方式登录",Toast.LENGTH_SHORT).show();
                    }
                })
                .build();
        return uiConfig;
    }
    // 一键登录页 UI配置
    public static ShanYanUIConfig getCJSConfig(final Context context){
        // 创建 自定义view
        TextView other_login = new TextView(context);
        other_login.setText("账号密码登录");
        other_login.setTextColor(0xff3A404C);
        other_login.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        RelativeLayout.LayoutParams login_rlp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Its top margin of 420 sits just below the 410 used for the item row, and both go through
        // dp2px, so moving one may make the two overlap.
        login_rlp.setMargins(0, AbScreenUtils.dp2px(context, 420), 0, 0);
        login_rlp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        other_login.setLayoutParams(login_rlp);

        Button button = new Button(context);
        // getIdentifier returns 0 when the app package has no drawable of that name, and
        // setBackgroundResource(0) then clears the background instead of throwing.
        button.setBackgroundResource(context.getResources().getIdentifier("shanyan_back_white",
                "drawable", context.getPackageName()));
        RelativeLayout.LayoutParams LayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The 30 by 30 size set next replaces the WRAP_CONTENT values given to the constructor.
        // With ALIGN_PARENT_RIGHT and these margins, the view sits 10 in from the top-right
        // corner.
        LayoutParams.setMargins(0, AbScreenUtils.dp2px(context, 10), AbScreenUtils.dp2px(context, 10), 0);
        LayoutParams.width = AbScreenUtils.dp2px(context, 30);
        LayoutParams.height = AbScreenUtils.dp2px(context, 30);
        LayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        button.setLayoutParams(LayoutParams);

        TextView remak_tv = new TextView(context);
        remak_tv.setText("使用该手机号登录");
        remak_tv.setTextColor(0xff555555);
        remak_tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        RelativeLayout.LayoutParams RLParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        RLParams.setMargins(AbScreenUtils.dp2px(context, 25), AbScreenUtils.dp2px(context, 250), 0, 0);
        RLParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        remak_tv.setLayoutParams(RLParams);

        // Inflating with a null root drops any layout params declared on the layout's root
        // element, which is why explicit RelativeLayout params are set right after.
        RelativeLayout logoLayout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.shanyan_logolayout_view, null);

        // A new params object is made for each view even though the variable is reused; sharing
        // one instance would let later margin changes move earlier views too.
        LayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        LayoutParams.setMargins(0, AbScreenUtils.dp2px(context, 70), 0, 0);
        LayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        logoLayout.setLayoutParams(LayoutParams);

        RelativeLayout item = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.shanyan_relative_item_view, null);

        LayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        LayoutParams.setMargins(0, AbScreenUtils.dp2px(context, 410), 0, 0);
        LayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        item.setLayoutParams(LayoutParams);

        // These lookups expect the item layout to hold views with the ids title, weixin, qq and
        // weibo; a missing id yields null, and the calls below would then throw
        // NullPointerException.
        TextView title = (TextView) item.findViewById(R.id.title);
        ImageView weixin = (ImageView) item.findViewById(R.id.weixin);
        ImageView qq = (ImageView) item.findViewById(R.id.qq);
        ImageView weibo = (ImageView) item.findViewById(R.id.weibo);

        // GONE hides the three icons without keeping their space. Their listeners below only fire
        // if something makes them visible again.
        weixin.setVisibility(View.GONE);
        qq.setVisibility(View.GONE);
        weibo.setVisibility(View.GONE);


        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the row's title asks OneKeyLoginManager to finish its authorization
                // activity.
                OneKeyLoginManager.getInstance().finishAuthActivity();

            }
        });


        weixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(context, "微信登录", Toast.LENGTH_SHORT).show();
            }
        });
        qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(context, "qq登录", Toast.LENGTH_SHORT).show();
            }
        });
        weibo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(context, "微博登录", Toast.LENGTH_SHORT).show();
            }
        });

        // 创建图片资源
        Drawable navReturn = context.getResources().getDrawable(R.drawable.shanyan_back_white);
        Drawable bgImage = context.getResources().getDrawable(R.drawable.shanyan_bg);
        Drawable logoImage = context.getResources().getDrawable(R.drawable.shanyan_icon_logo);
        Drawable logBtnImage = context.getResources().getDrawable(R.drawable.button_fillet_green_bg);
        Drawable uncheckImage = context.getResources().getDrawable(R.drawable.umcsdk_uncheck_image);
        Drawable checkImage = context.getResources().getDrawable(R.drawable.umcsdk_check_image);

        // 创建配置信息对象
        ShanYanUIConfig config = new ShanYanUIConfig.Builder()
                .setNavColor(Color.parseColor("#ffffff")) // 修改标题栏颜色
                .setNavText("") // 修改标题栏文字
                .setNavTextColor(0xff080808) // 修改标题栏字体颜色

                .setNavReturnImgPath(navReturn) // 返回按钮图片

                .setAuthNavHidden(false) // 是否隐藏导航栏

                .setAuthBGImgPath(bgImage) //修改整个闪验页面背景图片

                //logo
                .setLogoImgPath(logoImage) //修改logo
                .setLogoWidth(140) //修改Logo宽度
                .setLogoHeight(70) //修改Logo高度
                .setLogoOffsetY(230) //修改Logo y偏移
                .setLogoHidden(true) //设置是否隐藏logo
                .setLogoOffsetX(20)
                // 手机号码
                .setNumberColor(0xff333333) //修改号码字体颜色
                .setNumFieldOffsetY(280) // 修改号码栏y偏移
                .setNumberSize(18) //修改号码字体大小
                .setNumFieldOffsetX(25)

                //登录按钮
                .setLogBtnText("本机号码一键登录") //修改按钮文字
                .setLogBtnTextColor(0xffffffff) //修改按钮字体颜色
                .setLogBtnImgPath(logBtnImage) //修改按钮图片
                .setLogBtnOffsetY(350) //修改登录按钮 y 偏移
                .setLogBtnTextSize(13) //修改登录按钮字体大小
                .setLogBtnHeight(45) //修改登录按钮高度
                .setLogBtnWidth(AbScreenUtils.getScreenWidth(context,true) - 40)
                // 运营商条款
                .setAppPrivacyOne("云耕田园用户协议", HttpConstant.LICENCE2) //用户条款一名称和链接
                .setAppPrivacyColor(0xff333333, 0xff0085D0) //分别是协议栏常规状态下字体颜色和按钮按下颜色
                .setPrivacyOffsetBottomY(30) //隐私协议栏距离底部的 y 偏移

                .setUncheckedImgPath(uncheckImage) //未选择按钮
                .setCheckedImgPath(checkImage) //选择按钮
                .setCheckBoxHidden(false) //是否隐藏协议栏的复选框

                // slogan
                .setSloganTextColor(0xff333333) //修改 slogan 字体颜色

                .setSloganOffsetY(245) // 修改 slogan y偏移
                .setSloganHidden(true)
                // 添加自定义控件
                .addCustomView(other_login, false, false,new ShanYanCustomInterface() {
                    // The link gets an empty handler, so a tap is delivered but does nothing.
                    // logoLayout and item are passed with a null handler and rely on the listeners
                    // already set on their child views.
                    @Override
                    public void onClick(Context context, View view) {
                    }
                })
                .addCustomView(logoLayout, false, false,null)
                .addCustomView(item, false, false,null)
                .build();

        return config;
    }



}
