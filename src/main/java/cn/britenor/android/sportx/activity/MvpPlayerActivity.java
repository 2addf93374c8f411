/*
 * Lets the user pick one MVP from a match's player list and submit that vote. On start, getData
 * posts sportGameId to fetch the candidates. Only on success does it build the list adapter and
 * set an early result carrying the position extra. Tapping a row keeps exactly one member selected
 * and stores its id, MVP uid and nickname. The confirm button is rejected until a member is
 * chosen, then mvplog posts the vote and, on success, finishes with a result carrying the chosen
 * member.
 */
package cn.britenor.android.sportx.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import cn.britenor.android.sportx.R;
import cn.britenor.android.sportx.activity.base.BaseActivity;
import cn.britenor.android.sportx.adapter.TeamMemberLvAdapter;
import cn.britenor.android.sportx.app.MyApplication;
import cn.britenor.android.sportx.entity.Member;
import cn.britenor.android.sportx.result.MemberResult;
import cn.britenor.android.sportx.result.base.BaseResult;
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
import java.util.Collection;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;
import org.apache.http.Header;

@EActivity(R.layout.activity_mvp_player)
public class MvpPlayerActivity extends BaseActivity {
    @ViewById
    ListView lv_member;
    /**
     * Sent with both the candidate request and the vote.
     */
    @Extra
    int sportGameId;
    /**
     * Sent only with the vote request.
     */
    @Extra
    int sysId;
    /**
     * Marks whether the candidate list loaded; getData's onStart resets it and its onFinish reads
     * it.
     */
    private boolean flag = false;
    /**
     * Defaults to -1 when the caller gives none and is echoed back in the result intent. Inside
     * itemClick it is hidden by the parameter of the same name.
     */
    @Extra
    int position = -1;
    private TeamMemberLvAdapter teamMemberLvAdapter = null;
    private List<Member> memberList = null;

    /**
     * -1 means no member is selected yet; the confirm handler refuses to submit while memberId is
     * -1.
     */
    private int memberId = -1, mvpUid = -1;
    private String memberName = "";
    /**
     * Result intent, built after the list loads and reused by the vote so the result also carries
     * position.
     */
    private Intent data;

    @AfterViews
    void init() {
        // Created before the request so onSuccess can append into it.
        memberList = new ArrayList<Member>();
        getData();
    }

    @Click({R.id.ib_back, R.id.tv_yeas})
    void click(View view) {
        switch (view.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.tv_yeas:
                if (memberId == -1) {
                    ToastUtils.showShort("请选择mvp球员");
                    return;
                }
                mvplog();
                break;
        }
    }

    /**
     * Marks whether the vote succeeded; mvplog's onStart resets it and its onFinish reads it.
     */
    private boolean logFlag = false;

    /**
     * Sends mvpUid, not memberId, as the vote, along with the match and sysId.
     */
    private void mvplog() {
        String url = Urls.SERVER + "/api/sportgame/mvpLog";
        RequestParams params = ParamUtils.getParams();
        params.put("token", PreUtils.getUser(this).getToken());
        params.put("mvpUid", mvpUid);
        params.put("sportGameId", sportGameId);
        params.put("sysId", sysId);

        HttpRequst.post(this, url, params, new HttpResponHandler() {
            @Override
            public void onStart() {
                super.onStart();
                logFlag = false;
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                try {
                    BaseResult baseResult = JSONUtils.getGson().fromJson(responseBody, BaseResult.class);
                    if (baseResult.getCode() == 0) {
                        logFlag = true;
                    } else if (baseResult.getCode() == 40001) {
                        // token expired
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
                // Decided in onFinish, which runs after success or failure. A network error, a
                // parse error, a 40001 code or any other non-zero code all leave logFlag false and
                // show the failure toast.
                if (logFlag) {
                    ToastUtils.showShort("评选成功");
                    data.putExtra("memberId", memberId);
                    data.putExtra("memberName", memberName);
                    // Result code 41 replaces the 48 set by getData, and data now holds position,
                    // memberId and memberName together.
                    setResult(41, data);
                    finish();
                } else {
                    ToastUtils.showShort("评选失败");
                }
            }
        });
    }

    private void getData() {
        String url = Urls.SERVER + "/api/sportgame/mvpList";
        RequestParams params = ParamUtils.getParams();
        params.put("token", PreUtils.getUser(this).getToken());
        params.put("sportGameId", sportGameId);

        HttpRequst.post(this, url, params, new HttpResponHandler() {
            @Override
            public void onStart() {
                super.onStart();
                flag = false;
                // The progress dialog opened here is closed in onFinish, so it also closes when
                // the request fails.
                ProgressDialogUtils.showProgress(MvpPlayerActivity.this, "正在加载数据");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                try {
                    MemberResult memberResult = JSONUtils.getGson().fromJson(responseBody, MemberResult.class);
                    if (memberResult.getCode() == 0) {
                        // The response data is appended with a raw-type cast; an exception here is
                        // caught below and leaves flag false.
                        memberList.addAll((Collection) memberResult.getData());
                        flag = true;
                    } else if (memberResult.getCode() == 40001) {
                        // token expired
                        showExit();
                    } else {
                        ToastUtils.showShort(memberResult.getMsg());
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
                // The adapter is built only on success; otherwise the list view has no adapter and
                // stays empty.
                if (flag) {
                    teamMemberLvAdapter = new TeamMemberLvAdapter(MvpPlayerActivity.this, R.layout
                            .lv_team_member_item, memberList);
                    lv_member.setAdapter(teamMemberLvAdapter);

                    data = new Intent();
                    data.putExtra("position", position);
                    // Sets result 48 as soon as the list loads, so leaving with the back button
                    // still returns position to the caller.
                    setResult(48, data);
                }
            }
        });

    }

    @ItemClick(R.id.lv_member)
    void itemClick(int position) {
        // Clears every selection first, so the toggle below always marks the tapped member as
        // chosen, giving single selection.
        for (Member member : memberList) {
            member.setIsChoose(false);
        }

        Member member = memberList.get(position);
        member.setIsChoose(!member.isChoose());
        // Stores the id that clears the confirm guard, the uid sent to the server, and the
        // nickname returned in the result.
        memberId = member.getId();
        mvpUid = member.getMvpUid();
        memberName = member.getNickname();
        teamMemberLvAdapter.notifyDataSetChanged();
    }
}
