/*
 * Lists leagues with a logo, a name, the sponsor, the start and registration end dates, a status
 * label and an apply button. The status code picks the label text, its color and the button
 * background. Taps on the button reach the caller's Option only while the league's status is 1.
 * The isShow flag, set from outside, decides whether the status label and the button are visible
 * at all.
 */
package cn.britenor.android.sportx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import cn.britenor.android.sportx.R;
import cn.britenor.android.sportx.entity.League;
import cn.britenor.android.sportx.utils.ViewUtils;
import cn.britenor.android.sportx.utils.image.ImageUtil;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class LeagueLVAdapter extends ArrayAdapter<League> {

    private LayoutInflater mInflater;
    private int layoutRes;
    /**
     * Null when the adapter is built with the three-argument constructor; apply taps are then
     * ignored.
     */
    private Option mOption;
    /**
     * Defaults to false, so the status label and the apply button stay hidden until
     * setIsShow(true) is called.
     */
    private boolean isShow = false;

    public LeagueLVAdapter(Context context, int layoutRes, List<League> list) {
        super(context, layoutRes, list);

        this.layoutRes = layoutRes;
        mInflater = LayoutInflater.from(context);
    }

    public LeagueLVAdapter(Context context, int layoutRes, List<League> list, Option option) {
        super(context, layoutRes, list);

        this.layoutRes = layoutRes;
        mInflater = LayoutInflater.from(context);
        mOption = option;
    }

    public boolean isShow() {
        return isShow;
    }

    /**
     * Only stores the flag; rows already on screen change the next time getView runs for them, for
     * example after notifyDataSetChanged.
     */
    public void setIsShow(boolean isShow) {
        this.isShow = isShow;
    }

    @Override
    public View getView(final int position, View contentView, ViewGroup parent) {
        final League league = this.getItem(position);

        ViewHolder holder = null;
        if (contentView == null) {
            contentView = mInflater.inflate(layoutRes, null);
            holder = new ViewHolder(contentView);
            contentView.setTag(holder);
        } else {
            holder = (ViewHolder) contentView.getTag();
        }

        ImageUtil.setImage(holder.sd_avatar, league.getPicUrl(), 10f);
        ViewUtils.setText(holder.tv_name, league.getName());
        // Each pattern comes from string resources and takes one value through String.format; here
        // the sponsor name fills the host pattern.
        ViewUtils.setText(holder.tv_host, String.format(getContext().getString(R.string.league_host), league.getSponsor()));
        ViewUtils.setText(holder.tv_start, String.format(getContext().getString(R.string.league_start), league.getStartDate()));
        ViewUtils.setText(holder.tv_deadline, String.format(getContext().getString(R.string.league_deadline), league.getBmEndDate()));

        holder.tv_apply.setClickable(false);
        // Status 1 gets its own text, color and the red_box2 background; statuses 2 and 3 share
        // gray_box2 and differ only in their text and color.
        switch (league.getStatus()) {
            case 1:
                holder.tv_apply.setClickable(true);
                ViewUtils.setText(holder.tv_status, R.string.apply_ing2);
                ViewUtils.setTextColor(getContext(), holder.tv_status, R.color.color_048bfd);
                holder.tv_apply.setBackgroundResource(R.drawable.red_box2);
                break;
            case 2:
                ViewUtils.setText(holder.tv_status, R.string.enter_ing);
                ViewUtils.setTextColor(getContext(), holder.tv_status, R.color.color_40ad18);
                holder.tv_apply.setBackgroundResource(R.drawable.gray_box2);
                break;
            case 3:
                ViewUtils.setText(holder.tv_status, R.string.end);
                ViewUtils.setTextColor(getContext(), holder.tv_status, R.color.color_ff0000);
                holder.tv_apply.setBackgroundResource(R.drawable.gray_box2);
                break;
        }


        // The listener reads the status again at tap time, so only a league with status 1 forwards
        // its id; any other status returns without a call.
        holder.tv_apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (league.getStatus()) {
                    case 1:
                        if (mOption != null) {
                            mOption.addLeagueBm(league.getLeagueId());
                        }
                        break;
                }
            }
        });
        // INVISIBLE keeps the space of the hidden views, so the rest of the row keeps its layout
        // whichever way the flag is set.
        if (isShow) {
            holder.tv_status.setVisibility(View.VISIBLE);
            holder.tv_apply.setVisibility(View.VISIBLE);
        } else {
            holder.tv_status.setVisibility(View.INVISIBLE);
            holder.tv_apply.setVisibility(View.INVISIBLE);
        }
        return contentView;
    }

    /**
     * Caches the seven row views that each bind updates, so recycled rows skip the lookups.
     */
    static class ViewHolder {
        SimpleDraweeView sd_avatar;
        TextView tv_name;
        TextView tv_host;
        TextView tv_start;
        TextView tv_deadline;
        TextView tv_status;
        TextView tv_apply;

        public ViewHolder(View convertView) {
            sd_avatar = (SimpleDraweeView) convertView.findViewById(R.id.sd_avatar);
            tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            tv_host = (TextView) convertView.findViewById(R.id.tv_host);
            tv_deadline = (TextView) convertView.findViewById(R.id.tv_deadline);
            tv_start = (TextView) convertView.findViewById(R.id.tv_start);
            tv_status = (TextView) convertView.findViewById(R.id.tv_status);
            tv_apply = (TextView) convertView.findViewById(R.id.tv_apply);
        }
    }

    public interface Option {
        /**
         * Receives the league id from getLeagueId, not the row position.
         */
        void addLeagueBm(final int leagueId);
    }
}
