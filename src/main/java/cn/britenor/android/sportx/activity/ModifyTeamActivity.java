/*
 * Lets the user edit a team passed in as the `team` extra and save the changes to the server.
 * `setContent` fills the form from that team. The address, coach and captain pickers are launched
 * for result, and `onResult` stores what they return. On save, `verify` copies the form into the
 * `mTeam*` fields and `submit` posts them. If the server answers with code 0, `onFinish` writes
 * the same values back into `team`, returns it with result code 24 and closes the screen. `flag`
 * carries the server's verdict from `onSuccess` to `onFinish`.
 */
package cn.britenor.android.sportx.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.britenor.android.sportx.R;
import cn.britenor.android.sportx.activity.base.BaseActivity;
import cn.britenor.android.sportx.app.MyApplication;
import cn.britenor.android.sportx.entity.Team;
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

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.ViewById;
import org.apache.commons.lang3.StringUtils;
import org.apache.http.Header;

@EActivity(R.layout.activity_modify_team)
public class ModifyTeamActivity extends BaseActivity {

    /**
     * Team being edited. `setContent` skips filling the form when it is null, but the coach and
     * captain pickers and `submit` call `team.getTeamId()` without a check, so they need it set.
     */
    @Extra
    Team team;

    @ViewById
    EditText et_name, et_slogan,et_phone,et_introduce;

    @ViewById
    TextView tv_address_select,tv_coach_select,tv_captain_select;

    /**
     * Snapshot of the form taken by `verify`. `submit` sends these values and `onFinish` copies
     * them into `team`, so `verify` must succeed before `submit` runs.
     */
    private String mTeamName = "", mTeamAddress = "",mTeamPhone ="",mTeamSlogan ="",mTeamIntroduce ="";

    /**
     * -1 stands for no member chosen. `setContent` replaces it with the team's stored id, and a
     * picker result replaces that again.
     */
    private int coachId = -1;
    private String coachString = "";
    private int captainId = -1;
    private String captainString = "";

    /**
     * Set false when a save request starts and true only when the server answers with code 0.
     * `onFinish` reads it to decide whether to apply the edit and close.
     */
    private boolean flag = false;

    @AfterViews
    void init() {
        setContent();
    }

