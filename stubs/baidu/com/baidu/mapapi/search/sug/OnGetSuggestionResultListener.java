/*
 * Part of the SuggestionSearch replacement: the callback that receives its answer.
 */
package com.baidu.mapapi.search.sug;

public interface OnGetSuggestionResultListener {
    void onGetSuggestionResult(SuggestionResult result);
}
