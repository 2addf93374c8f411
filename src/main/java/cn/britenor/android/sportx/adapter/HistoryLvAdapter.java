/*
 * Shows a match history list in which each row puts one match on the left or the right side,
 * depending on whether the team's score reached the opponent's score. MVP matches get an extra
 * image. Each bind first hides both sides and then shows only the chosen one. The scores arrive as
 * strings and are parsed to integers only for the comparison.
 */
package cn.britenor.android.sportx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.britenor.android.sportx.R;
import cn.britenor.android.sportx.entity.History;
import cn.britenor.android.sportx.utils.ViewUtils;

import java.util.List;

public class HistoryLvAdapter extends ArrayAdapter<History.HistorySportEntity> {

    private LayoutInflater mInflater;
    private int itemLayout;

    public HistoryLvAdapter(Context context, int itemLayout, List<History.HistorySportEntity> list) {
        super(context, itemLayout, list);

        this.itemLayout = itemLayout;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(final int position, View contentView, ViewGroup parent) {
        final History.HistorySportEntity entity = this.getItem(position);

        ViewHolder holder;
        if (contentView == null) {
            contentView = mInflater.inflate(itemLayout, null);
            holder = new ViewHolder(contentView);
            contentView.setTag(holder);
        } else {
            holder = (ViewHolder) contentView.getTag();
        }

        // Reset both sides before choosing one; without this, a row recycled from the other
        // outcome would keep its old side visible next to the new one.
        holder.tv_left.setVisibility(View.GONE);
        holder.iv_left.setVisibility(View.GONE);
        holder.tv_time_left.setVisibility(View.GONE);
        holder.tv_right.setVisibility(View.GONE);
        holder.iv_right.setVisibility(View.GONE);
        holder.tv_time_right.setVisibility(View.GONE);

        // Integer.valueOf throws NumberFormatException when the score string is not a decimal
        // integer, and getView then fails for that row.
        int tScore = Integer.valueOf(entity.getScore());
        int ttScore = Integer.valueOf(entity.getTargetScore());
        // A tie counts as the left case: score "2" against target "2" goes left, while "1" against
        // "3" goes right.
        if (tScore >= ttScore) {
            holder.tv_left.setVisibility(View.VISIBLE);//胜利left
            holder.iv_left.setVisibility(View.VISIBLE);
            holder.tv_time_left.setVisibility(View.VISIBLE);

            // The text reads like "A VS B" on the first line and "3:1" on the second, built from
            // the raw score strings rather than the parsed numbers.
            ViewUtils.setText(holder.tv_left, entity.getTName() + " VS " + entity.getTtName() + "\n" + entity.getScore() + ":" + entity.getTargetScore());
            ViewUtils.setText(holder.tv_time_left, entity.getStartTime());
        } else {
            holder.tv_right.setVisibility(View.VISIBLE);
            holder.iv_right.setVisibility(View.VISIBLE);
            holder.tv_time_right.setVisibility(View.VISIBLE);

            ViewUtils.setText(holder.tv_right, entity.getTName() + " VS " + entity.getTtName() + "\n" + entity.getScore() + ":" + entity.getTargetScore());
            ViewUtils.setText(holder.tv_time_right, entity.getStartTime());
        }

        // Both branches set the visibility, so a recycled row cannot carry the MVP mark over from
        // another match.
        if (entity.isMvp()) {
            holder.iv_mvp_pic.setVisibility(View.VISIBLE);
        } else {
            holder.iv_mvp_pic.setVisibility(View.GONE);
        }
        return contentView;
    }

    /**
     * Caches all seven row views for both sides, since every bind touches each of them.
     */
    static class ViewHolder {
        TextView tv_left;
        ImageView iv_left;
        TextView tv_time_left;
        TextView tv_right;
        ImageView iv_right;
        TextView tv_time_right;
        ImageView iv_mvp_pic;

        public ViewHolder(View convertView) {
            tv_left = (TextView) convertView.findViewById(R.id.tv_left);
            iv_left = (ImageView) convertView.findViewById(R.id.iv_left);
            tv_time_left = (TextView) convertView.findViewById(R.id.tv_time_left);
            tv_right = (TextView) convertView.findViewById(R.id.tv_right);
            iv_right = (ImageView) convertView.findViewById(R.id.iv_right);
            tv_time_right = (TextView) convertView.findViewById(R.id.tv_time_right);
            iv_mvp_pic = (ImageView) convertView.findViewById(R.id.iv_mvp_pic);
        }
    }
}
