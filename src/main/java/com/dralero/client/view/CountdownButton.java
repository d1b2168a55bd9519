/*
 * A button that asks a listener to send a phone verification code and then shows a countdown while
 * it is disabled. Clicks are forwarded to the PhoneCodeClickListener, and the caller starts the
 * countdown with checkPhoneCodeButtonStatus. A java.util.Timer fires once per second on its own
 * thread, and each tick is posted to the UI thread. On that thread the shared timer field is also
 * cleared when the count runs out or the activity is finishing.
 */
package com.dralero.client.view;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.dralero.client.R;
import com.dralero.client.utils.Constant;
import com.lzy.okgo.utils.HttpUtils;

import java.util.Timer;
import java.util.TimerTask;

//自定义的倒计时按钮
public class CountdownButton extends FrameLayout {
    private Context context;
    private Button countdownButton;
    /**
     * Starting value of each countdown, copied from Constant when the view is created.
     */
    private int PHONE_CODE_TIME = Constant.PHONE_CODE_TIME;
    private int timeCount;
    private PhoneCodeClickListener phoneCodeClickListener;

    private Timer timer = null;

    private Activity activity;

    private String type;
    private String phone;

    public CountdownButton(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Only this constructor inflates the layout and wires the click, which is the one used when
     * the view is built from XML.
     */
    public CountdownButton(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        View view = View.inflate(context, R.layout.countdownbutton, this);
        countdownButton = view.findViewById(R.id.countdown_button);
        countdownButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener must be set with setOnPhoneCodeClickListener before the first
                // click.
                phoneCodeClickListener.onClick();
            }
        });
    }

    public CountdownButton(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    public CountdownButton(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
    }

    /**
     * Stores the activity, type and phone; checkPhoneCodeButtonStatus later replaces the activity
     * with its own argument.
     */
    public void setHttpUrl(Activity activity, String type, String phone) {
        this.type = type;
        this.activity = activity;
        this.phone = phone;
    }

    public void checkPhoneCodeButtonStatus(Activity activity) {
        this.activity = activity;
        countdownButton.setEnabled(false);
        // Each call restarts the count from the full starting value.
        timeCount = PHONE_CODE_TIME;
        if (timer == null) {
            timer = new Timer();
        }
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                HttpUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A tick that was waiting here after the timer stopped does nothing.
                        if (timer == null) {
                            return;
                        }
                        if (CountdownButton.this.activity.isFinishing()) {
                            // Stops the timer without re-enabling the button, since its screen is
                            // going away.
                            timer.cancel();
                            timer.purge();
                            timer = null;
                            return;
                        }
                        timeCount--;
                        countdownButton.setText("获取验证码(" + timeCount + ")");
                        // If PHONE_CODE_TIME were 3, the ticks would show 2, 1 and 0; the fourth
                        // tick reaches -1 and restores the button, about four seconds after the
                        // start.
                        if (timeCount < 0) {
                            timer.cancel();
                            timer.purge();
                            timer = null;
                            countdownButton.setEnabled(true);
                            countdownButton.setText("获取验证码");

                        }
                    }
                });
            }
        }, 1000, 1000);
    }

    public void setOnPhoneCodeClickListener(PhoneCodeClickListener phoneCodeClickListener) {
        this.phoneCodeClickListener = phoneCodeClickListener;
    }

    public interface PhoneCodeClickListener {
        public void onClick();
    }
}
