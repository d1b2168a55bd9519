/*
 * Plays a network video URL passed in through openActivity. setUpView hides the toolbar's more
 * button and binds the MyJzvdStd view. setUpData reads the URL and page type from the intent and
 * sets the toolbar title. It then either starts playback or, when the URL is missing, shows an
 * alert that closes the screen once dismissed.
 */
package com.dralero.client.farms.farmvideo;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.view.View;

import com.bigkoo.alertview.OnDismissListener;
import com.dralero.client.BaseActivity;
import com.dralero.client.R;
import com.dralero.client.video.MyJzvdStd;

public class FarmNetVideoActivity extends BaseActivity {

    /**
     * Extra key shared by both openActivity overloads and setUpData for the video URL.
     */
    private static String INTENT_DATA = "intentData";
    private static String TAG = FarmNetVideoActivity.class.getSimpleName();

    private MyJzvdStd farmNetVideo_videoview;

    // 0:农场视频 1、2:商户视频 3:田园视频
    private int pagetype = 0;
    private String videoUrl;

    /**
     * Sends no pagetype, so setUpData falls back to 0 and shows the farm video title.
     */
    public static void openActivity(Context context, String videoUrl) {
        Intent i = new Intent(context, FarmNetVideoActivity.class);
        i.putExtra(INTENT_DATA, videoUrl);
        context.startActivity(i);
    }
    //开启四种视频进行展示
    public static void openActivity(Context context, String videoUrl, int pagetype) {
        Intent i = new Intent(context, FarmNetVideoActivity.class);
        i.putExtra(INTENT_DATA, videoUrl);
        i.putExtra("pagetype", pagetype);
        context.startActivity(i);
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_farmnetvideo;
    }

    @Override
    protected void setUpView() {

        baseToobar_more.setVisibility(View.GONE);

        farmNetVideo_videoview = (MyJzvdStd) findViewById(R.id.farmNetVideo_videoview);
    }

    @Override
    protected void setUpData() {

        videoUrl = getIntent().getStringExtra(INTENT_DATA);
        pagetype = getIntent().getIntExtra("pagetype", 0);

        // Types 1 and 2 share the merchant title; any value outside 0 to 3 leaves the title
        // unchanged.
        if (pagetype == 0) {
            baseToobarTitle.setText("农场视频");
        } else if (pagetype == 1) {
            baseToobarTitle.setText("商户视频");

        } else if (pagetype == 2) {
            baseToobarTitle.setText("商户视频");
        } else if (pagetype == 3) {
            baseToobarTitle.setText("田园视频");
        }

        if (videoUrl == null) {
            showAlertView("提示", "视频地址错误", new OnDismissListener() {
                @Override
                public void onDismiss(Object o) {
                    finish();
                }
            });
        } else {

            // Relies on setUpView having bound farmNetVideo_videoview before this runs.
            farmNetVideo_videoview.setUp(videoUrl, "");
            farmNetVideo_videoview.startVideo();
        }

    }

    class MyPlayerOnCompletionListener implements OnCompletionListener {
        @Override
        public void onCompletion(MediaPlayer mp) {
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The view is still null if the activity pauses before setUpView has bound it.
        if (farmNetVideo_videoview != null) {
            MyJzvdStd.goOnPlayOnPause();
        }

    }

}
