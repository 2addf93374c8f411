/*
 * Shows two tabbed, paged league lists fetched from the server, each with pull-to-refresh and
 * load-more on scroll. init builds the pager pages and then the tabs. A pull or the delayed
 * auto-refresh calls refresh(type), which resets that list's paging state and calls getData.
 * getData posts the token, type and page number and appends the returned leagues to manageList
 * (type 1) or joinList (type 2). Results coming back with request code 1 reload the type 1 list.
 */
package cn.britenor.android.sportx.activity;

import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import cn.britenor.android.sportx.R;
import cn.britenor.android.sportx.activity.base.BaseActivity;
import cn.britenor.android.sportx.adapter.LeagueLVAdapter;
import cn.britenor.android.sportx.app.MyApplication;
import cn.britenor.android.sportx.entity.League;
import cn.britenor.android.sportx.result.LeagueResult;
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
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.ViewById;
import org.apache.http.Header;

@EActivity(R.layout.activity_my_league)
public class MyLeagueActivity extends BaseActivity {

    @ViewById
    TabLayout tl_title;
    @ViewById
    ViewPager vp_content;

    /**
     * Parallel lists: index 0 holds the type 1 page and its title, and index 1 holds the type 2
     * page. Both are filled in initViewPager, and pagerAdapter and initTabLayout read them.
     */
    private List<String> titleList;
    private List<View> viewContainter;

    private ListLoadMore lv_manage;
    private PtrClassicFrameLayout rcfl_manage;
    /**
     * State for the type 1 list. pageManage is the next page to request. isManageLoadAll is set
     * once curPage reaches totalPage. isManageLoad is true while a request is running.
     */
    private ArrayList<League> manageList = null;
    private boolean isManageLoadAll = false;
    private int pageManage = 1;
    private boolean isManageLoad = false;
    private LeagueLVAdapter mManageAdapter = null;

    private ListLoadMore lv_join;
    private PtrClassicFrameLayout rcfl_join;
    private ArrayList<League> joinList = null;
    private boolean isJoinLoadAll = false;
    private int pageJoin = 1;
    private boolean isJoinLoad = false;

    /**
     * Set true only when a response with code 0 arrives, and reset in onStart of each request.
     * onFinish completes the pull-to-refresh header only when it is true.
     */
    private boolean flag = false;

    private LeagueLVAdapter mJoinAdapter = null;

    @AfterViews
    void init() {

        // The lists must exist before the delayed autoRefresh posted in initViewPager calls
        // refresh, which clears them.
        if (manageList == null) {
            manageList = new ArrayList<>();
        }

        if (joinList == null) {
            joinList = new ArrayList<>();
        }

        // initViewPager must run first, because initTabLayout loops over the titleList that it
        // fills.
        if (viewContainter == null) {
            initViewPager();
            initTabLayout();
        }

    }

