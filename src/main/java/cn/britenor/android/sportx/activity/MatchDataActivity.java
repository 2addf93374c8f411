package cn.britenor.android.sportx.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.britenor.android.sportx.R;
import cn.britenor.android.sportx.activity.base.BaseActivity;
import cn.britenor.android.sportx.app.MyApplication;
import cn.britenor.android.sportx.app.Urls;
import cn.britenor.android.sportx.result.base.BaseResult;
import cn.britenor.android.sportx.utils.JSONUtils;
import cn.britenor.android.sportx.utils.ToastUtils;
import cn.britenor.android.sportx.utils.ViewUtils;
import cn.britenor.android.sportx.utils.http.HttpRequst;
import cn.britenor.android.sportx.utils.http.HttpResponHandler;
import cn.britenor.android.sportx.utils.http.ParamUtils;
import cn.britenor.android.sportx.utils.pre.PreUtils;

import com.loopj.android.http.RequestParams;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.apache.http.Header;

/**
 * 比赛数据: the organiser records the score of a match and ends it. "Tarname" carries the own
 * team's name and "Teamname" the opponent's, as MatchDetailActivity passes them.
 */
@EActivity(R.layout.activity_match_data)
public class MatchDataActivity extends BaseActivity {
    @ViewById
    TextView tv_team_name, tv_target_name;
    @ViewById
    EditText et_score, et_target_score;
    @Extra
    int sportGameId;
    @Extra
    int teamId;
    @Extra
    int TargteamId;
    @Extra
    String Tarname;
    @Extra
    String Teamname;

    private boolean flag = false;

    @AfterViews
    void initView() {
        ViewUtils.setText(tv_team_name, Tarname);
        ViewUtils.setText(tv_target_name, Teamname);
    }

    @Click({R.id.ib_back, R.id.ib_save, R.id.tv_end})
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.ib_save:
                if (isCheck()) {
                    RequestParams params = requestParams();
                    params.put("teamId", teamId);
                    params.put("score", ViewUtils.getText(et_score));
                    params.put("targetTeamId", TargteamId);
                    params.put("targetScore", ViewUtils.getText(et_target_score));
                    upload(Urls.SERVER + Urls.ADD_SPORT_GAME_DATA, params);
                }
                break;
            case R.id.tv_end:
                upload(Urls.SERVER + Urls.ADD_SPORT_GAME_DATAS, requestParams());
                break;
        }
    }

    private RequestParams requestParams() {
        RequestParams params = ParamUtils.getParams();
        params.put("token", PreUtils.getUser(this).getToken());
        params.put("sportGameId", sportGameId);
        return params;
    }

    private void upload(String url, RequestParams params) {
        HttpRequst.post(this, url, params, new HttpResponHandler() {
            @Override
            public void onStart() {
                super.onStart();
                flag = false;
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                try {
                    BaseResult baseResult = JSONUtils.getGson().fromJson(response, BaseResult.class);
                    if (baseResult.getCode() == 0) {
                        flag = true;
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
            public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
                MyApplication.printError(throwable);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                if (flag) {
                    ToastUtils.showShort("上传成功");
                    finish();
                }
            }
        });
    }

    private boolean isCheck() {
        if (ViewUtils.getText(et_score).equals("") || ViewUtils.getText(et_target_score).equals("")) {
            ToastUtils.showShort("请输入双方比分");
            return false;
        }
        return true;
    }
}
