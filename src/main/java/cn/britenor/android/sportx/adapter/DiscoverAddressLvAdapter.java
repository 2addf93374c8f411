/*
 * Lists map search results, one PoiInfo per row, by writing each result's address into the row's
 * name text. The row's selection image is set INVISIBLE on every bind, so it keeps its space but
 * never appears. Rows are recycled through a ViewHolder kept in the view's tag, which is built
 * once when a row is first inflated.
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

import com.baidu.mapapi.search.core.PoiInfo;

import java.util.List;

/**
 * Places around the user's position; each row shows the place's address. It reuses the hobby row,
 * whose check mark stays hidden.
 */
public class DiscoverAddressLvAdapter extends ArrayAdapter<PoiInfo> {
    private LayoutInflater mInflater;
    private int itemLayout;

    public DiscoverAddressLvAdapter(Context context, int itemLayout, List<PoiInfo> list) {
        super(context, itemLayout, list);
        this.itemLayout = itemLayout;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View contentView, ViewGroup parent) {
        PoiInfo poiInfo = getItem(position);
        ViewHolder holder;
        if (contentView == null) {
            contentView = mInflater.inflate(itemLayout, null);
            holder = new ViewHolder(contentView);
            contentView.setTag(holder);
        } else {
            holder = (ViewHolder) contentView.getTag();
        }
        // The row shows the address field of PoiInfo, not the place's name.
        holder.tv_name.setText(poiInfo.address);
        // INVISIBLE rather than GONE keeps the mark's space reserved, so the row layout stays the
        // same width as rows that do show it.
        holder.iv_select.setVisibility(View.INVISIBLE);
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
