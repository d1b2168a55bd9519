/*
 * Stand-in for the Baidu map service (map tiles, search and location are not reachable here): the coordinate system name the app sets; it changes nothing here.
 */
package com.baidu.mapapi;

public enum CoordType {
    BD09LL,
    GCJ02
}
