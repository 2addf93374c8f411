/*
 * Shows the saved province and city and lets the user change them through the address picker. init
 * reads both values from PreUtils and setCity renders them. A picker result with code 29 splits
 * the returned address, saves both parts back to preferences and renders again.
 */
package cn.britenor.android.sportx.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.britenor.android.sportx.R;
import cn.britenor.android.sportx.activity.base.BaseActivity;
import cn.britenor.android.sportx.utils.pre.PreUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_choose_city)
public class ChooseCityActivity extends BaseActivity {
    @ViewById
    TextView tv_city_select;

    private String province = "", city = "";

    @AfterViews
    void init() {
        province = PreUtils.getChooseProvince(this);
        city = PreUtils.getChooseCity(this);
        setCity();
    }

    private void setCity() {
        // Drops the last character of each value, so both must be at least one character long or
        // substring throws; for example, "ABC" and "XY" display as "AB-X".
        tv_city_select.setText(province.substring(0, province.length() - 1) + "-" + city.substring(0, city.length() - 1));
    }

    @Click({R.id.ib_back, R.id.rl_city})
    void click(View view) {
        switch (view.getId()) {
            case R.id.ib_back:
                this.finish();
                break;
            case R.id.rl_city:
                // The isChooseCity flag is passed to the picker, and request code 1 pairs with the
                // handler below.
                SelectAddressActivity_.intent(ChooseCityActivity.this).extra("isChooseCity", true).startForResult(1);
                break;
            default:
                break;
        }
    }

    @OnActivityResult(1)
    void onResult(int resultCode, Intent data) {
        switch (resultCode) {
            case 29:
                if (data != null) {
                    String address = data.getStringExtra("address");
                    // The address is split on single spaces, with the first token as province and
                    // the second as city, and any further tokens ignored. It must contain at least
                    // two tokens; for example, "P C" gives province "P" and city "C".
                    province = address.split(" ")[0];
                    city = address.split(" ")[1];
                    PreUtils.setChooseProvince(ChooseCityActivity.this, province);
                    PreUtils.setChooseCity(ChooseCityActivity.this, city);
                    setCity();
                }
                break;
        }
    }

}
