/*
 * Forces every item of a BottomNavigationView to a non-shifting layout. It writes false into the
 * menu view's private mShiftingMode field through reflection, then clears shifting on each item
 * view.
 */
package com.dralero.client.utils;

import android.annotation.SuppressLint;
import android.support.design.internal.BottomNavigationItemView;
import android.support.design.internal.BottomNavigationMenuView;
import android.support.design.widget.BottomNavigationView;

import java.lang.reflect.Field;

public class BottomNavigationViewHelper {

    @SuppressLint("RestrictedApi")
    public static void disableShiftMode(BottomNavigationView view) {
        // 拿到底部菜单视图
        BottomNavigationMenuView menuView = (BottomNavigationMenuView) view.getChildAt(0);
        try {
            // 拿到对应成员变量
            Field shiftingMode = menuView.getClass().getDeclaredField("mShiftingMode");
            // 开启访问
            shiftingMode.setAccessible(true);
            shiftingMode.setBoolean(menuView, false);
            // 关闭访问
            shiftingMode.setAccessible(false);
            for (int i = 0; i < menuView.getChildCount(); i++) {
                BottomNavigationItemView item = (BottomNavigationItemView) menuView.getChildAt(i);
                item.setShifting(false);
                // Re-applying the checked state refreshes each item with its current selection
                // after the shifting change.
                item.setChecked(item.getItemData().isChecked());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
