package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the map SDK's geocoder, without network: a reverse geocode answers later on the
 * main thread with five places made from the given point (the point itself and four spots about
 * 100 m away), named and addressed by their coordinates.
 */
public class GeoCoder {
    private static final double[][] OFFSETS = {{0, 0}, {0.001, 0}, {0, 0.001}, {-0.001, 0}, {0, -0.001}};

    private OnGetGeoCoderResultListener listener;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        final List<PoiInfo> poiList = new ArrayList<>();
        for (int i = 0; i < OFFSETS.length; i++) {
            PoiInfo poi = new PoiInfo();
            poi.location = new LatLng(option.location.latitude + OFFSETS[i][0], option.location.longitude + OFFSETS[i][1]);
            poi.name = String.format(Locale.US, "地点%d (%.4f, %.4f)", i + 1, poi.location.latitude, poi.location.longitude);
            poi.address = String.format(Locale.US, "纬度%.4f 经度%.4f", poi.location.latitude, poi.location.longitude);
            poiList.add(poi);
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onGetReverseGeoCodeResult(new ReverseGeoCodeResult(poiList));
            }
        });
        return true;
    }
}
