/*
 * Holds a list of logistics status texts and a list of code-to-name maps, and turns a position or
 * a company code into display text, with fallback strings when nothing matches.
 */
package com.dralero.client;

import android.text.TextUtils;

import java.util.List;
import java.util.Map;

public class LogisticInfoBean {

    /**
     * state : ["待揽件","运输中","派件中","已签收","待揽件"]
     */

    private List<String> state;//物流状态
    /**
     * compyCode : 物流公司code
     */

    private List<Map<String, String>> com;

    //获取状态
    public List<String> getState() {
        return state;
    }


    public void setState(List<String> state) {
        this.state = state;
    }

    /**
     * 获取物流状态 如果位置超出范围返回"暂无物流状态"
     *
     * @param position
     * @return String 物流状态
     */
    public String getStateContent(int position) {
        // Only the upper bound is checked, so the list must be non-null and the position
        // non-negative. With 5 states, position 4 returns the last state and position 5 returns
        // "暂无物流状态".
        return ((position < state.size()) ? state.get(position) : "暂无物流状态");

    }


    /**
     * 根据专递公司code 获取专递公司名字
     *
     * @param compyCode
     * @return 物流名字
     */
    public String getComContent(String compyCode) {

        if (com != null) {
            // Maps are searched in order and the first non-empty name for the code wins; a null
            // list or no match gives "未知物流公司".
            for (Map hashMap : com) {
                String comName = (String) hashMap.get(compyCode);
                if (!TextUtils.isEmpty(comName)) {
                    return comName;
                }
            }
        }
        return "未知物流公司";
    }
}
