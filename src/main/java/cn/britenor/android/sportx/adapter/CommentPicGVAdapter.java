/*
 * Shows one image per UrlPic in grid cells, loading each entry's comUrl into the cell's drawee
 * view. The cell's single view reference is cached in a ViewHolder tag when the cell is first
 * inflated, and it is reused when the grid hands back a recycled cell.
 */
package cn.britenor.android.sportx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import cn.britenor.android.sportx.R;
import cn.britenor.android.sportx.entity.UrlPic;
import cn.britenor.android.sportx.utils.image.ImageUtil;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class CommentPicGVAdapter extends ArrayAdapter<UrlPic> {

    private int itemLayout;
    private LayoutInflater inflater;

    public CommentPicGVAdapter(Context context, int resource, List<UrlPic> objects) {
        super(context, resource, objects);
        this.itemLayout = resource;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        UrlPic entity = getItem(position);
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(itemLayout, null);
            holder = new ViewHolder();
            holder.sdv_head = (SimpleDraweeView) convertView.findViewById(R.id.sdv_head);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The image is set on every bind, so a recycled cell always switches to the current
        // entry's picture.
        ImageUtil.setImage(holder.sdv_head, entity.getComUrl());
        return convertView;
    }

    static class ViewHolder {
        SimpleDraweeView sdv_head;
    }
}
