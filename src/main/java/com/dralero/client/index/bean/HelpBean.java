/*
 * Serializable holder of a help entry's id, title and content.
 */
package com.dralero.client.index.bean;

import java.io.Serializable;

public class HelpBean implements Serializable{

	public String id;
	public String title;
	public String content;
}
