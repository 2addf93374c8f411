/*
 * Shows a grid of league photos, one image for each PhotoList item. The cell layout also has a
 * name view, which is hidden on every bind so that each cell shows only the photo.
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

public class LeaguePicGVAdapter extends ArrayAdapter<PhotoList> {

    private LayoutInflater inflater;
    private int itemLayout;

    public LeaguePicGVAdapter(Context context, int itemLayout, List<PhotoList> list) {
        super(context, itemLayout, list);

        this.itemLayout = itemLayout;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(final int position, View contentView, ViewGroup parent) {
        final PhotoList photoList = this.getItem(position);

        ViewHolder holder;
        if (contentView == null) {
            contentView = inflater.inflate(itemLayout, null);

            holder = new ViewHolder();
            // tv_name is still looked up so that getView can hide it on each bind.
            holder.sdv_head = (SimpleDraweeView) contentView.findViewById(R.id.sdv_head);
            holder.tv_name = (TextView) contentView.findViewById(R.id.tv_name);

            contentView.setTag(holder);
        } else {
            holder = (ViewHolder) contentView.getTag();
        }

        // The image is set on every bind, so a recycled cell shows the photo for its current
        // position.
        ImageUtil.setImage(holder.sdv_head, photoList.getUrl());

        // No text is bound to this view, and hiding it here keeps the name view out of every cell,
        // recycled or new.
        holder.tv_name.setVisibility(View.GONE);


        return contentView;
    }

    static class ViewHolder {
        SimpleDraweeView sdv_head;
        TextView tv_name;
    }
}
