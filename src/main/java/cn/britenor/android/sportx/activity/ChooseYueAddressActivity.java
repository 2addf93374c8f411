/*
 * Collects an activity location as a city plus a free-text place and returns the combined string.
 * The city comes from `SelectAddressActivity`, launched in city mode with request code 1, whose
 * result code 29 carries the chosen "address". Finishing checks both parts, builds `address`, and
 * returns it under result code 14.
 */
package cn.britenor.android.sportx.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.britenor.android.sportx.R;
import cn.britenor.android.sportx.activity.base.BaseActivity;
import cn.britenor.android.sportx.utils.ToastUtils;
import cn.britenor.android.sportx.utils.ViewUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.ViewById;
import org.apache.commons.lang3.StringUtils;

@EActivity(R.layout.activity_choose_yue_address)
public class ChooseYueAddressActivity extends BaseActivity {
    @ViewById
    EditText et_address;
    @ViewById
    TextView tv_address_select;
    /**
     * Set only by `verify`. It is the value returned to the caller.
     */
    private String address = "";
    @AfterViews
    void init() {
    }
    @OnActivityResult(1)
    void onResult(int resultCode, Intent data) {
        // Only result code 29 from the address picker is handled. Any other code leaves the city
        // unchanged.
        switch (resultCode) {
            case 29:
                if (data != null) {
                    // This local variable shadows the field, so the picked city only fills the
                    // label. The field is built later from the label text.
                    String address = data.getStringExtra("address");
                    tv_address_select.setText(address);
                }
                break;
        }
    }
    @Click({R.id.ib_back, R.id.ib_finish ,R.id.rl_address})
    void click(View view) {
        switch (view.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.ib_finish:
                // When the check fails, `verify` has already shown a toast, and the screen stays
                // open.
                if(verify()){
                    Intent data = new Intent();
                    data.putExtra("address" , address);
                    setResult(14 , data);
                    finish();
                }
                break;
            case R.id.rl_address:
                // The "isChooseCity" flag asks the picker for a city. The answer arrives in
                // `onResult` under request code 1.
                SelectAddressActivity_.intent(this).extra("isChooseCity" , true).startForResult(1);
                break;
        }
    }
    private boolean verify(){
        boolean flag = false;
        String city = ViewUtils.getText(tv_address_select);
        String place = ViewUtils.getText(et_address);
        // The city is checked before the place, so at most one toast is shown per attempt.
        if(StringUtils.isEmpty(city)) ToastUtils.showShort(R.string.please_choose_activity_city);
        else if (StringUtils.isEmpty(place)) ToastUtils.showShort(R.string.please_input_a_place);
        else {
            // Joins city and place, then removes every space. For example, a city "X City" and a
            // place "Park 2" become "XCityPark2".
            address = (city+place).replace(" " , "");
            flag =true;
        }
        return flag;
    }
}
