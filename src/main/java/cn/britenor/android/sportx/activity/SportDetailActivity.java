/*
 * Shows one sport category as four swipeable pages (matches, leagues, clubs and a star ranking),
 * each a pull-to-refresh list that loads pages from the server and appends them. initViewPager
 * inflates the pages and wires each list through its initX method, and each initX schedules an
 * automatic refresh that clears that list and fetches page 1. Reaching a list's footer fetches the
 * next page until the server reports the last one. Selecting a page sets type, and choose()
 * restyles the tab strip. Adapter callbacks start join, praise and team actions; joins that need a
 * team go through a chooser screen and come back through onResult, which uses the game or league
 * id stored before the launch.
 */
package cn.britenor.android.sportx.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.britenor.android.sportx.R;
import cn.britenor.android.sportx.activity.base.BaseActivity;
import cn.britenor.android.sportx.adapter.ConditionLvAdapter;
import cn.britenor.android.sportx.adapter.LeagueLVAdapter;
import cn.britenor.android.sportx.adapter.MatchLvAdapter;
import cn.britenor.android.sportx.adapter.SportClubLvAdapter;
import cn.britenor.android.sportx.adapter.StarLvAdapter;
import cn.britenor.android.sportx.app.MyApplication;
import cn.britenor.android.sportx.entity.Club;
import cn.britenor.android.sportx.entity.Condition;
import cn.britenor.android.sportx.entity.League;
import cn.britenor.android.sportx.entity.Match;
import cn.britenor.android.sportx.entity.Star;
import cn.britenor.android.sportx.result.ClubResult;
import cn.britenor.android.sportx.result.LeagueResult;
import cn.britenor.android.sportx.result.MatchResult;
import cn.britenor.android.sportx.result.StarResult;
import cn.britenor.android.sportx.result.base.BaseResult;
import cn.britenor.android.sportx.utils.JSONUtils;
import cn.britenor.android.sportx.utils.ProgressDialogUtils;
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
import java.util.Collection;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringArrayRes;
import org.apache.commons.lang3.StringUtils;
import org.apache.http.Header;

/**
 * Implements the adapter Option callbacks so list rows can ask this screen to open teams, send
 * praise, or join games, leagues and clubs. The match, league and club adapters receive this
 * activity as their callback in the setXAdapter methods.
 */
@EActivity(R.layout.activity_sport_detail)
public class SportDetailActivity extends BaseActivity implements MatchLvAdapter.Option, LeagueLVAdapter.Option, SportClubLvAdapter.Option {

    @ViewById
    ImageButton ib_search;
    @ViewById
    TextView tv_title,tv_match,tv_league,tv_club,tv_star;
    @ViewById
    ViewPager vp_content;
    /**
     * Labels for the star ranking filter. showPop maps entry positions 0 to 3 onto conditionType 1
     * to 4, so the array order must match that mapping.
     */
    @StringArrayRes
    String[] star_condition;
    /**
     * The star page views live in the inflated page rather than the activity layout, so
     * initViewPager looks them up instead of having them injected. tv_star_condition is assigned
     * after its click listener is registered; this works because the listener only reads it when
     * tapped.
     */
    TextView tv_star_condition;
    LinearLayout ll_star;
    ListLoadMore lv_star;
    PtrClassicFrameLayout rcfl_star;
    private LinearLayout ll_match, ll_league, ll_club;
    private PtrClassicFrameLayout rcfl_match, rcfl_leagua, rcfl_club;
    private ListLoadMore lv_match, lv_leagua, lv_club;
    /**
     * Holds the four page views in tab order: matches, leagues, clubs, stars. pagerAdapter serves
     * views straight from this list, and init uses its null state to build the pages only once.
     */
    private List<View> viewContainter;
    private int type = 1;//运动类型 1.赛事 2.联赛 3.俱乐部 4.明星
    private int conditionType = 1;//明星榜选择 1.关注 2.MVP 3.点赞 4.胜率
    @Extra
    String title = "";
    /**
     * Category id sent with every list request, as sportCategoryId or, for clubs, as categoryId.
     * The default -1 means the extra was not supplied, and init treats that as an error.
     */
    @Extra
    int id = -1;//分类id
    /**
     * Paging state for the star ranking. page4 is the next page to request, isLoadAll4 stops
     * further requests once the last page has arrived, and footView4 is the load-more footer. The
     * numeric suffixes on these field groups match the type codes used by refresh().
     */
    private int page4 = 1;
    private boolean isLoadAll4 = false;
    private ArrayList<Star> mStarList = null;
    private View footView4 = null;
    private StarLvAdapter mStarLvAdapter = null;
    /**
     * True while the ranking filter popup counts as open. It flips on each label tap and flips
     * again on dismiss, so a tap shows the popup only when it is false.
     */
    private boolean isChooseType = false;

    /**
     * League paging state, following the same scheme as the star fields under type code 2.
     */
    private int page2 = 1;
    private boolean isLoadAll2 = false;
    private ArrayList<League> mLeagueList = null;
    private View footView2 = null;
    private LeagueLVAdapter mLeagueLVAdapter = null;

    /**
     * Club paging state, following the same scheme under type code 3.
     */
    private int page3 = 1;
    private boolean isLoadAll3 = false;
    private ArrayList<Club> mClubList = null;
    private View footView3 = null;
    private SportClubLvAdapter mClubLvAdapter = null;

