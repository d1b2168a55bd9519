/*
 * Paging holder whose public fields page, per and total are filled from JSON.
 */
package com.dralero.client.http;

/**
 * 分页信息
 */
public class Meta {
    public int page;
    public int per;
    public int total;

}
