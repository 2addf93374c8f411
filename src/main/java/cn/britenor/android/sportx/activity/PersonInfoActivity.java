/*
 * Lets the signed-in user view and edit a profile. When the layout is ready, it posts the stored
 * token to the getInfo endpoint and, on code 0, fills the form from the returned PersonInfo.
 * Values come back from two date pickers or from chooser screens launched with request code 1, and
 * the result code tells each reply apart. On save, Verify copies the form into that same
 * PersonInfo object. A newly picked avatar is uploaded first and its URL stored before submit
 * posts all fields; a successful submit writes key fields into the stored User, sets result 67 and
 * closes.
 */
package cn.britenor.android.sportx.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.net.Uri;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.britenor.android.sportx.R;
import cn.britenor.android.sportx.activity.base.BaseActivity;
import cn.britenor.android.sportx.app.MyApplication;
import cn.britenor.android.sportx.entity.PersonInfo;
import cn.britenor.android.sportx.entity.User;
import cn.britenor.android.sportx.result.PersonInfoResult;
import cn.britenor.android.sportx.result.UploadPicResult;
import cn.britenor.android.sportx.result.base.BaseResult;
import cn.britenor.android.sportx.utils.JSONUtils;
import cn.britenor.android.sportx.utils.ProgressDialogUtils;
import cn.britenor.android.sportx.utils.ToastUtils;
import cn.britenor.android.sportx.utils.VerifyFormat;
import cn.britenor.android.sportx.utils.ViewUtils;
import cn.britenor.android.sportx.utils.http.HttpRequst;
import cn.britenor.android.sportx.utils.http.HttpResponHandler;
import cn.britenor.android.sportx.utils.http.ParamUtils;
import cn.britenor.android.sportx.utils.image.ImageUtil;
import cn.britenor.android.sportx.utils.pre.PreUtils;
import cn.britenor.android.sportx.utils.pre.PreferencesUtils;
import cn.britenor.android.sportx.app.Urls;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.ViewById;
import org.apache.commons.lang3.StringUtils;
import org.apache.http.Header;

@EActivity(R.layout.activity_person_info)
public class PersonInfoActivity extends BaseActivity {
    @ViewById
    EditText et_nickname;
    @ViewById
    EditText et_phone;
    @ViewById
    EditText et_school;
    @ViewById
    EditText et_industry;
    @ViewById
    EditText et_signature;
    @ViewById
    TextView et_yearsexp;


    @ViewById
    RadioGroup rg_sex;
    @ViewById
    RadioButton rb_boy;
    @ViewById
    RadioButton rb_girl;

    @ViewById
    TextView tv_birthday_select;
    @ViewById
    TextView tv_height_select;
    @ViewById
    TextView tv_weight_select;
    @ViewById
    TextView tv_address_select;
    @ViewById
    TextView tv_hobby_select;
    @ViewById
    TextView tv_role_select;
    @ViewById
    TextView tv_idol_select;
    @ViewById
    TextView tv_like_select;
    @ViewById
    EditText tv_introduce_select;

    @ViewById
    SimpleDraweeView sd_avatar;

    /**
     * Stays null until getInfo returns code 0. Verify, setUserInfo, upload and submit all read or
     * write this object, so they assume the profile has loaded.
     */
    private PersonInfo personInfo = null;
    /**
     * Success marker shared by the three requests. Each onStart clears it, onSuccess sets it only
     * on code 0, and onFinish runs the follow-up step only when it is set.
     */
    private boolean flag = false;

