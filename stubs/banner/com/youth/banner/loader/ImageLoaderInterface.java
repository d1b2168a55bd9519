// Replacement for com.youth.banner (Banner 1.x API): the loader contract a Banner asks to make and fill each page's view.
package com.youth.banner.loader;

import android.content.Context;
import android.view.View;

public interface ImageLoaderInterface<T extends View> {

    /** 把 path 对应的图片显示到 view 上 */
    void displayImage(Context context, Object path, T view);

    /** 为每一页生成一个视图 */
    T createImageView(Context context);
}
