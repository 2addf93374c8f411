/*
 * Renders each Yue of the list as a row with its title, its activity date and its address. The
 * date and address are each prefixed with the string resource yue_dot. Rows are inflated only when
 * no recycled view is given, and each carries its three text views in a ViewHolder kept in the
 * tag. All three texts are rewritten on every call.
 */
package cn.britenor.android.sportx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import cn.britenor.android.sportx.R;
import cn.britenor.android.sportx.entity.Yue;

import java.util.List;

/**
 * A person's appointments on the profile page: title, activity date and address.
 */
public class PersonYueLVAdapter extends ArrayAdapter<Yue> {
    private int itemLayout;
    private LayoutInflater mInflater;

    public PersonYueLVAdapter(Context context, int layoutId, List<Yue> datas) {
        super(context, layoutId, datas);
        itemLayout = layoutId;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Yue yue = getItem(position);
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(itemLayout, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_content.setText(yue.getTitle());
        // Plain string concatenation: the resource text comes first, then the date. A null date
        // would appear as the letters "null" after the prefix.
        holder.tv_date.setText(getContext().getString(R.string.yue_dot) + yue.getActivityDate());
        // Same prefix and the same concatenation rule for the address.
        holder.tv_address.setText(getContext().getString(R.string.yue_dot) + yue.getAddress());
        return convertView;
    }

    static class ViewHolder {
        TextView tv_content;
        TextView tv_date;
        TextView tv_address;

        public ViewHolder(View convertView) {
            tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            tv_date = (TextView) convertView.findViewById(R.id.tv_date);
            tv_address = (TextView) convertView.findViewById(R.id.tv_address);
        }
    }
}
