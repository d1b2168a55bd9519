/*
 * One photo-grid cell: image path in pic, text content, and a position where -1 marks the add
 * tile.
 */
package com.dralero.client.sharedmarket.bean;

public class SelectPhotoBean {
    public int position=-1;
    public String pic;
    public String content;

    public SelectPhotoBean(String pic, String content,int position) {
        this.pic = pic;
        this.content = content;
        this.position=position;
    }
}
