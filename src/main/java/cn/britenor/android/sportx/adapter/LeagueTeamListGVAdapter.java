/*
 * Shows teams in a grid, where each cell holds the image from the team's URL and the team's name.
 * Views are found once per inflated cell and are then reused through the ViewHolder stored in the
 * cell's tag.
 */
package cn.britenor.android.sportx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import cn.britenor.android.sportx.R;
import cn.britenor.android.sportx.entity.TeamList;
import cn.britenor.android.sportx.utils.ViewUtils;
import cn.britenor.android.sportx.utils.image.ImageUtil;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class LeagueTeamListGVAdapter extends ArrayAdapter<TeamList> {

    private LayoutInflater inflater;
    private int itemLayout;

    public LeagueTeamListGVAdapter(Context context, int itemLayout, List<TeamList> list) {
        super(context, itemLayout, list);

        this.itemLayout = itemLayout;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(final int position, View contentView, ViewGroup parent) {
        final TeamList teamList = this.getItem(position);

        ViewHolder holder;
        if (contentView == null) {
            contentView = inflater.inflate(itemLayout, null);

            // The holder fields are set inline, since the ViewHolder class has no constructor.
            holder = new ViewHolder();
            holder.sdv_head = (SimpleDraweeView) contentView.findViewById(R.id.sdv_head);
            holder.tv_name = (TextView) contentView.findViewById(R.id.tv_name);

            contentView.setTag(holder);
        } else {
            holder = (ViewHolder) contentView.getTag();
        }

        // Both the image and the name are set on every bind, so a recycled cell never shows the
        // previous team.
        ImageUtil.setImage(holder.sdv_head, teamList.getUrl());
        ViewUtils.setText(holder.tv_name, teamList.getTeamName());


        return contentView;
    }

    /**
     * Holds the image and name views that each bind updates.
     */
    static class ViewHolder {
        SimpleDraweeView sdv_head;
        TextView tv_name;
    }
}
