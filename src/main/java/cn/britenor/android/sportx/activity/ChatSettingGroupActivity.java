/*
 * Settings screen for one group chat, identified by the groupid extra. A Handler on the main
 * thread runs a three-step chain: message 1 shows a progress dialog, message 2 loads the group
 * from the server on a worker thread, and message 3 fills the title, member grid, delete button
 * and mute switch. Member ids are matched against locally stored friends, which also back the grid
 * item clicks. The click handler toggles muting, clears chat history, or leaves the group and
 * returns result 59 to the caller.
 */
package cn.britenor.android.sportx.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.britenor.android.sportx.R;
import cn.britenor.android.sportx.activity.base.BaseActivity;
import cn.britenor.android.sportx.adapter.GroupMemberGVAdapter;
import cn.britenor.android.sportx.app.MyApplication;
import cn.britenor.android.sportx.dao.DaoUtil;
import cn.britenor.android.sportx.dao.Friend;
import cn.britenor.android.sportx.dao.FriendDao;
import cn.britenor.android.sportx.utils.ProgressDialogUtils;
import cn.britenor.android.sportx.utils.ViewUtils;
import cn.britenor.android.sportx.utils.pre.PreUtils;
import cn.britenor.android.sportx.widget.CustomDialog;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.easeui.widget.EaseAlertDialog;
import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_chat_setting_group)
public class ChatSettingGroupActivity extends BaseActivity {


    @ViewById
    TextView tv_title;
    @ViewById
    GridView gv_member;
    @ViewById
    Button btn_delete;
    @ViewById
    ImageView iv_remind;
    @ViewById
    LinearLayout ll_remind;

    @Extra
    String groupid;

    /**
     * Written by the worker thread in step 2 and read on the main thread in step 3 and by the
     * click handler.
     */
    private EMGroup emGroup = null;
    private CustomDialog deleteDialog = null;

    //是否消息免打扰
    private boolean remind = false;

    private GroupMemberGVAdapter mGroupMemberGVAdapter = null;
    /**
     * The same list object is cleared and refilled on each load, and grid positions index into it
     * in itemClick.
     */
    private List<Friend> mFriendList = null;

    private FriendDao mFriendDao = null;

