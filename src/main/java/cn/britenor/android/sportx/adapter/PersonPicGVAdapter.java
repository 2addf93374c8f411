/*
 * Fills a grid with one picture per PhotoList entry, loading its picUrl into the cell image. Child
 * views are looked up inline on first inflation and kept in a ViewHolder tag for recycled cells.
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

public class PersonPicGVAdapter extends ArrayAdapter<PhotoList> {
    private int itemLayout;
    private LayoutInflater inflater;

    public PersonPicGVAdapter(Context context, int layoutId, List<PhotoList> datas) {
        super(context, layoutId, datas);
        itemLayout = layoutId;
        inflater = LayoutInflater.from(context);
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        PhotoList photoList = getItem(position);
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(itemLayout, null);
            holder = new ViewHolder();
            holder.sdv_head = (SimpleDraweeView) convertView.findViewById(R.id.sdv_head);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ImageUtil.setImage(holder.sdv_head, photoList.getPicUrl());
        // The cell layout has a name text, but this grid shows pictures only, so the text is
        // hidden on every bind.
        holder.tv_name.setVisibility(View.GONE);
        return convertView;
    }

    /**
     * Has no constructor; getView fills both fields right after inflating.
     */
    static class ViewHolder {
        SimpleDraweeView sdv_head;
        TextView tv_name;
    }
}
