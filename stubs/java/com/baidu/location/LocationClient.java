package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the location SDK's client. There is no GPS or network: the device position is the
 * system property sportx.location = "latitude,longitude,city" (default DEFAULT_LOCATION, in
 * Shenzhen), read on each start and handed to the listeners once, posted on the main thread, as a
 * network fix.
 */
public class LocationClient {
    public static final String LOCATION_PROPERTY = "sportx.location";
    public static final String DEFAULT_LOCATION = "22.5431,114.0579,深圳市";

    private final List<BDLocationListener> listeners = new CopyOnWriteArrayList<>();
    private boolean started;

    public LocationClient(Context context) {
    }

    public void setLocOption(LocationClientOption option) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    /**
     * The position from the setting, at once.
     */
    public BDLocation getLastKnownLocation() {
        String[] parts = System.getProperty(LOCATION_PROPERTY, DEFAULT_LOCATION).split(",", 3);
        return new BDLocation(Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim()),
                parts[2].trim(), BDLocation.TypeNetWorkLocation);
    }

    public void start() {
        started = true;
        final BDLocation location = getLastKnownLocation();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (started) {
                for (BDLocationListener listener : listeners) {
                    listener.onReceiveLocation(location);
                }
            }
        });
    }

    public void stop() {
        started = false;
    }
}
