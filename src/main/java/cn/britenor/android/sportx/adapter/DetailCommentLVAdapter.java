/*
 * Turns each Reply into one coloured line of text in a single TextView. Type 1 replies read as the
 * name, a colon and the content. Type 2 replies read as the name, the reply word, the target's
 * name and the content. Names get color_048bfd and the rest gets color_333333, through
 * ForegroundColorSpans over character ranges computed from the string lengths.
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
import cn.britenor.android.sportx.entity.Reply;

import java.util.List;

public class DetailCommentLVAdapter extends ArrayAdapter<Reply> {

    private int layoutRes;
    private LayoutInflater mInflater;
    public DetailCommentLVAdapter(Context context, int resource, List<Reply> objects) {
        super(context, resource, objects);
        layoutRes = resource;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Reply reply = getItem(position);

        ViewHolder holder;
        if(convertView == null){
            convertView = mInflater.inflate(layoutRes, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        String name = reply.getNickname();
        String targetName = reply.getTargetNickname();
        String content = reply.getContents();
        StringBuffer showContent = new StringBuffer();

        SpannableStringBuilder builder = null;
        // Any type other than 1 or 2 leaves builder null, and setText(null) on a TextView shows an
        // empty row.
        switch (reply.getType()){
            case 1:
                showContent.append(name);
                showContent.append(":");
                showContent.append(content);
                builder = new SpannableStringBuilder(showContent.toString());
                // The first span ends at name.length() + 1, so the colon takes the name's colour.
                // For name "Amy" and content "hi" the text is "Amy:hi", blue from 0 to 4 and grey
                // from 4 to 6.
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
                // The fixed offset 4 assumes the separator built above (a space, the reply string
                // and a space) is four characters long, so the reply string must be two
                // characters. Take name "Amy", target "Bob", content "hi" and a two-character
                // reply string: the full text has 13 characters, blue from 0 to 3, grey from 3 to
                // 7, blue from 7 to 10 and grey from 10 to 13.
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
