/*
 * Fills a grid with photos from PhotoList entries by loading each picUrl into a SimpleDraweeView.
 * The name label in the item layout is hidden on every bind, so cells show only the picture. Child
 * views are found once per inflated cell and cached in a ViewHolder tag.
 */
package cn.britenor.android.sportx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import cn.britenor.android.sportx.R;
import cn.britenor.android.sportx.entity.PhotoList;
import cn.britenor.android.sportx.utils.image.ImageUtil;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class MatchMemberGVAdapter extends ArrayAdapter<PhotoList> {
    private int itemLayout;
    private LayoutInflater inflater;

    public MatchMemberGVAdapter(Context context, int resource, List<PhotoList> objects) {
        super(context, resource, objects);
        this.itemLayout = resource;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final PhotoList item = getItem(position);
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(itemLayout, null);
            // The holder is filled here field by field rather than in a constructor; recycled
            // cells reuse it through getTag.
            holder = new ViewHolder();
            holder.sdv_head = (SimpleDraweeView) convertView.findViewById(R.id.sdv_head);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ImageUtil.setImage(holder.sdv_head, item.getPicUrl());
        // Set on every bind, so even a layout that shows tv_name by default never displays it in
        // this grid.
        holder.tv_name.setVisibility(View.GONE);
        return convertView;
    }


    static class ViewHolder {
        SimpleDraweeView sdv_head;
        TextView tv_name;
    }
}
