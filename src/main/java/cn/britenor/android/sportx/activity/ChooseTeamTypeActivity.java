/*
 * Lets the user pick a sport category from a list that is fetched from the server, and hands the
 * choice back to the caller. The `type` extra only changes the title. `init` then starts the
 * single request that fills `typeList`. The list view gets its adapter only after the request ends
 * with usable data. A row tap returns that category's name and id under result code 3, which
 * `CreateClubActivity` handles.
 */
package cn.britenor.android.sportx.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.britenor.android.sportx.R;
import cn.britenor.android.sportx.activity.base.BaseActivity;
import cn.britenor.android.sportx.adapter.TeamTypeLvAdapter;
import cn.britenor.android.sportx.app.MyApplication;
import cn.britenor.android.sportx.entity.SportType;
import cn.britenor.android.sportx.result.SportTypeResult;
import cn.britenor.android.sportx.utils.JSONUtils;
import cn.britenor.android.sportx.utils.ProgressDialogUtils;
import cn.britenor.android.sportx.utils.ToastUtils;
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
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringArrayRes;
import org.apache.http.Header;

@EActivity(R.layout.activity_choose_team_type)
public class ChooseTeamTypeActivity extends BaseActivity {
    @ViewById
    ListView lv_type;
    @ViewById
    TextView tv_title;
    @Extra
    int type = 1;// 1. create team  2.create club 3.yue type 4.yue_league
    @StringArrayRes
    String[] team_type;
    /**
     * Created only in `onFinish` after a successful load, so it stays null if the request fails or
     * returns an error code.
     */
    private  TeamTypeLvAdapter teamTypeLvAdapter = null;
    /**
     * Filled once by the server response. Its positions match the list rows that `itemClick`
     * indexes.
     */
    private  List<SportType> typeList = null;
    /**
     * True only when the last response had code 0 and non-null data. `onFinish` reads it to decide
     * whether to bind the list.
     */
    private boolean flag = false;

    @AfterViews
    void init() {
        // The list must exist before the request, because `onSuccess` appends to it with `addAll`.
        typeList = new ArrayList<>();
        switch (type){
            case 1:
                tv_title.setText(R.string.create_team_type);
                break;

            case 2:
                tv_title.setText(R.string.create_club_type);
                break;
            case 3:
                tv_title.setText(R.string.match_type);
                break;
            case 4 :
                tv_title.setText(R.string.league_type);
                break;
        }

        // Called once per view setup. A second call would append the same categories again, since
        // `typeList` is never cleared.
        getSportTypes();
    }

    @Click(R.id.ib_back)
    void click(View view){
        switch (view.getId()){
            case R.id.ib_back:
                finish();
                break;
            default:
                    break;
        }
    }

    private void getSportTypes(){
        String url = Urls.SERVER + "/api/home/sportCategoryList";
        RequestParams rp = ParamUtils.getParams();
        // Assumes a stored user with a token. `PreUtils.getUser` is dereferenced directly.
        rp.put("token", PreUtils.getUser(this).getToken());
        HttpRequst.post(this, url, rp, new HttpResponHandler() {
            @Override
            public void onStart() {
                super.onStart();
                // Reset before each request so that a stale success cannot bind the list.
                flag = false;
                ProgressDialogUtils.showProgress(ChooseTeamTypeActivity.this, "正在加载数据");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    SportTypeResult result = JSONUtils.getGson().fromJson(responseString, SportTypeResult.class);
                    // Code 0 means success. 40001 goes to `showExit`. Any other code shows the
                    // server's message as a toast.
                    if (result.getCode() == 0) {
                        if (result.getData() != null) {
                            flag = true;
                            typeList.addAll(result.getData());
                        }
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
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable error) {
                MyApplication.printError(error);
            }

            @Override
            public void onFinish() {
                // Runs after either success or failure, so the progress dialog is always dismissed
                // here.
                super.onFinish();
                ProgressDialogUtils.dismissProgress();
                if (flag) {
                    teamTypeLvAdapter = new TeamTypeLvAdapter(ChooseTeamTypeActivity.this, R.layout.lv_team_type_item, typeList);
                    lv_type.setAdapter(teamTypeLvAdapter);
                }
            }
        });

    }

    @ItemClick(R.id.lv_type)
    void itemClick(int position){
        // The position maps straight into `typeList`, because the adapter was built on that same
        // list.
        SportType sportType = typeList.get(position);
        Intent data = new Intent();
        data.putExtra("type", sportType.getName());
        data.putExtra("typeId", sportType.getId());
        // Result code 3 tells the caller that "type" (the name) and "typeId" are present.
        setResult(3, data);
        finish();
    }
}
