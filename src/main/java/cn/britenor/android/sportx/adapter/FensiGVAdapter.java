/*
 * Fills grid cells from FansListEntity items, each showing the fan's head image and nickname.
 * Recycled cell views keep a ViewHolder in their tag, so child lookups happen only when a cell is
 * first inflated. The adapter holds nothing beyond the inflater and the item layout id.
 */
package cn.britenor.android.sportx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import cn.britenor.android.sportx.R;
import cn.britenor.android.sportx.entity.FansListEntity;
import cn.britenor.android.sportx.utils.ViewUtils;
import cn.britenor.android.sportx.utils.image.ImageUtil;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class FensiGVAdapter extends ArrayAdapter<FansListEntity> {

    /**
     * LayoutInflater
     */
    private LayoutInflater inflater;
    private int itemLayout;

    public FensiGVAdapter(Context context, int itemLayout, List<FansListEntity> list){
        super(context,itemLayout,list);
        this.itemLayout = itemLayout;
        this.inflater = LayoutInflater.from(context);
    }


    public View getView(final int position, View convertView, ViewGroup parent) {
        FansListEntity fansListEntity = getItem(position);
        ViewHolder holder;
        // A new cell is inflated only when no recycled view is offered.
        if(convertView == null){
            convertView = inflater.inflate(itemLayout, null);
            holder = new ViewHolder();
            holder.sdv_head = (SimpleDraweeView) convertView
                    .findViewById(R.id.sdv_head);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Both fields are set on every bind so a recycled cell never keeps the previous fan's
        // image or name.
        ImageUtil.setImage(holder.sdv_head,fansListEntity.getHeadUrl());
        ViewUtils.setText(holder.tv_name, fansListEntity.getNickname());

        return convertView;
    }

    static class ViewHolder {
        SimpleDraweeView sdv_head;
        TextView tv_name;
    }
}
