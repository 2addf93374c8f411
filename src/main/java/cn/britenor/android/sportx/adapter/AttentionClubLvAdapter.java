/*
 * Fills a list of followed clubs, one row per club, showing its picture, name and note. In delete
 * mode each row also shows a delete control that reports the row's position to an
 * AttentionCallback. getView reuses recycled rows through a ViewHolder kept in the view's tag, so
 * every field is bound again on each call. deleteFlag is read only while rows are bound, so after
 * setDeleteFlag the caller must have the list redraw, for example through notifyDataSetChanged.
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
import cn.britenor.android.sportx.interfaces.AttentionCallback;
import cn.britenor.android.sportx.utils.image.ImageUtil;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class AttentionClubLvAdapter extends ArrayAdapter<Club> {
    private int itemLayout;
    private LayoutInflater mInflater;
    private AttentionCallback callback = null;
    private boolean deleteFlag = false;

    /**
     * The resource id is kept so this class can inflate rows, and is also passed to ArrayAdapter.
     * The callback may be null, and then delete clicks do nothing.
     */
    public AttentionClubLvAdapter(Context context, int resource, List<Club> objects, AttentionCallback callback) {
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
        Club data = getItem(position);
        ViewHolder viewHolder;
        // A null convertView means no recycled row is available. The code inflates a new row and
        // caches its child views in a ViewHolder stored as the tag, so later reuse skips the
        // findViewById lookups.
        if (convertView == null) {
            convertView = mInflater.inflate(itemLayout, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        ImageUtil.setImage(viewHolder.sd_avatar, data.getPicUrl(), 10F);
        viewHolder.tv_name.setText(data.getName());
        viewHolder.tv_introduce.setText(data.getNote());

        if (deleteFlag) {
            viewHolder.tv_delete.setVisibility(View.VISIBLE);
            viewHolder.tv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null) {
                        // The first argument 5 marks the deletion as coming from this club list;
                        // the other attention adapters pass 1 to 4. The position is the one this
                        // row was bound to when the listener was set.
                        callback.delete(5, position);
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
        TextView tv_introduce;
        TextView tv_delete;

        public ViewHolder(View convertView) {
            sd_avatar = (SimpleDraweeView) convertView.findViewById(R.id.sd_avatar);
            tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            tv_introduce = (TextView) convertView.findViewById(R.id.tv_introduce);
            tv_delete = (TextView) convertView.findViewById(R.id.tv_delete);
        }
    }
}
