/*
 * Serializable holder for one sort option's name, id and selection flag.
 */
package com.dralero.client.leisure;

import java.io.Serializable;

public class LeisureSortBean implements Serializable {
    public LeisureSortBean(){

    }

    public boolean isSelect = false;

    public String name;
    public String id;
}
