/*
 * Groups cart items under one heading with a group-level selection flag. setSelect and the add and
 * less calls keep selectCount in step, so that isSelect is true when the count equals the list
 * size. None of these calls change the items' own checked flags; the caller must keep those
 * matching. The amount, the checked count and the fare list are all computed from the items'
 * checked flags, not from selectCount.
 */
package com.dralero.client.shoppingcart.bean;

import com.dralero.client.index.bean.FareBean;
import com.dralero.client.utils.DecimalUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ShoppingCartGroupBean implements Serializable {

    public String id;
    public String groupName;
    public List<ShoppingCartBean> shoplist;

    private boolean isSelect;//当前组是否被选中
    private int selectCount = 0;//当前选中子条目的个数

    /**
     * No field initializer sets shoplist, so a new group always starts with an empty list, and
     * size() works in the counters.
     */
    public ShoppingCartGroupBean() {
        if (shoplist == null) {
            shoplist = new ArrayList<>();
        }
    }

    /**
     * 计算目前购物车订单总金额
     */
    public String calGroupAmount() {
        // Because the sum starts at "0.00", an empty group or one with nothing checked returns
        // "0.00".
        String groupAmount = "0.00";
        if (shoplist != null)
            for (ShoppingCartBean cartBean : shoplist) {
                if (cartBean.checked)
                    groupAmount = DecimalUtil.add(groupAmount, cartBean.calAmount());
            }
        return groupAmount;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
        // Selecting the group marks every child as counted, and clearing it resets the count to
        // zero. The items' checked flags are left alone.
        if (isSelect) {
            selectCount = shoplist.size();
        } else {
            selectCount = 0;
        }

    }

    public void addChildSelectCount() {
        // Example with three items: the third call takes the count to 3 and sets isSelect. There
        // is no upper cap, so a fourth call clears it again.
        selectCount++;
        if (selectCount == shoplist.size()) {
            isSelect = true;
        } else {
            isSelect = false;
        }
    }

    public void lessChildSelectCount() {
        // The guard keeps the count from going below zero when this is called more often than
        // children were added.
        if (selectCount > 0) {
            selectCount--;
            if (selectCount == shoplist.size()) {
                isSelect = true;
            } else {
                isSelect = false;
            }
        }
    }

    /**
     * 计算目前购物车选中商品数量
     */
    public int calGroupCount() {
        int count = 0;
        if (shoplist != null)
            for (ShoppingCartBean cartBean : shoplist) {
                if (cartBean.checked) {
                    count++;
                }
            }
        return count;
    }

    /**
     * Builds one FareBean per checked item, all sharing the given address, and returns an empty
     * list when nothing is checked.
     */
    public List<FareBean> getFareParams(String address_id) {
        List<FareBean> beans = new ArrayList<>();
        if (shoplist != null) {
            for (ShoppingCartBean cartBean : shoplist) {
                if (cartBean.checked) {
                    FareBean bean = new FareBean();
                    bean.count = cartBean.getCount();
                    bean.address_id = address_id;
                    bean.specification = cartBean.specification;
                    beans.add(bean);
                }
            }
        }
        return beans;
    }

}
