/*
 * Shows match history for either a team or a single user. The type extra chooses the endpoint and
 * which id to send, and the response entries are appended to mHistoryList. Once loading succeeds
 * with a non-empty list, the first entry fills the header. The remaining entries are bound to the
 * ListView through HistoryLvAdapter.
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
import cn.britenor.android.sportx.result.HistorySportEntityResult;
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

/**
 * 队伍或个人 比赛战绩
 */
@EActivity(R.layout.activity_match_history)
public class PersonMatchHistoryActivity extends BaseActivity {

    @ViewById
    ListView lv_history;

    @ViewById
    TextView tv_team;

    //队伍
    @Extra
    int teamId = -1;
    //个人
    @Extra
    int uid = -1;

    /**
     * 1 requests team history by teamId and 2 requests the user's record by uid, so the caller
     * passes the id that matches the type.
     */
    @Extra
    int type = -1;

    private History history = null;
    private List<History.HistorySportEntity> mHistoryList = null;

    private HistoryLvAdapter mHistoryLvAdapter = null;

    /**
     * Cleared in onStart and set only on code 0; onFinish builds the list only when it is set.
     */
    private boolean flag = false;

    @AfterViews
    void init() {

        // Created before the request so that onSuccess can append to it.
        mHistoryList = new ArrayList<History.HistorySportEntity>();

        getData();
    }

    @Click({R.id.ib_back})
    void click(View view) {

        switch (view.getId()) {
            case R.id.ib_back:
                this.finish();
                break;
        }
    }

    private void getData() {
        String url = "";
        RequestParams requestParams = ParamUtils.getParams();
        // Only the id belonging to the chosen type is added to the request.
        switch (type) {
            case 1:
                url = Urls.SERVER + "/api/sportteam/getHistoryGame";
                requestParams.put("teamId", teamId);
                break;
            case 2:
                url = Urls.SERVER + "/api/sportgame/getMyExploits";
                requestParams.put("uid", uid);
                break;
        }
        requestParams.put("token", PreUtils.getUser(this).getToken());
        HttpRequst.post(this, url, requestParams, new HttpResponHandler() {
            @Override
            public void onStart() {
                super.onStart();
                flag = false;
                ProgressDialogUtils.showProgress(PersonMatchHistoryActivity.this, R.string.loading_data);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                try {
                    HistorySportEntityResult historySportEntityResult = JSONUtils.getGson().fromJson(responseBody, HistorySportEntityResult.class);
                    if (historySportEntityResult.getCode() == 0) {
                        // Entries are appended in server order, which the header step in onFinish
                        // relies on.
                        mHistoryList.addAll(historySportEntityResult.getData());
                        flag = true;
                    } else if (historySportEntityResult.getCode() == 40001) showExit();
                    else ToastUtils.showShort(historySportEntityResult.getMsg());
                } catch (Exception e) {
                    // Malformed JSON is only logged; the flag stays false, so no list is shown.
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
                // the first entry carries the team/person name shown in the header
                if (flag&&mHistoryList!=null&&!mHistoryList.isEmpty()){
                    ViewUtils.setText(tv_team,mHistoryList.get(0).getNickname());
                    // Removed so the header entry does not appear as a match row.
                    mHistoryList.remove(0);
                    // The adapter is created once, after loading, over the trimmed list.
                    mHistoryLvAdapter = new HistoryLvAdapter(PersonMatchHistoryActivity.this, R.layout.lv_history_item, mHistoryList);
                    lv_history.setAdapter(mHistoryLvAdapter);
                }
            }
        });
    }

}