    /**
     * Match paging state under type code 1. It is shared with the match filters below, because
     * each match page request carries them.
     */
    private int page1 = 1;
    private boolean isLoadAll1 = false;
    private ArrayList<Match> mMatchList = null;
    private View footView1 = null;
    private MatchLvAdapter mMatchLvAdapter = null;
    /**
     * Team picked on the recruitment team screen. onResult reads it, and joinSportGame and
     * addLeague send it as sportTeamId; it stays -1 until a team has been picked.
     */
    private int mTeamId = -1;
    /**
     * Success flags for the async join and praise requests. Each is cleared in its request's
     * onStart, set on a code 0 reply, and checked in onFinish to choose the follow-up.
     */
    private boolean jFlag = false;
    private boolean pFlag = false;
    /**
     * Match search filters from the search screen, where null means the filter is unset.
     * Pull-to-refresh on matches clears all four, while a refresh started from onResult keeps
     * them.
     */
    private Integer juli = null;
    private Integer state = null;
    private Integer cycle = null;
    private String teamName = null;
    /**
     * Game id remembered by joinMatch while the team chooser is open, so onResult can join that
     * game once a team comes back.
     */
    private int mSportGameId;
    private boolean aFlag = false;
    /**
     * League id remembered by addLeagueBm for the same chooser round trip, read by onResult when
     * the type extra is 3.
     */
    private int mLeagueId;
    private boolean flag = false;

    @AfterViews
    void init(){
        // Without a category id no list request can be scoped to a sport, so the screen shows an
        // error and finishes.
        if (id == -1) {
            ToastUtils.showShort(R.string.this_sport_error);
            finish();
        }
        tv_title.setText(title);
        // The null check keeps the pages and their list state from being built a second time if
        // this method runs again on the same instance.
        if (viewContainter == null)
            initViewPager();
    }

