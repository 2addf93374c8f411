/*
 * Shows a paged, pull-to-refresh list of news entries for one club, match, team or league, chosen
 * by the type extra. After the views are bound, initView sets the title and the admin button, then
 * initData wires the pull-to-refresh handler and the load-more listener and starts an automatic
 * refresh. Both paths end in getClubDynamicList, which posts the page number to a type-specific
 * endpoint and appends the results to dynamicList, the list shared with the adapter. The page,
 * isLoadAll and dynamicList state persists between requests, and only refresh resets it.
 */
package cn.britenor.android.sportx.activity;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import cn.britenor.android.sportx.R;
import cn.britenor.android.sportx.activity.base.BaseActivity;
import cn.britenor.android.sportx.adapter.MoreClubDynamicLVAdapter;
import cn.britenor.android.sportx.app.MyApplication;
import cn.britenor.android.sportx.entity.ClubDynamic;
import cn.britenor.android.sportx.result.ClubDynamicResult;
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
import java.util.Collection;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;
import org.apache.http.Header;

/**
 * * Description 更多动态界面
 */
@EActivity(R.layout.activity_more_dynamic)
public class MoreDynamicActivity extends BaseActivity implements MoreClubDynamicLVAdapter.Option {
    @ViewById
    TextView tv_title;
    @ViewById
    PtrClassicFrameLayout rcfl_club_dynamic;
    @ViewById
    ListLoadMore lv_club_dynamic;
    /**
     * Toggles delete mode in the adapter; it is only visible when isChange is true.
     */
    @ViewById
    TextView ib_administration;

    /**
     * Expected to be one of the four *_TYPE constants; it picks the title, the endpoint and which
     * id extra is sent.
     */
    @Extra
    int type;
    @Extra
    int clubId;
    @Extra
    int sportGameId;
    @Extra
    int teamId;
    @Extra
    int leagueId;
    @Extra
    boolean isChange;

    /**
     * Next page to request, starting at 1; it advances only when the server reports pages beyond
     * the current one.
     */
    private int page = 1;
    /**
     * Set true only when a successful response carried data; each request's onStart clears it.
     */
    private boolean flag = false;
    /**
     * Backs the adapter, so later refreshes clear it in place rather than replacing it, keeping
     * the adapter's reference valid.
     */
    private List<ClubDynamic> dynamicList;
    /**
     * Once true, getClubDynamicList returns without a request until refresh sets it false again.
     */
    private boolean isLoadAll = false;
    /**
     * Load-more footer, inflated once and reused; it is attached while pages remain and removed at
     * the last page.
     */
    private View footView = null;
    private MoreClubDynamicLVAdapter clubDynamicAdapter;

    public static final int CLUB_TYPE = 0;//协会
    public static final int MATCH_TYPE = 1;//比赛
    public static final int TEAM_TYPE = 2;//队伍
    public static final int LEAGUE_TYPE = 3;//联赛

    /**
     * Current delete-mode state, flipped by the admin button and pushed to the adapter.
     */
    private boolean isShowDel = false;

    @AfterViews
    void initView() {
        footView = getLayoutInflater().inflate(R.layout.load_more, null);
        // There is no default branch, so a type outside 0–3 leaves the layout's title text
        // unchanged.
        switch (type) {
            case CLUB_TYPE:
                tv_title.setText("协会动态");
                break;
            case MATCH_TYPE:
                tv_title.setText("比赛动态");
                break;
            case TEAM_TYPE:
                tv_title.setText("队伍动态");
                break;
            case LEAGUE_TYPE:
                tv_title.setText("联赛动态");
                break;
        }
        if (isChange) {
            ib_administration.setVisibility(View.VISIBLE);
        } else {
            ib_administration.setVisibility(View.GONE);
        }
        initData();
    }

