/*
 * Provides a bottom tab bar of five ImageAndTextButton items, built in init from the parallel
 * menusStr labels and tab drawables, each tagged with its index. A click asks the
 * MyTabSelectListener whether to switch. Only when it returns true does changeItemSelectStates
 * highlight the new tab and reset the old one, tracked by mySelectPosition. setItemSelect,
 * setItemUnSelect and setSelectPosition change the look or the tracked index separately, so
 * callers using them keep the two in step themselves.
 */
package com.dralero.client.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.dralero.client.R;

public class BottomNavigation extends LinearLayout implements View.OnClickListener{

    private String[] menusStr = {"首页","市场","租售","休闲","我的"};
    /**
     * Sized from menusStr, so adding a label also needs a matching entry in backDrawable in init,
     * or the loop there indexes past that array.
     */
    private ImageAndTextButton[] menusBt = new ImageAndTextButton[menusStr.length];
    /**
     * One params object is shared by every button; with width MATCH_PARENT and equal weights of
     * 1.0, each of the five tabs ends up with one fifth of the width.
     */
    private LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT,1.0f);

    /**
     * -1 means no tab has been selected through changeItemSelectStates yet.
     */
    private int mySelectPosition = -1;

    private Context context;
    private MyTabSelectListener myTabSelectListener;

    public BottomNavigation(Context context) {
        super(context);
        this.context = context;
        init(context);
    }

    public BottomNavigation(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init(context);
    }

    public BottomNavigation(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init(context);
    }

    private void init(Context context){
        setOverScrollMode(View.OVER_SCROLL_ALWAYS);
        setGravity(Gravity.CENTER_VERTICAL);

        Drawable[] backDrawable = new Drawable[]{
                ContextCompat.getDrawable(context,R.drawable.tab1),
                ContextCompat.getDrawable(context,R.drawable.tab3),
                ContextCompat.getDrawable(context,R.drawable.tab7),
                ContextCompat.getDrawable(context,R.drawable.tab6),
                ContextCompat.getDrawable(context,R.drawable.tab5),
        };

        for(int i=0;i<menusStr.length;i++){
            ImageAndTextButton menus = new ImageAndTextButton(context);
            menus.setGravity(Gravity.CENTER);
            menus.setLayoutParams(param);
            menus.setTextSize(10);
            menus.setText(menusStr[i]);
            menus.setImageViewBackground(backDrawable[i]);
            menus.setTextColor(ContextCompat.getColor(context,R.color.hometextColor_def));
            menus.setTag(i);
            menusBt[i] = menus;
            menusBt[i].setOnClickListener(this);
            addView(menusBt[i]);
        }
    }


    @Override
    public void onClick(View view) {
        // The tag set in init is an Integer, so the cast unboxes it back to the tab index.
        int myPosition = (int)view.getTag();
        // With no listener set, clicks change nothing.
        if(myTabSelectListener != null){
            boolean selectStates = myTabSelectListener.onSelect(myPosition);
            if(selectStates)
                changeItemSelectStates(myPosition);
        }
    }

    /**
     * Example: with tab 2 selected, calling with 4 marks 4 selected, restores tab 2's default
     * color and status, and stores 4. Calling with 4 again then does nothing. An index outside 0
     * to 4 throws ArrayIndexOutOfBoundsException.
     */
    public void changeItemSelectStates(int myPosition){
        if(myPosition != mySelectPosition){
            menusBt[myPosition].setStatus(true);
            menusBt[myPosition].setTextColor(ContextCompat.getColor(context,R.color.hometextColor_select));
            if(mySelectPosition != -1) {
                menusBt[mySelectPosition].setTextColor(ContextCompat.getColor(context,R.color.hometextColor_def));
                menusBt[mySelectPosition].setStatus(false);
            }
            mySelectPosition = myPosition;
        }
    }

    public void setMyTabSelectListener(MyTabSelectListener myTabSelectListener) {
        this.myTabSelectListener = myTabSelectListener;
    }

    public void setItemSelect(int index){
        // Changes only this button's look and leaves mySelectPosition as it was.
        menusBt[index].setStatus(true);
        menusBt[index].setTextColor(ContextCompat.getColor(context,R.color.hometextColor_select));
    }

    public void setItemUnSelect(int index){
        menusBt[index].setStatus(false);
        menusBt[index].setTextColor(ContextCompat.getColor(context,R.color.hometextColor_def));
    }

    public interface MyTabSelectListener{
        boolean onSelect(int position);
    }

    public int getMySelectPosition() {
        return mySelectPosition;
    }

    /**
     * Stores the index without touching any button, so the next changeItemSelectStates with
     * another index resets this one as the previous tab.
     */
    public void setSelectPosition(int position){
        mySelectPosition = position;
    }
}
