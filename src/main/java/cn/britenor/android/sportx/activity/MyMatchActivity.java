/*
 * Shows the user's matches as a paged list with pull-to-refresh and load-more, and handles likes,
 * joins and navigation from list rows. init wires the list's load-more callback and the
 * pull-to-refresh handler to getData and refresh, then starts an automatic refresh. getData posts
 * the current page with the user's token and appends results to mMatchList, which the adapter
 * displays. Screens started with request code 1 report back through onResult. That result can
 * reload the list, drop a row, or complete a join that joinMatch began by storing mSportGameId
 * before opening the team chooser.
 */
package cn.britenor.android.sportx.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.britenor.android.sportx.R;
import cn.britenor.android.sportx.activity.base.BaseActivity;
import cn.britenor.android.sportx.adapter.MatchLvAdapter;
import cn.britenor.android.sportx.app.MyApplication;
import cn.britenor.android.sportx.entity.Match;
import cn.britenor.android.sportx.result.MatchResult;
import cn.britenor.android.sportx.result.base.BaseResult;
import cn.britenor.android.sportx.utils.JSONUtils;
import cn.britenor.android.sportx.utils.ProgressDialogUtils;
import cn.britenor.android.sportx.utils.ToastUtils;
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

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.ViewById;
import org.apache.http.Header;

@EActivity(R.layout.activity_my_match)
public class MyMatchActivity extends BaseActivity implements MatchLvAdapter.Option {

    @ViewById
    ListLoadMore lv_match;

    @ViewById
    PtrClassicFrameLayout rcfl_match;

    @ViewById
    TextView tv_tTeamPraiseCount, tv_tTeamTrampleCount, tv_ttTeamPraiseCount, tv_ttTeamTrampleCount;

    /**
     * Backing list handed to MatchLvAdapter; it is changed in place (clear, addAll, remove) and
     * then followed by notifyDataSetChanged so the list view stays in step.
     */
    private ArrayList<Match> mMatchList = null;
    /**
     * Set once the server reports the last page; getData sends nothing while it is true, and
     * refresh clears it.
     */
    private boolean isLoadAll = false;
    /**
     * Next page to request; starts at 1, is incremented after each non-final page, and is reset by
     * refresh.
     */
    private int page = 1;

    private View footView = null;
    private MatchLvAdapter mMyMatchLvAdapter = null;
    /**
     * Set true in onSuccess only when the join returns code 0; onFinish reads it to choose between
     * reloading and a failure toast.
     */
    private boolean jFlag = false;
    private String mTeamName = "";
    /**
     * Team picked in the chooser screen, sent as sportTeamId; stays -1 until a chooser result with
     * a teamId arrives.
     */
    private int mTeamId = -1;
    /**
     * Match being joined; written by joinMatch and read only after the chooser returns, so it must
     * be set before the chooser opens.
     */
    private int mSportGameId;
    /**
     * Like outcome carried from onSuccess to onFinish; reset in onStart so an earlier success is
     * not reused.
     */
    private boolean pFlag = false;

