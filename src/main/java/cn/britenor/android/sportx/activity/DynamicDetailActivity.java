/*
 * Loads one article by its id from the server, shows its author, text, pictures, location, source
 * team or club, likers and comments, and lets the user like it, comment on it or reply to a
 * comment. Control runs from initView to getData; a successful response fills discover, and
 * onFinish then calls showView to bind every view and listener. Later like, comment and reply
 * requests append to discover's praise and comment lists in place and refresh the views, with no
 * reload. Every request shares the flag field as its success marker, so each handler clears it in
 * onStart, sets it in onSuccess and reads it in onFinish.
 */
package cn.britenor.android.sportx.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.britenor.android.sportx.R;
import cn.britenor.android.sportx.activity.base.BaseActivity;
import cn.britenor.android.sportx.adapter.DynamicCommentLVdapter;
import cn.britenor.android.sportx.adapter.LikeNameGvAdapter;
import cn.britenor.android.sportx.adapter.YueImageGVAdapter;
import cn.britenor.android.sportx.app.MyApplication;
import cn.britenor.android.sportx.entity.Discover;
import cn.britenor.android.sportx.entity.MComment;
import cn.britenor.android.sportx.entity.Photo;
import cn.britenor.android.sportx.entity.Praise;
import cn.britenor.android.sportx.entity.Reply;
import cn.britenor.android.sportx.result.DiscoverDetailResult;
import cn.britenor.android.sportx.result.MCommentDetailResult;
import cn.britenor.android.sportx.result.base.BaseResult;
import cn.britenor.android.sportx.utils.JSONUtils;
import cn.britenor.android.sportx.utils.ProgressDialogUtils;
import cn.britenor.android.sportx.utils.ToastUtils;
import cn.britenor.android.sportx.utils.ViewUtils;
import cn.britenor.android.sportx.utils.http.HttpRequst;
import cn.britenor.android.sportx.utils.http.HttpResponHandler;
import cn.britenor.android.sportx.utils.http.ParamUtils;
import cn.britenor.android.sportx.utils.image.ImageUtil;
import cn.britenor.android.sportx.utils.pre.PreUtils;
import cn.britenor.android.sportx.widget.MyGridView;
import cn.britenor.android.sportx.widget.MyListView;
import cn.britenor.android.sportx.app.Urls;

import com.facebook.drawee.view.SimpleDraweeView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.ViewById;
import org.apache.http.Header;

/**
 * AndroidAnnotations generates a DynamicDetailActivity_ subclass from these annotations that
 * injects the views and extras. The class implements the comment adapter's Callback, and passes
 * itself to that adapter, so comment rows can call showPic and reply here.
 */
@EActivity(R.layout.activity_dynamic_detail)
public class DynamicDetailActivity extends BaseActivity implements DynamicCommentLVdapter.Callback {

    /**
     * Article id sent as articleId to the detail request and as refId to the like request.
     */
    @Extra
    int articleId;
    /**
     * Passed unchanged into like, comment, addClickablePart and the single-picture click.
     */
    @Extra
    int position;

    @ViewById
    ImageView iv_delete;
    @ViewById
    SimpleDraweeView sd_avatar;
    @ViewById
    TextView tv_nickname;
    @ViewById
    ImageView iv_sex;
    @ViewById
    TextView tv_time;
    @ViewById
    TextView tv_content;
    @ViewById
    SimpleDraweeView sd_pic;
    @ViewById
    GridView gv_pic;
    @ViewById
    TextView tv_address;
    @ViewById
    TextView tv_team;
    @ViewById
    MyGridView gv_like_name;
    @ViewById
    RelativeLayout rl_like;
    @ViewById
    TextView tv_like_name;
    @ViewById
    MyListView lv_comment;
    @ViewById
    ImageView iv_like;
    @ViewById
    ImageView iv_comment;
    @ViewById
    LinearLayout ll_main;

