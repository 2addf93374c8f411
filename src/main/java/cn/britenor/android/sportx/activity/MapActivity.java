package cn.britenor.android.sportx.activity;

import android.widget.TextView;

import cn.britenor.android.sportx.R;
import cn.britenor.android.sportx.activity.base.BaseActivity;
import cn.britenor.android.sportx.utils.ViewUtils;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * 地图: the place given by lng and lat, with the address the map's geocoder names for it.
 */
@EActivity(R.layout.activity_map)
public class MapActivity extends BaseActivity {

    @ViewById
    TextView tv_location, tv_address;

    @Extra
    double lng;
    @Extra
    double lat;

    @AfterViews
    void init() {
        ViewUtils.setText(tv_location, "纬度 " + lat + "  经度 " + lng);
        GeoCoder geoCoder = GeoCoder.newInstance();
        geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult result) {
            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                if (result != null && result.getPoiList() != null && !result.getPoiList().isEmpty()) {
                    ViewUtils.setText(tv_address, result.getPoiList().get(0).address);
                }
            }
        });
        geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(new LatLng(lat, lng)));
    }

    @Click(R.id.ib_back)
    void back() {
        finish();
    }
}
