package cn.britenor.android.sportx.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import cn.britenor.android.sportx.R;
import cn.britenor.android.sportx.activity.base.BaseActivity;
import cn.britenor.android.sportx.app.MyApplication;
import cn.britenor.android.sportx.app.Urls;
import cn.britenor.android.sportx.easemob.EaseMob;
import cn.britenor.android.sportx.entity.Read;
import cn.britenor.android.sportx.entity.User;
import cn.britenor.android.sportx.entity.eventbus.EventEntity;
import cn.britenor.android.sportx.fragment.ChatFragment_;
import cn.britenor.android.sportx.fragment.DiscoverFragment_;
import cn.britenor.android.sportx.fragment.HomeFragment_;
import cn.britenor.android.sportx.fragment.MeFragment_;
import cn.britenor.android.sportx.fragment.YueFragment_;
import cn.britenor.android.sportx.result.ReadResult;
import cn.britenor.android.sportx.utils.JSONUtils;
import cn.britenor.android.sportx.utils.ViewUtils;
import cn.britenor.android.sportx.utils.http.HttpRequst;
import cn.britenor.android.sportx.utils.http.HttpResponHandler;
import cn.britenor.android.sportx.utils.http.ParamUtils;
import cn.britenor.android.sportx.utils.pre.PreUtils;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.loopj.android.http.RequestParams;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.ViewById;
import org.apache.http.Header;

import java.util.Map;

import de.greenrobot.event.EventBus;

/**
 * 主页: the five tabs (home, appointments, posts, chat, me), the chat login, the unread badge,
 * and the results that the tabs' screens hand back to it.
 */
@EActivity(R.layout.activity_main)
public class MainActivity extends BaseActivity {

    @ViewById
    TextView tv_home, tv_yue, tv_discover, tv_chat, tv_me, tv_chat_unread;

    private HomeFragment_ homeFragment;
    private YueFragment_ yueFragment;
    private DiscoverFragment_ discoverFragment;
    private ChatFragment_ chatFragment;
    private MeFragment_ meFragment;
    private Fragment current;

    @AfterViews
    void init() {
        MyApplication.setMainActivity(this);
        MyApplication.setOpenFlag(true);
        EventBus.getDefault().register(this);
        if (PreUtils.isLogin(this)) {
            User user = PreUtils.getUser(this);
            EaseMob.login(user.getUid() + "", user.getUid() + "");
        }
        homeFragment = new HomeFragment_();
        yueFragment = new YueFragment_();
        discoverFragment = new DiscoverFragment_();
        chatFragment = new ChatFragment_();
        meFragment = new MeFragment_();
        showTab(homeFragment, tv_home);
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        getNotReadCount();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        if (MyApplication.getMainActivity() == this) {
            MyApplication.setMainActivity(null);
        }
        super.onDestroy();
    }

    /**
     * "timeout" comes from an expired session: true means sign in again. "isJump" comes from a chat
     * notification: open that chat, or the system messages.
     */
    private void handleIntent(Intent intent) {
        if (intent.getBooleanExtra("timeout", false)) {
            MyApplication.getSportTypeList().clear();
            MyApplication.mMatchList.clear();
            LoginActivity_.intent(this).start();
            finish();
        } else if (intent.getBooleanExtra("isJump", false)) {
            switch (intent.getIntExtra("type", 0)) {
                case 1:
                    ChatActivity_.intent(this).extra("userId", intent.getStringExtra("userId")).extra("chatType", 1).start();
                    break;
                case 3:
                    ChatActivity_.intent(this).extra("userId", intent.getStringExtra("userId")).extra("chatType", 2).start();
                    break;
                case 4:
                    showTab(chatFragment, tv_chat);
                    break;
            }
        }
    }

