/*
 * Loads and lists match history records, either for a team (type 1, by teamId) or for a user (type
 * 2, by uid), all three coming from launch extras. Once views are bound, init creates an empty
 * list and getData posts a request carrying the id and the stored user token. The callbacks share
 * the flag field: onStart clears it, onSuccess sets it only when the response code is 0 and
 * records were appended, and onFinish binds the adapter and the title only when it is set.
 */
package cn.britenor.android.sportx.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.britenor.android.sportx.R;
import cn.britenor.android.sportx.activity.base.BaseActivity;
import cn.britenor.android.sportx.adapter.HistoryLvAdapter;
import cn.britenor.android.sportx.app.MyApplication;
import cn.britenor.android.sportx.entity.History;
import cn.britenor.android.sportx.result.HistoryResult;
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

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.apache.http.Header;

@EActivity(R.layout.activity_match_history)
public class MatchHistoryActivity extends BaseActivity {

    @ViewById
    ListView lv_history;
    @ViewById
    TextView tv_team;
    @Extra
    int teamId = -1;// 球队ID
    @Extra
    int uid = -1;// 用户ID
    /**
     * Chooses both the endpoint and the title field; -1 matches neither case.
     */
    @Extra
    int type = -1;// 类型（1：球队，2：个人）
    private History history = null;// 战绩
    private List<History.HistorySportEntity> mHistoryList = null;// 列表
    private HistoryLvAdapter mHistoryLvAdapter = null;// 适配器
    /**
     * Shared across the request callbacks so onFinish, which runs after either success or failure,
     * knows whether to fill the views.
     */
    private boolean flag = false;// 判断是否请求成功

    @AfterViews
    void init() {
        // Created before the request because onSuccess appends into it and the adapter wraps this
        // same list.
        mHistoryList = new ArrayList<History.HistorySportEntity>();
        getData();
    }

    @Click(R.id.ib_back)
    void click(View view) {
        switch (view.getId()) {
            case R.id.ib_back: // 返回
                finish();
                break;
        }
    }

    /**
     * 请求数据
     */
    private void getData() {
        // Stays empty when type is neither 1 nor 2, in which case neither id is added and only the
        // token is sent.
        String url = "";
        RequestParams requestParams = ParamUtils.getParams();
        switch (type) {
            case 1: // 球队
                url = Urls.SERVER + "/api/sportteam/getHistoryGame";
                requestParams.put("teamId", teamId);
                break;
            case 2: // 个人
                url = Urls.SERVER + "/api/sportgame/getMyExploits";
                requestParams.put("uid", uid);
                break;
        }
        // The token is added for both types after the switch, from the user stored through
        // PreUtils.
        requestParams.put("token", PreUtils.getUser(this).getToken());
        HttpRequst.post(this, url, requestParams,
                new HttpResponHandler() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        // Cleared at each start so a result from an earlier request cannot make
                        // onFinish bind stale data.
                        flag = false;
                        ProgressDialogUtils.showProgress(MatchHistoryActivity.this,
                                R.string.loading_data);
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          String responseBody) {
                        try {
                            HistoryResult historyResult = JSONUtils
                                    .getGson().fromJson(responseBody,
                                            HistoryResult.class);
                            // Code 0 appends the returned records and keeps the whole result in
                            // history, which setContent later reads for the title.
                            if (historyResult.getCode() == 0) { // 成功
                                history = historyResult.getData();
                                mHistoryList.addAll(history.getHistorySport());
                                flag = true;
                            } else if (historyResult.getCode() == 40001) { // 重新登陆
                                showExit();
                            } else { // 失败
                                ToastUtils.showShort(historyResult.getMsg());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          String responseBody, Throwable error) {
                        // Transport failures are only logged; flag stays false and the progress
                        // dialog is still dismissed in onFinish.
                        MyApplication.printError(error);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        ProgressDialogUtils.dismissProgress();
                        // A new adapter is built over mHistoryList on each successful finish, so
                        // the list shows every record appended so far.
                        if (flag) { // 成功
                            mHistoryLvAdapter = new HistoryLvAdapter(
                                    MatchHistoryActivity.this,
                                    R.layout.lv_history_item, mHistoryList);
                            lv_history.setAdapter(mHistoryLvAdapter);
                            setContent();
                        }
                    }
                });
    }

    /**
     * 填入内容
     */
    private void setContent() {
        // Type 1 titles the screen with the team name and type 2 with the user's nickname; any
        // other type leaves tv_team unchanged.
        switch (type) {
            case 1: // 球队
                ViewUtils.setText(tv_team, history.getTeamName());
                break;
            case 2: // 个人
                ViewUtils.setText(tv_team, history.getNickname());
                break;
        }
    }

}
