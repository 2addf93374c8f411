/*
 * Photo wall grid in which each cell is a square image sized from the x of the supplied Point. In
 * delete mode, each cell also shows a checkbox mirroring the photo's choose flag. Delete mode is a
 * plain flag read only inside getView, so after setIsDelete the grid must redraw its cells before
 * the checkboxes appear or disappear.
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
public class PhotoGVAdapter extends ArrayAdapter<Photo> {
    /**
     * Only x is read; each cell edge comes from a third of it.
     */
    private Point point;
    private int layoutRes;
    private LayoutInflater mInflater;

    //是否是删除模式
    private boolean isDelete = false;

    public boolean isDelete() {
        return isDelete;
    }

    public void setIsDelete(boolean isDelete) {
        this.isDelete = isDelete;
    }

    public PhotoGVAdapter(Context context, int layoutId, List<Photo> datas, Point point) {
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

        // The arguments 1, 1 and point.x / 3 ask for a square sized from a third of point.x; for
        // example, x = 1080 gives 360.0.
        ScaleUtils.setViewByScale(holder.sd_head, 1, 1, point.x * 1d / 3d);
        ImageUtil.setImage(holder.sd_head, photo.getUrl());

        // Visibility is set in both branches because recycled cells may carry the other mode's
        // state.
        if (isDelete){
            holder.cb_choose.setVisibility(View.VISIBLE);
            // The box is set from photo.isChoose on each bind; nothing here writes a tap on the
            // box back to the Photo.
            holder.cb_choose.setChecked(photo.isChoose());
        }else {
            holder.cb_choose.setVisibility(View.GONE);
        }

        return convertView;
    }

    static class ViewHolder {
        SimpleDraweeView sd_head;
        CheckBox cb_choose;

        public ViewHolder(View convertView) {
            sd_head = (SimpleDraweeView) convertView.findViewById(R.id.sd_head);
            cb_choose = (CheckBox) convertView.findViewById(R.id.cb_choose);
        }
    }
}
