/*
 * Renders SearchChat results as rows with an avatar and a name. getView inflates a row only when
 * no recycled view is supplied and keeps the avatar and name views in a ViewHolder on the view's
 * tag. It then loads the head image through ImageUtil, with a default picture chosen by the
 * result's type.
 */
package cn.britenor.android.sportx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import cn.britenor.android.sportx.R;
import cn.britenor.android.sportx.entity.SearchChat;
import cn.britenor.android.sportx.utils.ViewUtils;
import cn.britenor.android.sportx.utils.image.ImageUtil;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class SearchChatLvAdapter extends ArrayAdapter<SearchChat> {
    private LayoutInflater mInflater;
    private int itemLayout;

    public SearchChatLvAdapter(Context context, int resource, List<SearchChat> objects) {
        super(context, resource, objects);
        itemLayout = resource;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SearchChat searchChat = getItem(position);
        ViewHolder holder=null;
        if(convertView==null){
            convertView=mInflater.inflate(itemLayout,null);
            holder=new ViewHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder=(ViewHolder)convertView.getTag();
        }
        // Type 1 uses the person avatar drawable, and every other type value uses the group
        // avatar. The same drawable fills all three drawable arguments of ImageUtil.setImage, and
        // both calls use FOCUS_CROP.
        if (searchChat.getType() == 1) {
            ImageUtil.setImage(holder.sd_avatar, searchChat.getHeadUrl(), R.mipmap.person_avatar, R.mipmap.person_avatar, R.mipmap.person_avatar, ScalingUtils.ScaleType.FOCUS_CROP, true);
        } else {
            ImageUtil.setImage(holder.sd_avatar, searchChat.getHeadUrl(), R.mipmap.group_avatar, R.mipmap.group_avatar, R.mipmap.group_avatar, ScalingUtils.ScaleType.FOCUS_CROP, true);
        }
        // Set on every bind so a recycled row never keeps an earlier name.
        ViewUtils.setText(holder.tv_name, searchChat.getName());

        return convertView;
    }

    static class ViewHolder {
        SimpleDraweeView sd_avatar;
        TextView tv_name;

        public ViewHolder(View view) {
            sd_avatar = (SimpleDraweeView) view.findViewById(R.id.sd_avatar);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
        }
    }
}