    /**
     * The prebuilt page views serve as their own keys, so isViewFromObject compares by identity,
     * and instantiateItem and destroyItem only attach and detach the same two views.
     */
    private PagerAdapter pagerAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return viewContainter.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView(viewContainter.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ((ViewPager) container).addView(viewContainter.get(position));
            return viewContainter.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // The base PagerAdapter returns POSITION_UNCHANGED, so existing pages are kept when
            // the adapter is notified of changes.
            return super.getItemPosition(object);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titleList.get(position);
        }

    };

    /**
     * Both the detail screen and the create screen are started with request code 1, so onResult
     * handles results from either.
     */
    @Click({R.id.ib_back, R.id.ib_add})
    void click(View view) {
        switch (view.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.ib_add:
                CreateLeagueActivity_.intent(this).startForResult(1);
                break;
        }
    }

    /**
     * Tabs are added from titleList, and setupWithViewPager then links them to the pager, which
     * also supplies titles through getPageTitle.
     */
    private void initTabLayout() {
        tl_title.setTabMode(TabLayout.MODE_FIXED);
        for (int i = 0; i < titleList.size(); i++) {
            tl_title.addTab(tl_title.newTab().setText(titleList.get(i)));
        }
        tl_title.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                vp_content.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        tl_title.setupWithViewPager(vp_content);
    }

    private void initViewPager() {

        titleList = new ArrayList<>();
        viewContainter = new ArrayList<>();

        // Inflated with a null parent because pagerAdapter attaches the view itself when the page
        // is instantiated.
        View view1 = LayoutInflater.from(this).inflate(R.layout.vp_item_league_my_manage, null);
        lv_manage = (ListLoadMore) view1.findViewById(R.id.lv_manage);
        lv_manage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked position indexes manageList, the same list object that backs
                // mManageAdapter, to get the league id passed to the detail screen.
                LeagueDetailActivity_.intent(MyLeagueActivity.this).extra("leagueId", manageList.get(position).getLeagueId()).startForResult(1);
            }
        });
        rcfl_manage = (PtrClassicFrameLayout) view1.findViewById(R.id.rcfl_manage);
        rcfl_manage.setLastUpdateTimeRelateObject(this);
        rcfl_manage.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A pull always restarts from page 1 through refresh.
                refresh(1);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Lets the pull start only when the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
        // The header must be dragged to 1.2 times its height before release starts a refresh, and
        // 1.7 sets how hard the drag feels.
        rcfl_manage.setResistance(1.7f);
        rcfl_manage.setRatioOfHeaderHeightToRefresh(1.2f);
        // Posted with a 100 ms delay so it runs after setup finishes. autoRefresh calls
        // onRefreshBegin, so the first load takes the same refresh(1) path as a manual pull.
        rcfl_manage.postDelayed(new Runnable() {
            @Override
            public void run() {
                rcfl_manage.autoRefresh();
            }
        }, 100);
        viewContainter.add(view1);
        titleList.add(getString(R.string.my_team_manage));

        // Mirrors the first page, using joinList, rcfl_join and type 2.
        View view2 = LayoutInflater.from(this).inflate(R.layout.vp_item_league_my_join, null);
        lv_join = (ListLoadMore) view2.findViewById(R.id.lv_join);
        lv_join.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LeagueDetailActivity_.intent(MyLeagueActivity.this).extra("leagueId", joinList.get(position).getLeagueId()).startForResult(1);
            }
        });
        rcfl_join = (PtrClassicFrameLayout) view2.findViewById(R.id.rcfl_join);
        rcfl_join.setLastUpdateTimeRelateObject(this);
        rcfl_join.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                refresh(2);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
        rcfl_join.setResistance(1.7f);
        rcfl_join.setRatioOfHeaderHeightToRefresh(1.2f);
        rcfl_join.postDelayed(new Runnable() {
            @Override
            public void run() {
                rcfl_join.autoRefresh();
            }
        }, 100);
        viewContainter.add(view2);
        titleList.add(getString(R.string.my_team_join));

        vp_content.setAdapter(pagerAdapter);
        // All three callbacks are empty; setupWithViewPager keeps tabs and pages in step.
        vp_content.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Only types 1 and 2 are handled; any other value does nothing. The list is cleared and paging
     * reset before the request, so the response replaces the old entries rather than adding to
     * them.
     */
    private void refresh(final int type) {
        switch (type) {
            case 1:
                manageList.clear();
                isManageLoadAll = false;
                pageManage = 1;
                getData(type);
                break;
            case 2:
                joinList.clear();
                isJoinLoadAll = false;
                pageJoin = 1;
                getData(type);
                break;
        }
    }

    /**
     * Marks the type's request as running, then posts it. Example: pageManage is 1, and the
     * response has curPage 1 and totalPage 3, so pageManage becomes 2. When a later response has
     * curPage 3, isManageLoadAll becomes true and the page stays at 3.
     */
    public void getData(final int type) {
        switch (type) {
            case 1:
                isManageLoad = true;
                break;
            case 2:
                isJoinLoad = true;
                break;
        }

        String url = Urls.SERVER + "/api/league/myLeagueList";
        RequestParams params = ParamUtils.getParams();
        params.put("token", PreUtils.getUser(this).getToken());
        params.put("type", type);
        // Any type other than 1 sends pageJoin.
        params.put("page", type == 1 ? pageManage : pageJoin);
        HttpRequst.post(this, url, params, new HttpResponHandler() {
            @Override
            public void onStart() {
                super.onStart();
                flag = false;
            }

            @Override
            public void onSuccess(int code, Header[] headers, String responseBody) {
                // Code 0 means success, and getData() holds the page's leagues.
                LeagueResult mLeagueResult = JSONUtils.getGson().fromJson(responseBody, LeagueResult.class);
                if (mLeagueResult.getCode() == 0) {
                    flag = true;
                    switch (type) {
                        case 1:
                            manageList.addAll(mLeagueResult.getData());
                            if (mLeagueResult.getCurPage() >= mLeagueResult.getTotalPage()) {
                                isManageLoadAll = true;
                            } else {
                                pageManage++;
                            }
                            // The adapter is created on the first successful response and wraps
                            // the field list itself. Later responses only add to that list and
                            // notify the adapter.
                            if (mManageAdapter == null) {
                                mManageAdapter = new LeagueLVAdapter(MyLeagueActivity.this, R.layout.lv_league_item, manageList);
                                lv_manage.setAdapter(mManageAdapter);
                                // When fired, the callback requests the next page only if the list
                                // is not fully loaded and no request is running. getData(1) sets
                                // isManageLoad itself, which blocks repeat calls until onFinish
                                // clears it.
                                AutoLoadListener autoLoadListener = new AutoLoadListener(new AutoLoadListener.AutoLoadCallBack() {
                                    @Override
                                    public void execute(String url) {
                                        if (!isManageLoadAll && !isManageLoad) {
                                            isManageLoadAll = true;
                                            getData(1);
                                            isManageLoadAll = false;
                                        }
                                    }
                                });
                                lv_manage.setOnScrollListener(autoLoadListener);
                            } else {
                                mManageAdapter.notifyDataSetChanged();
                            }
                            break;
                        case 2:
                            joinList.addAll(mLeagueResult.getData());
                            if (mLeagueResult.getCurPage() >= mLeagueResult.getTotalPage()) {
                                isJoinLoadAll = true;
                            } else {
                                pageJoin++;
                            }
                            if (mJoinAdapter == null) {
                                mJoinAdapter = new LeagueLVAdapter(MyLeagueActivity.this, R.layout.lv_league_item, joinList);
                                lv_join.setAdapter(mJoinAdapter);
                                // Same guard as the type 1 callback. isJoinLoad is set before
                                // getData(2) and cleared when the call returns, and getData also
                                // sets it.
                                AutoLoadListener autoLoadListener = new AutoLoadListener(new AutoLoadListener.AutoLoadCallBack() {
                                    @Override
                                    public void execute(String url) {
                                        if (!isJoinLoadAll && !isJoinLoad) {
                                            isJoinLoad = true;
                                            getData(2);
                                            isJoinLoad = false;
                                        }
                                    }
                                });
                                lv_join.setOnScrollListener(autoLoadListener);
                            } else {
                                mJoinAdapter.notifyDataSetChanged();
                            }
                            break;
                    }
                } else if (mLeagueResult.getCode() == 40001) {
                    showExit();
                } else {
                    ToastUtils.showShort(mLeagueResult.getMsg());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable throwable) {
                // A failed request is only logged, so flag stays false.
                MyApplication.printError(throwable);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Both running flags are cleared whichever type this request was for.
                isJoinLoad = false;
                isManageLoad = false;
                // The header is completed only after a code 0 response.
                if (flag) {
                    switch (type) {
                        case 1:
                            rcfl_manage.refreshComplete();
                            break;
                        case 2:
                            rcfl_join.refreshComplete();
                            break;
                    }
                }
            }
        });
    }

    /**
     * Result codes 24 and 44 both reload the type 1 list from page 1. Other result codes, and the
     * type 2 list, are left unchanged.
     */
    @OnActivityResult(1)
    void onResult(int resultCode) {
        switch (resultCode) {
            case 24:
                refresh(1);
                break;
            case 44:
                refresh(1);
                break;
        }
    }
}
