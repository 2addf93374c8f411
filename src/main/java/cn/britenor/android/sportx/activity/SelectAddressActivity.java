/*
 * Drives a step-by-step picker for province, city and district, and returns the chosen address to
 * the caller. `init` loads provinces; each item click stores its choice in shared fields, updates
 * the breadcrumb TextViews, swaps which ListView is visible and loads the next level from bundled
 * JSON files. Four named provinces, plus the Hong Kong and Macau special administrative regions,
 * set `isDirectly`. For those provinces, the second list holds districts or a single city, and the
 * pick ends there. Every exit path puts the joined address, ids and city name into an Intent and
 * finishes with result code 29. The `isChooseCity` extra stops the flow after the city level.
 */
package cn.britenor.android.sportx.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.britenor.android.sportx.R;
import cn.britenor.android.sportx.activity.base.BaseActivity;
import cn.britenor.android.sportx.adapter.ChooseAreaLVAdapter;
import cn.britenor.android.sportx.adapter.ChooseCityLVAdapter;
import cn.britenor.android.sportx.adapter.ChooseProvinceLVAdapter;
import cn.britenor.android.sportx.entity.City;
import cn.britenor.android.sportx.entity.District;
import cn.britenor.android.sportx.entity.Province;
import cn.britenor.android.sportx.utils.JSONUtils;
import cn.britenor.android.sportx.utils.ProvincesUtil;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_select_address)
public class SelectAddressActivity extends BaseActivity {

    @ViewById
    ImageButton ib_back;

    @ViewById
    ListView lv_province;

    @ViewById
    ListView lv_city;

    @ViewById
    ListView lv_area;

    @ViewById
    LinearLayout ll_address;

    @ViewById
    TextView tv_province;

    @ViewById
    TextView tv_city;

    @ViewById
    TextView tv_area;

    @ViewById
    ImageView iv_address;

    //省份ListView数据集合
    private List<Province> provinceList = null;
    //省份适配器
    private ChooseProvinceLVAdapter provinceAdapter = null;

    //城市ListView数据集合
    private List<City> cityList = null;
    //城市适配器
    private ChooseCityLVAdapter cityAdapter = null;

    //地区ListView数据集合
    private List<District> areaList = null;
    //地区适配器
    private ChooseAreaLVAdapter areaAdapter = null;

    /**
     * One row layout is shared by all three adapters.
     */
    private int itemLayout = R.layout.lv_select_address_item;

    private int chooseProId = -1;
    private int cityId = -1;
    private String cityName = "";
    private int countyId = -1;//选中的地区内容Id
    private int chooseCityId = -1;//选中的城市内容Id
    /**
     * True after tapping one of the six specially named provinces; it changes what
     * `getCityAreaLVData` loads into `lv_city` and how `cityClick` reads the tapped row.
     */
    private boolean isDirectly = false;
    /**
     * Filled by `provinceClick` and used to filter cities by `getProID()`; it is returned to the
     * caller as `provinceId`.
     */
    private int provinceId = -1;//选中的省份内容Id
    private String proName = "";//选中的省份名称

    @Extra
    boolean isChooseCity = false;//是否只选择到城市

    @AfterViews
    void init() {
        // The lists must exist before `getProvinceLVData` adds to them, so `initListView` runs
        // first.
        initListView();
        showListView(1);
        getProvinceLVData();
    }

