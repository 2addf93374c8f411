/*
 * Shows a paged list of nearby teams with pull-to-refresh and scroll-triggered loading, and opens
 * a team's detail screen when a row is tapped. init registers the row click and pull-to-refresh
 * handlers and auto-refreshes after 100 ms. refresh resets page and isLoadAll, then calls getData,
 * which posts lng, lat and page. On the first successful page the response handler creates the
 * adapter and attaches an AutoLoadListener whose callback requests the next page; later pages only
 * notify the adapter. isLoad is true from posting a request until its onFinish.
 */
package cn.britenor.android.sportx.activity;

import android.view.View;
import android.widget.AdapterView;

import cn.britenor.android.sportx.R;
import cn.britenor.android.sportx.activity.base.BaseActivity;
import cn.britenor.android.sportx.adapter.TeamNearbyLVAdapter;
import cn.britenor.android.sportx.app.MyApplication;
import cn.britenor.android.sportx.entity.Team;
import cn.britenor.android.sportx.result.TeamListResult;
import cn.britenor.android.sportx.utils.JSONUtils;
import cn.britenor.android.sportx.utils.ToastUtils;
import cn.britenor.android.sportx.utils.http.HttpRequst;
import cn.britenor.android.sportx.utils.http.HttpResponHandler;
import cn.britenor.android.sportx.utils.http.ParamUtils;
import cn.britenor.android.sportx.utils.pre.PreUtils;
import cn.britenor.android.sportx.widget.AutoLoadListener;
import cn.britenor.android.sportx.widget.ListLoadMore;
import cn.britenor.android.sportx.app.Urls;

import com.loopj.android.http.RequestParams;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;
import org.apache.http.Header;

/**
 * 附近球队列表
 */
@EActivity(R.layout.activity_nearby_team)
public class NearbyTeamActivity extends BaseActivity {
    @ViewById
    ListLoadMore lv_nearby;
    /**
     * Created on the first successful page and reused afterwards, when new pages only notify it.
     */
    private TeamNearbyLVAdapter mNearbyAdapter;
    @ViewById
    PtrClassicFrameLayout rcfl_nearby;

    private ArrayList<Team> nearbyList = null;
    /**
     * Set once the server's current page reaches its total page count; the scroll callback checks
     * it before loading more.
     */
    private boolean isLoadAll = false;
    private int page = 1;
    /**
     * Set in getData before posting and cleared in onFinish; the scroll callback checks it so
     * scrolling does not start a request while one is pending.
     */
    private boolean isLoad = false;
    private boolean flag = false;

    @AfterViews
    void init() {
        nearbyList = new ArrayList<>();
        // Tapping a row opens the team detail screen with the tapped team's id.
        lv_nearby.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TeamDetailActivity_
                        .intent(NearbyTeamActivity.this)
                        .extra("teamId", nearbyList.get(position).getTeamId())
                        .start();
            }
        });

        rcfl_nearby.setLastUpdateTimeRelateObject(this);
        rcfl_nearby.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                refresh();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull refreshes only when the list is already at its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
        rcfl_nearby.setResistance(1.7f);
        // With a ratio of 1.2, the header must be dragged to 1.2 times its height before release
        // refreshes.
        rcfl_nearby.setRatioOfHeaderHeightToRefresh(1.2f);

        // Delayed 100 ms so layout finishes before autoRefresh triggers onRefreshBegin and the
        // first load.
        rcfl_nearby.postDelayed(new Runnable() {
            @Override
            public void run() {
                rcfl_nearby.autoRefresh();// 自动刷新
            }
        }, 100);
    }

    /**
     * Clears the list and resets paging to page 1 before loading, so the response rebuilds the
     * list rather than appending to it.
     */
    private void refresh() {
        nearbyList.clear();
        isLoadAll = false;
        page = 1;
        getData();
    }

    @Click(R.id.ib_back)
    void click(View view) {
        switch (view.getId()) {
            case R.id.ib_back:
                finish();
                break;
        }
    }

    /**
     * Has no isLoadAll check of its own, so refresh always reaches the server; scroll loading
     * checks isLoadAll and isLoad before calling it.
     */
    public void getData() {
        isLoad = true;
        String url = Urls.SERVER + "/api/sportteam/getNearbyTeamPage";
        RequestParams params = ParamUtils.getParams();
        params.put("lng", PreUtils.getLongitude(this));
        params.put("lat", PreUtils.getLatitude(this));
        params.put("page", page);
        HttpRequst.post(this, url, params, new HttpResponHandler() {
            @Override
            public void onStart() {
                super.onStart();
                flag = false;
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                TeamListResult teamResult = JSONUtils.getGson().fromJson(responseBody, TeamListResult.class);
                // Code 0 merges the page, 40001 calls showExit, and any other code shows the
                // server's message without changing paging.
                if (teamResult.getCode() == 0) {
                    flag = true;
                    nearbyList.addAll(teamResult.getData());
                    // Example: curPage 4 of totalPage 4 sets isLoadAll so scrolling stops loading;
                    // curPage 1 of 4 moves page to 2.
                    if (teamResult.getCurPage() >= teamResult.getTotalPage()) {
                        isLoadAll = true;
                    } else {
                        page++;
                    }
                    // The adapter and the scroll listener are attached together on the first
                    // success, so scroll loading becomes active only once data is shown.
                    if (mNearbyAdapter == null) {
                        mNearbyAdapter = new TeamNearbyLVAdapter(NearbyTeamActivity.this, R.layout.lv_team_nearby_item, nearbyList);
                        lv_nearby.setAdapter(mNearbyAdapter);
                        AutoLoadListener autoLoadListener = new AutoLoadListener(new AutoLoadListener.AutoLoadCallBack() {
                            @Override
                            public void execute(String url) {
                                // Requests the next page only while pages remain and no request is
                                // pending.
                                if (!isLoadAll && !isLoad) {
                                    isLoadAll = true;
                                    getData();
                                    isLoadAll = false;
                                }
                            }
                        });
                        lv_nearby.setOnScrollListener(autoLoadListener);
                    } else {
                        // Later pages were appended to the list the adapter already holds, so
                        // notifying it shows them.
                        mNearbyAdapter.notifyDataSetChanged();
                    }
                } else if (teamResult.getCode() == 40001) {
                    showExit();
                } else {
                    ToastUtils.showShort(teamResult.getMsg());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                MyApplication.printError(error);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // isLoad is cleared whether the request succeeded or failed, so a later scroll can
                // request again.
                isLoad = false;
                rcfl_nearby.refreshComplete();
                lv_nearby.onRefreshComplete();
            }
        });
    }

    @ItemClick(R.id.lv_nearby)
    void onItemClick(int position) {
        // Opens the tapped team's detail screen with its teamId, started for a result with request
        // code 1.
        TeamDetailActivity_.intent(this).extra("teamId", nearbyList.get(position).getTeamId()).startForResult(1);
    }
}
