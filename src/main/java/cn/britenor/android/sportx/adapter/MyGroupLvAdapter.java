/*
 * Lists Easemob EMGroup chat groups as rows, each showing the group name beside the same bundled
 * group avatar. Child views are found once per inflated row and reused through a ViewHolder kept
 * in the view tag.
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

public class MyGroupLvAdapter extends ArrayAdapter<EMGroup> {
    private int itemLayout;
    private LayoutInflater mInflater;

    public MyGroupLvAdapter(Context context, int resource, List<EMGroup> objects) {
        super(context, resource, objects);
        this.itemLayout = resource;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        EMGroup entity = getItem(position);
        final ViewHolder holder;
        // A new row is inflated only when the list has none to recycle; a reused row gets its
        // holder back from the tag.
        if (convertView == null) {
            convertView = mInflater.inflate(itemLayout, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Every row gets R.mipmap.group_avatar for all three image resource arguments, with
        // focus-crop scaling; no image is taken from the group entity.
        ImageUtil.setImage(holder.sdv_head, "", R.mipmap.group_avatar, R.mipmap.group_avatar, R.mipmap.group_avatar, ScalingUtils.ScaleType.FOCUS_CROP, true);
        // The group name is the only data bound from each row's entity.
        ViewUtils.setText(holder.tv_name, entity.getGroupName());
        return convertView;
    }

    /**
     * Holds the avatar and name views found when a row is inflated.
     */
    static class ViewHolder {
        SimpleDraweeView sdv_head;
        TextView tv_name;

        public ViewHolder(View view) {
            sdv_head = (SimpleDraweeView) view.findViewById(R.id.sdv_head);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
        }

    }
}
