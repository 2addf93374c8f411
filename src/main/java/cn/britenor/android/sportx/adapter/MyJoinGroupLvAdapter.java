/*
 * Binds a list of chat groups to list rows, one row per group, each showing the same group avatar
 * and the group's name. getView inflates the row layout given to the constructor only when the
 * list offers no recycled view. It caches the child views in a ViewHolder stored as the view's
 * tag, so later binds only refresh the data.
 */
package cn.britenor.android.sportx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import cn.britenor.android.sportx.R;
import cn.britenor.android.sportx.utils.ViewUtils;
import cn.britenor.android.sportx.utils.image.ImageUtil;

import com.easemob.chat.EMGroup;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class MyJoinGroupLvAdapter extends ArrayAdapter<EMGroup> {
    private int itemLayout;
    private LayoutInflater mInflater;

    public MyJoinGroupLvAdapter(Context context, int layoutId, List<EMGroup> datas) {
        super(context, layoutId, datas);
        itemLayout = layoutId;
        mInflater = LayoutInflater.from(context);

    }

    public View getView(int position, View convertView, ViewGroup parent) {
        EMGroup emGroup = getItem(position);
        ViewHolder holder;
        if (convertView == null) {
            // Passing null as the parent inflates a detached row; the ListView attaches whatever
            // getView returns.
            convertView = mInflater.inflate(itemLayout, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // An empty URL is passed with group_avatar in all three resource slots, so the avatar
        // never depends on the group; it is still set on every bind because a recycled row comes
        // through here as well.
        ImageUtil.setImage(holder.sdv_head, "", R.mipmap.group_avatar, R.mipmap.group_avatar, R.mipmap.group_avatar, ScalingUtils.ScaleType.FOCUS_CROP, true);
        ViewUtils.setText(holder.tv_name, emGroup.getGroupName());
        return convertView;
    }

    /**
     * Holds child views looked up once per inflated row, so recycled rows skip findViewById.
     */
    static class ViewHolder {
        SimpleDraweeView sdv_head;
        TextView tv_name;

        public ViewHolder(View convertView) {
            sdv_head = (SimpleDraweeView) convertView.findViewById(R.id.sdv_head);
            tv_name = (TextView) convertView.findViewById(R.id.tv_name);
        }
    }
}
