/*
 * Serializable logistics record with a list of progress steps. getCom prefers com_new and falls
 * back to com_old.
 */
package com.dralero.client.myorder.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

public class WuliuBean implements Serializable {

    public String id;
    public String status;
    public int state;
    public String message;
    public String nid;
    public String auto_check;
    public int is_check;
    public String order_id;
    public List<WuliuProgressBean> content;

    private String com_old;

    private String com_new;

    /**
     * An empty or null com_new falls back to com_old.
     */
    public String getCom(){
        return TextUtils.isEmpty(com_new) ? com_old:com_new;
    }
}
