/*
 * Fills each system message row with its title, contents and send time, then sets two markers from
 * the entity. The red point is visible while the message is unread and invisible once it is read.
 * The status text shows for any checkStatus other than 0 and is removed from the layout for 0.
 * Rows are recycled through a ViewHolder kept in the tag, built once for each newly inflated row.
 */
package cn.britenor.android.sportx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import cn.britenor.android.sportx.R;
import cn.britenor.android.sportx.entity.SystemEntity;
import cn.britenor.android.sportx.utils.ViewUtils;

import java.util.List;

/**
 * System messages: title, text and time, a red mark while unread, and "已处理" once the request
 * behind the message has been checked (checkStatus other than 0).
 */
public class SystemLvAdapter extends ArrayAdapter<SystemEntity> {
    private int itemLayout;
    private LayoutInflater mInflater;

    public SystemLvAdapter(Context context, int layoutId, List<SystemEntity> datas) {
        super(context, layoutId, datas);
        itemLayout = layoutId;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SystemEntity entity = getItem(position);
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(itemLayout, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ViewUtils.setText(holder.tv_title, entity.getTitle());
        ViewUtils.setText(holder.tv_content, entity.getContents());
        ViewUtils.setText(holder.tv_date, entity.getSendTime());
        // Both branches set visibility because rows are recycled.
        holder.tv_red_point.setVisibility(entity.isReadStatus() ? View.INVISIBLE : View.VISIBLE);
        // Only zero is tested: checkStatus 0 gives GONE, while 1 or -1 both give VISIBLE. GONE
        // lets the row's other views take the freed space, unlike the INVISIBLE red point.
        holder.tv_status.setVisibility(entity.getCheckStatus() != 0 ? View.VISIBLE : View.GONE);
        return convertView;
    }

    /**
     * Five text views, found once for each inflated row.
     */
    static class ViewHolder {
        TextView tv_title;
        TextView tv_content;
        TextView tv_date;
        TextView tv_red_point;
        TextView tv_status;

        public ViewHolder(View convertView) {
            tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            tv_date = (TextView) convertView.findViewById(R.id.tv_date);
            tv_red_point = (TextView) convertView.findViewById(R.id.tv_red_point);
            tv_status = (TextView) convertView.findViewById(R.id.tv_status);
        }
    }
}
