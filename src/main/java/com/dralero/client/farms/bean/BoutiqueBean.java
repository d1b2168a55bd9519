/*
 * Plain holder for one boutique entry: id, picture and sort value.
 */
package com.dralero.client.farms.bean;

public class BoutiqueBean {

  public String id;
  public String pic;
  public String sort;
}
