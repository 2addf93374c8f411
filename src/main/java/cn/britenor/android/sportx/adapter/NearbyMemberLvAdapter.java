/*
 * Shows members as list rows with avatar, nickname, a line of age, height and weight, a sex icon,
 * a signature and a selection mark. The mark reflects each Member's choose flag as read at bind
 * time. Nothing here handles clicks or changes that flag, so a changed selection appears only
 * after the row is bound again. Rows are recycled through a ViewHolder tag.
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

/**
 * 个人信息Adapter
 */
public class NearbyMemberLvAdapter extends ArrayAdapter<Member> {
    private int itemLayout;
    private LayoutInflater mInflater;

    public NearbyMemberLvAdapter(Context context, int layoutId, List<Member> datas) {
        super(context, layoutId, datas);
        itemLayout = layoutId;
        mInflater = LayoutInflater.from(context);
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        Member member = getItem(position);
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(itemLayout, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ImageUtil.setImage(holder.sd_avatar, member.getHeadUrl(), true);
        holder.tv_name.setText(member.getNickname());
        // The three values are joined with single spaces, so age 25, height 180 and weight 70 give
        // "25 180 70".
        holder.tv_sex.setText(member.getAge() + " " + member.getHeight() + " " + member.getWeight());
        // Only sex 0 (girl_icon) and sex 1 (boy_icon) set a drawable on tv_sex; other values reach
        // no case and set nothing.
        switch (member.getSex()) {
            case 0:
                ViewUtils.setTextDrawable(getContext(), holder.tv_sex, R.mipmap.girl_icon, 0, 0, 0);
                break;
            case 1:
                ViewUtils.setTextDrawable(getContext(), holder.tv_sex, R.mipmap.boy_icon, 0, 0, 0);
                break;
        }
        holder.tv_signature.setText(member.getIndividuality());
        // INVISIBLE rather than GONE keeps the mark's space, so the row layout does not shift when
        // selection changes.
        if (member.isChoose()) {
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

        public ViewHolder(View convertView) {
            sd_avatar = (SimpleDraweeView) convertView.findViewById(R.id.sd_avatar);
            tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            tv_sex = (TextView) convertView.findViewById(R.id.tv_sex);
            tv_signature = (TextView) convertView.findViewById(R.id.tv_signature);
            iv_select = (ImageView) convertView.findViewById(R.id.iv_select);
        }
    }
}
