/*
 * Shows a paged, pull-to-refresh list of comments for the target picked by `type`: a club, sport
 * game, team or league. It also lets the user publish a new comment or reply to one. A delayed
 * `autoRefresh` starts the flow: `refresh` resets the page counter and list, and
 * `getCommentPageInfo` posts one page request per call and appends the result. Tapping another
 * user's comment, or a reply through the adapter's `Callback`, opens an input popup. Its publish
 * button calls `addComment`, which appends a local `Reply` when the server accepts it. A comment
 * published in `PublishCommentActivity` returns with result code 54, goes to the top of the list
 * and is passed on to the caller. Both request handlers share the `flag` field.
 */
package cn.britenor.android.sportx.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.britenor.android.sportx.R;
import cn.britenor.android.sportx.activity.base.BaseActivity;
import cn.britenor.android.sportx.adapter.CommentLVdapter;
import cn.britenor.android.sportx.app.MyApplication;
import cn.britenor.android.sportx.entity.MComment;
import cn.britenor.android.sportx.entity.Photo;
import cn.britenor.android.sportx.entity.Reply;
import cn.britenor.android.sportx.result.MCommentResult;
import cn.britenor.android.sportx.result.base.BaseResult;
import cn.britenor.android.sportx.utils.JSONUtils;
import cn.britenor.android.sportx.utils.ProgressDialogUtils;
import cn.britenor.android.sportx.utils.ToastUtils;
import cn.britenor.android.sportx.utils.ViewUtils;
import cn.britenor.android.sportx.utils.http.HttpRequst;
import cn.britenor.android.sportx.utils.http.HttpResponHandler;
import cn.britenor.android.sportx.utils.http.ParamUtils;
import cn.britenor.android.sportx.utils.pre.PreUtils;
import cn.britenor.android.sportx.widget.ListLoadMore;
import cn.britenor.android.sportx.app.Urls;

import com.loopj.android.http.RequestParams;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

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

@EActivity(R.layout.activity_more_comment)
public class MoreCommentActivity extends BaseActivity implements CommentLVdapter.Callback {

    @ViewById
    ListLoadMore lv_more_comment;

    @ViewById
    PtrClassicFrameLayout rcfl_comment;

    @ViewById
    LinearLayout ll_publish_comment;

    private CommentLVdapter commentLVdapter;
    /**
     * Created by the first `refresh`. The adapter and every callback index into this same list.
     */
    private List<MComment> mCommentList;

    /**
     * Only the id that matches `type` is sent: club for 0, sport game for 1, team for 2 and league
     * for 3.
     */
    @Extra
    int clubId,uid,sportGameId,teamId, leagueId;

    /**
     * Values 0 to 3 choose the target. Any other value sends no `refId` and opens no publish
     * screen.
     */
    @Extra
    int type;

    /**
     * Next page to request. It starts at 1 and goes up by one after each page that is not the
     * last.
     */
    private int page = 1;
    /**
     * Set once the server reports the last page. After that, load-more calls do nothing until
     * `refresh` clears it.
     */
    private boolean isLoadAll = false;
    /**
     * The publish bar is only made visible when this is false.
     */
    @Extra
    boolean isChange = false;
    private PopupWindow popupWindow = null;
    /**
     * Index in a comment's `replyList` when replying to a reply, or -1 when replying to the
     * comment itself.
     */
    private int replyPosition = -1;
    /**
     * Set once the popup's keyboard has been seen open. The next layout pass with the keyboard
     * hidden then dismisses the popup.
     */
    private boolean commentFlag = false;

    private boolean flag = false;
    /**
     * "Load more" footer. It is attached while more pages remain and removed after the last one.
     */
    private View footView = null;

    @AfterViews
    void initView() {
        footView = getLayoutInflater().inflate(R.layout.load_more, null);
        if (!isChange) {
            ll_publish_comment.setVisibility(View.VISIBLE);
        }
        initData();
    }

    @Click({R.id.ib_back, R.id.ll_publish_comment})
    void onCLick(View v) {
        switch (v.getId()){
            case R.id.ib_back:
                finish();
                break;
            case R.id.ll_publish_comment:
                switch (type) {
                    case 0:
                        PublishCommentActivity_.intent(this).extra("type",0).extra("clubId",clubId).extra("uid",uid).startForResult(1);
                        break;
                    case 1:
                        PublishCommentActivity_.intent(this).extra("type",1).extra("sportGameId",sportGameId).extra("uid",uid).startForResult(1);
                        break;
                    case 2:
                        PublishCommentActivity_.intent(this).extra("type",2).extra("teamId",teamId).extra("uid",uid).startForResult(1);
                        break;
                    case 3:
                        PublishCommentActivity_.intent(this).extra("type",3).extra("leagueId",leagueId).extra("uid",uid).startForResult(1);
                        break;
                }
                break;
        }
    }

