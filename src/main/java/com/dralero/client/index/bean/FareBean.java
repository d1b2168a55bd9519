/*
 * Plain data holder for fare settings, with a list of Rules that each hold a distance range and
 * its fare values, all kept as strings.
 */
package com.dralero.client.index.bean;

import java.util.List;

public class FareBean {

	public String address_id;
	public String specification;
	public String rule;
	public String start_count;
	public String relief;
	public String count;
	public String fare;
	public List<Rules> rules;

	public class Rules{

		public String start_distance;
		public String end_distance;
		public String constant_fare;
		public String per_distance;
		public String per_count;

	}


}
