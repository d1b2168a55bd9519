/*
 * Outcome of a cheer action: whether it worked and the button's new text.
 */
package com.dralero.client.sharedmarket.bean;

public class GiveAhandBean {
    public boolean success;//加油是否成功
    public String text;//按钮文字
}
