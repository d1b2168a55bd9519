/*
 * Holds one filter option: an id and a display name, plus an optional sort value, a year range
 * kept as strings, a selected flag and an optional area. The constructors cover the plain case,
 * the named case and the sort-valued case. The year range is added afterwards with
 * setYearMinAndMax.
 */
package com.dralero.client.view.filtrate;

import com.dralero.client.rurallease.pos.AreaBean;

import java.io.Serializable;

/**
 * 筛选菜单里的一个选项（分类、排序、年限、区域）。
 * 也是服务端租赁分类（id、name）的解析对象，并作为 RuralLeaseBean 的字段随 Intent 传递。
 */
public class FiltrateMenuContentBean implements Serializable {
    private String id;
    private String name;
    private String value;//排序方式 ASC/DESC
    private String min;//年限下限
    private String max;//年限上限
    private boolean isSelect;
    private AreaBean areaBean;//区域选项选中的地区

    public FiltrateMenuContentBean() {
    }

    public FiltrateMenuContentBean(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public FiltrateMenuContentBean(String id, String name, String value) {
        this.id = id;
        this.name = name;
        this.value = value;
    }

    /**
     * 设置年限范围，返回自身便于链式添加
     */
    public FiltrateMenuContentBean setYearMinAndMax(int min, int max) {
        // Stored as text, e.g. (3, 5) becomes "3" and "5".
        this.min = String.valueOf(min);
        this.max = String.valueOf(max);
        return this;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public String getMin() {
        return min;
    }

    public String getMax() {
        return max;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    /**
     * 没有选过地区时返回一个空地区（id 为 null），调用处可直接读 id
     */
    public AreaBean getAreaBean() {
        if (areaBean == null) {
            // The empty area is created anew on each call and is not stored, so changing its
            // fields does not change this option; setAreaBean must be used to keep an area.
            return new AreaBean();
        }
        return areaBean;
    }

    public void setAreaBean(AreaBean areaBean) {
        this.areaBean = areaBean;
    }
}
