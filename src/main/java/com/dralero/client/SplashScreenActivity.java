/*
 * Shows a splash image and, when Glide reports the load as failed or finished, moves on to the app
 * once. When the user is not logged in, it first starts a phone-info pre-fetch for one-key login.
 * If the stored permissions tag is still 0, it shows the permission info dialog instead of
 * leaving. Otherwise it waits SPLASH_DISPLAY_LENGHT (1000 ms), opens MainActivity and finishes.
 * Pending delayed launches are removed in onDestroy so none fire after the activity is gone.
 */
package com.dralero.client;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.dralero.client.utils.LogUtil;
import com.dralero.client.utils.SPManageUtil;
import com.dralero.client.utils.statusbar.StatusBarUtil;
import com.dralero.client.view.PremissionsInfoDialog;

public class SplashScreenActivity extends BaseActivity {

    private final int SPLASH_DISPLAY_LENGHT = 1000;
    private ImageView splashImageView;
    private final Handler splashHandler = new Handler();

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_splash;
    }

    @Override
    protected void setUpView() {
        splashImageView = findViewById(R.id.splash_image);
    }

    @Override
    protected void setUpData() {
        StatusBarUtil.setTranslucentStatus(SplashScreenActivity.this);
        // With a null url Glide fails the load, so the splash_bg error image is shown and
        // onLoadFailed starts the countdown.
        getImage(null);
    }

    private void getImage(String url) {
        RequestOptions options = new RequestOptions();
        options.placeholder(R.mipmap.splash_bg).error(R.mipmap.splash_bg);
        Glide.with(this).load(url).apply(options).listener(new RequestListener<Drawable>() {
            // Both callbacks return false so Glide still puts the image or error drawable on the
            // view itself.
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                startTabMain(SPLASH_DISPLAY_LENGHT);
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                startTabMain(SPLASH_DISPLAY_LENGHT);
                return false;
            }
        })
                .into(splashImageView);
    }

    /**
     * Set to 1 on the first startTabMain call, so a second callback or call returns at once and
     * never schedules a second launch.
     */
    private int loadCount = 0;

    private void startTabMain(int splash_lenght) {
        if (loadCount == 1) {
            return;
        }

        loadCount = 1;
        // The result of the phone-info pre-fetch is only logged; navigation does not wait for it.
        if (!SPManageUtil.loginStatus(SplashScreenActivity.this, false)){
            OneKeyLoginManager.getInstance().getPhoneInfo((i, s) ->
                    LogUtil.d("闪验预授权结果：i=" + i + "s=" + s)
            );

        }

        // The tag defaults to 0 when unset. In that case only the dialog is shown, and this method
        // schedules no launch of MainActivity.
        if ((int) SPManageUtil.getData(this, SPManageUtil.SP_KEY_PERMISSIONS_TAG, 0) == 0) {
            PremissionsInfoDialog premissionsInfoDialog = PremissionsInfoDialog.newNetInstance();
            premissionsInfoDialog.show(getSupportFragmentManager(), "PremissionsInfoDialog");
        } else {
            splashHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(SplashScreenActivity.this, MainActivity.class);
                    SplashScreenActivity.this.startActivity(intent);
                    SplashScreenActivity.this.finish();
                }
            }, splash_lenght);
        }

    }

    @Override
    protected void onDestroy() {
        // Drops the pending launch so MainActivity is not started after the splash screen has been
        // destroyed.
        splashHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
