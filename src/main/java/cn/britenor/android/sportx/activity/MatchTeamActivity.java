/*
 * Shows the teams of one league in a paged list with pull-to-refresh and load-more. initView sets
 * the manage button's visibility, and initData wires the refresh and load-more listeners and then
 * starts an automatic refresh. refresh() resets paging and the shared matchTeamList;
 * getSportTeamList() posts one page request, appends the results and advances page until the
 * server's current page equals its total. The adapter reads this same list instance, so the list
 * is cleared and appended in place, never replaced. Tapping a team either returns it to the caller
 * when isMXMember is set or opens its detail screen.
 */
package cn.britenor.android.sportx.activity;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import cn.britenor.android.sportx.R;
import cn.britenor.android.sportx.activity.base.BaseActivity;
import cn.britenor.android.sportx.adapter.MatchTeamLVAdapter;
import cn.britenor.android.sportx.app.MyApplication;
import cn.britenor.android.sportx.entity.MatchTeam;
import cn.britenor.android.sportx.result.MatchTeamResult;
import cn.britenor.android.sportx.utils.JSONUtils;
import cn.britenor.android.sportx.utils.ToastUtils;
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

/**
 * 赛事球队列表页面
 */
@EActivity(R.layout.activity_match_teams)
public class MatchTeamActivity extends BaseActivity implements MatchTeamLVAdapter.Option
{
    @ViewById
    ListLoadMore lv_match_teams;
    @ViewById
    PtrClassicFrameLayout rcfl_match_teams;
    @Extra
    int leagueId;
    /**
     * Supplied under the extra key "isChange". When true, the manage button is shown and can
     * switch delete mode in the adapter.
     */
    @Extra("isChange")
    boolean inChange;//为true时显示管理按钮
    @ViewById
    TextView ib_administration;//管理按钮
    @ViewById
    TextView tv_title;
    /**
     * Read only when isMXMember is true: 1 answers with result code 62, 2 with result code 63.
     */
    @Extra
    int type;
    /**
     * Next page to request. It starts at 1, goes up after each page that is not the last, and is
     * reset to 1 by refresh.
     */
    private int page = 1;
    /**
     * Set only when a successful response carries data, and reset at the start of every request.
     */
    private boolean flag = false;
    private List<MatchTeam> matchTeamList;
    /**
     * Becomes true once the last page has arrived. While it is set, getSportTeamList does nothing
     * until refresh clears it.
     */
    private boolean isLoadAll = false;
    private MatchTeamLVAdapter matchTeamLVAdapter;
    /**
     * Inflated once in initView so the same footer instance can be added and removed across pages.
     */
    private View footView = null;
    private boolean isShowDel=false;//是否显示删除，点击管理切换，默认false
    private CustomDialog deleteDialog = null;
    /**
     * When true, tapping a team picks it for the caller instead of opening its detail screen.
     */
    @Extra
    boolean isMXMember = false;

    @AfterViews
    void initView()
    {
        footView = getLayoutInflater().inflate(R.layout.load_more, null);
        if (inChange)
        {
            ib_administration.setVisibility(View.VISIBLE);
        }
        else
        {
            ib_administration.setVisibility(View.GONE);
        }
        initData();
    }