    private void initData() {
        lv_more_comment.setListener(new ListLoadMore.Operation() {
            @Override
            public void loadMore() {
                getCommentPageInfo();
            }
        });
        rcfl_comment.setLastUpdateTimeRelateObject(this);
        rcfl_comment.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                refresh();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
        rcfl_comment.setResistance(1.7f);
        rcfl_comment.setRatioOfHeaderHeightToRefresh(1.2f);
        // Refreshing 100 ms after setup, rather than at once, goes through the `PtrHandler` and so
        // runs `refresh` for the first load.
        rcfl_comment.postDelayed(new Runnable() {
            @Override
            public void run() {
                rcfl_comment.autoRefresh();
            }
        }, 100);
    }

    private void refresh() {
        // On the first call `page` is already 1. Later calls reset it and empty the list in place,
        // so the adapter keeps pointing at the same list.
        if (mCommentList == null) {
            mCommentList = new ArrayList<>();
        } else {
            page = 1;
            mCommentList.clear();
        }
        isLoadAll = false;
        // The adapter is set up before the request so that `onFinish` can call
        // `notifyDataSetChanged` on it.
        setCommentLVdapter();
        getCommentPageInfo();
    }

    private void getCommentPageInfo() {
        if (!isLoadAll) {
            String url = Urls.SERVER + "/api/comment/getCommentPageInfo";
            RequestParams params = ParamUtils.getParams();
            // Maps `type` to the server's `refType`: 0 to 5, 1 to 1, 2 to 4 and 3 to 2.
            switch (type){
                case 0:
                    params.put("refId",clubId);
                    params.put("refType",5);
                    break;
                case 1:
                    params.put("refId",sportGameId);
                    params.put("refType",1);
                    break;
                case 2:
                    params.put("refId",teamId);
                    params.put("refType",4);
                    break;
                case 3:
                    params.put("refId",leagueId);
                    params.put("refType",2);
                    break;
            }
            params.put("token", PreUtils.getUser(this).getToken());
            params.put("page",page);
            HttpRequst.post(this, url, params, new HttpResponHandler() {
                @Override
                public void onStart() {
                    super.onStart();
                    flag = false;
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                    try {
                        MCommentResult result = JSONUtils.getGson().fromJson(responseBody, MCommentResult.class);
                        if (result.getCode() == 0) {
                            if (result.getData() != null) {
                                flag = true;
                                mCommentList.addAll(result.getData());
                            }
                            // Example with `totalPage` 3: a response with `curPage` 2 keeps the
                            // footer and moves `page` to 3. The response with `curPage` 3 removes
                            // the footer and sets `isLoadAll`.
                            if (result.getCurPage() >= result.getTotalPage()) {
                                lv_more_comment.removeFooterView(footView);
                                isLoadAll = true;
                            } else {
                                lv_more_comment.setLoadMoreView(footView);
                                page += 1;
                            }
                        } else if (result.getCode() == 40001) {
                            showExit();
                        } else {
                            ToastUtils.showLong(result.getMsg());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                    MyApplication.printError(error);
                }

                // Stops both the pull-to-refresh and the load-more indicators whatever the
                // outcome, then redraws the list.
                @Override
                public void onFinish() {
                    super.onFinish();
                    rcfl_comment.refreshComplete();
                    lv_more_comment.onRefreshComplete();
                    commentLVdapter.notifyDataSetChanged();
                    if (flag) {

                    }
                }
            });
        }
    }

    private void setCommentLVdapter() {
        if (commentLVdapter == null) {
            commentLVdapter = new CommentLVdapter(this,R.layout.lv_item_mcomment,mCommentList,this);
            lv_more_comment.setAdapter(commentLVdapter);
        } else {
            commentLVdapter.notifyDataSetChanged();
        }
    }

    /**
     * `index` picks the comment and `position` the photo within its `picList`. `isDelete` false
     * opens the viewer without delete.
     */
    @Override
    public void showPic(int index, int position) {
        ArrayList<Photo> picList = mCommentList.get(index).getPicList();
        PhotoActivity_.intent(this)
                .extra("position", position)
                .extra("list", picList)
                .extra("isDelete", false)
                .start();
    }

    /**
     * Called by the adapter when a reply inside comment `index` is tapped. Storing `position` lets
     * the publish button target that reply's author, and popup type 2 selects that path.
     */
    @Override
    public void reply(View v, int index, int position) {
        replyPosition = position;
        lv_more_comment.setSelection(index);
        showPop(v,index, 2);
    }

    @ItemClick(R.id.lv_more_comment)
    void onItemClick(int position) {
        if (mCommentList.get(position).getUid() != PreUtils.getUser(this).getUid()) {
            // Reset so that the new popup's keyboard watcher does not dismiss it right away from
            // the previous popup's state.
            commentFlag = false;
            replyPosition = -1;
            lv_more_comment.setSelection(position+1);
            showPop(lv_more_comment, position, 1);
        }
    }

    /**
     * Builds a full-screen, focusable popup with a text field. `index` is the comment and `type`
     * is 1 to answer the comment or 2 to answer one of its replies, as set by `replyPosition`.
     */
    private void showPop(View v, final int index, final int type) {
        View Inflate_view = LayoutInflater.from(this).inflate(R.layout.pop_discover_input, null);
        ImageView iv_outside = (ImageView) Inflate_view.findViewById(R.id.iv_outside);
        final EditText et_comment = (EditText) Inflate_view.findViewById(R.id.et_comment);
        TextView btn_publish = (TextView) Inflate_view.findViewById(R.id.btn_publish);

        popupWindow = new PopupWindow(Inflate_view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false lets every touch reach the popup's own views.
                return false;
            }
        });
        iv_outside.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
                // The text is read when the button is pressed, and empty text is not rejected
                // here.
                String comment = ViewUtils.getText(et_comment);
                MComment mComment = mCommentList.get(index);
                Reply reply = null;
                if (replyPosition != -1) {
                    reply = mComment.getReplyList().get(replyPosition);
                }
                switch (type) {
                    case 1:
                        // Both cases send `sportGameId` as the reference id and differ only in the
                        // target uid and nickname.
                        addComment(comment, sportGameId, mComment.getUid(), index, mComment.getCommentId(), mComment.getNickname(), type);
                        break;
                    case 2:
                        addComment(comment, sportGameId, reply.getUid(), index, mComment.getCommentId(), reply.getNickname(), type);
                        break;
                }

            }
        });

        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Brings up the soft keyboard and focuses the field, so the layout listener below sees it
        // open and sets `commentFlag`.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        et_comment.setFocusableInTouchMode(true);
        et_comment.requestFocus();
        // Close the popup once the soft keyboard has been hidden again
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
                        commentFlag = false;
                    }
                }
            }
        });

        // A non-null background is set before showing, since the platform's `PopupWindow` relies
        // on it for outside-touch and back-key handling on older versions.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
    }

    /**
     * Posts the reply with `refType` fixed at 1. When the server returns code 0, it closes the
     * popup and appends a locally built `Reply` to comment `position`, so the list updates without
     * a reload.
     */
    private void addComment(final String contents, int sportGameId, final int targetUid, final int position, int replyCommentId, final String targetNickname, final int type) {
        String url = Urls.SERVER + "/api/comment/addReply";
        RequestParams params = ParamUtils.getParams();
        params.put("token", PreUtils.getUser(this).getToken());
        params.put("refId", sportGameId);
        params.put("contents", contents);
        params.put("refType", 1);
        params.put("targetUid", targetUid);
        params.put("replyCommentId", replyCommentId);
        HttpRequst.post(this, url, params, new HttpResponHandler() {
            @Override
            public void onStart() {
                super.onStart();
                flag = false;
                ProgressDialogUtils.showProgress(MoreCommentActivity.this, R.string.submit_ing);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                String jsonString = new String(responseBody);
                try {
                    BaseResult result = JSONUtils.getGson().fromJson(jsonString, BaseResult.class);
                    if (result.getCode() == 0) {
                        flag = true;
                    } else if ((result.getCode() == 40001)) {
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
                    Reply reply = new Reply();
                    reply.setUid(PreUtils.getUser(MoreCommentActivity.this).getUid());
                    reply.setNickname(PreUtils.getUser(MoreCommentActivity.this).getNickname());
                    reply.setContents(contents);
                    reply.setTargetUid(targetUid);
                    reply.setTargetNickname(targetNickname);
                    // The local reply gets type 2 whether it answered a comment or a reply.
                    reply.setType(2);
                    mCommentList.get(position).getReplyList().add(reply);
                    commentLVdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @OnActivityResult(1)
    void onResult(int resultCode,Intent data) {
        switch (resultCode) {
            case 54:
                MComment mComment = data.getParcelableExtra("mComment");
                mCommentList.add(0, mComment);
                commentLVdapter.notifyDataSetChanged();
                Intent intent = new Intent();
                intent.putExtra("mComment", mComment);
                setResult(54, intent);
                break;

        }
    }

}
