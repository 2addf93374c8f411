/*
 * Fills a grid of square avatar pictures. Each cell is sized from a width passed in as a Point and
 * loaded from an app resource or a local file depending on the avatar's type. Cells are recycled
 * through a ViewHolder in the view tag.
 */
package cn.britenor.android.sportx.adapter;

import android.content.Context;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import cn.britenor.android.sportx.R;
import cn.britenor.android.sportx.entity.Avatar;
import cn.britenor.android.sportx.utils.ScaleUtils;
import cn.britenor.android.sportx.utils.image.ImageUtil;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class AvatarGVAdapter extends ArrayAdapter<Avatar> {
    private int layoutRes;
    private LayoutInflater mInflater;
    private Point point;

    public AvatarGVAdapter(Context context, int resource, List<Avatar> objects, Point point) {
        super(context, resource, objects);
        this.layoutRes = resource;
        mInflater = LayoutInflater.from(context);
        this.point = point;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Avatar data = getItem(position);
        ViewHolder viewHolder;

        if (convertView == null) {
            convertView = mInflater.inflate(layoutRes, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder)convertView.getTag();
        }
        // Passes a 1:1 ratio and a third of point.x computed as a double, so a point.x of 1080
        // gives 360.0. This runs on every bind, so recycled cells keep the same size.
        ScaleUtils.setViewByScale(viewHolder.sd_head, 1, 1, point.x * 1.0 / 3);
        switch (data.getType()) {
            case 0:
                ImageUtil.setImage(viewHolder.sd_head, ImageUtil.RES_TYPE + data.getPath());
                break;
            case 1:
                ImageUtil.setImage(viewHolder.sd_head, "file://" + data.getPath());
                break;
        }
        return convertView;
    }

    static class ViewHolder {
        SimpleDraweeView sd_head;

        public ViewHolder(View convertView) {
            sd_head = (SimpleDraweeView) convertView.findViewById(R.id.sd_head);
        }
    }
}
