package cn.britenor.android.sportx.utils.map;

import android.content.Context;

import cn.britenor.android.sportx.utils.pre.PreKey;
import cn.britenor.android.sportx.utils.pre.PreferencesUtils;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 定位: locates the device once per call and stores latitude, longitude and city (as strings) in
 * the preferences, where PreUtils reads them.
 */
public class LocationUtil {

    private static Context mContext = null;

    public interface LocationCallback {
        void callBack(String cityName);

        void error();

        void finish();
    }

    /**
     * Stores the last known position at once, so screens find one from the start, then locates.
     */
    public static void initMap(Context context) {
        mContext = context.getApplicationContext();
        save(new LocationClient(mContext).getLastKnownLocation());
        startLocation(null);
    }

    /**
     * Locates once; the callback (may be null) gets the city, or error, then finish.
     */
    public static void startLocation(final LocationCallback callback) {
        final LocationClient client = new LocationClient(mContext);
        LocationClientOption option = new LocationClientOption();
        option.setCoorType("bd09ll");
        option.setIsNeedAddress(true);
        client.setLocOption(option);
        client.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                client.stop();
                boolean located = location != null && (location.getLocType() == BDLocation.TypeGpsLocation
                        || location.getLocType() == BDLocation.TypeNetWorkLocation);
                if (located) {
                    save(location);
                }
                if (callback != null) {
                    if (located) {
                        callback.callBack(location.getCity());
                    } else {
                        callback.error();
                    }
                    callback.finish();
                }
            }
        });
        client.start();
    }

    private static void save(BDLocation location) {
        if (location != null) {
            PreferencesUtils.putString(mContext, PreKey.LOCATION_LATITUDE, String.valueOf(location.getLatitude()));
            PreferencesUtils.putString(mContext, PreKey.LOCATION_LONGITUDE, String.valueOf(location.getLongitude()));
            PreferencesUtils.putString(mContext, PreKey.LOCATION_CITY, location.getCity());
        }
    }
}