    /**
     * Shared by both date pickers. Each pick overwrites it, so the next dialog of either kind
     * opens on the last picked date.
     */
    private final Calendar calendar = Calendar.getInstance();
    /**
     * Parses the stored sportYear; it uses the same pattern that the experience picker writes into
     * mMatchDeadlineTime.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

    @AfterViews
    void init() {
        // Loading starts as soon as the views are bound; the form stays empty until the request
        // succeeds.
        getUserInfo();
    }

    /**
     * Save runs Verify, then uploads the avatar first when one was picked here; otherwise it
     * submits directly. Every chooser screen uses request code 1 and is answered in onSportResult.
     */
    @Click({R.id.ib_back, R.id.sd_avatar, R.id.ib_save, R.id.rl_address, R.id.rl_like, R.id.rl_birthday, R.id.rl_height, R.id.rl_weight, R.id.rl_yearsexp, R.id.rl_hobby, R.id.rl_role, R.id.rl_idol})
    void click(View view) {
        switch (view.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.sd_avatar:
                ChooseAvatarActivity_.intent(this).startForResult(1);
                break;
            case R.id.ib_save:
                if (Verify()) {
                    // avatar holds the local path set by result 32. When it is empty, the headUrl
                    // loaded from the server is sent unchanged.
                    if (StringUtils.isNotEmpty(avatar))
                        upload(avatar);
                    else submit();
                }
                break;
            case R.id.rl_address:
                SelectAddressActivity_.intent(this).startForResult(1);
                break;
            case R.id.rl_like:
                ChooseTroopsActivity_.intent(this).startForResult(1);
                break;
            case R.id.rl_birthday:
                showTimePick();
                break;
            case R.id.rl_height:
                ChooseHeightActivity_.intent(this).startForResult(1);
                break;
            case R.id.rl_weight:
                ChooseWeightActivity_.intent(this).startForResult(1);
                break;
            case R.id.rl_yearsexp:
                showDeadlineTimePick();
                break;
            case R.id.rl_hobby:
                ChooseHobbyActivity_.intent(this).startForResult(1);
                break;
            case R.id.rl_role:
                ChooseRoleActivity_.intent(this).startForResult(1);
                break;
            case R.id.rl_idol:
                ChooseIdolActivity_.intent(this).startForResult(1);
                break;
        }
    }

    /**
     * Years and months of experience, derived from mMatchDeadlineTime, for the et_yearsexp label.
     */
    private int mMonth;
    private int mYear;
    /**
     * Fixed when the activity is created. Picked start dates are compared to this instant, which
     * is not re-read at pick time.
     */
    private Date curDate = new Date(System.currentTimeMillis());
    private Calendar curCalendar = Calendar.getInstance();
    /**
     * The experience start date as yyyy-MM-dd. Verify sends this string as sportYear, not the
     * years-and-months label.
     */
    private String mMatchDeadlineTime = "";

