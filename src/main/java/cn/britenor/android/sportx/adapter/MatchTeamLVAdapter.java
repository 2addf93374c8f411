/*
 * Shows MatchTeam rows with a picture, a name, a win and loss line and the kaohao text, plus a
 * delete icon whose visibility follows the isShowDel flag. The caller switches the flag with
 * setShowDel. getView reads it only while binding, so rows change only when they are next bound,
 * for instance after notifyDataSetChanged. Taps on a delete icon go to the Option given to the
 * constructor.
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
import cn.britenor.android.sportx.entity.MatchTeam;
import cn.britenor.android.sportx.utils.ViewUtils;
import cn.britenor.android.sportx.utils.image.ImageUtil;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class MatchTeamLVAdapter extends ArrayAdapter<MatchTeam> {
    private int itemLayout;
    private LayoutInflater inflater;
    /**
     * False by default, so a new adapter starts with the delete icons hidden.
     */
    private boolean isShowDel = false;
    private Option mOption;

    public MatchTeamLVAdapter(Context context, int resource, List<MatchTeam> objects, Option option) {
        super(context, resource, objects);
        this.itemLayout = resource;
        inflater = LayoutInflater.from(context);
        mOption = option;
    }

    public boolean isShowDel() {
        return isShowDel;
    }

    /**
     * Only stores the flag; it takes effect on rows bound after this call.
     */
    public void setShowDel(boolean isShowDel) {
        this.isShowDel = isShowDel;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        MatchTeam item = getItem(position);
        ViewHolder holder = null;
        // Child views are looked up only for newly inflated rows and kept in the tag for reuse.
        if (convertView == null) {
            convertView = inflater.inflate(itemLayout, null);
            holder = new ViewHolder();
            holder.sdv_pic = (SimpleDraweeView) convertView.findViewById(R.id.sdv_pic);
            holder.tv_team_name = (TextView) convertView.findViewById(R.id.tv_team_name);
            holder.tv_teams_vs = (TextView) convertView.findViewById(R.id.tv_teams_vs);
            holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            holder.iv_delete = (ImageView) convertView.findViewById(R.id.iv_delete);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ImageUtil.setImage(holder.sdv_pic, item.getPicUrl());
        ViewUtils.setText(holder.tv_team_name, item.getName());
        // Builds e.g. "5胜 2负 3连胜" from counts 5, 2 and 3; the Chinese labels are literals in code,
        // not string resources.
        ViewUtils.setText(holder.tv_teams_vs, item.getWinNum() + "胜 " + item.getLoseNum() + "负 " + item.getWinningNum() + "连胜");
        ViewUtils.setText(holder.tv_content, item.getKaohao());

        if (isShowDel) {
            holder.iv_delete.setVisibility(View.VISIBLE);
        } else {
            // GONE rather than INVISIBLE, so the hidden icon takes up no space in the row.
            holder.iv_delete.setVisibility(View.GONE);
        }

        // delDynamic takes no arguments, so the callback is not told which row's icon was tapped.
        holder.iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOption.delDynamic();
            }
        });

        return convertView;
    }

    static class ViewHolder {
        SimpleDraweeView sdv_pic;
        TextView tv_team_name;
        TextView tv_teams_vs;
        TextView tv_content;
        ImageView iv_delete;
    }

    /**
     * Callback for the delete icon, supplied by whoever builds the adapter.
     */
    public interface Option {
        void delDynamic();
    }
}
