/*
 * Part of the SuggestionSearch replacement: the address suggestions for a keyword; with none,
 * getAllSuggestions() is null and the error stays RESULT_NOT_FOUND.
 */
package com.baidu.mapapi.search.sug;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class SuggestionResult extends SearchResult {
    private final List<SuggestionInfo> suggestions;

    SuggestionResult(List<SuggestionInfo> suggestions) {
        this.suggestions = suggestions;
        if (suggestions != null) {
            error = ERRORNO.NO_ERROR;
        }
    }

    public List<SuggestionInfo> getAllSuggestions() {
        return suggestions;
    }

    public static class SuggestionInfo {
        public String key;
        public String city;
        public LatLng pt;
    }
}
