/*
 * Builds the home screen as a three-page ViewPager: a boys' avatar grid, a middle page with a
 * sport-category menu and a paged nearby-match list, and a girls' avatar grid, each page reloaded
 * by pulling down. Every request goes through HttpRequst with a handler that parses the body with
 * Gson, branches on the result code and sets a success flag in onSuccess; onFinish reads that flag
 * to decide whether to rebind an adapter or end the refresh animation. Sport categories and
 * matches are kept in static lists on MyApplication, so init reuses them when they are already
 * filled, while the avatar lists live in fields with their own page counters. Buttons inside match
 * items call back into this fragment through MatchLvAdapter.Option, and joining a match ends in a
 * full reload of the match list.
 */
package cn.britenor.android.sportx.fragment;

import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.britenor.android.sportx.R;
import cn.britenor.android.sportx.activity.ApiActivity_;
import cn.britenor.android.sportx.activity.ChooseCityActivity_;
import cn.britenor.android.sportx.activity.ChooseRecruitmentTeamActivity_;
import cn.britenor.android.sportx.activity.ChooseSportActivity_;
import cn.britenor.android.sportx.activity.LeagueDetailActivity_;
import cn.britenor.android.sportx.activity.MainActivity_;
import cn.britenor.android.sportx.activity.MatchDetailActivity_;
import cn.britenor.android.sportx.activity.PKMatchActivity_;
import cn.britenor.android.sportx.activity.PersonDetailActivity_;
import cn.britenor.android.sportx.activity.SearchActivity_;
import cn.britenor.android.sportx.activity.SportDetailActivity_;
import cn.britenor.android.sportx.activity.SweepQRCodeActivity_;
import cn.britenor.android.sportx.activity.TeamDetailActivity_;
import cn.britenor.android.sportx.adapter.MatchLvAdapter;
import cn.britenor.android.sportx.adapter.SportMenuGVAdapter;
import cn.britenor.android.sportx.adapter.UserBoyGVAdapter;
import cn.britenor.android.sportx.adapter.UserGirlGVAdapter;
import cn.britenor.android.sportx.app.MyApplication;
import cn.britenor.android.sportx.dao.DaoUtil;
import cn.britenor.android.sportx.easemob.EaseMob;
import cn.britenor.android.sportx.entity.Admire;
import cn.britenor.android.sportx.entity.SportType;
import cn.britenor.android.sportx.fragment.base.BaseFragment;
import cn.britenor.android.sportx.result.AdmireResult;
import cn.britenor.android.sportx.result.MatchResult;
import cn.britenor.android.sportx.result.SportTypeResult;
import cn.britenor.android.sportx.result.base.BaseResult;
import cn.britenor.android.sportx.utils.JSONUtils;
import cn.britenor.android.sportx.utils.ProgressDialogUtils;
import cn.britenor.android.sportx.utils.ScaleUtils;
import cn.britenor.android.sportx.utils.ToastUtils;
import cn.britenor.android.sportx.utils.http.HttpRequst;
import cn.britenor.android.sportx.utils.http.HttpResponHandler;
import cn.britenor.android.sportx.utils.http.ParamUtils;
import cn.britenor.android.sportx.utils.map.LocationUtil;
import cn.britenor.android.sportx.utils.pre.PreUtils;
import cn.britenor.android.sportx.utils.pre.PreferencesUtils;
import cn.britenor.android.sportx.widget.AutoLoadListener;
import cn.britenor.android.sportx.widget.CustomDialog;
import cn.britenor.android.sportx.widget.MyGridView;
import cn.britenor.android.sportx.widget.MyListView;
import cn.britenor.android.sportx.widget.pulltorefresh.library.PullToRefreshBase;
import cn.britenor.android.sportx.widget.pulltorefresh.library.PullToRefreshScrollView;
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
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.apache.commons.lang3.StringUtils;
import org.apache.http.Header;

/**
 * 首页
 */
@EFragment
public class HomeFragment extends BaseFragment implements MatchLvAdapter.Option {

    /**
     * Root view cached across onCreateView calls, so the inflated pages, their adapters and the
     * loaded data are kept when the fragment's view is created again.
     */
    private View view = null;

    /**
     * Injected by AndroidAnnotations from the view id of the same name before init runs; it ends
     * up with one tab per entry of titleList.
     */
    @ViewById
    TabLayout tl_title;

