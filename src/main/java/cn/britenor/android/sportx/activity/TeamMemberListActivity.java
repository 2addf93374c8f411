/*
 * Shows a paged, pull-to-refresh list of the members of a team, a club or a league, chosen by the
 * type extra, and lets the caller either pick a member or open that member's details. init sets
 * the title and whether the manage button shows, then initData wires the refresh frame and the
 * load-more list and schedules an automatic refresh. Each refresh empties memberList, rewinds
 * paging and calls getData, which posts to the endpoint for the type and appends each returned
 * page to the same list the adapter draws. Deletion goes from the adapter's Option callback
 * through a confirm dialog to a server call, and the row is removed only after the server reports
 * success.
 */
package cn.britenor.android.sportx.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.britenor.android.sportx.R;
import cn.britenor.android.sportx.activity.base.BaseActivity;
import cn.britenor.android.sportx.adapter.TeamMemberListLvAdapter;
import cn.britenor.android.sportx.app.MyApplication;
import cn.britenor.android.sportx.entity.Member;
import cn.britenor.android.sportx.result.MemberResult;
import cn.britenor.android.sportx.result.base.BaseResult;
import cn.britenor.android.sportx.utils.JSONUtils;
import cn.britenor.android.sportx.utils.ProgressDialogUtils;
import cn.britenor.android.sportx.utils.ToastUtils;
import cn.britenor.android.sportx.utils.ViewUtils;
import cn.britenor.android.sportx.utils.http.HttpRequst;
import cn.britenor.android.sportx.utils.http.HttpResponHandler;
import cn.britenor.android.sportx.utils.http.ParamUtils;
import cn.britenor.android.sportx.utils.pre.PreUtils;
import cn.britenor.android.sportx.widget.CustomDialog;
import cn.britenor.android.sportx.widget.ListLoadMore;
import cn.britenor.android.sportx.app.Urls;

import com.loopj.android.http.RequestParams;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;
import org.apache.http.Header;

@EActivity(R.layout.activity_team_member_list)
public class TeamMemberListActivity extends BaseActivity implements TeamMemberListLvAdapter.Option{

    /**
     * Reset to false when each page request starts, and set true only when a page parses with code
     * 0.
     */
    private boolean flag = false;

    @Extra
    int teamId;

    @Extra
    int clubId;

    @Extra
    int leagueId;

    /**
     * Picks the title, the list endpoint, the id parameter sent and the delete endpoint; a value
     * other than 1, 2 or 3 matches no case anywhere.
     */
    @Extra
    int type; //1-表示队员，2-表示协会成员，3-表示联赛成员

    /**
     * When true, the manage button shows for types 1 and 2, so rows can be switched into delete
     * mode.
     */
    @Extra
    boolean ischange = false;


    /**
     * When true, tapping a row hands that member back to the caller instead of opening the
     * member's details.
     */
    @Extra
    boolean isMXMember = false;


    @ViewById
    ListLoadMore lv_member;

    @ViewById
    PtrClassicFrameLayout rcfl_member;



    @ViewById
    TextView tv_administration;

    @ViewById
    TextView tv_title;

    /**
     * Built by the first refresh, not by init, so it stays null until the delayed auto refresh has
     * run.
     */
    private TeamMemberListLvAdapter teamMemberListLvAdapter = null;
    /**
     * The adapter holds this same list, so it is only cleared and appended to, never replaced; a
     * new list object would leave the adapter drawing the old one.
     */
    private List<Member> memberList = null;
    private boolean isShowDel = false;

    private CustomDialog deleteDialog = null;
    private String titleStr;
    private boolean dFlag = false;

    /**
     * Next page to request: it starts at 1, goes up by one after each page that is not the last,
     * and goes back to 1 on refresh.
     */
    private int page = 1;

    /**
     * Set once the server reports the current page equals the total; after that getData sends
     * nothing until a refresh clears it.
     */
    private boolean isLoadAll = false;


    /**
     * Load-more footer, attached while pages remain and removed when the last page arrives.
     */
    private View footView = null;



