/*
 * Stand-in for the Baidu map search service (not reachable here): the address suggestions for a keyword; here there are none (getAllSuggestions()
 * is null, error RESULT_NOT_FOUND).
 */
package com.baidu.mapapi.search.sug;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class SuggestionResult extends SearchResult {

    public List<SuggestionInfo> getAllSuggestions() {
        return null;
    }

    public static class SuggestionInfo {
        public String key;
        public String city;
        public LatLng pt;
    }
}
