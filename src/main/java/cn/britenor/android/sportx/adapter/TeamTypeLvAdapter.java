/*
 * Shows each SportType as a row holding its name, inflating the caller's layout for new rows and
 * reusing recycled rows through a ViewHolder kept in the tag.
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
import cn.britenor.android.sportx.entity.SportType;

import java.util.List;

public class TeamTypeLvAdapter extends ArrayAdapter<SportType> {
    private LayoutInflater mInflater;
    private int itemLayout;

    public TeamTypeLvAdapter(Context context, int textViewResourceId, List<SportType> objects) {
        super(context, textViewResourceId, objects);
        itemLayout = textViewResourceId;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SportType m = getItem(position);
        ViewHolder holder = null;
        // Lookups run once per inflated row; after that the holder travels with the recycled view.
        if (convertView == null) {
            convertView = mInflater.inflate(itemLayout, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Only the name is written; the row's other views are left as the layout defines them.
        holder.tv_name.setText(m.getName());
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