    @AfterViews
    void init(){
        footView = getLayoutInflater().inflate(R.layout.load_more,null);

        memberList = new ArrayList<Member>();

        // Type 3 sets no dialog title and always hides the manage button, so league members cannot
        // be put into delete mode here.
        switch (type){
            case 1:
                titleStr = this.getString(R.string.delete_team_member);
                ViewUtils.setText(tv_title,"队伍成员");
                if(ischange){
                    tv_administration.setVisibility(View.VISIBLE);
                } else {
                    tv_administration.setVisibility(View.GONE);
                }


                break;
            case 2:
                titleStr = this.getString(R.string.delete_club_member);
                ViewUtils.setText(tv_title,"协会成员");
                if(ischange){
                    tv_administration.setVisibility(View.VISIBLE);
                } else {
                    tv_administration.setVisibility(View.GONE);
                }
                break;
            case 3:
                    ViewUtils.setText(tv_title,"联赛成员");
                    tv_administration.setVisibility(View.GONE);
                break;
        }


        // Nothing is fetched here; initData only schedules the first refresh.
        initData();

    }

    @Click({R.id.ib_back, R.id.tv_administration })
    void click(View v){
        switch (v.getId()){
            case R.id.ib_back:
                this.finish();
                break;
            case R.id.tv_administration:
                // Flips delete mode and redraws every row, so each one shows or hides its delete
                // control.
                if(isShowDel){
                    isShowDel = false;
                    teamMemberListLvAdapter.setShowDel(isShowDel);
                } else {
                    isShowDel = true;
                    teamMemberListLvAdapter.setShowDel(isShowDel);
                }

                teamMemberListLvAdapter.notifyDataSetChanged();
                break;
        }
    }


    private void initData(){
        lv_member.setListener(new ListLoadMore.Operation() {
            @Override
            public void loadMore() {
                getData();
            }
        });

        // Lets the pull header keep its last-update time under this activity.
        rcfl_member.setLastUpdateTimeRelateObject(this);
        rcfl_member.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                refresh();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A refresh may start only when the list content is at its top, as the library's
                // default check decides.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
        // Higher resistance makes the header trail the finger; the ratio means the header must be
        // pulled to 1.2 times its height before a release refreshes.
        rcfl_member.setResistance(1.7f);
        rcfl_member.setRatioOfHeaderHeightToRefresh(1.2f);
        // The 100 ms delay runs autoRefresh after init returns; autoRefresh leads to
        // onRefreshBegin, which builds the adapter and loads page 1.
        rcfl_member.postDelayed(new Runnable() {
            @Override
            public void run() {
                rcfl_member.autoRefresh();
            }
        }, 100);

    }

    private void refresh(){
        // init always creates memberList, so the usual path is the else branch, which rewinds to
        // page 1 and empties the list before the request.
        if(memberList == null){
            memberList = new ArrayList<Member>();
        } else {
            page = 1;
            memberList.clear();
        }

        // Clearing this lets getData send again after the last page had been reached.
        isLoadAll = false;
        // Creates and attaches the adapter on the first refresh; later calls only redraw the now
        // empty list.
        setMemberAdapter();
        getData();
    }

