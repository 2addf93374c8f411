/*
 * Lists followed teams. Each row shows the team picture, the name, and a category line and an
 * introduction line, both built from localized format strings. Rows are recycled through a
 * ViewHolder kept in the view tag, and every field is bound again on each getView call. Delete
 * mode is toggled by setDeleteFlag and takes effect when rows are next bound; in that mode the
 * row's delete control passes its position to an AttentionCallback with code 2.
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
import cn.britenor.android.sportx.interfaces.AttentionCallback;
import cn.britenor.android.sportx.utils.image.ImageUtil;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class AttentionTeamLVAdapter extends ArrayAdapter<Team> {
    private int layoutRes;
    private LayoutInflater mInflater;
    private AttentionCallback callback = null;
    private boolean deleteFlag = false;

    public AttentionTeamLVAdapter(Context context, int resource, List<Team> objects, AttentionCallback callback) {
        super(context, resource, objects);
        this.layoutRes = resource;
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
        Team data = getItem(position);
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(layoutRes, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        ImageUtil.setImage(viewHolder.sd_avatar, data.getPicUrl(), 10F);
        viewHolder.tv_name.setText(data.getTeamName());
        // team_type and team_introduce are format templates. String.format places the category
        // name and the note into them, so the surrounding text comes from localized resources.
        viewHolder.tv_type.setText(String.format(getContext().getString(R.string.team_type), data.getGoryName()));
        viewHolder.tv_introduce.setText(String.format(getContext().getString(R.string.team_introduce), data.getNote()));

        if (deleteFlag) {
            viewHolder.tv_delete.setVisibility(View.VISIBLE);
            viewHolder.tv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null) {
                        // 2 identifies the team list. The position is fixed when the row is bound,
                        // and a new listener replaces the old one each time a recycled row is
                        // bound again.
                        callback.delete(2, position);
                    }
                }
            });
        } else {
            // GONE hides the control and frees its space. The listener set earlier stays attached
            // but cannot be clicked while the control is hidden.
            viewHolder.tv_delete.setVisibility(View.GONE);
        }

        return convertView;
    }

    static class ViewHolder {
        SimpleDraweeView sd_avatar;
        TextView tv_name;
        TextView tv_type;
        TextView tv_introduce;
        TextView tv_delete;

        public ViewHolder(View convertView) {
            sd_avatar = (SimpleDraweeView) convertView.findViewById(R.id.sd_avatar);
            tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            tv_type = (TextView) convertView.findViewById(R.id.tv_type);
            tv_introduce = (TextView) convertView.findViewById(R.id.tv_introduce);
            tv_delete = (TextView) convertView.findViewById(R.id.tv_delete);
        }
    }
}
