/*
 * Lists Troops by name and shows a selection icon on each item whose choose flag is set, reading
 * that state from the data on every bind. Rows come from the caller's layout and are recycled
 * through a ViewHolder held in the view tag.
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
import cn.britenor.android.sportx.entity.Troops;

import java.util.List;

public class TroopsLvAdapter extends ArrayAdapter<Troops> {
    private LayoutInflater mInflater;
    private int itemLayout;

    public TroopsLvAdapter(Context context, int textViewResourceId,
                           List<Troops> objects) {
        super(context, textViewResourceId, objects);
        itemLayout = textViewResourceId;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Troops m = getItem(position);
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(itemLayout, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_name.setText(m.getName());
        // Both branches set visibility because a reused row may still carry the icon from its last
        // item; INVISIBLE keeps the icon's space so the names stay aligned.
        if (m.isChoose()) {
            holder.iv_select.setVisibility(View.VISIBLE);
        } else {
            holder.iv_select.setVisibility(View.INVISIBLE);
        }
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