    @Click({R.id.ib_back, R.id.ib_administration})
    void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.ib_back:
                finish();
                break;
            case R.id.ib_administration:
                // Flips delete mode and passes it to the adapter. The adapter only exists after
                // refresh has run.
                if (isShowDel)
                {
                    isShowDel=false;
                    matchTeamLVAdapter.setShowDel(isShowDel);
                }
                else
                {
                    isShowDel=true;
                    matchTeamLVAdapter.setShowDel(isShowDel);
                }
                matchTeamLVAdapter.notifyDataSetChanged();
                break;
        }
    }

    private void initData()
    {
        //设置加载监听
        lv_match_teams.setListener(new ListLoadMore.Operation()
        {
            @Override
            public void loadMore()
            {
                //加载更多
                getSportTeamList();
            }
        });
        // 设置下拉刷新的view所关联的对象
        rcfl_match_teams.setLastUpdateTimeRelateObject(this);
        rcfl_match_teams.setPtrHandler(new PtrHandler()
        {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame)
            {
                refresh();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header)
            {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
        // A higher resistance makes the pull feel heavier. The header must be pulled to 1.2 times
        // its height before a refresh starts.
        rcfl_match_teams.setResistance(1.7f);
        rcfl_match_teams.setRatioOfHeaderHeightToRefresh(1.2f);
        //延迟后自动刷新
        rcfl_match_teams.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                // autoRefresh calls onRefreshBegin, so the first load takes the same refresh()
                // path as a manual pull.
                rcfl_match_teams.autoRefresh();
            }
        }, 100);
    }

    private void refresh()
    {
        // The first refresh only creates the list and relies on page still holding its initial 1.
        // Later refreshes reset page and empty the list the adapter already holds.
        if (matchTeamList == null)
        {
            matchTeamList = new ArrayList<>();
        }
        else
        {
            page = 1;
            matchTeamList.clear();
        }
        isLoadAll = false;
        // Creates the adapter on first use over matchTeamList. It must exist before the request's
        // onFinish calls notifyDataSetChanged.
        setClubDynamicAdapter();
        getSportTeamList();
    }

    private void setClubDynamicAdapter()
    {
        if (matchTeamLVAdapter == null)
        {
            matchTeamLVAdapter = new MatchTeamLVAdapter(this, R.layout.lv_item_match_team, matchTeamList,this);
            lv_match_teams.setAdapter(matchTeamLVAdapter);
        }
        else
        {
            matchTeamLVAdapter.notifyDataSetChanged();
        }
    }

    private void getSportTeamList()
    {
        // Stops load-more calls after the last page; a refresh must clear isLoadAll before loading
        // can resume.
        if (!isLoadAll)
        {
            String url = Urls.SERVER + "/api/league/sportTeamList";
            RequestParams requestParams = ParamUtils.getParams();
            requestParams.put("leagueId", leagueId);
            requestParams.put("token", PreUtils.getUser(this).getToken());
            requestParams.put("page", page);
            HttpRequst.post(this, url, requestParams, new HttpResponHandler()
            {
                @Override
                public void onStart()
                {
                    super.onStart();
                    flag = false;
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseBody)
                {
                    try
                    {
                        MatchTeamResult matchTeamResult = JSONUtils.getGson().fromJson(responseBody, MatchTeamResult.class);

                        if (matchTeamResult.getCode() == 0)
                        {
                            if (matchTeamResult.getData() != null)
                            {
                                flag = true;
                                matchTeamList.addAll(matchTeamResult.getData());
                            }

                            // Example with totalPage 3: the responses for pages 1 and 2 keep the
                            // footer and move page to 2, then 3. The page-3 response matches,
                            // removes the footer and sets isLoadAll, so further scrolling requests
                            // nothing.
                            if (matchTeamResult.getCurPage() == matchTeamResult.getTotalPage())
                            {
                                //移除加载更多
                                lv_match_teams.removeFooterView(footView);
                                isLoadAll = true;
                            }
                            else
                            {
                                //设置加载更多
                                lv_match_teams.setLoadMoreView(footView);
                                page++;
                            }

                        }
                        else if (matchTeamResult.getCode() == 40001)
                        {
                            // Code 40001 goes to showExit from the base activity, and any other
                            // nonzero code shows the server message.
                            showExit();
                        }
                        else
                        {
                            ToastUtils.showLong(matchTeamResult.getMsg());
                        }
                    }
                    catch (Exception e)
                    {
                        // A body that fails to parse is only logged; the list keeps its current
                        // rows and onFinish still runs.
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error)
                {
                    MyApplication.printError(error);
                }

                @Override
                public void onFinish()
                {
                    super.onFinish();
                    // onFinish runs after success and failure alike, so both the pull header and
                    // the load-more state are always closed and the list is redrawn.
                    rcfl_match_teams.refreshComplete();
                    lv_match_teams.onRefreshComplete();
                    matchTeamLVAdapter.notifyDataSetChanged();
                    if (flag)
                    {

                    }
                }

            });
        }
    }

    @ItemClick(R.id.lv_match_teams)
    void onItemClick(int position)
    {
        if (isMXMember)
        {
            Intent intent = new Intent();
            // Returns the tapped team's id and name. With a type other than 1 or 2, the screen
            // finishes without setting a result.
            intent.putExtra("starTeamId", matchTeamList.get(position).getSportTeamId());
            intent.putExtra("startTeamStr", matchTeamList.get(position).getName());
            switch (type)
            {
                case 1:
                    setResult(62, intent);
                    break;
                case 2:
                    setResult(63, intent);
                    break;
            }
            finish();
        }
        else
        {
            // For other users, the team detail screen opens under request code 1, keyed by the
            // team's id.
            TeamDetailActivity_.intent(this).extra("teamId", matchTeamList.get(position).getSportTeamId()).startForResult(1);
        }
    }


    @Override
    public void delDynamic()
    {
        // Callback from the adapter's Option interface. Both dialog buttons only dismiss the
        // dialog, which is kept in a field so the listener can reach it.
        deleteDialog = new CustomDialog(this, R.style.Customdialog, getString(R.string.delete_dynamic_tip),
                new CustomDialog.ButtonListener()
                {
                    @Override
                    public void ok()
                    {
                        deleteDialog.dismiss();
                    }

                    @Override
                    public void cancel()
                    {
                        deleteDialog.dismiss();
                    }
                }, getString(R.string.delete), Color.RED);
        deleteDialog.show();
    }
}
