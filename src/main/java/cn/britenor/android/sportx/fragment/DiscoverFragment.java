/*
 * Runs a three-tab feed screen where tabs 1, 2 and 3 match pager pages 0, 1 and 2. Each tab keeps
 * its own list, adapter, next-page number, load-all flag and load-more footer. Pull-to-refresh
 * calls refresh(n), which resets that tab's state and then calls getData(n); load-more calls
 * getData(n) directly. getData posts a paged request and appends the results. The type field holds
 * the visible tab: header clicks and page swipes set it, and the adapter callbacks (pictures,
 * location, like, comment, reply, person, detail) use it to pick which list an index refers to.
 * Like, comment and reply POST to the server and, on success, append a local record to the item
 * and notify that tab's adapter.
 */
package cn.britenor.android.sportx.fragment;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.britenor.android.sportx.R;
import cn.britenor.android.sportx.activity.ClubDetailActivity_;
import cn.britenor.android.sportx.activity.DynamicDetailActivity_;
import cn.britenor.android.sportx.activity.MainActivity_;
import cn.britenor.android.sportx.activity.MapActivity_;
import cn.britenor.android.sportx.activity.PersonDetailActivity_;
import cn.britenor.android.sportx.activity.PhotoActivity_;
import cn.britenor.android.sportx.activity.PublishDiscoverActivity_;
import cn.britenor.android.sportx.activity.TeamDetailActivity_;
import cn.britenor.android.sportx.adapter.DiscoverLvAdapter;
import cn.britenor.android.sportx.app.MyApplication;
import cn.britenor.android.sportx.dao.DaoUtil;
import cn.britenor.android.sportx.easemob.EaseMob;
import cn.britenor.android.sportx.entity.Discover;
import cn.britenor.android.sportx.entity.DiscoverComment;
import cn.britenor.android.sportx.entity.Photo;
import cn.britenor.android.sportx.entity.Praise;
import cn.britenor.android.sportx.fragment.base.BaseFragment;
import cn.britenor.android.sportx.result.DiscoverResult;
import cn.britenor.android.sportx.result.base.BaseResult;
import cn.britenor.android.sportx.utils.JSONUtils;
import cn.britenor.android.sportx.utils.ProgressDialogUtils;
import cn.britenor.android.sportx.utils.ToastUtils;
import cn.britenor.android.sportx.utils.ViewUtils;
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
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.apache.http.Header;

@EFragment
public class DiscoverFragment extends BaseFragment implements DiscoverLvAdapter.Callback{

    @ViewById
    PtrClassicFrameLayout rcfl_discover;

    /**
     * The three header tabs; choose() restyles them so that only the one matching type looks
     * selected.
     */
    @ViewById
    TextView tv_nearby;
    @ViewById
    TextView tv_friend;
    @ViewById
    TextView tv_square;

    /**
     * Hosts the three feed pages from viewContainter; swiping it updates type through the
     * page-change listener added in initViewPager.
     */
    @ViewById
    ViewPager vp_content;

    /**
     * Root view cached across onCreateView calls, so the pages, lists and scroll state outlive
     * recreation of the fragment's view.
     */
    private View view = null;

    private ArrayList<Discover> mDiscoverList;
    private DiscoverLvAdapter mDiscoverLvAdapter = null;
    private boolean isLoadAll = false;
    private int page = 1;
    /**
     * Visible tab: 1 nearby, 2 friend, 3 square, always pager position plus one. Callbacks read it
     * when they run, so an index is looked up in whichever list is showing at that moment.
     */
    private int type = 1;
    private View footView = null;
    /**
     * Success marker shared by the like, comment and reply requests: onStart clears it, onSuccess
     * sets it on code 0, and onFinish acts on it. Two of these requests running at once would
     * share this field.
     */
    private boolean flag = false;
    /**
     * The comment or reply popup most recently built by showPop; each call replaces it, and the
     * request handlers dismiss it on success.
     */
    private PopupWindow popupWindow = null;
    /**
     * Index into the tapped item's comment list for a pending reply. It is stored here because the
     * publish button reads it later, when the popup's button is tapped.
     */
    private int replyPosition = -1;
    /**
     * Becomes true once the keyboard has been seen open for the current popup. When the keyboard
     * then closes, the popup is dismissed. comment() and reply() clear it before opening a new
     * popup.
     */
    private boolean commentFlag = false;
    /**
     * Logout prompt, built on the first showExit call and reused on later ones.
     */
    private CustomDialog dialog = null;

    /**
     * Page roots in pager order: nearby, friend, square. The pager adapter indexes this list by
     * position.
     */
    private List<View> viewContainter;
    private ListLoadMore lv_nearby;
    private PtrClassicFrameLayout rcfl_nearby;
    private ListLoadMore lv_friend;
    private PtrClassicFrameLayout rcfl_friend;
    private ListLoadMore lv_square;
    private PtrClassicFrameLayout rcfl_square;

