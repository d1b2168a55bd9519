/*
 * Data of the SuggestionSearch replacement: the places it knows (name, city, latitude,
 * longitude), in the cities the app's areas list.
 */
package com.baidu.mapapi.search.sug;

final class SuggestionPlaces {
    static final Object[][] PLACES = {
            {"文三路", "杭州市", 30.2796, 120.1352},
            {"文三路电子信息街区", "杭州市", 30.2791, 120.1413},
            {"西湖文化广场", "杭州市", 30.2772, 120.1697},
            {"黄龙体育中心", "杭州市", 30.2686, 120.1312},
            {"杭州东站", "杭州市", 30.2909, 120.2126},
            {"南浔古镇", "湖州市", 30.8797, 120.4251},
            {"湖州站", "湖州市", 30.9006, 120.0853},
            {"天一广场", "宁波市", 29.8705, 121.5563},
            {"宁波站", "宁波市", 29.8634, 121.5394},
            {"新街口", "南京市", 32.0418, 118.7841},
            {"夫子庙", "南京市", 32.0205, 118.7889},
    };

    private SuggestionPlaces() {
    }
}
