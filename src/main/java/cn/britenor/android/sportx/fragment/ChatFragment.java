/*
 * Runs a four-page messaging screen: recent conversations, paged system messages, friends and
 * groups, each a prebuilt view held in a pager behind a tab bar whose tabs carry unread badges.
 * Pull-to-refresh gestures, onResume and deletions all go through refresh(), which posts a message
 * to one Handler; its callback reloads the matching list from the chat SDK, the local friend table
 * or the server. Each list field is made once and then cleared and refilled in place, because its
 * adapter keeps that same list object and is only told notifyDataSetChanged afterwards. init()
 * must build the pager before the tab bar, since the tabs and their custom views come from the
 * pager's titles. A server reply with code 40001 clears the stored user and friends and shows a
 * prompt that returns to MainActivity_.
 */
package cn.britenor.android.sportx.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.britenor.android.sportx.R;
import cn.britenor.android.sportx.activity.ChatActivity_;
import cn.britenor.android.sportx.activity.MainActivity_;
import cn.britenor.android.sportx.activity.PersonDetailActivity_;
import cn.britenor.android.sportx.activity.SearchFriendActivity_;
import cn.britenor.android.sportx.activity.SystemInfoDeatilActivity_;
import cn.britenor.android.sportx.adapter.FriendLVAdapter;
import cn.britenor.android.sportx.adapter.MyGroupLvAdapter;
import cn.britenor.android.sportx.adapter.MyJoinGroupLvAdapter;
import cn.britenor.android.sportx.adapter.RecordLvAdapter;
import cn.britenor.android.sportx.adapter.SystemLvAdapter;
import cn.britenor.android.sportx.app.MyApplication;
import cn.britenor.android.sportx.dao.DaoUtil;
import cn.britenor.android.sportx.dao.Friend;
import cn.britenor.android.sportx.dao.FriendDao;
import cn.britenor.android.sportx.easemob.EaseMob;
import cn.britenor.android.sportx.entity.Read;
import cn.britenor.android.sportx.entity.SystemEntity;
import cn.britenor.android.sportx.entity.eventbus.EventEntity;
import cn.britenor.android.sportx.fragment.base.BaseFragment;
import cn.britenor.android.sportx.result.FriendsResult;
import cn.britenor.android.sportx.result.SystemResult;
import cn.britenor.android.sportx.result.base.BaseResult;
import cn.britenor.android.sportx.utils.JSONUtils;
import cn.britenor.android.sportx.utils.ToastUtils;
import cn.britenor.android.sportx.utils.ViewUtils;
import cn.britenor.android.sportx.utils.http.HttpRequst;
import cn.britenor.android.sportx.utils.http.HttpResponHandler;
import cn.britenor.android.sportx.utils.http.ParamUtils;
import cn.britenor.android.sportx.utils.pre.PreUtils;
import cn.britenor.android.sportx.widget.CustomDialog;
import cn.britenor.android.sportx.widget.ListLoadMore;
import cn.britenor.android.sportx.widget.MyListView;
import cn.britenor.android.sportx.app.Urls;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.loopj.android.http.RequestParams;

import de.greenrobot.event.EventBus;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringArrayRes;
import org.apache.http.Header;

/**
 * Implements FriendLVAdapter.Option so the friend adapter can call openInfo with a row position.
 * The page widgets below are found by hand in initViewPager rather than bound by annotation,
 * because they live in layouts inflated for the pager, not in the fragment's own layout.
 */
@EFragment
public class ChatFragment extends BaseFragment implements FriendLVAdapter.Option {
    /** 系统消息list */
    private List<SystemEntity> mSystemList = null;
    /** 加载更多布局 */
    private View footView2 = null;
    /** 获取系统消息数据页数 */
    private int page2 = 1;
    /** 是否获取所有系统消息 */
    private boolean isLoadAll2 = false;
    /** 系统消息适配器 */
    private SystemLvAdapter mSystemLvAdapter = null;
    /** 好友适配器 */
    private FriendLVAdapter mFriendLVAdapter = null;
    /** 视图 */
    private View view = null;
    /** vp标题列表 */
    private ArrayList<String> titleList = null;
    /** vp视图列表 */
    private ArrayList<View> viewContainter = null;
    /** 会话记录 */
    private List<EMConversation> emConversationList;
    /** 刷新会话记录 */
    private final int REFRESH_CONVERSATION = 1;
    /** 刷新系统消息列表 */
    private final int REFRESH_SYSTEM_MESSAGE = 2;
    /** 刷新好友列表 */
    private final int REFRESH_FRIEND = 3;
    /** 刷新群组 */
    private final int REFRESH_GROUP = 4;



    /**
     * Passing this value to refresh posts READ_CHAT instead, and the handler has no case for this
     * value itself; it only selects the chat-tab badge update.
     */
    private final int GET_GROUP_USERINFO = 5;
    /** 设置群信息 */
    private final int SET_GROUP_INFO = 6;

    /**
     * READ_CHAT and READ_SYSTEM are what the handler actually receives for badge updates. The
     * handler's SET_GROUP_INFO case is reached only when getServerEMGroupData posts it directly,
     * while refresh(SET_GROUP_INFO) turns into READ_SYSTEM.
     */
    private final int READ_CHAT = 7;
    private final int READ_SYSTEM = 8;

