/*
 * Fills grid cells with club members, one cell per MemberListEntity, showing the head image and
 * nickname. Each cell's view references are found once, when the cell is inflated, and cached in a
 * ViewHolder tag. Cells the grid recycles then only need their image and text rebound.
 */
package cn.britenor.android.sportx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import cn.britenor.android.sportx.R;
import cn.britenor.android.sportx.entity.MemberListEntity;
import cn.britenor.android.sportx.utils.ViewUtils;
import cn.britenor.android.sportx.utils.image.ImageUtil;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class ClubMemberGVAdapter extends ArrayAdapter<MemberListEntity> {

    private int itemLayout;
    private LayoutInflater inflater;

    public ClubMemberGVAdapter(Context context, int resource, List<MemberListEntity> objects) {
        super(context, resource, objects);
        this.itemLayout = resource;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MemberListEntity entity = getItem(position);
        ViewHolder holder = null;
        // Only a fresh cell needs the lookups. A recycled convertView already carries the holder
        // set below, and both fields are rewritten on every bind, so no data from an earlier
        // member stays after reuse.
        if (convertView == null) {
            convertView = inflater.inflate(itemLayout, null);
            holder = new ViewHolder();
            holder.sdv_head = (SimpleDraweeView) convertView.findViewById(R.id.sdv_head);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ImageUtil.setImage(holder.sdv_head, entity.getHeadUrl());
        ViewUtils.setText(holder.tv_name, entity.getNickname());
        return convertView;
    }

    static class ViewHolder {
        SimpleDraweeView sdv_head;
        TextView tv_name;
    }
}
