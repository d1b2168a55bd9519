/*
 * Serializable holder of an item's id, pid, cover and integer status.
 */
package com.dralero.client.index.bean;

import java.io.Serializable;

public class TyrFoodBean implements Serializable {

	public String id;
	public String pid;
	public String cover;
	public int status;
}
