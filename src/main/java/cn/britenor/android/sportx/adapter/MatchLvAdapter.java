/*
 * Draws each Match as a row with one team on the left, the opposing team on the right, and time,
 * score, place and status around them, and sends taps to an Option callback. Views that only some
 * match types or states change are first reset to defaults, because a recycled row still holds the
 * previous match's settings. A nested switch on type and state then adjusts them. Every bind
 * attaches new click listeners that capture this row's position and entity, so Option receives
 * positions into this adapter's list and ids from the bound match.
 */
package cn.britenor.android.sportx.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.britenor.android.sportx.R;
import cn.britenor.android.sportx.entity.Match;
import cn.britenor.android.sportx.utils.ToastUtils;
import cn.britenor.android.sportx.utils.ViewUtils;
import cn.britenor.android.sportx.utils.image.ImageUtil;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class MatchLvAdapter extends ArrayAdapter<Match> {
    /**
     * Layout resource inflated for each new row; the same id is also handed to ArrayAdapter.
     */
    private int itemLayout;
    private LayoutInflater mInflater;
    /**
     * Receiver of taps; the three-argument constructor leaves it null.
     */
    private Option mOption;

    public MatchLvAdapter(Context context, int resource, List<Match> objects, Option mOption) {
        super(context, resource, objects);
        this.itemLayout = resource;
        mInflater = LayoutInflater.from(context);
        this.mOption = mOption;
    }

    public MatchLvAdapter(Context context, int resource, List<Match> objects) {
        super(context, resource, objects);
        this.itemLayout = resource;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Declared final so the click listeners created below can capture it.
        final Match entity = getItem(position);
        final ViewHolder holder;
        // Rows are inflated only when the list has none to recycle; a reused row gets its holder
        // back from the tag.
        if (convertView == null) {
            convertView = mInflater.inflate(itemLayout, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ViewUtils.setText(holder.tv_time, entity.getStartTime());
        //------------左边-------------
        ImageUtil.setImage(holder.sd_avatar_left, entity.gettHeadUrl(), 10.0F);
        ViewUtils.setText(holder.tv_name_left, entity.getTeamName());
        // Each count is shown with a suffix string resource, e.g. a win count of 3 becomes "3"
        // followed by the R.string.win text.
        ViewUtils.setText(holder.tv_victory_left, entity.gettWin() + getContext().getString(R.string.win));
        ViewUtils.setText(holder.tv_defeat_left, entity.gettLose() + getContext().getString(R.string.defeat));
        ViewUtils.setText(holder.tv_winning_left, entity.gettWinning() + getContext().getString(R.string.winning));
        //----------中间----------
        ViewUtils.setText(holder.tv_scores, entity.getScore() + " : " + entity.getTargetScore());
        //------------右边-------------
        ImageUtil.setImage(holder.sd_avatar_right, entity.getTtHeadUrl(), 10.0F);
        ViewUtils.setText(holder.tv_name_right, entity.getTargetTeamName());
        ViewUtils.setText(holder.tv_victory_right, entity.getTtWin() + getContext().getString(R.string.win));
        ViewUtils.setText(holder.tv_defeat_right, entity.getTtLose() + getContext().getString(R.string.defeat));
        ViewUtils.setText(holder.tv_winning_right, entity.getTtWinning() + getContext().getString(R.string.winning));
        // Appending "" makes the count a String; a bare int would match the setText overload that
        // takes a resource id, as used for tv_status below.
        ViewUtils.setText(holder.tv_tTeamPraiseCount, entity.gettTeamPraiseCount() + "");
        ViewUtils.setText(holder.tv_ttTeamPraiseCount, entity.getTtTeamPraiseCount() + "");


        // These are the right-side defaults that state 0 of a type-1 match changes; without this
        // reset a recycled row would keep the hidden score, the red placeholder name and the old
        // listener.
        holder.iv_hot_right.setVisibility(View.VISIBLE);
        holder.rl_score_right.setVisibility(View.VISIBLE);
        holder.tv_name_right.setTextColor(Color.BLACK);
        holder.sd_avatar_right.setOnClickListener(null);
        // Type 1 shows the place and its type in brackets with a coloured status badge; type 2
        // shows the sponsor and league name and hides the badge. Any other type leaves these views
        // as the row last had them.
        switch (entity.getType()) {
            case 1:
                ViewUtils.setText(holder.tv_address, entity.getPlace());
                ViewUtils.setText(holder.tv_type, "[" + entity.getPlaceType() + "]");
                // State 0 turns the right side into a placeholder: the match_ing label in red, a
                // fixed local image instead of an opponent avatar, and no score, hot icon or PK
                // block, and tapping that image tries to join the match. States 1 and 2 set the
                // confirm and end badges and show the PK block.
                switch (entity.getState()) {
                    case 0:
                        // Needed because a type-2 binding sets the badge to GONE and this row may
                        // be reused.
                        holder.tv_status.setVisibility(View.VISIBLE);
                        ViewUtils.setText(holder.tv_status, R.string.match_enroll);
                        ViewUtils.setTextColor(getContext(), holder.tv_status, R.color.color_048bfd);
                        holder.tv_status.setBackgroundResource(R.drawable.blue_box);
                        holder.iv_hot_right.setVisibility(View.INVISIBLE);
                        holder.rl_score_right.setVisibility(View.INVISIBLE);
                        ViewUtils.setTextColor(getContext(), holder.tv_name_right, R.color.red);
                        ViewUtils.setText(holder.tv_name_right, R.string.match_ing);
                        // The image is given as ImageUtil.RES_TYPE followed by a numeric string
                        // rather than a remote URL.
                        ImageUtil.setImage(holder.sd_avatar_right, ImageUtil.RES_TYPE + "2130903042");
                        holder.ll_right_pk.setVisibility(View.INVISIBLE);
                        break;
                    case 1:
                        ViewUtils.setText(holder.tv_status, R.string.match_confirm);
                        ViewUtils.setTextColor(getContext(), holder.tv_status, R.color.color_40ad18);
                        holder.tv_status.setBackgroundResource(R.drawable.green_box);
                        holder.ll_right_pk.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        ViewUtils.setText(holder.tv_status, R.string.match_end);
                        ViewUtils.setTextColor(getContext(), holder.tv_status, R.color.color_ff0000);
                        holder.tv_status.setBackgroundResource(R.drawable.red_box);
                        if (!StringUtils.isEmpty(entity.getMvpHeadUrl())) {
                            holder.rl_mvp.setVisibility(View.VISIBLE);
                            ImageUtil.setImage(holder.sd_mvp, entity.getMvpHeadUrl(), true);
                        }
                        holder.ll_right_pk.setVisibility(View.VISIBLE);
                        break;
                }
                break;
            case 2:
                ViewUtils.setText(holder.tv_address, entity.getSponsor());
                ViewUtils.setText(holder.tv_type, entity.getLeagueName());
                holder.tv_status.setVisibility(View.GONE);
                break;
        }

        // Runs for every type and state: a null or empty MVP head URL hides the block but keeps
        // its space (INVISIBLE); otherwise the block is shown and its avatar is loaded.
        if (StringUtils.isEmpty(entity.getMvpHeadUrl())) {
            holder.rl_mvp.setVisibility(View.INVISIBLE);
        } else {
            holder.rl_mvp.setVisibility(View.VISIBLE);
            ImageUtil.setImage(holder.sd_mvp, entity.getMvpHeadUrl(), true);
        }

        // Listeners are replaced on each bind so they use this row's position and entity rather
        // than those of the match a recycled row showed before.
        holder.rl_mvp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOption != null) {
                    mOption.joinMvp(position);
                }
            }
        });

        // Opens the left team, which is passed to Option as team 1.
        holder.sd_avatar_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOption != null) {
                    mOption.openTeam(position, 1);
                }
            }
        });


        holder.sd_avatar_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Follows the same type and state split as the display. In state 0 of a type-1
                // match it asks Option to join by sportGameId, unless isMyGame is true, in which
                // case it shows the your_team_text toast instead. States 1 and 2, and type 2, open
                // team 2. Other values do nothing.
                switch (entity.getType()) {
                    case 1:
                        switch (entity.getState()) {
                            case 0:
                                if (mOption != null) {
                                    if (!entity.isMyGame()){
                                        mOption.joinMatch(entity.getSportGameId());
                                    }else{
                                        ToastUtils.showShort(getContext().getString(R.string.your_team_text));
                                    }
                                }
                                break;
                            case 1:
                            case 2:
                                if (mOption != null) {
                                    mOption.openTeam(position, 2);
                                }
                                break;
                        }
                        break;
                    case 2:
                        if (mOption != null) {
                            mOption.openTeam(position, 2);
                        }
                        break;
                }
            }
        });

        holder.tv_tTeamPraiseCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // teamNo 1 is the left team and 2 the right; this adapter always passes 3 for cNo.
                mOption.addPraise(1, 3, position);
            }
        });
        holder.tv_ttTeamPraiseCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOption.addPraise(2, 3, position);
            }
        });
        holder.tv_tTeamTrampleCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts a PK against the left team's id, or only shows the toast when isMyTeam1
                // is true.
                if (entity.isMyTeam1()){
                    ToastUtils.showShort(getContext().getString(R.string.your_team_text));
                }else {
                    if (mOption != null) {
                        mOption.PK(entity.getTeamId());
                    }
                }
            }
        });
        holder.tv_ttTeamTrampleCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same as the left button, but it tests isMyTeam2 and sends the target team's id.
                if (entity.isMyTeam2()){
                    ToastUtils.showShort(getContext().getString(R.string.your_team_text));
                }else {
                    if (mOption != null) {
                        mOption.PK(entity.getTargetTeamId());
                    }
                }

            }
        });
        return convertView;
    }

    /**
     * Caches each row's child views, found once at inflation, so rebinding a recycled row needs no
     * lookups.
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
        LinearLayout ll_right_pk;
        TextView tv_tTeamPraiseCount;//左边点赞数量
        TextView tv_ttTeamPraiseCount;//右边点赞数量
        TextView tv_tTeamTrampleCount;
        TextView tv_ttTeamTrampleCount;


        public ViewHolder(View view) {
            tv_address = (TextView) view.findViewById(R.id.tv_address);
            tv_time = (TextView) view.findViewById(R.id.tv_time);
            sd_avatar_left = (SimpleDraweeView) view.findViewById(R.id.sd_avatar_left);
            tv_name_left = (TextView) view.findViewById(R.id.tv_name_left);
            rl_score_left = (RelativeLayout) view.findViewById(R.id.rl_score_left);
            tv_victory_left = (TextView) view.findViewById(R.id.tv_victory_left);
            tv_defeat_left = (TextView) view.findViewById(R.id.tv_defeat_left);
            tv_winning_left = (TextView) view.findViewById(R.id.tv_winning_left);
            tv_type = (TextView) view.findViewById(R.id.tv_type);
            tv_scores = (TextView) view.findViewById(R.id.tv_scores);
            tv_status = (TextView) view.findViewById(R.id.tv_status);
            rl_mvp = (RelativeLayout) view.findViewById(R.id.rl_mvp);
            sd_mvp = (SimpleDraweeView) view.findViewById(R.id.sd_mvp);
            sd_avatar_right = (SimpleDraweeView) view.findViewById(R.id.sd_avatar_right);
            tv_name_right = (TextView) view.findViewById(R.id.tv_name_right);
            rl_score_right = (RelativeLayout) view.findViewById(R.id.rl_score_right);
            tv_victory_right = (TextView) view.findViewById(R.id.tv_victory_right);
            tv_defeat_right = (TextView) view.findViewById(R.id.tv_defeat_right);
            tv_winning_right = (TextView) view.findViewById(R.id.tv_winning_right);
            iv_hot_right = (ImageView) view.findViewById(R.id.iv_hot_right);
            ll_right_pk = (LinearLayout) view.findViewById(R.id.ll_right_pk);
            tv_tTeamPraiseCount = (TextView) view.findViewById(R.id.tv_tTeamPraiseCount);
            tv_ttTeamPraiseCount = (TextView) view.findViewById(R.id.tv_ttTeamPraiseCount);
            tv_tTeamTrampleCount = (TextView) view.findViewById(R.id.tv_tTeamTrampleCount);
            tv_ttTeamTrampleCount = (TextView) view.findViewById(R.id.tv_ttTeamTrampleCount);
        }
    }

    /**
     * Implemented by the caller that owns the list; positions index this adapter's items and ids
     * come from the bound Match.
     */
    public interface Option {
        void joinMvp(int position);

        /**
         * team is 1 for the left side and 2 for the right.
         */
        void openTeam(int position, int team);

        /**
         * targetId receives a team id, from getTeamId or getTargetTeamId.
         */
        void PK(int targetId);

        /**
         * id receives the match's sportGameId.
         */
        void joinMatch(int id);

        void addPraise(int teamNo, int cNo, int position);
    }
}
