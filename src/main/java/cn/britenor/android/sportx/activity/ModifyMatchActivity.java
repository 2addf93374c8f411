/*
 * Lets the organizer edit an existing match, starting from a form prefilled from the Match extra.
 * Each selector row either opens a picker dialog or starts a chooser screen, and onResult routes
 * the chooser's reply by its result code. Saving runs verify, which copies every field from the
 * views into the m-fields, and then publish posts them with the user's token. The response handler
 * raises flag only on server code 0. onFinish then writes the new values into mMatch, returns it
 * with result code 42 and closes the screen. The two pickers share state with the form through
 * mMatchDate and calendar.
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
import cn.britenor.android.sportx.entity.Match;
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

/**
 * 修改赛事
 */
@EActivity(R.layout.activity_modify_match)
public class ModifyMatchActivity extends BaseActivity {

    @ViewById
    TextView tv_team_select;
    @ViewById
    TextView tv_type_select;
    @ViewById
    TextView tv_place_type_select;
    @ViewById
    TextView tv_address_select;
    @ViewById
    TextView tv_deadline_select;
    @ViewById
    TextView tv_organizer_select;
    @ViewById
    TextView tv_slogan_select;
    @ViewById
    TextView tv_date_select;
    @ViewById
    EditText et_phone;
    @ViewById
    EditText et_introduce;
    @ViewById
    EditText et_place;
    /**
     * Match being edited. showView and publish read it without a null check, so the caller has to
     * supply it.
     */
    @Extra
    Match mMatch;
    /**
     * Built on first use and then kept, so mMatchDate carries the last chosen start time into the
     * next opening.
     */
    private SlideDateTimePicker mMatchDateTimePicker = null;
    private Date mMatchDate = null;

    /**
     * Format for the start time text. Hours run 00 to 23 and minutes are zero padded, so 9:05 in
     * the evening is written as 21:05 after the date part.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    /**
     * Cleared in onStart and set only on server code 0. onFinish reads it to decide whether to
     * return the changed match.
     */
    private boolean flag = false;
    private String mMatchType = "";
    /**
     * Ids held next to the chosen names. -1 means nothing was chosen for that row in this screen.
     */
    private int mMatchTypeId = -1;
    private String mTeamName = "";
    private int mTeamId = -1;
    private String mMatchPlaceType = "";
    private int mMatchPlaceTypeId = -1;
    private String mMatchAddress = "";
    private String mMatchSlogan = "";
    private String mMatchTime = "";
    private String mMatchDeadlineTime = "";
    private String mMatchPhone = "";
    private String mMatchIntroduce = "";
    private String mMatchPlace = "";
    /**
     * Holds the last picked deadline. The deadline dialog opens on it, and before any pick it
     * starts at the current day.
     */
    private Calendar calendar = Calendar.getInstance();

    @AfterViews
    void init() {

        // The organizer label is first set from the logged-in user. showView runs right after and
        // overwrites it with the match's own organizer name.
        tv_organizer_select.setText(PreUtils.getUser(this).getNickname());
        showView();
    }

    private void showView() {
        // The team row shows both sides joined by " VS ". The type row is not prefilled here, so
        // verify reports a missing type until one is chosen through onResult.
        ViewUtils.setText(tv_team_select, mMatch.getTeamName() + " VS " + mMatch.getTargetTeamName());
        ViewUtils.setText(tv_place_type_select, mMatch.getPlaceType());
        ViewUtils.setText(tv_address_select, mMatch.getAddress());
        ViewUtils.setText(tv_date_select, mMatch.getStartTime());
        ViewUtils.setText(tv_deadline_select, mMatch.getBmEndTime());
        ViewUtils.setText(tv_organizer_select, mMatch.getGameNickName());
        ViewUtils.setText(tv_slogan_select, mMatch.getKouhao());
        ViewUtils.setText(et_phone, mMatch.getLinkPhone());
        ViewUtils.setText(et_introduce, mMatch.getNote());
        ViewUtils.setText(et_place, mMatch.getPlace());
    }

