/*
 * Data holder for one place record as it is deserialized from the detail response, including its
 * location and its banner image URLs.
 */
package com.dralero.client.natural;

import java.util.List;

public class NaturalBean {

    public String id;
    public String name;
    public String cover;
    public String grade;
    public int sort;
    public String desc;
    public Position position;
    public String video_url;
    public List<String> banners;

    /**
     * The location has coordinates for map navigation, plus the province, city and place-name text
     * shown on the detail screen.
     */
    public class Position {

        public String province;
        public String city;
        public double lat;
        public double lng;
        public String name;
    }
}
