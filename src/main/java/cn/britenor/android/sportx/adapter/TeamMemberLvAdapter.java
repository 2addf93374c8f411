/*
 * Lists members with avatar, nickname, an age/height/weight line with a sex icon, and signature,
 * and marks each member whose choose flag is set with a selection icon. The selection state lives
 * on each Member, so the list reflects it whenever rows are bound again. Rows are recycled through
 * a ViewHolder stored as the view tag.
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

public class TeamMemberLvAdapter extends ArrayAdapter<Member> {
    private LayoutInflater mInflater;
    private int itemLayout;

    public TeamMemberLvAdapter(Context context, int textViewResourceId,
                               List<Member> objects) {
        super(context, textViewResourceId, objects);
        itemLayout = textViewResourceId;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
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
        // Values are joined with single spaces, e.g. 30, 175 and 68 give "30 175 68".
        holder.tv_sex.setText(m.getAge() + " " + m.getHeight() + " " + m.getWeight());
        // Only sex 0 and 1 set an icon; other values leave the drawable from the row's earlier
        // binding.
        switch (m.getSex()) {
            case 0:
                ViewUtils.setTextDrawable(getContext(), holder.tv_sex, R.mipmap.girl_icon, 0, 0, 0);
                break;
            case 1:
                ViewUtils.setTextDrawable(getContext(), holder.tv_sex, R.mipmap.boy_icon, 0, 0, 0);
                break;
        }
        holder.tv_signature.setText(m.getIndividuality());
        // INVISIBLE rather than GONE keeps the icon's space, so chosen and unchosen rows lay out
        // alike; both branches are needed because rows are reused.
        if (m.isChoose()) {
            holder.iv_select.setVisibility(View.VISIBLE);
        } else {
            holder.iv_select.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }


    static class ViewHolder {
        SimpleDraweeView sd_avatar;
        TextView tv_name;
        TextView tv_sex;
        TextView tv_signature;
        ImageView iv_select;

        public ViewHolder(View view) {
            sd_avatar = (SimpleDraweeView) view.findViewById(R.id.sd_avatar);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            tv_sex = (TextView) view.findViewById(R.id.tv_sex);
            tv_signature = (TextView) view.findViewById(R.id.tv_signature);
            iv_select = (ImageView) view.findViewById(R.id.iv_select);
        }
    }

}
