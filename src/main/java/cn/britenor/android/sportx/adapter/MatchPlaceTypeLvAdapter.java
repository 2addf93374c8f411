/*
 * Lists MatchPlaceType entries as rows that show each place type text, recycling rows through a
 * ViewHolder stored in the view tag.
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
import cn.britenor.android.sportx.entity.MatchPlaceType;

import java.util.List;

public class MatchPlaceTypeLvAdapter extends ArrayAdapter<MatchPlaceType> {
    private int itemLayout;
    private LayoutInflater mInflater;

    public MatchPlaceTypeLvAdapter(Context context, int resource, List<MatchPlaceType> objects) {
        super(context, resource, objects);
        this.itemLayout = resource;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MatchPlaceType entity = getItem(position);
        final ViewHolder holder;
        // Inflation happens only for rows the list cannot recycle; after that, scrolled-off rows
        // come back with their cached holder in the tag.
        if (convertView == null) {
            convertView = mInflater.inflate(itemLayout, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The text is overwritten on every bind, so a recycled row never keeps the previous
        // entry's type.
        holder.tv_name.setText(entity.getPlaceType());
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
