/*
 * Pairs one or two display strings; the one-argument constructor leaves value2 null.
 */
package com.dralero.client.farms.bean;

public class ListItemTitleValueBean {
  public String value1, value2;

  public ListItemTitleValueBean(String value1, String value2) {
    this.value1 = value1;
    this.value2 = value2;
  }

  public ListItemTitleValueBean(String value1) {
    this.value1 = value1;
  }
}
