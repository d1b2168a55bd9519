/*
 * Holds one entry of the filter bar: its display type, its default name, the nameValue label
 * showing the chosen option, a highlight flag and its list of options. FiltrateMenu reads the type
 * to decide how options are shown, marks options as selected, and copies the first selected
 * option's name into nameValue.
 */
package com.dralero.client.view.filtrate;

import java.util.ArrayList;
import java.util.List;

public class FiltrateMenuBean {
    private int type;

    private String name,nameValue;

    private int sender;

    private boolean isSelect = false;

    public List<FiltrateMenuContentBean> getContentBeans() {
        // Creates and stores the list on first access, so callers never get null and anything
        // added to the returned list is kept.
        if (contentBeans == null) return contentBeans = new ArrayList<>();
        return contentBeans;
    }

    /**
     * Returns the first selected option, or a new unselected bean when none is selected, so the
     * result is never null.
     */
    public FiltrateMenuContentBean getSelectBean(){
        for (FiltrateMenuContentBean bean:getContentBeans()) {
            if (bean.isSelect()){
                return bean;
            }
        }
        return new FiltrateMenuContentBean();
    }

    /**
     * Resets the label to null, so the bar shows name again, and unselects every option.
     */
    public void removeAllSelectBean(){
        nameValue = null;
        for (FiltrateMenuContentBean bean:getContentBeans()) {
            if (bean.isSelect()){
                bean.setSelect(false);
            }
        }
    }

    public String getNameValue() {
        return nameValue;
    }

    public void setNameValue(String nameValue) {
        this.nameValue = nameValue;
    }

    public void setContentBeans(List<FiltrateMenuContentBean> contentBeans) {
        this.contentBeans = contentBeans;
    }

    private List<FiltrateMenuContentBean> contentBeans;

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public FiltrateMenuBean(int type, String name) {
        this.type = type;
        this.name = name;
    }

    public FiltrateMenuBean(int type, String name, int sender) {
        this.type = type;
        this.name = name;
        this.sender = sender;
    }

    /**
     * Maps types above 3 to 1, so 5 becomes 1 while 2 stays 2. The constructors store type without
     * this mapping.
     */
    public void setType(int type){
        if (type > 3){
            this.type = 1;
        }else{
            this.type = type;
        }
    }

    public void setName(String name){
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }
}
