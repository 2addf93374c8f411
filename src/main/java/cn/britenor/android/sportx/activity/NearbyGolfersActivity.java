/*
 * Shows a paged list of nearby members. Pages are fetched from the server using the stored
 * longitude and latitude, and the list supports pull-to-refresh and load-more. init wires the
 * pull-to-refresh frame and the list's load-more callback, then triggers an automatic refresh 100
 * ms later. refresh resets the paging state and calls getData, which posts the request for one
 * page. The response handler appends that page to memberList, then either advances page or marks
 * everything as loaded, and sets flag so onFinish builds or notifies the adapter.
 */
package cn.britenor.android.sportx.activity;

import android.view.View;

import cn.britenor.android.sportx.R;
import cn.britenor.android.sportx.activity.base.BaseActivity;
import cn.britenor.android.sportx.adapter.NearbyMemberLvAdapter;
import cn.britenor.android.sportx.app.MyApplication;
import cn.britenor.android.sportx.entity.Member;
import cn.britenor.android.sportx.result.MemberResult;
import cn.britenor.android.sportx.utils.JSONUtils;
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
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;
import org.apache.http.Header;

/**
 * 附近球友界面
 */
@EActivity(R.layout.activity_nearby_golfers)
public class NearbyGolfersActivity extends BaseActivity {

    /**
     * Pull-to-refresh container around the list; its handler starts refresh, and onFinish stops
     * its spinner.
     */
    @ViewById
    PtrClassicFrameLayout rcfl_member;
    @ViewById
    ListLoadMore lv_member;

    @Extra
    int teamId;

    /**
     * Cleared when each request starts and set only after a code-0 page has been merged, so
     * onFinish touches the adapter only when the list actually changed.
     */
    private boolean flag = false;

    private NearbyMemberLvAdapter mNearbyMemberLvAdapter = null;
    private List<Member> memberList = null;
    /**
     * Next 1-based page to request; refresh resets it to 1, and it is incremented only after a
     * successful page that is not the last.
     */
    private int page = 1;
    /**
     * Load-more footer, inflated once and reused: it is attached while more pages remain and
     * removed once the last page arrives.
     */
    private View footView = null;
    /**
     * Becomes true once the server's current page reaches its total page count; while it is true
     * getData sends nothing, until refresh clears it.
     */
    private boolean isLoadAll = false;

    @AfterViews
    void init() {
        // The list must exist before any callback runs, because refresh clears it and the adapter
        // is later built over this same instance.
        memberList = new ArrayList<>();
        // Inflated with a null parent because it is added to the list later as a footer, not
        // attached to a parent now.
        footView = getLayoutInflater().inflate(R.layout.load_more, null);
        lv_member.setListener(new ListLoadMore.Operation() {
            @Override
            public void loadMore() {
                getData();
            }
        });

        rcfl_member.setLastUpdateTimeRelateObject(this);
        rcfl_member.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                refresh();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Allows a pull only when the list is scrolled to its top; pulling mid-list
                // scrolls the list instead of refreshing.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
        // With a ratio of 1.2, the header must be dragged 1.2 times its own height before release
        // starts a refresh.
        rcfl_member.setResistance(1.7f);
        rcfl_member.setRatioOfHeaderHeightToRefresh(1.2f);

        // Delayed 100 ms so the frame is laid out first; autoRefresh then fires onRefreshBegin,
        // which makes the first load.
        rcfl_member.postDelayed(new Runnable() {
            @Override
            public void run() {
                rcfl_member.autoRefresh();// 自动刷新
            }
        }, 100);
    }

    /**
     * Clearing the list and isLoadAll before getData lets the request go out and makes the next
     * response start a fresh list instead of extending the old one.
     */
    private void refresh() {
        memberList.clear();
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
     * Posts one page request with page, lng and lat added to ParamUtils' base params; does nothing
     * while isLoadAll is set.
     */
    private void getData() {
        if (!isLoadAll) {
            String url = Urls.SERVER + "/api/user/getNearbyUserPage";
            RequestParams params = ParamUtils.getParams();
            params.put("page", page);
            params.put("lng", PreUtils.getLongitude(this));
            params.put("lat", PreUtils.getLatitude(this));
            HttpRequst.post(this, url, params, new HttpResponHandler() {
                @Override
                public void onStart() {
                    super.onStart();
                    flag = false;
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                    try {
                        MemberResult result = JSONUtils.getGson().fromJson(responseBody, MemberResult.class);
                        // Code 0 carries data, 40001 hands off to showExit, and any other code
                        // shows the server's message, leaving the list and paging untouched.
                        if (result.getCode() == 0) {
                            memberList.addAll(result.getData());
                            // Example: curPage 3 of totalPage 3 removes the footer and stops
                            // further loads; curPage 1 of 3 keeps the footer and sets page to 2
                            // for the next loadMore.
                            if (result.getCurPage() >= result.getTotalPage()) {
                                lv_member.removeFooterView(footView);
                                isLoadAll = true;
                            } else {
                                lv_member.setLoadMoreView(footView);
                                page++;
                            }
                            flag = true;
                        } else if (result.getCode() == 40001) {
                            showExit();
                        } else {
                            ToastUtils.showShort(result.getMsg());
                        }
                    } catch (Exception e) {
                        // Any exception while parsing or applying the result is only printed; flag
                        // stays false, so the adapter is left alone.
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
                    // The adapter is created on the first successful load over memberList itself,
                    // so later loads only need to notify it of the appended rows.
                    if (flag) {
                        if (mNearbyMemberLvAdapter == null) {
                            mNearbyMemberLvAdapter = new NearbyMemberLvAdapter(NearbyGolfersActivity.this, R.layout.lv_nearby_member_item, memberList);
                            lv_member.setAdapter(mNearbyMemberLvAdapter);
                        } else {
                            mNearbyMemberLvAdapter.notifyDataSetChanged();
                        }
                    }
                    // Both indicators are stopped after success or failure alike, so neither
                    // spinner stays running.
                    rcfl_member.refreshComplete();
                    lv_member.onRefreshComplete();
                }
            });
        }
    }

    @ItemClick(R.id.lv_member)
    void onItemClick(int position) {
        // Opens the member's detail screen, passing the id of the member at the tapped position as
        // otherUid.
        PersonDetailActivity_.intent(this)
                .extra("otherUid", memberList.get(position).getId())
                .start();
    }

}