    private void getData(){
        // After the last page, load-more calls do nothing.
        if(!isLoadAll){
            String url = "";
            RequestParams requestParams = ParamUtils.getParams();
            // Every request carries the stored user's token and the current page, plus the id that
            // matches the type.
            requestParams.put("token", PreUtils.getUser(this).getToken());
            requestParams.put("page",page);
            switch (type){
                case 1:
                    url = Urls.SERVER + "/api/sportteam/getMemberList";
                    requestParams.put("teamId", teamId);
                    break;
                case 2:
                    url = Urls.SERVER + "/api/sportclub/sportClubMemberPage";
                    requestParams.put("clubId", clubId);
                    break;
                case 3:
                    url = Urls.SERVER + "/api/league/getLeagueUser";
                    requestParams.put("leagueId",leagueId);
                    break;
            }

            HttpRequst.post(TeamMemberListActivity.this, url, requestParams, new HttpResponHandler() {

                @Override
                public void onStart() {
                    super.onStart();
                    flag = false;
                    ProgressDialogUtils.showProgress(TeamMemberListActivity.this, "正在加载数据");
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseBody) {


                    try {
                        MemberResult memberResult = JSONUtils.getGson().fromJson(responseBody,MemberResult.class);
                        // Code 0 appends the page; 40001 calls showExit; any other code shows the
                        // server's message and leaves page unchanged, so the same page is asked
                        // for next time.
                        if(memberResult.getCode() == 0) {
                            memberList.addAll(memberResult.getData());
                            flag = true;
                            // Trace with totalPage 3: page 1 loads and page becomes 2, page 2
                            // loads and page becomes 3, then curPage 3 equals totalPage, so the
                            // footer goes and isLoadAll stops further loads.
                            if(memberResult.getCurPage() == memberResult.getTotalPage()){
                                lv_member.removeFooterView(footView);
                                isLoadAll = true;
                            } else {
                                lv_member.setLoadMoreView(footView);
                                page++;
                            }


                        } else if(memberResult.getCode() == 40001){
                            showExit();
                        } else {
                            ToastUtils.showShort(memberResult.getMsg());
                        }
                    } catch (Exception e){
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

                    // Runs after both success and failure, so the progress dialog, both refresh
                    // indicators and the adapter are settled either way; it relies on refresh
                    // having created the adapter.
                    ProgressDialogUtils.dismissProgress();
                    rcfl_member.refreshComplete();
                    lv_member.onRefreshComplete();
                    teamMemberListLvAdapter.notifyDataSetChanged();
                    if(flag){

                    }

                }


            });
        }

    }

    private void setMemberAdapter(){
        if(teamMemberListLvAdapter == null){
            teamMemberListLvAdapter = new TeamMemberListLvAdapter(TeamMemberListActivity.this,R.layout.lv_team_member_list_item,memberList,this);
            lv_member.setAdapter(teamMemberListLvAdapter);
        } else{
            teamMemberListLvAdapter.notifyDataSetChanged();
        }

    }


    @Override
    public void delTeamMember(final int position) {
        deleteDialog = new CustomDialog(TeamMemberListActivity.this, R.style.Customdialog, titleStr,
                new CustomDialog.ButtonListener() {
                    @Override
                    public void ok() {
                        // The position captured when the dialog opened picks both the member sent
                        // to the server and the row removed afterward.
                        deleteMember(position);
                        deleteDialog.dismiss();
                    }

                    @Override
                    public void cancel() {
                        deleteDialog.dismiss();
                    }
                }, getString(R.string.delete), 0xFFFF0000);
        deleteDialog.show();
    }

    private void deleteMember(final int position){
        String url = "";
        RequestParams requestParams = ParamUtils.getParams();
        // Type 1 sends the member's id as deleteId along with teamId; type 2 sends it as uid along
        // with clubId.
        switch (type){
            case 1:
                url = Urls.SERVER + "/api/sportteam/deleteMember";
                requestParams.put("teamId",teamId);
                requestParams.put("deleteId",memberList.get(position).getId());
                break;
            case 2:
                url = Urls.SERVER + "/api/sportclub/delClubMember";
                requestParams.put("clubId",clubId);
                requestParams.put("uid",memberList.get(position).getId());
                break;
        }
        requestParams.put("token", PreUtils.getUser(this).getToken());

        HttpRequst.post(TeamMemberListActivity.this, url, requestParams, new HttpResponHandler() {

            @Override
            public void onStart() {
                super.onStart();
                // dFlag carries success from onSuccess to onFinish, where the row is removed.
                dFlag = false;
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {

                try {
                    BaseResult baseResult = JSONUtils.getGson().fromJson(responseBody,BaseResult.class);
                    if(baseResult.getCode() == 0) {
                        dFlag = true;

                    } else if(baseResult.getCode() == 40001){
                        showExit();
                    } else {
                        ToastUtils.showShort(baseResult.getMsg());
                    }

                } catch (Exception e){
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
                // The row is removed from the list only after code 0, so a failed or rejected
                // delete leaves the list as it was.
                if(dFlag){
                    ToastUtils.showShort("删除成功");
                    memberList.remove(position);
                    teamMemberListLvAdapter.notifyDataSetChanged();
                }
            }

        });
    }

    @ItemClick(R.id.lv_member)
    void onItemClick(int position){
        // Picking mode: the member's id and nickname go back to the caller with result code 61,
        // and this screen closes.
        if(isMXMember){
            Intent data = new Intent();
            data.putExtra("startUid",memberList.get(position).getId());
            data.putExtra("startStr",memberList.get(position).getNickname());
            setResult(61,data);
            this.finish();
        } else{
            // Otherwise opens the member's detail screen, passing the id as otherUid.
            PersonDetailActivity_.intent(TeamMemberListActivity.this).extra("otherUid",memberList.get(position).getId()).start();
        }

    }
}
