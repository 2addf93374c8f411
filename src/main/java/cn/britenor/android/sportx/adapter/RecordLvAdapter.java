package cn.britenor.android.sportx.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import cn.britenor.android.sportx.R;
import cn.britenor.android.sportx.dao.DaoUtil;
import cn.britenor.android.sportx.dao.Friend;
import cn.britenor.android.sportx.dao.FriendDao;
import cn.britenor.android.sportx.utils.ViewUtils;
import cn.britenor.android.sportx.utils.image.ImageUtil;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatRoom;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.easeui.utils.EaseCommonUtils;
import com.easemob.easeui.utils.EaseSmileUtils;
import com.easemob.util.DateUtils;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * 聊天Adapter
 */
public class RecordLvAdapter extends ArrayAdapter<EMConversation> {
    /**
     * Conversation list with one row per EMConversation, showing name, avatar, last message
     * digest, its time and the unread count.
     */
    private int itemLayout;
    private LayoutInflater mInflater;
    private FriendDao mFriendDao = null;

    public RecordLvAdapter(Context context, int layoutId, List<EMConversation> datas) {
        super(context, layoutId, datas);
        itemLayout = layoutId;
        mInflater = LayoutInflater.from(context);
        // The Friend DAO is fetched once per adapter and queried on every getView.
        mFriendDao = DaoUtil.getDaoSession(context).getFriendDao();
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        EMConversation emConversation = getItem(position);
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(itemLayout, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        String username = emConversation.getUserName();
        // This finds the local Friend whose Uid equals the conversation user name and whose Type
        // is 1. unique() returns null when nothing matches and throws if more than one row
        // matches.
        Friend friend = mFriendDao.queryBuilder().where(FriendDao.Properties.Uid.eq(username)).where(FriendDao.Properties.Type.eq(1)).unique();
        // An empty Friend replaces null so the getters below never run on null.
        if (friend==null)friend=new Friend();
        if (!StringUtils.isEmpty(friend.getNickname())){
        }

        // Group chats use the group avatar placeholders and show the group's name instead of the
        // id when the group is known and named.
        if (emConversation.getType() == EMConversation.EMConversationType.GroupChat) {
            //群聊
            ImageUtil.setImage(holder.sdv_head, friend.getHeadUrl(), R.mipmap.group_avatar, R.mipmap.group_avatar, R.mipmap.group_avatar, ScalingUtils.ScaleType.FOCUS_CROP, true);
            EMGroup group = EMGroupManager.getInstance().getGroup(username);
            if (group != null && !TextUtils.isEmpty(group.getName())) {
                username = group.getGroupName();
            }
        }else if (emConversation.getType() == EMConversation.EMConversationType.ChatRoom){
            // 聊天室
            ImageUtil.setImage(holder.sdv_head, friend.getHeadUrl(), R.mipmap.group_avatar, R.mipmap.group_avatar, R.mipmap.group_avatar, ScalingUtils.ScaleType.FOCUS_CROP, true);
            // Chat rooms use the group avatar placeholders and show the room's name when the room
            // is known and named.
            EMChatRoom room = EMChatManager.getInstance().getChatRoom(username);
            if (room != null && !TextUtils.isEmpty(room.getName())) {
                username = room.getName();
            }
            ViewUtils.setText(holder.tv_name, username);
        } else {
            // One-to-one chats use the person avatar placeholders and show the friend's nickname
            // when it is not empty.
            ImageUtil.setImage(holder.sdv_head, friend.getHeadUrl(), R.mipmap.person_avatar, R.mipmap.person_avatar, R.mipmap.person_avatar, ScalingUtils.ScaleType.FOCUS_CROP, true);
            if (!StringUtils.isEmpty(friend.getNickname())){
                username=friend.getNickname();
            }
        }

        // If no name replaced it above, the row shows the raw conversation user name.
        ViewUtils.setText(holder.tv_name, username);
        // Content and date are set only when the conversation has messages. With none, both keep
        // whatever the reused row showed.
        if (emConversation.getMsgCount() != 0) {
            // 把最后一条消息的内容作为item的message内容
            EMMessage lastMessage = emConversation.getLastMessage();
            holder.tv_content.setText(EaseSmileUtils.getSmiledText(getContext(), EaseCommonUtils.getMessageDigest(lastMessage, (getContext()))),
                    TextView.BufferType.SPANNABLE);
            // getMsgTime is passed to Date, which reads it as milliseconds since the epoch.
            ViewUtils.setText(holder.tv_date, DateUtils.getTimestampString(new Date(lastMessage.getMsgTime())));
        }
        // The badge shows the unread count. INVISIBLE keeps its space when the count is zero.
        if (emConversation.getUnreadMsgCount() > 0) {
            holder.tv_red_point.setText(String.valueOf(emConversation.getUnreadMsgCount()));
            holder.tv_red_point.setVisibility(View.VISIBLE);
        } else {
            holder.tv_red_point.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    static class ViewHolder {
        SimpleDraweeView sdv_head;
        TextView tv_red_point;
        TextView tv_name;
        TextView tv_date;
        TextView tv_content;

        public ViewHolder(View convertView) {
            sdv_head = (SimpleDraweeView) convertView.findViewById(R.id.sdv_head);
            tv_red_point = (TextView) convertView.findViewById(R.id.tv_red_point);
            tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            tv_date = (TextView) convertView.findViewById(R.id.tv_date);
            tv_content = (TextView) convertView.findViewById(R.id.tv_content);
        }
    }
}
