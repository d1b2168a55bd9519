/*
 * Holds one mission record parsed from a server response; the amount field is private and is only
 * handed out after passing through StringUtil.formatTo.
 */
package com.dralero.client.mission.bean;

import com.dralero.client.utils.StringUtil;

public class MissionBean {

    public String desc;
    public String id;
    public String name;
    public String remark;
    public String standard;
    private String amount;
    public int status;
    public boolean top_status;

    public String expired;

    public String getAmount() {
        return StringUtil.formatTo(amount);
    }

    public String pname;


}