    /** 是否执行成功 */
    private boolean flag = false;

    /**
     * Badge and title views taken from each tab's custom view in initTabLayout; they stay null
     * until then, which is why the badge cases in the handler check for null.
     */
    private TextView tv_chat_count = null;
    private TextView tv_chat_title = null;
    private TextView tv_system_count = null;
    private TextView tv_system_title = null;
    private TextView tv_friend_count = null;
    private TextView tv_friend_title = null;
    private TextView tv_all_count = null;
    private TextView tv_all_title = null;

    /**
     * Bound by field name to the ids in the fragment layout before init runs.
     */
    @ViewById
    TabLayout tl_title;
    @ViewById
    ViewPager vp_content;
    /**
     * Widgets of the four pager pages, looked up from the page views inflated in initViewPager.
     */
    private PtrClassicFrameLayout rcfl_chat_record;
    private ListLoadMore lv_chat_record;
    private PtrClassicFrameLayout rcfl_system;
    private ListLoadMore lv_system;
    private PtrClassicFrameLayout rcfl_friend;
    private ListView lv_friend;
    private MyListView lv_my_group;
    private MyListView lv_my_join_group;
    /** 我管理的群组 */
    private List<EMGroup> myEmGroupList;
    /** 我加入的群组 */
    private List<EMGroup> myJoinEmGroupList;
    /** 群组 */
    private List<EMGroup> emGroupList;
    private TextView tv_my_group;
    private TextView tv_my_join_group;
    /** 我的群适配器 */
    private MyGroupLvAdapter myGroupLvAdapter;
    /** 我加入的群适配器 */
    private MyJoinGroupLvAdapter myJoinGroupLvAdapter;
    /** 会话适配器 */
    private RecordLvAdapter recordLvAdapter;

    /**
     * Holds the confirm dialog currently shown for a delete, so its ok and cancel callbacks can
     * dismiss it; each long-press menu choice replaces it with a new dialog.
     */
    private CustomDialog deleteDialog;

    /**
     * Entries for the long-press menu on conversation and friend rows; only index 0, delete, is
     * acted on.
     */
    @StringArrayRes
    String[] chat_option;

    // 好友
    private List<Friend> mFriendList;
    /**
     * Created lazily by getFriend. deleteFriend also uses it, but a friend row can only be
     * long-pressed once getFriend has set the adapter, and getFriend creates this DAO before that.
     */
    private FriendDao mFriendDao = null;

    /**
     * Inflates the layout only the first time and returns the same view afterwards, so the pager
     * pages and their state survive the fragment's view being torn down and recreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_chat, container, false);
        }
        // A kept view may still be attached to the container from the previous round; detaching it
        // first avoids the IllegalStateException Android throws when a view that already has a
        // parent is added again.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }

    @AfterViews
    void init() {
        mSystemList = new ArrayList<>();
        emConversationList = new ArrayList<>();

        // 获取footView
        footView2 = LayoutInflater.from(getContext()).inflate(R.layout.load_more, null);

        // Order matters: initViewPager fills titleList and sets the pager adapter, and
        // initTabLayout then builds tabs from that adapter and reads titleList by index.
        initViewPager();
        initTabLayout();
    }

    /**
     * Only the search button is bound, so the switch has a single case.
     */
    @Click(R.id.ib_search)
    void click(View view) {
        switch (view.getId()) {
            // 搜索
            case R.id.ib_search:
                SearchFriendActivity_.intent(this).start();
                break;
        }
    }