    /**
     * Pull-to-refresh wrapper of the middle page; it is looked up in initViewPager rather than
     * injected because it sits inside a page view inflated separately from the fragment layout.
     */
    private PullToRefreshScrollView pr_scrollview;

    /**
     * Shows the three page views held in viewContainter through pagerAdapter; init selects index
     * 1, the middle page, first.
     */
    @ViewById
    ViewPager vp_content;
    // 运动菜单
    private MyGridView gv_sport = null;

    // gv_sport的适配器
    private SportMenuGVAdapter sportMenuGVAdapter = null;

    // 男生数据
    private List<Admire> mBoyList;
    /**
     * Created on the first successful boys' load over mBoyList itself, so later pages only need
     * addAll on the list plus notifyDataSetChanged.
     */
    private UserBoyGVAdapter mBoyAdapter;
    // 男生头像列表
    private GridView gv_head_boy;
    // 男生是否正在加载 防止重复加载
    private boolean isBoyLoad = false;
    // 男生是否加载全部 不加载分页 true 加载分页 false
    private boolean isBoyLoadAll = false;
    // 男生当前页
    private int pageBoy = 1;

    // 女生数据
    private List<Admire> mGirlList;
    /**
     * Created on the first successful girls' load over mGirlList itself, so later pages only need
     * addAll on the list plus notifyDataSetChanged.
     */
    private UserGirlGVAdapter mGirlAdapter;
    // 女生头像列表
    private GridView gv_head_girl;
    // 女生是否正在加载 防止重复加载
    private boolean isGirlLoad = false;
    // 女生是否加载全部 不加载分页 true 加载分页 false
    private boolean isGirlLoadAll = false;
    // 女生当前页
    private int pageGirl = 1;

    // 请求是否成功
    private boolean flag = false;

    // 定位到的城市
    private String city = "";

    // 比赛是否全部加载 true 不加载分页 false 加载分页
    private boolean isLoadAll = false;

    // 附近比赛列表
    private MyListView mlv_match;

    // 当前页数
    private int mPage = 1;
    /**
     * Created once over MyApplication.getmMatchList() by initNearGamePage; every later update of
     * the match page only notifies it.
     */
    private MatchLvAdapter mMyMatchLvAdapter = null;
    /**
     * Cleared when a match request starts and set again only after a successful finish.
     */
    private boolean isLoadding = true;
    /**
     * Page number of the last match request sent; getNearGamePageData returns early while mPage
     * still equals it, so one page is not requested twice at once. A full reload sets it to -1,
     * which no page number equals.
     */
    private int oldAtPage = -1;
    // 系统屏幕宽高
    private Point point;
    // 是否参加成功
    private boolean jFlag = false;
    // 是否点赞成功
    private boolean pFlag = false;
    /**
     * Re-login prompt built lazily by showExit and shown again on later calls.
     */
    private CustomDialog dialog = null;
    /**
     * Match id remembered by joinMatch while the team chooser is open, and sent later by
     * joinSportGame.
     */
    private int mSportGameId;
    // 城市
    @ViewById
    TextView tv_city;
    /**
     * Pull-down frame of the boys' page; its handler calls refresh(1).
     */
    private PtrClassicFrameLayout rcfl_boy;
    /**
     * Pull-down frame of the girls' page; its handler calls refresh(0).
     */
    private PtrClassicFrameLayout rcfl_girl;
    private PtrClassicFrameLayout rcfl_sportx;

