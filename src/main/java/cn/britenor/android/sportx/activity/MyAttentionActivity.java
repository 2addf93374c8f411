/*
 * Shows the user's follow lists in five swipeable tabs: players, teams, matches, leagues and
 * clubs. Internally each tab is identified by a type code from 1 to 5. Each tab is a
 * pull-to-refresh frame around a load-more list. refresh resets a tab's list and page counter,
 * then getData posts the type, token and page to the fans page endpoint. The response appends rows
 * and either advances the page or marks the tab fully loaded, and onFinish builds or refreshes
 * that tab's adapter. Adapters report deletions back through delete, which confirms in a dialog
 * and calls deleteFan. Every request shares the single flag field that decides whether onFinish
 * applies the result.
 */
package cn.britenor.android.sportx.activity;

import android.graphics.Color;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;

import cn.britenor.android.sportx.R;
import cn.britenor.android.sportx.activity.base.BaseActivity;
import cn.britenor.android.sportx.adapter.AttentionClubLvAdapter;
import cn.britenor.android.sportx.adapter.AttentionLeagueLVAdapter;
import cn.britenor.android.sportx.adapter.AttentionMatchLvAdapter;
import cn.britenor.android.sportx.adapter.AttentionMemberLvAdapter;
import cn.britenor.android.sportx.adapter.AttentionTeamLVAdapter;
import cn.britenor.android.sportx.app.MyApplication;
import cn.britenor.android.sportx.entity.Club;
import cn.britenor.android.sportx.entity.League;
import cn.britenor.android.sportx.entity.Match;
import cn.britenor.android.sportx.entity.Member;
import cn.britenor.android.sportx.entity.Team;
import cn.britenor.android.sportx.interfaces.AttentionCallback;
import cn.britenor.android.sportx.result.ClubResult;
import cn.britenor.android.sportx.result.LeagueResult;
import cn.britenor.android.sportx.result.MatchResult;
import cn.britenor.android.sportx.result.MemberResult;
import cn.britenor.android.sportx.result.TeamListResult;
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
import org.androidannotations.annotations.ViewById;
import org.apache.http.Header;

/**
 * Activity whose layout is injected by AndroidAnnotations; it also implements AttentionCallback,
 * so each list adapter can ask it to delete a row by tab type and position.
 */
@EActivity(R.layout.activity_my_attention)
public class MyAttentionActivity extends BaseActivity implements AttentionCallback {

    // Whether onFinish should apply the result of the current request
    private boolean flag;

    /**
     * Tab strip whose tabs mirror the five pager pages, in the same order as titleList.
     */
    @ViewById
    TabLayout tl_title;

    /**
     * Pager that holds the five prebuilt pages from viewContainter; page index equals type code
     * minus one.
     */
    @ViewById
    ViewPager vp_content;

    /**
     * Toggles delete mode for all five lists; its background swaps between the manage and cancel
     * selectors.
     */
    @ViewById
    ImageButton ib_manage;

    /**
     * Tab titles appended in initViewPager in the same order as viewContainter; read by
     * initTabLayout and by the pager adapter's getPageTitle.
     */
    private ArrayList<String> titleList = null;

    /**
     * The five inflated pages, kept for the whole activity life so the pager adapter can re-add
     * the same views and each list keeps its rows.
     */
    private ArrayList<View> viewContainter = null;

    /**
     * Player rows for type 1; refresh clears it, each successful page appends to it, and it is
     * passed to the member adapter when that adapter is first built.
     */
    private List<Member> mPersonList = null;
    private PtrClassicFrameLayout rcfl_person;
    private ListLoadMore lv_person;
    /**
     * Becomes true once the server's current page reaches its total page count; while true,
     * getData(1) returns without a request. refresh(1) clears it.
     */
    private boolean isLoadAll1 = false;
    /**
     * Next page number to request for players; starts at 1 and is incremented only after a
     * successful response that is not the last page.
     */
    private int page1 = 1;
    private AttentionMemberLvAdapter mAttentionMemberLvAdapter = null;
    /**
     * Load-more footer for the player list, inflated once in init; set while more pages remain and
     * removed after the last page arrives.
     */
    private View footView1 = null;