    /**
     * Backing list for the nearby tab. Its adapter holds this same list, so addAll followed by
     * notifyDataSetChanged is enough to show new rows.
     */
    private ArrayList<Discover> mNearbyDiscoverList = null;
    private DiscoverLvAdapter mNearbyDiscoverLvAdapter = null;
    /**
     * Once true, getData(1) returns without sending a request. Only refresh(1) sets it back to
     * false.
     */
    private boolean mIsNearbyLoadAll = false;
    /**
     * Next page to request for the nearby tab. It starts at 1 and rises by one after each response
     * that is not the last page.
     */
    private int mNearbyPage = 1;
    /**
     * Load-more footer owned by the nearby list. It is attached while more pages remain and
     * removed when the last page arrives.
     */
    private View mNearbyFootView = null;

    /**
     * Friend tab state, handled exactly like the nearby group above.
     */
    private ArrayList<Discover> mFriendDiscoverList = null;
    private DiscoverLvAdapter mFriendDiscoverLvAdapter = null;
    private boolean mIsFriendLoadAll = false;
    private int mFriendPage = 1;
    private View mFriendFootView = null;

    /**
     * Square tab state, handled exactly like the nearby group above.
     */
    private ArrayList<Discover> mSquareDiscoverList = null;
    private DiscoverLvAdapter mSquareDiscoverLvAdapter = null;
    private boolean mIsSquareLoadAll = false;
    private int mSquarePage = 1;
    private View mSquareFootView = null;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate only the first time. Later calls return the same tree, so the pages built in
        // initViewPager are not rebuilt.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_discover, container, false);

