/*
 * Renders Team items in a list, each row showing the team picture, name, category and note through
 * format resources. New rows come from the caller's layout, and recycled rows reuse the ViewHolder
 * stored in their tag.
 */
package cn.britenor.android.sportx.adapter;

import android.content.Context;
import android.graphics.Point;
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

public class TeamNearbyLVAdapter extends ArrayAdapter<Team> {
    private LayoutInflater mInflater;
    /**
     * Row layout id, inflated for each new row; it needs the four ids the holder looks up.
     */
    private int layoutRes;
    private Point point;

    public TeamNearbyLVAdapter(Context context, int layoutRes,
                               List<Team> objects) {
        super(context, layoutRes, objects);
        this.layoutRes = layoutRes;
        mInflater = LayoutInflater.from(context);
        this.point = this.point;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Team m = getItem(position);
        ViewHolder holder = null;
        // Inflating and the child lookups happen only when the list has no row to recycle.
        if (convertView == null) {
            convertView = mInflater.inflate(layoutRes, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ImageUtil.setImage(holder.sd_avatar, m.getPicUrl(), 10.0F);
        holder.tv_name.setText(m.getTeamName());
        // The category name fills the team_type resource and the note fills team_introduce; each
        // row's four views are overwritten on every bind, so recycled rows carry no stale text.
        holder.tv_type.setText(String.format(getContext().getString(R.string.team_type), m.getGoryName()));
        holder.tv_introduce.setText(String.format(getContext().getString(R.string.team_introduce), m.getNote()));
        return convertView;
    }


    static class ViewHolder {
        SimpleDraweeView sd_avatar;
        TextView tv_name;
        TextView tv_type;
        TextView tv_introduce;

        public ViewHolder(View view) {
            sd_avatar = (SimpleDraweeView) view.findViewById(R.id.sd_avatar);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            tv_type = (TextView) view.findViewById(R.id.tv_type);
            tv_introduce = (TextView) view.findViewById(R.id.tv_introduce);
        }
    }
}
