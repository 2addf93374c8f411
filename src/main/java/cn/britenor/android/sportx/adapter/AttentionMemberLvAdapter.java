/*
 * Shows followed members as list rows. Each row has an avatar, a nickname, an age/height/weight
 * line marked with a sex icon, and the member's personal text. Rows are recycled through a
 * ViewHolder held in the view tag and bound again on every getView call. When deleteFlag is set,
 * each row's delete control reports its position to the AttentionCallback with code 1. The flag is
 * read only while binding, so the caller must redraw the list after changing it.
 */
package cn.britenor.android.sportx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import cn.britenor.android.sportx.R;
import cn.britenor.android.sportx.entity.Member;
import cn.britenor.android.sportx.interfaces.AttentionCallback;
import cn.britenor.android.sportx.utils.ViewUtils;
import cn.britenor.android.sportx.utils.image.ImageUtil;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class AttentionMemberLvAdapter extends ArrayAdapter<Member> {
    private int itemLayout;
    private LayoutInflater mInflater;
    private AttentionCallback callback = null;
    private boolean deleteFlag = false;

    public AttentionMemberLvAdapter(Context context, int resource, List<Member> objects, AttentionCallback callback) {
        super(context, resource, objects);
        this.itemLayout = resource;
        mInflater = LayoutInflater.from(context);
        this.callback = callback;
    }

    public boolean isDeleteFlag() {
        return deleteFlag;
    }

    public void setDeleteFlag(boolean deleteFlag) {
        this.deleteFlag = deleteFlag;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Member data = getItem(position);
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(itemLayout, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        ImageUtil.setImage(viewHolder.sd_avatar, data.getHeadUrl(), 10F);
        viewHolder.tv_name.setText(data.getNickname());
        // Age, height and weight are joined with single spaces, so 25, 180 and 70 give "25 180
        // 70". No units are added here.
        viewHolder.tv_sex.setText(data.getAge() + " " + data.getHeight() + " " + data.getWeight());

        // Sex 0 selects girl_icon and sex 1 selects boy_icon, set on the same age line through
        // ViewUtils.setTextDrawable.
        switch (data.getSex()) {
            case 0:
                ViewUtils.setTextDrawable(getContext(), viewHolder.tv_sex, R.mipmap.girl_icon, 0, 0, 0);
                break;
            case 1:
                ViewUtils.setTextDrawable(getContext(), viewHolder.tv_sex, R.mipmap.boy_icon, 0, 0, 0);
                break;
        }

        viewHolder.tv_signature.setText(data.getIndividuality());

        if (deleteFlag) {
            viewHolder.tv_delete.setVisibility(View.VISIBLE);
            viewHolder.tv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null) {
                        // 1 identifies this list to the callback. With a null callback the click
                        // does nothing.
                        callback.delete(1, position);
                    }
                }
            });
        } else {
            viewHolder.tv_delete.setVisibility(View.GONE);
        }

        return convertView;
    }

    static class ViewHolder {
        SimpleDraweeView sd_avatar;
        TextView tv_name;
        TextView tv_sex;
        TextView tv_signature;
        TextView tv_delete;

        public ViewHolder(View convertView) {
            sd_avatar = (SimpleDraweeView) convertView.findViewById(R.id.sd_avatar);
            tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            tv_sex = (TextView) convertView.findViewById(R.id.tv_sex);
            tv_signature = (TextView) convertView.findViewById(R.id.tv_signature);
            tv_delete = (TextView) convertView.findViewById(R.id.tv_delete);
        }
    }
}
