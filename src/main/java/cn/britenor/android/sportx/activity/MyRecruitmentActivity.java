/*
 * Lists recruitment posts either for one team, when a teamId extra is given, or for the current
 * user, with pull-to-refresh, paging, deletion and a detail view. init wires load-more and
 * pull-to-refresh to getData and refresh and starts an automatic refresh. getData picks the
 * endpoint by teamId, appends each page to recruitmentList and builds the adapter, with deletion
 * enabled, after the first success. delete asks for confirmation before deleteRecruitment posts
 * the removal. Create and detail screens started with request code 24 cause a reload when they
 * return result 24.
 */
package cn.britenor.android.sportx.activity;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import cn.britenor.android.sportx.R;
import cn.britenor.android.sportx.activity.base.BaseActivity;
import cn.britenor.android.sportx.adapter.RecruitmentLvAdapter;
import cn.britenor.android.sportx.app.MyApplication;
import cn.britenor.android.sportx.entity.Recruitment;
import cn.britenor.android.sportx.result.RecruitmentResult;
import cn.britenor.android.sportx.result.base.BaseResult;
import cn.britenor.android.sportx.utils.JSONUtils;
import cn.britenor.android.sportx.utils.ProgressDialogUtils;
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
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.ViewById;
import org.apache.http.Header;

@EActivity(R.layout.activity_my_recruitment)
public class MyRecruitmentActivity extends BaseActivity implements RecruitmentLvAdapter.Operation {

    @ViewById
    ListLoadMore lv_recruitment;

    @ViewById
    PtrClassicFrameLayout rcfl_recruitment;

    @ViewById
    TextView tv_title;

    /**
     * Success marker shared by the list load and the delete request; each request clears it in
     * onStart and its onFinish acts only if onSuccess set it.
     */
    private boolean flag = false;

    @Extra
    int teamId = -1;

    private RecruitmentLvAdapter mRecruitmentLvAdapter = null;
    private List<Recruitment> recruitmentList = null;
    /**
     * Next page to fetch; reset to 1 by refresh and incremented after each non-final page.
     */
    private int page = 1;
    private View footView = null;
    /**
     * True once the last page has arrived; getData does nothing until refresh clears it.
     */
    private boolean isLoadAll = false;
    /**
     * Held in a field so the dialog's own button callbacks can dismiss it.
     */
    private CustomDialog deleteDialog = null;

    @AfterViews
    void init() {
        // Title text changes only when viewing a team's posts; otherwise the layout's title stays.
        if (teamId != -1) {
            tv_title.setText("队伍招募");
        }

        recruitmentList = new ArrayList<>();
        footView = getLayoutInflater().inflate(R.layout.load_more, null);

        lv_recruitment.setListener(new ListLoadMore.Operation() {
            @Override
            public void loadMore() {
                getData();
            }
        });

        // for pull to refresh
        rcfl_recruitment.setLastUpdateTimeRelateObject(this);
        rcfl_recruitment.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                refresh();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
        rcfl_recruitment.setResistance(1.7f);
        rcfl_recruitment.setRatioOfHeaderHeightToRefresh(1.2f);

        // autoRefresh triggers onRefreshBegin, so the first load runs through refresh 100 ms after
        // init.
        rcfl_recruitment.postDelayed(new Runnable() {
            @Override
            public void run() {
                rcfl_recruitment.autoRefresh();
            }
        }, 100);
    }

    /**
     * Empties the list and resets paging so the next getData starts again from page 1.
     */
    private void refresh() {
        recruitmentList.clear();
        isLoadAll = false;
        page = 1;
        getData();
    }

    @Click({R.id.ib_back, R.id.ib_add})
    void click(View view) {
        switch (view.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.ib_add:
                CreateRecruitmentActivity_.intent(this).startForResult(24);
                break;
        }
    }

