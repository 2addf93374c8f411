/*
 * Fills grid cells with each Friend's avatar and nickname. A cell is inflated only when no
 * recycled view is offered; otherwise the cached ViewHolder is read back from the view's tag. The
 * adapter attaches no click listener of its own.
 */
package cn.britenor.android.sportx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import cn.britenor.android.sportx.R;
import cn.britenor.android.sportx.dao.Friend;
import cn.britenor.android.sportx.utils.ViewUtils;
import cn.britenor.android.sportx.utils.image.ImageUtil;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class GroupMemberGVAdapter extends ArrayAdapter<Friend> {

    private LayoutInflater inflater;
    private int itemLayout;

    public GroupMemberGVAdapter(Context context, int itemLayout, List<Friend> list) {
        super(context, itemLayout, list);

        this.itemLayout = itemLayout;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(final int position, View contentView, ViewGroup parent) {
        final Friend memberListEntity = this.getItem(position);

        ViewHolder holder;
        // Inflation and the findViewById lookups run once per cell view; later binds reuse the two
        // cached views.
        if (contentView == null) {
            contentView = inflater.inflate(itemLayout, null);
            holder = new ViewHolder(contentView);
            contentView.setTag(holder);
        } else {
            holder = (ViewHolder) contentView.getTag();
        }

        // The image and name are set on every bind, so a recycled cell never keeps the previous
        // member's avatar or name.
        ImageUtil.setImage(holder.sd_avatar, memberListEntity.getHeadUrl(), R.mipmap.person_avatar, R.mipmap.person_avatar,
                R.mipmap.person_avatar, ScalingUtils.ScaleType.FOCUS_CROP, true);
        ViewUtils.setText(holder.tv_name, memberListEntity.getNickname());
        return contentView;
    }

    /**
     * Holds the looked-up avatar and name views so that binding a recycled cell skips the
     * findViewById calls.
     */
    static class ViewHolder {
        SimpleDraweeView sd_avatar;
        TextView tv_name;

        public ViewHolder(View convertView) {
            sd_avatar = (SimpleDraweeView) convertView.findViewById(R.id.sd_avatar);
            tv_name = (TextView) convertView.findViewById(R.id.tv_name);
        }
    }
}