    /**
     * Every child screen is started with request code 1, and onResult separates the replies by
     * result code.
     */
    @Click({R.id.ib_back, R.id.rl_type, R.id.rl_team, R.id.rl_place_type, R.id.rl_address,
            R.id.rl_date, R.id.tv_save, R.id.rl_deadline, R.id.rl_slogan})
    void click(View view) {
        switch (view.getId()) {
            case R.id.rl_date:
                showMatchTimePick();
                break;
            case R.id.ib_back:
                finish();
                break;
            case R.id.rl_address:
                SelectAddressActivity_.intent(this).startForResult(1);
                break;
            case R.id.rl_deadline:
                showDeadlineTimePick();
                break;
            case R.id.rl_place_type:
                ChooseMatchPlaceTypeActivity_.intent(this).startForResult(1);
                break;
            case R.id.rl_slogan:
                ChooseSloganActivity_.intent(this).startForResult(1);
                break;
            case R.id.rl_type:
                ChooseTeamTypeActivity_.intent(this).extra("type", 3).startForResult(1);
                break;
            case R.id.tv_save:
                if (verify()) {
                    publish();
                }
                break;
        }
    }

    /**
     * Copies every view into the m-fields and checks them in a fixed order, stopping at the first
     * empty or invalid field with that field's own toast. Text values are re-read from the views,
     * while mMatchTypeId keeps whatever onResult stored.
     */
    private boolean verify() {
        boolean verifyOK = false;
        mMatchPhone = ViewUtils.getText(et_phone);
        mMatchIntroduce = ViewUtils.getText(et_introduce);
        mMatchPlace = ViewUtils.getText(et_place);
        mMatchType = ViewUtils.getText(tv_type_select);
        mMatchPlaceType = ViewUtils.getText(tv_place_type_select);

        mMatchPlaceTypeId= mMatch.getSportGameId();
        mTeamName = ViewUtils.getText(tv_team_select);
        mMatchAddress = ViewUtils.getText(tv_address_select);
        mMatchTime = ViewUtils.getText(tv_date_select);
        mMatchDeadlineTime = ViewUtils.getText(tv_deadline_select);
        mMatchSlogan = ViewUtils.getText(tv_slogan_select);

        if (StringUtils.isEmpty(mMatchType)) {
            ToastUtils.showShort(R.string.please_choose_match_type);
        }  else if (StringUtils.isEmpty(mMatchPlaceType)) {
            ToastUtils.showShort(R.string.please_choose_match_place_type);
        } else if (StringUtils.isEmpty(mTeamName)) {
            ToastUtils.showShort(R.string.please_choose_match_team);
        }  else if (StringUtils.isEmpty(mMatchAddress)) {
            ToastUtils.showShort(R.string.please_choose_match_address);
        } else if (StringUtils.isEmpty(mMatchTime)) {
            ToastUtils.showShort(R.string.please_choose_match_date);
        } else if (StringUtils.isEmpty(mMatchPlace)) {
            ToastUtils.showShort(R.string.please_input_match_place);
        } else if (StringUtils.isEmpty(mMatchDeadlineTime)) {
            ToastUtils.showShort(R.string.please_choose_match_apply_deadline);
        }   else if (StringUtils.isEmpty(mMatchPhone)) {
            ToastUtils.showShort(R.string.please_input_match_phone);
        } else if (!VerifyFormat.isMobileNO(mMatchPhone)) {
            ToastUtils.showShort(R.string.please_input_match_phone_right);
        }  else if (StringUtils.isEmpty(mMatchSlogan)) {
            ToastUtils.showShort(R.string.please_choose_match_slogan);
        } else if (StringUtils.isEmpty(mMatchIntroduce)) {
            ToastUtils.showShort(R.string.please_input_match_introduce);
        } else {
            verifyOK = true;
        }
        return verifyOK;
    }


    @OnActivityResult(value = 1)
    void onResult(int resultCode, Intent data) {
        // The result code shows which chooser replied, and the extras it carries fill the form: 2
        // brings a team name and id, 3 a type and id, 29 an address, 35 a place type and id, and
        // 36 a slogan. Each branch skips a null intent and sets both the field and its label.
        switch (resultCode) {
            case 2:
                if (data != null) {
                    mTeamName = data.getStringExtra("teamName");
                    mTeamId = data.getIntExtra("teamId", -1);
                    ViewUtils.setText(tv_team_select, mTeamName);
                }
                break;
            case 3:
                if (data != null) {
                    mMatchType = data.getStringExtra("type");
                    mMatchTypeId = data.getIntExtra("typeId", -1);
                    ViewUtils.setText(tv_type_select, mMatchType);
                }
                break;
            case 29:
                if (data != null) {
                    mMatchAddress = data.getStringExtra("address");
                    ViewUtils.setText(tv_address_select, mMatchAddress);
                }
                break;
            case 35:
                if (data != null) {
                    mMatchPlaceType = data.getStringExtra("type");
                    mMatchPlaceTypeId = data.getIntExtra("typeId", -1);
                    ViewUtils.setText(tv_place_type_select, mMatchPlaceType);
                }
                break;
            case 36:
                if (data != null) {
                    mMatchSlogan = data.getStringExtra("slogan");
                    ViewUtils.setText(tv_slogan_select, mMatchSlogan);
                }
                break;
        }
    }