    /**
     * Picks the date sport experience began and turns it into whole years and months before now,
     * using only the year and month indexes; the day of month does not count.
     */
    private void showDeadlineTimePick() {
        DatePickerDialog dialog = new DatePickerDialog(this,
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int monthOfYear,
                                          int dayOfMonth) {
                        calendar.set(year, monthOfYear, dayOfMonth);
                        // Only dates before curDate are accepted; a later date shows a toast and
                        // changes nothing.
                        if (calendar.getTime().before(curDate)) {
                            mMatchDeadlineTime = DateFormat.format("yyyy-MM-dd", calendar).toString();
                            // A date in the previous year at a later month index is under 12
                            // months ago. For example, with current month 3 and month 5 picked
                            // last year: 3 - 5 + 12 = 10, shown as 0年 10月.
                            if (curCalendar.get(Calendar.YEAR) - 1 == year && curCalendar.get(Calendar.MONTH) < monthOfYear) {
                                mYear = 0;
                                mMonth = curCalendar.get(Calendar.MONTH) - monthOfYear;
                                mMonth = mMonth + 12;
                            } else {
                                // Otherwise a year is borrowed when the month difference is
                                // negative. With current month 3: two years back at month 1 gives
                                // mMonth 2, mYear 1, then incremented to 2, so 2年 2月. Three years
                                // back at month 7 gives mMonth -4 and mYear 2, with mMonth
                                // becoming 8, so 2年 8月.
                                mMonth = curCalendar.get(Calendar.MONTH) - monthOfYear;
                                if (curCalendar.get(Calendar.YEAR) - year != 0) {
                                    mYear = curCalendar.get(Calendar.YEAR) - year - 1;
                                    if (mMonth == 12) {
                                        mMonth = 0;
                                    } else if (mMonth >= 0) {
                                        mYear++;
                                    } else {
                                        mMonth = mMonth + 12;
                                    }
                                } else mYear = curCalendar.get(Calendar.YEAR) - year;
                            }
                            // A zero month is left out of the label, giving for example 3年 .
                            if (mMonth == 0) ViewUtils.setText(et_yearsexp, mYear + "年 ");
                            else ViewUtils.setText(et_yearsexp, mYear + "年 " + mMonth + "月");
                        } else ToastUtils.showShort("球龄时间不能大于今天");
                    }
                },
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        dialog.show();
    }

    /**
     * Copies the form into personInfo, which submit later serialises, and returns true without
     * rejecting any field. Sex changes only when a radio button is checked, and mobile only when
     * it is non-empty and passes isMobileNO; otherwise the loaded values stay.
     */
    private boolean Verify() {
        personInfo.setNickname(ViewUtils.getText(et_nickname));
        if (rg_sex.getCheckedRadioButtonId() == rb_boy.getId()) {
            personInfo.setSex(1);
        } else if (rg_sex.getCheckedRadioButtonId() == rb_girl.getId()) {
            personInfo.setSex(0);
        }
        String mobile = ViewUtils.getText(et_phone);
        if (StringUtils.isNotEmpty(mobile) && VerifyFormat.isMobileNO(mobile)) {
            personInfo.setMobile(mobile);
        }
        personInfo.setBirthday(ViewUtils.getText(tv_birthday_select));
        personInfo.setHeight(ViewUtils.getText(tv_height_select));
        personInfo.setWeight(ViewUtils.getText(tv_weight_select));
        // Sends the raw start date, not the computed years and months.
        personInfo.setSportYear(mMatchDeadlineTime);
        personInfo.setCity(ViewUtils.getText(tv_address_select));
        personInfo.setSchool(ViewUtils.getText(et_school));
        personInfo.setJobs(ViewUtils.getText(et_industry));
        personInfo.setIndividuality(ViewUtils.getText(et_signature));
        personInfo.setHobbies(ViewUtils.getText(tv_hobby_select));
        personInfo.setSportRoles(ViewUtils.getText(tv_role_select));
        personInfo.setIdol(ViewUtils.getText(tv_idol_select));
        personInfo.setLikeTeam(ViewUtils.getText(tv_like_select));
        personInfo.setNote(ViewUtils.getText(tv_introduce_select));

        return true;
    }

    /**
     * Posts the stored token. Code 0 stores the PersonInfo and lets onFinish fill the form, 40001
     * calls showExit, and any other code toasts the server message.
     */
    private void getUserInfo() {
        String url = Urls.SERVER + "/api/user/getInfo";
        RequestParams requestParams = ParamUtils.getParams();
        requestParams.put("token", PreUtils.getUser(this).getToken());
        HttpRequst.post(this, url, requestParams, new HttpResponHandler() {

            @Override
            public void onStart() {
                super.onStart();
                flag = false;
                ProgressDialogUtils.showProgress(PersonInfoActivity.this, R.string.loading_data);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                String json = new String(responseBody);
                // A parse error is only logged. The flag stays false, so the form is not filled.
                try {
                    PersonInfoResult personInfoResult = JSONUtils.getGson().fromJson(json, PersonInfoResult.class);
                    if (personInfoResult.getCode() == 0) {
                        flag = true;
                        personInfo = personInfoResult.getData();
                    } else if (personInfoResult.getCode() == 40001) showExit();
                    else ToastUtils.showShort(personInfoResult.getMsg());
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
                // The form is filled after the dialog is dismissed, and only when onSuccess set
                // the flag.
                if (flag) setUserInfo();
            }
        });
    }


    /**
     * Pushes every loaded personInfo field into its widget. It also rebuilds the experience label
     * from the stored start date.
     */
    private void setUserInfo() {
        ImageUtil.setImage(sd_avatar, personInfo.getHeadUrl(), true);

        et_nickname.setText(personInfo.getNickname());

        // Sex 0 checks the girl button and 1 checks the boy button; any other value leaves neither
        // checked.
        switch (personInfo.getSex()) {
            case 0:
                rg_sex.check(rb_girl.getId());
                break;
            case 1:
                rg_sex.check(rb_boy.getId());
                break;
            default:
                break;
        }
        et_phone.setText(personInfo.getMobile());

        tv_birthday_select.setText(personInfo.getBirthday());
        tv_height_select.setText(personInfo.getHeight());
        tv_weight_select.setText(personInfo.getWeight());
        // Keeps the loaded start date, so an unchanged form sends the same sportYear back.
        mMatchDeadlineTime = personInfo.getSportYear();
        try {
            Calendar mCalendar = Calendar.getInstance();
            mCalendar.setTime(sdf.parse(personInfo.getSportYear()));
            // Takes plain year and month differences against curCalendar, with no borrow. For
            // example, a start three years back at month 2, with current month 5, shows 3年 3月.
            mYear = curCalendar.get(Calendar.YEAR) - mCalendar.get(Calendar.YEAR);
            mMonth = curCalendar.get(Calendar.MONTH) - mCalendar.get(Calendar.MONTH);
            if (mMonth == 0) ViewUtils.setText(et_yearsexp, mYear + "年 ");
            else ViewUtils.setText(et_yearsexp, mYear + "年 " + mMonth + "月");
        } catch (ParseException e) {
            // A sportYear not in yyyy-MM-dd leaves the label unset; catching the error lets the
            // remaining fields still be filled.
            e.printStackTrace();
        }
        tv_address_select.setText(personInfo.getCity());
        et_school.setText(personInfo.getSchool());
        et_industry.setText(personInfo.getJobs());
        et_signature.setText(personInfo.getIndividuality());
        tv_hobby_select.setText(personInfo.getHobbies());
        tv_role_select.setText(personInfo.getSportRoles());
        tv_idol_select.setText(personInfo.getIdol());
        tv_like_select.setText(personInfo.getLikeTeam());
        tv_introduce_select.setText(personInfo.getNote());
    }

    /**
     * Posts every personInfo field, including a headUrl that upload may have just replaced.
     */
    private void submit() {
        String url = Urls.SERVER + "/api/user/saveInfo";
        RequestParams requestParams = ParamUtils.getParams();
        requestParams.put("token", PreUtils.getUser(this).getToken());
        requestParams.put("headUrl", personInfo.getHeadUrl());
        requestParams.put("nickname", personInfo.getNickname());
        requestParams.put("sex", personInfo.getSex());
        requestParams.put("mobile", personInfo.getMobile());
        requestParams.put("birthday", personInfo.getBirthday());
        requestParams.put("height", personInfo.getHeight());
        requestParams.put("weight", personInfo.getWeight());
        requestParams.put("sportYear", personInfo.getSportYear());
        requestParams.put("city", personInfo.getCity());
        requestParams.put("school", personInfo.getSchool());
        requestParams.put("jobs", personInfo.getJobs());
        requestParams.put("individuality", personInfo.getIndividuality());
        requestParams.put("hobbies", personInfo.getHobbies());
        requestParams.put("sportRoles", personInfo.getSportRoles());
        requestParams.put("idol", personInfo.getIdol());
        requestParams.put("likeTeam", personInfo.getLikeTeam());
        requestParams.put("note", personInfo.getNote());
        HttpRequst.post(this, url, requestParams, new HttpResponHandler() {
            @Override
            public void onStart() {
                super.onStart();
                flag = false;
                ProgressDialogUtils.showProgress(PersonInfoActivity.this, R.string.submit_ing);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                String json = new String(responseBody);
                try {
                    BaseResult baseResult = JSONUtils.getGson().fromJson(json, BaseResult.class);
                    if (baseResult.getCode() == 0) {
                        flag = true;
                        ToastUtils.showShort(R.string.save_success);
                    } else if (baseResult.getCode() == 40001) showExit();
                    else ToastUtils.showShort(baseResult.getMsg());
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
                // Only the fields mirrored in the stored User are updated locally: nickname,
                // mobile, sex and headUrl.
                if (flag) {
                    User user = PreUtils.getUser(PersonInfoActivity.this);
                    user.setNickname(personInfo.getNickname());
                    user.setMobile(personInfo.getMobile());
                    user.setSex(personInfo.getSex());
                    user.setHeadUrl(personInfo.getHeadUrl());
                    PreUtils.saveUser(PersonInfoActivity.this, user);
                    // Result code 67 tells the calling screen that the profile was saved.
                    setResult(67);
                    finish();
                }
            }
        });
    }


    /**
     * Birthday picker. It writes the formatted date into the label, which Verify reads back as the
     * birthday.
     */
    private void showTimePick() {
        DatePickerDialog dialog = new DatePickerDialog(this,
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int monthOfYear,
                                          int dayOfMonth) {
                        calendar.set(year, monthOfYear, dayOfMonth);
                        tv_birthday_select.setText(DateFormat.format("yyyy-MM-dd", calendar));
                    }
                },
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        dialog.show();
    }

    /**
     * All chooser screens share request code 1, and the result code selects which label to update.
     * A null Intent leaves that label unchanged.
     */
    @OnActivityResult(1)
    void onSportResult(int resultCode, Intent data) {
        switch (resultCode) {
            case 25:
                if (data != null) {
                    String hobby = data.getStringExtra("hobby");
                    tv_hobby_select.setText(hobby);
                }
                break;
            case 26:
                if (data != null) {
                    String role = data.getStringExtra("role");
                    tv_role_select.setText(role);
                }
                break;
            case 27:
                if (data != null) {
                    String role = data.getStringExtra("idol");
                    tv_idol_select.setText(role);
                }
                break;
            case 28:
                if (data != null) {
                    String troops = data.getStringExtra("troops");
                    tv_like_select.setText(troops);
                }
                break;
            case 29:
                if (data != null) {
                    String address = data.getStringExtra("address");
                    tv_address_select.setText(address);
                }
                break;

            case 30:
                if (data != null) {
                    String height = data.getStringExtra("height");
                    tv_height_select.setText(height);
                }
                break;
            case 31:
                if (data != null) {
                    String weight = data.getStringExtra("weight");
                    tv_weight_select.setText(weight);
                }
                break;
            case 32:
                if (data != null) {
                    avatar = data.getStringExtra("avatar");
                    RoundingParams roundingParams = new RoundingParams();
                    roundingParams.setRoundAsCircle(true);
                    sd_avatar.getHierarchy().setRoundingParams(roundingParams);
                    sd_avatar.setImageURI(Uri.parse("file://" + avatar));
                }
                break;
        }
    }

    /**
     * Local path of a newly chosen avatar; an empty value sends save straight to submit.
     */
    private String avatar = "";


    /**
     * Posts the image with type 1 and the token read from the user_token preference. If the file
     * is missing, the exception is only logged and the post still goes out.
     */
    private void upload(String updataFilePath) {
        File file = new File(updataFilePath);
        String url = Urls.SERVER + "/api/upload/uploadPics";
        RequestParams params = ParamUtils.getParams();
        try {
            params.put("token", PreferencesUtils.getString(this, "user_token"));
            params.put("filedata", file);
            params.put("type", 1);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        HttpRequst.post(this, url, params, new HttpResponHandler() {
            @Override
            public void onStart() {
                super.onStart();
                ProgressDialogUtils.showProgress(PersonInfoActivity.this, R.string.upload_image);
                flag = false;
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                UploadPicResult uploadPicResult = JSONUtils.json2Object(responseBody, UploadPicResult.class);
                if (uploadPicResult.getCode() == 0) {
                    // Only the first returned picture is used, and its URL becomes the headUrl
                    // that submit sends.
                    personInfo.setHeadUrl(uploadPicResult.getData().get(0).getPicUrl());
                    flag = true;
                } else if (uploadPicResult.getCode() == 40001) showExit();
                else uploadPicResult.getMsg();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String
                    responseBody, Throwable error) {
                MyApplication.printError(error);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                ProgressDialogUtils.dismissProgress();
                // Submit is chained here, so the profile is saved only after a successful upload.
                if (flag) submit();
            }

            @Override
            public void onRetry(int retryNo) {
                super.onRetry(retryNo);
            }
        });
    }


}
