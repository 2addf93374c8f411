/*
 * Shows each Role as a list row with its name and a selection mark that appears when the role is
 * marked as chosen. getView reuses recycled rows, and it looks up their child views once through a
 * ViewHolder stored as the view's tag.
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
import cn.britenor.android.sportx.entity.Role;

import java.util.List;

public class RoleLvAdapter extends ArrayAdapter<Role> {
    private LayoutInflater mInflater;
    private int itemLayout;

    public RoleLvAdapter(Context context, int resource, List<Role> objects) {
        super(context, resource, objects);
        itemLayout = resource;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Role role = getItem(position);
        ViewHolder holder=null;
        if(convertView==null){
            convertView=mInflater.inflate(itemLayout,null);
            holder=new ViewHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder=(ViewHolder)convertView.getTag();
        }
        holder.tv_name.setText(role.getName());

        // INVISIBLE rather than GONE keeps the mark's space, so names stay aligned whether or not
        // a row is chosen. Both branches are set because a recycled row may still show the
        // previous item's mark.
        if(role.isChoose()){
            holder.iv_select.setVisibility(View.VISIBLE);
        }else{
            holder.iv_select.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    static class ViewHolder {
        TextView tv_name;
        ImageView iv_select;
        public ViewHolder(View view) {
            tv_name=(TextView)view.findViewById(R.id.tv_name);
            iv_select=(ImageView)view.findViewById(R.id.iv_select);
        }
    }
}
