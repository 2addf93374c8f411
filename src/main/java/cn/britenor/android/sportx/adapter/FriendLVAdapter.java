/*
 * Binds Friend items into list rows that show an avatar image and a nickname, reusing recycled
 * rows through a ViewHolder kept in each row's tag. A tap on the avatar goes back to the caller
 * through the Option callback with the row's position, so the caller decides what opening a
 * friend's info does.
 */
package cn.britenor.android.sportx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import cn.britenor.android.sportx.R;
import cn.britenor.android.sportx.dao.Friend;
import cn.britenor.android.sportx.utils.ViewUtils;
import cn.britenor.android.sportx.utils.image.ImageUtil;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class FriendLVAdapter extends ArrayAdapter<Friend> {
    private LayoutInflater mInflater;
    private int layoutRes;
    /**
     * Callback for avatar taps; it may be null, and then taps do nothing.
     */
    private Option mOption = null;

    public FriendLVAdapter(Context context, int layoutRes, List<Friend> list, Option option) {
        super(context, layoutRes, list);

        this.layoutRes = layoutRes;
        mInflater = LayoutInflater.from(context);
        mOption = option;
    }

    @Override
    public View getView(final int position, View contentView, ViewGroup parent) {
        // getItem reads from the list passed to the constructor, so position must lie within that
        // list's current size.
        final Friend friend = this.getItem(position);

        ViewHolder holder;
        if (contentView == null) {
            contentView = mInflater.inflate(layoutRes, null);
            holder = new ViewHolder(contentView);
            contentView.setTag(holder);
        } else {
            // A recycled row was built by this adapter, so its tag is the ViewHolder set above and
            // the cast holds.
            holder = (ViewHolder) contentView.getTag();
        }

        // person_avatar is passed in all three resource arguments, and the image is cropped with
        // FOCUS_CROP to fit the avatar view.
        ImageUtil.setImage(holder.sd_avatar, friend.getHeadUrl(), R.mipmap.person_avatar, R.mipmap.person_avatar,
                R.mipmap.person_avatar, ScalingUtils.ScaleType.FOCUS_CROP, true);
        ViewUtils.setText(holder.tv_name, friend.getNickname());
        // Each bind replaces the previous listener, so a recycled row reports the position it
        // shows now, not the one it was first created for.
        holder.sd_avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOption != null) {
                    mOption.openInfo(position);
                }
            }
        });
        return contentView;
    }

    static class ViewHolder {
        SimpleDraweeView sd_avatar;
        TextView tv_name;

        public ViewHolder(View convertView) {
            sd_avatar = (SimpleDraweeView) convertView.findViewById(R.id.sd_avatar);
            tv_name = (TextView) convertView.findViewById(R.id.tv_name);
        }
    }

    public interface Option {
        /**
         * Receives the adapter position, not the Friend; the caller uses getItem(position) to
         * reach the entry.
         */
        void openInfo(final int position);
    }
}
