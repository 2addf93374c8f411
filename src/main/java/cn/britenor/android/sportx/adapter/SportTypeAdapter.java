/*
 * Shows each SportType as a selectable chip whose text colour, background and check mark follow
 * its selected value, and limits how many items can be chosen. On a tap the adapter counts the
 * selected items in mList. It then either passes the tapped view and position to the Option
 * callback or shows a toast. The adapter itself never changes an item's selected value; that is
 * left to the callback.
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
import cn.britenor.android.sportx.entity.SportType;
import cn.britenor.android.sportx.utils.ToastUtils;

import java.util.List;

/***
 * 运动类型的适配器
 */
public class SportTypeAdapter extends ArrayAdapter<SportType> {
    private LayoutInflater mInflater;
    private int itemLayout;
    private Option mOption;
    /**
     * The list given to the constructor; the click handler scans it to count every selected item,
     * not only the visible ones.
     */
    private List<SportType> mList;

    public SportTypeAdapter(Context context, int resource, List<SportType> objects, Option option) {
        super(context, resource, objects);
        itemLayout = resource;
        mInflater = LayoutInflater.from(context);
        mOption = option;
        mList = objects;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final SportType sportType = getItem(position);
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(itemLayout, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_type_name.setText(sportType.getName());

        // A selected value of 1 means chosen; any other value is drawn as unchosen.
        if (sportType.getSelected() == 1) {
            holder.tv_type_name.setTextColor(getContext().getResources().getColor(R.color.color_323232));
            setBackground(holder, R.drawable.choose_sport_s);
            holder.iv_select.setVisibility(View.VISIBLE);
        } else {
            holder.tv_type_name.setTextColor(getContext().getResources().getColor(R.color.color_c1c1c1));
            setBackground(holder, R.drawable.choose_sport_n);
            holder.iv_select.setVisibility(View.INVISIBLE);
        }

        holder.tv_type_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int checkCount = 0;
                for (SportType sportType : mList) {
                    if (sportType.getSelected() == 1) {
                        checkCount++;
                    }
                }

                // At 7 or more chosen items, only an already chosen item may be tapped, so that it
                // can be unchosen; tapping an unchosen one shows the choose_sport_tip toast. E.g.
                // with 7 chosen, tapping an eighth is refused, while with 6 chosen the tap goes
                // through.
                if (checkCount >= 7) {
                    if (sportType.getSelected() == 1) {
                        mOption.setChooseState((TextView) view, position);
                    } else {
                        ToastUtils.showShort(R.string.choose_sport_tip);
                    }
                } else {
                    mOption.setChooseState((TextView) view, position);
                }
            }
        });
        return convertView;
    }

    /**
     * setBackgroundResource can replace the view's padding with the padding of the new drawable.
     * The four padding values are therefore read first and restored afterwards, so the chip keeps
     * its size.
     */
    private void setBackground(ViewHolder holder, int id) {
        int paddingLeft = holder.tv_type_name.getPaddingLeft();
        int paddingRight = holder.tv_type_name.getPaddingRight();
        int paddingTop = holder.tv_type_name.getPaddingTop();
        int paddingBottom = holder.tv_type_name.getPaddingBottom();
        holder.tv_type_name.setBackgroundResource(id);
        holder.tv_type_name.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
    }

    static class ViewHolder {
        TextView tv_type_name;
        ImageView iv_select;

        public ViewHolder(View view) {
            tv_type_name = (TextView) view.findViewById(R.id.tv_type_name);
            iv_select = (ImageView) view.findViewById(R.id.iv_select);
        }
    }

    public interface Option {
        void setChooseState(TextView tv_type_name, int position);
    }
}
