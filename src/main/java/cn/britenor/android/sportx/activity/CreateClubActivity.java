/*
 * Gathers the details of a new club and posts them to the server. The club type comes from
 * `ChooseTeamTypeActivity` (mode 2) and the address from `SelectAddressActivity`. Both are started
 * with request code 1, and `onResult` tells them apart by result code: 3 for the type, 29 for the
 * address. The date comes from a date picker. `verify` copies every field into the `m*` members
 * and checks them in a fixed order, and `submit` sends those members along with `typeId`. After a
 * successful post, the screen returns result code 24 and closes.
 */
package cn.britenor.android.sportx.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import cn.britenor.android.sportx.R;
import cn.britenor.android.sportx.activity.base.BaseActivity;
import cn.britenor.android.sportx.app.MyApplication;
import cn.britenor.android.sportx.result.base.BaseResult;
import cn.britenor.android.sportx.utils.JSONUtils;
import cn.britenor.android.sportx.utils.ProgressDialogUtils;
import cn.britenor.android.sportx.utils.ToastUtils;
import cn.britenor.android.sportx.utils.VerifyFormat;
import cn.britenor.android.sportx.utils.ViewUtils;
import cn.britenor.android.sportx.utils.http.HttpRequst;
import cn.britenor.android.sportx.utils.http.HttpResponHandler;
import cn.britenor.android.sportx.utils.http.ParamUtils;
import cn.britenor.android.sportx.utils.pre.PreUtils;
import cn.britenor.android.sportx.app.Urls;

import com.loopj.android.http.RequestParams;

import java.util.Calendar;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.ViewById;
import org.apache.commons.lang3.StringUtils;
import org.apache.http.Header;

@EActivity(R.layout.activity_create_club)
public class CreateClubActivity extends BaseActivity {

    @ViewById
    TextView tv_type_select;
    @ViewById
    EditText et_name;
    @ViewById
    TextView tv_address_select;
    @ViewById
    EditText et_phone;
    @ViewById
    EditText et_introduce;
    @ViewById
    TextView tv_date_select;

    /**
     * Filled from the views by `verify` just before `submit` uses them. Until then they hold the
     * empty defaults.
     */
    private String mTeamtype = "";
    private String mTeamName = "";
    private String mTeamAddress = "";
    private String mTeamPhone = "";
    private String mTeamIntroduce = "";
    private String mDate = "";
    /**
     * The server id of the chosen category. It stays -1 until a type result arrives, and is sent
     * as "categoryId".
     */
    private int typeId = -1;
    /**
     * Set only when the server answers with code 0. `onFinish` reads it to decide whether to
     * close.
     */
    private boolean flag = false;
    /**
     * Holds the last picked date, so reopening the picker starts from that choice instead of
     * today.
     */
    private Calendar calendar = Calendar.getInstance();

    @AfterViews
    void init() {
    }
    @Click({R.id.ib_back, R.id.rl_address, R.id.rl_type, R.id.tv_date_select ,R.id.btn_submit})
    void click(View view) {
        switch (view.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.rl_address:
            // Both pickers use request code 1. The result code is what tells their replies apart.
            SelectAddressActivity_.intent(this).startForResult(1);
                break;
            case R.id.rl_type:
                ChooseTeamTypeActivity_.intent(this).extra("type",2).startForResult(1);
                break;
            case R.id.tv_date_select:
                showTimePick();
                break;
            case R.id.btn_submit:
                if(verify()){
                    submit();
                }
                break;
        }
    }
    private void showTimePick(){

        DatePickerDialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker dp, int year,
                                  int month, int dayOfMonth) {
                // `DatePicker` months are zero-based like `Calendar`, so the values pass straight
                // through.
                calendar.set(year, month, dayOfMonth);
                // Formats as a four-digit year, then a two-digit month and day, joined by hyphens.
                // `verify` sends this text unchanged as "date".
                tv_date_select.setText(DateFormat.format("yyyy-MM-dd" , calendar));
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        dialog.show();
    }
    private boolean verify(){
        boolean flag = false;
        mTeamtype = ViewUtils.getText(tv_type_select);
        mTeamName = ViewUtils.getText(et_name);
        mTeamAddress = ViewUtils.getText(tv_address_select);
        mTeamPhone = ViewUtils.getText(et_phone);
        mTeamIntroduce = ViewUtils.getText(et_introduce);
        mDate = ViewUtils.getText(tv_date_select);
        // Checks run in order: type, name, date, address, phone presence, phone format, then
        // introduction. Only the first failure is reported.
        if(StringUtils.isEmpty(mTeamtype)) ToastUtils.showShort(R.string.please_choose_club_type);
        else if (StringUtils.isEmpty(mTeamName)) ToastUtils.showShort(R.string.please_input_club_name);
        else if(StringUtils.isEmpty(mDate)) ToastUtils.showShort(R.string.please_choose_club_date);
        else if(StringUtils.isEmpty(mTeamAddress)) ToastUtils.showShort(R.string.please_choose_club_address);
        else if(StringUtils.isEmpty(mTeamPhone)) ToastUtils.showShort(R.string.please_input_club_phone);
        else if(!VerifyFormat.isMobileNO(mTeamPhone)) ToastUtils.showShort(R.string.please_input_right_phone);
        else if(StringUtils.isEmpty(mTeamIntroduce)) ToastUtils.showShort(R.string.please_input_club_introduce);
        else flag = true;
        return flag;
    }
    @OnActivityResult(1)
    void onResult(int resultCode, Intent data) {
        switch (resultCode) {
            // Result code 3 comes from `ChooseTeamTypeActivity` and carries both the name and the
            // id. A missing id falls back to -1.
            case 3:
                if (data != null) {
                    mTeamtype = data.getStringExtra("type");
                    typeId = data.getIntExtra("typeId" , -1);
                    tv_type_select.setText(mTeamtype);
                }
                break;

            // Result code 29 comes from the address picker. Only the label is set here; `verify`
            // later reads it into `mTeamAddress`.
            case 29:
                if (data != null) {
                    String address = data.getStringExtra("address");
                    tv_address_select.setText(address);
                }
                break;


        }
    }

    private void submit(){
        String url = Urls.SERVER + "/api/sportclub/addSportClub";
        RequestParams rp = ParamUtils.getParams();
        rp.put("token", PreUtils.getUser(this).getToken());
        rp.put("name", mTeamName);
        rp.put("address" , mTeamAddress);
        rp.put("categoryId", typeId);
        rp.put("phone", mTeamPhone);
        rp.put("note", mTeamIntroduce);
        rp.put("date" , mDate);
        HttpRequst.post(this, url, rp, new HttpResponHandler() {
            @Override
            public void onStart() {
                super.onStart();
               // Reset so that a failed or rejected request never closes the screen.
               flag = false;
                ProgressDialogUtils.showProgress(CreateClubActivity.this, R.string.publish_ing);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                String s = new String(responseString);
                try {
                    BaseResult iSportResult = JSONUtils.getGson().fromJson(s, BaseResult.class);
                    // Code 0 shows the success toast. 40001 goes to `showExit`. Other codes toast
                    // the server message.
                    if (iSportResult.getCode() == 0) {
                        flag = true;
                        ToastUtils.showShort(R.string.publish_success);
                    } else if (iSportResult.getCode() == 40001) {
                        showExit();
                    } else {
                        ToastUtils.showShort(iSportResult.getMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable error) {
                MyApplication.printError(error);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                ProgressDialogUtils.dismissProgress();
                // Runs after success or failure. The result code 24 without data is set only when
                // the post succeeded.
                if(flag) { setResult(24); finish(); }
            }
        });
    }
}