    /**
     * Shared by load-more and refresh; paging state decides which page is requested.
     */
    private void getData() {
        if (!isLoadAll) {
            String url;
            RequestParams requestParams = ParamUtils.getParams();
            requestParams.put("page", page);
            if (teamId != -1) {
                url = Urls.SERVER + "/api/sportteamzm/getTeamZm";
                requestParams.put("teamId", teamId);
            } else {
                url = Urls.SERVER + "/api/sportteamzm/getMyZm";
                requestParams.put("token", PreUtils.getUser(this).getToken());
            }
            HttpRequst.post(this, url, requestParams, new HttpResponHandler() {
                @Override
                public void onStart() {
                    super.onStart();
                    flag = false;
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                    try {
                        RecruitmentResult mRecruitmentResult = JSONUtils.getGson().fromJson(responseBody, RecruitmentResult.class);
                        if (mRecruitmentResult.getCode() == 0) {
                            recruitmentList.addAll(mRecruitmentResult.getData());
                            // curPage 2 of totalPage 2 removes the footer and stops loading;
                            // curPage 1 of 2 keeps the footer and sets page to 2.
                            if (mRecruitmentResult.getCurPage() >= mRecruitmentResult.getTotalPage()) {
                                lv_recruitment.removeFooterView(footView);
                                isLoadAll = true;
                            } else {
                                lv_recruitment.setLoadMoreView(footView);
                                page++;
                            }
                            flag = true;
                        } else if (mRecruitmentResult.getCode() == 40001) {
                            showExit();
                        } else {
                            ToastUtils.showShort(mRecruitmentResult.getMsg());
                        }
                    } catch (Exception e) {
                        // A parse error leaves flag false, so onFinish neither builds nor updates
                        // the adapter.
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
                    // Adapter work happens only after a successful page; the first success creates
                    // it, later ones notify it.
                    if (flag) {
                        if (mRecruitmentLvAdapter == null) {
                            mRecruitmentLvAdapter = new RecruitmentLvAdapter(MyRecruitmentActivity.this, R.layout.lv_recruitment_item, recruitmentList, MyRecruitmentActivity.this);
                            // Enables the adapter's delete option, which calls back into delete.
                            mRecruitmentLvAdapter.setDeleteFlag(true);
                            lv_recruitment.setAdapter(mRecruitmentLvAdapter);
                        } else {
                            mRecruitmentLvAdapter.notifyDataSetChanged();
                        }
                    }

                    // Ends both refresh indicators whether the request succeeded or failed.
                    rcfl_recruitment.refreshComplete();
                    lv_recruitment.onRefreshComplete();
                }
            });
        }
    }

    @Override
    public void delete(final int position) {
        deleteDialog = new CustomDialog(this, R.style.Customdialog, getString(R.string.delete_recruitment_tip), new CustomDialog.ButtonListener() {
            @Override
            public void ok() {
                // Confirm sends the delete for the row captured when the dialog opened, then
                // closes the dialog.
                deleteRecruitment(position);
                deleteDialog.dismiss();
            }

            @Override
            public void cancel() {
                deleteDialog.dismiss();
            }
        }, getString(R.string.delete), Color.RED);
        deleteDialog.show();
    }

    /**
     * Sends the zmId of the row at position; the row is removed locally only after the server
     * accepts it.
     */
    private void deleteRecruitment(final int position) {
        String url = Urls.SERVER + "/api/sportteamzm/zmDelete";
        RequestParams requestParams = ParamUtils.getParams();
        requestParams.put("token", PreUtils.getUser(this).getToken());
        requestParams.put("zmId", recruitmentList.get(position).getZmId());
        HttpRequst.post(this, url, requestParams, new HttpResponHandler() {
            @Override
            public void onStart() {
                super.onStart();
                ProgressDialogUtils.showProgress(MyRecruitmentActivity.this, R.string.delete_ing);
                flag = false;
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                try {
                    BaseResult baseResult = JSONUtils.getGson().fromJson(responseBody, BaseResult.class);
                    if (baseResult.getCode() == 0) {
                        flag = true;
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
                // On success the row is dropped from the shared list and the adapter notified,
                // avoiding a reload.
                if (flag) {
                    recruitmentList.remove(position);
                    mRecruitmentLvAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @ItemClick(R.id.lv_recruitment)
    void onItemClick(int position) {
        // Opens the detail with type 0 and request code 24, so a returning result 24 reloads the
        // list.
        RecruitmentDetailActivity_.intent(this)
                .extra("zmId", recruitmentList.get(position).getZmId())
                .extra("type", 0)
                .startForResult(24);
    }

    @OnActivityResult(24)
    void onResult(int resultCode) {
        // Only result code 24 reloads; any other result leaves the list as it is.
        if (resultCode == 24) {
            refresh();
        }
    }
}
