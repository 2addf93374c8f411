/*
 * Binds each Discover post to a list row showing the author avatar, nickname, sex icon, time,
 * text, zero, one or several pictures, address, origin, likers, comments and an optional delete
 * icon. Taps inside the row go to the Callback given at construction, together with the row
 * position and, where one applies, an inner index, so the hosting screen carries out every action.
 * The signed-in user's uid is read once in the constructor and used to skip reply taps on that
 * user's own comments. Nested adapters for pictures, likers and comments are rebuilt on every
 * bind.
 */
package cn.britenor.android.sportx.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.britenor.android.sportx.R;
import cn.britenor.android.sportx.entity.Discover;
import cn.britenor.android.sportx.entity.DiscoverComment;
import cn.britenor.android.sportx.entity.Photo;
import cn.britenor.android.sportx.entity.Praise;
import cn.britenor.android.sportx.utils.ViewUtils;
import cn.britenor.android.sportx.utils.image.ImageUtil;
import cn.britenor.android.sportx.utils.pre.PreUtils;
import cn.britenor.android.sportx.widget.MyGridView;
import cn.britenor.android.sportx.widget.MyListView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class DiscoverLvAdapter extends ArrayAdapter<Discover>{
    private LayoutInflater mInflater;
    private int itemLayout;
    /**
     * Receives every row action; each listener checks it for null first, so with a null callback
     * the rows only display data.
     */
    private Callback callback;
    /**
     * Signed-in user's id, compared with each comment author's uid before a reply is offered.
     */
    private int uid = -1;
    /**
     * When true every bound row shows the delete icon; setDeleteFlag does not refresh rows itself,
     * so rows already on screen change only when they are bound again, for example after
     * notifyDataSetChanged.
     */
    private boolean deleteFlag = false;

    public DiscoverLvAdapter(Context context, int itemLayout, List<Discover> list,Callback callback) {
        super(context, itemLayout, list);
        this.itemLayout = itemLayout;
        this.mInflater = LayoutInflater.from(context);
        this.callback = callback;
        // The user is read once here, so a later change of the stored user is not seen by this
        // adapter instance.
        uid = PreUtils.getUser(getContext()).getUid();
    }

    public boolean isDeleteFlag() {
        return deleteFlag;
    }

    public void setDeleteFlag(boolean deleteFlag) {
        this.deleteFlag = deleteFlag;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Discover discover = getItem(position);
        // Recycled row views carry their ViewHolder in the tag, so findViewById runs only when a
        // row view is first inflated.
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(this.itemLayout, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ImageUtil.setImage(holder.sd_avatar, discover.getHeadUrl(), R.mipmap.person_avatar, R.mipmap.person_avatar,
                R.mipmap.person_avatar, ScalingUtils.ScaleType.FOCUS_CROP,true );
        holder.sd_avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(callback != null){
                    // An index of -1 marks the post author, while taps on the likers' names pass
                    // 0-based indexes into the praise list from addClickablePart.
                    callback.joinPerson(position,-1);
                }
            }
        });
        ViewUtils.setText(holder.tv_nickname,discover.getNickname());
        // Sex 0 shows the girl icon; any other value shows the boy icon.
        holder.iv_sex.setImageResource(discover.getSex() == 0 ? R.mipmap.girl_icon : R.mipmap.boy_icon);
        ViewUtils.setText(holder.tv_time,discover.getCreateTime());
        ViewUtils.setText(holder.tv_content,discover.getContents());

        //设置图片
        List<Photo> picList = discover.getPicUrl();
        // Both picture views are hidden first because a recycled row may have shown a post with a
        // different picture count; the branches below re-show only the one they need, and with no
        // pictures both stay hidden.
        holder.sd_pic.setVisibility(View.GONE);
        holder.gv_pic.setVisibility(View.GONE);
        // Copy of the row position for the grid listener, whose own parameter named position
        // shadows the outer one.
        final int index = position;
        // Several pictures go into a 3-column grid, and a cell tap reports the row (index) and the
        // tapped cell's position.
        if (picList.size() > 1) {
            //多图
            holder.gv_pic.setVisibility(View.VISIBLE);
            YueImageGVAdapter yueImageGVAdapter = new YueImageGVAdapter(getContext(), R.layout.gv_yue_image_list_item, picList);
            int columnCount = picList.size() / 3 + (picList.size() % 3 > 0 ? 1 : 0);
            holder.gv_pic.setNumColumns(3);
            holder.gv_pic.setAdapter(yueImageGVAdapter);
            holder.gv_pic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if(callback != null){
                        callback.showPic(index, position);
                    }
                }
            });
        } else if(picList.size() == 1){
            holder.sd_pic.setVisibility(View.VISIBLE);
            // A single picture is loaded from the small variant of its URL that
            // ImageUtil.getPicSmall returns.
            ImageUtil.setImage(holder.sd_pic, ImageUtil.getPicSmall(picList.get(0).getUrl()));
            holder.sd_pic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(callback != null) {
                        callback.showPic(index, position);
                    }
                }
            });
        }

        ViewUtils.setText(holder.tv_address,discover.getAddress());
        holder.tv_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.location(position);
                }
            }
        });
        ViewUtils.setText(holder.tv_team,discover.getFrom());
        holder.tv_team.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(callback != null){
                    callback.joinDetail(position);
                }
            }
        });

        //设置点赞的数据
        LikeNameGvAdapter likeNameGvAdapter = new LikeNameGvAdapter(getContext(), R.layout.gv_item_like_name, discover.getPraise());
        holder.gv_like_name.setAdapter(likeNameGvAdapter);

        // The likers block is shown only when the post has at least one praise.
        if(discover.getPraise().size() > 0){
            holder.rl_like.setVisibility(View.VISIBLE);
        } else {
            holder.rl_like.setVisibility(View.GONE);
        }

        // LinkMovementMethod is what lets the ClickableSpans built in addClickablePart receive
        // taps.
        holder.tv_like_name.setMovementMethod(LinkMovementMethod.getInstance());
        // The same non-empty check guards addClickablePart, which needs at least one praise to
        // build its text.
        if (discover.getPraise().size() > 0) {
            holder.tv_like_name.setText(addClickablePart(discover.getPraise(), position), TextView.BufferType.SPANNABLE);
        }

        holder.gv_like_name.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if(callback != null){

                }
            }
        });

        holder.iv_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(callback != null){
                    // Only the position is passed; updating the like state is left to the
                    // callback.
                    callback.like(position);
                }
            }
        });

        // The row's main layout is captured so the comment and reply callbacks get it along with
        // the position.
        final LinearLayout llMain = holder.ll_main;
        holder.iv_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(callback != null){
                    callback.comment(llMain,position);
                }
            }
        });

        DiscoverCommentLVAdapter discoverCommentLVAdapter = new DiscoverCommentLVAdapter(getContext(),R.layout.lv_discover_comment_item,discover.getCommentList());
        holder.lv_comment.setAdapter(discoverCommentLVAdapter);
        holder.lv_comment.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position2, long id) {
                DiscoverComment discoverComment = discover.getCommentList().get(position2);
                // A reply is offered only for comments written by someone other than the signed-in
                // user; position2 indexes the post's comment list.
                if(discoverComment.getUid() != uid && callback != null){
                    callback.reply(llMain, position, position2);
                }
            }
        });

        // The delete icon and its listener exist only while deleteFlag is set; otherwise the icon
        // is hidden so recycled rows do not keep it.
        if (deleteFlag) {
            holder.iv_delete.setVisibility(View.VISIBLE);
            holder.iv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null) {
                        callback.delete(position);
                    }
                }
            });
        } else {
            holder.iv_delete.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Holds the row's child views, found once by id in the item layout when the row view is
     * inflated.
     */
    static class ViewHolder {
        SimpleDraweeView sd_avatar;
        TextView tv_nickname;
        ImageView iv_sex;
        TextView tv_time;
        TextView tv_content;
        SimpleDraweeView sd_pic;
        GridView gv_pic;
        TextView tv_address;
        TextView tv_team;
        ImageView iv_like;
        ImageView iv_comment;
        TextView tv_like_name;
        RelativeLayout rl_like;

        LinearLayout ll_main;
        MyListView lv_comment;

        ImageView iv_delete;
        MyGridView gv_like_name;

        public ViewHolder(View view) {
            this.sd_avatar = (SimpleDraweeView) view.findViewById(R.id.sd_avatar);
            this.tv_nickname = (TextView) view.findViewById(R.id.tv_nickname);
            this.iv_sex = (ImageView) view.findViewById(R.id.iv_sex);
            this.tv_time = (TextView) view.findViewById(R.id.tv_time);
            this.tv_content = (TextView) view.findViewById(R.id.tv_content);
            this.sd_pic = (SimpleDraweeView) view.findViewById(R.id.sd_pic);
            this.gv_pic = (GridView) view.findViewById(R.id.gv_pic);
            this.tv_address = (TextView) view.findViewById(R.id.tv_address);
            this.tv_team = (TextView) view.findViewById(R.id.tv_team);
            this.iv_like = (ImageView) view.findViewById(R.id.iv_like);
            this.iv_comment = (ImageView) view.findViewById(R.id.iv_comment);
            this.tv_like_name = (TextView) view.findViewById(R.id.tv_like_name);
            this.rl_like = (RelativeLayout) view.findViewById(R.id.rl_like);

            this.ll_main = (LinearLayout) view.findViewById(R.id.ll_main);
            this.lv_comment = (MyListView) view.findViewById(R.id.lv_comment);

            this.iv_delete = (ImageView) view.findViewById(R.id.iv_delete);

            gv_like_name = (MyGridView) view.findViewById(R.id.gv_like_name);
        }
    }


    /**
     * Implemented by the host screen; every method gets the post's row position, plus a second
     * index for the picture, liker or comment where one applies.
     */
    public interface Callback{
        public void location(int position);
        public void joinDetail(int position);
        public void joinPerson(int position,int index);
        public void showPic(int index, int position1);
        public void like(int position);
        public void comment(View view, int position);
        public void reply(View view, int position, int position2);
        public void delete(int position);
    }

    /**
     * Joins the likers' nicknames with "、" and makes each name a tappable span that calls
     * joinPerson with the row position and that liker's index; e.g. names "A" and "Bc" give "A、Bc"
     * with spans [0,1) and [2,4).
     */
    private SpannableStringBuilder addClickablePart(List<Praise> praiseList,final int position) {
        StringBuilder sbBuilder = new StringBuilder();
        int i = 0;
        for (i = 0; i < praiseList.size(); i++) {
            sbBuilder.append(praiseList.get(i).getNickname() + "、");
        }
        // Removes the trailing separator added after the last name; with an empty list lastIndexOf
        // gives -1 and substring would throw, so callers pass only non-empty lists.
        String str = sbBuilder.substring(0, sbBuilder.lastIndexOf("、")).toString();
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(str);

        for (i = 0; i < praiseList.size(); i++) {
            String name = praiseList.get(i).getNickname();
            Log.i("sportx", "name:" + name);
            // The span's start comes from searching the joined text for the name, and its end is
            // start plus the name's length.
            int start = str.indexOf(name);
            final int finalI = i;
            ssb.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (callback != null) {
                        callback.joinPerson(position,finalI);
                    }
                }

                @Override
                public void updateDrawState(TextPaint textPaint) {
                    super.updateDrawState(textPaint);
                    // Names are drawn in a fixed blue without an underline, overriding the default
                    // link look.
                    textPaint.setColor(Color.parseColor("#2970CC"));
                    textPaint.setUnderlineText(false);
                }
            }, start, name.length() + start, 0);
        }
        return ssb;
    }
}
