/*
 * Serializable message record whose content nests a title, text, an Extra block describing a
 * related item and an Operate block with two button labels.
 */
package com.dralero.client.myrural.bean;

import java.io.Serializable;

public class MessageBean implements Serializable {

    public String id;
    public String order_id;
    public String created_at; // 消息时间
    public String delivery_time;
    public Content content;
    public String order_type;
    public String desc;
    public String sort; //当0时，显示独立的
    public boolean readed;
    public boolean locked;

    /**
     * Content, Extra and Operate are inner, non-static classes, so each instance is tied to an
     * enclosing MessageBean, which is Serializable too.
     */
    public class Content implements Serializable{

        public String message;
        public String title;
        public Extra extra;
        public Operate operate;
    }

    public class Extra implements Serializable{

        public String nid;
        public String name;
        public String pic;
        public String type;
        public String status;
    }

    public class Operate implements Serializable {
        /**
         * confirm : 查看详情
         * reject : 取消
         */

        public String confirm;
        public String reject;
    }
}