    /**
     * Shows the start time picker in 24-hour mode. Its listener stores the date, formats it with
     * sdf and puts the text on the date row, which verify later reads back.
     */
    private void showMatchTimePick() {
        if (mMatchDateTimePicker == null) {
            // The first opening starts from the current time. Later openings reuse the last chosen
            // date.
            mMatchDate = new Date();
            mMatchDateTimePicker = new SlideDateTimePicker.Builder(getSupportFragmentManager())
                    .setListener(new SlideDateTimeListener() {
                        @Override
                        public void onDateTimeSet(Date date) {
                            mMatchDate = date;
                            mMatchTime = sdf.format(mMatchDate);
                            ViewUtils.setText(tv_date_select, mMatchTime);
                        }
                    }).setIs24HourTime(true).build();
        }
        mMatchDateTimePicker.setInitialDate(mMatchDate);
        mMatchDateTimePicker.show();
    }

    private void showDeadlineTimePick() {
        DatePickerDialog dialog = new DatePickerDialog(this,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
                        // calendar.set changes only the date part, and only that part is printed.
                        // The month index from the dialog is zero based, so monthOfYear 2 is
                        // formatted as 03.
                        calendar.set(year, monthOfYear, dayOfMonth);
                        mMatchDeadlineTime = DateFormat.format("yyyy-MM-dd", calendar).toString();
                        ViewUtils.setText(tv_deadline_select, mMatchDeadlineTime);
                    }
                }, calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        dialog.show();
    }


    /**
     * Sends the match id together with the values captured by verify. The start time goes as
     * startTime and the deadline as endTime.
     */
    private void publish() {
        String url = Urls.SERVER + "/api/sportgame/changeSportGame";
        RequestParams params = ParamUtils.getParams();

        params.put("token", PreUtils.getUser(this).getToken());

        params.put("id",mMatch.getSportGameId());
        params.put("sportCategoryId", mMatchTypeId);
        params.put("placeType", mMatchPlaceType);
        params.put("address", mMatchAddress);
        params.put("place", mMatchPlace);
        params.put("startTime", mMatchTime);
        params.put("endTime", mMatchDeadlineTime);
        params.put("linkPhone", mMatchPhone);
        params.put("kouhao", mMatchSlogan);
        params.put("note", mMatchIntroduce);

        HttpRequst.post(this, url, params, new HttpResponHandler() {
            @Override
            public void onStart() {
                super.onStart();
                flag = false;
                ProgressDialogUtils.showProgress(ModifyMatchActivity.this, R.string.publish_ing);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                String json = new String(responseBody);
                try {
                    BaseResult result = JSONUtils.getGson().fromJson(json, BaseResult.class);
                    // Code 0 means success, 40001 goes to showExit, and any other code shows the
                    // server's message. A parse exception is printed and leaves flag false, so the
                    // screen stays open.
                    if (result.getCode() == 0) {
                        flag = true;
                        ToastUtils.showShort(R.string.publish_success);
                    } else if (result.getCode() == 40001) {
                        showExit();
                    } else {
                        ToastUtils.showShort(result.getMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                MyApplication.printError(error);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                ProgressDialogUtils.dismissProgress();
                // Only the fields that were sent are written back into mMatch. It is returned
                // under the key match with result code 42, so the caller can update without
                // reloading.
                if (flag) {
                    mMatch.setPlaceType(mMatchPlaceType);
                    mMatch.setAddress(mMatchAddress);
                    mMatch.setPlace(mMatchPlace);
                    mMatch.setStartTime(mMatchTime);
                    mMatch.setBmEndTime(mMatchDeadlineTime);
                    mMatch.setLinkPhone(mMatchPhone);
                    mMatch.setKaohao(mMatchSlogan);
                    mMatch.setNote(mMatchIntroduce);
                    Intent intent = new Intent();
                    intent.putExtra("match", mMatch);
                    setResult(42, intent);
                    finish();
                }
            }
        });
    }
}
