/*
 * Holds one search text, set at construction, with an optional id.
 */
package com.dralero.client.myorder.bean;

public class OrderSearchBean {

    public String id;
    public String text;

    public OrderSearchBean(String text) {
        this.text = text;
    }
}
