/*
 * Searches the user's friends and chat groups and opens a chat with the tapped one. `init` calls
 * `getData` once, which builds `mSearchChatList` from friends in the local database and groups
 * held by the chat SDK. It then copies that list into `mShowSearchChatList`, which the adapter
 * displays. Typing in `et_key` only re-filters the cached list in memory and does not query again.
 */
package cn.britenor.android.sportx.activity;

import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.britenor.android.sportx.R;
import cn.britenor.android.sportx.activity.base.BaseActivity;
import cn.britenor.android.sportx.adapter.SearchChatLvAdapter;
import cn.britenor.android.sportx.app.MyApplication;
import cn.britenor.android.sportx.dao.DaoUtil;
import cn.britenor.android.sportx.dao.Friend;
import cn.britenor.android.sportx.dao.FriendDao;
import cn.britenor.android.sportx.entity.SearchChat;

import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterTextChange;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;
import org.apache.commons.lang3.StringUtils;

@EActivity(R.layout.activity_search_friend)
public class SearchFriendActivity extends BaseActivity {

    @ViewById
    EditText et_key;

    @ViewById
    ListView lv_search;

    /**
     * The full set of matches from `getData`; the text filter copies from it into
     * `mShowSearchChatList`, which is the list the adapter and `itemClick` both index.
     */
    private List<SearchChat> mSearchChatList = null;
    private List<SearchChat> mShowSearchChatList = null;

    private FriendDao mFriendDao = null;

    private SearchChatLvAdapter mSearchChatLvAdapter = null;

    @AfterViews
    void init() {
        mSearchChatList = new ArrayList<>();
        mShowSearchChatList = new ArrayList<>();
        getData();
    }

    private void getData() {
        // Wraps the `key` field in SQL wildcards so the `like` condition matches it anywhere in a
        // nickname.
        String key = "%" + this.key + "%";
        if (mFriendDao == null) {
            mFriendDao = DaoUtil.getDaoSession(MyApplication.sContext).getFriendDao();
        }
        // Only friends whose Type column equals 1 are loaded; each becomes a `SearchChat` of type
        // 1 with its uid as the id.
        List<Friend> tempFriendList = mFriendDao.queryBuilder().where(FriendDao.Properties.Type.
                eq(1)).where(FriendDao.Properties.Nickname.like(key)).list();
        if (tempFriendList != null) {
            for (Friend friend : tempFriendList) {
                SearchChat searchChat = new SearchChat("" + friend.getUid(), friend.getNickname()
                        , friend.getHeadUrl(), 1);
                mSearchChatList.add(searchChat);
            }
        }
        // Groups come from `EMGroupManager`'s group list; names are matched with a case-sensitive
        // substring test, and each match becomes a `SearchChat` of type 2.
        List<EMGroup> emGroupList = EMGroupManager.getInstance().getAllGroups();
        for (EMGroup emGroup : emGroupList) {
            String groupName = emGroup.getGroupName();
            if (groupName.indexOf(this.key) > -1) {
                SearchChat searchChat = new SearchChat(emGroup.getGroupId(), emGroup.getGroupName(), "", 2);
                mSearchChatList.add(searchChat);
            }
        }
        mShowSearchChatList.addAll(mSearchChatList);
        if (mSearchChatLvAdapter == null) {
            mSearchChatLvAdapter = new SearchChatLvAdapter(this, R.layout.lv_search_chat_item, mShowSearchChatList);
            lv_search.setAdapter(mSearchChatLvAdapter);
        } else {
            mSearchChatLvAdapter.notifyDataSetChanged();
        }
    }

    @Click({R.id.ib_back})
    void click(View view) {
        switch (view.getId()) {
            case R.id.ib_back:
                finish();
                break;
            default:
                break;
        }
    }

    @ItemClick(R.id.lv_search)
    void itemClick(int postion) {
        SearchChat searchChat = mShowSearchChatList.get(postion);
        // The `SearchChat` type is passed on as `chatType`: 1 for a friend, 2 for a group, with
        // the friend uid or group id as `userId`.
        if (searchChat.getType() == 1) {
            ChatActivity_.intent(this).extra("userId", searchChat.getId()).extra("chatType",
                    1).start();
        } else {
            ChatActivity_.intent(this).extra("userId", searchChat.getId()).extra("chatType",
                    2).start();
        }
    }

    private String key = "";

    @AfterTextChange(R.id.et_key)
    void afterTextChangedOnHelloTextView(Editable editable, TextView hello) {
        // Reads the text from the changed view instead of the `Editable`; both hold the field's
        // current content.
        String content = hello.getText().toString();
        mShowSearchChatList.clear();
        if (StringUtils.isNotEmpty(content)) {
            for (SearchChat searchChat : mSearchChatList) {
                // Case-insensitive substring match, so typing "ab" keeps a name like "xAByz";
                // empty input restores the full list.
                if (searchChat.getName().toLowerCase().contains(content.toLowerCase())) {
                    mShowSearchChatList.add(searchChat);
                }
            }
        } else {
            mShowSearchChatList.addAll(mSearchChatList);
        }
        // Assumes the adapter already exists, which holds once `init` has run `getData`.
        mSearchChatLvAdapter.notifyDataSetChanged();
    }


}
