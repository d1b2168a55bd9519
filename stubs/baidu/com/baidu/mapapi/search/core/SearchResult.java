/*
 * Stand-in for the Baidu map search service (not reachable here): the base of every search result; error is RESULT_NOT_FOUND unless a suggestion search finds places (NO_ERROR).
 */
package com.baidu.mapapi.search.core;

public class SearchResult {
    public ERRORNO error = ERRORNO.RESULT_NOT_FOUND;

    public enum ERRORNO {
        NO_ERROR,
        RESULT_NOT_FOUND
    }
}
