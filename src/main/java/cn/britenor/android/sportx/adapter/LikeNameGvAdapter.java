/*
 * Shows a grid of Praise entries, one cell per entry with the praiser's nickname followed by an
 * ideographic comma, so that cells side by side read as one list. Cells are recycled through a
 * ViewHolder kept in the view tag.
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
import cn.britenor.android.sportx.entity.Praise;

import java.util.List;

public class LikeNameGvAdapter extends ArrayAdapter<Praise> {
    private int itemLayout;
    private LayoutInflater mInflater;

    public LikeNameGvAdapter(Context context, int resource, List<Praise> objects) {
        super(context, resource, objects);
        this.itemLayout = resource;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Praise entity = getItem(position);
        final ViewHolder holder;
        // A new cell is inflated only when the grid has none to recycle; a reused cell gets its
        // cached holder back from the tag.
        if (convertView == null) {
            convertView = mInflater.inflate(itemLayout, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The separator is added after every name, including the last one, and a null nickname
        // shows as the text null.
        holder.tv_name.setText(entity.getNickname() + "、");
        return convertView;
    }

    static class ViewHolder {
        TextView tv_name;
        ImageView iv_select;

        public ViewHolder(View view) {
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            iv_select = (ImageView) view.findViewById(R.id.iv_select);
        }

    }
}
