/*
 * Displays Club entries as list rows with an avatar, name, introduction and a join button, and
 * passes join taps to an optional Option callback. getView reuses recycled rows through a
 * ViewHolder on the view's tag. On each call it binds every field again, including the join
 * listener. The join button is visible only for clubs whose member flag is 0.
 */
package cn.britenor.android.sportx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import cn.britenor.android.sportx.R;
import cn.britenor.android.sportx.entity.Club;
import cn.britenor.android.sportx.utils.ViewUtils;
import cn.britenor.android.sportx.utils.image.ImageUtil;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class SportClubLvAdapter extends ArrayAdapter<Club> {
    private LayoutInflater mInflater;
    private int itemLayout;
    /**
     * Null when the three-argument constructor is used; join taps then do nothing.
     */
    private Option mOption;

    public SportClubLvAdapter(Context context, int resource, List<Club> objects) {
        super(context, resource, objects);
        itemLayout = resource;
        mInflater = LayoutInflater.from(context);
    }

    public SportClubLvAdapter(Context context, int resource, List<Club> objects, Option option) {
        super(context, resource, objects);
        itemLayout = resource;
        mInflater = LayoutInflater.from(context);
        mOption = option;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Club club = getItem(position);
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(itemLayout, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ImageUtil.setImage(holder.sd_avatar, club.getPicUrl(), 10.0F);
        ViewUtils.setText(holder.tv_name, club.getName());
        // The introduction is the club_introduce string with the club's note appended directly,
        // with no separator added.
        ViewUtils.setText(holder.tv_introduce, getContext().getString(R.string.club_introduce) + club.getNote());
        // 0 shows the join button, and 1 hides it with INVISIBLE, which keeps its space in the
        // row.
        switch (club.getIsMember()) {
            case 0:
                holder.tv_join.setVisibility(View.VISIBLE);
                break;
            case 1:
                holder.tv_join.setVisibility(View.INVISIBLE);
                break;
        }
        // A new listener is attached on every bind and captures this call's club, so a recycled
        // row reports the club it now shows rather than an earlier one.
        holder.tv_join.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOption != null)
                    mOption.JoinClub(club.getClubId());
            }
        });
        return convertView;
    }

    static class ViewHolder {
        SimpleDraweeView sd_avatar;
        TextView tv_name;
        TextView tv_introduce;
        TextView tv_join;

        public ViewHolder(View view) {
            sd_avatar = (SimpleDraweeView) view.findViewById(R.id.sd_avatar);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            tv_introduce = (TextView) view.findViewById(R.id.tv_introduce);
            tv_join = (TextView) view.findViewById(R.id.tv_join);
        }
    }

    public interface Option {
        void JoinClub(int clubId);
    }
}