    @Click({R.id.tv_home, R.id.tv_yue, R.id.tv_discover, R.id.tv_chat, R.id.tv_me})
    void click(View view) {
        switch (view.getId()) {
            case R.id.tv_home:
                showTab(homeFragment, tv_home);
                break;
            case R.id.tv_yue:
                showTab(yueFragment, tv_yue);
                break;
            case R.id.tv_discover:
                showTab(discoverFragment, tv_discover);
                break;
            case R.id.tv_chat:
                showTab(chatFragment, tv_chat);
                break;
            case R.id.tv_me:
                showTab(meFragment, tv_me);
                break;
        }
    }

    private void showTab(Fragment fragment, TextView tab) {
        if (fragment == current) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (current != null) {
            transaction.hide(current);
        }
        if (fragment.isAdded()) {
            transaction.show(fragment);
        } else {
            transaction.add(R.id.fl_content, fragment);
        }
        transaction.commitAllowingStateLoss();
        current = fragment;
        for (TextView textView : new TextView[]{tv_home, tv_yue, tv_discover, tv_chat, tv_me}) {
            ViewUtils.setTextColor(this, textView, textView == tab ? R.color.color_40ad18 : R.color.color_333333);
        }
    }

    /** 重新选择运动 */
    @OnActivityResult(20)
    void onSportChanged(int resultCode) {
        if (resultCode == 20) {
            homeFragment.getSportType();
        }
    }

    /** 首页报名比赛选择的球队 */
    @OnActivityResult(1)
    void onTeamChosen(int resultCode, Intent data) {
        if (resultCode == 2 && data != null && data.getIntExtra("type", 0) == 2) {
            homeFragment.joinSportGame(data.getIntExtra("teamId", 0));
        }
    }

    /** 约球发布成功 */
    @OnActivityResult(21)
    void onYuePublished(int resultCode) {
        if (resultCode == 21) {
            yueFragment.autoRefresh();
        }
    }

    /** 动态发布成功 */
    @OnActivityResult(38)
    void onDiscoverPublished(int resultCode) {
        if (resultCode == 38) {
            discoverFragment.autoRefresh();
        }
    }

    /** 退出登录 */
    @OnActivityResult(19)
    void onLogout(int resultCode) {
        if (resultCode == 19) {
            MyApplication.getSportTypeList().clear();
            MyApplication.mMatchList.clear();
            LoginActivity_.intent(this).start();
            finish();
        }
    }

    public void onEventMainThread(EventEntity.MessageReadEvent event) {
        showUnread();
    }

    public void onEventMainThread(EventEntity.ConversationEvent event) {
        showUnread();
    }

    /**
     * 未读数: the unread chat messages counted here, the unread system messages as the server last
     * told; both kept in prefs, where the chat tab reads them.
     */
    private void showUnread() {
        int chatCount = 0;
        Map<String, EMConversation> conversations = EMChatManager.getInstance().getAllConversations();
        synchronized (conversations) {
            for (EMConversation conversation : conversations.values()) {
                chatCount += conversation.getUnreadMsgCount();
            }
        }
        Read read = PreUtils.getRead(this);
        read.setChatCount(chatCount);
        PreUtils.setRead(this, read);
        int count = read.getChatCount() + read.getNotReadCount();
        tv_chat_unread.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        ViewUtils.setText(tv_chat_unread, count + "");
    }

    private void getNotReadCount() {
        if (!PreUtils.isLogin(this)) {
            return;
        }
        RequestParams params = ParamUtils.getParams();
        params.put("token", PreUtils.getUser(this).getToken());
        HttpRequst.post(this, Urls.SERVER + Urls.GET_NOT_READ_COUNT, params, new HttpResponHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String content) {
                try {
                    ReadResult result = JSONUtils.getGson().fromJson(content, ReadResult.class);
                    if (result.getCode() == 0 && result.getData() != null) {
                        Read read = PreUtils.getRead(MainActivity.this);
                        read.setNotReadCount(result.getData().getNotReadCount());
                        PreUtils.setRead(MainActivity.this, read);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                showUnread();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String content, Throwable error) {
                showUnread();
            }
        });
    }
}
