/*
 * Binds each Recruitment to a reusable list row showing its picture, a name line, a deadline and a
 * requirement, with an optional delete icon. getView inflates a row only when no recycled view is
 * given, and it keeps the row's child views in a ViewHolder stored as the view's tag. The
 * deleteFlag set through setDeleteFlag decides whether the delete icon is shown. Taps on that icon
 * are passed as a row position to the Operation callback given at construction.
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
import cn.britenor.android.sportx.entity.Recruitment;
import cn.britenor.android.sportx.utils.image.ImageUtil;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/***
 * 招募的适配器
 */
public class RecruitmentLvAdapter extends ArrayAdapter<Recruitment> {
    private LayoutInflater mInflater;
    private int itemLayout;
    /**
     * Receives delete taps; it may be null, and then taps are ignored.
     */
    private Operation mOperation = null;
    /**
     * Read only inside getView, so rows already on screen pick up a change only when they are
     * bound again, for example after notifyDataSetChanged.
     */
    private boolean deleteFlag = false;

    public RecruitmentLvAdapter(Context context, int resource, List<Recruitment> objects, Operation operation) {
        super(context, resource, objects);
        itemLayout = resource;
        mInflater = LayoutInflater.from(context);
        mOperation = operation;
    }

    public boolean isDeleteFlag() {
        return deleteFlag;
    }

    public void setDeleteFlag(boolean deleteFlag) {
        this.deleteFlag = deleteFlag;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Recruitment recruitment = getItem(position);
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(itemLayout, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ImageUtil.setImage(holder.sd_avatar, recruitment.getPicUrl(), true);
        // The team name and the getZmName value are joined by one space, e.g. "Lions" and "Spring"
        // give "Lions Spring".
        holder.tv_name.setText(recruitment.getTeamName() + " " + recruitment.getZmName());
        holder.tv_deadline.setText(String.format(getContext().getString(R.string.recruitment_deadline), recruitment.getEndDate()));
        holder.tv_requirement.setText(String.format(getContext().getString(R.string.recruitment_requirement), recruitment.getNote()));

        // Both branches set visibility because a recycled row may still carry the state of the
        // item it showed before.
        if (deleteFlag) {
            holder.iv_delete.setVisibility(View.VISIBLE);
            holder.iv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOperation != null) {
                        // position is the value captured when this row was bound, so the callback
                        // gets the index of the item shown at that time.
                        mOperation.delete(position);
                    }
                }
            });
        } else {
            holder.iv_delete.setVisibility(View.GONE);
        }
        return convertView;
    }

    static class ViewHolder {
        SimpleDraweeView sd_avatar;
        TextView tv_name;
        TextView tv_deadline;
        TextView tv_requirement;
        ImageView iv_delete;

        public ViewHolder(View view) {
            sd_avatar = (SimpleDraweeView) view.findViewById(R.id.sd_avatar);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            tv_deadline = (TextView) view.findViewById(R.id.tv_deadline);
            tv_requirement = (TextView) view.findViewById(R.id.tv_requirement);
            iv_delete = (ImageView) view.findViewById(R.id.iv_delete);
        }
    }

    public interface Operation {
        void delete(int position);
    }
}
