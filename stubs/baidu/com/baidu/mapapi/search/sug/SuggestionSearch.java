/*
 * Working replacement for the Baidu suggestion search (the service is not reachable here):
 * requestSuggestion() answers, on the main thread, with the places of SuggestionPlaces whose
 * name contains the keyword, in the requested city when the search is limited to it. A keyword
 * no place matches gets no suggestions (error RESULT_NOT_FOUND).
 */
package com.baidu.mapapi.search.sug;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class SuggestionSearch {
    private OnGetSuggestionResultListener listener;

    private SuggestionSearch() {
    }

    public static SuggestionSearch newInstance() {
        return new SuggestionSearch();
    }

    public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) {
        this.listener = listener;
    }

    public boolean requestSuggestion(SuggestionSearchOption option) {
        final List<SuggestionResult.SuggestionInfo> found = new ArrayList<>();
        for (Object[] place : SuggestionPlaces.PLACES) {
            boolean inCity = !Boolean.TRUE.equals(option.cityLimit) || place[1].equals(option.city);
            if (inCity && option.keyword != null && !option.keyword.isEmpty() && ((String) place[0]).contains(option.keyword)) {
                SuggestionResult.SuggestionInfo info = new SuggestionResult.SuggestionInfo();
                info.key = (String) place[0];
                info.city = (String) place[1];
                info.pt = new LatLng((Double) place[2], (Double) place[3]);
                found.add(info);
            }
        }
        final OnGetSuggestionResultListener l = listener;
        if (l != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    l.onGetSuggestionResult(new SuggestionResult(found.isEmpty() ? null : found));
                }
            });
        }
        return true;
    }

    public void destroy() {
        listener = null;
    }
}