    /**
     * Team tab state for type 2, following the same list, page, footer and adapter pattern as the
     * player fields.
     */
    private PtrClassicFrameLayout rcfl_team;
    private List<Team> mTeamList = null;
    private ListLoadMore lv_team;
    private boolean isLoadAll2 = false;
    private int page2 = 1;
    private AttentionTeamLVAdapter mAttentionTeamLVAdapter = null;
    private View footView2 = null;

    /**
     * Match tab state for type 3, using the same pattern as the player fields.
     */
    private List<Match> mMatchList = null;
    private PtrClassicFrameLayout rcfl_match;
    private ListLoadMore lv_match;
    private boolean isLoadAll3 = false;
    private int page3 = 1;
    private AttentionMatchLvAdapter mAttentionMatchLvAdapter = null;
    private View footView3 = null;

    /**
     * League tab state for type 4, using the same pattern as the player fields.
     */
    private List<League> mLeagueList = null;
    private PtrClassicFrameLayout rcfl_league;
    private ListLoadMore lv_league;
    private boolean isLoadAll4 = false;
    private int page4 = 1;
    private AttentionLeagueLVAdapter mAttentionLeagueLVAdapter = null;
    private View footView4 = null;

    /**
     * Club tab state for type 5, using the same pattern as the player fields.
     */
    private List<Club> mClubList = null;
    private PtrClassicFrameLayout rcfl_club;
    private ListLoadMore lv_club;
    private boolean isLoadAll5 = false;
    private int page5 = 1;
    private AttentionClubLvAdapter mAttentionClubLvAdapter = null;
    private View footView5 = null;

    /**
     * Current delete mode, flipped by the manage button and pushed to all five adapters.
     */
    private boolean deleteFlag = false;
    /**
     * Held in a field so the dialog's own ok and cancel callbacks can dismiss it.
     */
    private CustomDialog deleteDialog = null;
    /**
     * Runs after view injection. The five lists and footers are created first so the delayed auto
     * refreshes and response handlers find them. initViewPager must run before initTabLayout,
     * because titleList is only created in initViewPager and initTabLayout loops over it.
     */
    @AfterViews
    void init() {
        mPersonList = new ArrayList<>();
        mTeamList = new ArrayList<>();
        mMatchList = new ArrayList<>();
        mLeagueList = new ArrayList<>();
        mClubList = new ArrayList<>();

        footView1 = getLayoutInflater().inflate(R.layout.load_more,null);
        footView2 = getLayoutInflater().inflate(R.layout.load_more,null);
        footView3 = getLayoutInflater().inflate(R.layout.load_more,null);
        footView4 = getLayoutInflater().inflate(R.layout.load_more,null);
        footView5 = getLayoutInflater().inflate(R.layout.load_more,null);

        initViewPager();
        initTabLayout();
    }

