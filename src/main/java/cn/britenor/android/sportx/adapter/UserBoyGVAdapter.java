/*
 * Fills grid cells with Admire head images, sizing each image from the Point given to the
 * constructor before loading the picture. Cells are recycled through a ViewHolder kept in the view
 * tag.
 */
package cn.britenor.android.sportx.adapter;

import android.content.Context;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import cn.britenor.android.sportx.R;
import cn.britenor.android.sportx.entity.Admire;
import cn.britenor.android.sportx.utils.ScaleUtils;
import cn.britenor.android.sportx.utils.image.ImageUtil;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class UserBoyGVAdapter extends ArrayAdapter<Admire> {
    private LayoutInflater mInflater;
    private int layoutRes;
    /**
     * Supplied by the caller; only its x value is read, and a null point makes getView throw.
     */
    private Point point;

    public UserBoyGVAdapter(Context context, int layoutRes,
                            List<Admire> objects, Point point) {
        super(context, layoutRes, objects);
        this.layoutRes = layoutRes;
        mInflater = LayoutInflater.from(context);
        this.point = point;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Admire m = getItem(position);
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(layoutRes, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Passes 1, 1 and a third of point.x to ScaleUtils, e.g. x = 1080 gives 360.0; this runs
        // on every bind, recycled cells included.
        ScaleUtils.setViewByScale(holder.sd_head, 1, 1, point.x * 1.0 / 3);
        ImageUtil.setImage(holder.sd_head, m.getHeadUrl());
        return convertView;
    }


    static class ViewHolder {
        SimpleDraweeView sd_head;

        public ViewHolder(View view) {
            sd_head = (SimpleDraweeView) view.findViewById(R.id.sd_head);
        }
    }
}