            // Footers are inflated without a parent because ListLoadMore attaches them itself
            // through setLoadMoreView.
            footView = getActivity().getLayoutInflater().inflate(R.layout.load_more, null);
            mNearbyFootView = getActivity().getLayoutInflater().inflate(R.layout.load_more, null);
            mFriendFootView = getActivity().getLayoutInflater().inflate(R.layout.load_more, null);
            mSquareFootView = getActivity().getLayoutInflater().inflate(R.layout.load_more, null);
        }

        // A reused root may still be attached to the container from the previous view creation. It
        // has to be detached, because Android throws IllegalStateException when a view that
        // already has a parent is added to another container.
        ViewGroup viewGroup = (ViewGroup) view.getParent();
        if (viewGroup != null) {
            viewGroup.removeView(view);
        }

        return view;
    }

    /**
     * Runs after the injected views are bound. The three lists must exist before initViewPager
     * schedules the automatic refreshes that fill them.
     */
    @AfterViews
    void init() {
        mNearbyDiscoverList = new ArrayList<>();
        mFriendDiscoverList = new ArrayList<>();
        mSquareDiscoverList = new ArrayList<>();

        initViewPager();
    }

    @Click({R.id.ib_add, R.id.tv_nearby, R.id.tv_friend, R.id.tv_square})
    void click(View view) {
        switch (view.getId()) {
            case R.id.ib_add:
                PublishDiscoverActivity_.intent(getActivity()).startForResult(38);
                break;
            case R.id.tv_nearby:
                // type is set before choose() so the highlight matches the tab. setCurrentItem
                // then fires onPageSelected, which writes the same value again.
                type = 1;

                choose();

                vp_content.setCurrentItem(0);
                break;
            case R.id.tv_friend:
                type = 2;

                choose();

                vp_content.setCurrentItem(1);
                break;
            case R.id.tv_square:
                type = 3;

                choose();

                vp_content.setCurrentItem(2);
                break;
        }
    }

    /**
     * Resets all three tabs to the unselected style and background, then applies the selected look
     * to the tab for type. A type outside 1 to 3 leaves all three unselected.
     */
    private void choose() {
        ViewUtils.setTextviewStyle(getContext(),tv_nearby, R.style.tv_discover_menu_left_n);
        ViewUtils.setTextviewStyle(getContext(),tv_friend, R.style.tv_discover_menu_middle_n);
        ViewUtils.setTextviewStyle(getContext(),tv_square, R.style.tv_discover_menu_right_n);

        tv_nearby.setBackgroundResource(R.mipmap.top_left_green_bg);
        tv_friend.setBackgroundResource(R.mipmap.top_centre_green_bg);
        tv_square.setBackgroundResource(R.mipmap.top_right_green_bg);

        switch (type) {
            case 1:
                ViewUtils.setTextviewStyle(getContext(),tv_nearby, R.style.tv_discover_menu_left_s);
                tv_nearby.setBackgroundResource(R.mipmap.top_left_white_bg);
                break;
            case 2:
                ViewUtils.setTextviewStyle(getContext(),tv_friend, R.style.tv_discover_menu_middle_s);
                tv_friend.setBackgroundResource(R.mipmap.top_centre_white_bg);
                break;
            case 3:
                ViewUtils.setTextviewStyle(getContext(),tv_square, R.style.tv_discover_menu_right_s);
                tv_square.setBackgroundResource(R.mipmap.top_right_white_bg);
                break;
        }
    }

    /**
     * Starts the pull-to-refresh animation on the visible tab. Its PtrHandler then calls
     * refresh(type), which reloads that tab from page 1.
     */
    public void autoRefresh() {
        (type == 1 ? rcfl_nearby : type == 2 ? rcfl_friend : rcfl_square).autoRefresh();
    }

    @UiThread
    public void getData(final int type) {
        // A fully loaded tab sends no request. Because of this early return, pull-to-refresh must
        // go through refresh(n), which clears the flag first.
        switch (type) {
            case 1:
                if (mIsNearbyLoadAll) return;
                break;
            case 2:
                if (mIsFriendLoadAll) return;
                break;
            case 3:
                if (mIsSquareLoadAll) return;
                break;
        }

        String url = Urls.SERVER + "/api/article/getArticlePage";

        // Every request carries the stored user's token; the same pattern repeats in addComment,
        // addReply and clickLike.
        RequestParams requestParams = ParamUtils.getParams();
        requestParams.put("token",PreUtils.getUser(getContext()).getToken());

        // Sends the tab's own page counter. Three tabs paging at once never interfere with each
        // other.
        switch (type) {
            case 1:
                requestParams.put("page", mNearbyPage);
                break;
            case 2:
                requestParams.put("page", mFriendPage);
                break;
            case 3:
                requestParams.put("page", mSquarePage);
                break;
        }

        // The tab number goes to the server as the feed type. Only a value of -1 would leave the
        // parameter out.
        if (type != -1) {
            requestParams.put("type",type);
        }
        // Coordinates come from stored preferences, not a live fix, so they are whatever was last
        // saved.
        requestParams.put("lng",PreUtils.getLongitude(getContext()));
        requestParams.put("lat",PreUtils.getLatitude(getContext()));

        HttpRequst.post(getActivity(), url, requestParams, new HttpResponHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                try {
                    // Any parse or processing exception is caught and printed. The list is then
                    // left as it was, but onFinish still stops the refresh indicators.
                    DiscoverResult discoverResult = JSONUtils.getGson().fromJson(responseBody,DiscoverResult.class);
                    if (discoverResult.getCode() == 0) {

                        switch (type) {
                            case 1:
                                mNearbyDiscoverList.addAll(discoverResult.getData());

                                // Paging trace: with curPage 2 and totalPage 3, the footer is set
                                // and mNearbyPage becomes 3. The next response has curPage 3, and
                                // since 3 >= 3 the footer is removed and mIsNearbyLoadAll becomes
                                // true. A response with totalPage 0 counts as the last page at
                                // once.
                                if (discoverResult.getCurPage() >= discoverResult.getTotalPage()) {
                                    lv_nearby.removeFooterView(mNearbyFootView);
                                    mIsNearbyLoadAll = true;
                                } else {
                                    lv_nearby.setLoadMoreView(mNearbyFootView);
                                    mNearbyPage++;
                                }

                                break;
                            case 2:
                                mFriendDiscoverList.addAll(discoverResult.getData());

                                if (discoverResult.getCurPage() >= discoverResult.getTotalPage()) {
                                    lv_friend.removeFooterView(mFriendFootView);
                                    mIsFriendLoadAll = true;
                                } else {
                                    lv_friend.setLoadMoreView(mFriendFootView);
                                    mFriendPage++;
                                }

                                break;
                            case 3:
                                mSquareDiscoverList.addAll(discoverResult.getData());

                                if (discoverResult.getCurPage() >= discoverResult.getTotalPage()) {
                                    lv_square.removeFooterView(mSquareFootView);
                                    mIsSquareLoadAll = true;
                                } else {
                                    lv_square.setLoadMoreView(mSquareFootView);
                                    mSquarePage++;
                                }

                                break;
                        }

                        // The adapter is created or notified only after a code-0 response, so a
                        // failed first load leaves the list with no adapter.
                        setAdapter(type);
                    } else if (discoverResult.getCode() == 40001) {
                        showExit();
                    } else {
                        ToastUtils.showShort(discoverResult.getMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                MyApplication.printError(error);
            }

            // Runs after success or failure. It ends both the pull-to-refresh header and the
            // list's load-more state for the tab that issued the request.
            @Override
            public void onFinish() {
                super.onFinish();
                switch (type) {
                    case 1:
                        rcfl_nearby.refreshComplete();
                        lv_nearby.onRefreshComplete();
                        break;
                    case 2:
                        rcfl_friend.refreshComplete();
                        lv_friend.onRefreshComplete();
                        break;
                    case 3:
                        rcfl_square.refreshComplete();
                        lv_square.onRefreshComplete();
                        break;
                }
            }
        });
    }

    /**
     * The first successful load for a tab creates its adapter, bound to that tab's list with this
     * fragment as the callback. Later loads only notify it, because the adapter already holds the
     * same list.
     */
    private void setAdapter(int type) {
        switch (type) {
            case 1:
                if (mNearbyDiscoverLvAdapter == null) {
                    mNearbyDiscoverLvAdapter = new DiscoverLvAdapter(getActivity(), R.layout.lv_discover_item, mNearbyDiscoverList, this);
                    lv_nearby.setAdapter(mNearbyDiscoverLvAdapter);
                } else {
                    mNearbyDiscoverLvAdapter.notifyDataSetChanged();
                }

                break;
            case 2:
                if (mFriendDiscoverLvAdapter == null) {
                    mFriendDiscoverLvAdapter = new DiscoverLvAdapter(getActivity(), R.layout.lv_discover_item, mFriendDiscoverList, this);
                    lv_friend.setAdapter(mFriendDiscoverLvAdapter);
                } else {
                    mFriendDiscoverLvAdapter.notifyDataSetChanged();
                }

                break;
            case 3:
                if (mSquareDiscoverLvAdapter == null) {
                    mSquareDiscoverLvAdapter = new DiscoverLvAdapter(getActivity(), R.layout.lv_discover_item, mSquareDiscoverList, this);
                    lv_square.setAdapter(mSquareDiscoverLvAdapter);
                } else {
                    mSquareDiscoverLvAdapter.notifyDataSetChanged();
                }

                break;
        }
    }

    /**
     * index picks the feed item in the visible tab's list; position is the photo within that item,
     * passed on so the viewer opens at it with deletion off.
     */
    @Override
    public void showPic(int index, int position) {
        ArrayList<Photo> picList = null;
        switch (type) {
            case 1:
                picList = mNearbyDiscoverList.get(index).getPicUrl();
                break;
            case 2:
                picList = mFriendDiscoverList.get(index).getPicUrl();
                break;
            case 3:
                picList = mSquareDiscoverList.get(index).getPicUrl();
                break;
        }

        PhotoActivity_.intent(getContext())
                .extra("position",position)
                .extra("list",picList)
                .extra("isDelete",false)
                .start();
    }

    @Override
    public void delete(int position) {

    }

    /**
     * Resolves the item in the visible tab. It shows the no-location toast when either coordinate
     * is zero or negative, or when the address equals the unshow string. Otherwise it opens the
     * map at the item's coordinates.
     */
    @Override
    public void location(int position) {
        Discover discover = null;
        switch (type) {
            case 1:
                discover = mNearbyDiscoverList.get(position);
                break;
            case 2:
                discover = mFriendDiscoverList.get(position);
                break;
            case 3:
                discover = mSquareDiscoverList.get(position);
                break;
        }

        if (discover.getLat() <= 0 || discover.getLng() <= 0) {
            ToastUtils.showShort(R.string.location_no_show);
        } else {
            if (discover.getAddress().equals(getString(R.string.unshow))) {
                ToastUtils.showShort(R.string.location_no_show);
            } else {
                MapActivity_.intent(this)
                        .extra("lng",discover.getLng())
                        .extra("lat",discover.getLat())
                        .start();
            }
        }
    }

    /**
     * Delegates to clickLike, which sends the like and appends the current user locally on
     * success.
     */
    @Override
    public void like(int position) {
        clickLike(position);
    }

    /**
     * Clears commentFlag so the new popup's keyboard listener starts fresh, then opens the popup
     * in mode 1, a new comment on the item.
     */
    @Override
    public void comment(View view, int position) {
        commentFlag = false;
        showPop(view, position, 1);
    }

    /**
     * Mode 2 replies to an existing comment. replyPosition is stored before showPop because the
     * publish handler reads it from the field.
     */
    @Override
    public void reply(View view, int position, int replyPosition) {
        commentFlag = false;

        this.replyPosition = replyPosition;
        showPop(view, position, 2);
    }

    /**
     * A zanPosition of -1 means the item's author, whose profile opens only for a non-zero uid.
     * Any other value indexes the item's praise list, and the liker at that index is opened by id.
     */
    @Override
    public void joinPerson(int position, int zanPosition) {
        switch (type) {
            case 1:
                if (zanPosition == -1) {
                    if (mNearbyDiscoverList.get(position).getUid() != 0) {
                        PersonDetailActivity_.intent(getContext()).extra("otherUid",mNearbyDiscoverList.get(position).getUid()).start();
                    }
                } else {
                    PersonDetailActivity_.intent(getContext()).extra("otherUid",mNearbyDiscoverList.get(position).getPraise().get(zanPosition).getId()).start();
                }
                break;
            case 2:
                if (zanPosition == -1) {
                    if (mFriendDiscoverList.get(position).getUid() != 0) {
                        PersonDetailActivity_.intent(getContext()).extra("otherUid",mFriendDiscoverList.get(position).getUid()).start();
                    }
                } else {
                    PersonDetailActivity_.intent(getContext()).extra("otherUid",mFriendDiscoverList.get(position).getPraise().get(zanPosition).getId()).start();
                }
                break;
            case 3:
                if (zanPosition == -1) {
                    if (mSquareDiscoverList.get(position).getUid() != 0) {
                        PersonDetailActivity_.intent(getContext()).extra("otherUid",mSquareDiscoverList.get(position).getUid()).start();
                    }
                } else {
                    PersonDetailActivity_.intent(getContext()).extra("otherUid",mSquareDiscoverList.get(position).getPraise().get(zanPosition).getId()).start();
                }
                break;
        }
    }

    /**
     * fromType 1 opens the team screen and 2 the club screen, both with the item's fromid. Any
     * other fromType does nothing.
     */
    @Override
    public void joinDetail(int position) {
        switch (type) {
            case 1:
                switch (mNearbyDiscoverList.get(position).getFromType()) {
                    case 1:
                        TeamDetailActivity_.intent(getContext()).extra("teamId",mNearbyDiscoverList.get(position).getFromid()).startForResult(1);
                        break;
                    case 2:
                        ClubDetailActivity_.intent(getContext()).extra("clubId",mNearbyDiscoverList.get(position).getFromid()).startForResult(1);
                        break;
                }
                break;
            case 2:
                switch (mFriendDiscoverList.get(position).getFromType()) {
                    case 1:
                        TeamDetailActivity_.intent(getContext()).extra("teamId",mFriendDiscoverList.get(position).getFromid()).startForResult(1);
                        break;
                    case 2:
                        ClubDetailActivity_.intent(getContext()).extra("clubId",mFriendDiscoverList.get(position).getFromid()).startForResult(1);
                        break;
                }
                break;
            case 3:
                switch (mSquareDiscoverList.get(position).getFromType()) {
                    case 1:
                        TeamDetailActivity_.intent(getContext()).extra("teamId",mSquareDiscoverList.get(position).getFromid()).startForResult(1);
                        break;
                    case 2:
                        ClubDetailActivity_.intent(getContext()).extra("clubId",mSquareDiscoverList.get(position).getFromid()).startForResult(1);
                        break;
                }
                break;
        }
    }

    /**
     * Opens the detail screen for the tapped row of the visible tab. The three page lists also get
     * their own item listeners in initViewPager, and those open the same screen.
     */
    @ItemClick(R.id.lv_discover)
    void onItemClick(int position) {
        switch (type) {
            case 1:
                DynamicDetailActivity_.intent(getContext())
                        .extra("articleId",mNearbyDiscoverList.get(position).getArticleId())
                        .extra("position",position)
                        .start();
                break;
            case 2:
                DynamicDetailActivity_.intent(getContext())
                        .extra("articleId",mFriendDiscoverList.get(position).getArticleId())
                        .extra("position",position)
                        .start();
                break;
            case 3:
                DynamicDetailActivity_.intent(getContext())
                        .extra("articleId",mSquareDiscoverList.get(position).getArticleId())
                        .extra("position",position)
                        .start();
                break;
        }
    }

    /**
     * mType 1 publishes a comment on the item at position; mType 2 publishes a reply to the
     * comment at replyPosition. The popup is full screen and focusable, so it takes key input and
     * the back key.
     */
    private void showPop(final View view, final int position, final int mType) {
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.pop_discover_input, null);
        ImageView iv_outside = contentView.findViewById(R.id.iv_outside);
        final EditText et_comment = contentView.findViewById(R.id.et_comment);
        TextView btn_publish = contentView.findViewById(R.id.btn_publish);

        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
                // 这里如果返回true的话，touch事件将被拦截
                // 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
            }
        });

        // Tapping the area around the input closes the popup without sending anything.
        iv_outside.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });

        btn_publish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item is looked up again from type and position when publish is tapped, not
                // when the popup was opened.
                String comment = ViewUtils.getText(et_comment);

                Discover discover = null;
                switch (type) {
                    case 1:
                        discover = mNearbyDiscoverList.get(position);
                        break;
                    case 2:
                        discover = mFriendDiscoverList.get(position);
                        break;
                    case 3:
                        discover = mSquareDiscoverList.get(position);
                        break;
                }

                switch (mType) {
                    case 1:
                        addComment(discover.getArticleId(), comment, position);
                        break;
                    case 2:
                        // The comment being answered supplies the uid and nickname that the reply
                        // addresses and that the local reply record shows.
                        DiscoverComment discoverComment = discover.getCommentList().get(DiscoverFragment.this.replyPosition);
                        addReply(comment, discover.getArticleId(), discoverComment.getUid(), discoverComment.getNickname(), position);
                        break;
                }
            }
        });

        ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0, 2);
        // The keyboard is toggled first, then the field takes focus so typed text goes into it at
        // once.
        et_comment.setFocusableInTouchMode(true);
        et_comment.requestFocus();

        // Dismisses the popup when the keyboard closes. commentFlag has to be set by a layout pass
        // with the keyboard open before a closed-keyboard pass counts, so the passes before the
        // keyboard appears do not dismiss it.
        et_comment.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (ViewUtils.keyboardShown(et_comment.getRootView())) {
                    commentFlag = true;
                } else {
                    if (commentFlag) {
                        if (popupWindow.isShowing()) {
                            popupWindow.dismiss();
                        }
                        commentFlag = false;
                    }
                }
            }
        });

        // 这个是为了点击“返回Back”也能使其消失
        // 并且并不会影响你的背景
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // 设置好参数之后再show
        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
    }

    //添加评论
    private void addComment(final int refId, final String contents, final int position) {
        // Both refId and whereId carry the article id, with where fixed at 1.
        String url = Urls.SERVER + "/api/comment/addAtricleComment";

        RequestParams requestParams = ParamUtils.getParams();
        requestParams.put("token",PreUtils.getUser(getContext()).getToken());
        requestParams.put("contents",contents);
        requestParams.put("refId",refId);
        requestParams.put("where",1);
        requestParams.put("whereId",refId);

        HttpRequst.post(getContext(), url, requestParams, new HttpResponHandler() {
            @Override
            public void onStart() {
                super.onStart();
                // Clearing flag here keeps an earlier success from leaking into this request's
                // onFinish.
                flag = false;
                ProgressDialogUtils.showProgress(getActivity(), R.string.submit_ing);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                // The body is copied into a new String before parsing; the flow matches the other
                // two POST handlers.
                String json = new String(responseBody);
                try {
                    BaseResult baseResult = JSONUtils.getGson().fromJson(json, BaseResult.class);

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
                // The progress dialog is closed whether the request succeeded or failed.
                ProgressDialogUtils.dismissProgress();

                // On success, closes the popup and appends a type 1 comment by the current user to
                // the item. The list is picked by the type field as it is at finish time.
                if (flag) {
                    ToastUtils.showShort(R.string.comment_success);
                    popupWindow.dismiss();

                    DiscoverComment discoverComment = new DiscoverComment();
                    discoverComment.setUid(PreUtils.getUser(getContext()).getUid());
                    discoverComment.setType(1);
                    discoverComment.setContents(contents);
                    discoverComment.setNickname(PreUtils.getUser(getContext()).getNickname());

                    switch (type) {
                        case 1:
                            mNearbyDiscoverList.get(position).getCommentList().add(discoverComment);
                            mNearbyDiscoverLvAdapter.notifyDataSetChanged();
                            break;
                        case 2:
                            mFriendDiscoverList.get(position).getCommentList().add(discoverComment);
                            mFriendDiscoverLvAdapter.notifyDataSetChanged();
                            break;
                        case 3:
                            mSquareDiscoverList.get(position).getCommentList().add(discoverComment);
                            mSquareDiscoverLvAdapter.notifyDataSetChanged();
                            break;
                    }
                }
            }
        });
    }

    /**
     * The same uid is sent as both targetUid and comUid. refType is fixed at 3 and where at 1,
     * with whereId equal to the article id.
     */
    private void addReply(final String contents, int refId, final int targetUid, final String targetNickname, final int position) {
        String url = Urls.SERVER + "/api/comment/addReply";

        RequestParams requestParams = ParamUtils.getParams();
        requestParams.put("token",PreUtils.getUser(getContext()).getToken());
        requestParams.put("refId", refId);//文章ID
        requestParams.put("contents",contents);//内容
        requestParams.put("refType", 3);//类型
        requestParams.put("targetUid", targetUid);//被评论人
        requestParams.put("where", 1);//原文类型
        requestParams.put("whereId", refId);//原文ID
        requestParams.put("comUid", targetUid);//原评论人

        HttpRequst.post(getContext(), url, requestParams, new HttpResponHandler() {
            @Override
            public void onStart() {
                super.onStart();
                flag = false;
                ProgressDialogUtils.showProgress(getActivity(), R.string.submit_ing);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                String json = new String(responseBody);
                try {
                    BaseResult baseResult = JSONUtils.getGson().fromJson(json, BaseResult.class);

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

                if (flag) {
                    ToastUtils.showShort(R.string.comment_reply_success);
                    popupWindow.dismiss();

                    DiscoverComment discoverComment = new DiscoverComment();
                    // The target uid is stored as a String because the setter takes one, so it is
                    // converted through string concatenation.
                    discoverComment.setTargetUid(targetUid + "");
                    // Type 2 marks the local record as a reply, unlike the type 1 records added by
                    // addComment.
                    discoverComment.setType(2);
                    discoverComment.setUid(PreUtils.getUser(getContext()).getUid());
                    discoverComment.setNickname(PreUtils.getUser(getContext()).getNickname());
                    discoverComment.setContents(contents);
                    discoverComment.setTargetNickname(targetNickname);

                    switch (type) {
                        case 1:
                            mNearbyDiscoverList.get(position).getCommentList().add(discoverComment);
                            mNearbyDiscoverLvAdapter.notifyDataSetChanged();
                            break;
                        case 2:
                            mFriendDiscoverList.get(position).getCommentList().add(discoverComment);
                            mFriendDiscoverLvAdapter.notifyDataSetChanged();
                            break;
                        case 3:
                            mSquareDiscoverList.get(position).getCommentList().add(discoverComment);
                            mSquareDiscoverLvAdapter.notifyDataSetChanged();
                            break;
                    }
                }
            }
        });
    }

    //点赞
    private void clickLike(final int position) {
        // refType is fixed at 5. refId is the article id of the item at position in the visible
        // tab.
        String url = Urls.SERVER + "/api/praise/addPraise";

        RequestParams requestParams = ParamUtils.getParams();
        requestParams.put("token",PreUtils.getUser(getContext()).getToken());
        requestParams.put("refType",5);

        switch (type) {
            case 1:
                requestParams.put("refId",mNearbyDiscoverList.get(position).getArticleId());
                break;
            case 2:
                requestParams.put("refId",mFriendDiscoverList.get(position).getArticleId());
                break;
            case 3:
                requestParams.put("refId",mSquareDiscoverList.get(position).getArticleId());
                break;
        }

        HttpRequst.post(getContext(), url, requestParams, new HttpResponHandler() {
            @Override
            public void onStart() {
                super.onStart();
                flag = false;
                ProgressDialogUtils.showProgress(getActivity(), R.string.like_ing);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                String json = new String(responseBody);
                try {
                    BaseResult baseResult = JSONUtils.getGson().fromJson(json, BaseResult.class);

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

                // On success, appends a Praise for the current user to the item and refreshes that
                // tab's adapter. Nothing here checks whether the user already appears in the list.
                if (flag) {
                    ToastUtils.showShort(R.string.like_success);

                    Praise praise = new Praise();
                    // The nickname is stored with a trailing "、" separator.
                    praise.setNickname(PreUtils.getUser(getContext()).getNickname() + "、");
                    praise.setId(PreUtils.getUser(getContext()).getUid());

                    switch (type) {
                        case 1:
                            mNearbyDiscoverList.get(position).getPraise().add(praise);
                            mNearbyDiscoverLvAdapter.notifyDataSetChanged();
                            break;
                        case 2:
                            mFriendDiscoverList.get(position).getPraise().add(praise);
                            mFriendDiscoverLvAdapter.notifyDataSetChanged();
                            break;
                        case 3:
                            mSquareDiscoverList.get(position).getPraise().add(praise);
                            mSquareDiscoverLvAdapter.notifyDataSetChanged();
                            break;
                    }
                }
            }
        });
    }

    /**
     * Clears the stored user, deletes every friend row from the local database, and exits the chat
     * client before prompting. The dialog is created once and reused. It is not cancelable, so the
     * user must pick a button; both buttons start the main screen, with timeout true for ok and
     * false for cancel.
     */
    protected void showExit() {
        PreUtils.clearUser(getContext());
        DaoUtil.getDaoSession(MyApplication.sContext).getFriendDao().deleteAll();
        EaseMob.exit();
        if (dialog == null) {
            dialog = new CustomDialog(getContext(), R.style.Customdialog, getString(R.string.login_tip), new CustomDialog.ButtonListener() {
                @Override
                public void ok() {
                    MainActivity_.intent(getContext()).extra("timeout",true).start();
                    dialog.dismiss();
                }

                @Override
                public void cancel() {
                    MainActivity_.intent(getContext()).extra("timeout",false).start();
                    dialog.dismiss();
                }
            });
        }
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Resets the tab to page 1 and clears its load-all flag before fetching. Without the reset,
     * getData would return early for a fully loaded tab.
     */
    private void refresh(int type) {
        switch (type) {
            case 1:
                mNearbyDiscoverList.clear();
                mIsNearbyLoadAll = false;
                mNearbyPage = 1;
                break;
            case 2:
                mFriendDiscoverList.clear();
                mIsFriendLoadAll = false;
                mFriendPage = 1;
                break;
            case 3:
                mSquareDiscoverList.clear();
                mIsSquareLoadAll = false;
                mSquarePage = 1;
                break;
        }

        getData(type);
    }

    /**
     * Serves the three prebuilt page views. instantiateItem adds the stored view and returns it as
     * the page key, so isViewFromObject is an identity check. destroyItem only detaches the view,
     * which stays in viewContainter and can be added again later.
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
            return (view == (object));
        }

        // Returns the superclass default, which treats every page as unchanged, so
        // notifyDataSetChanged never rebuilds them.
        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }
    };

    /**
     * Builds each page the same way: load-more calls getData(n), a row tap opens the detail
     * screen, and pull-to-refresh calls refresh(n). Then an automatic refresh is scheduled 100 ms
     * later, so it runs after this setup rather than during it. Each tab's first load comes from
     * that refresh.
     */
    private void initViewPager() {
        viewContainter = new ArrayList<View>();

        View view1 = LayoutInflater.from(getContext()).inflate(R.layout.vp_discover_nearby, null);
        lv_nearby = view1.findViewById(R.id.lv_discover_nearby);
        lv_nearby.setListener(new ListLoadMore.Operation() {
            @Override
            public void loadMore() {
                getData(1);
            }
        });
        lv_nearby.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                DynamicDetailActivity_.intent(getContext())
                        .extra("articleId",mNearbyDiscoverList.get(position).getArticleId())
                        .extra("position",position)
                        .start();
            }
        });

        rcfl_nearby = view1.findViewById(R.id.rcfl_discover_nearby);

        rcfl_nearby.setLastUpdateTimeRelateObject(this);
        rcfl_nearby.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                refresh(1);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });

        // Drag resistance is 1.7, and the header must be pulled to 1.2 times its height to start a
        // refresh; the same values are used on all three pages.
        rcfl_nearby.setResistance(1.7f);
        rcfl_nearby.setRatioOfHeaderHeightToRefresh(1.2f);
        //让PullToRefresh自动进行刷新
        rcfl_nearby.postDelayed(new Runnable() {
            @Override
            public void run() {
                rcfl_nearby.autoRefresh();
            }
        }, 100);

        viewContainter.add(view1);

        View view2 = LayoutInflater.from(getContext()).inflate(R.layout.vp_discover_friend, null);
        lv_friend = view2.findViewById(R.id.lv_discover_friend);
        lv_friend.setListener(new ListLoadMore.Operation() {
            @Override
            public void loadMore() {
                getData(2);
            }
        });
        lv_friend.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                DynamicDetailActivity_.intent(getContext())
                        .extra("articleId",mFriendDiscoverList.get(position).getArticleId())
                        .extra("position",position)
                        .start();
            }
        });

        rcfl_friend = view2.findViewById(R.id.rcfl_discover_friend);

        rcfl_friend.setLastUpdateTimeRelateObject(this);
        rcfl_friend.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                refresh(2);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });

        // Same pull settings as the nearby page.
        rcfl_friend.setResistance(1.7f);
        rcfl_friend.setRatioOfHeaderHeightToRefresh(1.2f);

        //让PullToRefresh自动进行刷新
        rcfl_friend.postDelayed(new Runnable() {
            @Override
            public void run() {
                rcfl_friend.autoRefresh();
            }
        }, 100);

        viewContainter.add(view2);

        View view3 = LayoutInflater.from(getContext()).inflate(R.layout.vp_discover_square, null);
        lv_square = view3.findViewById(R.id.lv_discover_square);
        lv_square.setListener(new ListLoadMore.Operation() {
            @Override
            public void loadMore() {
                getData(3);
            }
        });
        lv_square.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                DynamicDetailActivity_.intent(getContext())
                        .extra("articleId",mSquareDiscoverList.get(position).getArticleId())
                        .extra("position",position)
                        .start();
            }
        });

        rcfl_square = view3.findViewById(R.id.rcfl_discover_square);

        rcfl_square.setLastUpdateTimeRelateObject(this);
        rcfl_square.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                refresh(3);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });

        // Same pull settings as the nearby page.
        rcfl_square.setResistance(1.7f);
        rcfl_square.setRatioOfHeaderHeightToRefresh(1.2f);

        //让PullToRefresh自动进行刷新
        rcfl_square.postDelayed(new Runnable() {
            @Override
            public void run() {
                rcfl_square.autoRefresh();
            }
        }, 100);

        viewContainter.add(view3);

        // Set only after all three pages are added, because getCount reads the size of
        // viewContainter.
        vp_content.setAdapter(pagerAdapter);

        vp_content.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Page position maps to the tab number. For example, swiping to position 2 sets
                // type to 3 and highlights the square tab.
                type = position + 1;

                choose();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }
}
