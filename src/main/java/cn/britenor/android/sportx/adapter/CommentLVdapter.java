/*
 * Renders comment rows, each with the author's head image, name, date, text, attached pictures and
 * a nested list of replies. Several pictures go into a three-column grid and a single picture into
 * one image view, while replies are shown through a DetailCommentLVAdapter. Taps on pictures and
 * replies go to an optional Callback together with the comment's row position, so the host screen
 * decides how to show a picture or start a reply. The current user's id, read from PreUtils at
 * construction, decides which replies may be answered.
 */
package cn.britenor.android.sportx.adapter;

import android.content.Context;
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

public class CommentLVdapter extends ArrayAdapter<MComment>{

    /**
     * Holds the current user's id and is replaced in both constructors. It is compared with reply
     * authors so that a user's own replies do not start a reply.
     */
    private int uid = -1;
    private int itemLayout;
    private LayoutInflater inflater;
    private Callback callback;
    public CommentLVdapter(Context context, int resource, List<MComment> objects, Callback callback) {
        super(context, resource, objects);
        this.itemLayout = resource;
        inflater = LayoutInflater.from(context);
        uid = PreUtils.getUser(getContext()).getUid();
        this.callback = callback;
    }

    /**
     * This constructor sets no callback, so callback stays null and picture and reply taps do
     * nothing.
     */
    public CommentLVdapter(Context context, int resource, List<MComment> objects) {
        super(context, resource, objects);
        this.itemLayout = resource;
        inflater = LayoutInflater.from(context);
        uid = PreUtils.getUser(getContext()).getUid();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final MComment mComment = getItem(position);
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(itemLayout, null);
            holder = new ViewHolder();
            holder.sdv_head = (SimpleDraweeView) convertView.findViewById(R.id.sdv_head);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
            holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            holder.mgv_pic = (MyGridView) convertView.findViewById(R.id.mgv_pic);
            holder.lv_comment = (MyListView) convertView.findViewById(R.id.lv_comment);
            holder.sd_pic = (SimpleDraweeView) convertView.findViewById(R.id.sd_pic);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ImageUtil.setImage(holder.sdv_head, mComment.getHeadUrl(), true);
        ViewUtils.setText(holder.tv_name, mComment.getNickname());
        ViewUtils.setText(holder.tv_date, mComment.getCreate_time());
        ViewUtils.setText(holder.tv_content, mComment.getContents());
        // When picList is non-null, both picture views are hidden first, because this row may be
        // recycled from a comment that showed the grid or the single image.
        if (mComment.getPicList() != null) {
            final List<Photo> picList = mComment.getPicList();
            holder.sd_pic.setVisibility(View.GONE);
            holder.mgv_pic.setVisibility(View.GONE);
            // Two or more pictures use the grid, and an empty list leaves both views hidden.
            if (picList.size() > 1) {
                holder.mgv_pic.setVisibility(View.VISIBLE);
                // A new adapter is built on every bind, so the grid shows this comment's pictures
                // even in a recycled row.
                YueImageGVAdapter imageAdapter = new YueImageGVAdapter(getContext(), R.layout.gv_yue_image_list_item, picList);
                int line = picList.size() / 3 + (picList.size() % 3 > 0 ? 1 : 0);
                holder.mgv_pic.setNumColumns(3);
                holder.mgv_pic.setAdapter(imageAdapter);
                holder.mgv_pic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int mPosition, long id) {
                        // position is the comment row captured from getView, and mPosition is the
                        // tapped picture's index in picList.
                        if (callback != null) callback.showPic(position, mPosition);
                    }
                });
            } else if (picList.size() == 1) {
                holder.sd_pic.setVisibility(View.VISIBLE);
                ImageUtil.setImage(holder.sd_pic, ImageUtil.getPicSmall(picList.get(0).getUrl()));
                holder.sd_pic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (callback != null) callback.showPic(position, position);
                    }
                });
            }
        }

        // Replies are bound through a new nested adapter each time. The listener reads mComment
        // from this bind, so it indexes this comment's reply list and not one from an earlier use
        // of the row.
        if (mComment.getReplyList() != null) {
            DetailCommentLVAdapter adapter = new DetailCommentLVAdapter(getContext(), R.layout.lv_discover_comment_item, mComment.getReplyList());
            holder.lv_comment.setAdapter(adapter);
            holder.lv_comment.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int rPosition, long id) {
                    Reply reply = mComment.getReplyList().get(rPosition);
                    // A reply is offered only when the tapped reply is by someone other than the
                    // current user and the comment itself is not the current user's. The check on
                    // the comment's owner reads the user from PreUtils again on each tap.
                    if (reply.getUid() != uid) {
                        if (callback != null && mComment.getUid() != PreUtils.getUser(getContext()).getUid()) {
                            callback.reply(view, position, rPosition);
                        }

                    }
                }
            });
        }
        return convertView;
    }

    static class ViewHolder {
        SimpleDraweeView sdv_head;
        TextView tv_name,tv_date,tv_content;
        MyGridView mgv_pic;
        MyListView lv_comment;
        SimpleDraweeView sd_pic;
    }
    /**
     * These are the host's hooks. reply receives the tapped reply view with the comment and reply
     * indexes, and showPic receives a comment position and a picture position.
     */
    public interface Callback{
        void reply(View v, int position, int rPosition);
        void showPic(int mPosition, int pPosition);
    }
}
