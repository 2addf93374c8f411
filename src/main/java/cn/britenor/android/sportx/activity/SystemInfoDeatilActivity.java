package cn.britenor.android.sportx.activity;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.britenor.android.sportx.R;
import cn.britenor.android.sportx.activity.base.BaseActivity;
import cn.britenor.android.sportx.app.MyApplication;
import cn.britenor.android.sportx.app.Urls;
import cn.britenor.android.sportx.entity.SystemEntity;
import cn.britenor.android.sportx.result.SystemDetailResult;
import cn.britenor.android.sportx.result.base.BaseResult;
import cn.britenor.android.sportx.utils.JSONUtils;
import cn.britenor.android.sportx.utils.ResultCode;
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
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.ViewById;
import org.apache.http.Header;

/**
 * 系统消息详情: opening a message marks it read (result 48); a request (type 1 friend, 2 join)
 * can be agreed or refused (68, with the new checkStatus as "type"); an MVP invitation (type 3,
 * refId the match) opens the vote (41); a message can be deleted (49). Each result carries the
 * list position.
 */
@EActivity(R.layout.activity_system_info_detail)
public class SystemInfoDeatilActivity extends BaseActivity {
    private static final int TYPE_FRIEND = 1, TYPE_JOIN = 2, TYPE_MVP = 3;

    @ViewById
    TextView tv_title, tv_time, tv_content, tv_mvp;
    @ViewById
    LinearLayout ll_check;
    @Extra
    int position = -1;
    @Extra
    int sysId;

    private SystemEntity mSystem;

    @AfterViews
    void init() {
        setResult(ResultCode.SYSTEM_READ_STATUS, positionData());
        RequestParams params = requestParams();
        HttpRequst.post(this, Urls.SERVER + Urls.SYS_MSG_DETAILS, params, new HttpResponHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String content) {
                try {
                    SystemDetailResult result = JSONUtils.getGson().fromJson(content, SystemDetailResult.class);
                    if (result.getCode() == 0) {
                        show(result.getData());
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
            public void onFailure(int statusCode, Header[] headers, String content, Throwable error) {
                MyApplication.printError(error);
            }
        });
    }

    private void show(SystemEntity system) {
        mSystem = system;
        ViewUtils.setText(tv_title, system.getTitle());
        ViewUtils.setText(tv_time, system.getSendTime());
        ViewUtils.setText(tv_content, system.getContents());
        boolean pending = system.getCheckStatus() == 0;
        ll_check.setVisibility(pending && (system.getType() == TYPE_FRIEND || system.getType() == TYPE_JOIN) ? View.VISIBLE : View.GONE);
        tv_mvp.setVisibility(pending && system.getType() == TYPE_MVP ? View.VISIBLE : View.GONE);
    }

    @Click({R.id.ib_back, R.id.tv_agree, R.id.tv_refuse, R.id.tv_mvp, R.id.tv_delete})
    void click(View view) {
        switch (view.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.tv_agree:
                check(1);
                break;
            case R.id.tv_refuse:
                check(2);
                break;
            case R.id.tv_mvp:
                MvpPlayerActivity_.intent(this).extra("sportGameId", mSystem.getRefId()).extra("sysId", sysId)
                        .extra("position", position).startForResult(1);
                break;
            case R.id.tv_delete:
                post(Urls.SYSTEM_DEL_SYS_MSG, requestParams(), ResultCode.SYSTEM_DELETE, positionData());
                break;
        }
    }

    private void check(int checkStatus) {
        RequestParams params = requestParams();
        params.put("checkStatus", checkStatus);
        Intent data = positionData();
        data.putExtra("type", checkStatus);
        post(Urls.SYSTEM_CHECK_SYS_MSG, params, ResultCode.SYSTEMINFO_DETAIL, data);
    }

    @OnActivityResult(1)
    void onMvp(int resultCode) {
        if (resultCode == 41) {
            setResult(41, positionData());
            finish();
        }
    }

    private RequestParams requestParams() {
        RequestParams params = ParamUtils.getParams();
        params.put("token", PreUtils.getUser(this).getToken());
        params.put("sysMsgId", sysId);
        return params;
    }

    private Intent positionData() {
        Intent data = new Intent();
        data.putExtra("position", position);
        return data;
    }

    /**
     * Posts to path; on success closes the screen with resultCode and data.
     */
    private void post(String path, RequestParams params, final int resultCode, final Intent data) {
        HttpRequst.post(this, Urls.SERVER + path, params, new HttpResponHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String content) {
                try {
                    BaseResult result = JSONUtils.getGson().fromJson(content, BaseResult.class);
                    if (result.getCode() == 0) {
                        setResult(resultCode, data);
                        finish();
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
            public void onFailure(int statusCode, Header[] headers, String content, Throwable error) {
                MyApplication.printError(error);
            }
        });
    }
}
