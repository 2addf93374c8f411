/*
 * Fills grid cells with each member entry's head image and nickname. The two views are looked up
 * once, when a cell is first inflated, and are read back from the view tag when a cell is
 * recycled.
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

public class LeagueMemberGVAdapter extends ArrayAdapter<MemberListEntity> {

    private LayoutInflater inflater;
    private int itemLayout;

    public LeagueMemberGVAdapter(Context context, int itemLayout, List<MemberListEntity> list) {
        super(context, itemLayout, list);

        this.itemLayout = itemLayout;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(final int position, View contentView, ViewGroup parent) {
        final MemberListEntity memberListEntity = this.getItem(position);

        ViewHolder holder;
        if (contentView == null) {
            contentView = inflater.inflate(itemLayout, null);

            // The holder has no constructor, so both view fields are set right here before the
            // holder is stored in the tag.
            holder = new ViewHolder();
            holder.sdv_head = (SimpleDraweeView) contentView.findViewById(R.id.sdv_head);
            holder.tv_name = (TextView) contentView.findViewById(R.id.tv_name);

            contentView.setTag(holder);
        } else {
            holder = (ViewHolder) contentView.getTag();
        }

        // Uses the ImageUtil overload that takes only the view and URL, without the placeholder
        // resources and scale type used by the avatar adapters.
        ImageUtil.setImage(holder.sdv_head, memberListEntity.getHeadUrl());
        ViewUtils.setText(holder.tv_name, memberListEntity.getNickname());


        return contentView;
    }

    /**
     * Holds the head image and name views for reuse across binds.
     */
    static class ViewHolder {
        SimpleDraweeView sdv_head;
        TextView tv_name;
    }
}
