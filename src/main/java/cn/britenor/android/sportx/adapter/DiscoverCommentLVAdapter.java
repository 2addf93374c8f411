/*
 * Displays each DiscoverComment as a single spannable line in its row's TextView, coloured so that
 * user names stand out from the rest. A type 1 comment is shown as "name:content", and a type 2
 * comment as the name, a spaced reply word, the target's name and the content. A ViewHolder stored
 * as the row tag limits the TextView lookup to the first inflation of each row.
 */
package cn.britenor.android.sportx.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import cn.britenor.android.sportx.R;
import cn.britenor.android.sportx.entity.DiscoverComment;

import java.util.List;

public class DiscoverCommentLVAdapter extends ArrayAdapter<DiscoverComment> {

    private int layoutRes;
    private LayoutInflater mInflater;

    public DiscoverCommentLVAdapter(Context context, int resource, List<DiscoverComment> objects) {
        super(context, resource, objects);
        layoutRes = resource;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DiscoverComment comment = getItem(position);
        ViewHolder holder;
        if(convertView == null){
            convertView = mInflater.inflate(layoutRes, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        // The span offsets below are computed from the lengths of these strings. name must
        // therefore be non-null, and for type 2 targetName must be non-null as well.
        String name = comment.getNickname();
        String targetName = comment.getTargetNickname();
        String content = comment.getContents();
        StringBuffer showContent = new StringBuffer();

        SpannableStringBuilder builder = null;
        // There is no case for other types, so builder stays null and the row's text is cleared.
        switch (comment.getType()){
            case 1:
                showContent.append(name);
                showContent.append(":");
                showContent.append(content);
                builder = new SpannableStringBuilder(showContent.toString());
                // name.length() + 1 takes in the colon. For name "Lee" and content "ok", the text
                // "Lee:ok" is blue from 0 to 4 and grey from 4 to 6.
                builder.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.color_048bfd)), 0, name.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.color_333333)), name.length() + 1, showContent.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            case 2:
                showContent.append(" " + getContext().getString(R.string.reply) + " ");
                showContent.append(targetName);
                showContent.append(" ");
                showContent.append(content);
                builder = new SpannableStringBuilder(name + showContent.toString());
                builder.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.color_048bfd)), 0, name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // These ranges count on the space, reply string and space together being exactly
                // four characters. Take a two-character reply string, name "Lee", target "Kim" and
                // content "ok": showContent is 10 characters and the full text is 13, blue from 0
                // to 3, grey from 3 to 7, blue from 7 to 10 and grey from 10 to 13, which is
                // name.length() + showContent.length().
                builder.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.color_333333)), name.length(), name.length() + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.color_048bfd)), name.length() + 4, name.length() + 4 + targetName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.color_333333)), name.length() + 4 + targetName.length(), name.length() + showContent.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
        }
        holder.tv_name.setText(builder);
        return convertView;
    }

    static class ViewHolder {
        TextView tv_name;
        public ViewHolder(View v){
            tv_name = (TextView) v.findViewById(R.id.tv_name);
        }
    }
}
