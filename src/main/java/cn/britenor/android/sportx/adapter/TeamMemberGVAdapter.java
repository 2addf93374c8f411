/*
 * Binds team members to grid cells showing a head image, a nickname and an MVP label that appears
 * only when the member has at least one MVP. New cells are inflated from the caller's layout, and
 * their three child views are cached in a holder set as the tag.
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

public class TeamMemberGVAdapter extends ArrayAdapter<MemberListEntity> {
    private LayoutInflater inflater;
    private int itemLayout;

    public TeamMemberGVAdapter(Context context, int textViewResourceId,
                               List<MemberListEntity> objects) {
        super(context, textViewResourceId, objects);
        itemLayout = textViewResourceId;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Overrides ArrayAdapter.getView; a recycled cell arrives with its holder already attached, so
     * lookups happen once per inflated cell.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        MemberListEntity entity = getItem(position);
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(itemLayout, null);
            holder = new ViewHolder();
            holder.sdv_head = (SimpleDraweeView) convertView
                    .findViewById(R.id.sdv_head);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_mvp = (TextView) convertView.findViewById(R.id.tv_mvp);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ImageUtil.setImage(holder.sdv_head, entity.getHeadUrl());
        ViewUtils.setText(holder.tv_name, entity.getNickname());
        // The label is set in both branches because cells are recycled: a count of 3 shows "mvp
        // 3", while 0 or a negative count hides it so an earlier member's label does not linger.
        if (entity.getMvpCount() > 0) {
            holder.tv_mvp.setVisibility(View.VISIBLE);
            holder.tv_mvp.setText("mvp " + entity.getMvpCount());
        } else {
            holder.tv_mvp.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Fields are filled in getView right after inflation rather than by a constructor.
     */
    static class ViewHolder {
        SimpleDraweeView sdv_head;
        TextView tv_name;
        TextView tv_mvp;
    }

}
