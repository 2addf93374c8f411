/*
 * Collects a recruitment post for a team (name, team, head count, deadline and requirement) and
 * posts it to the server's sportteamzm/add endpoint. The name and team come from child activities
 * started with request code 1, and onResult tells their replies apart by result code. The deadline
 * comes from a DatePickerDialog that writes into the shared calendar field, and the minus/add
 * buttons keep the head count in num. On submit, verify copies the displayed texts into the
 * m-fields and checks them, and only when it passes does submit send them. A reply with code 0
 * closes the screen with result code 24.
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

@EActivity(R.layout.activity_create_recruitment)
public class CreateRecruitmentActivity extends BaseActivity {
    @ViewById
    TextView et_name, tv_team_select, tv_deadline_select, tv_num_select;
    @ViewById
    EditText et_requirement;

    private String mTeamName = ""; //球队名
    /**
     * Stays -1 until the team picker returns result code 2; submit sends it as sportTeamId.
     */
    private int mTeamId = -1; //球队Id
    private String mName = "";//招募名
    private String mTeamRequirement = ""; //队伍要求
    private String mDate = ""; //截止日期
    private int typeId = -1; //类型Id
    /**
     * Head count to recruit; the minus button never takes it below 0 and verify rejects 0.
     */
    private int num = 0;
    /**
     * Carries the outcome from onSuccess to onFinish, which closes the screen only when it is
     * true.
     */
    private boolean flag = false;//发布是否成功

    @AfterViews
    void init() {

    }


    /**
     * Every picker is started with the same request code 1, so onResult tells the replies apart by
     * their result code.
     */
    @Click({R.id.ib_back, R.id.rl_name, R.id.rl_address, R.id.rl_team, R.id.rl_date, R.id.iv_minus, R.id.iv_add,
            R.id.btn_submit})
    void click(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.rl_name:
                ChooseRecruitmentNameActivity_
                        .intent(this)
                        .startForResult(1);
                break;
            case R.id.rl_address:
                SelectAddressActivity_.intent(this).startForResult(1);
                break;
            case R.id.rl_team:
                ChooseRecruitmentTeamActivity_
                        .intent(this)
                        .extra("type", 1)
                        .startForResult(1);
                break;
            case R.id.rl_date:
                showTimePick();
                break;
            case R.id.iv_minus:
                // The guard keeps num at 0 or above; the pre-decrement changes the field before
                // the label shows it, so one tap from 1 shows 0.
                if (num != 0) {
                    tv_num_select.setText(--num+"");
                }
                break;
            case R.id.iv_add:
                // There is no upper bound on the count.
                tv_num_select.setText(++num+"");
                break;
            case R.id.btn_submit:
                if (verify()) {
                    submit();
                }
                break;
        }
    }


    /**
     * Created with the activity, so it holds the current date and time until a date is picked; the
     * picker opens on it, keeps the chosen date in it, and verify compares it with yesterday.
     */
    private Calendar calendar = Calendar.getInstance();

    /**
     * 显示系统原有的时间选择器
     */
    private void showTimePick() {
        DatePickerDialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
                // set(year, month, day) changes only the date, so the time of day from when
                // calendar was created stays; monthOfYear is zero-based, as Calendar expects.
                calendar.set(year, monthOfYear, dayOfMonth);
                // This text is what verify reads back into mDate and what submit sends as endDate.
                tv_deadline_select.setText(DateFormat.format("yyyy-MM-dd", calendar));
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        dialog.show();
    }

    /**
     * 验证数据
     */
    private boolean verify() {
        // Checks run in a fixed order, and the first failing one shows its toast and leaves result
        // false.
        boolean result = false;
        // Re-reading the views overwrites what onResult stored, so submit sends what is on screen;
        // mTeamId is not refreshed here and keeps its picker value.
        mTeamName = ViewUtils.getText(tv_team_select);
        mName = ViewUtils.getText(et_name);
        mDate = ViewUtils.getText(tv_deadline_select);
        mTeamRequirement = ViewUtils.getText(et_requirement);
        if (StringUtils.isEmpty(mTeamName)) {
            ToastUtils.showShort(R.string.please_choose_recruitment_team);
        } else if (StringUtils.isEmpty(mName)) {
            ToastUtils.showShort(R.string.please_input_recruitment_name);
        } else if (num == 0) {
            ToastUtils.showShort(R.string.please_choose_recruitment_people);
        }else if (StringUtils.isEmpty(mDate)) {
            ToastUtils.showShort(R.string.please_choose_recruitment_deadline);
        } else {
            Calendar nowCalendar = Calendar.getInstance();
            // Moves the reference back one day at the current time; on the first of a month DATE
            // becomes 0, which the lenient default Calendar rolls to the last day of the previous
            // month.
            nowCalendar.set(Calendar.DATE,nowCalendar.get(Calendar.DATE)-1);
            // A deadline is rejected only if strictly before that reference: today or later
            // passes, two or more days back fails, and yesterday fails whenever the screen was
            // opened earlier in the day than the check.
            if (calendar.before(nowCalendar)){
                ToastUtils.showShort(R.string.please_choose_recruitment_deadline_format);
            }else if (StringUtils.isEmpty(mTeamRequirement)) {
                ToastUtils.showShort(R.string.please_input_requirement);
            } else{
                result = true;
            }
        }
        return result;
    }

    /**
     * Result code 2 is the team picker returning teamName and teamId; 13 is the name picker
     * returning typeStr. Any other result code, including a cancel, changes nothing.
     */
    @OnActivityResult(1)
    void onResult(int result, Intent data) {
        switch (result) {
            case 2:
                if (data != null) {
                    mTeamName = data.getStringExtra("teamName");
                    mTeamId = data.getIntExtra("teamId", -1);
                    tv_team_select.setText(mTeamName);
                }
                break;
            case 13:
                if (data != null) {
                    mName = data.getStringExtra("typeStr");
                    ViewUtils.setText(et_name,mName);
                }
                break;
            default:
                break;
        }
    }

    private void submit() {
        String url = Urls.SERVER + "/api/sportteamzm/add";
        RequestParams params = ParamUtils.getParams();
        // The token of the stored user goes with every request.
        params.put("token", PreUtils.getUser(this).getToken());
        params.put("name",mName);
        params.put("sportTeamId", mTeamId);
        params.put("num",num);
        params.put("endDate", mDate);
        params.put("note", mTeamRequirement);
        HttpRequst.post(this, url, params, new HttpResponHandler() {
            @Override
            public void onStart() {
                super.onStart();
                // Reset at each start, so a second attempt after a failed one begins from false.
                flag = false;
                ProgressDialogUtils.showProgress(CreateRecruitmentActivity.this, R.string.publish_ing);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                String result = new String(responseBody);
                try {
                    BaseResult baseResult = JSONUtils.getGson().fromJson(result, BaseResult.class);
                    // Code 0 means published, 40001 goes to showExit, and any other code shows the
                    // server's message.
                    if (baseResult.getCode() == 0) {
                        flag = true;
                        ToastUtils.showShort(R.string.publish_success);
                    } else  if (baseResult.getCode() == 40001) {
                        showExit();
                    }else{
                        ToastUtils.showShort(baseResult.getMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                // Network failures are only logged; flag stays false and the form stays filled for
                // another try.
                MyApplication.printError(error);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                ProgressDialogUtils.dismissProgress();
                // The progress dialog is dismissed on every finish, but only a successful publish
                // returns result code 24 to the caller and closes the screen.
                if (flag) {
                    setResult(24);
                    finish();
                }
            }
        });
    }
}
