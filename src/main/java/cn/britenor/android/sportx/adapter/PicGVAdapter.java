/*
 * Square photo grid sized like the photo wall, with a third of the supplied Point's x per cell
 * edge. Every cell except position 0 shows a checkbox mirroring its photo's choose flag. Rows are
 * recycled through a ViewHolder tag.
 */
package cn.britenor.android.sportx.adapter;

import android.content.Context;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;

import cn.britenor.android.sportx.R;
import cn.britenor.android.sportx.entity.Photo;
import cn.britenor.android.sportx.utils.ScaleUtils;
import cn.britenor.android.sportx.utils.image.ImageUtil;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * 照片墙
 */
public class PicGVAdapter extends ArrayAdapter<Photo> {
    private Point point;
    private int layoutRes;
    private LayoutInflater mInflater;

    public PicGVAdapter(Context context, int layoutId, List<Photo> datas, Point point) {
        super(context, layoutId, datas);
        layoutRes = layoutId;
        mInflater = LayoutInflater.from(context);
        this.point = point;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        Photo photo = getItem(position);
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(layoutRes, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // For example, x = 1080 requests cells sized from 360.0.
        ScaleUtils.setViewByScale(holder.sd_pic, 1, 1, point.x * 1d / 3d);
        ImageUtil.setImage(holder.sd_pic, photo.getUrl());
        // The first cell never shows a checkbox. INVISIBLE keeps its space, and the else branch
        // turns it back on when a recycled cell moves from position 0 to another position.
        if (position == 0) {
            holder.cb_choose.setVisibility(View.INVISIBLE);
        } else {
            holder.cb_choose.setVisibility(View.VISIBLE);
            holder.cb_choose.setChecked(photo.isChoose());
        }

        return convertView;
    }

    static class ViewHolder {
        SimpleDraweeView sd_pic;
        CheckBox cb_choose;

        public ViewHolder(View convertView) {
            sd_pic = (SimpleDraweeView) convertView.findViewById(R.id.sd_pic);
            cb_choose = (CheckBox) convertView.findViewById(R.id.cb_choose);
        }
    }
}
