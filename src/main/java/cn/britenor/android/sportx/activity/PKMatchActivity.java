/*
 * Collects the fields of a PK match against another team, checks them and posts them to the
 * server's addPK endpoint. Selections such as match type, own team, place type, address and slogan
 * come back from child screens through onResult, and the two dates come from pickers. Free text is
 * read from the edit fields only when publish is pressed. That button runs verify, which copies
 * the views into the m-prefixed fields, and only on success runs publish, which sends those
 * fields; a success response returns result code 51 and closes the screen.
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
import cn.britenor.android.sportx.widget.slidedatetimepicker.SlideDateTimeListener;
import cn.britenor.android.sportx.widget.slidedatetimepicker.SlideDateTimePicker;
import cn.britenor.android.sportx.app.Urls;

import com.loopj.android.http.RequestParams;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.ViewById;
import org.apache.commons.lang3.StringUtils;
import org.apache.http.Header;

@EActivity(R.layout.activity_create_pk_match)
public class PKMatchActivity extends BaseActivity {

    @ViewById
    EditText et_phone, et_introduce, et_place;
    @ViewById
    TextView tv_organizer_select, tv_type_select, tv_team_select, tv_place_type_select,
            tv_address_select, tv_date_select, tv_deadline_select, tv_slogan_select;

    /**
     * Id of the opposing team, passed in by the caller as an intent extra and sent unchanged as
     * targetSportTeamId.
     */
    @Extra
    int targetSportTeamId;

    /**
     * Built on the first opening of the match time picker and reused afterwards, so its listener
     * and settings are created only once.
     */
    private SlideDateTimePicker mMatchDateTimePicker = null;

    /**
     * Stays null until the match picker is first opened, then holds now, then each date the picker
     * delivers; it is the picker's starting date and the upper bound for the deadline.
     */
    private Date mMatchDate = null;

    /**
     * Gives the match start time down to minutes, e.g. 09:30 on the chosen day, while the deadline
     * keeps only the day.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    /**
     * Set true by onSuccess only when the server answers code 0, and read in onFinish, which runs
     * after it, to decide whether to close the screen.
     */
    private boolean flag = false;

    /**
     * Each selection is held as display text plus an id; empty text means not chosen yet and -1
     * means no id was returned.
     */
    private String mMatchType = "";
    private int mMatchTypeId = -1;
    private String mTeamName = "";
    private int mTeamId = -1;
    private String mMatchPlaceType = "";
    private int mMatchPlaceTypeId = -1;
    private String mMatchAddress = "";
    private String mMatchSlogan = "";
    /**
     * Both stay empty until a picker accepts a date, and verify rejects the form while either is
     * empty.
     */
    private String mMatchTime = "";
    private String mMatchDeadlineTime = "";
    private String mMatchPhone = "";
    private String mMatchIntroduce = "";
    private String mMatchPlace = "";
    /**
     * Shared by every deadline dialog: it seeds the dialog with the last chosen day, and set()
     * only replaces year, month and day, so its time of day stays the one from when the screen was
     * created.
     */
    private Calendar calendar = Calendar.getInstance();
    /**
     * Fixed when the activity is created, so both pickers compare against that moment and not the
     * time the date is picked.
     */
    private Date curDate = new Date(System.currentTimeMillis());//获取当前时间
    private Calendar curCalendar = Calendar.getInstance();

    /**
     * Prefills the organizer with the user's nickname and the address with the stored province and
     * city; a result from the address screen can replace the address later.
     */
    @AfterViews
    void init() {
        tv_organizer_select.setText(PreUtils.getUser(this).getNickname());
        ViewUtils.setText(tv_address_select, PreUtils.getChooseProvince(this) + " " + PreUtils.getChooseCity(this));
    }

    /**
     * Every child screen is started with request code 1, and onResult tells them apart by result
     * code.
     */
    @Click(value = {R.id.ib_back, R.id.rl_type, R.id.rl_team, R.id.rl_place_type,
            R.id.rl_address, R.id.rl_date, R.id.rl_deadline, R.id.rl_slogan, R.id.btn_publish})
    void click(View view) {
        switch (view.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.rl_address:
                SelectAddressActivity_.intent(PKMatchActivity.this).startForResult(1);
                break;
            case R.id.rl_type:
                ChooseTeamTypeActivity_.intent(PKMatchActivity.this).extra("type", 3).startForResult(1);
                break;
            case R.id.rl_date:
                showMatchTimePick();
                break;
            case R.id.rl_place_type:
                ChooseMatchPlaceTypeActivity_.intent(PKMatchActivity.this).startForResult(1);
                break;
            case R.id.rl_team:
                ChooseRecruitmentTeamActivity_.intent(PKMatchActivity.this).extra("type", 2).startForResult(1);
                break;
            case R.id.rl_deadline:
                showDeadlineTimePick();
                break;
            case R.id.rl_slogan:
                ChooseSloganActivity_.intent(PKMatchActivity.this).startForResult(1);
                break;
            case R.id.btn_publish:
                if (verify()) {
                    publish();
                }
                break;
        }
    }

    /**
     * Copies the edit fields and the address label into their fields, then checks the form in a
     * fixed order and toasts only the first missing or invalid item; returns true only when every
     * check passes, and the phone must also pass VerifyFormat.isMobileNO.
     */
    private boolean verify() {
        boolean flag = false;
        mMatchPhone = ViewUtils.getText(et_phone);
        mMatchIntroduce = ViewUtils.getText(et_introduce);
        mMatchPlace = ViewUtils.getText(et_place);
        mMatchAddress = ViewUtils.getText(tv_address_select);
        if (StringUtils.isEmpty(mMatchType)) {
            ToastUtils.showShort(R.string.please_choose_match_type);
        } else if (StringUtils.isEmpty(mMatchPlaceType)) {
            ToastUtils.showShort(R.string.please_choose_match_place_type);
        } else if (StringUtils.isEmpty(mTeamName)) {
            ToastUtils.showShort(R.string.please_choose_match_team);
        } else if (StringUtils.isEmpty(mMatchAddress)) {
            ToastUtils.showShort(R.string.please_choose_match_address);
        } else if (StringUtils.isEmpty(mMatchTime)) {
            ToastUtils.showShort(R.string.please_choose_match_date);
        } else if (StringUtils.isEmpty(mMatchPlace)) {
            ToastUtils.showShort(R.string.please_input_match_place);
        } else if (StringUtils.isEmpty(mMatchDeadlineTime)) {
            ToastUtils.showShort(R.string.please_choose_match_apply_deadline);
        } else if (StringUtils.isEmpty(mMatchDeadlineTime)) {
            ToastUtils.showShort(R.string.please_choose_match_apply_deadline);
        } else if (StringUtils.isEmpty(mMatchPhone)) {
            ToastUtils.showShort(R.string.please_input_match_phone);
        } else if (!VerifyFormat.isMobileNO(mMatchPhone)) {
            ToastUtils.showShort(R.string.please_input_match_phone_right);
        } else if (StringUtils.isEmpty(mMatchSlogan)) {
            ToastUtils.showShort(R.string.please_choose_match_slogan);
        } else if (StringUtils.isEmpty(mMatchIntroduce)) {
            ToastUtils.showShort(R.string.please_input_match_introduce);
        } else {
            flag = true;
        }
        return flag;
    }


    /**
     * All child screens answer request code 1, so the result code picks which selection came back;
     * any other result code, such as a cancel, or a null intent leaves the form unchanged.
     */
    @OnActivityResult(1)
    void onResult(int resultCode, Intent data) {
        switch (resultCode) {
            case 2://team
                if (data != null) {
                    mTeamName = data.getStringExtra("teamName");
                    mTeamId = data.getIntExtra("teamId", -1);
                    ViewUtils.setText(tv_team_select, mTeamName);
                }
                break;
            case 3://type
                if (data != null) {
                    mMatchType = data.getStringExtra("type");
                    mMatchTypeId = data.getIntExtra("typeId", -1);
                    ViewUtils.setText(tv_type_select, mMatchType);
                }
                break;
            case 29://address
                if (data != null) {
                    mMatchAddress = data.getStringExtra("address");
                    ViewUtils.setText(tv_address_select, mMatchAddress);
                }
                break;
            case 35://place type
                if (data != null) {
                    mMatchPlaceType = data.getStringExtra("type");
                    mMatchPlaceTypeId = data.getIntExtra("typeId", -1);
                    ViewUtils.setText(tv_place_type_select, mMatchPlaceType);
                }
                break;
            case 36://match Slogan
                if (data != null) {
                    mMatchSlogan = data.getStringExtra("slogan");
                    ViewUtils.setText(tv_slogan_select, mMatchSlogan);
                }
                break;
        }
    }

    /**
     * The match time must be strictly after curDate; a failing date is still kept in mMatchDate,
     * so the next opening starts from it, but mMatchTime and the label keep their old values.
     */
    private void showMatchTimePick() {
        if (mMatchDateTimePicker == null) {
            mMatchDate = new Date();
            mMatchDateTimePicker = new SlideDateTimePicker.Builder(getSupportFragmentManager())
                    .setListener(new SlideDateTimeListener() {
                        @Override
                        public void onDateTimeSet(Date date) {
                            mMatchDate = date;
                            if (mMatchDate.after(curDate)) {
                                mMatchTime = sdf.format(mMatchDate);
                                ViewUtils.setText(tv_date_select, mMatchTime);
                            } else {
                                ToastUtils.showShort("比赛时间不能少于今天");
                            }
                        }
                    })
                    .setIs24HourTime(true)
                    .build();
        }
        // Reopening starts at the last delivered date rather than the current time.
        mMatchDateTimePicker.setInitialDate(mMatchDate);
        mMatchDateTimePicker.show();
    }

    /**
     * Shows a new date dialog each time; an accepted day must be after curDate and before the
     * match time, and it is stored as yyyy-MM-dd.
     */
    private void showDeadlineTimePick() {
        DatePickerDialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
                // Month is zero-based here, as in both DatePicker and Calendar; hour and minute
                // come from calendar, so the checks below depend on that time of day.
                calendar.set(year, monthOfYear, dayOfMonth);
                if (calendar.getTime().after(curDate)) {
                    // the deadline can only be checked once a match date exists
                    if (mMatchDate == null) {
                        ToastUtils.showShort(R.string.please_choose_match_date);
                    } else if (calendar.getTime().before(mMatchDate)) {
                        mMatchDeadlineTime = DateFormat.format("yyyy-MM-dd", calendar).toString();
                        ViewUtils.setText(tv_deadline_select, mMatchDeadlineTime);
                    } else {
                        ToastUtils.showShort("报名时间不能大于比赛时间");
                    }
                } else {
                    ToastUtils.showShort("报名时间不能少于今天");
                }
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        dialog.show();
    }

    /**
     * Sends the values verify just collected; called only after verify returned true, otherwise
     * empty strings and -1 ids would be posted.
     */
    private void publish() {
        String url = Urls.SERVER + "/api/sportgame/addPK";
        RequestParams params = ParamUtils.getParams();
        params.put("token", PreUtils.getUser(this).getToken());
        params.put("sportCategoryId", mMatchTypeId);
        // The place type goes out as its display text, not its id.
        params.put("placeType", mMatchPlaceType);
        params.put("sportTeamId", mTeamId);
        params.put("address", mMatchAddress);
        params.put("place", mMatchPlace);
        // startTime carries minutes, while endTime, the registration deadline, carries only the
        // day.
        params.put("startTime", mMatchTime);
        params.put("endTime", mMatchDeadlineTime);
        params.put("linkPhone", mMatchPhone);
        params.put("kouhao", mMatchSlogan);
        params.put("note", mMatchIntroduce);
        params.put("targetSportTeamId", targetSportTeamId);
        // Coordinates come from stored preferences, not from the address chosen on this screen.
        params.put("lng", PreUtils.getLongitude(this));
        params.put("lat", PreUtils.getLatitude(this));
        HttpRequst.post(this, url, params, new HttpResponHandler() {
            @Override
            public void onStart() {
                super.onStart();
                // Reset on each start so an earlier success cannot close the screen.
                flag = false;
                ProgressDialogUtils.showProgress(PKMatchActivity.this, R.string.publish_ing);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                String body = new String(responseBody);
                try {
                    BaseResult baseResult = JSONUtils.getGson().fromJson(body, BaseResult.class);
                    // Code 0 is success and 40001 goes to showExit; any other code shows the
                    // server message and leaves the form open for another try.
                    if (baseResult.getCode() == 0) {
                        flag = true;
                    } else if (baseResult.getCode() == 40001) {
                        showExit();
                    } else {
                        ToastUtils.showShort(baseResult.getMsg());
                    }
                } catch (Exception e) {
                    // A body that fails to parse leaves flag false, so the form stays open without
                    // a message.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                // Transport failures are only logged, and onFinish still dismisses the progress
                // dialog.
                MyApplication.printError(error);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                ProgressDialogUtils.dismissProgress();
                // Result code 51 tells the caller a match was published.
                if (flag) {
                    ToastUtils.showShort(R.string.publish_success);
                    setResult(51);
                    finish();
                }
            }
        });
    }
}