    /**
     * Created in showView over discover's praise list.
     */
    private LikeNameGvAdapter likeNameGvAdapter;
    /**
     * Created once by setCommentAdapter over discover's comment list; publish, addComment and
     * onResult call notifyDataSetChanged on it after adding to that list.
     */
    private DynamicCommentLVdapter commentLVdapter;
    /**
     * Success marker shared by all four requests: false from onStart, true only when the server
     * returns code 0 (and data where data is expected), read in onFinish.
     */
    private boolean flag = false;
    /**
     * True once the soft keyboard has been seen open for the current input popup; a later layout
     * pass with the keyboard hidden then dismisses the popup.
     */
    private boolean commentFlag = false;
    /**
     * Holds the most recently created input popup; publish and addComment dismiss it after a
     * successful request.
     */
    private PopupWindow popupWindow = null;
    /**
     * Null until getData succeeds; showView and all later handlers dereference it.
     */
    private Discover discover;
    /**
     * Comment returned by the publish request, kept from onSuccess until onFinish appends it.
     */
    private MComment mComment;
    /**
     * Index chosen for a reply, with -1 meaning none; set by onItemClick and by the adapter's
     * reply callback and read by the publish button in showPop.
     */
    private int replyPosition = -1;

    @AfterViews
    void initView() {
        // Loading starts here because showView writes into the injected views, which exist only
        // after injection.
        getData();
    }

