/*
 * Lists team members with avatar, nickname, an age/height/weight line with a sex icon, and
 * signature, and can put a delete icon on every row. Whether the delete icons show is one
 * adapter-wide flag set through setShowDel. Tapping an icon reports that row's position to the
 * Option callback given to the constructor, which decides what to do with it. Rows are recycled
 * through a ViewHolder kept in the view tag.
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
import cn.britenor.android.sportx.entity.Member;
import cn.britenor.android.sportx.utils.ViewUtils;
import cn.britenor.android.sportx.utils.image.ImageUtil;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class TeamMemberListLvAdapter extends ArrayAdapter<Member> {
    private LayoutInflater mInflater;
    private int itemLayout;
    /**
     * Receives delete taps; it is called without a null check, so a tap with a null option throws
     * NullPointerException.
     */
    private TeamMemberListLvAdapter.Option mOption;
    private boolean isShowDel = false;

    public TeamMemberListLvAdapter(Context context, int textViewResourceId,
                                   List<Member> objects, TeamMemberListLvAdapter.Option option) {
        super(context, textViewResourceId, objects);
        itemLayout = textViewResourceId;
        mInflater = LayoutInflater.from(context);
        this.mOption = option;
    }

    public boolean isShowDel() {
        return isShowDel;
    }

    /**
     * Stores the flag only; rows already shown change once the list binds them again.
     */
    public void setShowDel(boolean showDel) {
        isShowDel = showDel;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Member m = getItem(position);
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(itemLayout, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ImageUtil.setImage(holder.sd_avatar, m.getHeadUrl(), true);
        holder.tv_name.setText(m.getNickname());
        // Shows the three values separated by spaces, e.g. age 25, height 180 and weight 70 give
        // "25 180 70".
        holder.tv_sex.setText(m.getAge() + " " + m.getHeight() + " " + m.getWeight());
        // Sex 0 and 1 set the left drawable; any other value sets none, so a recycled row keeps
        // whatever icon it had before.
        switch (m.getSex()) {
            case 0:
                ViewUtils.setTextDrawable(getContext(), holder.tv_sex, R.mipmap.girl_icon, 0, 0, 0);
                break;
            case 1:
                ViewUtils.setTextDrawable(getContext(), holder.tv_sex, R.mipmap.boy_icon, 0, 0, 0);
                break;
        }
        holder.tv_signature.setText(m.getIndividuality());
        if (isShowDel) {
            holder.iv_delete.setVisibility(View.VISIBLE);
        } else {
            holder.iv_delete.setVisibility(View.GONE);
        }
        // The listener is replaced on each bind so that it captures this call's position; a reused
        // row would otherwise report the position of the member it showed earlier.
        holder.iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOption.delTeamMember(position);
            }
        });
        return convertView;
    }


    static class ViewHolder {
        SimpleDraweeView sd_avatar;
        TextView tv_name;
        TextView tv_sex;
        TextView tv_signature;
        ImageView iv_delete;

        public ViewHolder(View view) {
            sd_avatar = (SimpleDraweeView) view.findViewById(R.id.sd_avatar);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            tv_sex = (TextView) view.findViewById(R.id.tv_sex);
            tv_signature = (TextView) view.findViewById(R.id.tv_signature);
            iv_delete = (ImageView) view.findViewById(R.id.iv_delete);
        }
    }

    public interface Option {
        void delTeamMember(int idx);
    }
}
