/*
 * Binds followed matches to list rows laid out in two sides. The left side shows the team read
 * through getTheadUrl, getTeamName, gettWin and similar getters; the right side shows the target
 * team read through getTtheadUrl, getTargetTeamName, getTtWin and similar getters. Between them
 * are place, time, type, score, a state badge and an optional MVP picture. getView recycles rows
 * through a ViewHolder in the view tag and binds every field again, resetting the right side to
 * its default look before the state switch may change it. deleteFlag is read only while binding,
 * and when set it replaces the time with a delete control that reports the position to an
 * AttentionCallback.
 */
package cn.britenor.android.sportx.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.britenor.android.sportx.R;
import cn.britenor.android.sportx.entity.Match;
import cn.britenor.android.sportx.interfaces.AttentionCallback;
import cn.britenor.android.sportx.utils.ViewUtils;
import cn.britenor.android.sportx.utils.image.ImageUtil;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class AttentionMatchLvAdapter extends ArrayAdapter<Match> {
    private int itemLayout;
    private LayoutInflater mInflater;
    private AttentionCallback callback = null;
    private boolean deleteFlag = false;

    public AttentionMatchLvAdapter(Context context, int resource, List<Match> objects, AttentionCallback callback) {
        super(context, resource, objects);
        this.itemLayout = resource;
        mInflater = LayoutInflater.from(context);
        this.callback = callback;
    }

    public boolean isDeleteFlag() {
        return deleteFlag;
    }

    public void setDeleteFlag(boolean deleteFlag) {
        this.deleteFlag = deleteFlag;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Match data = getItem(position);
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(itemLayout, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        ViewUtils.setText(viewHolder.tv_address, data.getPlace());
        ViewUtils.setText(viewHolder.tv_time, data.getStartTime());
        ImageUtil.setImage(viewHolder.sd_avatar_left, data.getTheadUrl());
        ViewUtils.setText(viewHolder.tv_name_left, data.getTeamName());
        // Each record line is the count followed by a localized word. For example, a tWin of 5
        // shows as "5" followed by the R.string.win text; the defeat and winning lines follow the
        // same pattern.
        ViewUtils.setText(viewHolder.tv_victory_left, data.gettWin() + getContext().getString(R.string.win));
        ViewUtils.setText(viewHolder.tv_defeat_left, data.gettLose() + getContext().getString(R.string.defeat));
        ViewUtils.setText(viewHolder.tv_winning_left, data.gettWinning() + getContext().getString(R.string.winning));

        // The place type is wrapped in square brackets, so "indoor" shows as "[indoor]".
        ViewUtils.setText(viewHolder.tv_type, "[" + data.getPlaceType() + "]");
        // The score line is the own score, then " : ", then the target score, so 3 and 1 give "3 :
        // 1".
        ViewUtils.setText(viewHolder.tv_scores, data.getScore() + " : " + data.getTargetScore());

        ImageUtil.setImage(viewHolder.sd_avatar_right, data.getTtheadUrl());
        ViewUtils.setText(viewHolder.tv_name_right, data.getTargetTeamName());
        ViewUtils.setText(viewHolder.tv_victory_right, data.getTtWin() + getContext().getString(R.string.win));
        ViewUtils.setText(viewHolder.tv_defeat_right, data.getTtLose() + getContext().getString(R.string.defeat));
        ViewUtils.setText(viewHolder.tv_winning_right, data.getTtWinning() + getContext().getString(R.string.winning));

        // The right side's default look is restored before the switch because a recycled row may
        // still have the hidden hot icon, hidden score block and red name set for a state-0 match.
        // Without this, confirmed or ended matches could inherit that look.
        viewHolder.iv_hot_right.setVisibility(View.VISIBLE);
        viewHolder.rl_score_right.setVisibility(View.VISIBLE);
        viewHolder.tv_name_right.setTextColor(Color.BLACK);

        // State 0 uses the blue match_enroll badge and hides the opponent details. State 1 uses
        // the green match_confirm badge, and state 2 uses the red match_end badge.
        switch (data.getState()) {
            case 0:
                ViewUtils.setText(viewHolder.tv_status, R.string.match_enroll);
                ViewUtils.setTextColor(getContext(), viewHolder.tv_status, R.color.color_048bfd);
                viewHolder.tv_status.setBackgroundResource(R.drawable.blue_box);
                // For state 0 the right record block and hot icon are hidden but keep their space.
                // The name slot shows the red match_ing text instead of the target team name bound
                // above.
                viewHolder.iv_hot_right.setVisibility(View.INVISIBLE);
                viewHolder.rl_score_right.setVisibility(View.INVISIBLE);
                ViewUtils.setTextColor(getContext(), viewHolder.tv_name_right, R.color.red);
                ViewUtils.setText(viewHolder.tv_name_right, R.string.match_ing);
                // This replaces the right avatar loaded above with a fixed image addressed by
                // ImageUtil.RES_TYPE followed by a numeric id.
                ImageUtil.setImage(viewHolder.sd_avatar_right, ImageUtil.RES_TYPE + "2130903042");
                break;
            case 1:
                ViewUtils.setText(viewHolder.tv_status, R.string.match_confirm);
                ViewUtils.setTextColor(getContext(), viewHolder.tv_status, R.color.color_40ad18);
                viewHolder.tv_status.setBackgroundResource(R.drawable.green_box);
                break;
            case 2:
                ViewUtils.setText(viewHolder.tv_status, R.string.match_end);
                ViewUtils.setTextColor(getContext(), viewHolder.tv_status, R.color.color_ff0000);
                viewHolder.tv_status.setBackgroundResource(R.drawable.red_box);
                break;
        }

        // StringUtils.isEmpty is true for both null and "". A match without an MVP picture
        // therefore hides the MVP block but keeps its space.
        if (StringUtils.isEmpty(data.getMvpHeadUrl())) {
            viewHolder.rl_mvp.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.rl_mvp.setVisibility(View.VISIBLE);
            ImageUtil.setImage(viewHolder.sd_mvp, data.getMvpHeadUrl());
        }

        if (deleteFlag) {
            viewHolder.tv_delete.setVisibility(View.VISIBLE);
            viewHolder.tv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null) {
                        // 3 is this list's code for the callback. The position is captured when
                        // the row is bound.
                        callback.delete(3, position);
                    }
                }
            });

            // In delete mode the delete control takes the time's place. GONE removes the time from
            // the layout, and the else branch makes it visible again for recycled rows.
            viewHolder.tv_time.setVisibility(View.GONE);
        } else {
            viewHolder.tv_delete.setVisibility(View.GONE);
            viewHolder.tv_time.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    /**
     * Holds the row's child views, found once when the row is inflated and reused each time the
     * row is recycled.
     */
    static class ViewHolder {
        TextView tv_address;
        TextView tv_time;
        SimpleDraweeView sd_avatar_left;
        TextView tv_name_left;
        RelativeLayout rl_score_left;
        TextView tv_victory_left;
        TextView tv_defeat_left;
        TextView tv_winning_left;

        TextView tv_type;
        TextView tv_scores;
        TextView tv_status;
        RelativeLayout rl_mvp;
        SimpleDraweeView sd_mvp;

        SimpleDraweeView sd_avatar_right;
        TextView tv_name_right;
        RelativeLayout rl_score_right;
        TextView tv_victory_right;
        TextView tv_defeat_right;
        TextView tv_winning_right;
        ImageView iv_hot_right;

        TextView tv_delete;

        public ViewHolder(View convertView) {
            tv_address = (TextView) convertView.findViewById(R.id.tv_address);
            tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            sd_avatar_left = (SimpleDraweeView) convertView.findViewById(R.id.sd_avatar_left);
            tv_name_left = (TextView) convertView.findViewById(R.id.tv_name_left);
            rl_score_left = (RelativeLayout) convertView.findViewById(R.id.rl_score_left);
            tv_victory_left = (TextView) convertView.findViewById(R.id.tv_victory_left);
            tv_defeat_left = (TextView) convertView.findViewById(R.id.tv_defeat_left);
            tv_winning_left = (TextView) convertView.findViewById(R.id.tv_winning_left);

            tv_type = (TextView) convertView.findViewById(R.id.tv_type);
            tv_scores = (TextView) convertView.findViewById(R.id.tv_scores);
            tv_status = (TextView) convertView.findViewById(R.id.tv_status);
            rl_mvp = (RelativeLayout) convertView.findViewById(R.id.rl_mvp);
            sd_mvp = (SimpleDraweeView) convertView.findViewById(R.id.sd_mvp);

            sd_avatar_right = (SimpleDraweeView) convertView.findViewById(R.id.sd_avatar_right);
            tv_name_right = (TextView) convertView.findViewById(R.id.tv_name_right);
            rl_score_right = (RelativeLayout) convertView.findViewById(R.id.rl_score_right);
            tv_victory_right = (TextView) convertView.findViewById(R.id.tv_victory_right);
            tv_defeat_right = (TextView) convertView.findViewById(R.id.tv_defeat_right);
            tv_winning_right = (TextView) convertView.findViewById(R.id.tv_winning_right);
            iv_hot_right = (ImageView) convertView.findViewById(R.id.iv_hot_right);

            tv_delete = (TextView) convertView.findViewById(R.id.tv_delete);
        }
    }
}
