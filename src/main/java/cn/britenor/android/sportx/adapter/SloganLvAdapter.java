/*
 * Shows each Slogan as a list row with its name and a selection mark that is visible only when the
 * slogan is marked as chosen. getView inflates a row only when none is recycled, and it keeps the
 * name and mark views in a ViewHolder held as the view's tag.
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
import cn.britenor.android.sportx.entity.Slogan;

import java.util.List;

public class SloganLvAdapter extends ArrayAdapter<Slogan> {
    private LayoutInflater mInflater;
    private int itemLayout;

    public SloganLvAdapter(Context context, int resource, List<Slogan> objects) {
        super(context, resource, objects);
        itemLayout = resource;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Slogan slogan = getItem(position);
        ViewHolder holder=null;
        if(convertView==null){
            convertView=mInflater.inflate(itemLayout,null);
            holder=new ViewHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder=(ViewHolder)convertView.getTag();
        }
        holder.tv_name.setText(slogan.getName());

        // Visibility is set in both branches because rows are reused. INVISIBLE keeps the mark's
        // space, so the row layout does not shift between chosen and unchosen items.
        if(slogan.isChoose()){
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
