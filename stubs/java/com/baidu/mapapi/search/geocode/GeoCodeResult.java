package com.baidu.mapapi.search.geocode;

/**
 * Stand-in for the map SDK's geocoding result (never produced here).
 */
public class GeoCodeResult {
}
