/*
 * A button made of an arrow image from a layout with a loading spinner stacked on top. A tap calls
 * the registered listener and then starts the spinner. The spinner keeps running until stop is
 * called. Only the constructor that takes attributes builds the views; with just a context, the
 * fields stay null.
 */
package com.dralero.client.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dralero.client.R;

public class LoadingButton extends FrameLayout {
    private ImageView button;
    private RotateLoading rotateLoading;
    private MyClickListener myClickListener;
    public LoadingButton(@NonNull Context context) {
        super(context);
    }

    public LoadingButton(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        View view = View.inflate(context, R.layout.loginbutton, this);
        button = (ImageView) view.findViewById(R.id.loginbutton_arrow);
        rotateLoading=new RotateLoading(context);
        rotateLoading.setLoadingColor(ContextCompat.getColor(context,R.color.white));
        // Added after the inflated layout, so it is drawn above the arrow.
        addView(rotateLoading);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is optional; without one, a tap only starts the spinner. Each
                // further tap calls the listener again.
                if(myClickListener!=null){
                    myClickListener.click();
                }
                rotateLoading.start();
            }
        });
    }


    public void setMyClickListener(MyClickListener myClickListener) {
        this.myClickListener = myClickListener;
    }

    /**
     * Callers call this when the work a click started has finished, so the spinner stops and the
     * arrow is shown again.
     */
    public void stop(){
        rotateLoading.stop();
        button.setVisibility(View.VISIBLE);
    }

    public interface MyClickListener{
        void click();
    }

}
