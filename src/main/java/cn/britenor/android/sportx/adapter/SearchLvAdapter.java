/*
 * Lists Search results as single text rows labelled with their category. getView reuses recycled
 * rows through a ViewHolder on the view's tag. It builds the row text from the item's name,
 * prefixed by a category label that getGory picks from the string resources.
 */
package cn.britenor.android.sportx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import cn.britenor.android.sportx.R;
import cn.britenor.android.sportx.entity.Search;
import cn.britenor.android.sportx.utils.ViewUtils;

import java.util.List;

public class SearchLvAdapter extends ArrayAdapter<Search> {
    private LayoutInflater mInflater;
    private int itemLayout;

    public SearchLvAdapter(Context context, int resource, List<Search> objects) {
        super(context, resource, objects);
        itemLayout = resource;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Search search = getItem(position);
        SearchLvAdapter.ViewHolder holder=null;
        if(convertView==null){
            convertView=mInflater.inflate(itemLayout,null);
            holder=new SearchLvAdapter.ViewHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder=(SearchLvAdapter.ViewHolder)convertView.getTag();
        }
        // The name is appended after a "%s：" placeholder, which the switch below fills with the
        // category label; the full-width colon is part of the pattern.
        String name="%s：" + search.getName();
        // Values 1 to 5 select the league, match, team, club or user label; e.g. gory 2 with the
        // name "Cup" becomes the R.string.match text followed by "：Cup".
        switch (search.getGory()) {
            case 1:
                name = String.format(name, getContext().getString(R.string.league));
                break;
            case 2:
                name = String.format(name, getContext().getString(R.string.match));
                break;
            case 3:
                name = String.format(name, getContext().getString(R.string.team));
                break;
            case 4:
                name = String.format(name, getContext().getString(R.string.club));
                break;
            case 5:
                name = String.format(name, getContext().getString(R.string.user));
                break;
        }
        ViewUtils.setText(holder.tv_name,name);
        return convertView;
    }

    static class ViewHolder {
        TextView tv_name;
        public ViewHolder(View view) {
            tv_name=(TextView)view.findViewById(R.id.tv_name);
        }
    }
}
