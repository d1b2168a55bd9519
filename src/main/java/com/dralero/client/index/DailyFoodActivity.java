/*
 * Shows the daily promotion image fetched from the daily-foods endpoint, sized to half the screen
 * height, and lets the user share that image's URL with the ShareSDK one-key share sheet. The
 * share button does nothing until the network reply has stored the PromotionBean.
 */
package com.dralero.client.index;

import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.OnekeyShareTheme;

import com.dralero.client.BaseActivity;
import com.dralero.client.R;
import com.dralero.client.http.BaseResponse;
import com.dralero.client.http.DialogJsonCallBack;
import com.dralero.client.http.HttpConstant;
import com.dralero.client.index.bean.PromotionBean;
import com.dralero.client.utils.GlideUtils;
import com.dralero.client.utils.LogUtil;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

public class DailyFoodActivity extends BaseActivity {
    private ImageView dailyfood_image;

    private PromotionBean promotionBean;

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_dailyfood;
    }

    @Override
    protected void setUpView() {
        baseToobarTitle.setText("每日知食");
        baseToobar_more.setVisibility(View.GONE);
        baseToobar_share_image.setVisibility(View.VISIBLE);
        baseToobar_share_image.setImageResource(R.mipmap.icon_share);
        baseToobar_share_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps before the promotion has loaded are ignored, since the image URL comes from
                // promotionBean.
                if (null == promotionBean) return;
                OnekeyShare oks = new OnekeyShare();
                //关闭sso授权
                oks.disableSSOWhenAuthorize();

                oks.setTheme(OnekeyShareTheme.CLASSIC);//样式
                oks.setText("");
                oks.setImageUrl(promotionBean.url);
// 启动分享GUI
                oks.show(DailyFoodActivity.this);
            }
        });

        dailyfood_image = (ImageView) findViewById(R.id.dailyfood_image);

        DisplayMetrics dm = getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;

        // The cast assumes the image sits in a LinearLayout; the height is half the screen height
        // in pixels, for example 960 on a 1920-pixel-high screen.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) dailyfood_image.getLayoutParams();
        params.height = screenHeight / 2;
        dailyfood_image.setLayoutParams(params);

        dailyfood_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogUtil.d("22", "点击了图片");
            }
        });
    }

    @Override
    protected void setUpData() {
        getNetData();
    }

    /**
     * Stores the reply's item and loads its URL into the image; this stored bean is the one the
     * share button later uses.
     */
    private void getNetData() {
        OkGo.<BaseResponse<PromotionBean>>get(HttpConstant.getUrl("/api/v1/daily_foods"))
                .execute(new DialogJsonCallBack<BaseResponse<PromotionBean>>(this) {
                    @Override
                    public void onSuccess(Response<BaseResponse<PromotionBean>> response) {
                        promotionBean = response.body().item;
                        GlideUtils.loadImage(DailyFoodActivity.this, promotionBean.url, dailyfood_image);
                    }
                });
    }
}