    @AfterViews
    void init() {
        // mMatchList is null only before the first run, so the view wiring and auto-refresh happen
        // once.
        if (mMatchList == null) {
            // Footer is inflated once and then attached or removed depending on whether more pages
            // remain.
            footView = getLayoutInflater().inflate(R.layout.load_more, null);
            mMatchList = new ArrayList<>();

            lv_match.setListener(new ListLoadMore.Operation() {
                @Override
                public void loadMore() {
                    getData();
                }
            });

            // for pull to refresh
            rcfl_match.setLastUpdateTimeRelateObject(this);
            rcfl_match.setPtrHandler(new PtrHandler() {
                @Override
                public void onRefreshBegin(PtrFrameLayout frame) {
                    refresh();
                }

                @Override
                public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                    return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
                }
            });
            // Pull resistance and the header-height ratio needed to trigger a refresh, as set on
            // the pull-to-refresh library.
            rcfl_match.setResistance(1.7f);
            rcfl_match.setRatioOfHeaderHeightToRefresh(1.2f);

            // autoRefresh fires onRefreshBegin, so the first load goes through refresh and getData
            // like a manual pull; it is posted to run 100 ms after init returns.
            rcfl_match.postDelayed(new Runnable() {
                @Override
                public void run() {
                    rcfl_match.autoRefresh();
                }
            }, 100);
        }
    }

    @Click({R.id.ib_back, R.id.ib_add})
    void click(View view) {
        switch (view.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.ib_add:
                // Request code 1 routes the result to onResult, where result 51 reloads the list.
                PublishMatchActivity_.intent(this).startForResult(1);
                break;
        }
    }

    /**
     * Also called by the list's load-more callback, so a load-more and a refresh use the same
     * paging state.
     */
    public void getData() {
        if (!isLoadAll) {
            String url = Urls.SERVER + "/api/sportgame/sportGamePageList";
            RequestParams requestParams = ParamUtils.getParams();
            requestParams.put("token", PreUtils.getUser(this).getToken());
            requestParams.put("page", page);
            HttpRequst.post(this, url, requestParams, new HttpResponHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                    try {
                        MatchResult matchResult = JSONUtils.getGson().fromJson(responseBody, MatchResult.class);
                        // Code 0 appends the page, 40001 calls showExit, and any other code shows
                        // the server message.
                        if (matchResult.getCode() == 0) {
                            mMatchList.addAll(matchResult.getData());
                            // With curPage 3 of totalPage 3 the footer is removed and loading
                            // stops; with curPage 1 of 3 the footer stays and page becomes 2.
                            if (matchResult.getCurPage() >= matchResult.getTotalPage()) {
                                lv_match.removeFooterView(footView);
                                isLoadAll = true;
                            } else {
                                lv_match.setLoadMoreView(footView);
                                page++;
                            }
                            setAdapter();
                        } else if (matchResult.getCode() == 40001) {
                            showExit();
                        } else {
                            ToastUtils.showShort(matchResult.getMsg());
                        }
                    } catch (Exception e) {
                        // A body that fails to parse is only logged, and the list keeps what it
                        // already had.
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
                    rcfl_match.refreshComplete();
                    lv_match.onRefreshComplete();
                }
            });
        }
    }

    /**
     * Creates the adapter on the first successful page; later pages only notify it because it
     * shares mMatchList.
     */
    private void setAdapter() {
        if (mMyMatchLvAdapter == null) {
            mMyMatchLvAdapter = new MatchLvAdapter(this, R.layout.lv_match_item, mMatchList, this);
            lv_match.setAdapter(mMyMatchLvAdapter);
        } else {
            mMyMatchLvAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void addPraise(final int teamNum, int refType, final int position) {
        String url = Urls.SERVER + "/api/praise/addPraise";
        RequestParams requestParams = ParamUtils.getParams();
        requestParams.put("token", PreUtils.getUser(this).getToken());
        requestParams.put("refType", refType);
        switch (teamNum) {
            case 1:
                requestParams.put("refId", mMatchList.get(position).getTeamId());
                break;
            case 2:
                requestParams.put("refId", mMatchList.get(position).getTargetTeamId());
                break;
            case 3:
                requestParams.put("refId", mMatchList.get(position).getSportGameId());
                break;
        }
        HttpRequst.post(this, url, requestParams, new HttpResponHandler() {
            @Override
            public void onStart() {
                super.onStart();
                pFlag = false;
                ProgressDialogUtils.showProgress(MyMatchActivity.this, R.string.like_ing);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                String json = new String(responseBody);
                try {
                    BaseResult baseResult = JSONUtils.getGson().fromJson(json, BaseResult.class);
                    if (baseResult.getCode() == 0) {
                        pFlag = true;
                    } else if (baseResult.getCode() == 40001) {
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
                ProgressDialogUtils.dismissProgress();
                // Count is bumped locally instead of reloading: teamNum 1 raises tTeamPraiseCount,
                // any other teamNum raises ttTeamPraiseCount, so a count of 4 becomes 5.
                if (pFlag) {
                    ToastUtils.showShort(R.string.like_success);
                    if (teamNum == 1) {
                        int praiseOne = mMatchList.get(position).gettTeamPraiseCount() + 1;
                        mMatchList.get(position).settTeamPraiseCount(praiseOne);
                    } else {
                        int praiseTwo = mMatchList.get(position).getTtTeamPraiseCount() + 1;
                        mMatchList.get(position).setTtTeamPraiseCount(praiseTwo);
                    }
                    mMyMatchLvAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Empties the list and restarts paging at page 1 before fetching, so a reload replaces rather
     * than appends.
     */
    private void refresh() {
        mMatchList.clear();
        isLoadAll = false;
        page = 1;
        getData();
    }

    @ItemClick(R.id.lv_match)
    void onItemClik(int position) {
        // Only rows of type 1 open the detail screen; clicks on other rows do nothing.
        if (mMatchList.get(position).getType() == 1) {
            MatchDetailActivity_.intent(this)
                    .extra("sportGameId", mMatchList.get(position).getSportGameId())
                    .extra("position", position)
                    .startForResult(1);
        }
    }

    @Override
    public void PK(int teamId) {
        PKMatchActivity_.intent(this).extra("targetSportTeamId", teamId).start();
    }

    @Override
    public void joinMvp(int position) {
        PersonDetailActivity_.intent(this).extra("otherUid", mMatchList.get(position).getMvpUid()).start();
    }

    @Override
    public void openTeam(int position, int type) {
        // type 1 opens the row's own team and type 2 its opponent; other values are ignored.
        switch (type) {
            case 1:
                TeamDetailActivity_.intent(this).extra("teamId", mMatchList.get(position).getTeamId()).startForResult(1);
                break;
            case 2:
                TeamDetailActivity_.intent(this).extra("teamId", mMatchList.get(position).getTargetTeamId()).startForResult(1);
                break;
        }
    }

    @OnActivityResult(1)
    void onResult(int resultCode, Intent data) {
        switch (resultCode) {
            // Chooser result: stores the chosen team and finishes the join for the match saved in
            // mSportGameId.
            case 2:
                if (data != null) {
                    mTeamName = data.getStringExtra("teamName");
                    mTeamId = data.getIntExtra("teamId", -1);
                    joinSportGame(mSportGameId);
                }
                break;
            case 51:
                refresh();
                break;
            // Removes the row at the position the detail screen returns, defaulting to 0 when
            // absent.
            case 47:
                // drop the entry at the returned list position
                int position = data.getIntExtra("position", 0);

                mMatchList.remove(position);
                mMyMatchLvAdapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void joinMatch(int sportGameId) {
        // The chooser result arrives later in onResult, so the match id is kept in a field until
        // then.
        mSportGameId = sportGameId;
        ChooseRecruitmentTeamActivity_.intent(this).extra("type", 2).startForResult(1);
    }

    private void joinSportGame(int sportGameId) {
        String url = Urls.SERVER + "/api/sportgamebm/live";
        RequestParams requestParams = ParamUtils.getParams();
        requestParams.put("token", PreUtils.getUser(this).getToken());
        requestParams.put("sportGameId", sportGameId);
        // mTeamId comes from the chooser result read in onResult just before this call.
        requestParams.put("sportTeamId", mTeamId);
        HttpRequst.post(this, url, requestParams, new HttpResponHandler() {
            @Override
            public void onStart() {
                super.onStart();
                jFlag = false;
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                try {
                    BaseResult baseResult = JSONUtils.getGson().fromJson(responseBody, BaseResult.class);
                    if (baseResult.getCode() == 0) {
                        jFlag = true;
                    } else if (baseResult.getCode() == 40001) {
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
                // A successful join reloads the whole list; otherwise a fixed failure toast is
                // shown, including after a server message toast.
                if (jFlag) {
                    refresh();
                } else {
                    ToastUtils.showShort("参加失败");
                }
            }
        });
    }
}
