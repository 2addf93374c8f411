/*
 * Adapter that binds Yue posts to list rows: poster avatar, nickname, sex, age, time, title,
 * pictures, then date, address, optional note and applicant count lines, each prefixed by the
 * yue_dot string. The picture layout depends on the count. More than one picture goes to a nested
 * three-column grid backed by a new YueImageGVAdapter, exactly one goes to a single image view,
 * and none hides both. Taps on the avatar and on pictures are forwarded to the Callback with the
 * row position.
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
import cn.britenor.android.sportx.utils.ViewUtils;
import cn.britenor.android.sportx.utils.image.ImageUtil;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class YueLvAdapter extends ArrayAdapter<Yue> {
    /**
     * May be null; every click handler checks it before calling.
     */
    private Callback callback;
    private LayoutInflater mInflater;
    private int itemLayout;

    public YueLvAdapter(Context context, int itemLayout, List<Yue> yues, Callback callback) {
        super(context, itemLayout, yues);
        this.itemLayout = itemLayout;
        this.mInflater = LayoutInflater.from(context);
        this.callback = callback;
    }

    @Override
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
        // The listener is replaced on each bind so a recycled row reports its current position,
        // not the one it was first built for.
        holder.sd_avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.joinPerson(position);
                }
            }
        });
        holder.tv_nickname.setText(yue.getNickname());
        // Sex 0 picks the girl icon; any other value picks the boy icon.
        holder.iv_sex.setImageResource(yue.getSex() == 0 ? R.mipmap.girl_icon : R.mipmap.boy_icon);
        holder.tv_age.setText(yue.getAge() + "岁");
        holder.tv_time.setText(yue.getInterval());
        holder.tv_content.setText(yue.getTitle());
        // getPicList must not return null, since size() is called on it without a check.
        List<Photo> picList = yue.getPicList();

        // index holds the row position for the grid listener, whose own position1 argument is the
        // tapped picture's place in the grid.
        final int index = position;
        // Both picture views are hidden first so a recycled row that showed pictures before shows
        // none when this post has no pictures.
        holder.sd_pic.setVisibility(View.GONE);
        holder.gv_pic.setVisibility(View.GONE);
        if (picList.size() > 1) {//gv显示图片
            holder.gv_pic.setVisibility(View.VISIBLE);
            // A fresh grid adapter is built on every bind from this post's picture list.
            YueImageGVAdapter picAdapter = new YueImageGVAdapter(getContext(), R.layout.gv_yue_image_list_item, picList);
            int row = picList.size() / 3 + (picList.size() % 3 > 0 ? 1 : 0);
            // Three columns are set each time, so a post with 5 pictures lays out as a full row of
            // three and a second row of two.
            holder.gv_pic.setNumColumns(3);
            holder.gv_pic.setAdapter(picAdapter);
            holder.gv_pic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position1, long id) {
                    if (callback != null) {
                        callback.showPic(index, position1);
                    }
                }
            });
        } else if (picList.size() == 1) {//只有一张图只显示sd_pic
            holder.sd_pic.setVisibility(View.VISIBLE);
            // Only a single picture loads its URL through getPicSmall before display.
            ImageUtil.setImage(holder.sd_pic, ImageUtil.getPicSmall(picList.get(0).getUrl()));
            holder.sd_pic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null) {
                        callback.showPic(index, position);
                    }
                }
            });
        }
        holder.tv_date.setText(getContext().getString(R.string.yue_dot) + yue.getActivityDate());
        holder.tv_address.setText(getContext().getString(R.string.yue_dot) + yue.getAddress());
        // isEmpty is true for both null and "", so either hides the note line.
        if (StringUtils.isEmpty(yue.getNote())) {
            holder.tv_other.setVisibility(View.GONE);
        } else {
            holder.tv_other.setVisibility(View.VISIBLE);
            holder.tv_other.setText(getContext().getString(R.string.yue_dot) + yue.getNote());
        }

        // A count of 0 hides the line; a count of 3 shows the dot prefix followed by "报名人数:3".
        if (yue.getAppointmentApplyCount() != 0) {
            holder.tv_apply_num.setVisibility(View.VISIBLE);
            ViewUtils.setText(holder.tv_apply_num, getContext().getString(R.string.yue_dot) + "报名人数:" + yue.getAppointmentApplyCount());
        } else {
            holder.tv_apply_num.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * joinPerson receives the row position on an avatar tap; showPic receives the row position and
     * a picture position.
     */
    public interface Callback {
        void joinPerson(int position);

        void showPic(int index, int position);
    }

    /**
     * Caches every child view of a row, looked up once at inflation.
     */
    static class ViewHolder {
        SimpleDraweeView sd_avatar;
        TextView tv_nickname;
        ImageView iv_sex;
        TextView tv_age;
        TextView tv_time;
        TextView tv_content;
        SimpleDraweeView sd_pic;
        GridView gv_pic;
        TextView tv_date;
        TextView tv_address;
        TextView tv_other;
        TextView tv_apply_num;

        public ViewHolder(View view) {
            sd_avatar = (SimpleDraweeView) view.findViewById(R.id.sd_avatar);
            tv_nickname = (TextView) view.findViewById(R.id.tv_nickname);
            iv_sex = (ImageView) view.findViewById(R.id.iv_sex);
            tv_age = (TextView) view.findViewById(R.id.tv_age);
            tv_time = (TextView) view.findViewById(R.id.tv_time);
            tv_content = (TextView) view.findViewById(R.id.tv_content);
            sd_pic = (SimpleDraweeView) view.findViewById(R.id.sd_pic);
            gv_pic = (GridView) view.findViewById(R.id.gv_pic);
            tv_date = (TextView) view.findViewById(R.id.tv_date);
            tv_address = (TextView) view.findViewById(R.id.tv_address);
            tv_other = (TextView) view.findViewById(R.id.tv_other);
            tv_apply_num = (TextView) view.findViewById(R.id.tv_apply_num);
        }
    }
}
