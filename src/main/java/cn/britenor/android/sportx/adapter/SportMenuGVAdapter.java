/*
 * Binds each SportType to a cell that shows its name and an icon loaded from getIconUrl through
 * ImageUtil. getView inflates a cell only when no recycled view is passed in; otherwise it takes
 * the ViewHolder stored as the view's tag. The two child views are therefore looked up once per
 * inflated cell.
 */
package cn.britenor.android.sportx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import cn.britenor.android.sportx.R;
import cn.britenor.android.sportx.entity.SportType;
import cn.britenor.android.sportx.utils.image.ImageUtil;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class SportMenuGVAdapter extends ArrayAdapter<SportType> {
    private LayoutInflater mInflater;
    private int itemLayout;

    public SportMenuGVAdapter(Context context, int resource, List<SportType> objects) {
        super(context, resource, objects);
        itemLayout = resource;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SportType sportType = getItem(position);
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(itemLayout, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Both the name and the icon are set on every bind, because a recycled cell still holds
        // whatever item it displayed before.
        holder.tv_name.setText(sportType.getName());
        ImageUtil.setImage(holder.sd_icon, sportType.getIconUrl());
        return convertView;
    }

    static class ViewHolder {
        SimpleDraweeView sd_icon;
        TextView tv_name;

        public ViewHolder(View view) {
            sd_icon = (SimpleDraweeView) view.findViewById(R.id.sd_icon);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
        }
    }
}
