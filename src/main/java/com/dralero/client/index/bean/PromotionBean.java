/*
 * Serializable promotion record. Its count and price fields are private and read through getters:
 * counts pass through StringUtil.formatToNum, prices pass through StringUtil.formatTo, unit falls
 * back to an empty string and discount_rate is returned raw. The remaining fields are public and
 * read directly.
 */
package com.dralero.client.index.bean;

import com.dralero.client.utils.StringUtil;

import java.io.Serializable;
import java.util.List;

public class PromotionBean implements Serializable{

	public String id;
	public String name;
	public String desc;
	public String cover_url;
	public String specification;
	public String content;
	public String stock;
	private String sell_count;
	private String limit_count;
	public String sort;
	public String url;
	private String start_count;
	private String price;
	private String discount_price;
	private String unit;
	public List<String> banners;
	public boolean has_buy;
	private String discount_rate;

	public String getSell_count() {
		return StringUtil.formatToNum(sell_count);
	}

	public String getUnit() {
		// A null unit becomes an empty string, so callers that concatenate it do not print "null".
		if (unit==null){
			return "";
		}
		return unit;
	}

	public String getStart_count() {
		return StringUtil.formatToNum(start_count);
	}

	public String getLimit_count() {
		return StringUtil.formatToNum(limit_count);
	}

	public String getDiscount_rate() {
		return discount_rate;
	}

	public String getPrice() {
		return StringUtil.formatTo(price);
	}

	public String getDiscount_price() {
		return StringUtil.formatTo(discount_price);
	}
}