    /**
     * 初始化 tabLayout
     */
    private void initTabLayout() {
        // Fixed mode gives each of the four tabs an equal share of the width instead of scrolling.
        tl_title.setTabMode(TabLayout.MODE_FIXED);
        // Creates one tab per pager page, titled from getPageTitle, so getTabCount below equals
        // the size of viewContainter.
        tl_title.setupWithViewPager(vp_content);
        for (int i = 0; i < tl_title.getTabCount(); i++) {
            TabLayout.Tab tab = tl_title.getTabAt(i);
            if (tab != null) {
                // Each tab gets its own inflated tab_chat view holding a title and an unread
                // badge; which fields receive them depends on the tab index.
                View view = LayoutInflater.from(getContext()).inflate(R.layout.tab_chat, null);
                switch (i) {
                    // The first tab is shown as selected at start, so its title gets the highlight
                    // colour here; the listener below only recolours on later selections.
                    case 0:
                        tv_chat_count = (TextView) view.findViewById(R.id.tv_chat_unread);
                        tv_chat_title = (TextView) view.findViewById(R.id.tv_title);
                        ViewUtils.setText(tv_chat_title, titleList.get(i));
                        ViewUtils.setTextColor(getContext(), tv_chat_title, R.color.color_40ad18);
                        // 显示未读聊天数
                        refresh(GET_GROUP_USERINFO);
                        break;
                    case 1:
                        tv_system_count = (TextView) view.findViewById(R.id.tv_chat_unread);
                        tv_system_title = (TextView) view.findViewById(R.id.tv_title);
                        ViewUtils.setText(tv_system_title, titleList.get(i));
                        // 显示未读系统消息数
                        refresh(SET_GROUP_INFO);
                        break;
                    case 2:
                        tv_friend_count = (TextView) view.findViewById(R.id.tv_chat_unread);
                        tv_friend_title = (TextView) view.findViewById(R.id.tv_title);
                        ViewUtils.setText(tv_friend_title, titleList.get(i));
                        // The friend and group tabs never show a count.
                        tv_friend_count.setVisibility(View.GONE);
                        break;
                    case 3:
                        tv_all_count = (TextView) view.findViewById(R.id.tv_chat_unread);
                        tv_all_title = (TextView) view.findViewById(R.id.tv_title);
                        ViewUtils.setText(tv_all_title, titleList.get(i));
                        tv_all_count.setVisibility(View.GONE);
                        break;
                }
                tab.setCustomView(view);
            }
        }
        // Resets all four titles to the normal colour before highlighting the chosen one, so
        // exactly one title is highlighted at a time.
        tl_title.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The pager is switched explicitly here so tapping a tab still changes the page.
                vp_content.setCurrentItem(tab.getPosition());
                ViewUtils.setTextColor(getContext(), tv_chat_title, R.color.color_333333);
                ViewUtils.setTextColor(getContext(), tv_system_title, R.color.color_333333);
                ViewUtils.setTextColor(getContext(), tv_friend_title, R.color.color_333333);
                ViewUtils.setTextColor(getContext(), tv_all_title, R.color.color_333333);
                switch (tab.getPosition()) {
                    case 0:
                        ViewUtils.setTextColor(getContext(), tv_chat_title, R.color.color_40ad18);
                        break;
                    case 1:
                        ViewUtils.setTextColor(getContext(), tv_system_title, R.color.color_40ad18);
                        break;
                    case 2:
                        ViewUtils.setTextColor(getContext(), tv_friend_title, R.color.color_40ad18);
                        break;
                    case 3:
                        ViewUtils.setTextColor(getContext(), tv_all_title, R.color.color_40ad18);
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * 初始化ViewPager
     */
    private void initViewPager() {
        // Builds the four page views in order; each is appended to viewContainter together with
        // its title at the same index, and those indexes are the tab positions 0 to 3 used in
        // initTabLayout.
        titleList = new ArrayList<>();
        viewContainter = new ArrayList<>();

        View view1 = LayoutInflater.from(getContext()).inflate(R.layout.vp_chat_record, null);
        rcfl_chat_record = (PtrClassicFrameLayout) view1.findViewById(R.id.rcfl_chat_record);
        lv_chat_record = (ListLoadMore) view1.findViewById(R.id.lv_chat_record);
        // Tapping a conversation opens ChatActivity_: chatType 2 with a group id for group chats,
        // chatType 1 with the peer's user name otherwise.
        lv_chat_record.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                EMConversation emConversation = emConversationList.get(position);
                if (emConversationList.get(position).getType() == EMConversation.EMConversationType.GroupChat) {
                    // The group is looked up by the conversation's user name, and its id is what
                    // ChatActivity_ receives.
                    EMGroup emGroup = EMGroupManager.getInstance().getGroup(emConversation.getUserName());
                    ChatActivity_.intent(ChatFragment.this).extra("userId", emGroup.getGroupId()).extra("chatType", 2).start();
                    return;
                } else {
                    ChatActivity_.intent(ChatFragment.this).extra("userId", emConversation.getUserName()).extra("chatType", 1).start();
                }
            }
        });
        // A long press shows the chat_option menu; choosing the first entry asks for confirmation
        // before deleteChatRecord removes the conversation at that row.
        lv_chat_record.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, final int position, long l) {
                new AlertDialog.Builder(getContext()).setItems(chat_option, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        switch (i) {
                            case 0:
                                // Both dialog buttons dismiss it through the deleteDialog field;
                                // position is final so this nested callback can still use it.
                                deleteDialog = new CustomDialog(getContext(), R.style.Customdialog, getString(R.string.dialog_delete_chat_record), new CustomDialog.ButtonListener() {
                                    @Override
                                    public void ok() {
                                        deleteChatRecord(position);
                                        deleteDialog.dismiss();
                                    }

                                    @Override
                                    public void cancel() {
                                        deleteDialog.dismiss();
                                    }
                                }, getString(R.string.dialog_sure), -65536);
                                deleteDialog.show();
                                break;
                        }
                    }
                }).show();
                return false;
            }
        });
        rcfl_chat_record.setLastUpdateTimeRelateObject(this);
        // Pulling down starts a conversation reload; checkContentCanBePulledDown only allows the
        // pull while the list is scrolled to its top.
        rcfl_chat_record.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                refresh(REFRESH_CONVERSATION);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
        // Pull resistance 1.7 and a refresh threshold of 1.2 times the header height; the system
        // and friend pages use the same values.
        rcfl_chat_record.setResistance(1.7f);
        rcfl_chat_record.setRatioOfHeaderHeightToRefresh(1.2f);
        // autoRefresh is posted 100 ms later rather than called now, which lets the frame be laid
        // out first; it triggers onRefreshBegin above and so the first conversation load.
        rcfl_chat_record.postDelayed(new Runnable() {
            @Override
            public void run() {
                rcfl_chat_record.autoRefresh();
            }
        }, 100);
        viewContainter.add(view1);
        titleList.add(getString(R.string.chat_record));

        View view2 = LayoutInflater.from(getContext()).inflate(R.layout.vp_chat_system, null);
        rcfl_system = (PtrClassicFrameLayout) view2.findViewById(R.id.rcfl_system);
        lv_system = (ListLoadMore) view2.findViewById(R.id.lv_system);
        // Opens the detail screen with request code 1, passing the row position and message id;
        // onResult uses the position sent back to update or remove that row.
        lv_system.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                SystemInfoDeatilActivity_.intent(ChatFragment.this).extra("position", i).extra("sysId", mSystemList.get(i).getSysMsgId()).startForResult(1);
            }
        });
        // ListLoadMore calls loadMore when the user reaches the end; getSystemData then fetches
        // the next page, or does nothing once isLoadAll2 is set.
        lv_system.setListener(new ListLoadMore.Operation() {
            @Override
            public void loadMore() {
                getSystemData();
            }
        });
        rcfl_system.setLastUpdateTimeRelateObject(this);
        rcfl_system.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                refresh(REFRESH_SYSTEM_MESSAGE);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
        rcfl_system.setResistance(1.7f);
        rcfl_system.setRatioOfHeaderHeightToRefresh(1.2f);
        rcfl_system.postDelayed(new Runnable() {
            @Override
            public void run() {
                rcfl_system.autoRefresh();
            }
        }, 100);
        viewContainter.add(view2);
        titleList.add(getString(R.string.chat_syatem));

        View view3 = LayoutInflater.from(getContext()).inflate(R.layout.vp_chat_friend, null);
        rcfl_friend = (PtrClassicFrameLayout) view3.findViewById(R.id.rcfl_friend);
        lv_friend = (ListView) view3.findViewById(R.id.lv_friend);
        lv_friend.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The friend's uid is sent as a string, the same form deleteFriend uses when
                // deleting that friend's conversation.
                ChatActivity_.intent(ChatFragment.this).extra("userId", mFriendList.get(i).getUid() + "").extra("chatType", 1).start();
            }
        });
        // Same menu and confirmation as for conversations, but the confirmed action is
        // deleteFriend, which waits for the server before removing the row.
        lv_friend.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, final int position, long l) {
                new AlertDialog.Builder(getContext()).setItems(chat_option, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        switch (i) {
                            case 0:
                                deleteDialog = new CustomDialog(getContext(), R.style.Customdialog, getString(R.string.dialog_delete_friend), new CustomDialog.ButtonListener() {
                                    @Override
                                    public void ok() {
                                        deleteFriend(position);
                                        deleteDialog.dismiss();
                                    }

                                    @Override
                                    public void cancel() {
                                        deleteDialog.dismiss();
                                    }
                                }, getString(R.string.dialog_sure), -65536);
                                deleteDialog.show();
                                break;
                        }
                    }
                }).show();
                return false;
            }
        });
        rcfl_friend.setLastUpdateTimeRelateObject(this);
        rcfl_friend.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                refresh(REFRESH_FRIEND);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
        rcfl_friend.setResistance(1.7f);
        rcfl_friend.setRatioOfHeaderHeightToRefresh(1.2f);
        rcfl_friend.postDelayed(new Runnable() {
            @Override
            public void run() {
                rcfl_friend.autoRefresh();
            }
        }, 100);
        viewContainter.add(view3);
        titleList.add(getString(R.string.chat_friend));

        // The group page has no pull-to-refresh; its lists are filled by REFRESH_GROUP, which
        // onResume posts.
        View view4 = LayoutInflater.from(getContext()).inflate(R.layout.vp_chat_group, null);
        lv_my_group = (MyListView) view4.findViewById(R.id.lv_my_group);
        lv_my_group.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Both group lists open a group chat, chatType 2, with the group id taken from the
                // list the tapped row belongs to.
                ChatActivity_.intent(ChatFragment.this).extra("userId", myEmGroupList.get(i).getGroupId()).extra("chatType", 2).start();
            }
        });
        lv_my_join_group = (MyListView) view4.findViewById(R.id.lv_my_join_group);
        lv_my_join_group.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                ChatActivity_.intent(ChatFragment.this).extra("userId", myJoinEmGroupList.get(i).getGroupId()).extra("chatType", 2).start();
            }
        });
        tv_my_group = (TextView) view4.findViewById(R.id.tv_my_group);
        tv_my_join_group = (TextView) view4.findViewById(R.id.tv_my_join_group);
        // Tapping a section header collapses or expands the list beneath it.
        tv_my_group.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (lv_my_group.getVisibility() == View.VISIBLE) {
                    lv_my_group.setVisibility(View.GONE);
                } else {
                    lv_my_group.setVisibility(View.VISIBLE);
                }
            }
        });
        tv_my_join_group.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (lv_my_join_group.getVisibility() == View.VISIBLE) {
                    lv_my_join_group.setVisibility(View.GONE);
                } else {
                    lv_my_join_group.setVisibility(View.VISIBLE);
                }
            }
        });
        viewContainter.add(view4);
        titleList.add(getString(R.string.chat_group));

        // The adapter is set only after all four views are added, since getCount reads the size of
        // viewContainter.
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
     * 删除会话记录
     */
    private void deleteChatRecord(final int position) {
        // Deletes the conversation inside the chat SDK first: by user name for one-to-one chats,
        // by the group's id for group chats, with the group found from the conversation name.
        EMConversation emConversation = emConversationList.get(position);
        if (!emConversation.isGroup()) {
            EMChatManager.getInstance().deleteConversation(emConversationList.get(position).getUserName());
        } else {
            EMGroup emGroup = EMGroupManager.getInstance().getGroup(emConversation.getUserName());
            EMChatManager.getInstance().deleteConversation(emGroup.getGroupId());
        }
        // The row is removed locally and a full reload is posted; refreshRecord then rebuilds the
        // list from the SDK, so what shows afterward is what the SDK still holds.
        emConversationList.remove(position);
        refresh(REFRESH_CONVERSATION);
    }

    /**
     * 删除好友
     */
    private void deleteFriend(final int position) {
        // The friend is read now and used in onFinish for the SDK and table deletes, while the
        // list row is removed by the same position.
        final Friend friend = mFriendList.get(position);
        final String url = Urls.SERVER + "/api/user/deleteFriend";
        RequestParams params = ParamUtils.getParams();
        params.put("uid", friend.getUid());
        params.put("token", PreUtils.getUser(getContext()).getToken());
        // Local removal happens in onFinish only when onSuccess set flag, that is when the server
        // answered with code 0; on other codes or a failed request nothing local changes.
        HttpRequst.post(getActivity(), url, params, new HttpResponHandler() {
            @Override
            public void onStart() {
                super.onStart();
                // flag is one field shared with the requests of getSystemData; each request resets
                // it in onStart and reads it in onFinish.
                flag = false;
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    BaseResult result = JSONUtils.getGson().fromJson(responseString, BaseResult.class);
                    if (result.getCode() == 0) {
                        flag = true;
                    } else if (result.getCode() == 40001) {
                        // Code 40001 logs the user out through showExit.
                        showExit();
                    } else {
                        ToastUtils.showShort(result.getMsg());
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
                if (flag) {
                    // After the server confirms, the friend's chat history, its row in the local
                    // table and its list row are removed, and the conversation list is reloaded so
                    // that chat disappears there too.
                    EMChatManager.getInstance().deleteConversation(friend.getUid() + "");
                    mFriendDao.delete(friend);
                    mFriendList.remove(position);
                    mFriendLVAdapter.notifyDataSetChanged();
                    refresh(REFRESH_CONVERSATION);
                }
            }
        });
    }

    /**
     * Refills the same list instance in place because RecordLvAdapter was built on it; a new list
     * object would leave the adapter showing the old one.
     */
    public void refreshRecord() {
        if (emConversationList == null) {
            emConversationList = new ArrayList<>();
        } else {
            emConversationList.clear();
        }
        emConversationList.addAll(loadConversationsWithRecentChat());
        setRecordLvAdapter();
    }

    /**
     * 设置聊天记录适配器
     */
    private void setRecordLvAdapter() {
        // Before initViewPager has run there is no list view, so the reload only updates the data
        // and skips the adapter and refresh-header work.
        if (lv_chat_record != null) {
            if (recordLvAdapter == null) {
                recordLvAdapter = new RecordLvAdapter(MyApplication.sContext, R.layout.lv_item_chat_record, emConversationList);
                lv_chat_record.setAdapter(recordLvAdapter);
            } else {
                recordLvAdapter.notifyDataSetChanged();
            }
            // Ends both the pull-to-refresh header and the list's own refresh state, whichever one
            // started the reload.
            rcfl_chat_record.refreshComplete();
            lv_chat_record.onRefreshComplete();
        }
    }

    /**
     * Every reload or badge update goes through here as a handler message, so the work runs later
     * from the handler's queue rather than inside the caller. Two values are remapped:
     * GET_GROUP_USERINFO becomes READ_CHAT and SET_GROUP_INFO becomes READ_SYSTEM; any other
     * unlisted value is ignored.
     */
    public void refresh(int type) {
        switch (type) {
            case REFRESH_CONVERSATION:
                handler.sendEmptyMessage(REFRESH_CONVERSATION);
                break;
            case REFRESH_SYSTEM_MESSAGE:
                handler.sendEmptyMessage(REFRESH_SYSTEM_MESSAGE);
                break;
            case REFRESH_FRIEND:
                handler.sendEmptyMessage(REFRESH_FRIEND);
                break;
            case REFRESH_GROUP:
                handler.sendEmptyMessage(REFRESH_GROUP);
                break;
            case GET_GROUP_USERINFO:
                handler.sendEmptyMessage(READ_CHAT);
                break;
            case SET_GROUP_INFO:
                handler.sendEmptyMessage(READ_SYSTEM);
                break;
        }
    }

    /**
     * Created with the constructor that takes no Looper, so it is bound to the looper of the
     * thread that constructs the fragment and runs every case below from that thread's message
     * queue.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                // 刷新聊天记录列表
                case REFRESH_CONVERSATION:
                    refreshRecord();
                    break;
                // 刷新系统消息列表
                case REFRESH_SYSTEM_MESSAGE:
                    // A pull restarts paging: the list is emptied, page2 goes back to 1, and
                    // isLoadAll2 is cleared so getSystemData will request again.
                    if (mSystemList == null) {
                        mSystemList = new ArrayList<>();
                    } else {
                        mSystemList.clear();
                        page2 = 1;
                    }
                    isLoadAll2 = false;
                    getSystemData();
                    break;
                // 刷新好友
                case REFRESH_FRIEND:
                    // The friend list is cleared, filled from the local table at once, and then
                    // getServerFriend syncs with the server and calls getFriend again when its
                    // request finishes.
                    if (mFriendList == null) {
                        mFriendList = new ArrayList<>();
                    } else {
                        mFriendList.clear();
                    }
                    getFriend();
                    getServerFriend();
                    break;
                // 刷新我的群
                case REFRESH_GROUP:
                    getServerEMGroupData();
                    break;
                // Posted by getServerEMGroupData after both group lists are rebuilt; the headers
                // show each list's size, e.g. 3 managed groups give the text 我管理的群组(3).
                case SET_GROUP_INFO:
                    tv_my_group.setText("我管理的群组(" + myEmGroupList.size() + ")");
                    tv_my_join_group.setText("我加入的群组(" + myJoinEmGroupList.size() + ")");
                    setMyGroupLvAdapter();
                    setMyJoinGroupLvAdapter();
                    break;
                // Shows the stored chat unread count on the first tab's badge when it is above
                // zero, and hides the badge for zero or less.
                case READ_CHAT:
                    if (tv_chat_count != null) {
                        Read read = PreUtils.getRead(MyApplication.sContext);
                        int count = read.getChatCount();
                        if (count > 0) {
                            tv_chat_count.setText("" + count);
                            tv_chat_count.setVisibility(View.VISIBLE);
                        } else {
                            tv_chat_count.setVisibility(View.GONE);
                        }
                    }
                    break;
                // Same as READ_CHAT for the system tab, using getNotReadCount.
                case READ_SYSTEM:
                    if (tv_system_count != null) {
                        Read read = PreUtils.getRead(MyApplication.sContext);
                        int count = read.getNotReadCount();
                        if (count > 0) {
                            tv_system_count.setText("" + count);
                            tv_system_count.setVisibility(View.VISIBLE);
                        } else {
                            tv_system_count.setVisibility(View.GONE);
                        }
                    }
                    break;
            }
            // Returning false lets the Handler's own handleMessage run as well, which does nothing
            // by default.
            return false;
        }
    });

    /**
     * 获取好友
     */
    public void getFriend() {
        // Does nothing until both the list and its view exist, which also means the friend refresh
        // header is not closed in that case.
        if (mFriendList != null && lv_friend != null) {
            if (mFriendDao == null) {
                mFriendDao = DaoUtil.getDaoSession(MyApplication.sContext).getFriendDao();
            }
            // Only rows with type 1 are shown; getServerFriend writes every server friend with
            // type 1, so the two agree.
            List<Friend> tempFriendList = mFriendDao.queryBuilder().where(FriendDao.Properties.Type.eq(1)).list();
            // A null query result keeps the current contents instead of clearing them.
            if (tempFriendList != null) {
                mFriendList.clear();
                mFriendList.addAll(tempFriendList);
            }
            // The adapter is built once on mFriendList and later only notified, so the list must
            // stay the same object.
            if (mFriendLVAdapter == null) {
                mFriendLVAdapter = new FriendLVAdapter(MyApplication.sContext, R.layout.lv_friend_item, mFriendList, this);
                lv_friend.setAdapter(mFriendLVAdapter);
            } else {
                mFriendLVAdapter.notifyDataSetChanged();
            }
            rcfl_friend.refreshComplete();
        }
    }

    /**
     * 从服务器获取好友，存入本地好友表(type 1)后刷新显示
     */
    private void getServerFriend() {
        RequestParams params = ParamUtils.getParams();
        params.put("token", PreUtils.getUser(MyApplication.sContext).getToken());
        HttpRequst.post(getActivity(), Urls.SERVER + Urls.GET_MY_FRIEND, params, new HttpResponHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    FriendsResult result = JSONUtils.getGson().fromJson(responseString, FriendsResult.class);
                    if (result.getCode() == 0) {
                        // 按uid更新本地好友，已有的保留原记录id，不在服务器列表中的删除
                        FriendDao friendDao = DaoUtil.getDaoSession(MyApplication.sContext).getFriendDao();
                        // Example: local uids 1, 2, 3 and server uids 2, 4. Friend 2 takes the old
                        // row id and replaces that row, friend 4 is inserted as a new row, and 1
                        // and 3, still left in oldList, are deleted together by deleteInTx.
                        List<Friend> oldList = friendDao.queryBuilder().where(FriendDao.Properties.Type.eq(1)).list();
                        for (Friend friend : result.getData()) {
                            friend.setType(1);
                            for (Friend old : oldList) {
                                if (old.getUid() == friend.getUid()) {
                                    friend.setId(old.getId());
                                    // Removing the matched entry marks it as kept; the break stops
                                    // the loop right after, so iteration does not continue over
                                    // the changed list.
                                    oldList.remove(old);
                                    break;
                                }
                            }
                            // insertOrReplace overwrites the existing row when an old id was
                            // copied, or inserts a new one when no uid matched.
                            friendDao.insertOrReplace(friend);
                        }
                        // Whatever is left in oldList was not in the server reply.
                        friendDao.deleteInTx(oldList);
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
                // Runs after success or failure, so the friend page is redrawn from the local
                // table either way and its refresh header is closed.
                getFriend();
            }
        });
    }

    /**
     * Rebuilds both group lists in place from all groups the chat SDK returns, split by ownership.
     */
    private void getServerEMGroupData() {
        if (myEmGroupList == null) {
            myEmGroupList = new ArrayList<>();
        } else {
            myEmGroupList.clear();
        }
        if (myJoinEmGroupList == null) {
            myJoinEmGroupList = new ArrayList<>();
        } else {
            myJoinEmGroupList.clear();
        }
        new HashSet<>();
        emGroupList = EMGroupManager.getInstance().getAllGroups();
        for (EMGroup group : emGroupList) {
            // A group goes to the managed list when its owner string equals the current user's
            // uid, e.g. uid 42 matches owner "42"; every other group counts as joined.
            if (group.getOwner().equals(PreUtils.getUser(getContext()).getUid() + "")) {
                myEmGroupList.add(group);
            } else {
                myJoinEmGroupList.add(group);
            }
        }
        // View updates are left to the handler's SET_GROUP_INFO case, which sets the header counts
        // and the two adapters.
        handler.sendEmptyMessage(SET_GROUP_INFO);
    }

    /**
     * Like the other adapter setters, builds the adapter once on the list field and only notifies
     * it afterwards.
     */
    private void setMyJoinGroupLvAdapter() {
        if (myJoinGroupLvAdapter == null) {
            myJoinGroupLvAdapter = new MyJoinGroupLvAdapter(getActivity(), R.layout.lv_item_my_group, myJoinEmGroupList);
            lv_my_join_group.setAdapter(myJoinGroupLvAdapter);
        } else {
            myJoinGroupLvAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 设置我的群组adapter
     */
    private void setMyGroupLvAdapter() {
        if (myGroupLvAdapter == null) {
            myGroupLvAdapter = new MyGroupLvAdapter(getActivity(), R.layout.lv_item_my_group, myEmGroupList);
            lv_my_group.setAdapter(myGroupLvAdapter);
        } else {
            myGroupLvAdapter.notifyDataSetChanged();
        }
    }


    /**
     * 获取有聊天记录的会话
     */
    private List<EMConversation> loadConversationsWithRecentChat() {
        // 获取所有会话
        Map<String, EMConversation> conversations = EMChatManager.getInstance().getAllConversations();
        // 过滤掉messages size为0的conversation
        List<Pair<Long, EMConversation>> sortList = new ArrayList<Pair<Long, EMConversation>>();
        // Holds the map's monitor while iterating, so any code that also synchronizes on it cannot
        // change the map mid-loop.
        synchronized (conversations) {
            for (EMConversation conversation : conversations.values()) {
                // Skips the conversations named systips and admin and any with no messages; each
                // kept one is paired with its last message time for sorting.
                if (!conversation.getUserName().equals("systips") && !conversation.getUserName().equals("admin") && conversation.getAllMessages().size() != 0) {
                    sortList.add(new Pair<Long, EMConversation>(conversation.getLastMessage().getMsgTime(), conversation));
                }
            }
        }
        // A failure while sorting is only printed, and the list is returned in whatever order it
        // has at that point.
        try {
            sortConversationByLastChatTime(sortList);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Drops the times, leaving the conversations in sorted order.
        List<EMConversation> list = new ArrayList<EMConversation>();
        for (Pair<Long, EMConversation> sortItem : sortList) {
            list.add(sortItem.second);
        }
        return list;
    }

    /**
     * 根据最后一条消息的时间排序
     */
    private void sortConversationByLastChatTime(List<Pair<Long, EMConversation>> conversationList) {
        // Orders by last message time, newest first: with times 100 and 200, compare(100, 200)
        // returns 1, so the conversation at 200 comes before the one at 100.
        Collections.sort(conversationList, new Comparator<Pair<Long, EMConversation>>() {
            @Override
            public int compare(final Pair<Long, EMConversation> con1, final Pair<Long, EMConversation> con2) {
                if (con1.first == con2.first) {
                    return 0;
                } else if (con2.first > con1.first) {
                    return 1;
                } else {
                    return -1;
                }
            }
        });
    }

    /**
     * 获取系统消息数据
     */
    private void getSystemData() {
        // Does nothing before the system page exists or after the last page has been loaded;
        // REFRESH_SYSTEM_MESSAGE clears isLoadAll2 to start again.
        if (rcfl_system != null && lv_system != null && !isLoadAll2) {
            String url = Urls.SERVER + "/api/sysmsg/mySysMsgList";
            RequestParams params = ParamUtils.getParams();
            // page2 is the next page to ask for; it only advances after a successful reply that is
            // not the last page.
            params.put("page", page2);
            params.put("token", PreUtils.getUser(MyApplication.sContext).getToken());
            HttpRequst.post(getActivity(), url, params, new HttpResponHandler() {
                @Override
                public void onStart() {
                    super.onStart();
                    flag = false;
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    try {
                        SystemResult result = JSONUtils.getGson().fromJson(responseString, SystemResult.class);
                        if (result.getCode() == 0) {
                            // Results are appended, so each call adds one page below the earlier
                            // ones.
                            mSystemList.addAll(result.getData());
                            // Example with 3 total pages: after page 1 the footer is shown and
                            // page2 becomes 2; when the reply for page 3 arrives its current page
                            // reaches the total, so the footer is removed and isLoadAll2 blocks
                            // further calls.
                            if (result.getCurPage() >= result.getTotalPage()) {
                                lv_system.removeFooterView(footView2);
                                isLoadAll2 = true;
                            } else {
                                lv_system.setLoadMoreView(footView2);
                                page2++;
                            }
                            // flag gates the adapter update in onFinish; on error codes or a parse
                            // failure the list view is left untouched.
                            flag = true;
                        } else if (result.getCode() == 40001) {
                            showExit();
                        } else {
                            ToastUtils.showShort(result.getMsg());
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
                    if (flag) {
                        // The adapter is created on the first successful load and reused
                        // afterwards, bound to mSystemList.
                        if (mSystemLvAdapter == null) {
                            if (mSystemList != null) {
                                mSystemLvAdapter = new SystemLvAdapter(getContext(), R.layout.lv_system_item, mSystemList);
                                lv_system.setAdapter(mSystemLvAdapter);
                            }
                        } else {
                            mSystemLvAdapter.notifyDataSetChanged();
                        }
                    }
                    // Both refresh states are ended whatever the outcome, so a failed request
                    // still closes the pull header and the load-more state.
                    rcfl_system.refreshComplete();
                    lv_system.onRefreshComplete();
                }
            });
        }
    }

    /**
     * Handles results from SystemInfoDeatilActivity_, started with request code 1. Each branch
     * reads the row position sent back; a missing position defaults to -1 and is ignored.
     */
    @OnActivityResult(1)
    void onResult(int resultCode, Intent data) {
        switch (resultCode) {
            // Result 41 marks the row read and sets its check status to 1.
            case 41:
                if (data != null) {
                    int position = data.getIntExtra("position", -1);
                    if (position != -1) {
                        mSystemList.get(position).setReadStatus(true);
                        mSystemList.get(position).setCheckStatus(1);
                        mSystemLvAdapter.notifyDataSetChanged();
                    }
                }
                break;
            // Result 48 only marks the row read.
            case 48:
                if (data != null) {
                    int position = data.getIntExtra("position", -1);
                    if (position != -1) {
                        mSystemList.get(position).setReadStatus(true);
                        mSystemLvAdapter.notifyDataSetChanged();
                    }
                }
                break;
        // 删除
            case 49:
                // Result 49 removes the row from the list.
                if (data != null) {
                    int position = data.getIntExtra("position", -1);
                    if (position != -1) {
                        mSystemList.remove(position);
                        mSystemLvAdapter.notifyDataSetChanged();
                    }
                }
                break;
        // 已读
            case 68:
                if (data != null) {
                    int position = data.getIntExtra("position", -1);
                    // Result 68 marks the row read and takes its check status from the type extra,
                    // 0 when absent.
                    int type = data.getIntExtra("type",0);
                    if (position != -1) {
                        mSystemList.get(position).setReadStatus(true);
                        mSystemList.get(position).setCheckStatus(type);
                        mSystemLvAdapter.notifyDataSetChanged();
                    }
                }
                break;
        }
    }

    /**
     * Each time the fragment resumes it reloads conversations, friends and groups; system messages
     * are not reloaded here.
     */
    @Override
    public void onResume() {
        super.onResume();
        refresh(REFRESH_CONVERSATION);
        refresh(REFRESH_FRIEND);
        refresh(REFRESH_GROUP);
        // Posts a MessageReadEvent carrying 1 on the default EventBus for any subscriber.
        EventBus.getDefault().post(new EventEntity.MessageReadEvent(1));
    }

    /**
     * Called by FriendLVAdapter with a row position; opens the detail screen with that friend's
     * uid, and any exception, such as a position outside the list, is printed instead of thrown.
     */
    @Override
    public void openInfo(int position) {
        try {
            PersonDetailActivity_.intent(this).extra("otherUid", mFriendList.get(position).getUid()).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Created on the first logout prompt and reused by later ones.
     */
    private CustomDialog dialog = null;

    /**
     * 退出登录
     */
    protected void showExit() {
        //根据服务器返回的结果退出环信
        PreUtils.clearUser(getContext());
        // The stored user, every row of the friend table and the chat session are cleared before
        // the prompt appears, so the cleanup does not depend on the user's answer.
        DaoUtil.getDaoSession(MyApplication.sContext).getFriendDao().deleteAll();
        EaseMob.exit();
        if (dialog == null) {
            dialog = new CustomDialog(getContext(), R.style.Customdialog, getString(R.string.login_tip), new CustomDialog.ButtonListener() {
                @Override
                public void ok() {
                    // Both choices open MainActivity_; only the timeout extra differs, true for ok
                    // and false for cancel.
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
        // Not cancelable, so back or an outside touch cannot close the prompt without one of the
        // two choices.
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * 内容
     */
    private PagerAdapter pagerAdapter = new PagerAdapter() {
        // The pager shows the four prebuilt views held in viewContainter, so the page count is its
        // size.
        @Override
        public int getCount() {
            return viewContainter.size();
        }

        // Pages are removed from the pager but kept in viewContainter, so scrolling back re-adds
        // the same view with its list and scroll state.
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView(viewContainter.get(position));
        }

        // Adds the stored view and returns that view itself as the page key, which is why
        // isViewFromObject can compare by identity.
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
            return super.getItemPosition(object);
        }

        // These titles become the tab labels when setupWithViewPager builds the tabs;
        // initTabLayout then reads titleList directly for its custom views.
        @Override
        public CharSequence getPageTitle(int position) {
            return titleList.get(position);
        }
    };
}
