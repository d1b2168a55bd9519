/*
 * Serializable area record with its parent ids, name, level and flags; childs holds nested lower
 * areas and starts as an empty list.
 */
package com.dralero.client.rurallease.pos;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AreaBean implements Serializable {
    public String country_id;
    public String province_id;
    public String city_id;
    public String town_id;
    public String created_at;
    public boolean enabled;
    public String id;
    public boolean isTop;
    public String level;
    public String name;
    public String updated_at;
    public String letter;

    /**
     * Set by AreaChildsAdapter from its constructor value just before the bean is posted on
     * EventBus.
     */
    public int sender;

    public List<AreaBean> childs = new ArrayList<>();
}