    @Click(R.id.ib_back)
    void click(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Tag 1 shows only the province list and hides the breadcrumb bar; tag 2 shows the city list;
     * tag 3 shows the district list; the bar and its icon are visible for tags 2 and 3.
     */
    private void showListView(int tag) {
        switch (tag) {
            case 1:
                ll_address.setVisibility(View.GONE);
                iv_address.setVisibility(View.GONE);
                lv_province.setVisibility(View.VISIBLE);
                lv_city.setVisibility(View.GONE);
                lv_area.setVisibility(View.GONE);
                break;
            case 2:
                ll_address.setVisibility(View.VISIBLE);
                iv_address.setVisibility(View.VISIBLE);
                lv_province.setVisibility(View.GONE);
                lv_city.setVisibility(View.VISIBLE);
                lv_area.setVisibility(View.GONE);
                break;
            case 3:
                ll_address.setVisibility(View.VISIBLE);
                iv_address.setVisibility(View.VISIBLE);
                lv_province.setVisibility(View.GONE);
                lv_city.setVisibility(View.GONE);
                lv_area.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Hides all three lists; used before returning a result and before switching levels.
     */
    private void initLV() {
        lv_province.setVisibility(View.GONE);
        lv_city.setVisibility(View.GONE);
        lv_area.setVisibility(View.GONE);
    }

    /**
     * Reveals breadcrumb labels cumulatively: 1 shows province, 2 adds city, 3 adds district; 4
     * shows province and district without city.
     */
    private void showTextView(int tag) {
        switch (tag) {
            case 1:
                tv_province.setVisibility(View.VISIBLE);
                tv_city.setVisibility(View.GONE);
                tv_area.setVisibility(View.GONE);
                break;
            case 2:
                tv_province.setVisibility(View.VISIBLE);
                tv_city.setVisibility(View.VISIBLE);
                tv_area.setVisibility(View.GONE);
                break;
            case 3:
                tv_province.setVisibility(View.VISIBLE);
                tv_city.setVisibility(View.VISIBLE);
                tv_area.setVisibility(View.VISIBLE);
                break;
            case 4:
                tv_province.setVisibility(View.VISIBLE);
                tv_city.setVisibility(View.GONE);
                tv_area.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    private void initListView() {
        provinceList = new ArrayList<>();
        cityList = new ArrayList<>();
        areaList = new ArrayList<>();
    }

    //获取省份数据
    private void getProvinceLVData() {
        // Provinces come from `ProvincesUtil`; the adapter is created once and later calls only
        // refresh it.
        provinceList.addAll(ProvincesUtil.getProvince(this));
        if (provinceAdapter == null) {
            provinceAdapter = new ChooseProvinceLVAdapter(this, itemLayout, provinceList);
            lv_province.setAdapter(provinceAdapter);
        } else {
            provinceAdapter.notifyDataSetChanged();
        }
    }

    //获取城市或者地区列表数据
    private void getCityAreaLVData() {
        // For the six special provinces, `lv_city` is filled with either one city or a set of
        // districts, and `isDirectly` tells `cityClick` which list to read.
        if (isDirectly) {
            String cityJson = ProvincesUtil.getFileContext("CityJson.json", this);
            List<City> temp = JSONUtils.getGson().fromJson(cityJson, new TypeToken<List<City>>() {
            }.getType());
            for (City city : temp) {
                // For Hong Kong and Macau, the city whose name equals the province name is the
                // only row, and the loop stops at the first match.
                if (proName.equals("澳门特别行政区") || proName.equals("香港特别行政区")) {
                    if (city.getCityName().equals(proName)) {
                        cityList.add(city);
                        cityAdapter = new ChooseCityLVAdapter(this, itemLayout, cityList);
                        lv_city.setAdapter(cityAdapter);
                        isDirectly = false;
                        break;
                    }
                } else {
                    // For the four other special provinces, the district file is parsed once for
                    // each of the province's cities. Every district of those cities goes into
                    // `areaList`, and a fresh adapter for it is put on `lv_city`.
                    if (city.getProID() == provinceId) {
                        String districtJson = ProvincesUtil.getFileContext("DistrictJson.json", this);
                        List<District> temp2 = JSONUtils.getGson().fromJson(districtJson, new TypeToken<List<District>>() {
                        }.getType());
                        for (District district : temp2) {
                            if (district.getCityID() != null && district.getCityID().equals(city.getCityID())) {
                                areaList.add(district);
                                areaAdapter = new ChooseAreaLVAdapter(this, itemLayout, areaList);
                                lv_city.setAdapter(areaAdapter);
                            }
                        }
                    }
                }
            }
        } else {
            // A regular province lists every city whose `ProID` equals the chosen `provinceId`.
            String cityJson = ProvincesUtil.getFileContext("CityJson.json", this);
            List<City> temp = JSONUtils.getGson().fromJson(cityJson, new TypeToken<List<City>>() {
            }.getType());
            for (City city : temp) {
                if (city.getProID() == provinceId) {
                    cityList.add(city);
                }
            }
            if (cityAdapter == null) {
                cityAdapter = new ChooseCityLVAdapter(this, itemLayout, cityList);
                lv_city.setAdapter(cityAdapter);
            } else {
                cityAdapter.notifyDataSetChanged();
            }
        }
    }

    //获取地区列表数据
    private void getAreaLVData() {
        // Loads the districts of `chooseCityId` into `areaList` for the third list.
        String districtJson = ProvincesUtil.getFileContext("DistrictJson.json", this);
        List<District> temp = JSONUtils.getGson().fromJson(districtJson, new TypeToken<List<District>>() {
        }.getType());
        for (District district : temp) {
            if (district.getCityID() == chooseCityId) {
                areaList.add(district);
            }
        }
        // A city with no districts ends the pick here: the result has `countyId` -1 and an address
        // built from the province and city labels.
        if (areaList.size() == 0) {
            initLV();
            showTextView(3);
            // Joins the three labels with spaces, e.g. "P", "C" and "D" give "P C D".
            String address = tv_province.getText().toString() + " " + tv_city.getText().toString()
                    + " " + tv_area.getText().toString();
            String city = tv_city.getText().toString();
            Intent intent = new Intent();
            intent.putExtra("address", address);
            intent.putExtra("provinceId", provinceId);
            intent.putExtra("cityId", chooseCityId);
            intent.putExtra("countyId", -1);
            intent.putExtra("city", city);
            setResult(29, intent);
            finish();
        }
        if (areaAdapter == null) {
            areaAdapter = new ChooseAreaLVAdapter(this, itemLayout, areaList);
            lv_area.setAdapter(areaAdapter);
        } else {
            areaAdapter.notifyDataSetChanged();
        }
    }

    //省份ListView点击事件
    @ItemClick(R.id.lv_province)
    void provinceClick(int position) {
        // Stores the tapped province's id and name, then moves to the second level.
        provinceId = provinceList.get(position).getProID();
        proName = provinceList.get(position).getProName();
        // Any name outside these six keeps the normal province, city and district flow.
        if (!(proName.equals("北京市") || proName.equals("上海市") || proName.equals("天津市") || proName.equals("重庆市") || proName.equals("澳门特别行政区") || proName.equals("香港特别行政区"))) {
            isDirectly = false;
        } else {
            isDirectly = true;
        }
        tv_province.setText(proName);
        initLV();
        showTextView(1);
        showListView(2);
        getCityAreaLVData();

    }

    //城市ListView点击事件
    @ItemClick(R.id.lv_city)
    void cityClick(int position) {
        // In direct mode the second level is the last: the row is read from `cityList` for Hong
        // Kong and Macau and from `areaList` for the other four, and the result is returned at
        // once.
        if (isDirectly) {
            if (proName.equals("澳门特别行政区") || proName.equals("香港特别行政区")) {
                chooseCityId = cityList.get(position).getCityID();
                tv_city.setText(cityList.get(position).getCityName());
            } else {
                // Here the row is a district, so its district id is stored as `chooseCityId` and
                // its name is shown as the city.
                chooseCityId = areaList.get(position).getId();
                tv_city.setText(areaList.get(position).getDisName());
            }
            initLV();
            showTextView(2);
            String address = tv_province.getText().toString() + " " + tv_city.getText().toString();
            String city = tv_city.getText().toString();
            Intent intent = new Intent();
            intent.putExtra("address", address);
            intent.putExtra("provinceId", provinceId);
            intent.putExtra("cityId", chooseCityId);
            // Tells the caller that no district was chosen; unlike the empty-district path, no
            // `countyId` is sent.
            intent.putExtra("isNoCounty", true);
            intent.putExtra("city", city);
            setResult(29, intent);
            finish();
        } else {
            chooseCityId = cityList.get(position).getCityID();
            tv_city.setText(cityList.get(position).getCityName());
            // With `isChooseCity` set, the result is returned as soon as a city is tapped.
            if (isChooseCity) {
                String address = tv_province.getText().toString() + " " + tv_city.getText().toString();
                String city = tv_city.getText().toString();
                Intent intent = new Intent();
                intent.putExtra("address", address);
                intent.putExtra("provinceId", provinceId);
                intent.putExtra("cityId", chooseCityId);
                intent.putExtra("isNoCounty", true);
                intent.putExtra("city", city);
                setResult(29, intent);
                finish();
            }
            // Otherwise the district list is shown and filled for the chosen city.
            initLV();
            showTextView(2);
            showListView(3);
            getAreaLVData();
        }
    }

    //地区ListView点击事件
    @ItemClick(R.id.lv_area)
    void areaClick(int position) {
        // The final level: stores the district id, shows the full breadcrumb and returns the
        // three-part address.
        countyId = areaList.get(position).getId();
        initLV();
        showTextView(3);
        tv_area.setText(areaList.get(position).getDisName());
        String address = tv_province.getText().toString() + " " + tv_city.getText().toString()
                + " " + tv_area.getText().toString();
        String city = tv_city.getText().toString();
        Intent intent = new Intent();
        intent.putExtra("address", address);
        intent.putExtra("provinceId", provinceId);
        intent.putExtra("cityId", chooseCityId);
        intent.putExtra("countyId", countyId);
        intent.putExtra("city", city);
        // Every completed selection in this class returns code 29, so the caller handles one code
        // and tells the cases apart by the `countyId` or `isNoCounty` extras.
        setResult(29, intent);
        finish();
    }
}
