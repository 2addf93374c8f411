/*
 * Binds ClubDynamic items to rows the same way as the club dynamic list (first picture if any,
 * title, creation time, note) and adds a delete icon. A boolean flag set through setShowDel
 * decides whether the icon is visible, and the Option callback passed to the constructor receives
 * its taps. The flag is read only inside getView, so a caller changes it and then refreshes the
 * list for the rows to follow. The ViewHolder is filled inline when a row is inflated and is
 * reused through the view's tag.
 */
package cn.britenor.android.sportx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.britenor.android.sportx.R;
import cn.britenor.android.sportx.entity.ClubDynamic;
import cn.britenor.android.sportx.utils.ViewUtils;
import cn.britenor.android.sportx.utils.image.ImageUtil;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * All dynamics of a club, match, team or league. The delete icon shows only while isShowDel is
 * true; tapping it calls Option.delDynamic().
 */
public class MoreClubDynamicLVAdapter extends ArrayAdapter<ClubDynamic> {
    private int itemLayout;
    private LayoutInflater inflater;
    /**
     * Starts false, so no delete icon appears until setShowDel(true) is called and the list is
     * refreshed.
     */
    private boolean isShowDel = false;
    /**
     * May be null; taps on the delete icon are then ignored.
     */
    private Option mOption;

    public MoreClubDynamicLVAdapter(Context context, int resource, List<ClubDynamic> objects, Option option) {
        super(context, resource, objects);
        this.itemLayout = resource;
        inflater = LayoutInflater.from(context);
        mOption = option;
    }

    /**
     * Read in getView, so rows change after the next notifyDataSetChanged.
     */
    public void setShowDel(boolean isShowDel) {
        this.isShowDel = isShowDel;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ClubDynamic item = getItem(position);
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(itemLayout, null);
            holder = new ViewHolder();
            holder.sdv_pic = (SimpleDraweeView) convertView.findViewById(R.id.sdv_pic);
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
            holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            holder.iv_delete = (ImageView) convertView.findViewById(R.id.iv_delete);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A null or empty picture list hides the picture view; otherwise only index 0 is loaded.
        if (item.getPicUrl() != null && !item.getPicUrl().isEmpty()) {
            holder.sdv_pic.setVisibility(View.VISIBLE);
            ImageUtil.setImage(holder.sdv_pic, item.getPicUrl().get(0).getUrl());
        } else {
            holder.sdv_pic.setVisibility(View.GONE);
        }
        ViewUtils.setText(holder.tv_title, item.getTitle());
        ViewUtils.setText(holder.tv_date, item.getCreateTime());
        ViewUtils.setText(holder.tv_content, item.getNote());

        // Visibility follows the flag on every bind, so recycled rows switch along with it.
        holder.iv_delete.setVisibility(isShowDel ? View.VISIBLE : View.GONE);
        // A new listener replaces the row's old one on each bind. delDynamic takes no argument, so
        // the position and item of the tapped row are not passed on to the callback.
        holder.iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOption != null) {
                    mOption.delDynamic();
                }
            }
        });
        return convertView;
    }

    static class ViewHolder {
        SimpleDraweeView sdv_pic;
        TextView tv_title;
        TextView tv_date;
        TextView tv_content;
        ImageView iv_delete;
    }

    /**
     * Receiver of delete-icon taps, supplied by the owner of the list.
     */
    public interface Option {
        void delDynamic();
    }
}
