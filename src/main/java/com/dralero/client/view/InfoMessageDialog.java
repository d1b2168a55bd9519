/*
 * A centred tip dialog that shows a message with a yes or no icon and closes itself 3000 ms after
 * it starts. The message and the flag come from the arguments under "message" and "type" when
 * arguments exist. Without arguments, whatever was assigned to the public fields is used. The
 * window is full width, as tall as its content, and does not dim the screen behind it.
 */
package com.dralero.client.view;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralero.client.R;

/**
 * 功能：显示成功/失败提示信息，3秒后自动关闭
 */

public class InfoMessageDialog extends DialogFragment implements View.OnClickListener {


    public String message;
    /**
     * True picks the yes icon and false the no icon. A missing "type" argument reads as false.
     */
    public boolean type;
    private TextView infomessage_message;
    private ImageView infomessage_image;
    /**
     * Created with the fragment, so the delayed dismiss runs on the thread that built it, normally
     * the UI thread.
     */
    private final Handler handler = new Handler();

    @Override
    public void onStart() {
        super.onStart();
        if (handler != null) {
            // A new dismiss is posted every time onStart runs, so it closes 3000 ms after the
            // latest start. onStop takes the pending one back.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismiss();
                }
            }, 3000);
        }
        Window win = getDialog().getWindow();
        WindowManager.LayoutParams params = win.getAttributes();
        // A dim amount of 0 leaves the screen behind the dialog undimmed.
        params.dimAmount = 0f;
        win.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        win.setAttributes(params);
    }

    @Override
    public void onStop() {
        super.onStop();
        // A null token removes every pending callback and message, including the delayed dismiss.
        handler.removeCallbacksAndMessages(null);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            message = bundle.getString("message");
            type = bundle.getBoolean("type");
        }
        Dialog dialog = new Dialog(getActivity(), R.style.recharge_tipmessage_dialog);
        dialog.setContentView(R.layout.dialog_infomessage);
        // Tapping outside closes the dialog before the 3000 ms have passed.
        dialog.setCanceledOnTouchOutside(true);
        initPassView(dialog);
        return dialog;
    }

    private void initPassView(Dialog dialog) {
        infomessage_image = (ImageView) dialog.findViewById(R.id.infomessage_image);
        infomessage_message = (TextView) dialog.findViewById(R.id.infomessage_message);

        // A null message leaves the text view empty.
        infomessage_message.setText(message);
        if (type) {
            infomessage_image.setImageResource(R.mipmap.icon_tip_yes);
        } else {
            infomessage_image.setImageResource(R.mipmap.icon_tip_no);
        }

    }

    @Override
    public void onClick(View v) {

    }

}
