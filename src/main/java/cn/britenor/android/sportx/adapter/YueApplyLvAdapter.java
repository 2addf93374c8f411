/*
 * Adapter that binds YueApply records to list rows showing the applicant's avatar, nickname, sex
 * icon, age, time text and application status. Rows are recycled through a ViewHolder in the view
 * tag. Every field is rewritten on each bind, so a reused row shows only the current item's data.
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
import cn.britenor.android.sportx.entity.YueApply;
import cn.britenor.android.sportx.utils.image.ImageUtil;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class YueApplyLvAdapter extends ArrayAdapter<YueApply> {
    private LayoutInflater mInflater;
    private int itemLayout;

    public YueApplyLvAdapter(Context context, int itemLayout, List<YueApply> yueApplies) {
        super(context, itemLayout, yueApplies);
        this.itemLayout = itemLayout;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The item is read by position from the list passed to the constructor.
        YueApply yueApply = getItem(position);
        ViewHolder holder;
        if (convertView == null) {
            // Inflated with a null parent, so the item layout is built without the list's layout
            // params.
            convertView = mInflater.inflate(itemLayout, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ImageUtil.setImage(holder.sd_avatar, yueApply.getApplicantUrl(), true);
        holder.tv_nickname.setText(yueApply.getApplicant());
        // Sex 0 selects the girl icon; every other value, not just 1, selects the boy icon.
        holder.iv_sex.setImageResource(yueApply.getApplicantSex() == 0 ? R.mipmap.girl_icon : R.mipmap.boy_icon);
        // The int age is joined with the suffix, so 25 becomes "25岁".
        holder.tv_age.setText(yueApply.getApplicantAge() + "岁");
        holder.tv_time.setText(yueApply.getApplicantInterval());
        // Starting from an empty string means a state outside 0, 1 or 2 shows blank text instead
        // of keeping the status left in a recycled row.
        String statust = "";
        // States map to string resources: 0 is applying, 1 passed, 2 not passed.
        switch (yueApply.getApplicantState()) {
            case 0:
                statust = getContext().getString(R.string.apply_ing);
                break;
            case 1:
                statust = getContext().getString(R.string.pass_apply);
                break;
            case 2:
                statust = getContext().getString(R.string.no_pass_apply);
                break;
        }
        holder.tv_status.setText(statust);
        return convertView;
    }

    /**
     * Holds the row's child views, looked up once when the row is inflated.
     */
    static class ViewHolder {
        SimpleDraweeView sd_avatar;
        TextView tv_nickname;
        ImageView iv_sex;
        TextView tv_age;
        TextView tv_time;
        TextView tv_status;

        public ViewHolder(View view) {
            sd_avatar = (SimpleDraweeView) view.findViewById(R.id.sd_avatar);
            tv_nickname = (TextView) view.findViewById(R.id.tv_nickname);
            iv_sex = (ImageView) view.findViewById(R.id.iv_sex);
            tv_age = (TextView) view.findViewById(R.id.tv_age);
            tv_time = (TextView) view.findViewById(R.id.tv_time);
            tv_status = (TextView) view.findViewById(R.id.tv_status);
        }
    }
}
