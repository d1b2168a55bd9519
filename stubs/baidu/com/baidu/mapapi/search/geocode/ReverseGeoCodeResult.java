/*
 * Stand-in for the Baidu map search service (not reachable here): a coordinate-to-address result; never produced here.
 */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class ReverseGeoCodeResult extends SearchResult {
}
