/*
 * Finds points of interest around the user's stored location with the Baidu reverse geocoder,
 * lists them, and returns the chosen one to the caller. init shows a progress dialog through the
 * handler and starts the reverse-geocode search. The listener fills the list and hides the dialog
 * when the result arrives. Tapping a row sends its address, longitude and latitude back with
 * result code 40 and closes the screen.
 */
package cn.britenor.android.sportx.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import cn.britenor.android.sportx.R;
import cn.britenor.android.sportx.activity.base.BaseActivity;
import cn.britenor.android.sportx.adapter.DiscoverAddressLvAdapter;
import cn.britenor.android.sportx.utils.LogUtils;
import cn.britenor.android.sportx.utils.ProgressDialogUtils;
import cn.britenor.android.sportx.utils.pre.PreUtils;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;

/**
 * 发现附近新地址
 */
@EActivity(R.layout.activity_periphery_address)
public class PeripheryAddressActivity extends BaseActivity {

    @ViewById
    ListView lv_address;

    private DiscoverAddressLvAdapter discoverAddressLvAdapter = null;

    /**
     * Null until the reverse-geocode result arrives; the adapter and itemClick share this same
     * list, so a row position indexes it directly.
     */
    private List<PoiInfo> poiInfoList = null;

    /**
     * Runs on the main thread's looper: what 1 shows the loading dialog, what 2 hides it, and
     * other values are ignored.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1://loading
                    ProgressDialogUtils.showProgress(PeripheryAddressActivity.this, R.string.loading_data);
                    break;
                case 2://over
                    ProgressDialogUtils.dismissProgress();
                    break;
            }
            return false;
        }
    });

    @AfterViews
    void init() {
        // Queued rather than shown directly, so the dialog appears after init returns.
        handler.sendEmptyMessage(1);
        // Latitude and longitude are stored as strings; a non-numeric value makes parseDouble
        // throw here, before any search starts.
        LatLng point = new LatLng(Double.parseDouble(PreUtils.getLatitude(this)), Double.parseDouble(PreUtils.getLongitude(this)));
        //根据坐标点检索周边
        GeoCoder geoCoder = GeoCoder.newInstance();
        ReverseGeoCodeOption option = new ReverseGeoCodeOption();
        option = option.location(point);
        geoCoder.reverseGeoCode(option);
        geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
                // Only reverse geocoding is requested, so this path just hides the dialog.
                ProgressDialogUtils.dismissProgress();
            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
                // a failed search delivers no POI list
                if (reverseGeoCodeResult == null || reverseGeoCodeResult.getPoiList() == null) {
                    ProgressDialogUtils.dismissProgress();
                    return;
                }
                poiInfoList = reverseGeoCodeResult.getPoiList();
                // Logs each POI as its address, then longitude:latitude, for debugging.
                for (PoiInfo poiInfo : poiInfoList) {
                    LogUtils.d(poiInfo.address + "\n" + poiInfo.location.longitude + ":" + poiInfo.location.latitude);
                }
                discoverAddressLvAdapter = new DiscoverAddressLvAdapter(PeripheryAddressActivity.this, R.layout.lv_hobby_item, poiInfoList);
                lv_address.setAdapter(discoverAddressLvAdapter);
                ProgressDialogUtils.dismissProgress();
            }
        });
    }

    @Click(value = {R.id.ib_back})
    void click(View view) {
        switch (view.getId()) {
            case R.id.ib_back:
                finish();
                break;
        }
    }

    /**
     * position matches an index in poiInfoList because the adapter was built from that list.
     */
    @ItemClick(R.id.lv_address)
    void itemClick(int position) {
        PoiInfo poiInfo = poiInfoList.get(position);
        Intent data = new Intent();
        data.putExtra("address", poiInfo.address);
        data.putExtra("longitude", poiInfo.location.longitude);
        data.putExtra("latitude", poiInfo.location.latitude);
        // Result code 40 marks a picked address; longitude and latitude are put as doubles.
        setResult(40, data);
        finish();
    }
}
