/*
 * Renders the user's own yue posts as list rows: avatar, nickname, time, title, zero, one or many
 * photos, date, address, an optional note and a delete icon. Photo taps and delete taps are not
 * acted on here; they are forwarded with the row position through the Callback given to the
 * constructor, so the hosting screen owns any data change. One photo goes into a single image
 * view, while two or more go into a nested three-column grid backed by a new YueImageGVAdapter.
 * Rows are recycled through a ViewHolder tag, so every bind resets each view's visibility, text
 * and listeners.
 */
package cn.britenor.android.sportx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.britenor.android.sportx.R;
import cn.britenor.android.sportx.entity.Photo;
import cn.britenor.android.sportx.entity.Yue;
import cn.britenor.android.sportx.utils.image.ImageUtil;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * 我的约约listview
 */

public class MyYueLvAdapter extends ArrayAdapter<Yue> {
    private int itemLayout;
    private LayoutInflater mInflater;

    /**
     * May be null; every listener checks it before calling, so taps do nothing without a callback.
     */
    private Callback callback;

    /**
     * showPic gets the row position and the tapped photo's index in that row's picList; delete
     * gets only the row position.
     */
    public interface Callback {
        void showPic(int position, int index);

        void delete(int position);
    }

    public MyYueLvAdapter(Context context, int layoutId, List<Yue> datas, Callback callback) {
        super(context, layoutId, datas);
        itemLayout = layoutId;
        mInflater = LayoutInflater.from(context);
        this.callback = callback;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        final Yue yue = getItem(position);
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(itemLayout, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ImageUtil.setImage(holder.sd_avatar, yue.getHeadUrl(), true);
        holder.tv_nickname.setText(yue.getNickname());
        holder.tv_time.setText(yue.getInterval());
        holder.tv_content.setText(yue.getTitle());

        final List<Photo> picList = yue.getPicList();
        // Both photo views are hidden first because a recycled row may have shown either one. Only
        // the branch matching the current photo count shows one again, and an empty list leaves
        // both hidden.
        holder.sd_pic.setVisibility(View.GONE);
        holder.gv_pic.setVisibility(View.GONE);
        // A separate copy is kept because the grid listener's own position parameter shadows this
        // one and means the tapped photo, not the row.
        final int index = position;
//        0/1/多张
        if (picList.size() > 1) {
            holder.gv_pic.setVisibility(View.VISIBLE);
            // A new adapter is built on every bind, replacing whatever grid adapter a recycled row
            // held before.
            YueImageGVAdapter yueImageGVAdapter = new YueImageGVAdapter(getContext(), R.layout.gv_yue_image_list_item, picList);
            int line = picList.size() / 3 + (picList.size() % 3 > 0 ? 1 : 0);
            holder.gv_pic.setNumColumns(3);
            holder.gv_pic.setAdapter(yueImageGVAdapter);
            // The grid position is the photo index, so tapping the third photo in row 4 calls
            // showPic(4, 2).
            holder.gv_pic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (callback != null) callback.showPic(index, position);
                }
            });
        } else if (picList.size() == 1) {
            holder.sd_pic.setVisibility(View.VISIBLE);
            ImageUtil.setImage(holder.sd_pic, ImageUtil.getPicSmall(picList.get(0).getUrl()));
            // The single image is always photo 0 of the list, hence the fixed index below.
            holder.sd_pic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null) callback.showPic(index, 0);
                }
            });
        }
        // Date, address and note each get the yue_dot string as a prefix.
        holder.tv_date.setText(getContext().getString(R.string.yue_dot) + yue.getActivityDate());
        holder.tv_address.setText(getContext().getString(R.string.yue_dot) + yue.getAddress());
        // StringUtils.isEmpty treats both null and "" as empty, so the note line is hidden in
        // either case. Visibility is set in both branches so a recycled row does not keep the
        // previous post's state.
        if (StringUtils.isEmpty(yue.getNote())) {
            holder.tv_other.setVisibility(View.GONE);
        } else {
            holder.tv_other.setVisibility(View.VISIBLE);
            holder.tv_other.setText(getContext().getString(R.string.yue_dot) + yue.getNote());
        }
        // The listener is replaced on every bind, so the captured position belongs to the current
        // item rather than the one the recycled view showed before.
        holder.iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback != null) callback.delete(position);
            }
        });
        return convertView;
    }

    static class ViewHolder {
        SimpleDraweeView sd_avatar;
        TextView tv_nickname;
        ImageView iv_delete;
        TextView tv_time;
        TextView tv_content;
        SimpleDraweeView sd_pic;
        GridView gv_pic;
        TextView tv_date;
        TextView tv_address;
        TextView tv_other;

        public ViewHolder(View convertView) {
            sd_avatar = (SimpleDraweeView) convertView.findViewById(R.id.sd_avatar);
            tv_nickname = (TextView) convertView.findViewById(R.id.tv_nickname);
            iv_delete = (ImageView) convertView.findViewById(R.id.iv_delete);
            tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            sd_pic = (SimpleDraweeView) convertView.findViewById(R.id.sd_pic);
            gv_pic = (GridView) convertView.findViewById(R.id.gv_pic);
            tv_date = (TextView) convertView.findViewById(R.id.tv_date);
            tv_address = (TextView) convertView.findViewById(R.id.tv_address);
            tv_other = (TextView) convertView.findViewById(R.id.tv_other);
        }
    }
}