    /**
     * Page views in display order: boys at 0, the middle page at 1, girls at 2. It stays null
     * until initViewPager runs, which is how init builds the pager only once.
     */
    private List<View> viewContainter;
    /**
     * Tab titles kept parallel to viewContainter and returned by getPageTitle.
     */
    private List<String> titleList;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate only on the first call; later calls hand back the cached view with its pages and
        // data.
        if (view == null) {
            // 系统屏幕宽高
            view = inflater.inflate(R.layout.fragment_home, container, false);
            // Screen size is read once and passed to both avatar adapters when they are created.
            point = ScaleUtils.getPoint(getActivity());
        }
        // 缓存的view需要判断是否已经被加载过parent
        ViewGroup parent = (ViewGroup) view.getParent();
        // A cached view can still be attached to the container of an earlier view hierarchy, and
        // adding a view that already has a parent throws IllegalStateException, so it is detached
        // first.
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }

    /**
     * Runs after AndroidAnnotations has injected the ViewById fields, so tl_title, vp_content and
     * tv_city are set here. Each step is guarded so that running it again over the cached view
     * reuses the existing lists, pages and loaded data instead of rebuilding them.
     */
    @AfterViews
    void init() {
        // The lists must exist before the pager is built, because initViewPager schedules
        // autoRefresh and the refresh handlers clear and fill these lists.
        if (mBoyList == null) {
            mBoyList = new ArrayList<>();
        }
        if (mGirlList == null) {
            mGirlList = new ArrayList<>();
        }
        // initViewPager must come before initTabLayout, which loops over titleList to add the
        // tabs.
        if (viewContainter == null) {
            initViewPager();
            initTabLayout();
            // Start on the middle page (index 1), with the boys' page to its left and the girls'
            // page to its right.
            vp_content.setCurrentItem(1);
            tl_title.setVisibility(View.VISIBLE);
            vp_content.setVisibility(View.VISIBLE);
        }
        // 获取运动分类
        if (MyApplication.getSportTypeList().size() == 0) {
            getSportType();
        } else {
            initSportMenu();
        }

        // Same pattern for matches: reuse the shared list when it has items, otherwise request
        // page mPage and let onFinish bind it.
        if (MyApplication.getmMatchList().size() == 0) {
            getNearGamePageData();
        } else {
            initNearGamePage();
        }

        // Long press opens ApiActivity_; returning false reports the long press as not handled.
        tv_city.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ApiActivity_.intent(HomeFragment.this).start();
                return false;
            }
        });
        // 定位当前城市
        if (StringUtils.isEmpty(city)) {
            LocationUtil.startLocation(new LocationUtil.LocationCallback() {
                @Override
                public void callBack(String cityName) {
                    HomeFragment.this.city = cityName;
                    cityName = cityName.replace("市", "");
                }

                @Override
                public void error() {
                }

                @Override
                public void finish() {
                }
            });
        }
    }

    /**
     * AndroidAnnotations binds this one method to the three view ids, and the switch picks the
     * screen to open from the id of the clicked view.
     */
    @Click({R.id.tv_city, R.id.ll_search, R.id.iv_qrcode})
    void click(View view) {
        switch (view.getId()) {
            case R.id.tv_city:
                ChooseCityActivity_.intent(this).start();
                break;
            case R.id.ll_search:
                SearchActivity_.intent(this).start();
                break;
            case R.id.iv_qrcode:
                SweepQRCodeActivity_.intent(getActivity()).start();
                break;
        }
    }

    /**
     * MODE_FIXED shows all tabs at once across the bar instead of letting them scroll.
     */
    private void initTabLayout() {
        // 设置tab的模式
        tl_title.setTabMode(TabLayout.MODE_FIXED);

        // One tab per title, in the same order as the pages in viewContainter.
        for (int i = 0; i < titleList.size(); i++) {
            // 添加tab选项卡
            tl_title.addTab(tl_title.newTab().setText(titleList.get(i)));
        }
        // TabLayout的Tab选中的监听
        tl_title.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tab选中之后，改变ViewPager的当前页面
                vp_content.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        // setupWithViewPager keeps tabs and pages in step in both directions and fills the tabs
        // from the adapter's getPageTitle, which returns the same titleList entries added above.
        tl_title.setupWithViewPager(vp_content);
    }

    /**
     * Serves the prebuilt page views directly: the object for each position is the view itself,
     * which is why isViewFromObject only compares identity.
     */
    private PagerAdapter pagerAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return viewContainter.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removing only detaches the view; it stays in viewContainter and instantiateItem
            // attaches the same instance when the page comes back.
            container.removeView(viewContainter.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(viewContainter.get(position));
            return viewContainter.get(position);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public int getItemPosition(Object object) {
            // The base class returns POSITION_UNCHANGED, so page views are never replaced after
            // notifyDataSetChanged.
            return super.getItemPosition(object);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titleList.get(position);
        }
    };

    /**
     * Builds the three pages in order, adding each view and its title together so indices in
     * viewContainter and titleList always line up with each other.
     */
    private void initViewPager() {
        titleList = new ArrayList<>();
        viewContainter = new ArrayList<>();
        //初始化View
        View view1 = LayoutInflater.from(getContext()).inflate(R.layout.vp_item_home_boy, null);
        gv_head_boy = (GridView) view1.findViewById(R.id.gv_head);
        gv_head_boy.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Grid positions index mBoyList directly, since the boys' adapter was built over
                // that same list.
                PersonDetailActivity_.intent(getContext()).extra("otherUid", mBoyList.get(i).getId()).start();
            }
        });
        rcfl_boy = (PtrClassicFrameLayout) view1.findViewById(R.id.rcfl_boy);
        //设置Header的内容
        rcfl_boy.setLastUpdateTimeRelateObject(this);
        rcfl_boy.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                refresh(1);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts a refresh only when the grid cannot scroll further up, i.e. it is
                // at its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
        // Resistance 1.7 makes the header move less than the finger; releasing after pulling 1.2
        // times the header height starts the refresh.
        rcfl_boy.setResistance(1.7f);
        rcfl_boy.setRatioOfHeaderHeightToRefresh(1.2f);
        // The first page of boys is loaded by triggering the pull refresh 100 ms after setup,
        // which reaches onRefreshBegin and refresh(1).
        rcfl_boy.postDelayed(new Runnable() {
            @Override
            public void run() {
                rcfl_boy.autoRefresh();
            }
        }, 100);
        viewContainter.add(view1);
        titleList.add(getString(R.string.sport_boy));
        //初始化View
        View view2 = LayoutInflater.from(getContext()).inflate(R.layout.vp_item_home_choose, null);
        gv_sport = (MyGridView) view2.findViewById(R.id.gv_sport);
        mlv_match = (MyListView) view2.findViewById(R.id.mlv_match);
        pr_scrollview = (PullToRefreshScrollView) view2.findViewById(R.id.pr_scrollview);
        // Only a pull from the top is enabled, and refresh(2) turns it into a full reload of the
        // match list starting at page 1.
        pr_scrollview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        pr_scrollview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                refresh(2);
            }
        });
        mlv_match.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Item type 1 opens the match detail by sportGameId and type 2 the league detail
                // by leagueId with request code 1; other types do nothing. Positions index the
                // shared MyApplication match list that the adapter shows.
                switch (MyApplication.getmMatchList().get(i).getType()) {
                    case 1:
                        MatchDetailActivity_.intent(getContext()).extra("sportGameId", MyApplication.getmMatchList().get(i).getSportGameId()).start();
                        break;
                    case 2:
                        LeagueDetailActivity_.intent(getContext()).extra("leagueId", MyApplication.getmMatchList().get(i).getLeagueId()).startForResult(1);
                        break;
                }
            }
        });

        gv_sport.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SportType sportType = MyApplication.getSportTypeList().get(position);
                // A category whose id is -1 opens the sport chooser with isFirst false instead of
                // a detail page; both branches use request code 20.
                if (sportType.getId() == -1) {
                    ChooseSportActivity_.intent(getContext()).extra("isFirst", false).startForResult(20);
                } else {
                    SportDetailActivity_.intent(getContext()).extra("title", sportType.getName()).extra("id", sportType.getId()).startForResult(20);
                }
            }
        });
        viewContainter.add(view2);
        titleList.add(getString(R.string.app_name));
        //初始化View
        View view3 = LayoutInflater.from(getContext()).inflate(R.layout.vp_item_home_girl, null);

        gv_head_girl = (GridView) view3.findViewById(R.id.gv_head);
        gv_head_girl.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                PersonDetailActivity_.intent(getContext()).extra("otherUid", mGirlList.get(i).getId()).start();
            }
        });
        rcfl_girl = (PtrClassicFrameLayout) view3.findViewById(R.id.prfl_girl);
        //设置Header的内容
        rcfl_girl.setLastUpdateTimeRelateObject(this);
        rcfl_girl.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // refresh(0) is the girls' branch; the frame is set up exactly like the boys' one
                // above.
                refresh(0);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
        rcfl_girl.setResistance(1.7f);
        rcfl_girl.setRatioOfHeaderHeightToRefresh(1.2f);
        rcfl_girl.postDelayed(new Runnable() {
            @Override
            public void run() {
                rcfl_girl.autoRefresh();
            }
        }, 100);
        viewContainter.add(view3);
        titleList.add(getString(R.string.sport_girl));

        // The adapter is set only after all three pages and titles are added, since getCount reads
        // viewContainter.size() and getPageTitle reads titleList.
        vp_content.setAdapter(pagerAdapter);
        vp_content.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageSelected(int arg0) {

            }
        });
    }

    /**
     * Requests the user's sport categories with the stored token under a progress dialog.
     * onSuccess stores the list on MyApplication and sets flag; onFinish runs after either
     * outcome, hides the dialog and builds or refreshes the menu only if flag is set.
     */
    public void getSportType() {
        String url = Urls.SERVER + "/api/home/mySportCategoryList";
        RequestParams params = ParamUtils.getParams();
        params.put("token", PreUtils.getUser(getContext()).getToken());
        HttpRequst.post(getActivity(), url, params, new HttpResponHandler() {
            @Override
            public void onStart() {
                super.onStart();
                // flag is one field used by every request of this fragment, so each request clears
                // it when it starts.
                flag = false;
                ProgressDialogUtils.showProgress(getActivity(), "正在获取数据", true);
            }

            @Override
            public void onSuccess(int code, Header[] headers, String responseBody) {
                final SportTypeResult sportTypeResult = JSONUtils.getGson().fromJson(responseBody, SportTypeResult.class);
                // Code 0 stores the categories, 40001 goes to showExit, and any other code shows
                // the server's message.
                switch (sportTypeResult.getCode()) {
                    case 0:
                        flag = true;
                        MyApplication.setSportTypeList(sportTypeResult.getData());
                        break;
                    case 40001:
                        showExit();
                        break;
                    default:
                        ToastUtils.showShort(sportTypeResult.getMsg());
                        break;
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, String responseBody, Throwable throwable) {
                // A network failure leaves flag false, so onFinish only closes the dialog.
                MyApplication.printError(throwable);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                ProgressDialogUtils.dismissProgress();
                if (flag) {
                    initSportMenu();
                }
            }
        });
    }


    /**
     * The adapter is made once over the list returned by getSportTypeList at that time; later
     * calls only notify it of changes.
     */
    private void initSportMenu() {
        if (sportMenuGVAdapter == null) {
            sportMenuGVAdapter = new SportMenuGVAdapter(MyApplication.sContext, R.layout.gv_sport_menu_item, MyApplication.getSportTypeList());
            gv_sport.setAdapter(sportMenuGVAdapter);
        } else {
            sportMenuGVAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Requests page mPage of nearby matches for the stored coordinates and the chosen city. It
     * returns early when all pages are loaded or when mPage equals oldAtPage; for example after
     * page 1 succeeds mPage is 2 and oldAtPage 1, so the next call goes through, while a second
     * call before that reply finds both at 1 and is dropped.
     */
    public void getNearGamePageData() {
        if (!isLoadAll) {
            if (oldAtPage == mPage) {
                return;
            }
        } else {
            return;
        }
        // Marked before the request is sent, so while a reply is pending, or after a failed one,
        // calls for the same page stop at the guard until refresh or joinSportGame sets oldAtPage
        // to -1.
        oldAtPage = mPage;
        String url = Urls.SERVER + "/api/sportgame/nearGamePageList";
        RequestParams params = ParamUtils.getParams();
        params.put("token", PreUtils.getUser(getContext()).getToken());
        params.put("lng", PreferencesUtils.getString(getContext(), "location_longitude"));
        params.put("lat", PreferencesUtils.getString(getContext(), "location_latitude"));
        params.put("city", PreUtils.getChooseCity(getContext()));
        params.put("page", mPage);
        HttpRequst.post(getContext(), url, params, new HttpResponHandler() {
            @Override
            public void onStart() {
                super.onStart();
                flag = false;
                isLoadding = false;
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // Parsing sits inside the try, so a body that fails to parse only prints a stack
                // trace and leaves flag false.
                try {
                    MatchResult matchResult = JSONUtils.getGson().fromJson(responseString, MatchResult.class);
                    switch (matchResult.getCode()) {
                        case 0:
                            flag = true;
                            MyApplication.setmMatchList(matchResult.getData());
                            // When curPage reaches totalPage, isLoadAll blocks further requests;
                            // otherwise mPage moves on. For example curPage 2 of totalPage 3 sets
                            // mPage to 3, while curPage 3 of 3 sets isLoadAll.
                            if (matchResult.getCurPage() >= matchResult.getTotalPage()) {
                                isLoadAll = true;
                            } else {
                                mPage++;
                            }
                            break;
                        case 40001:
                            showExit();
                            break;
                        default:
                            ToastUtils.showShort(matchResult.getMsg());
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                MyApplication.printError(throwable);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Only on success is the pull animation ended and the list rebound; isLoadding is
                // set back here.
                if (flag) {
                    pr_scrollview.onRefreshComplete();
                    initNearGamePage();
                    isLoadding = true;
                }
            }
        });
    }

    /**
     * Passes this fragment as the adapter's Option, so buttons in match items call joinMatch,
     * addPraise, openTeam, PK and joinMvp below.
     */
    private void initNearGamePage() {
        if (mMyMatchLvAdapter == null) {
            mMyMatchLvAdapter = new MatchLvAdapter(MyApplication.sContext, R.layout.lv_match_item, MyApplication.getmMatchList(), this);
            mlv_match.setAdapter(mMyMatchLvAdapter);
        } else {
            mMyMatchLvAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 根据性别 获取数据
     *
     * @param sex 0 女生 1 男生
     */
    public void getData(final int sex) {
        // Marks the requested side as loading; onFinish clears both flags.
        switch (sex) {
            case 1:
                isBoyLoad = true;
                break;
            case 0:
                isGirlLoad = true;
                break;
        }
        String url = Urls.SERVER + "/api/user/getAdmireList";
        RequestParams params = ParamUtils.getParams();
        params.put("sex", sex);
        // sex 0 sends pageGirl, any other value sends pageBoy.
        params.put("page", sex == 0 ? pageGirl : pageBoy);
        HttpRequst.post(getActivity(), url, params, new HttpResponHandler() {
            @Override
            public void onStart() {
                super.onStart();
                flag = false;
            }

            @Override
            public void onSuccess(int code, Header[] headers, String responseBody) {
                AdmireResult result = JSONUtils.getGson().fromJson(responseBody, AdmireResult.class);
                switch (result.getCode()) {
                    case 0:
                        flag = true;
                        switch (sex) {
                            case 1:
                                // Results are appended, so the list grows page by page until
                                // refresh clears it.
                                mBoyList.addAll(result.getData());
                                // When the last page arrives the side is marked fully loaded;
                                // otherwise its page counter moves on, e.g. curPage 1 of totalPage
                                // 4 sets pageBoy to 2.
                                if (result.getCurPage() >= result.getTotalPage()) {
                                    isBoyLoadAll = true;
                                } else {
                                    pageBoy++;
                                }
                                // The first successful load creates the adapter and puts an
                                // AutoLoadListener on the grid; its callback asks for the next
                                // page only when the side is not fully loaded and isBoyLoad is
                                // false.
                                if (mBoyAdapter == null) {
                                    mBoyAdapter = new UserBoyGVAdapter(MyApplication.sContext, R.layout.gv_item_home_boy, mBoyList, point);
                                    gv_head_boy.setAdapter(mBoyAdapter);
                                    AutoLoadListener autoLoadListener = new AutoLoadListener(new AutoLoadListener.AutoLoadCallBack() {
                                        @Override
                                        public void execute(String url) {
                                            if (!isBoyLoadAll && !isBoyLoad) {
                                                isBoyLoad = true;
                                                getData(1);
                                                isBoyLoad = false;
                                            }
                                        }
                                    });
                                    gv_head_boy.setOnScrollListener(autoLoadListener);
                                } else {
                                    mBoyAdapter.notifyDataSetChanged();
                                }
                                break;
                            case 0:
                                mGirlList.addAll(result.getData());
                                if (result.getCurPage() >= result.getTotalPage()) {
                                    isGirlLoadAll = true;
                                } else {
                                    pageGirl++;
                                }
                                // Mirrors the boys' branch with the girls' list, adapter, flags
                                // and page counter.
                                if (mGirlAdapter == null) {
                                    mGirlAdapter = new UserGirlGVAdapter(MyApplication.sContext, R.layout.gv_item_home_girl, mGirlList, point);
                                    gv_head_girl.setAdapter(mGirlAdapter);
                                    AutoLoadListener autoLoadListener = new AutoLoadListener(new AutoLoadListener.AutoLoadCallBack() {
                                        @Override
                                        public void execute(String url) {
                                            if (!isGirlLoadAll && !isGirlLoad) {
                                                isGirlLoad = true;
                                                getData(0);
                                                isGirlLoad = false;
                                            }
                                        }
                                    });
                                    gv_head_girl.setOnScrollListener(autoLoadListener);
                                } else {
                                    mGirlAdapter.notifyDataSetChanged();
                                }
                                break;
                        }
                        break;
                    case 40001:
                        showExit();
                        break;
                    default:
                        ToastUtils.showShort(result.getMsg());
                        break;
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, String responseBody, Throwable throwable) {
                MyApplication.printError(throwable);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Both flags are cleared whichever side was requested.
                isBoyLoad = false;
                isGirlLoad = false;
                // The pull-down header of the requested side is closed only when the request
                // succeeded.
                if (flag) {
                    switch (sex) {
                        case 1:
                            rcfl_boy.refreshComplete();
                            break;
                        case 0:
                            rcfl_girl.refreshComplete();
                            break;
                    }
                }
            }
        });
    }

    /**
     * Resets one list to its first page before loading: 0 girls, 1 boys, 2 matches; other values
     * do nothing.
     */
    private void refresh(int sex) {
        switch (sex) {
            case 0:
                mGirlList.clear();
                isGirlLoadAll = false;
                pageGirl = 1;
                getData(0);
                break;
            case 1:
                mBoyList.clear();
                isBoyLoadAll = false;
                pageBoy = 1;
                getData(1);
                break;
            case 2:
                MyApplication.mMatchList.clear();
                isLoadAll = false;
                // oldAtPage goes to -1 so getNearGamePageData does not treat page 1 as already
                // requested.
                oldAtPage = -1;
                mPage = 1;
                getNearGamePageData();
                break;
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the label shows the city currently stored in preferences, with
        // 市 removed, when the user comes back to this screen.
        tv_city.setText(PreUtils.getChooseCity(getContext()).replace("市", ""));
    }


    /**
     * Stores the match id and opens the team chooser with type 2 and request code 1; joinSportGame
     * later sends this stored id together with a team id it receives.
     */
    @Override
    public void joinMatch(int sportGameId) {
        mSportGameId = sportGameId;
        ChooseRecruitmentTeamActivity_.intent(getActivity()).extra("type", 2).startForResult(1);
    }

    /**
     * teamNum picks what refId points at: 1 the team, 2 the target team, 3 the match itself; any
     * other value sends no refId.
     */
    @Override
    public void addPraise(int teamNum, int refType, int position) {
        String url = Urls.SERVER + "/api/praise/addPraise";
        RequestParams requestParams = ParamUtils.getParams();
        requestParams.put("token", PreUtils.getUser(getContext()).getToken());
        requestParams.put("refType", refType);
        switch (teamNum) {
            case 1:
                requestParams.put("refId", MyApplication.getmMatchList().get(position).getTeamId());
                break;
            case 2:
                requestParams.put("refId", MyApplication.getmMatchList().get(position).getTargetTeamId());
                break;
            case 3:
                requestParams.put("refId", MyApplication.getmMatchList().get(position).getSportGameId());
                break;
        }
        HttpRequst.post(getContext(), url, requestParams, new HttpResponHandler() {

            @Override
            public void onStart() {
                super.onStart();
                pFlag = false;
                ProgressDialogUtils.showProgress(getActivity(), R.string.like_ing);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                String json = new String(responseString);
                try {
                    // Parsing sits inside the try, so a body that fails to parse leaves pFlag
                    // false and onFinish only closes the dialog.
                    BaseResult result = JSONUtils.getGson().fromJson(json, BaseResult.class);
                    switch (result.getCode()) {
                        case 0:
                            pFlag = true;
                            break;
                        case 40001:
                            showExit();
                            break;
                        default:
                            ToastUtils.showShort(result.getMsg());
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                MyApplication.printError(throwable);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                ProgressDialogUtils.dismissProgress();
                if (pFlag) {
                    ToastUtils.showShort(R.string.like_success);
                    // On success the count is raised locally instead of reloading the list:
                    // teamNum 1 changes the tTeam count and every other value the TtTeam count,
                    // e.g. 4 becomes 5.
                    if (teamNum == 1) {
                        int num = MyApplication.getmMatchList().get(position).gettTeamPraiseCount();
                        MyApplication.getmMatchList().get(position).settTeamPraiseCount((num + 1));
                    } else {
                        int num = MyApplication.getmMatchList().get(position).getTtTeamPraiseCount();
                        MyApplication.getmMatchList().get(position).setTtTeamPraiseCount((num + 1));
                    }
                    mMyMatchLvAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * type 1 opens the detail of the item's team, type 2 that of its target team, both with
     * request code 1; other values do nothing.
     */
    @Override
    public void openTeam(int position, int type) {
        switch (type) {
            case 1:
                TeamDetailActivity_.intent(this).extra("teamId", MyApplication.getmMatchList().get(position).getTeamId()).startForResult(1);
                break;
            case 2:
                TeamDetailActivity_.intent(this).extra("teamId", MyApplication.getmMatchList().get(position).getTargetTeamId()).startForResult(1);
                break;
        }
    }

    /**
     * Opens the PK screen aimed at the given team id.
     */
    @Override
    public void PK(int teamId) {
        PKMatchActivity_.intent(this).extra("targetSportTeamId", teamId).start();
    }

    /**
     * Opens the profile of the MVP user of the match at this position.
     */
    @Override
    public void joinMvp(int position) {
        PersonDetailActivity_.intent(this).extra("otherUid", MyApplication.getmMatchList().get(position).getMvpUid()).start();
    }


    /**
     * Sends the match id saved by joinMatch with the given team id. On success the match list is
     * reset to page 1 and loaded again; on any other outcome a failure toast is shown.
     */
    public void joinSportGame(int mTeamId) {
        String url = Urls.SERVER + "/api/sportgamebm/live";
        RequestParams requestParams = ParamUtils.getParams();
        requestParams.put("token", PreUtils.getUser(getActivity()).getToken());
        requestParams.put("sportGameId", mSportGameId);
        requestParams.put("sportTeamId", mTeamId);
        HttpRequst.post(getActivity(), url, requestParams, new HttpResponHandler() {
            @Override
            public void onStart() {
                super.onStart();
                jFlag = false;
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    BaseResult result = JSONUtils.getGson().fromJson(responseString, BaseResult.class);
                    switch (result.getCode()) {
                        case 0:
                            jFlag = true;
                            ToastUtils.showShort(result.getMsg());
                            break;
                        case 40001:
                            showExit();
                            break;
                        default:
                            ToastUtils.showShort(result.getMsg());
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                MyApplication.printError(throwable);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                if (jFlag) {
                    // oldAtPage must be -1 before the call, otherwise with mPage back at 1 the
                    // guard in getNearGamePageData could find them equal and skip the reload.
                    isLoadAll = false;
                    mPage = 1;
                    oldAtPage = -1;
                    MyApplication.mMatchList.clear();
                    getNearGamePageData();
                } else {
                    ToastUtils.showShort("参加失败");
                }
            }
        });
    }

    /**
     * Clears the stored user, the local friend table and the EaseMob session, then shows a prompt
     * that cannot be dismissed by back or outside touch; both of its buttons start MainActivity_,
     * with timeout true for ok and false for cancel.
     */
    protected void showExit() {

        PreUtils.clearUser(getContext());
        DaoUtil.getDaoSession(MyApplication.sContext).getFriendDao().deleteAll();
        EaseMob.exit();
        // The dialog is created once and shown again on later calls, so the listeners keep using
        // the context from the first call.
        if (dialog == null) {
            dialog = new CustomDialog(getContext(), R.style.Customdialog, getString(R.string.login_tip), new CustomDialog.ButtonListener() {
                @Override
                public void ok() {
                    MainActivity_.intent(getContext()).extra("timeout", true).start();
                    dialog.dismiss();
                }

                @Override
                public void cancel() {
                    MainActivity_.intent(getContext()).extra("timeout", false).start();
                    dialog.dismiss();
                }
            });
        }
        dialog.setCancelable(false);
        dialog.show();
    }

}
