/*
 * Binds Star records to list rows in one of four display modes chosen by a single adapter-wide
 * type value. Recycled rows are reused through a ViewHolder stored as the view's tag. The caller
 * supplies the row layout id, and getView first hides the optional widgets, then shows and fills
 * the ones the current type uses. Changing the type through setType applies to every row at once,
 * not per item, and only to rows bound after the change.
 */
package cn.britenor.android.sportx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.britenor.android.sportx.R;
import cn.britenor.android.sportx.entity.Star;
import cn.britenor.android.sportx.utils.LogUtils;
import cn.britenor.android.sportx.utils.ViewUtils;
import cn.britenor.android.sportx.utils.image.ImageUtil;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class StarLvAdapter extends ArrayAdapter<Star> {
    /**
     * Selects which Star fields fill a row: types 1 and 2 use nickname and head image, types 3 and
     * 4 use name and picture; defaults to 1.
     */
    private int type = 1;
    private LayoutInflater mInflater;
    private int itemLayout;

    public StarLvAdapter(Context context, int textViewResourceId,
                         List<Star> objects) {
        super(context, textViewResourceId, objects);
        // The layout id passed as textViewResourceId; getView inflates it for each new row instead
        // of relying on the ArrayAdapter default text item.
        itemLayout = textViewResourceId;
        mInflater = LayoutInflater.from(context);
    }

    public int getType() {
        return type;
    }

    /**
     * Only stores the value; rows already on screen keep their old contents until the list binds
     * them again.
     */
    public void setType(int type) {
        this.type = type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Star m = getItem(position);
        ViewHolder holder = null;
        // A null convertView means no recycled row is available, so one is inflated and its child
        // lookups cached in a holder; otherwise the holder from the earlier inflate comes back
        // from the tag.
        if (convertView == null) {
            convertView = mInflater.inflate(itemLayout, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A recycled row may still show widgets from another type, so these four are hidden before
        // the switch turns on only what the current type uses; they are touched on every bind, so
        // the layout needs them whichever type is set.
        holder.iv_sex.setVisibility(View.GONE);
        holder.tv_fan.setVisibility(View.GONE);
        holder.tv_mvp.setVisibility(View.GONE);
        holder.ll_menu.setVisibility(View.GONE);
        // A type outside 1 to 4 matches no case, so only the hiding above runs and a recycled row
        // keeps the texts it was last bound with.
        switch (type) {
            case 1:
                ViewUtils.setText(holder.tv_name, m.getNickname());
                ImageUtil.setImage(holder.sd_avatar, m.getHeadUrl(), 10.0F);
                ViewUtils.setText(holder.tv_signature, m.getIndividuality());
                // Sex 0 picks the girl icon; every other value picks the boy icon.
                holder.iv_sex.setImageResource(m.getSex() == 0 ? R.mipmap.girl_icon : R.mipmap.boy_icon);
                holder.iv_sex.setVisibility(View.VISIBLE);
                holder.tv_fan.setVisibility(View.VISIBLE);
                holder.tv_ranking.setVisibility(View.VISIBLE);
                ViewUtils.setText(holder.tv_ranking, m.getNumbers() + "");
                ViewUtils.setText(holder.tv_fan, m.getFansNum() + "");
                break;
            case 2:
                ViewUtils.setText(holder.tv_name, m.getNickname());
                ImageUtil.setImage(holder.sd_avatar, m.getHeadUrl(), 10.0F);
                ViewUtils.setText(holder.tv_signature, m.getIndividuality());
                holder.tv_mvp.setVisibility(View.VISIBLE);
                holder.tv_ranking.setVisibility(View.VISIBLE);
                ViewUtils.setText(holder.tv_ranking, m.getNumbers() + "");
                // Writes the MVP count followed by the many string resource, e.g. a count of 5
                // becomes "5" plus that suffix.
                ViewUtils.setText(holder.tv_mvp, m.getMvpCount() + getContext().getString(R.string.many));
                break;
            case 3:
                ViewUtils.setText(holder.tv_name, m.getName());
                ImageUtil.setImage(holder.sd_avatar, m.getPicUrl(), 10.0F);
                // The slogan label resource is prefixed to the team's kaohao value.
                ViewUtils.setText(holder.tv_signature, getContext().getString(R.string.start_team_slogan) + m.getKaohao());
                holder.tv_fan.setVisibility(View.VISIBLE);
                holder.tv_ranking.setVisibility(View.VISIBLE);
                ViewUtils.setText(holder.tv_ranking, m.getNumbers() + "");
                ViewUtils.setText(holder.tv_fan, m.getFansNum() + "");
                break;
            case 4:
                ViewUtils.setText(holder.tv_name, m.getName());
                ImageUtil.setImage(holder.sd_avatar, m.getPicUrl(), 10.0F);
                ViewUtils.setText(holder.tv_signature, getContext().getString(R.string.start_team_slogan) + m.getKaohao());
                holder.ll_menu.setVisibility(View.VISIBLE);
                holder.tv_ranking.setVisibility(View.VISIBLE);
                ViewUtils.setText(holder.tv_ranking, m.getNumbers() + "");
                // Win rate is an integer percentage: 3 wins and 1 loss give 3 * 100 / 4 = 75,
                // formatted through the win_rate resource with a percent sign appended; the
                // fraction is truncated, so 2 of 3 gives 66.
                try {
                    ViewUtils.setText(holder.tv_win_rate, String.format(getContext().getString(R.string.win_rate), m.getWinNum() * 100 / (m.getWinNum() + m.getLoseNum()))+"%");
                } catch (Exception e) {
                    ViewUtils.setText(holder.tv_win_rate, "0%");
                    LogUtils.e("", e);
                }
                // getString fills the count into the resource itself; the outer String.format is
                // given no further arguments.
                ViewUtils.setText(holder.tv_win, String.format(getContext().getString(R.string.star_win, m.getWinNum())));
                ViewUtils.setText(holder.tv_lose, String.format(getContext().getString(R.string.star_lost, m.getLoseNum())));
                ViewUtils.setText(holder.tv_winning, String.format(getContext().getString(R.string.star_winning, m.getWinningNum())));
                break;
        }
        return convertView;
    }


    /**
     * Caches the child views of one inflated row so rebinding skips findViewById; all twelve ids
     * are looked up whatever the type.
     */
    static class ViewHolder {
        SimpleDraweeView sd_avatar;
        TextView tv_name;
        ImageView iv_sex;
        TextView tv_signature;
        TextView tv_fan;
        TextView tv_mvp;
        LinearLayout ll_menu;
        TextView tv_win_rate;
        TextView tv_win;
        TextView tv_lose;
        TextView tv_winning;
        TextView tv_ranking;

        public ViewHolder(View view) {
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            iv_sex = (ImageView) view.findViewById(R.id.iv_sex);
            tv_signature = (TextView) view.findViewById(R.id.tv_signature);
            tv_fan = (TextView) view.findViewById(R.id.tv_fan);
            sd_avatar = (SimpleDraweeView) view.findViewById(R.id.sd_avatar);
            tv_mvp = (TextView) view.findViewById(R.id.tv_mvp);
            ll_menu = (LinearLayout) view.findViewById(R.id.ll_menu);
            tv_win_rate = (TextView) view.findViewById(R.id.tv_win_rate);
            tv_win = (TextView) view.findViewById(R.id.tv_win);
            tv_lose = (TextView) view.findViewById(R.id.tv_lose);
            tv_winning = (TextView) view.findViewById(R.id.tv_winning);
            tv_ranking = (TextView) view.findViewById(R.id.tv_ranking);
        }
    }
}
