// Replacement for com.youth.banner (Banner 1.x API): the banner style constants the app uses.
package com.youth.banner;

public class BannerConfig {
    /** 不显示指示器 */
    public static final int NOT_INDICATOR = 0;
    /** 数字指示器 "当前/总数"，右下角 */
    public static final int NUM_INDICATOR = 2;
    /** 自动轮播的默认间隔(毫秒) */
    public static final int TIME = 3000;
}
