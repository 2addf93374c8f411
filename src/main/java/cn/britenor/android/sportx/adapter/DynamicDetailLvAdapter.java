/*
 * Shows one picture per row from a ClubDynamic's picture entries. Each bind resizes the image view
 * with ScaleUtils.getAD and then loads the entry's URL with ImageUtil. Recycled rows reuse their
 * ViewHolder from the tag.
 */
package cn.britenor.android.sportx.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import cn.britenor.android.sportx.R;
import cn.britenor.android.sportx.entity.ClubDynamic;
import cn.britenor.android.sportx.utils.ScaleUtils;
import cn.britenor.android.sportx.utils.image.ImageUtil;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class DynamicDetailLvAdapter extends ArrayAdapter<ClubDynamic.PicUrlEntity>{
    private LayoutInflater mInflater;
    private int itemLayout;

    public DynamicDetailLvAdapter(Context context, int itemLayout, List<ClubDynamic.PicUrlEntity> list) {
        super(context, itemLayout, list);
        this.itemLayout = itemLayout;
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ClubDynamic.PicUrlEntity picUrlEntity = getItem(position);
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(this.itemLayout, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The view's layout params go to ScaleUtils.getAD and are then set back on the view so any
        // sizing written into them takes effect; the cast means the adapter must be built with an
        // Activity context or this line throws ClassCastException.
        ViewGroup.LayoutParams lp = holder.sd_avatar.getLayoutParams();
        ScaleUtils.getAD((Activity)getContext(), lp);
        holder.sd_avatar.setLayoutParams(lp);
        ImageUtil.setImage(holder.sd_avatar,picUrlEntity.getUrl() );

        return convertView;
    }

    /**
     * Caches the single image view found by id when the row view is inflated.
     */
    static class ViewHolder {
        SimpleDraweeView sd_avatar;


        public ViewHolder(View view) {
            this.sd_avatar = (SimpleDraweeView) view.findViewById(R.id.sd_avatar);
        }
    }
}