    /**
     * Created while the activity is constructed, so it uses that thread's looper and handleMessage
     * runs on the main thread, where the views can be touched.
     */
    private Handler handler = new Handler( new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what ){
                case 1:
                    //进度条
                    ProgressDialogUtils.showProgress(ChatSettingGroupActivity.this,R.string.loading_data);
                    // Step 2 is queued rather than run inline, so the progress dialog is shown
                    // before loading starts.
                    handler.sendEmptyMessage(2);
                    break;
                case 2:
                    //获取群聊数据
                    new Thread(new Runnable() {
                        public void run() {
                            try {
                                emGroup = EMGroupManager.getInstance().getGroupFromServer(groupid);
                            } catch (EaseMobException e) {
                                e.printStackTrace();
                                // On failure the activity finishes, but the finally block still
                                // sends step 3, so step 3 must cope with a null group.
                                finish();
                            }finally{
                                handler.sendEmptyMessage(3);
                            }
                        }
                    }).start();
                    break;
                case 3:
                    //群数据获取失败时页面已关闭
                    if (emGroup == null) {
                        ProgressDialogUtils.dismissProgress();
                        break;
                    }
                    //获取免打扰的group
                    if (EMChatManager.getInstance().getChatOptions().getReceiveNoNotifyGroup() != null) {
                        // remind is true only when the stored no-notify list equals this group's
                        // member list, matching what the toggle below stores.
                        remind = EMChatManager.getInstance().getChatOptions().getReceiveNoNotifyGroup().equals(emGroup.getMembers());
                    }
                    //标题
                    String title = emGroup.getGroupName();
                    // Names over 10 characters are cut and marked, e.g. a 14-character name with 6
                    // members shows as its first 10 characters followed by "...(6)".
                    if(title.length() > 10){
                        title = title.substring(0,10)+"...";
                    }
                    ViewUtils.setText(tv_title,title+"("+emGroup.getMembers().size()+")");

                    if(mFriendList == null){
                        mFriendList = new ArrayList<>();
                    }else{
                        mFriendList.clear();
                    }
                    //返回用户的id
                    List<String> list = emGroup.getMembers();
                    for (String uid : list){
                        Friend friend = new Friend();
                        // Each member id is parsed to an int. A member with no stored friend row
                        // appears as a Friend holding only that uid, and when several rows match,
                        // the first is used.
                        friend.setUid(Integer.parseInt(uid));
                        List<Friend> friends = mFriendDao.queryBuilder().where(FriendDao.Properties.Uid.eq(uid)).list();
                        if(friends != null && friends.size() > 0){
                            friend = friends.get(0);
                        }
                        mFriendList.add(friend);
                    }
                    //群成员GridView 数据源处理
                    if(mGroupMemberGVAdapter == null){
                        // The adapter is created only on the first pass; later passes just notify
                        // it, since the list was refilled in place rather than replaced.
                        mGroupMemberGVAdapter = new GroupMemberGVAdapter(MyApplication.sContext,R.layout.gv_group_friend_item,mFriendList);
                        gv_member.setAdapter(mGroupMemberGVAdapter);
                    }else{
                        mGroupMemberGVAdapter.notifyDataSetChanged();
                    }
                    //群主退群隐藏删除按钮
                    String uid = ""+PreUtils.getUser(ChatSettingGroupActivity.this).getUid();
                    //我是群主
                    if(uid.equals(emGroup.getOwner())){
                        // The owner gets no leave-and-delete button.
                        btn_delete.setVisibility(View.GONE);
                    }else{
                        btn_delete.setVisibility(View.VISIBLE);
                    }
                    //消息免打扰
                    ll_remind.setVisibility(View.VISIBLE);
                    iv_remind.setImageResource(remind ? R.mipmap.open_icon : R.mipmap.close_icon);
                    //关闭进度条
                    ProgressDialogUtils.dismissProgress();
                    break;
            }
            return false;
        }
    });


    @AfterViews
    void init() {
        mFriendDao = DaoUtil.getDaoSession(this).getFriendDao();
        // The DAO is set before step 1 is sent because step 3 queries it.
        handler.sendEmptyMessage(1);
    }

    @Click({R.id.ib_back,R.id.ll_remind,R.id.rl_clear,R.id.btn_delete})
    void click(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.ll_remind:
                try {
                    if (remind) {
                        // Unmuting clears the no-notify group with null; muting stores the current
                        // member list as that group.
                        EMChatManager.getInstance().getChatOptions().setReceiveNotNoifyGroup(null);
                    } else {
                        EMChatManager.getInstance().getChatOptions().setReceiveNotNoifyGroup(emGroup.getMembers());
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                // The flag and icon flip after the call even if it threw.
                remind = remind? false : true;
                iv_remind.setImageResource( remind? R.mipmap.open_icon : R.mipmap.close_icon);
                break;
            case R.id.rl_clear:
                new EaseAlertDialog(this, null, getString(R.string.Whether_to_empty_all_chats),
                null,new EaseAlertDialog.AlertDialogUser() {
                    @Override
                    public void onResult(boolean confirmed, Bundle bundle) {
                        if (confirmed) {
                            // Only the local conversation for this group id is cleared, and only
                            // after the user confirms.
                            EMChatManager.getInstance().clearConversation(groupid);
                        }
                    }
                }, true).show();
                break;
            case R.id.btn_delete:
                deleteDialog = new CustomDialog(this, R.style.Customdialog,getString(R.string.dialog_exit_and_delete),new CustomDialog.ButtonListener() {
                    @Override
                    public void ok() {
                        try {
                            EMGroupManager.getInstance().exitFromGroup(groupid);
                            // Result 59 makes ChatActivity close its chat as well; on an
                            // EaseMobException this screen stays open.
                            ChatSettingGroupActivity.this.setResult(59);
                            ChatSettingGroupActivity.this.finish();
                        } catch (EaseMobException e) {
                            e.printStackTrace();
                        }
                        // Dismissed in both outcomes.
                        deleteDialog.dismiss();
                    }

                    @Override
                    public void cancel() {
                        deleteDialog.dismiss();
                    }
                }, getString(R.string.dialog_sure), Color.RED);
                deleteDialog.show();
                break;
        }
    }

    @ItemClick(R.id.gv_member)
    void itemClick(int position) {
        // The position matches mFriendList order, which the adapter was built from, so the profile
        // opened is that member's uid.
        PersonDetailActivity_.intent(this).extra("otherUid",mFriendList.get(position).getUid()).start();
    }

}