    /**
     * All three pickers use request code 1. `onResult` tells their answers apart by result code,
     * not by request code.
     */
    @Click({R.id.ib_back,R.id.ib_save,R.id.rl_address,R.id.tv_coach_select,R.id.tv_captain_select})
    void click(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.ib_save:
                if (verify()) {
                    submit();
                }
                break;
            case R.id.rl_address:
                SelectAddressActivity_.intent(this).startForResult(1);
                break;
            case R.id.tv_coach_select:
                // Type 11 opens the member chooser for the coach and 12 for the captain.
                // `onResult` handles the coach answer under result code 22 and the captain answer
                // under 23.
                ChooseTeamMemberActivity_.intent(this).extra("teamId", team.getTeamId()).extra("type", 11).startForResult(1);
                break;
            case R.id.tv_captain_select:
                ChooseTeamMemberActivity_.intent(this).extra("teamId", team.getTeamId()).extra("type", 12).startForResult(1);
                break;
        }
    }

    /**
     * Reads every field, then checks them in a fixed order and stops at the first failure with a
     * toast. Example: name "A" with an empty address shows the address prompt, and the phone is
     * never checked. Phone must be non-empty and pass `VerifyFormat.isMobileNO`. Coach and captain
     * are not checked.
     */
    private boolean verify() {
        // Local result that shadows the request-status field of the same name.
        boolean flag = false;
        mTeamName = ViewUtils.getText(et_name);
        mTeamAddress = ViewUtils.getText(tv_address_select);
        mTeamPhone = ViewUtils.getText(et_phone);
        mTeamSlogan = ViewUtils.getText(et_slogan);
        mTeamIntroduce = ViewUtils.getText(et_introduce);
        if (StringUtils.isEmpty(mTeamName)) {
            ToastUtils.showShort(R.string.please_input_team_name);
        } else if (StringUtils.isEmpty(mTeamAddress)) {
            ToastUtils.showShort(R.string.please_choose_team_address);
        } else if (StringUtils.isEmpty(mTeamPhone)) {
            ToastUtils.showShort(R.string.please_input_team_phone);
        } else if (!VerifyFormat.isMobileNO(mTeamPhone)) {
            ToastUtils.showShort(R.string.please_input_right_phone);
        } else if (StringUtils.isEmpty(mTeamSlogan)) {
            ToastUtils.showShort(R.string.please_input_team_slogan);
        } else if (StringUtils.isEmpty(mTeamIntroduce)) {
            ToastUtils.showShort(R.string.please_input_team_introduce);
        } else {
            flag = true;
        }
        return flag;
    }

    @OnActivityResult(1)
    void onResult(int resultCode, Intent data) {
        switch (resultCode) {
            case 22:
                if (data != null) {
                    coachId = data.getIntExtra("memberId", -1);
                    coachString = data.getStringExtra("memberName");
                    tv_coach_select.setText(coachString);
                }
                break;
            case 23:
                if (data != null) {
                    captainId = data.getIntExtra("memberId", -1);
                    captainString = data.getStringExtra("memberName");
                    tv_captain_select.setText(captainString);
                }
                break;
            case 29:
                if (data != null) {
                    String address = data.getStringExtra("address");
                    tv_address_select.setText(address);
                }
                break;
        }
    }

    private void submit() {
        String url = Urls.SERVER + "/api/sportteam/changeSportTeam";
        RequestParams params = ParamUtils.getParams();
        params.put("token", PreUtils.getUser(this).getToken());
        params.put("teamId", team.getTeamId());
        params.put("name", mTeamName);
        params.put("address", mTeamAddress);
        params.put("phone", mTeamPhone);
        // The server takes the slogan as "kouhao" and the introduction as "note".
        params.put("kouhao", mTeamSlogan);
        params.put("note", mTeamIntroduce);
        params.put("coachId", coachId);
        params.put("captainId",captainId);
        HttpRequst.post(this, url, params, new HttpResponHandler() {
            @Override
            public void onStart() {
                super.onStart();
                // Cleared at the start of each request so that a success from an earlier attempt
                // cannot close the screen.
                flag = false;
                ProgressDialogUtils.showProgress(ModifyTeamActivity.this, R.string.modify_ing);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                String jsonString = new String(responseBody);
                try {
                    BaseResult result = JSONUtils.getGson().fromJson(jsonString, BaseResult.class);
                    // Code 0 marks success and 40001 hands over to `showExit`. Any other code
                    // shows the server's message. A parse error is only printed, so `flag` stays
                    // false.
                    if (result.getCode() == 0) {
                        flag = true;
                        ToastUtils.showShort(R.string.modify_success);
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
                // A network failure is only logged. `flag` stays false, so `onFinish` just hides
                // the dialog and the form stays open for another try.
                MyApplication.printError(error);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Runs after both success and failure, so the progress dialog is always dismissed.
                ProgressDialogUtils.dismissProgress();
                if (flag) {
                    team.setTeamName(mTeamName);
                    team.setAddress(mTeamAddress);
                    team.setPhone(mTeamPhone);
                    team.setKouhao(mTeamSlogan);
                    team.setNote(mTeamIntroduce);
                    // Names come from the text views, which hold either the prefilled name or the
                    // one a picker returned.
                    team.setCoachName(tv_coach_select.getText().toString());
                    team.setCaptainName(tv_captain_select.getText().toString());
                    team.setCoachId(coachId);
                    team.setCaptainId(captainId);
                    Intent intent = new Intent();
                    intent.putExtra("team",team);
                    // Result code 24 tells the caller that the attached `team` carries the saved
                    // values.
                    setResult(24, intent);
                    finish();
                }
            }
        });
    }

    private void setContent() {
        if (team != null) {
            ViewUtils.setText(et_name, team.getTeamName());
            ViewUtils.setText(et_slogan,team.getKouhao());
            ViewUtils.setText(tv_coach_select,team.getCoachName());
            ViewUtils.setText(tv_captain_select,team.getCaptainName());
            ViewUtils.setText(et_phone,team.getPhone());
            ViewUtils.setText(tv_address_select,team.getAddress());
            ViewUtils.setText(et_introduce,team.getNote());
            // Ids are seeded from the team so that a save without touching the pickers resends the
            // current coach and captain.
            coachId = team.getCoachId();
            captainId = team.getCaptainId();
        }
    }

}
