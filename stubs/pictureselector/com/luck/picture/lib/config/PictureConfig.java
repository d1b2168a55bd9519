// Replacement for com.luck.picture.lib (PictureSelector): selection-mode constants.
package com.luck.picture.lib.config;

public final class PictureConfig {
    /** 单选 */
    public static final int SINGLE = 1;
    /** 多选 */
    public static final int MULTIPLE = 2;
}
