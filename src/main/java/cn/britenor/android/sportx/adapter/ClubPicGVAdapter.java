/*
 * Shows each Photo of the list as one grid cell by loading its URL into the cell's drawee view,
 * and always hides the cell's name text. getView inflates a cell only when the grid has none to
 * recycle. It keeps the two looked-up views in a ViewHolder on the cell's tag for later binds.
 */
package cn.britenor.android.sportx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import cn.britenor.android.sportx.R;
import cn.britenor.android.sportx.entity.Photo;
import cn.britenor.android.sportx.utils.image.ImageUtil;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * Grid of club photos. It reuses the member cell layout, so the name field is hidden.
 */
public class ClubPicGVAdapter extends ArrayAdapter<Photo> {
    private LayoutInflater inflater;
    private int itemLayout;

    public ClubPicGVAdapter(Context context, int itemLayout, List<Photo> list) {
        super(context, itemLayout, list);
        this.itemLayout = itemLayout;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View contentView, ViewGroup parent) {
        Photo photo = getItem(position);
        ViewHolder holder;
        if (contentView == null) {
            contentView = inflater.inflate(itemLayout, null);
            // The holder's fields are filled right here, not by a constructor, so any view added
            // to the holder must also be looked up in this block.
            holder = new ViewHolder();
            holder.sdv_head = (SimpleDraweeView) contentView.findViewById(R.id.sdv_head);
            holder.tv_name = (TextView) contentView.findViewById(R.id.tv_name);
            contentView.setTag(holder);
        } else {
            holder = (ViewHolder) contentView.getTag();
        }
        ImageUtil.setImage(holder.sdv_head, photo.getUrl());
        // Hidden on every bind; nothing in this adapter ever shows it.
        holder.tv_name.setVisibility(View.GONE);
        return contentView;
    }

    static class ViewHolder {
        SimpleDraweeView sdv_head;
        TextView tv_name;
    }
}
