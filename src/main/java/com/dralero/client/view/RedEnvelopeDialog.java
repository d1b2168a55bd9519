/*
 * Shows a red-envelope dialog with a text line, a close button and an open image. Tapping the
 * image starts a YAnimation on it and reports to the registered OpenRedEnvelopeListener. The
 * caller then uses stopAnimation and setContent to end the spin and show the result text.
 */
package com.dralero.client.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralero.client.R;

public class RedEnvelopeDialog extends Dialog {
    private ImageView redenvelope_openImage;
    private TextView redenvelope_content;
    /**
     * Default text, replaced when the two-argument constructor is used.
     */
    private String redTitle="系统给你发了一个红包";
    private OpenRedEnvelopeListener  paySuccessListener;

    public RedEnvelopeDialog(@NonNull Context context) {
        super(context, R.style.recharge_pay_dialog);
    }
    public RedEnvelopeDialog(@NonNull Context context,String redTitle){
        super(context, R.style.recharge_pay_dialog);
        this.redTitle=redTitle;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_redenvelope);
        // The view references exist only after onCreate, which runs when the dialog is first
        // shown.
        redenvelope_content = (TextView) findViewById(R.id.redenvelope_content);
        redenvelope_content.setText(redTitle);
        findViewById(R.id.redenvelope_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RedEnvelopeDialog.this.dismiss();

            }
        });
        // Tapping starts the animation with a repeat count of 10 and then calls the listener with
        // null, so setOpenRedEnvelopeListener must be called before the user can tap.
        findViewById(R.id.redenvelope_openImage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                yAnimation=new YAnimation();
                yAnimation.setRepeatCount(10);
                openImage.startAnimation(yAnimation);
                paySuccessListener.open(null);
            }
        });
        // Assigned after the click listener is set, which works because the listener only reads
        // openImage once a tap happens.
        openImage =  findViewById(R.id.redenvelope_openImage);

    }
  private ImageView openImage;
    private YAnimation yAnimation;
    /**
     * Stops the spin and hides the open image, so it cannot be tapped again.
     */
    public void stopAnimation(){
        openImage.clearAnimation();
        findViewById(R.id.redenvelope_openImage).setVisibility(View.GONE);
    }
    /**
     * Needs onCreate to have run, because redenvelope_content is bound there.
     */
    public void setContent(String content){
        redenvelope_content.setText(content);
    }

    public void setOpenRedEnvelopeListener(OpenRedEnvelopeListener paySuccessListener) {
        this.paySuccessListener = paySuccessListener;
    }
    public interface OpenRedEnvelopeListener {
        void open(ImageView imageView);
    }

}
