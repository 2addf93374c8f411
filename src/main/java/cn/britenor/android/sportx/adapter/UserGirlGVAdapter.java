/*
 * Adapter that fills a grid with Admire items, each cell showing only a head image sized from a
 * third of the given point's x value. Rows are recycled through a ViewHolder kept in the view tag,
 * and each bind sets the image size before loading the image.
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

public class UserGirlGVAdapter extends ArrayAdapter<Admire> {
    private LayoutInflater mInflater;
    private int layoutRes;
    private Point point;

    public UserGirlGVAdapter(Context context, int layoutRes, List<Admire> admires, Point point) {
        super(context, layoutRes, admires);
        this.layoutRes = layoutRes;
        this.mInflater = LayoutInflater.from(context);
        this.point = point;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // getItem returns the Admire at this grid position; its head URL is the only field read.
        Admire admire=getItem(position);
        ViewHolder holder;
        // A new cell is inflated only when the grid offers nothing to recycle, and its holder is
        // stored so reused cells skip findViewById.
        if (convertView == null) {
            convertView = mInflater.inflate(layoutRes, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // point.x*1.0/3 is computed as a double, so a width of 1080 gives 360.0 and 1000 gives
        // 333.33 rather than a truncated int; the 1,1 ratio arguments are applied on every bind,
        // including recycled cells.
        ScaleUtils.setViewByScale(holder.sd_head,1,1,point.x*1.0/3);
        ImageUtil.setImage(holder.sd_head, admire.getHeadUrl());
        return convertView;
    }

    static class ViewHolder {
        SimpleDraweeView sd_head;//头像

        public ViewHolder(View view) {
            sd_head = (SimpleDraweeView) view.findViewById(R.id.sd_head);
        }
    }
}
