/*
 * Serializable profile of the current user: identity fields plus nested status objects for the ID
 * card, family info and bank card, and a grade with level details. Only the ID-card status is
 * private, read through a getter that never returns null.
 */
package com.dralero.client.myrural.bean;

import java.io.Serializable;

public class MyInfoBean implements Serializable{

    public String name; // 真实姓名
    public String phone; // 手机号
    public String id_card_no; // 身份证号
    private IDCardStatusBean id_card_certification; // 身份证认证状态
    public FamilyStatusBean family_info_complete; // 家庭信息认证状态
    public String nickname; // 昵称
    public bankCardCertification bank_card_certification; // 银行卡
    public String avatar; // 头像地址
    public UserGrade grade; // 用户等级

    public IDCardStatusBean getId_card_certification(){
        // When the server omits the ID-card status, a fresh IDCardStatusBean is returned with
        // status 0 and null text. It is not stored, so each call creates a new one.
        return id_card_certification == null ? new IDCardStatusBean() : id_card_certification;
    }

    public class IDCardStatusBean implements Serializable{

        public int status; // 0: 认证失败 1: 等待认证 2: 认证成功
        public String text;
    }

    public class UserGrade implements Serializable{
        /**
         * level : {"name":"小白养殖户","injure_rate":"55%","chest_open_rate":"66%","injure_name":"哥赵云伤害人物","lv":1,"lower_limit":"50","tribute":"88%","share_order":"2"}
         * exceed_users_rate : 90.10%
         * next_level_need_acreage : 5098
         * total_acreage : 4902
         */

        public Level level; // 用户等级
        public String exceed_users_rate;
        public String next_level_need_acreage;
        public String total_acreage; // 农场拥有面积

        public class Level implements Serializable{
            /**
             * name : 小白养殖户
             * injure_rate : 55%
             * chest_open_rate : 66%
             * injure_name : 哥赵云伤害人物
             * lv : 1
             * lower_limit : 50
             * tribute : 88%
             * share_order : 2
             */

            public String name; // 等级名称
            public String injure_rate; //伤害比率
            public String chest_open_rate; // 宝箱获得概率
            public String injure_name; // 伤害角色
            /**
             * lv is the only numeric level field; rates and counts stay strings as sent, for
             * example "55%".
             */
            public int lv;
            public String lower_limit; // 下线人数
            public String tribute; // 分红
            public String share_order; // 提交订单所获分享值
        }

    }

    public class FamilyStatusBean implements Serializable{
        /**
         * text : 等待审核
         * status : true
         */

        public String text;
        public boolean status;
    }

    /**
     * Same shape as FamilyStatusBean: a boolean status flag and a display text.
     */
    public class bankCardCertification implements Serializable{
        /**
         * text : 等待审核
         * status : true
         */

        public String text;
        public boolean status;
    }
}