    @Click({R.id.ib_back, R.id.ib_administration})
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.ib_administration:
                // Flips delete mode, passes the new value to the adapter, then redraws so each row
                // picks it up.
                if (isShowDel) {
                    isShowDel = false;
                    clubDynamicAdapter.setShowDel(isShowDel);
                } else {
                    isShowDel = true;
                    clubDynamicAdapter.setShowDel(isShowDel);
                }
                clubDynamicAdapter.notifyDataSetChanged();
                break;
        }
    }

    private void initData() {
        // Scrolling to the end asks for the page held in page, which the last response already
        // advanced.
        lv_club_dynamic.setListener(new ListLoadMore.Operation() {
            @Override
            public void loadMore() {
                getClubDynamicList();
            }
        });

        rcfl_club_dynamic.setLastUpdateTimeRelateObject(this);
        rcfl_club_dynamic.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                refresh();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts a refresh only when the list content is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
        rcfl_club_dynamic.setResistance(1.7f);
        // The pull must pass 1.2 times the header height before releasing triggers onRefreshBegin.
        rcfl_club_dynamic.setRatioOfHeaderHeightToRefresh(1.2f);
        // autoRefresh fires onRefreshBegin, so the first load goes through the same refresh() path
        // as a manual pull.
        rcfl_club_dynamic.postDelayed(new Runnable() {
            @Override
            public void run() {
                rcfl_club_dynamic.autoRefresh();
            }
        }, 100);
    }

    /**
     * On the first call the list is created and page is still at its initial 1. Later calls reset
     * page to 1 and empty the existing list, so the adapter keeps the same object.
     */
    private void refresh() {
        if (dynamicList == null) {
            dynamicList = new ArrayList<ClubDynamic>();
        } else {
            page = 1;
            dynamicList.clear();
        }
        isLoadAll = false;
        // Must run before the request, because onFinish calls notifyDataSetChanged on
        // clubDynamicAdapter.
        setClubDynamicAdapter();
        getClubDynamicList();
    }

    /**
     * Creates the adapter once over dynamicList; later calls only notify, which relies on
     * dynamicList staying the same object.
     */
    private void setClubDynamicAdapter() {
        if (clubDynamicAdapter == null) {
            clubDynamicAdapter = new MoreClubDynamicLVAdapter(this, R.layout
                    .lv_item_more_club_dynamic, dynamicList, this);
            lv_club_dynamic.setAdapter(clubDynamicAdapter);
        } else {
            clubDynamicAdapter.notifyDataSetChanged();
        }
    }

    private void getClubDynamicList() {
        if (!isLoadAll) {
            // Stays empty if type matches no case below.
            String url = "";
            RequestParams params = ParamUtils.getParams();
            switch (type) {
                case CLUB_TYPE:
                    url = Urls.SERVER + "/api/sportgamedynamic/getClubDynamicList";
                    params.put("clubId", clubId);
                    break;
                case MATCH_TYPE:
                    url = Urls.SERVER + "/api/sportgamedynamic/list";
                    params.put("sportGameId", sportGameId);
                    break;
                case TEAM_TYPE:
                    url = Urls.SERVER + "/api/sportgamedynamic/getTeamDynamicList";
                    params.put("sportTeamId", teamId);
                    break;
                case LEAGUE_TYPE:
                    url = Urls.SERVER + "/api/sportgamedynamic/getLeagueDynamicList";
                    params.put("leagueId", leagueId);
                    break;
            }

            params.put("token", PreUtils.getUser(this).getToken());
            // Sends the 1-based page counter that refresh resets and each non-final response
            // increments.
            params.put("page", page);

            HttpRequst.post(this, url, params, new HttpResponHandler() {
                @Override
                public void onStart() {
                    super.onStart();
                    flag = false;
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String
                        responseBody) {
                    // Any parse or runtime error is printed and swallowed; onFinish still runs, so
                    // the refresh indicators stop either way.
                    try {
                        ClubDynamicResult clubDynamicResult = JSONUtils.getGson().fromJson
                                (responseBody, ClubDynamicResult.class);
                        if (clubDynamicResult.getCode() == 0) {
                            if (clubDynamicResult.getData() != null) {
                                flag = true;
                                dynamicList.addAll((Collection) clubDynamicResult.getData());
                            }

                            // Example: with totalPage 3, a response with curPage 2 shows the
                            // footer and moves page to 3; the next response with curPage 3 removes
                            // the footer and sets isLoadAll.
                            if (clubDynamicResult.getCurPage() == clubDynamicResult.getTotalPage()) {
                                lv_club_dynamic.removeFooterView(footView);
                                isLoadAll = true;
                            } else {
                                lv_club_dynamic.setLoadMoreView(footView);
                                page++;
                            }
                        } else if (clubDynamicResult.getCode() == 40001) {
                            // token expired
                            showExit();
                        } else {
                            // Any code other than 0 or 40001 shows the server message and leaves
                            // paging state untouched.
                            ToastUtils.showLong(clubDynamicResult.getMsg());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseBody,
                                      Throwable error) {
                    MyApplication.printError(error);
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    rcfl_club_dynamic.refreshComplete();
                    lv_club_dynamic.onRefreshComplete();
                    clubDynamicAdapter.notifyDataSetChanged();

                    if (flag) {
                    }
                }
            });
        }
    }

    @ItemClick(R.id.lv_club_dynamic)
    void onItemClick(int position) {
        // Passes the tapped entry under the extra key "dynamicList".
        DynamicActivity_.intent(this).extra("dynamicList", dynamicList.get(position)).start();
    }

    /**
     * Kept as a field so the button callbacks created in delDynamic can dismiss the same dialog.
     */
    private CustomDialog deleteDialog = null;

    /**
     * Called by the adapter through the Option interface; it shows a confirmation dialog with a
     * red delete button, and both of its buttons close the dialog.
     */
    @Override
    public void delDynamic() {
        deleteDialog = new CustomDialog(this, R.style.Customdialog, getString(R.string
                .delete_dynamic_tip), new CustomDialog.ButtonListener() {
            @Override
            public void ok() {
                deleteDialog.dismiss();
            }

            @Override
            public void cancel() {
                deleteDialog.dismiss();
            }
        }, getString(R.string.delete), Color.RED);
        deleteDialog.show();
    }
}
