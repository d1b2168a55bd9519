/*
 * Holds a single encoded identifier string returned by the server.
 */
package com.dralero.client.myrural.bean;

public class EncodeIDBean {

    public String encode_id;
}
