/*
 * Lets the user edit a league's name, contact phone, introduction and leader, starting from a form
 * prefilled from the League extra. Tapping the leader row opens a member chooser, and its reply
 * comes back through onResult. Tapping save runs verify, which copies the form into the m-fields,
 * and then submit posts those fields with the user's token. The response handler sets flag only on
 * server code 0. onFinish then uses flag to copy the new values into the same League object,
 * return it with result code 50 and close the screen.
 */
package cn.britenor.android.sportx.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.britenor.android.sportx.R;
import cn.britenor.android.sportx.activity.base.BaseActivity;
import cn.britenor.android.sportx.app.MyApplication;
import cn.britenor.android.sportx.entity.League;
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

/**
 * 修改联盟
 */
@EActivity(R.layout.activity_modify_league)
public class ModifyLeagueActivity extends BaseActivity {

    /**
     * Form values captured by verify and read later by submit and its onFinish, so they hold the
     * form as it was when save was tapped.
     */
    private String mLeagueName = "";
    private String mLeaguePhone = "";
    private String mLeagueIntroduce = "";
    /**
     * Leader id and name sent with the update. They are -1 and empty until setContent copies them
     * from the league, and onResult replaces them when a member is picked.
     */
    private int leaderUid = -1;
    private String leaderString = "";
    /**
     * Set only when the server answers code 0, and read by onFinish to decide whether to return
     * the edited league. onStart resets it so an earlier success cannot carry over into a new
     * request.
     */
    private boolean flag = false;
    @ViewById
    EditText et_name;
    @ViewById
    TextView tv_president_select;
    @ViewById
    EditText et_phone;
    @ViewById
    EditText et_introduce;
    /**
     * League being edited, passed in by the caller. Its leagueId goes to the member chooser and
     * into the update request, and the object itself is changed and handed back on success.
     */
    @Extra
    League league;

    @AfterViews
    void init() {
        setContent();
    }

    /**
     * Every child screen is started with request code 1, so onResult tells the replies apart only
     * by their result code.
     */
    @Click({R.id.ib_back, R.id.ib_save, R.id.rl_address, R.id.rl_phone, R.id.rl_introduce, R.id.rl_president})
    void click(View view) {
        switch (view.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.rl_address:
                SelectAddressActivity_.intent(this).startForResult(1);
                break;
            case R.id.rl_president:
                ChooseLeagueMemberActivity_.intent(this).extra("leagueId", league.getLeagueId()).startForResult(1);
                break;
            case R.id.ib_save:
                if (verify()) {
                    submit();
                }
                break;
        }
    }

    /**
     * Reads the three text fields into the m-fields and checks them in a fixed order: name, phone
     * present, phone format, introduction. Only the first failing check shows a toast, so an empty
     * name together with a bad phone reports just the name. The leader is not checked.
     */
    private boolean verify() {
        boolean verifyOK = false;
        mLeagueName = ViewUtils.getText(et_name);
        mLeaguePhone = ViewUtils.getText(et_phone);
        mLeagueIntroduce = ViewUtils.getText(et_introduce);
        if (StringUtils.isEmpty(mLeagueName)) {
            ToastUtils.showShort(R.string.please_input_club_name);
        } else if (StringUtils.isEmpty(mLeaguePhone)) {
            ToastUtils.showShort(R.string.please_input_club_phone);
        } else if (!VerifyFormat.isMobileNO(mLeaguePhone)) {
            ToastUtils.showShort(R.string.please_input_right_phone);
        } else if (StringUtils.isEmpty(mLeagueIntroduce)) {
            ToastUtils.showShort(R.string.please_input_club_introduce);
        } else {
            verifyOK = true;
        }
        return verifyOK;
    }


    @OnActivityResult(value = 1)
    void onResult(int resultCode, Intent data) {
        switch (resultCode) {
            // Result code 37 is the member chooser's reply, carrying the chosen member's id and
            // name.
            case 37:
                if (data != null) {
                    leaderUid = data.getIntExtra("memberId", -1);
                    leaderString = data.getStringExtra("memberName");
                    tv_president_select.setText(leaderString);
                }
                break;
        }
    }


    private void submit() {
        String url = Urls.SERVER + "/api/league/updateLeague";
        RequestParams params = ParamUtils.getParams();

        // The token comes from the stored user. leaderUid is the league's original leader unless a
        // member was picked.
        params.put("token", PreUtils.getUser(this).getToken());
        params.put("leagueId", league.getLeagueId());
        params.put("name", mLeagueName);
        params.put("phone", mLeaguePhone);
        params.put("leaderUid", leaderUid);
        params.put("note", mLeagueIntroduce);

        HttpRequst.post(this, url, params, new HttpResponHandler() {

            @Override
            public void onStart() {
                super.onStart();
                flag = false;
                ProgressDialogUtils.showProgress(ModifyLeagueActivity.this, R.string.modify_ing);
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
                MyApplication.printError(error);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                ProgressDialogUtils.dismissProgress();
                // The league object is updated in place rather than reloaded. It is sent back
                // under the key league with result code 50, so the caller can refresh without
                // another request.
                if (flag) {
                    league.setName(mLeagueName);
                    league.setLeaderUid(leaderUid);
                    league.setLeaderName(leaderString);
                    league.setPhone(mLeaguePhone);
                    league.setNote(mLeagueIntroduce);
                    Intent intent = new Intent();
                    intent.putExtra("league", league);
                    setResult(50, intent);
                    finish();
                }
            }
        });
    }

    /**
     * Prefills the form from the league. Without a league extra the fields keep their defaults and
     * leaderUid stays -1.
     */
    private void setContent() {
        if (league != null) {
            ViewUtils.setText(et_name, league.getName());
            ViewUtils.setText(tv_president_select, league.getLeaderName());
            ViewUtils.setText(et_phone, league.getPhone());
            ViewUtils.setText(et_introduce, league.getNote());
            leaderUid = league.getLeaderUid();
            leaderString = league.getLeaderName();
        }

    }
}
