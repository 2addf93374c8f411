/*
 * Maps each Photo in the list to a grid cell that shows one image loaded from the photo's URL
 * through ImageUtil. A cell is inflated only when the grid offers no recycled one. Its drawee view
 * is found once and kept in a ViewHolder on the cell's tag.
 */
package cn.britenor.android.sportx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import cn.britenor.android.sportx.R;
import cn.britenor.android.sportx.entity.Photo;
import cn.britenor.android.sportx.utils.image.ImageUtil;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * Picture grid of a post (yue, discover, comment); each cell shows one Photo. Clicks are handled
 * by the grid's own item listener.
 */
public class YueImageGVAdapter extends ArrayAdapter<Photo> {
    private LayoutInflater mInflater;
    private int itemLayout;

    public YueImageGVAdapter(Context context, int resource, List<Photo> objects) {
        super(context, resource, objects);
        itemLayout = resource;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Photo photo = getItem(position);
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(itemLayout, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The URL is set afresh on every bind, replacing whatever a recycled cell showed before.
        ImageUtil.setImage(holder.sd_pic, photo.getUrl());
        return convertView;
    }

    static class ViewHolder {
        SimpleDraweeView sd_pic;

        public ViewHolder(View view) {
            sd_pic = (SimpleDraweeView) view.findViewById(R.id.sd_pic);
        }
    }
}
