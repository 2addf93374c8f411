/*
 * Lists Idol items by name and shows a selection mark for each item whose choose flag is set.
 * Selection state lives in the Idol objects themselves; the adapter only reflects it each time a
 * row is bound.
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
import cn.britenor.android.sportx.entity.Idol;

import java.util.List;

public class IdolLvAdapter extends ArrayAdapter<Idol> {

    private LayoutInflater mInflater;
    private int itemLayout;

    public IdolLvAdapter(Context context, int itemLayout, List<Idol> list) {
        super(context, itemLayout, list);

        this.itemLayout = itemLayout;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(final int position, View contentView, ViewGroup parent) {
        Idol entity = this.getItem(position);

        // Only a newly inflated row has its views looked up; a recycled row supplies its cached
        // holder from the tag.
        ViewHolder holder;
        if (contentView == null) {
            contentView = mInflater.inflate(itemLayout, null);
            holder = new ViewHolder(contentView);
            contentView.setTag(holder);
        } else {
            holder = (ViewHolder) contentView.getTag();
        }

        holder.tv_name.setText(entity.getName());

        // Unselected items use INVISIBLE, so the mark still takes its space and the name keeps the
        // same position in every row.
        if (entity.isChoose()) {
            holder.iv_select.setVisibility(View.VISIBLE);
        } else {
            holder.iv_select.setVisibility(View.INVISIBLE);
        }
        return contentView;
    }

    /**
     * Holds the two row views that every bind updates.
     */
    static class ViewHolder {
        TextView tv_name;
        ImageView iv_select;

        public ViewHolder(View convertView) {
            tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            iv_select = (ImageView) convertView.findViewById(R.id.iv_select);
        }
    }
}
