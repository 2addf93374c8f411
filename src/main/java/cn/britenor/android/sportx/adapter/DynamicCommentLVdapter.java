/*
 * Shows MComment entries, each with a head image, a coloured name line chosen by the comment type,
 * a date, optional pictures and a nested list of replies. Taps on pictures and replies go to an
 * optional Callback; the three-argument constructor leaves it null, and then those taps do
 * nothing. The signed-in uid is cached at construction and also re-read when a reply is tapped, to
 * decide whether replying is offered.
 */
package cn.britenor.android.sportx.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import cn.britenor.android.sportx.R;
import cn.britenor.android.sportx.entity.MComment;
import cn.britenor.android.sportx.entity.Photo;
import cn.britenor.android.sportx.entity.Reply;
import cn.britenor.android.sportx.utils.ViewUtils;
import cn.britenor.android.sportx.utils.image.ImageUtil;
import cn.britenor.android.sportx.utils.pre.PreUtils;
import cn.britenor.android.sportx.widget.MyGridView;
import cn.britenor.android.sportx.widget.MyListView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class DynamicCommentLVdapter extends ArrayAdapter<MComment> {

    /**
     * LayoutInflater
     */
    private LayoutInflater inflater;
    private int itemLayout;
    /**
     * Signed-in user's id, compared with a reply's author before a reply is offered.
     */
    private int uid = -1;
    private Callback callback;

    /**
     * Variant without a callback; picture and reply taps are ignored for adapters built this way.
     */
    public DynamicCommentLVdapter(Context context, int itemLayout, List<MComment> list){
        super(context,itemLayout,list);
        this.itemLayout = itemLayout;
        this.inflater = LayoutInflater.from(context);
        uid = PreUtils.getUser(getContext()).getUid();
    }

    public DynamicCommentLVdapter(Context context, int itemLayout, List<MComment> list,Callback callback){
        super(context,itemLayout,list);
        this.itemLayout = itemLayout;
        this.inflater = LayoutInflater.from(context);
        uid = PreUtils.getUser(getContext()).getUid();
        this.callback = callback;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        MComment mComment = getItem(position);
        ViewHolder holder;
        // Child views are looked up only when a row view is first inflated and are then kept in
        // the tag's ViewHolder.
        if(convertView == null){
            convertView = inflater.inflate(itemLayout, null);
            holder = new ViewHolder();
            holder.sdv_head = (SimpleDraweeView) convertView
                    .findViewById(R.id.sdv_head);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
            holder.tv_content = (TextView) convertView
                    .findViewById(R.id.tv_content);
            holder.mgv_pic = (MyGridView) convertView.findViewById(R.id.mgv_pic);
            holder.lv_comment = (MyListView) convertView.findViewById(R.id.lv_comment);

            holder.sd_pic = (SimpleDraweeView) convertView
                    .findViewById(R.id.sd_pic);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        String name = mComment.getNickname();
        String targerName = mComment.getTargetNickname();
        String content = mComment.getContents();

        StringBuffer showContent = new StringBuffer();
        SpannableStringBuilder builder = null;
        // The type picks the name-line format: 1 is "name:content", 2 is "name reply target
        // content".
        switch (mComment.getType()){
            // Type 0, like any value not listed, leaves builder null, so the name view is given
            // null text.
            case 0:
                break;
            case 1:
                showContent.append(name);
                showContent.append(":");
                showContent.append(content);
                builder = new SpannableStringBuilder(showContent.toString());
                // The blue span covers the name and the colon, the grey span the content; e.g.
                // name "Ann" and content "hi" give "Ann:hi" with blue [0,4) and grey [4,6).
                builder.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.color_048bfd)), 0, name.length()+1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE );
                builder.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.color_333333)), name.length()+1, showContent.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE );
                break;
            case 2:
                showContent.append(" "+getContext().getString(R.string.reply)+" ");
                showContent.append(targerName);
                showContent.append(" ");
                showContent.append(content);
                // The author name is prepended here, so every span offset below is shifted by
                // name.length().
                builder = new SpannableStringBuilder(name+showContent.toString());
                builder.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.color_048bfd)), 0, name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE );
                // The grey span covers a fixed 4 characters after the name for the reply label and
                // its spaces, and the target name's blue span starts right after it; e.g. names
                // "Ann" and "Bo" give blue [0,3), grey [3,7), blue [7,9), then grey to the end.
                builder.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.color_333333)), name.length(), name.length()+4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE );
                builder.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.color_048bfd)), name.length()+4, name.length()+4+targerName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE );
                builder.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.color_333333)), name.length()+4+targerName.length(), name.length()+showContent.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE );
                break;
        }


        ImageUtil.setImage(holder.sdv_head,mComment.getHeadUrl(),true);
        holder.tv_name.setText(builder);
        ViewUtils.setText(holder.tv_date,mComment.getCreate_time());

        // Pictures are handled only for a non-null list; an empty list hides both picture views.
        if(mComment.getPicList() != null){
            List<Photo> picList = mComment.getPicList();
            holder.sd_pic.setVisibility(View.GONE);
            holder.mgv_pic.setVisibility(View.GONE);
            final int index = position;
            // Several pictures go into a 3-column grid whose cell taps report the row (index) and
            // the tapped cell position.
            if (picList.size() > 1) {
                //多图
                holder.mgv_pic.setVisibility(View.VISIBLE);
                YueImageGVAdapter yueImageGVAdapter = new YueImageGVAdapter(getContext(), R.layout.gv_yue_image_list_item, picList);
                int columnCount = picList.size() / 3 + (picList.size() % 3 > 0 ? 1 : 0);
                holder.mgv_pic.setNumColumns(3);
                holder.mgv_pic.setAdapter(yueImageGVAdapter);
                holder.mgv_pic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        if(callback != null){
                            callback.showPic(index, position);
                        }
                    }
                });
            } else if(picList.size() == 1){
                holder.sd_pic.setVisibility(View.VISIBLE);
                // A single picture here loads its full URL, not the small variant from
                // ImageUtil.getPicSmall.
                ImageUtil.setImage(holder.sd_pic,picList.get(0).getUrl());
                holder.sd_pic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(callback != null) {
                            callback.showPic(index, position);
                        }
                    }
                });
            }
        }

        // The nested reply list and its tap handling are set up only when the comment has a reply
        // list.
        if(mComment.getReplyList() != null){
            DetailCommentLVAdapter detailCommentLVAdapter =  new DetailCommentLVAdapter(getContext(),R.layout.lv_discover_comment_item,mComment.getReplyList());
            holder.lv_comment.setAdapter(detailCommentLVAdapter);
            holder.lv_comment.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    Reply reply = mComment.getReplyList().get(i);
                    // Replying is offered only when neither the tapped reply's author nor the
                    // comment's author is the signed-in user; the second check reads the user from
                    // PreUtils again at tap time.
                    if(reply.getUid() != uid && callback != null && mComment.getUid() != PreUtils.getUser(getContext()).getUid()){
                        // Passes the tapped reply's view, the comment's row position and the
                        // reply's index.
                        callback.reply(view, position, i);
                    }
                }
            });
        }

        return convertView;
    }

    static class ViewHolder {
        SimpleDraweeView sdv_head;
        TextView tv_name;
        TextView tv_date;
        TextView tv_content;
        MyGridView mgv_pic;
        MyListView lv_comment;

        SimpleDraweeView sd_pic;
    }


    /**
     * Implemented by the host; position is the comment's row, and position1 or position2 is the
     * picture or reply index.
     */
    public interface Callback{
        public void showPic(int index, int position1);
        public void reply(View view, int position,int position2);
    }
}
