/*
 * Serializable model of one review as parsed from JSON, with field names matching the keys: score,
 * author name and avatar, text, creation time and attached document strings, plus nested farm and
 * custom-planting details. The nested classes are inner classes and also Serializable, so they
 * travel with the outer object.
 */
package com.dralero.client.sharedmarket.bean;

import java.io.Serializable;
import java.util.List;

public class EvaulateBean implements Serializable{

    /**
     * id : 5ad1b450d543c99b59000001
     * score : 3
     * user_avatar : missing
     * content : 7777
     * created_at : 2018-04-10T09:47:44.000+08:00
     * documents : []
     * farm_attributes : {}
     * customized_planting_attributes : {"id":"...","name":"...","cover":"...","product_name":"水果","univalent":"","count":""}
     */

    public String id;
    /**
     * Star score as a whole number.
     */
    public int score;
    public String user_name;
    public String user_avatar;
    public String content;
    public String name;
    public String created_at;
    public FarmAttributes farm_attributes;
    public CustomizedPlantingAttributes customized_planting_attributes;
    public List<String> documents;
    public String count;

    /**
     * Has no fields, so the farm_attributes object maps to an empty holder.
     */
    public class FarmAttributes implements Serializable{

    }
    public class CustomizedPlantingAttributes implements Serializable{
        public String id;
        public String name;
        public String cover;
        public String product_name;
        public String univalent;
        public String count;
    }
}
