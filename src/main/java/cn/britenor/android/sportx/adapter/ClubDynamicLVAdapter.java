/*
 * Turns each ClubDynamic in the adapter's list into a row showing the first of its pictures, if it
 * has any, then its title, creation time and note. getView inflates the row layout given to the
 * constructor only for new rows. It keeps the four child views in a ViewHolder stored in the row's
 * tag, so recycled rows skip the lookups. Every field is rewritten on each call, so nothing
 * carries over from a row's previous item.
 */
package cn.britenor.android.sportx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import cn.britenor.android.sportx.R;
import cn.britenor.android.sportx.entity.ClubDynamic;
import cn.britenor.android.sportx.utils.ViewUtils;
import cn.britenor.android.sportx.utils.image.ImageUtil;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * Dynamics of a club or team: first picture, title, time and text. The league and match detail
 * screens use the same rows through their own subclasses.
 */
public class ClubDynamicLVAdapter extends ArrayAdapter<ClubDynamic> {
    /**
     * Layout resource from the constructor. It is also handed to ArrayAdapter, but getView
     * inflates it itself.
     */
    private int itemLayout;
    private LayoutInflater mInflater;

    public ClubDynamicLVAdapter(Context context, int resource, List<ClubDynamic> objects) {
        super(context, resource, objects);
        itemLayout = resource;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ClubDynamic item = getItem(position);
        ViewHolder holder;
        // convertView is null only when the list has no recycled row to offer. The cast in the
        // else branch relies on every row having been built here with its holder in the tag.
        if (convertView == null) {
            convertView = mInflater.inflate(itemLayout, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A dynamic without pictures hides the picture; set both ways because rows are recycled.
        if (item.getPicUrl() != null && !item.getPicUrl().isEmpty()) {
            holder.sdv_pic.setVisibility(View.VISIBLE);
            // Only the first picture is shown: for a list of three pictures, index 0 is loaded and
            // the other two are not used.
            ImageUtil.setImage(holder.sdv_pic, item.getPicUrl().get(0).getUrl());
        } else {
            holder.sdv_pic.setVisibility(View.GONE);
        }
        ViewUtils.setText(holder.tv_title, item.getTitle());
        ViewUtils.setText(holder.tv_date, item.getCreateTime());
        ViewUtils.setText(holder.tv_content, item.getNote());
        return convertView;
    }

    /**
     * Child views of one row, looked up once when the row is inflated.
     */
    static class ViewHolder {
        SimpleDraweeView sdv_pic;
        TextView tv_title;
        TextView tv_date;
        TextView tv_content;

        public ViewHolder(View view) {
            sdv_pic = (SimpleDraweeView) view.findViewById(R.id.sdv_pic);
            tv_title = (TextView) view.findViewById(R.id.tv_title);
            tv_date = (TextView) view.findViewById(R.id.tv_date);
            tv_content = (TextView) view.findViewById(R.id.tv_content);
        }
    }
}
