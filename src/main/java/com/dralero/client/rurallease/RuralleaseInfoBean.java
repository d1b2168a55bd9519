/*
 * Holds two title and value text pairs; the constructor takes them as title, value, second title,
 * second value.
 */
package com.dralero.client.rurallease;

/**
 * 乡居信息bean
 */

public class RuralleaseInfoBean{
    public String title, title02, value, value02;

    public RuralleaseInfoBean(String textAsset, String textAsset1, String textAsset2,String textAsset3) {
        this.title = textAsset;
        this.value = textAsset1;
        this.title02 = textAsset2;
        this.value02 = textAsset3;
    }
}
