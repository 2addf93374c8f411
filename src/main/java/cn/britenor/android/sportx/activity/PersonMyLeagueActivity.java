/*
 * Lists the leagues of the user named by the uid extra in a pull-to-refresh list that pages in
 * more entries from the server. After view binding, initView inflates the load-more footer and
 * initData registers the load-more, item-click and refresh handlers, then schedules an automatic
 * refresh. A refresh empties or creates leagueList, clears isLoadAll, attaches the adapter and
 * calls getData. getData posts the token and uid, appends the returned leagues and uses the
 * reported page counters to keep or drop the footer. The order matters: the adapter is created in
 * refresh before the first request's onFinish notifies it.
 */
package cn.britenor.android.sportx.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.britenor.android.sportx.R;
import cn.britenor.android.sportx.activity.base.BaseActivity;
import cn.britenor.android.sportx.adapter.LeagueLVAdapter;
import cn.britenor.android.sportx.entity.League;
import cn.britenor.android.sportx.result.LeagueResult;
import cn.britenor.android.sportx.utils.JSONUtils;
import cn.britenor.android.sportx.utils.ToastUtils;
import cn.britenor.android.sportx.utils.ViewUtils;
import cn.britenor.android.sportx.utils.http.HttpRequst;
import cn.britenor.android.sportx.utils.http.HttpResponHandler;
import cn.britenor.android.sportx.utils.http.ParamUtils;
import cn.britenor.android.sportx.utils.pre.PreUtils;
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
import org.androidannotations.annotations.ViewById;
import org.apache.http.Header;

/*
*
* 我的联赛
* */
@EActivity(R.layout.activity_person_my_there)
public class PersonMyLeagueActivity extends BaseActivity {
    /**
     * Filled from the starting intent by the generated subclass and posted as the uid parameter.
     */
    @Extra
    int uid;
    @ViewById
    TextView tv_title;

    @ViewById
    ListLoadMore lv_person;
    @ViewById
    PtrClassicFrameLayout rcfl_person;//刷新

    /**
     * Inflated once in initView and reused each time a response shows that pages remain.
     */
    private View footView = null;//加载更多
    /**
     * True once a response has curPage equal to totalPage; it blocks getData until refresh resets
     * it.
     */
    private boolean isLoadAll = false;
    private boolean flag = false;

    /**
     * One instance is kept for the whole activity and cleared on refresh, because the adapter
     * holds a reference to it.
     */
    private List<League> leagueList;
    private LeagueLVAdapter leagueLVAdapter;
    private int page = 1;//默认第一页

    /**
     * Called after the annotated views are injected, so the bound views can be used safely from
     * here on.
     */
    @AfterViews
    void initView() {
        ViewUtils.setText(tv_title, getString(R.string.mu_in_league_text));
        footView = getLayoutInflater().inflate(R.layout.load_more, null);
        initData();
    }

    @Click(R.id.ib_back)
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.ib_back:
                finish();
                break;
        }
    }


    private void initData() {
        lv_person.setListener(new ListLoadMore.Operation() {
            public void loadMore() {
                //加载更多
                getData();
            }
        });

        lv_person.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Starts the league detail screen for the tapped row, passing its leagueId and
                // type 1 with request code 1; the position is used directly as an index into
                // leagueList.
                LeagueDetailActivity_.intent(PersonMyLeagueActivity.this).extra("leagueId", leagueList.get(position).getLeagueId())
                        .extra("type", 1).startForResult(1);

            }
        });

        rcfl_person.setLastUpdateTimeRelateObject(this);//更新时间
        rcfl_person.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                //刷新
                refresh();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull is accepted only while the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });

        rcfl_person.setResistance(1.7f);//阻力
        // A refresh starts only if the header is dragged past 1.2 times its height.
        rcfl_person.setRatioOfHeaderHeightToRefresh(1.2f);//达到刷新的比例
        // The 100 ms delay lets the layout settle before autoRefresh runs, which calls
        // onRefreshBegin and so refresh.
        rcfl_person.postDelayed(new Runnable() {
            @Override
            public void run() {
                rcfl_person.autoRefresh();
            }
        }, 100);
    }


    /*
    * 刷新
    * */
    private void refresh() {

        // Only the first call allocates the list; later calls clear it and set page back to 1
        // while keeping the object the adapter was given.
        if (leagueList == null) {
            leagueList = new ArrayList<League>();
        } else {
            leagueList.clear();
            page = 1;
        }
        isLoadAll = false;

        // Has to precede getData, since onFinish dereferences leagueLVAdapter.
        setLeagueLVAdapter();
        getData();
    }

    private void setLeagueLVAdapter() {
        if (leagueLVAdapter == null) {
            leagueLVAdapter = new LeagueLVAdapter(PersonMyLeagueActivity.this, R.layout.lv_league_item, leagueList);
            lv_person.setAdapter(leagueLVAdapter);
        } else {
            leagueLVAdapter.notifyDataSetChanged();
        }
    }



    /*
    *
    * 数据
    * */
    private void getData() {

        // Skips the request entirely after the final page, so scrolling to the end has no effect
        // until a refresh.
        if (!isLoadAll) {
            String url = Urls.SERVER + "/api/league/getUserLeague";

            RequestParams requestParams = ParamUtils.getParams();
            requestParams.put("token", PreUtils.getUser(PersonMyLeagueActivity.this).getToken());
            requestParams.put("uid", uid);

            HttpRequst.post(PersonMyLeagueActivity.this, url, requestParams, new HttpResponHandler() {
                @Override
                public void onStart() {
                    super.onStart();
                    flag = false;
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseBody) {

                    try {
                        LeagueResult leagueResult = JSONUtils.getGson().fromJson(responseBody, LeagueResult.class);
                        // Success code 0; new leagues are appended, which relies on refresh having
                        // emptied the list for a fresh load.
                        if (leagueResult.getCode() == 0) {
                            if (leagueResult.getData() != null) {

                                leagueList.addAll(leagueResult.getData());

                                flag = true;
                            }

                            // Example: a reply with curPage 2 and totalPage 2 removes the footer
                            // and sets isLoadAll, while curPage 1 of 2 keeps the footer and
                            // advances page to 2.
                            if (leagueResult.getCurPage() == leagueResult.getTotalPage()) {
                                lv_person.removeFooterView(footView);
                                isLoadAll = true;

                            } else {
                                // 加载更多
                                lv_person.setLoadMoreView(footView);
                                page++;
                            }

                        } else if (leagueResult.getCode() == 40001) {
                            // Code 40001 goes to showExit from BaseActivity; any other failure
                            // code shows the server's message in a short toast.
                            showExit();
                        } else {
                            ToastUtils.showShort(leagueResult.getMsg());
                        }
                    } catch (Exception e) {
                        // Parse failures are caught and printed, leaving leagueList with the rows
                        // it held before.
                        e.printStackTrace();
                    }

                }

                // A failed request shows nothing to the user.
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {

                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    // Stops the refresh header and the list's load-more indicator, then redraws
                    // with the appended leagues.
                    rcfl_person.refreshComplete();
                    lv_person.onRefreshComplete();
                    leagueLVAdapter.notifyDataSetChanged();
                }
            });
        }

    }
}
