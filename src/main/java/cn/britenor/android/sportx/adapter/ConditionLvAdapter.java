/*
 * Binds each Condition to a list row: the row view is inflated from the given layout only when
 * none is recycled, its name and check views are cached in a ViewHolder kept as the view's tag,
 * and each bind sets the name and shows the check only for the chosen condition.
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
import cn.britenor.android.sportx.entity.Condition;

import java.util.List;

/**
 * Filter choices of a condition popup: each name with a check mark on the current choice.
 */
public class ConditionLvAdapter extends ArrayAdapter<Condition> {

    private LayoutInflater mInflater;
    private int itemLayout;

    public ConditionLvAdapter(Context context, int itemLayout, List<Condition> list) {
        super(context, itemLayout, list);

        this.itemLayout = itemLayout;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(final int position, View contentView, ViewGroup parent) {
        Condition entity = this.getItem(position);

        ViewHolder holder;
        // With no recycled row, inflate one and store its holder in the tag; a recycled row
        // already carries that holder, so the view lookups run once per row view.
        if (contentView == null) {
            contentView = mInflater.inflate(itemLayout, null);
            holder = new ViewHolder(contentView);
            contentView.setTag(holder);
        } else {
            holder = (ViewHolder) contentView.getTag();
        }

        holder.tv_name.setText(entity.getName());

        // Both branches are needed because a recycled row keeps the visibility set for its
        // previous item; INVISIBLE still keeps the mark's space in the row.
        if (entity.isChoose()) {
            holder.iv_select.setVisibility(View.VISIBLE);
        } else {
            holder.iv_select.setVisibility(View.INVISIBLE);
        }
        return contentView;
    }

    static class ViewHolder {
        TextView tv_name;
        ImageView iv_select;

        public ViewHolder(View convertView) {
            tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            iv_select = (ImageView) convertView.findViewById(R.id.iv_select);
        }
    }
}