    /**
     * Inflates the four pages in tab order and adds each to viewContainter; that order decides
     * which page index maps to which type code in onPageSelected. Each initX call comes after its
     * page's list and refresh layout have been looked up, because it configures them.
     */
    private void initViewPager() {
        viewContainter = new ArrayList<>();
        //赛事
        final View view1 = LayoutInflater.from(this).inflate(R.layout.vp_item_match_boy, null);
        ll_match = (LinearLayout) view1.findViewById(R.id.ll_match);
        // Shortcut on the matches page that opens the screen for publishing a new match.
        view1.findViewById(R.id.tv_add_match).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PublishMatchActivity_.intent(SportDetailActivity.this).start();
            }
        });
        rcfl_match = (PtrClassicFrameLayout) view1.findViewById(R.id.rcfl_match);
        lv_match = (ListLoadMore) view1.findViewById(R.id.lv_match);
        // Rows are routed by the match's own type. Type 1 opens the game detail, type 2 opens the
        // league detail for a result with request code 1, and any other type does nothing.
        lv_match.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (mMatchList.get(position).getType()) {
                    case 1:
                        MatchDetailActivity_.intent(SportDetailActivity.this)
                                .extra("sportGameId", mMatchList.get(position).getSportGameId())
                                .start();
                        break;
                    case 2:
                        LeagueDetailActivity_.intent(SportDetailActivity.this)
                                .extra("leagueId", mMatchList.get(position).getLeagueId())
                                .startForResult(1);
                        break;
                }
            }
        });
        // Sets up paging for this page and schedules its first automatic load.
        initMatch();
        viewContainter.add(view1);

        //联赛
        View view2 = LayoutInflater.from(this).inflate(R.layout.vp_item_league_boy, null);
        ll_league = (LinearLayout) view2.findViewById(R.id.ll_league);
        view2.findViewById(R.id.tv_add_league).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CreateLeagueActivity_.intent(SportDetailActivity.this).start();
            }
        });
        rcfl_leagua = (PtrClassicFrameLayout) view2.findViewById(R.id.rcfl_leagua);
        lv_leagua = (ListLoadMore) view2.findViewById(R.id.lv_leagua);
        lv_leagua.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LeagueDetailActivity_.intent(SportDetailActivity.this).extra("leagueId", mLeagueList.get(position).getLeagueId()).start();
            }
        });
        initLeagua();
        viewContainter.add(view2);

        //俱乐部
        View view3 = LayoutInflater.from(this).inflate(R.layout.vp_item_club_boy, null);
        ll_club = (LinearLayout) view3.findViewById(R.id.ll_club);
        view3.findViewById(R.id.tv_add_club).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CreateClubActivity_.intent(SportDetailActivity.this).start();
            }
        });
        rcfl_club = (PtrClassicFrameLayout) view3.findViewById(R.id.rcfl_club);
        lv_club = (ListLoadMore) view3.findViewById(R.id.lv_club);
        // Opens the tapped club by id. The row position indexes mClubList, the same list the club
        // adapter renders.
        lv_club.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ClubDetailActivity_.intent(SportDetailActivity.this)
                        .extra("clubId", mClubList.get(position).getClubId())
                        .start();
            }
        });
        initClub();
        viewContainter.add(view3);

        //明星榜
        View view4 = LayoutInflater.from(SportDetailActivity.this).inflate(R.layout.vp_item_start_boy, null);
        ll_star = (LinearLayout) view4.findViewById(R.id.ll_star);
        // Opens the ranking filter. The arrow flips up, and the popup is shown only when
        // isChooseType is false. The same logic also sits in click() under the tv_star_condition
        // id.
        view4.findViewById(R.id.tv_star_condition).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_star_condition.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.arrow_up, 0);
                if (!isChooseType)
                    showPop(tv_star_condition);
                isChooseType = !isChooseType;
            }
        });
        rcfl_star = (PtrClassicFrameLayout) view4.findViewById(R.id.rcfl_star);
        lv_star = (ListLoadMore) view4.findViewById(R.id.lv_star);
        tv_star_condition = (TextView) view4.findViewById(R.id.tv_star_condition);
        lv_star.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The ranking type decides what a row stands for. The follower and MVP rankings
                // (1, 2) list users, and the praise and win-rate rankings (3, 4) list teams, so a
                // row opens either a person page or a team page.
                switch (conditionType) {
                    case 1:
                    case 2:
                        PersonDetailActivity_.intent(SportDetailActivity.this).extra("otherUid", mStarList.get(position).getUid()).start();
                        break;
                    case 3:
                    case 4:
                        TeamDetailActivity_.intent(SportDetailActivity.this).extra("teamId", mStarList.get(position).getSportTeamId()).startForResult(1);
                        break;
                }
            }
        });
        initStar();
        viewContainter.add(view4);
        // The adapter is attached only after all four views are in viewContainter, because
        // getCount reads its size.
        vp_content.setAdapter(pagerAdapter);
        vp_content.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The page index plus one gives the type code, so page 0 is type 1 (matches) and
                // so on. Only the matches page shows the search button, since search results set
                // match filters only.
                switch (position) {
                    case 0:
                        ib_search.setVisibility(View.VISIBLE);
                        type = 1;
                        choose();
                        break;
                    case 1:
                        ib_search.setVisibility(View.GONE);
                        type = 2;
                        choose();
                        break;
                    case 2:
                        ib_search.setVisibility(View.GONE);
                        type = 3;
                        choose();
                        break;
                    case 3:
                        ib_search.setVisibility(View.GONE);
                        type = 4;
                        choose();
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    /**
     * Calls each initX. Each one does nothing once its list exists, so this only sets up pages
     * whose lists are still null.
     */
    private void initData() {
        initMatch();
        initStar();
        initClub();
        initLeagua();
    }

    /**
     * 赛事
     */
    private void initMatch() {
        // mMatchList doubles as the one-time setup guard. It is created here and never reset to
        // null, so the listeners and the first auto-refresh are installed once. The same list
        // object is later handed to the adapter, so refresh must clear it rather than replace it.
        if (mMatchList == null) {
            footView1 = getLayoutInflater().inflate(R.layout.load_more, null);
            mMatchList = new ArrayList();
            // Paging from the footer: reaching the bottom calls getMatchData, which fetches page1
            // unless isLoadAll1 is set.
            lv_match.setListener(new ListLoadMore.Operation() {
                @Override
                public void loadMore() {
                    getMatchData();
                }
            });
            rcfl_match.setLastUpdateTimeRelateObject(this);
            rcfl_match.setPtrHandler(new PtrHandler() {
                @Override
                public void onRefreshBegin(PtrFrameLayout frame) {
                    // Pull-to-refresh on matches drops any search filters before reloading page 1.
                    // Refreshes from onResult call refresh(1) directly and keep them.
                    juli = null;
                    state = null;
                    cycle = null;
                    teamName = null;
                    refresh(1);
                }

                @Override
                public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                    // Pulling is allowed only when the list content cannot scroll further up, so a
                    // downward swipe in the middle of the list scrolls instead of refreshing.
                    return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
                }
            });
            // The header must be pulled to 1.2 times its height before releasing it triggers a
            // refresh. The resistance makes the header move more slowly than the finger.
            rcfl_match.setResistance(1.7f);
            rcfl_match.setRatioOfHeaderHeightToRefresh(1.2f);
            // autoRefresh is posted with a 100 ms delay rather than called directly. It runs the
            // handler's onRefreshBegin, which performs the first page-1 load.
            rcfl_match.postDelayed(new Runnable() {
                @Override
                public void run() {
                    rcfl_match.autoRefresh();
                }
            }, 100);
        }
    }

    /**
     * Fetches page1 of matches for the category, sending location, city and any search filters,
     * then appends the rows and advances the page. Calls made after the last page are ignored,
     * because isLoadAll1 stays true until refresh(1) resets it.
     */
    private void getMatchData() {
        if (!isLoadAll1) {
            String url = Urls.SERVER + "/api/sportgame/sportGameListByCategory";
            final RequestParams params = ParamUtils.getParams();
            params.put("token", PreUtils.getUser(this).getToken());
            params.put("sportCategoryId", id);
            params.put("lng", PreUtils.getLongitude(this));
            params.put("lat", PreUtils.getLatitude(this));
            params.put("juli", juli);
            params.put("state", state);
            params.put("cycle", cycle);
            params.put("teamName", teamName);
            params.put("city", PreUtils.getChooseCity(this));
            params.put("page", page1);
            HttpRequst.post(this, url, params, new HttpResponHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                    try {
                        MatchResult mResult = JSONUtils.getGson().fromJson(responseBody, MatchResult.class);
                        // Code 0 appends this page and 40001 goes to showExit. Any other code
                        // shows the server message and leaves the paging state unchanged, so the
                        // same page is requested again next time.
                        if (mResult.getCode() == 0) {
                            mMatchList.addAll(mResult.getData());
                            // Paging stops when the current page reaches the total. With totalPage
                            // 3, pages 1 and 2 move page1 to 2 and then 3 and keep the footer, and
                            // page 3 removes the footer and sets isLoadAll1. An empty result with
                            // totalPage 0 also counts as done, because curPage is at least 0.
                            if (mResult.getCurPage() >= mResult.getTotalPage()) {
                                lv_match.removeFooterView(footView1);
                                isLoadAll1 = true;
                            } else {
                                lv_match.setLoadMoreView(footView1);
                                page1++;
                            }
                            // Creates the adapter on the first successful page and only notifies
                            // it after that.
                            setMatchAdapter();
                        } else if (mResult.getCode() == 40001) {
                            showExit();
                        } else {
                            ToastUtils.showShort(mResult.getMsg());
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
                    rcfl_match.refreshComplete();
                    lv_match.onRefreshComplete();
                }
            });
        }
    }

    /**
     * 俱乐部
     */
    private void initClub() {
        // Club setup follows the initMatch pattern: a one-time guard on mClubList, footer paging
        // through getClubData, and a delayed first auto-refresh. Its pull handler has no filters
        // to reset.
        if (mClubList == null) {
            footView3 = getLayoutInflater().inflate(R.layout.load_more, null);
            mClubList = new ArrayList();
            lv_club.setListener(new ListLoadMore.Operation() {
                @Override
                public void loadMore() {
                    getClubData();
                }
            });
            rcfl_club.setLastUpdateTimeRelateObject(this);
            rcfl_club.setPtrHandler(new PtrHandler() {
                @Override
                public void onRefreshBegin(PtrFrameLayout frame) {
                    refresh(3);
                }

                @Override
                public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                    return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
                }
            });
            rcfl_club.setResistance(1.7f);
            rcfl_club.setRatioOfHeaderHeightToRefresh(1.2f);
            rcfl_club.postDelayed(new Runnable() {
                @Override
                public void run() {
                    rcfl_club.autoRefresh();
                }
            }, 100);
        }
    }

    /**
     * 明星榜数据
     */
    private void initStar() {
        // Star setup. This pull-to-refresh is also what showPop triggers after the ranking type
        // changes, so a new type always reloads from page 1.
        if (mStarList == null) {
            footView4 = getLayoutInflater().inflate(R.layout.load_more, null);
            mStarList = new ArrayList();
            lv_star.setListener(new ListLoadMore.Operation() {
                @Override
                public void loadMore() {
                    getStarData();
                }
            });
            rcfl_star.setLastUpdateTimeRelateObject(this);
            rcfl_star.setPtrHandler(new PtrHandler() {
                @Override
                public void onRefreshBegin(PtrFrameLayout frame) {
                    refresh(4);
                }

                @Override
                public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                    return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
                }
            });
            rcfl_star.setResistance(1.7f);
            rcfl_star.setRatioOfHeaderHeightToRefresh(1.2f);
            rcfl_star.postDelayed(new Runnable() {
                @Override
                public void run() {
                    rcfl_star.autoRefresh();
                }
            }, 100);
        }
    }

    /**
     * 联赛数据
     */
    private void initLeagua() {
        // League setup follows the same pattern, guarded by mLeagueList and paged through
        // getLeagueData.
        if (mLeagueList == null) {
            footView2 = getLayoutInflater().inflate(R.layout.load_more, null);
            mLeagueList = new ArrayList();
            lv_leagua.setListener(new ListLoadMore.Operation() {
                @Override
                public void loadMore() {
                    getLeagueData();
                }
            });
            rcfl_leagua.setLastUpdateTimeRelateObject(this);
            rcfl_leagua.setPtrHandler(new PtrHandler() {
                @Override
                public void onRefreshBegin(PtrFrameLayout frame) {
                    refresh(2);
                }

                @Override
                public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                    return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
                }
            });
            rcfl_leagua.setResistance(1.7f);
            rcfl_leagua.setRatioOfHeaderHeightToRefresh(1.2f);
            rcfl_leagua.postDelayed(new Runnable() {
                @Override
                public void run() {
                    rcfl_leagua.autoRefresh();
                }
            }, 100);
        }
    }

    /**
     * Fetches page2 of leagues for the category and city. Paging and reply handling follow
     * getMatchData, with isLoadAll2 stopping requests after the last page.
     */
    private void getLeagueData() {
        if (!isLoadAll2) {
            String url = Urls.SERVER + "/api/league/list";
            final RequestParams params = ParamUtils.getParams();
            params.put("token", PreUtils.getUser(this).getToken());
            params.put("sportCategoryId", id);
            params.put("city", PreUtils.getChooseCity(this));
            params.put("page", page2);
            HttpRequst.post(this, url, params, new HttpResponHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                    try {
                        LeagueResult mResult = JSONUtils.getGson().fromJson(responseBody, LeagueResult.class);
                        if (mResult.getCode() == 0) {
                            mLeagueList.addAll(mResult.getData());
                            if (mResult.getCurPage() >= mResult.getTotalPage()) {
                                lv_leagua.removeFooterView(footView2);
                                isLoadAll2 = true;
                            } else {
                                lv_leagua.setLoadMoreView(footView2);
                                page2++;
                            }
                            setLeagueAdapter();
                        } else if (mResult.getCode() == 40001) {
                            showExit();
                        } else {
                            ToastUtils.showShort(mResult.getMsg());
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
                    rcfl_leagua.refreshComplete();
                    lv_leagua.onRefreshComplete();
                }
            });
        }
    }

    /**
     * @param type 1.赛事 2.联赛 3.俱乐部 4.明星榜
     */
    private void refresh(int type) {
        // Resets one list to its first page and reloads it. clear() empties the same list object
        // the adapter holds, and the reload then appends page 1 into it. An unknown type code does
        // nothing.
        switch (type) {
            case 1:
                mMatchList.clear();
                isLoadAll1 = false;
                page1 = 1;
                getMatchData();
                break;
            case 2:
                mLeagueList.clear();
                isLoadAll2 = false;
                page2 = 1;
                getLeagueData();
                break;
            case 3:
                mClubList.clear();
                isLoadAll3 = false;
                page3 = 1;
                getClubData();
                break;
            case 4:
                mStarList.clear();
                isLoadAll4 = false;
                page4 = 1;
                getStarData();
                break;
        }
    }

    /**
     * 获取俱乐部列表
     */
    private void getClubData() {
        // Fetches page3 of clubs for the city. Unlike the other lists, the category id is sent as
        // categoryId. Paging follows getMatchData.
        if (!isLoadAll3) {
            String url = Urls.SERVER + "/api/sportclub/getClubAllPage";
            final RequestParams params = ParamUtils.getParams();
            params.put("token", PreUtils.getUser(this).getToken());
            params.put("categoryId", id);
            params.put("city", PreUtils.getChooseCity(this));
            params.put("page", page3);
            HttpRequst.post(this, url, params, new HttpResponHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                    try {
                        ClubResult mResult = JSONUtils.getGson().fromJson(responseBody, ClubResult.class);
                        if (mResult.getCode() == 0) {
                            mClubList.addAll(mResult.getData());
                            if (mResult.getCurPage() >= mResult.getTotalPage()) {
                                lv_club.removeFooterView(footView3);
                                isLoadAll3 = true;
                            } else {
                                lv_club.setLoadMoreView(footView3);
                                page3++;
                            }
                            setClubAdapter();
                        } else if (mResult.getCode() == 40001) {
                            showExit();
                        } else {
                            ToastUtils.showShort(mResult.getMsg());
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
                    rcfl_club.refreshComplete();
                    lv_club.onRefreshComplete();
                }
            });
        }
    }

    @Click({R.id.ib_back, R.id.ib_search, R.id.tv_match, R.id.tv_league, R.id.tv_club, R.id.tv_star, R.id.tv_add_club, R.id.tv_add_league, R.id.tv_add_match, R.id.tv_star_condition})
    void click(View view) {
        // Tab taps only move the pager; the page-change listener then sets type and restyles the
        // tabs. The search button starts match search with request code 1, and onResult expects
        // its filters under result code 60.
        switch (view.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.ib_search:
                MatchSearchActivity_.intent(this).startForResult(1);
                break;
            case R.id.tv_match:
                ib_search.setVisibility(View.VISIBLE);
                vp_content.setCurrentItem(0);
                break;
            case R.id.tv_league:
                ib_search.setVisibility(View.GONE);
                vp_content.setCurrentItem(1);
                break;
            case R.id.tv_club:
                ib_search.setVisibility(View.GONE);
                vp_content.setCurrentItem(2);
                break;
            case R.id.tv_star:
                ib_search.setVisibility(View.GONE);
                vp_content.setCurrentItem(3);
                break;
            case R.id.tv_add_club:
                CreateClubActivity_.intent(this).start();
                break;
            case R.id.tv_add_league:
                CreateLeagueActivity_.intent(this).start();
                break;
            case R.id.tv_add_match:
                PublishMatchActivity_.intent(this).start();
                break;
            // Same toggle as the star page's own listener: the arrow flips up, and the popup opens
            // only if it is not already open.
            case R.id.tv_star_condition:
                tv_star_condition.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.arrow_up, 0);
                if (!isChooseType)
                    showPop(tv_star_condition);
                isChooseType = !isChooseType;
                break;
        }
    }

    /**
     * 运动类型切换
     */
    private void choose() {
        // Resets all four tabs to their unselected style and white background and hides all four
        // page containers. It then applies the selected style and green background to the tab
        // matching type. The left, centre and right styles follow each tab's place in the strip.
        ViewUtils.setTextviewStyle(this, tv_match, R.style.tv_leagua_menu_left_n);
        ViewUtils.setTextviewStyle(this, tv_league, R.style.tv_leagua_menu_center_n);
        ViewUtils.setTextviewStyle(this, tv_club, R.style.tv_leagua_menu_center_n);
        ViewUtils.setTextviewStyle(this, tv_star, R.style.tv_leagua_menu_right_n);
        tv_match.setBackgroundResource(R.mipmap.dh_left_white_bg);
        tv_league.setBackgroundResource(R.mipmap.dh_center_white_bg);
        tv_club.setBackgroundResource(R.mipmap.dh_center_white_bg);
        tv_star.setBackgroundResource(R.mipmap.dh_right_white_bg);
        ll_match.setVisibility(View.GONE);
        ll_league.setVisibility(View.GONE);
        ll_club.setVisibility(View.GONE);
        ll_star.setVisibility(View.GONE);
        switch (type) {
            case 1:
                ll_match.setVisibility(View.VISIBLE);
                ViewUtils.setTextviewStyle(this, tv_match, R.style.tv_leagua_menu_left_s);
                tv_match.setBackgroundResource(R.mipmap.dh_left_green_bg);
                break;
            case 2:
                ll_league.setVisibility(View.VISIBLE);
                ViewUtils.setTextviewStyle(this, tv_league, R.style.tv_leagua_menu_center_s);
                tv_league.setBackgroundResource(R.mipmap.dh_center_green_bg);
                break;
            case 3:
                ll_club.setVisibility(View.VISIBLE);
                ViewUtils.setTextviewStyle(this, tv_club, R.style.tv_leagua_menu_center_s);
                tv_club.setBackgroundResource(R.mipmap.dh_center_green_bg);
                break;
            case 4:
                ll_star.setVisibility(View.VISIBLE);
                ViewUtils.setTextviewStyle(this, tv_star, R.style.tv_leagua_menu_right_s);
                tv_star.setBackgroundResource(R.mipmap.dh_right_green_bg);
                break;
        }
    }

    /**
     * Builds the ranking URL from conditionType (1 followers, 2 MVP, 3 praise, 4 win rate) and
     * fetches page4. showPop only ever sets conditionType to 1 to 4, so one branch always applies.
     */
    public void getStarData() {
        if (!isLoadAll4) {
            String url = "";
            switch (conditionType) {
                case 1:
                    url = Urls.SERVER + "/api/star/sportTeamUserRankingList";
                    break;//关注
                case 2:
                    url = Urls.SERVER + "/api/star/sportMVPRankingList";
                    break;//mvp
                case 3:
                    url = Urls.SERVER + "/api/star/sportTeamPopRankingList";
                    break;//点赞
                case 4:
                    url = Urls.SERVER + "/api/star/sportTeamStandingsRankingList";
                    break;//胜率
            }
            final RequestParams params = ParamUtils.getParams();
            params.put("token", PreUtils.getUser(this).getToken());
            params.put("sportCategoryId", id);
            params.put("page", page4);
            HttpRequst.post(this, url, params, new HttpResponHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                    try {
                        StarResult mResult = JSONUtils.getGson().fromJson(responseBody, StarResult.class);
                        if (mResult.getCode() == 0) {
                            mStarList.addAll(mResult.getData());
                            if (mResult.getCurPage() >= mResult.getTotalPage()) {
                                lv_star.removeFooterView(footView4);
                                isLoadAll4 = true;
                            } else {
                                lv_star.setLoadMoreView(footView4);
                                page4++;
                            }
                            // setStarAdapter passes the current conditionType, so rows render for
                            // the ranking they came from.
                            setStarAdapter();
                        } else if (mResult.getCode() == 40001) {
                            showExit();
                        } else {
                            ToastUtils.showShort(mResult.getMsg());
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
                    rcfl_star.refreshComplete();
                    lv_star.onRefreshComplete();
                }
            });
        }
    }

    /**
     * Pushes conditionType to the adapter on every update, not only at creation, because one
     * adapter and one list serve all four ranking types.
     */
    private void setStarAdapter() {
        if (mStarLvAdapter == null) {
            mStarLvAdapter = new StarLvAdapter(this, R.layout.lv_star_item, mStarList);
            mStarLvAdapter.setType(conditionType);
            lv_star.setAdapter(mStarLvAdapter);
        } else {
            mStarLvAdapter.setType(conditionType);
            mStarLvAdapter.notifyDataSetChanged();
        }
    }

    private void setClubAdapter() {
        if (mClubLvAdapter == null) {
            // This activity is passed as the club adapter's Option callback, which routes join
            // taps to JoinClub.
            mClubLvAdapter = new SportClubLvAdapter(this, R.layout.lv_club_sport_item, mClubList, this);
            lv_club.setAdapter(mClubLvAdapter);
        } else {
            mClubLvAdapter.notifyDataSetChanged();
        }
    }

    private void setMatchAdapter() {
        if (mMatchLvAdapter == null) {
            // This activity is the match adapter's Option callback. PK, joinMvp, openTeam,
            // joinMatch and addPraise arrive from rows, with positions that index mMatchList.
            mMatchLvAdapter = new MatchLvAdapter(this, R.layout.lv_match_item, mMatchList, this);
            lv_match.setAdapter(mMatchLvAdapter);
        } else {
            mMatchLvAdapter.notifyDataSetChanged();
        }
    }

    private void setLeagueAdapter() {
        if (mLeagueLVAdapter == null) {
            mLeagueLVAdapter = new LeagueLVAdapter(this, R.layout.lv_league_item, mLeagueList, this);
            // setIsShow(true) is applied once, when the adapter is first created.
            mLeagueLVAdapter.setIsShow(true);
            lv_leagua.setAdapter(mLeagueLVAdapter);
        } else {
            mLeagueLVAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Builds a full-screen, focusable popup that lists the ranking types from star_condition and
     * marks the entry whose text equals the label. It is anchored below the given view. Picking an
     * entry sets conditionType, rewrites the label with a ranking description, and auto-refreshes
     * the star list.
     */
    private void showPop(View view) {
        View mView = LayoutInflater.from(this).inflate(R.layout.pop_yue_condition, null);
        final PopupWindow popupWindow = new PopupWindow(mView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        ListView lv_condition = (ListView) mView.findViewById(R.id.lv_condition);
        ImageView iv_outside = (ImageView) mView.findViewById(R.id.iv_outside);
        final List<Condition> conditionList = new ArrayList<>();
        // The image covering the area outside the list closes the popup.
        iv_outside.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        for (int i = 0; i < star_condition.length; i++) {
            Condition condition = new Condition();
            condition.setName(star_condition[i]);
            // StringUtils.equals compares the label's CharSequence with the entry and returns
            // false, rather than throwing, if either is null.
            if (StringUtils.equals(tv_star_condition.getText(), star_condition[i])) {
                condition.setIsChoose(true);
            }
            conditionList.add(condition);
        }
        ConditionLvAdapter adapter = new ConditionLvAdapter(this, R.layout.lv_condition_item, conditionList);
        lv_condition.setAdapter(adapter);
        lv_condition.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Condition condition = conditionList.get(position);
                // conditionType is the position plus one. The label shows the chosen name followed
                // by how that ranking is computed.
                switch (position) {
                    case 0:
                        conditionType = 1;
                        tv_star_condition.setText(condition.getName() + "，按被关注数排名");
                        break;
                    case 1:
                        conditionType = 2;
                        tv_star_condition.setText(condition.getName() + "，按获取MVP次数排名");
                        break;
                    case 2:
                        conditionType = 3;
                        tv_star_condition.setText(condition.getName() + "，按队伍被点赞数排名");
                        break;
                    case 3:
                        conditionType = 4;
                        tv_star_condition.setText(condition.getName() + "，按胜率排，场次少20%队不参评");
                        break;
                }
                // Reloads through the refresh layout, so refresh(4) clears the list and
                // getStarData fetches page 1 from the new URL.
                rcfl_star.autoRefresh();
                popupWindow.dismiss();
            }
        });
        popupWindow.setTouchable(true);
        // Returning false lets touches go on to the popup's own views.
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        // Dismissal restores the down arrow and flips isChooseType back, so the next label tap
        // opens the popup again, whatever closed it.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                tv_star_condition.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.arrow_down, 0);
                isChooseType = !isChooseType;
            }
        });
        // A background drawable is set so the popup reacts to outside touches and the back key.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAsDropDown(view);
    }


    /**
     * 1.赛事 2.联赛 3.俱乐部 4.明星榜
     */
    private PagerAdapter pagerAdapter = new PagerAdapter() {
        // Serves the prebuilt views from viewContainter by position. instantiateItem returns the
        // view itself as the page key, which is why isViewFromObject compares by identity. Pages
        // are never rebuilt, only added to and removed from the pager.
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
            // Keeps the default, which reports every page as unchanged, so notifying the pager
            // would not rebuild pages.
            return super.getItemPosition(object);
        }
    };

    /**
     * Match adapter callback that opens the PK screen aimed at the given team.
     */
    @Override
    public void PK(int teamId) {
        PKMatchActivity_.intent(this).extra("targetSportTeamId", teamId).start();
    }

    /**
     * Opens the profile of the MVP for the match at this position in mMatchList.
     */
    @Override
    public void joinMvp(int position) {
        PersonDetailActivity_.intent(this).extra("otherUid", mMatchList.get(position).getMvpUid()).start();
    }

    /**
     * Type 1 opens the row's own team and type 2 the opposing target team. Both start for a result
     * with request code 1.
     */
    @Override
    public void openTeam(int position, int type) {
        switch (type) {
            case 1:
                TeamDetailActivity_.intent(this).extra("teamId", mMatchList.get(position).getTeamId()).startForResult(1);
                break;
            case 2:
                TeamDetailActivity_.intent(this).extra("teamId", mMatchList.get(position).getTargetTeamId()).startForResult(1);
                break;
        }
    }

    /**
     * First step of joining a game. It remembers the game id, then opens the team chooser with
     * type 2, so onResult can tell this flow from league sign-up (type 3).
     */
    @Override
    public void joinMatch(int sportGameId) {
        this.mSportGameId = sportGameId;
        ChooseRecruitmentTeamActivity_.intent(this).extra("type", 2).startForResult(1);
    }

    /**
     * Sends a praise for a match row: teamNum 1 targets the row's team, 2 the target team, and 3
     * the game itself. On success the local count rises by one without a reload. teamNum 1 raises
     * the first team's count, any other value raises the second, and then the adapter redraws.
     */
    @Override
    public void addPraise(final int teamNum, int refType, final int position) {
        String url = Urls.SERVER + "/api/praise/addPraise";
        final RequestParams params = ParamUtils.getParams();
        params.put("token", PreUtils.getUser(this).getToken());
        params.put("refType", refType);
        switch (teamNum) {
            case 1:
                params.put("refId", mMatchList.get(position).getTeamId());
                break;
            case 2:
                params.put("refId", mMatchList.get(position).getTargetTeamId());
                break;
            case 3:
                params.put("refId", mMatchList.get(position).getSportGameId());
                break;
        }
        HttpRequst.post(this, url, params, new HttpResponHandler() {
            @Override
            public void onStart() {
                super.onStart();
                pFlag = false;
                ProgressDialogUtils.showProgress(SportDetailActivity.this, R.string.like_ing);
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
                if (pFlag) {
                    ToastUtils.showShort(R.string.like_success);
                    if (teamNum == 1) {
                        // For a row whose first team count is 5, a teamNum 1 praise sets it to 6
                        // in memory.
                        int praiseOne = mMatchList.get(position).gettTeamPraiseCount() + 1;
                        mMatchList.get(position).settTeamPraiseCount(praiseOne);
                    } else {
                        int praiseTwo = mMatchList.get(position).getTtTeamPraiseCount() + 1;
                        mMatchList.get(position).setTtTeamPraiseCount(praiseTwo);
                    }
                    mMatchLvAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Handles every launch made with request code 1 and tells them apart by result code. Code 2
     * carries a chosen team and a type extra (2 join game, 3 join league) that selects the
     * follow-up request, and code 60 carries match search filters. Other result codes, including
     * returns from detail screens, fall through with no action.
     */
    @OnActivityResult(1)
    void onResult(int resultCode, Intent data) {
        switch (resultCode) {
            case 2:
                if (data != null) {
                    mTeamId = data.getIntExtra("teamId", -1);
                    int mType = data.getIntExtra("type", -1);
                    switch (mType) {
                        case 2:
                            joinSportGame(mSportGameId);
                            break;
                        case 3:
                            addLeague(mLeagueId);
                            break;
                    }
                }
                break;
            case 60:
                if (data != null) {
                    // Zero or missing values become null so they count as unset. A result with
                    // juli 0, state -1 and cycle 0 clears all three filters, while teamName is
                    // taken as given.
                    juli = data.getIntExtra("juli", 0);
                    state = data.getIntExtra("state", -1);
                    cycle = data.getIntExtra("cycle", 0);
                    teamName = data.getStringExtra("keyString");
                    if (juli == 0) {
                        juli = null;
                    }
                    if (state == -1) {
                        state = null;
                    }
                    if (cycle == 0) {
                        cycle = null;
                    }
                    // Reloads matches directly rather than through pull-to-refresh, whose handler
                    // would wipe these filters.
                    refresh(1);
                }
                break;
        }
    }

    /**
     * Signs team mTeamId up for the league, so onResult must have set mTeamId first. The outcome
     * is only reported by toast, and no list is reloaded.
     */
    private void addLeague(int leagueId) {
        String url = Urls.SERVER + "/api/leaguebm/addLeagueBm";
        RequestParams params = ParamUtils.getParams();
        params.put("token", PreUtils.getUser(this).getToken());
        params.put("sportTeamId", mTeamId);
        params.put("leagueId", leagueId);
        HttpRequst.post(this, url, params, new HttpResponHandler() {
            @Override
            public void onStart() {
                super.onStart();
                // aFlag is cleared before each request so onFinish reports this reply, not an
                // earlier one.
                aFlag = false;
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                try {
                    BaseResult baseResult = JSONUtils.getGson().fromJson(responseBody, BaseResult.class);
                    if (baseResult.getCode() == 0) {
                        aFlag = true;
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
                if (aFlag) {
                    ToastUtils.showShort("加入成功");
                } else {
                    ToastUtils.showShort("加入失败");
                }
            }
        });
    }


    /**
     * 加入赛事
     *
     * @param sportGameId
     */
    private void joinSportGame(int sportGameId) {
        // Joins the game with team mTeamId. On success it shows the server message, and onFinish
        // reloads the match list from page 1 so the row reflects the join.
        String url = Urls.SERVER + "/api/sportgamebm/live";
        RequestParams params = ParamUtils.getParams();
        params.put("token", PreUtils.getUser(this).getToken());
        params.put("sportTeamId", mTeamId);
        params.put("sportGameId", sportGameId);
        HttpRequst.post(this, url, params, new HttpResponHandler() {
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
                        ToastUtils.showShort(baseResult.getMsg());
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
                if (jFlag) {
                    refresh(1);
                } else {
                    ToastUtils.showShort("参加失败");
                }
            }
        });
    }

    /**
     * First step of league sign-up. It remembers the league id and opens the team chooser with
     * type 3, and onResult then calls addLeague.
     */
    @Override
    public void addLeagueBm(int leagueId) {
        this.mLeagueId = leagueId;
        ChooseRecruitmentTeamActivity_.intent(this).extra("type", 3).startForResult(1);
    }

    /**
     * Joins the club directly with the user's token, with no team choice. Only success gets its
     * own toast; other codes show the server message. The club list is not reloaded.
     */
    @Override
    public void JoinClub(int clubId) {
        String url = Urls.SERVER + "/api/sportclub/addClubMember";
        final RequestParams params = ParamUtils.getParams();
        params.put("token", PreUtils.getUser(this).getToken());
        params.put("clubId", clubId);
        HttpRequst.post(this, url, params, new HttpResponHandler() {
            @Override
            public void onStart() {
                super.onStart();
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
                if (flag) {
                    ToastUtils.showShort("加入成功");
                }
            }
        });
    }
}
