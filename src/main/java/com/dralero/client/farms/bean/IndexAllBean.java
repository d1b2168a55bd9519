/*
 * Plain holder for an index entry: id, name, picture, sort and creation time.
 */
package com.dralero.client.farms.bean;

public class IndexAllBean {

  public String id;
  public String name;
  public String pic;
  public String sort;
  public String created_at;


}
