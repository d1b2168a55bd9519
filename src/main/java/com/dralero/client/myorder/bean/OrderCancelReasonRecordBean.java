/*
 * Serializable cancel-reason record; the order beans read only its reason.
 */
package com.dralero.client.myorder.bean;

import java.io.Serializable;

public class OrderCancelReasonRecordBean implements Serializable {

    public String id;
    public String status;
    public String reason;
    public String created_at;
    public String updated_at;
}