    /**
     * Back finishes the activity. Manage toggles delete mode and passes the new value to every
     * tab's adapter.
     */
    @Click({R.id.ib_back,R.id.ib_manage})
    void click(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.ib_manage:
                // Each press inverts the mode: false becomes true and shows the cancel icon, and a
                // second press returns to false and shows the manage icon.
                deleteFlag = !deleteFlag;
                if(deleteFlag) {
                    ib_manage.setBackgroundResource(R.drawable.cancel_selector);
                } else {
                    ib_manage.setBackgroundResource(R.drawable.manage_selector);
                }
                // All five adapters get the same flag and are asked to redraw, so switching tabs
                // shows a consistent mode.
                mAttentionMemberLvAdapter.setDeleteFlag(deleteFlag);
                mAttentionMemberLvAdapter.notifyDataSetChanged();
                mAttentionTeamLVAdapter.setDeleteFlag(deleteFlag);
                mAttentionTeamLVAdapter.notifyDataSetChanged();
                mAttentionMatchLvAdapter.setDeleteFlag(deleteFlag);
                mAttentionMatchLvAdapter.notifyDataSetChanged();
                mAttentionLeagueLVAdapter.setDeleteFlag(deleteFlag);
                mAttentionLeagueLVAdapter.notifyDataSetChanged();
                mAttentionClubLvAdapter.setDeleteFlag(deleteFlag);
                mAttentionClubLvAdapter.notifyDataSetChanged();
                break;
        }

    }

    /**
     * Fills the tab strip from titleList and links it to the pager in both directions.
     */
    private void initTabLayout() {
        // Fixed mode gives the five tabs equal width with no horizontal scrolling.
        tl_title.setTabMode(TabLayout.MODE_FIXED);
        for (int i = 0; i < titleList.size(); i ++) {
            tl_title.addTab(tl_title.newTab().setText(titleList.get(i)));
        }
        // Selecting a tab moves the pager to the page at the same index; the unselected and
        // reselected callbacks do nothing.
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
        // Links the strip to the pager so swiping moves the selected tab; tab labels come from the
        // pager adapter's getPageTitle, which reads titleList.
        tl_title.setupWithViewPager(vp_content);
    }

    /**
     * Builds the five pages in type order 1 to 5, wiring each list's item click, load-more and
     * pull-to-refresh callbacks. Each page and its title are appended at the same index, and
     * finally the pager adapter is installed.
     */
    private void initViewPager() {

        titleList = new ArrayList<String>();
        viewContainter = new ArrayList<View>();

        // 我关注的球员
        View view1 = LayoutInflater.from(this).inflate(R.layout.vp_my_attention_person, null);
        // Player list; its load-more callback and item clicks both index into mPersonList.
        lv_person = (ListLoadMore)view1.findViewById(R.id.lv_person);
        // Opens the person detail screen for the tapped player, passing the member's id under
        // "otherUid".
        lv_person.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                PersonDetailActivity_.intent(MyAttentionActivity.this).extra("otherUid",mPersonList.get(i).getId()).start();
            }
        });

        // Fires when the list wants the next page; getData(1) itself stops if every page is
        // already loaded.
        lv_person.setListener(new ListLoadMore.Operation() {
            @Override
            public void loadMore() {
                getData(1);
            }
        });
        // Pull-to-refresh container wrapping the player list.
        rcfl_person = (PtrClassicFrameLayout) view1.findViewById(R.id.rcfl_person);
        // 设置日期
        rcfl_person.setLastUpdateTimeRelateObject(this);
        // 处理刷新
        rcfl_person.setPtrHandler(new PtrHandler() {
            // A pull, or the scheduled auto refresh, resets the player tab to page 1 and reloads
            // it.
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                refresh(1);
            }

            // Allows a pull only when the list content is at its top, so normal scrolling is not
            // taken as a refresh.
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
        // 阻尼系数
        rcfl_person.setResistance(1.7f);
        // 触发刷新时移动的位置比例
        rcfl_person.setRatioOfHeaderHeightToRefresh(1.2f);
        // Starts the first load of this tab. autoRefresh shows the header and calls
        // onRefreshBegin, which runs refresh(1). It is posted with a 100 ms delay, so it runs
        // after init has returned.
        rcfl_person.postDelayed(new Runnable() {
            @Override
            public void run() {
                rcfl_person.autoRefresh();
            }
        }, 100);
        // Index 0 holds the player page; titleList must be appended in the same order so tab 0 is
        // labelled to match.
        viewContainter.add(view1);
        titleList.add(getString(R.string.my_attention_person));

        // 我关注的球队
        View view2 = LayoutInflater.from(this).inflate(R.layout.vp_my_attention_team, null);
        // Team list; item clicks and load-more both work against mTeamList and type 2.
        lv_team = (ListLoadMore)view2.findViewById(R.id.lv_team);
        // Opens team detail for the tapped row with its team id, using request code 1.
        lv_team.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                TeamDetailActivity_.intent(MyAttentionActivity.this).extra("teamId",mTeamList.get(i).getTeamId()).startForResult(1);
            }
        });
        // Requests the next team page through getData(2).
        lv_team.setListener(new ListLoadMore.Operation() {
            @Override
            public void loadMore() {
                getData(2);
            }
        });
        // Team refresh frame; a pull or the delayed auto refresh calls refresh(2).
        rcfl_team = (PtrClassicFrameLayout) view2.findViewById(R.id.rcfl_team);
        // 设置日期
        rcfl_team.setLastUpdateTimeRelateObject(this);
        // 处理刷新
        rcfl_team.setPtrHandler(new PtrHandler() {
            // Clears the team list and page counter, then loads page 1.
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                refresh(2);
            }

            // Pull is allowed only when the team list is scrolled to the top.
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
        // 阻尼系数
        rcfl_team.setResistance(1.7f);
        // 触发刷新时移动的位置比例
        rcfl_team.setRatioOfHeaderHeightToRefresh(1.2f);
        // First load of the team tab, triggered through the refresh header after 100 ms.
        rcfl_team.postDelayed(new Runnable() {
            @Override
            public void run() {
                rcfl_team.autoRefresh();
            }
        }, 100);
        // Index 1 is the team page; its title is added right after it.
        viewContainter.add(view2);
        titleList.add(getString(R.string.my_attention_team));

        // 我关注的比赛
        View view3 = LayoutInflater.from(this).inflate(R.layout.vp_my_attention_match, null);
        // Match list; rows are indexed in mMatchList and load through type 3.
        lv_match = (ListLoadMore)view3.findViewById(R.id.lv_match);
        // Opens match detail with the game id and also the row position, using request code 1.
        lv_match.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                MatchDetailActivity_.intent(MyAttentionActivity.this).extra("sportGameId",
                        mMatchList.get(i).getSportGameId()).extra("position", i).startForResult(1);
            }
        });
        // Requests the next match page through getData(3).
        lv_match.setListener(new ListLoadMore.Operation() {
            @Override
            public void loadMore() {
                getData(3);
            }
        });
        // Match refresh frame; a pull calls refresh(3).
        rcfl_match = (PtrClassicFrameLayout) view3.findViewById(R.id.rcfl_match);
        // 设置日期
        rcfl_match.setLastUpdateTimeRelateObject(this);
        // 处理刷新
        rcfl_match.setPtrHandler(new PtrHandler() {
            // Resets the match list to page 1 and reloads it.
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                refresh(3);
            }

            // Pull is allowed only at the top of the match list.
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
        // 阻尼系数
        rcfl_match.setResistance(1.7f);
        // 触发刷新时移动的位置比例
        rcfl_match.setRatioOfHeaderHeightToRefresh(1.2f);
        // First load of the match tab after 100 ms.
        rcfl_match.postDelayed(new Runnable() {
            @Override
            public void run() {
                rcfl_match.autoRefresh();
            }
        }, 100);
        // Index 2 is the match page.
        viewContainter.add(view3);
        titleList.add(getString(R.string.my_attention_match));

        // 我关注的联赛
        View view4 = LayoutInflater.from(this).inflate(R.layout.vp_my_attention_leagua, null);
        // League list; rows come from mLeagueList and load through type 4.
        lv_league = (ListLoadMore)view4.findViewById(R.id.lv_league);
        // Opens league detail with the league id, using request code 1.
        lv_league.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                LeagueDetailActivity_.intent(MyAttentionActivity.this).extra("leagueId",mLeagueList.get(i).getLeagueId()).startForResult(1);
            }
        });
        // Requests the next league page through getData(4).
        lv_league.setListener(new ListLoadMore.Operation() {
            @Override
            public void loadMore() {
                getData(4);
            }
        });
        // League refresh frame; a pull calls refresh(4).
        rcfl_league = (PtrClassicFrameLayout) view4.findViewById(R.id.rcfl_league);
        // 设置日期
        rcfl_league.setLastUpdateTimeRelateObject(this);
        // 处理刷新
        rcfl_league.setPtrHandler(new PtrHandler() {
            // Resets the league list to page 1 and reloads it.
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                refresh(4);
            }

            // Pull is allowed only at the top of the league list.
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
        // 阻尼系数
        rcfl_league.setResistance(1.7f);
        // 触发刷新时移动的位置比例
        rcfl_league.setRatioOfHeaderHeightToRefresh(1.2f);
        // First load of the league tab after 100 ms.
        rcfl_league.postDelayed(new Runnable() {
            @Override
            public void run() {
                rcfl_league.autoRefresh();
            }
        }, 100);
        // Index 3 is the league page.
        viewContainter.add(view4);
        titleList.add(getString(R.string.my_attention_leagua));

        // 我关注的俱乐部
        View view5 = LayoutInflater.from(this).inflate(R.layout.vp_my_attention_club, null);
        // Club list; rows come from mClubList and load through type 5.
        lv_club = (ListLoadMore)view5.findViewById(R.id.lv_club);
        // Opens club detail with the club id, using request code 1.
        lv_club.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                ClubDetailActivity_.intent(MyAttentionActivity.this).extra("clubId",mClubList.get(i).getClubId()).startForResult(1);
            }
        });
        // Requests the next club page through getData(5).
        lv_club.setListener(new ListLoadMore.Operation() {
            @Override
            public void loadMore() {
                getData(5);
            }
        });
        // Club refresh frame; a pull calls refresh(5).
        rcfl_club = (PtrClassicFrameLayout) view5.findViewById(R.id.rcfl_club);
        // 设置日期
        rcfl_club.setLastUpdateTimeRelateObject(this);
        // 处理刷新
        rcfl_club.setPtrHandler(new PtrHandler() {
            // Resets the club list to page 1 and reloads it.
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                refresh(5);
            }

            // Pull is allowed only at the top of the club list.
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
        // 阻尼系数
        rcfl_club.setResistance(1.7f);
        // 触发刷新时移动的位置比例
        rcfl_club.setRatioOfHeaderHeightToRefresh(1.2f);
        // First load of the club tab after 100 ms.
        rcfl_club.postDelayed(new Runnable() {
            @Override
            public void run() {
                rcfl_club.autoRefresh();
            }
        }, 100);
        // Index 4 is the club page, so getCount reports 5 once the adapter is set.
        viewContainter.add(view5);
        titleList.add(getString(R.string.my_attention_club));


        // Set only after all five pages are in viewContainter, so the pager sees the full count on
        // its first layout.
        vp_content.setAdapter(pagerAdapter);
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
     * Starts a tab over from page 1. For example, refresh(3) empties mMatchList, clears isLoadAll3
     * and sets page3 to 1 before requesting. The cleared list is not redrawn until onFinish
     * notifies the adapter. Clearing the load-all flag first is what lets getData send the request
     * after a previous last page.
     */
    private void refresh(int type) {
        switch (type) {
            case 1:
                mPersonList.clear();
                isLoadAll1 = false;
                page1 = 1;
                getData(type);
                break;
            case 2:
                mTeamList.clear();
                isLoadAll2 = false;
                page2 = 1;
                getData(type);
                break;
            case 3:
                mMatchList.clear();
                isLoadAll3 = false;
                page3 = 1;
                getData(type);
                break;
            case 4:
                mLeagueList.clear();
                isLoadAll4 = false;
                page4 = 1;
                getData(type);
                break;
            case 5:
                mClubList.clear();
                isLoadAll5 = false;
                page5 = 1;
                getData(type);
                break;
        }
    }

    /**
     * Serves the prebuilt pages. instantiateItem attaches the stored view and returns that same
     * view as the page key, so isViewFromObject can compare by identity. destroyItem only detaches
     * it, and the view and its list stay alive in viewContainter.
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
            // The PagerAdapter default returns POSITION_UNCHANGED, so existing pages are kept when
            // the pager refreshes.
            return super.getItemPosition(object);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles come from titleList at the same index as the page, which setupWithViewPager
            // uses for the tab labels.
            return titleList.get(position);
        }
    };

    /**
     * Loads the next page for one tab. type 1 to 5 selects players, teams, matches, leagues or
     * clubs. The success handler appends rows and updates the page state. onFinish applies the
     * rows to the adapter only if flag was set by a code 0 response.
     */
    private void getData(final int type) {
        // Once a tab has received its last page, both load-more and scheduled loads stop here
        // without any request.
        switch (type) {
            case 1:
                if (isLoadAll1) return;
                break;
            case 2:
                if (isLoadAll2) return;
                break;
            case 3:
                if (isLoadAll3) return;
                break;
            case 4:
                if (isLoadAll4) return;
                break;
            case 5:
                if (isLoadAll5) return;
                break;
        }
        // A single endpoint serves all five tabs; the type parameter selects which follow list the
        // server returns.
        String url = Urls.SERVER + "/api/sportfans/fansPageList";
        RequestParams params = ParamUtils.getParams();
        params.put("type", type);
        // The stored user's token identifies whose follow lists are fetched.
        params.put("token", PreUtils.getUser(this).getToken());
        // Sends the tab's own page counter, so each tab pages independently of the others.
        switch (type) {
            case 1:
                params.put("page", page1);
                break;
            case 2:
                params.put("page", page2);
                break;
            case 3:
                params.put("page", page3);
                break;
            case 4:
                params.put("page", page4);
                break;
            case 5:
                params.put("page", page5);
                break;
        }
        // The handler captures type, so every callback below works on the tab that issued the
        // request.
        HttpRequst.post(this, url, params, new HttpResponHandler() {

            @Override
            public void onStart() {
                super.onStart();
                // Cleared at the start of each request so onFinish applies nothing unless
                // onSuccess sees code 0. flag is one field for all requests in this activity.
                flag = false;
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // Parsing and list work are wrapped, so a malformed body is only printed, and flag
                // then stays false.
                try {
                    switch (type) {
                        case 1:
                            MemberResult memberResult = JSONUtils.getGson().fromJson(responseString, MemberResult.class);
                            // Code 0 means a page of data, 40001 leads to showExit, and any other
                            // code shows the server's message as a toast.
                            if(memberResult.getCode() == 0) {
                                mPersonList.addAll(memberResult.getData());
                                // With curPage 1 and totalPage 3, the footer is set and page1
                                // becomes 2 for the next load-more. With curPage 3 and totalPage
                                // 3, the footer is removed and isLoadAll1 blocks further requests.
                                // A totalPage of 0 also counts as done.
                                if(memberResult.getCurPage() >= memberResult.getTotalPage()) {
                                    lv_person.removeFooterView(footView1);
                                    isLoadAll1 = true;
                                } else {
                                    lv_person.setLoadMoreView(footView1);
                                    page1++;
                                }
                                // Marks the result as applicable, so onFinish builds or refreshes
                                // the player adapter.
                                flag = true;
                            } else if(memberResult.getCode() == 40001) {
                                showExit();
                            } else {
                                ToastUtils.showShort(memberResult.getMsg());
                            }
                            break;
                        case 2:
                            // Team page: same handling as players, with page2, isLoadAll2 and
                            // footView2.
                            TeamListResult teamListResult = JSONUtils.getGson().fromJson(responseString, TeamListResult.class);
                            if(teamListResult.getCode() == 0) {
                                mTeamList.addAll(teamListResult.getData());
                                if(teamListResult.getCurPage() >= teamListResult.getTotalPage()) {
                                    lv_team.removeFooterView(footView2);
                                    isLoadAll2 = true;
                                } else {
                                    lv_team.setLoadMoreView(footView2);
                                    page2++;
                                }
                                flag = true;
                            } else if(teamListResult.getCode() == 40001) {
                                showExit();
                            } else {
                                ToastUtils.showShort(teamListResult.getMsg());
                            }
                            break;
                        case 3:
                            // Match page: same handling, with page3, isLoadAll3 and footView3.
                            MatchResult matchResult = JSONUtils.getGson().fromJson(responseString, MatchResult.class);
                            if(matchResult.getCode() == 0) {
                                mMatchList.addAll(matchResult.getData());
                                if(matchResult.getCurPage() >= matchResult.getTotalPage()) {
                                    lv_match.removeFooterView(footView3);
                                    isLoadAll3 = true;
                                } else {
                                    lv_match.setLoadMoreView(footView3);
                                    page3++;
                                }
                                flag = true;
                            } else if(matchResult.getCode() == 40001) {
                                showExit();
                            } else {
                                ToastUtils.showShort(matchResult.getMsg());
                            }
                            break;
                        case 4:
                            // League page: same handling, with page4, isLoadAll4 and footView4.
                            LeagueResult leagueResult = JSONUtils.getGson().fromJson(responseString, LeagueResult.class);
                            if(leagueResult.getCode() == 0) {
                                mLeagueList.addAll(leagueResult.getData());
                                if(leagueResult.getCurPage() >= leagueResult.getTotalPage()) {
                                    lv_league.removeFooterView(footView4);
                                    isLoadAll4 = true;
                                } else {
                                    lv_league.setLoadMoreView(footView4);
                                    page4++;
                                }
                                flag = true;
                            } else if(leagueResult.getCode() == 40001) {
                                showExit();
                            } else {
                                ToastUtils.showShort(leagueResult.getMsg());
                            }
                            break;
                        case 5:
                            // Club page: same handling, with page5, isLoadAll5 and footView5.
                            ClubResult clubResult = JSONUtils.getGson().fromJson(responseString, ClubResult.class);
                            if(clubResult.getCode() == 0) {
                                mClubList.addAll(clubResult.getData());
                                if(clubResult.getCurPage() >= clubResult.getTotalPage()) {
                                    lv_club.removeFooterView(footView5);
                                    isLoadAll5 = true;
                                } else {
                                    lv_club.setLoadMoreView(footView5);
                                    page5++;
                                }
                                flag = true;
                            } else if(clubResult.getCode() == 40001) {
                                showExit();
                            } else {
                                ToastUtils.showShort(clubResult.getMsg());
                            }
                            break;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Only logs the error. flag stays false, so onFinish skips the adapter update and the
            // refreshComplete calls for this tab.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                MyApplication.printError(throwable);
            }

            // Runs after success or failure. When flag is set, the tab's adapter is created on the
            // first successful load, or notified on later loads. Then both the pull header and the
            // list's load-more state are ended.
            @Override
            public void onFinish() {
                super.onFinish();
                if(flag) {
                    switch (type) {
                        case 1:
                            // The adapter is built lazily over the tab's list, with this activity
                            // as its AttentionCallback, so row delete actions come back to delete.
                            if(mAttentionMemberLvAdapter == null) {
                                mAttentionMemberLvAdapter = new AttentionMemberLvAdapter(MyAttentionActivity.this,
                                        R.layout.lv_attention_member_item, mPersonList, MyAttentionActivity.this);
                                lv_person.setAdapter(mAttentionMemberLvAdapter);
                            } else {
                                mAttentionMemberLvAdapter.notifyDataSetChanged();
                            }
                            rcfl_person.refreshComplete();
                            lv_person.onRefreshComplete();
                            break;
                        case 2:
                            // Team adapter: created once over mTeamList, then only notified.
                            if(mAttentionTeamLVAdapter == null) {
                                mAttentionTeamLVAdapter = new AttentionTeamLVAdapter(MyAttentionActivity.this,
                                        R.layout.lv_attention_team_item, mTeamList, MyAttentionActivity.this);
                                lv_team.setAdapter(mAttentionTeamLVAdapter);
                            } else {
                                mAttentionTeamLVAdapter.notifyDataSetChanged();
                            }
                            rcfl_team.refreshComplete();
                            lv_team.onRefreshComplete();
                            break;
                        case 3:
                            // Match adapter: created once over mMatchList, then only notified.
                            if(mAttentionMatchLvAdapter == null) {
                                mAttentionMatchLvAdapter = new AttentionMatchLvAdapter(MyAttentionActivity.this,
                                        R.layout.lv_attention_match_item, mMatchList, MyAttentionActivity.this);
                                lv_match.setAdapter(mAttentionMatchLvAdapter);
                            } else {
                                mAttentionMatchLvAdapter.notifyDataSetChanged();
                            }
                            rcfl_match.refreshComplete();
                            lv_match.onRefreshComplete();
                            break;
                        case 4:
                            // League adapter: created once over mLeagueList, then only notified.
                            if(mAttentionLeagueLVAdapter == null) {
                                mAttentionLeagueLVAdapter = new AttentionLeagueLVAdapter(MyAttentionActivity.this,
                                        R.layout.lv_attention_league_item, mLeagueList, MyAttentionActivity.this);
                                lv_league.setAdapter(mAttentionLeagueLVAdapter);
                            } else {
                                mAttentionLeagueLVAdapter.notifyDataSetChanged();
                            }
                            rcfl_league.refreshComplete();
                            lv_league.onRefreshComplete();
                            break;
                        case 5:
                            // Club adapter: created once over mClubList, then only notified.
                            if(mAttentionClubLvAdapter == null) {
                                mAttentionClubLvAdapter = new AttentionClubLvAdapter(MyAttentionActivity.this,
                                        R.layout.lv_attention_club_item, mClubList, MyAttentionActivity.this);
                                lv_club.setAdapter(mAttentionClubLvAdapter);
                            } else {
                                mAttentionClubLvAdapter.notifyDataSetChanged();
                            }
                            rcfl_club.refreshComplete();
                            lv_club.onRefreshComplete();
                            break;
                    }
                }
            }
        });
    }

    /**
     * Called by an adapter with its tab type and row position; shows a confirmation dialog and, on
     * OK, deletes that follow entry on the server.
     */
    @Override
    public void delete(final int type, final int position) {
        deleteDialog = new CustomDialog(
                MyAttentionActivity.this,
                R.style.Customdialog,
                getString(R.string.dialog_delete_attention),
                new CustomDialog.ButtonListener() {

                    @Override
                    public void ok() {
                        // Stays -1 if type is outside 1 to 5.
                        int refId = -1;
                        // The row's id is read when OK is pressed, using the same id field each
                        // tab's item click passes to its detail screen.
                        switch (type) {
                            case 1:
                                refId = mPersonList.get(position).getId();
                                break;
                            case 2:
                                refId = mTeamList.get(position).getTeamId();
                                break;
                            case 3:
                                refId = mMatchList.get(position).getSportGameId();
                                break;
                            case 4:
                                refId = mLeagueList.get(position).getLeagueId();
                                break;
                            case 5:
                                refId = mClubList.get(position).getClubId();
                                break;
                        }
                        // Sends the delete and closes the dialog at once; the row is removed
                        // later, in deleteFan's onFinish.
                        deleteFan(type,refId,position);
                        deleteDialog.dismiss();
                    }

                    @Override
                    public void cancel() {
                        deleteDialog.dismiss();
                    }
                }, getString(R.string.dialog_sure), Color.RED);
        deleteDialog.show();
    }

    /**
     * Posts a delete for one follow entry, identified by type and refId. A progress dialog is
     * shown while the request runs. onFinish removes the row at position from the tab's list when
     * flag is set.
     */
    public void deleteFan(final int type,int refId, final int position) {
        String url = Urls.SERVER + "/api/sportfans/deleteFans";
        RequestParams params = ParamUtils.getParams();
        params.put("token", PreUtils.getUser(this).getToken());
        // The same type codes as the page requests, so the server knows which kind of entity refId
        // refers to.
        params.put("type",type);
        params.put("refId",refId);
        HttpRequst.post(this, url, params, new HttpResponHandler() {

            @Override
            public void onStart() {
                super.onStart();
                flag = true;
                // A blocking progress indicator, dismissed in onFinish whether the request
                // succeeded or failed.
                ProgressDialogUtils.showProgress(MyAttentionActivity.this, R.string.cancel_ing);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    // Only error codes are acted on: 40001 leads to showExit, and any other
                    // non-zero code shows the server message.
                    BaseResult baseResult = JSONUtils.getGson().fromJson(responseString, BaseResult.class);
                    if (baseResult.getCode() != 0) {
                        if (baseResult.getCode() == 40001) {
                            showExit();
                        } else {
                            ToastUtils.showShort(baseResult.getMsg());
                        }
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
                // Dismissed first, so the progress indicator closes on every path through this
                // handler.
                ProgressDialogUtils.dismissProgress();
                // position is the index captured when the dialog was opened, so the row removed is
                // the one the user confirmed, as long as the list has not changed in between.
                if(flag) {
                    switch (type)
                    {
                        case 1:
                            mPersonList.remove(position);
                            mAttentionMemberLvAdapter.notifyDataSetChanged();
                            break;
                        case 2:
                            mTeamList.remove(position);
                            mAttentionTeamLVAdapter.notifyDataSetChanged();
                            break;
                        case 3:
                            mMatchList.remove(position);
                            mAttentionMatchLvAdapter.notifyDataSetChanged();
                            break;
                        case 4:
                            mLeagueList.remove(position);
                            mAttentionLeagueLVAdapter.notifyDataSetChanged();
                            break;
                        case 5:
                            mClubList.remove(position);
                            mAttentionClubLvAdapter.notifyDataSetChanged();
                            break;
                    }
                }
            }
        });
    }
}
