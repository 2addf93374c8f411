/*
 * Shows league games as rows with a start time, a game level, the two team names joined by " VS ",
 * the score pair, and a picture that marks recommended games. Row views are looked up inline on
 * first inflation and kept in a ViewHolder tag for recycled rows.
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
import cn.britenor.android.sportx.entity.LeagueGame;
import cn.britenor.android.sportx.utils.ViewUtils;

import java.util.List;

public class LeagueGameAdapter extends ArrayAdapter<LeagueGame> {

    private LayoutInflater inflater;
    private int itemLayout;

    public LeagueGameAdapter(Context context, int itemLayout, List<LeagueGame> list) {
        super(context, itemLayout, list);

        this.itemLayout = itemLayout;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(final int position, View contentView, ViewGroup parent) {
        final LeagueGame entity = this.getItem(position);

        ViewHolder holder;
        if (contentView == null) {
            contentView = inflater.inflate(itemLayout, null);

            // The holder has no constructor, so its five fields are filled here right after
            // inflation; a new row view needs both a holder field and a lookup in this block.
            holder = new ViewHolder();
            holder.tv_date = (TextView) contentView.findViewById(R.id.tv_date);
            holder.tv_gameLevel = (TextView) contentView.findViewById(R.id.tv_gameLevel);
            holder.tv_teamVS = (TextView) contentView.findViewById(R.id.tv_teamVS);
            holder.tv_score = (TextView) contentView.findViewById(R.id.tv_score);
            holder.iv_pic = (ImageView) contentView.findViewById(R.id.iv_pic);

            contentView.setTag(holder);
        } else {
            holder = (ViewHolder) contentView.getTag();
        }

        ViewUtils.setText(holder.tv_date, entity.getStartTime());
        ViewUtils.setText(holder.tv_gameLevel, entity.getGameLevel());
        // For example, teams "Red" and "Blue" give the text "Red VS Blue".
        ViewUtils.setText(holder.tv_teamVS, entity.getTeamName() + " VS " + entity.getTargetTeamName());
        // The two scores are joined with a colon, so 2 and 1 show as "2:1".
        ViewUtils.setText(holder.tv_score, entity.getScore01() + ":" + entity.getScore02());
        // An isRecommend of 0 hides the picture, and 1 shows it.
        switch (entity.getIsRecommend()) {
            case 0:
                holder.iv_pic.setVisibility(View.GONE);
                break;
            case 1:
                holder.iv_pic.setVisibility(View.VISIBLE);
                break;
        }


        return contentView;
    }

    /**
     * Plain fields filled by getView on first inflation, one for each view the row updates.
     */
    static class ViewHolder {
        ImageView iv_pic;
        TextView tv_date;
        TextView tv_gameLevel;
        TextView tv_teamVS;
        TextView tv_score;
    }
}
