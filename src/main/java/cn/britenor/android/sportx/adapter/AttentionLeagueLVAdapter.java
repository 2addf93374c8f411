/*
 * Shows followed leagues as list rows. Each row has a picture, a name, and the sponsor, start date
 * and sign-up end date, each placed into a localized format string, plus a status label and an
 * apply control styled by the league's status code. Rows are recycled through a ViewHolder kept in
 * the view tag, so getView resets the apply control's clickability before it picks a style. The
 * caller sets two flags, isShow and deleteFlag, which are read only when a row is bound. The
 * delete control reports the row's position to an AttentionCallback.
 */
package cn.britenor.android.sportx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import cn.britenor.android.sportx.R;
import cn.britenor.android.sportx.entity.League;
import cn.britenor.android.sportx.interfaces.AttentionCallback;
import cn.britenor.android.sportx.utils.ViewUtils;
import cn.britenor.android.sportx.utils.image.ImageUtil;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class AttentionLeagueLVAdapter extends ArrayAdapter<League> {
    private int layoutRes;
    private LayoutInflater mInflater;
    private boolean isShow = false;
    private AttentionCallback callback = null;
    private boolean deleteFlag = false;

    public AttentionLeagueLVAdapter(Context context, int resource, List<League> objects, AttentionCallback callback) {
        super(context, resource, objects);
        this.layoutRes = resource;
        mInflater = LayoutInflater.from(context);
        this.callback = callback;
    }

    public boolean isShow() {
        return isShow;
    }

    /**
     * This only affects rows bound after the change; the adapter does not redraw itself.
     */
    public void setIsShow(boolean isShow) {
        this.isShow = isShow;
    }

    public boolean isDeleteFlag() {
        return deleteFlag;
    }

    public void setDeleteFlag(boolean deleteFlag) {
        this.deleteFlag = deleteFlag;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        League data = getItem(position);
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(layoutRes, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        ImageUtil.setImage(viewHolder.sd_avatar, data.getPicUrl(), 10F);
        ViewUtils.setText(viewHolder.tv_name, data.getName());
        // Each strings.xml template is filled by String.format with one value that replaces its
        // format specifier. For example, the league_host pattern receives the sponsor returned by
        // getSponsor.
        ViewUtils.setText(viewHolder.tv_host, String.format(getContext().getString(R.string.league_host), data.getSponsor()));
        ViewUtils.setText(viewHolder.tv_start, String.format(getContext().getString(R.string.league_start), data.getStartDate()));
        ViewUtils.setText(viewHolder.tv_deadline, String.format(getContext().getString(R.string.league_deadline), data.getBmEndDate()));

        // The control is set to not clickable first because a recycled row may still be clickable
        // from a league in status 1. Only case 1 turns it back on.
        viewHolder.tv_apply.setClickable(false);
        // Status 1 gets the apply_ing2 label in color_048bfd with the red_box2 background, and it
        // is the only clickable case. Statuses 2 and 3 use gray_box2, each with its own label and
        // colour.
        switch (data.getStatus()) {
            case 1:
                viewHolder.tv_apply.setClickable(true);
                ViewUtils.setText(viewHolder.tv_status, R.string.apply_ing2);
                ViewUtils.setTextColor(getContext(), viewHolder.tv_status, R.color.color_048bfd);
                viewHolder.tv_apply.setBackgroundResource(R.drawable.red_box2);
                break;
            case 2:
                ViewUtils.setText(viewHolder.tv_status, R.string.enter_ing);
                ViewUtils.setTextColor(getContext(), viewHolder.tv_status, R.color.color_40ad18);
                viewHolder.tv_apply.setBackgroundResource(R.drawable.gray_box2);
                break;
            case 3:
                ViewUtils.setText(viewHolder.tv_status, R.string.end);
                ViewUtils.setTextColor(getContext(), viewHolder.tv_status, R.color.color_ff0000);
                viewHolder.tv_apply.setBackgroundResource(R.drawable.gray_box2);
                break;
        }

        // INVISIBLE is used instead of GONE so the status and apply views keep their space and the
        // row layout stays the same whether or not they show.
        if (isShow) {
            viewHolder.tv_status.setVisibility(View.VISIBLE);
            viewHolder.tv_apply.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tv_status.setVisibility(View.INVISIBLE);
            viewHolder.tv_apply.setVisibility(View.INVISIBLE);
        }

        if (deleteFlag) {
            viewHolder.tv_delete.setVisibility(View.VISIBLE);
            viewHolder.tv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null) {
                        // 4 is this list's code for the callback. The club, match, member and team
                        // adapters pass 5, 3, 1 and 2.
                        callback.delete(4, position);
                    }
                }
            });
        } else {
            viewHolder.tv_delete.setVisibility(View.GONE);
        }

        return convertView;
    }

    static class ViewHolder {
        SimpleDraweeView sd_avatar;
        TextView tv_name;
        TextView tv_host;
        TextView tv_deadline;
        TextView tv_start;
        TextView tv_status;
        TextView tv_apply;
        TextView tv_delete;

        public ViewHolder(View convertView) {
            sd_avatar = (SimpleDraweeView) convertView.findViewById(R.id.sd_avatar);
            tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            tv_host = (TextView) convertView.findViewById(R.id.tv_host);
            tv_deadline = (TextView) convertView.findViewById(R.id.tv_deadline);
            tv_start = (TextView) convertView.findViewById(R.id.tv_start);
            tv_status = (TextView) convertView.findViewById(R.id.tv_status);
            tv_apply = (TextView) convertView.findViewById(R.id.tv_apply);
            tv_delete = (TextView) convertView.findViewById(R.id.tv_delete);
        }
    }
}