    /**
     * iv_like and iv_comment have no case in this switch; their actions come from the listeners
     * showView sets on them.
     */
    @Click({R.id.ib_back, R.id.iv_like, R.id.iv_comment, R.id.tv_address})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.tv_address:
                // A latitude or longitude of zero or below counts as no location: for example lat
                // 0 shows the toast and break skips the map.
                if (discover.getLat() <= 0 || discover.getLng() <= 0) {
                    ToastUtils.showShort(R.string.location_no_show);
                    break;
                }
                // An address equal to the unshow string also means the location is hidden.
                if (discover.getAddress().equals(getString(R.string.unshow))) {
                    ToastUtils.showShort(R.string.location_no_show);
                } else {
                    // Opens the map screen with the article's coordinates as the lng and lat
                    // extras.
                    MapActivity_.intent(DynamicDetailActivity.this)
                            .extra("lng", discover.getLng())
                            .extra("lat", discover.getLat())
                            .start();
                }
                break;
        }
    }


    /**
     * Posts the user's token and articleId to the article detail endpoint and renders the result.
     */
    public void getData() {
        String url = Urls.SERVER + "/api/article/articleDetail";
        RequestParams params = ParamUtils.getParams();
        params.put("token", PreUtils.getUser(this).getToken());
        params.put("articleId", articleId);
        HttpRequst.post(this, url, params, new HttpResponHandler() {
            @Override
            public void onStart() {
                super.onStart();
                // Cleared before the request so an earlier success cannot leak into this onFinish.
                flag = false;
                ProgressDialogUtils.showProgress(DynamicDetailActivity.this, R.string.loading_data);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                String json = new String(responseBody);
                try {
                    DiscoverDetailResult result = JSONUtils.getGson().fromJson(json, DiscoverDetailResult.class);
                    // Code 0 counts as success only when data is non-null; code 40001 calls
                    // showExit and any other code shows the server message.
                    if (result.getCode() == 0) {
                        if (result.getData() != null) {
                            flag = true;
                            discover = result.getData();
                        }
                    } else if (result.getCode() == 40001) {
                        showExit();
                    } else {
                        ToastUtils.showShort(result.getMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                MyApplication.printError(error);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // showView runs only after a successful load, because it dereferences discover.
                if (flag) {
                    ProgressDialogUtils.dismissProgress();
                    showView();
                }
            }
        });
    }

    /**
     * Binds the loaded article to the views and attaches the click listeners that start the like,
     * comment, picture and profile flows.
     */
    private void showView() {
        ImageUtil.setImage(sd_avatar, discover.getHeadUrl(), true);
        sd_avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A uid of -1 is treated as no profile to open.
                if (discover.getUid() != -1) {
                    PersonDetailActivity_.intent(DynamicDetailActivity.this)
                            .extra("otherUid", discover.getUid())
                            .start();
                }
            }
        });
        ViewUtils.setText(tv_nickname, discover.getNickname());
        // Sex 0 shows the girl icon and every other value the boy icon.
        iv_sex.setImageResource(discover.getSex() == 0 ? R.mipmap.girl_icon : R.mipmap.boy_icon);
        ViewUtils.setText(tv_time, discover.getCreateTime());
        ViewUtils.setText(tv_content, discover.getContents());

        // Both picture views are hidden first, then at most one is shown by count: more than one
        // picture uses the 3-column grid, exactly one uses sd_pic with the small version of its
        // URL, and zero shows neither.
        if (discover.getPicUrl() != null) {
            List<Photo> picList = discover.getPicUrl();
            sd_pic.setVisibility(View.GONE);
            gv_pic.setVisibility(View.GONE);
            if (picList.size() > 1) {
                gv_pic.setVisibility(View.VISIBLE);
                YueImageGVAdapter yueImageGVAdapter = new YueImageGVAdapter(this, R.layout.gv_yue_image_list_item, picList);
                int number = picList.size() / 3 + (picList.size() % 3 > 0 ? 1 : 0);
                gv_pic.setNumColumns(3);
                gv_pic.setAdapter(yueImageGVAdapter);
                gv_pic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The tapped grid index becomes the start index in the photo viewer.
                        showPic1(position);
                    }
                });
            } else if (picList.size() == 1) {
                sd_pic.setVisibility(View.VISIBLE);
                ImageUtil.setImage(sd_pic, ImageUtil.getPicSmall(picList.get(0).getUrl()));
                sd_pic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showPic1(position);
                    }
                });
            }
        }
        ViewUtils.setText(tv_address, discover.getAddress());
        ViewUtils.setText(tv_team, discover.getFrom());
        tv_team.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Source type 1 (team) and 2 (club) open the matching detail screen for result
                // with request code 1, which onResult handles; any other type does nothing.
                switch (discover.getFromType()) {
                    case 1://团队
                        TeamDetailActivity_.intent(DynamicDetailActivity.this)
                                .extra("teamId", discover.getFromid())
                                .startForResult(1);
                        break;
                    case 2://俱乐部
                        ClubDetailActivity_.intent(DynamicDetailActivity.this)
                                .extra("clubId", discover.getFromid())
                                .startForResult(1);
                        break;
                }
            }
        });
        // The adapter gets discover's praise list itself, so this code expects getPraise to be
        // non-null.
        likeNameGvAdapter = new LikeNameGvAdapter(this, R.layout.gv_item_like_name, discover.getPraise());
        gv_like_name.setAdapter(likeNameGvAdapter);
        // The like row is shown only when at least one person has liked the article.
        if (discover.getPraise().size() > 0) {
            rl_like.setVisibility(View.VISIBLE);
            // LinkMovementMethod is needed for the ClickableSpans in the name text to receive
            // taps.
            tv_like_name.setMovementMethod(LinkMovementMethod.getInstance());
            tv_like_name.setText(addClickablePart(discover.getPraise(), position), TextView.BufferType.SPANNABLE);
        } else {
            rl_like.setVisibility(View.GONE);
        }
        iv_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                like(position);
            }
        });
        // Local copy of the root layout, used as the anchor view for the comment popup.
        LinearLayout llMain = ll_main;
        iv_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                comment(llMain, position);
            }
        });

        // The comment list is bound only when the server sent a comment list.
        if (discover.getComment() != null) {
            setCommentAdapter();
        }
    }

    /**
     * Joins liker nicknames with the "、" separator and makes each name a link to that person's
     * profile. Example: Ann and Bo give "Ann、Bo、", trimmed to "Ann、Bo", with spans over 0 to 3 and
     * 4 to 6. Callers pass a non-empty list: showView checks the size, and clickLike adds an entry
     * first.
     */
    private SpannableStringBuilder addClickablePart(List<Praise> praiseList, final int position) {
        StringBuilder sbBuilder = new StringBuilder();
        for (int i = 0; i < praiseList.size(); i++) {
            sbBuilder.append(praiseList.get(i).getNickname() + "、");
        }
        // Cutting at the last separator drops the trailing one; this needs at least one separator
        // in the text.
        String str = sbBuilder.substring(0, sbBuilder.lastIndexOf("、")).toString();
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(str);
        for (int i = 0; i < praiseList.size(); i++) {
            final int finalI = i;
            String name = praiseList.get(i).getNickname();
            // indexOf returns the first match, so two likers with the same nickname both get a
            // span over its first occurrence.
            int start = str.indexOf(name);
            ssb.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // The liker is read from discover's praise list at tap time, using the index
                    // captured when the span was made.
                    PersonDetailActivity_.intent(DynamicDetailActivity.this)
                            .extra("otherUid", discover.getPraise().get(finalI).getId())
                            .start();
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    // Keeps the default link drawing, then sets the link color and turns off the
                    // underline.
                    super.updateDrawState(ds);
                    ds.setColor(Color.parseColor("#2970CC")); // 设置前景色
                    ds.setUnderlineText(false);
                }
            }, start, start + name.length(), 0);
        }

        return ssb;
    }

    /**
     * 绑定评论LV
     */
    private void setCommentAdapter() {
        // The adapter keeps a reference to discover's comment list, so items added to that list
        // appear after notifyDataSetChanged without making a new adapter.
        if (commentLVdapter == null) {
            commentLVdapter = new DynamicCommentLVdapter(this, R.layout.lv_item_mcomment_dynamic_detail, discover.getComment(), this);
            lv_comment.setAdapter(commentLVdapter);
        } else {
            commentLVdapter.notifyDataSetChanged();
        }
    }

    /**
     * 评论列表回复
     */
    @ItemClick(R.id.lv_comment)
    void onItemClick(int position) {
        // Tapping someone else's comment opens the reply popup aimed at that comment's author; the
        // user's own comments are ignored.
        if (discover.getComment().get(position).getUid() != PreUtils.getUser(this).getUid()) {
            int id = position;
            replyPosition = id;
            showPop(lv_comment, position, 2, true);
            lv_comment.setSelection(position);
        }
    }

    /**
     * Opens the photo viewer over all article pictures, starting at the given index, with deletion
     * turned off.
     */
    public void showPic1(int position) {
        ArrayList<Photo> picList = discover.getPicUrl();
        PhotoActivity_.intent(this)
                .extra("position", position)
                .extra("list", picList)
                .extra("isDelete", false)
                .start();
    }

    /**
     * Entry point for the like button; the request itself is in clickLike.
     */
    public void like(int position) {
        clickLike(position);
    }

    /**
     * 评论
     */
    public void comment(View view, int position) {
        // Cleared so keyboard-hide detection starts fresh for the new popup; type 1 makes the
        // publish button post an article comment.
        commentFlag = false;
        lv_comment.setSelection(position);
        showPop(view, position, 1, false);
    }

    /**
     * 点赞
     */
    private void clickLike(final int position) {
        String url = Urls.SERVER + "/api/praise/addPraise";
        RequestParams params = ParamUtils.getParams();
        params.put("token", PreUtils.getUser(this).getToken());
        params.put("refType", 5);
        params.put("refId", articleId);
        HttpRequst.post(this, url, params, new HttpResponHandler() {
            @Override
            public void onStart() {
                super.onStart();
                flag = false;
                ProgressDialogUtils.showProgress(DynamicDetailActivity.this, R.string.like_ing);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                String json = new String(responseBody);
                try {
                    BaseResult result = JSONUtils.getGson().fromJson(json, BaseResult.class);
                    if (result.getCode() == 0) {
                        flag = true;
                    } else if (result.getCode() == 40001) {
                        showExit();
                    } else {
                        ToastUtils.showShort(result.getMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                MyApplication.printError(error);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Unlike getData, this dismisses the progress dialog whatever the outcome.
                ProgressDialogUtils.dismissProgress();
                if (flag) {
                    ToastUtils.showShort(R.string.like_success);

                    // 添加记录
                    Praise praise = new Praise();
                    praise.setNickname(PreUtils.getUser(DynamicDetailActivity.this).getNickname());
                    praise.setId(PreUtils.getUser(DynamicDetailActivity.this).getUid());
                    // The praise list is changed in place, so later taps on names read the updated
                    // list.
                    discover.getPraise().add(praise);


                    if (discover.getPraise().size() > 0) {
                        tv_like_name.setVisibility(View.VISIBLE);
                    }
                    tv_like_name.setMovementMethod(LinkMovementMethod.getInstance());
                    tv_like_name.setText(addClickablePart(discover.getPraise(), position), TextView.BufferType.SPANNABLE);
                }
            }
        });
    }

    /**
     * Shows a full-screen input popup whose publish button picks the request by type: 1 posts an
     * article comment through publish; 2 posts a reply through addComment, aimed at the comment
     * author at position when isReply is true, or at the entry at replyPosition in that comment's
     * reply list when it is false.
     */
    private void showPop(View view, final int position, final int type, final boolean isReply) {
        View contentView = LayoutInflater.from(this).inflate(R.layout.pop_discover_input, null);
        ImageView iv_outside = (ImageView) contentView.findViewById(R.id.iv_outside);
        final EditText et_comment = (EditText) contentView.findViewById(R.id.et_comment);
        TextView btn_publish = (TextView) contentView.findViewById(R.id.btn_publish);
        // Created focusable so its EditText can take keyboard input.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false lets every touch go on to normal popup handling.
                return false;
            }
        });
        iv_outside.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The image outside the input area closes the popup when tapped.
                popupWindow.dismiss();
            }
        });
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
        btn_publish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String comment = ViewUtils.getText(et_comment);
                switch (type) {
                    case 1://文章评论
                        // A top-level comment is sent for the article with its author's uid.
                        publish(comment, discover.getArticleId(), discover.getUid());
                        break;
                    case 2:
                        MComment mComment = discover.getComment().get(position);
                        if (isReply) {
                            addComment(comment, discover.getArticleId(), mComment.getUid(), position, mComment.getCommentId(), mComment.getNickname(), type);
                        } else {
                            Reply reply = null;
                            if (discover.getComment() != null && replyPosition != -1) {
                                // replyPosition here indexes the chosen comment's reply list, as
                                // set by the reply callback.
                                reply = mComment.getReplyList().get(replyPosition);
                            }
                            addComment(comment, discover.getArticleId(), reply.getUid(), position, mComment.getCommentId(), reply.getNickname(), type);
                        }
                        break;
                }
            }
        });
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Opens the soft keyboard as the popup appears.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        et_comment.setFocusableInTouchMode(true);
        et_comment.requestFocus();
        // Closes the popup when the keyboard goes away. For example, a layout pass with the
        // keyboard open sets commentFlag; a later pass with it hidden sees commentFlag true,
        // dismisses the popup and clears the flag.
        et_comment.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (ViewUtils.keyboardShown(et_comment.getRootView())) {
                    commentFlag = true;
                } else {
                    if (commentFlag) {
                        if (popupWindow.isShowing()) {
                            popupWindow.dismiss();
                        }
                    }
                    commentFlag = false;
                }
            }
        });
        // Older Android versions let a PopupWindow close on back or outside touch only when it has
        // a background.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Shown centered in the window of the anchor view.
        popupWindow.showAtLocation(view, Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
    }

    /**
     * 添加评论
     */
    private void publish(String contents, int articleId, int uid) {
        String url = Urls.SERVER + "/api/comment/addGameComment";
        RequestParams params = ParamUtils.getParams();
        params.put("refId", articleId);
        params.put("refType", 3);
        params.put("token", PreUtils.getUser(this).getToken());
        params.put("uid", uid);
        params.put("contents", contents);
        params.put("where", 1);
        params.put("whereId", articleId);
        HttpRequst.post(this, url, params, new HttpResponHandler() {
            @Override
            public void onStart() {
                super.onStart();
                flag = false;
                ProgressDialogUtils.showProgress(DynamicDetailActivity.this, R.string.publish_ing);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                String json = new String(responseBody);
                try {
                    MCommentDetailResult result = JSONUtils.getGson().fromJson(json, MCommentDetailResult.class);
                    if (result.getCode() == 0) {
                        // Success needs both code 0 and a returned comment, because onFinish
                        // appends that object.
                        if (result.getData() != null) {
                            flag = true;
                            mComment = result.getData();
                        }
                    } else if (result.getCode() == 40001) {
                        showExit();
                    } else {
                        ToastUtils.showShort(result.getMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                MyApplication.printError(error);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                ProgressDialogUtils.dismissProgress();
                // On success the popup closes and the new comment shows; any failure, server code
                // or parse error shows the "评论失败" toast.
                if (flag) {
                    popupWindow.dismiss();
                    discover.getComment().add(mComment);
                    commentLVdapter.notifyDataSetChanged();
                } else {
                    ToastUtils.showShort("评论失败");
                }
            }
        });
    }

    /**
     * Posts a reply to the comment whose id is replyCommentId; targetUid is sent as both targetUid
     * and comUid. On success a local type-2 MComment is built from the arguments and the current
     * user and added to the same flat comment list the adapter shows.
     */
    private void addComment(String contents, int refId, int targetUid,
                            final int position, final int replyCommentId,
                            final String targetNickname, final int type) {
        String url = Urls.SERVER + "/api/comment/addReply";
        RequestParams params = ParamUtils.getParams();
        params.put("token", PreUtils.getUser(this).getToken());
        params.put("refId", refId);
        params.put("contents", contents);
        params.put("refType", 3);
        params.put("targetUid", targetUid);
        params.put("replyCommentId", replyCommentId);
        params.put("where", 1);
        params.put("whereId", refId);
        params.put("comUid", targetUid);
        HttpRequst.post(this, url, params, new HttpResponHandler() {
            @Override
            public void onStart() {
                super.onStart();
                flag = false;
                ProgressDialogUtils.showProgress(DynamicDetailActivity.this, R.string.submit_ing);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                String json = new String(responseBody);
                try {
                    BaseResult result = JSONUtils.getGson().fromJson(json, BaseResult.class);
                    if (result.getCode() == 0) {
                        flag = true;
                    } else if (result.getCode() == 40001) {
                        showExit();
                    } else {
                        ToastUtils.showShort(result.getMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                MyApplication.printError(error);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                ProgressDialogUtils.dismissProgress();
                if (flag) {
                    ToastUtils.showShort(R.string.comment_success);
                    popupWindow.dismiss();
                    MComment comment = new MComment();
                    // The new entry takes the replied comment's id, with type 2, as its link to
                    // that comment.
                    comment.setCommentId(replyCommentId);
                    comment.setTargetUid(targetUid);
                    comment.setNickname(PreUtils.getUser(DynamicDetailActivity.this).getNickname());
                    comment.setTargetNickname(targetNickname);
                    comment.setType(2);
                    comment.setContents(contents);
                    comment.setUid(PreUtils.getUser(DynamicDetailActivity.this).getUid());
                    // Added to the end of the list; after notifyDataSetChanged the adapter draws
                    // the reply.
                    discover.getComment().add(comment);

                    commentLVdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void showPic(int index, int position) {
        ArrayList<Photo> picList = discover.getComment().get(index).getPicList();
        PhotoActivity_.intent(this)
                .extra("position", position)
                .extra("list", picList)
                .extra("isDelete", false)
                .start();
    }

    @Override
    public void reply(View view, int position, int replyId) {
        replyPosition = replyId;
        showPop(view, position, 2, false);
        lv_comment.setSelection(position);
    }

    @OnActivityResult(1)
    void onResult(int resultCode, Intent data) {
        switch (resultCode) {
            case 54://结果回调
                if (data != null) {
                    MComment mComment = data.getParcelableExtra("mComment");
                    discover.getComment().add(mComment);
                    commentLVdapter.notifyDataSetChanged();
                }
                break;
        }
    }
}
