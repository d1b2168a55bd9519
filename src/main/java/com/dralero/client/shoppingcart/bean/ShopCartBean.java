/*
 * Holds one cart response: a count, an nid and four item lists, three for cart kinds plus an
 * Invalid list.
 */
package com.dralero.client.shoppingcart.bean;

import java.util.List;

public class ShopCartBean {

    private String count;
    public String nid;
    public List<ShoppingCartBean> AgriculturalShopCart;
    public List<ShoppingCartBean> CustomizedPlantingCart;
    public List<ShoppingCartBean> GeneralAgriculturalCart;
    public  List<ShoppingCartBean> Invalid;
    /**
     * A missing count reads as "0" instead of null.
     */
    public String getCount() {
        if (count == null)
            return "0";
        return count;
    }
}
