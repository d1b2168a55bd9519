/*
 * Reports whether a string is empty by delegating to StringUtil.isNull.
 */
package com.dralero.client.view.timeselect;

import com.dralero.client.utils.StringUtil;

/**
 * 文本判断
 */
public class TextUtil {

    /**
     * null 或 "" 为空
     */
    public static boolean isEmpty(String str) {
        return StringUtil.isNull(str);
    }
}
