/*
 * One cart line item. Its getters pass the stored strings through StringUtil formatting, and a
 * missing count or start count defaults to one. calAmount multiplies the formatted count by the
 * formatted unit price using DecimalUtil.
 */
package com.dralero.client.shoppingcart.bean;

import com.dralero.client.utils.DecimalUtil;
import com.dralero.client.utils.StringUtil;

import java.io.Serializable;

public class ShoppingCartBean implements Serializable {
    public String cover;
    public String name;
    public String id;
    public String pid;
    public String unit;
    public String specification;
    public String farm_name;
    public String type;

    /**
     * ShoppingCartGroupBean reads this flag to decide which items go into totals, counts and fare
     * requests.
     */
    public boolean checked;

    private String count;
    private String univalent;
    private String start_count;
    private String limit_count;
    public String season;//季节
    public boolean locked;//不能编辑
    public String remark;//备注
    public boolean non_stock;//是否有库存

    public String getCount() {
        if (count == null)
            return StringUtil.formatToNum("1");
        return StringUtil.formatToNum(count);
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getUnivalent() {
        return StringUtil.formatTo(univalent);
    }

    /**
     * As with count, a missing starting quantity is treated as one.
     */
    public String getStart_count() {
        if (start_count == null)
            return StringUtil.formatToNum("1");
        return StringUtil.formatToNum(start_count);
    }

    /**
     * Unlike count and start_count, a null limit gets no default and is passed to formatToNum as
     * null.
     */
    public String getLimit_count() {
        return StringUtil.formatToNum(limit_count);
    }

    /**
     * 计算该商品金额（数量 × 单价）
     */
    public String calAmount() {
        // Goes through the getters, so an item with no stored count is priced as one unit.
        return DecimalUtil.mul(getCount(), getUnivalent());
    }

}
