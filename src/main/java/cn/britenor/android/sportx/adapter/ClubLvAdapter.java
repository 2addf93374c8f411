/*
 * Binds a list of Club objects to rows of a caller-supplied item layout, filling each row's
 * picture, name and note text. getView reuses recycled rows. A new row is inflated once, and its
 * child views are looked up once into a ViewHolder kept as the row's tag. Later binds read that
 * holder back instead of searching the view tree again.
 */
package cn.britenor.android.sportx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import cn.britenor.android.sportx.R;
import cn.britenor.android.sportx.entity.Club;
import cn.britenor.android.sportx.utils.image.ImageUtil;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class ClubLvAdapter extends ArrayAdapter<Club> {
    private int itemLayout;
    private LayoutInflater mInflater;
    /**
     * The layout id is kept here because getView inflates it directly instead of using
     * ArrayAdapter's own row creation.
     */
    public ClubLvAdapter(Context context, int resource, List<Club> objects) {
        super(context, resource, objects);
        itemLayout = resource;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Club club = getItem(position);
        ViewHolder holder;
        if(convertView == null) {
            convertView = mInflater.inflate(itemLayout, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }else{  
            // The cast assumes every recycled row was inflated by this adapter, since only those
            // rows carry a ViewHolder tag.
            holder = (ViewHolder)convertView.getTag();  
        }
        ImageUtil.setImage(holder.sd_avatar, club.getPicUrl(),10.0f);
        holder.tv_name.setText(club.getName());
        holder.tv_introduce.setText(club.getNote());
        return convertView;
    }
    static class ViewHolder{
        SimpleDraweeView sd_avatar;
        TextView tv_name,tv_introduce;

        public ViewHolder(View v){
            sd_avatar = (SimpleDraweeView) v.findViewById(R.id.sd_avatar);
            tv_name = (TextView) v.findViewById(R.id.tv_name);
            tv_introduce = (TextView) v.findViewById(R.id.tv_introduce);
        }
    }
}
