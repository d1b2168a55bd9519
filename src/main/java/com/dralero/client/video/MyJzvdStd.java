/*
 * Subclass of the JzvdStd player that adds nothing and only forwards both constructors, so it can
 * be inflated from XML or created in code.
 */
package com.dralero.client.video;

import android.content.Context;
import android.util.AttributeSet;

import cn.jzvd.JzvdStd;

/**
 * 应用内使用的视频播放器：直接沿用 JzvdStd 的界面和播放逻辑。
 * 布局中按全类名引用；全屏时播放器会用 (Context) 构造方法再创建一个同类实例。
 */
public class MyJzvdStd extends JzvdStd {

    public MyJzvdStd(Context context) {
        super(context);
    }

    public MyJzvdStd(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
