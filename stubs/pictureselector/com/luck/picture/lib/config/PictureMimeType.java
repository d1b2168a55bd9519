// Replacement for com.luck.picture.lib (PictureSelector): the media type the gallery is opened for.
package com.luck.picture.lib.config;

public final class PictureMimeType {

    /** 图片 */
    public static int ofImage() {
        return 1;
    }
}
