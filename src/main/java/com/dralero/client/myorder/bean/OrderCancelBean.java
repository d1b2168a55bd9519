/*
 * Holds one selectable cancel reason with its id and creation time.
 */
package com.dralero.client.myorder.bean;

public class OrderCancelBean {

    public boolean isSelect;
    public String id;
    public String reason;
    public String created_at;

}
