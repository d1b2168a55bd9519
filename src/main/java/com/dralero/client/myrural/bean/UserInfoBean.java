/*
 * Serializable account summary: counts, contact and invite data, plus a flat UserGrade. acreage is
 * read through StringUtil.formatToNum and balance through StringUtil.formatTo, so the two are
 * formatted by different helpers.
 */
package com.dralero.client.myrural.bean;

import com.dralero.client.utils.StringUtil;

import java.io.Serializable;

public class UserInfoBean implements Serializable{

    private String acreage;
    private String balance;
    public String id;
    public String phone;
    public String realname;
    public String incomes_num; // 红包数量
    public String ticket_count; // 代金券数量
    public String address; // 家庭住址
    public String emergency_contact_name; // 紧急联系人名称
    public UserGrade user_grade; // 用户等级
    public String emergency_contact_phone; // 紧急联系人手机号
    public String nickname;
    /**
     * A plain boolean here, whereas MyInfoBean carries family_info_complete as an object with
     * status and text.
     */
    public boolean family_info_complete;
    public String name;
    public String integration;
    public String avatar;
    public String normal_invite_code; // 普通邀请码

    public String getAcreage(){
        return StringUtil.formatToNum(acreage);
    }
    public String getBalance(){
        return StringUtil.formatTo(balance);
    }

    /**
     * This UserGrade holds the level fields directly, unlike MyInfoBean.UserGrade, which wraps
     * them in a nested Level beside acreage totals.
     */
    public class UserGrade implements Serializable{
        /**
         * name : 小白养殖户
         * injure_rate : 55% // 伤害
         * chest_open_rate : 66% // 宝箱获得概率
         * injure_name : 哥赵云伤害人物
         * lv : 1
         * lower_limit : 50 // 下线人数
         * tribute : 88% // 分红
         * share_order : 2 // 提交订单所获分享值
         */

        public String name;
        public String injure_rate;
        public String chest_open_rate;
        public String injure_name;
        public int lv;
        public String lower_limit;
        public String tribute;
        public String share_order;
    }
}
