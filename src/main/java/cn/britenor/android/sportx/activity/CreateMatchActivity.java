/*
 * Lets the user set up a match inside the league whose id arrives as the leagueId extra. Two teams
 * and a match level are chosen on child screens whose replies reach onResult, and the date comes
 * from a date dialog. verify collects the form and the recommend radio choice. CreateMatch then
 * posts them, and onFinish either closes the screen or shows a failure toast.
 */
package cn.britenor.android.sportx.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.DatePicker;
import android.widget.RadioGroup;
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
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.ViewById;
import org.apache.commons.lang3.StringUtils;
import org.apache.http.Header;

/**
 * 创建比赛
 */
@EActivity(R.layout.activity_create_match)
public class CreateMatchActivity extends BaseActivity {
    /**
     * Passed to the team chooser and sent with the match, so both teams are picked within this
     * league.
     */
    @Extra
    int leagueId;
    @ViewById
    RadioGroup rg_match;
    @ViewById
    TextView tv_team_one_name;
    @ViewById
    TextView tv_team_two_name;
    @ViewById
    TextView tv_match_hierarchy;
    @ViewById
    TextView tv_match_date;
    /**
     * Team ids default to 0 before a team is chosen; a reply without a "teamId" extra stores -1.
     */
    private int sportTeam1Id;
    private int sportTeam2Id;

    private String teamOneName = "";
    private String teamTweName = "";
    private String matchHierarchy = "";
    private String matchDate = "";
    /**
     * -1 means no choice was made. verify sets 1 for rb_yeas and 0 for rb_no, and never resets it,
     * so a previous choice persists.
     */
    private int isRecommend = -1;

    private boolean flag;

    /**
     * Kept across dialogs so the picker reopens on the last chosen date.
     */
    private Calendar calendar = Calendar.getInstance();


    @AfterViews
    void initView() {

    }

    @Click({R.id.ib_back, R.id.ll_team_one, R.id.ll_team_two, R.id.ll_match_hierarchy, R.id.ll_match_date, R.id.btn_create})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.ll_team_one:
                //选择球队
            ChooseSportTeamByLeagueActivity_
                        .intent(this)
                        .extra("leagueId",leagueId)
                        .extra("type",1)
                        .startForResult(1);
                break;
            case R.id.ll_team_two:
                //选择球队
                ChooseSportTeamByLeagueActivity_
                        .intent(this)
                        .extra("leagueId",leagueId)
                        .extra("type",2)
                        .startForResult(1);
                break;
            case R.id.ll_match_hierarchy:
                //选择比赛层级
                ChooseMatchHierarchyActivity_
                        .intent(this)
                        .startForResult(1);
                break;
            case R.id.ll_match_date:
                //选择比赛日期
                showTimePick();
                break;
            case R.id.btn_create:
                //创建比赛
                if (verify()) {
                    CreateMatch();
                }
                break;
        }
    }

    private void showTimePick() {
        DatePickerDialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
                calendar.set(year, monthOfYear, dayOfMonth);
                tv_match_date.setText(DateFormat.format("yyyy-MM-dd", calendar));
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        dialog.show();
    }

    private boolean verify() {
        boolean result = false;
        teamOneName = ViewUtils.getText(tv_team_one_name);
        teamTweName = ViewUtils.getText(tv_team_two_name);
        matchHierarchy = ViewUtils.getText(tv_match_hierarchy);
        matchDate = ViewUtils.getText(tv_match_date);
        // With no button checked, getCheckedRadioButtonId gives -1, which matches no case and
        // leaves isRecommend unchanged.
        switch (rg_match.getCheckedRadioButtonId()) {
            case R.id.rb_yeas:
                isRecommend = 1;
                break;
            case R.id.rb_no:
                isRecommend = 0;
                break;
        }

        // Checks run in this order: team one, team two, level, date, recommend. The first failure
        // shows a toast and returns false.
        if (StringUtils.isEmpty(teamOneName)) {
            ToastUtils.showShort("请选择球队01");
        } else if (StringUtils.isEmpty(teamTweName)) {
            ToastUtils.showShort("请选择球队02");
        } else if (StringUtils.isEmpty(matchHierarchy)) {
            ToastUtils.showShort("请选择比赛层级");
        } else if (StringUtils.isEmpty(matchDate)) {
            ToastUtils.showShort("请选择比赛时间");
        } else if (isRecommend == -1) {
            ToastUtils.showShort("请选择是否推荐比赛");
        } else {
            result = true;
        }
        return result;
    }

    @OnActivityResult(1)
    void onResult(int resultCode, Intent data) {
        // All three child screens use request code 1, so the reply type comes from resultCode: 13
        // level, 52 team one, 53 team two.
        switch (resultCode) {
            case 13://选择比赛级别
                if (data != null) {
                    matchHierarchy = data.getStringExtra("typeStr");
                    ViewUtils.setText(tv_match_hierarchy, matchHierarchy);
                }
                break;
            case 52:// 选择球队1
                if (data != null) {
                    teamOneName = data.getStringExtra("teamName");
                    sportTeam1Id = data.getIntExtra("teamId", -1);
                    tv_team_one_name.setText(teamOneName);
                }
                break;
            case 53:// 选择球队2
                if (data != null) {
                    teamTweName = data.getStringExtra("teamName");
                    sportTeam2Id = data.getIntExtra("teamId", -1);
                    tv_team_two_name.setText(teamTweName);
                }
                break;
        }
    }

    private void CreateMatch() {
        String url = Urls.SERVER + "/api/league/createSportGame";
        RequestParams requestParams = ParamUtils.getParams();
        requestParams.put("token", PreUtils.getUser(this).getToken());
        requestParams.put("leagueId", leagueId);
        requestParams.put("sportTeam1Id", sportTeam1Id);
        requestParams.put("sportTeam2Id", sportTeam2Id);
        // The level is sent as the "typeStr" text returned by the chooser, not as an id.
        requestParams.put("gameLevel", matchHierarchy);
        // Sent as the yyyy-MM-dd text from the date row, with no time of day.
        requestParams.put("gameStartTime", matchDate);
        requestParams.put("isRecommend", isRecommend);
        HttpRequst.post(this, url, requestParams, new HttpResponHandler() {
            @Override
            public void onStart() {
                super.onStart();
                // Reset on each start so a success from an earlier attempt cannot close the screen
                // after this one fails.
                flag = false;
                ProgressDialogUtils.showProgress(CreateMatchActivity.this, getString(R.string.ing_create_text));
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                try {
                    // A parse exception is only printed and flag stays false, which leads to the
                    // failure toast in onFinish.
                    BaseResult baseResult = JSONUtils.getGson().fromJson(responseBody, BaseResult.class);
                    if (baseResult.getCode() == 0) {
                        flag = true;
                        ToastUtils.showShort(R.string.publish_success);
                    } else if (baseResult.getCode() == 40001) {
                        showExit();
                    } else {
                        ToastUtils.showShort(baseResult.getMsg());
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
                // flag is set only by a code-0 response, so network errors, 40001 and other codes
                // all show the failure toast here. Code 0 shows a second toast after the
                // publish-success one.
                if (flag) {
                    ToastUtils.showShort("创建成功");
                    finish();
                } else {
                    ToastUtils.showShort("创建失败");

                }
            }
        });
    }
}
