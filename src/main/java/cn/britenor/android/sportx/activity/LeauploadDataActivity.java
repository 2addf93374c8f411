/*
 * Collects three league picks — a star player, a star team and a best team — and uploads them for
 * the leagueId passed in. Each row opens a chooser for result, and onResult stores the returned id
 * and shows its name in that row's TextView. Save first checks that all three TextViews are
 * non-empty, then posts the ids with the stored user token. The screen closes only when the server
 * answers code 0.
 */
package cn.britenor.android.sportx.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.britenor.android.sportx.R;
import cn.britenor.android.sportx.activity.base.BaseActivity;
import cn.britenor.android.sportx.app.MyApplication;
import cn.britenor.android.sportx.result.base.BaseResult;
import cn.britenor.android.sportx.utils.JSONUtils;
import cn.britenor.android.sportx.utils.ToastUtils;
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
import org.apache.http.Header;

@EActivity(R.layout.activity_league_load_data)
public class LeauploadDataActivity extends BaseActivity {
    @ViewById
    TextView tv_team_name;
    @ViewById
    TextView tv_player_name;
    @ViewById
    TextView tv_best_team_name;
    /**
     * Supplied by the launching intent, passed to every chooser, and sent with the upload.
     */
    @Extra
    int leagueId;
    /**
     * Filled from chooser results. Ids fall back to 0 when a result lacks the extra, and only the
     * ids are uploaded; the strings are for display.
     */
    private int starTeamId;
    private String startStr;
    private int startUid;
    private String startTeamStr;
    private int bestTeamId;
    private String bestStr;

    /**
     * Set only when the server answers code 0. onFinish reads it to choose the toast and whether
     * to close.
     */
    private boolean flag=false;

    @AfterViews
    void initView(){

    }

    @Click({R.id.ib_back,R.id.ll_start_player,R.id.ib_save,R.id.ll_start_team,R.id.ll_best_team})
    void onClick(View v){
        switch (v.getId()){
            case R.id.ib_back:
                finish();
                break;
            case R.id.ll_start_player:
                // The member chooser gets leagueId, type 3 and isMXMember; its answer arrives
                // through onResult.
                TeamMemberListActivity_.intent(this).extra("leagueId",leagueId).extra("type",3).extra("isMXMember",true).startForResult(1);
                break;
            case R.id.ll_start_team:
                // The same team chooser serves the star team with type 1 and the best team with
                // type 2; both answer through onResult.
                MatchTeamActivity_.intent(this).extra("leagueId",leagueId).extra("isMXMember",true).extra("type",1).startForResult(1);
                break;
            case R.id.ib_save:
                // Uploads only when all three picks are shown; otherwise isCheck has already
                // toasted what is missing.
                if(isCheck()){
                    uploadDatas();
                }
                break;
            case R.id.ll_best_team:
                MatchTeamActivity_.intent(this).extra("leagueId",leagueId).extra("isMXMember",true).extra("type",2).startForResult(1);
                break;
        }
    }

    private void uploadDatas() {
        String url=Urls.SERVER + "/api/league/uploadDatas";
        RequestParams params= ParamUtils.getParams();
        params.put("token",PreUtils.getUser(this).getToken());
        params.put("leagueId",leagueId);
        // The field startUid is sent under the name starUid.
        params.put("starTeamId",starTeamId);
        params.put("starUid",startUid);
        params.put("bestTeamId",bestTeamId);
        HttpRequst.post(this, url, params, new HttpResponHandler() {
            @Override
            public void onStart() {
                super.onStart();
                flag=false;
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                try {
                    BaseResult baseResult= JSONUtils.getGson().fromJson(response, BaseResult.class);
                    if(baseResult.getCode()==0){
                        flag=true;
                    }else if(baseResult.getCode()==40001){
                        showExit();
                    }else {
                        ToastUtils.showShort(baseResult.getMsg());
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
                MyApplication.printError(throwable);
            }

            @Override
            public void onFinish() {
                // Runs after success or failure. With flag set, it toasts success and closes.
                // Otherwise, for example on a network error or a non-zero code, it toasts failure
                // and stays open so the user can retry.
                super.onFinish();
                if(flag){
                    ToastUtils.showShort("上传成功");
                    finish();
                }else {
                    ToastUtils.showShort("上传失败");
                }
            }
        });
    }

    private boolean isCheck(){
        boolean isFlag=false;
        // Checks in a fixed order and toasts only the first missing pick: the player, then the
        // star team, then the best team.
        if(tv_player_name.getText().toString().equals("")){
            ToastUtils.showShort(getString(R.string.start_player_text));
        }else if(tv_team_name.getText().toString().equals("")){
            ToastUtils.showShort(getString(R.string.start_team_text));
        }else if(tv_best_team_name.getText().toString().equals("")){
            ToastUtils.showShort(getString(R.string.best_team_text));
        }else {
            isFlag=true;
        }
        return isFlag;
    }

    @OnActivityResult(1)
    void onResult(int requstCode,Intent data){
        // When a chooser closes without result data, data is null and every pick stays unchanged.
        if(data!=null){
            // Branches on the code passed in, one per pick. The best-team branch reads the same
            // extra names as the star-team branch, so only the code tells them apart.
            switch (requstCode){
                case 61:
                    startUid=data.getIntExtra("startUid",0);
                    startStr=data.getStringExtra("startStr");
                    ViewUtils.setText(tv_player_name,startStr);
                    break;
                case 62:
                    starTeamId=data.getIntExtra("starTeamId",0);
                    startTeamStr=data.getStringExtra("startTeamStr");
                    ViewUtils.setText(tv_team_name,startTeamStr);
                    break;
                case 63:
                    bestTeamId=data.getIntExtra("starTeamId",0);
                    bestStr=data.getStringExtra("startTeamStr");
                    ViewUtils.setText(tv_best_team_name,bestStr);
                    break;
            }
        }
    }
}
