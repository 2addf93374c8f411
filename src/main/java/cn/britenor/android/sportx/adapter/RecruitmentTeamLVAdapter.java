/*
 * Shows each Team of the list as a row with its picture and team name. The picture URL goes to
 * ImageUtil.setImage together with a float of 10.0. getView reuses recycled rows through a
 * ViewHolder in the tag, built once for each newly inflated row.
 */
package cn.britenor.android.sportx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import cn.britenor.android.sportx.R;
import cn.britenor.android.sportx.entity.Team;
import cn.britenor.android.sportx.utils.image.ImageUtil;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * The user's teams to pick one from: picture and name.
 */
public class RecruitmentTeamLVAdapter extends ArrayAdapter<Team> {
    private LayoutInflater mInflater;
    private int layoutRes;

    public RecruitmentTeamLVAdapter(Context context, int layoutRes, List<Team> objects) {
        super(context, layoutRes, objects);
        this.layoutRes = layoutRes;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Team m = getItem(position);
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(layoutRes, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // This overload takes an extra float argument, 10.0 here, unlike the two-argument call
        // that the other adapters use.
        ImageUtil.setImage(holder.sd_avatar, m.getPicUrl(), 10.0F);
        // Rewritten on each bind so a recycled row shows the current team's name.
        holder.tv_name.setText(m.getTeamName());
        return convertView;
    }

    static class ViewHolder {
        SimpleDraweeView sd_avatar;
        TextView tv_name;

        public ViewHolder(View view) {
            sd_avatar = (SimpleDraweeView) view.findViewById(R.id.sd_avatar);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
        }
    }
}
