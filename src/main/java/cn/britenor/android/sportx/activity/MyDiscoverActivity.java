/*
 * Shows a paged, pull-to-refresh list of posts fetched from the article API for the current user,
 * or for the user passed in the uid extra, and reacts to the list adapter's callbacks for photos,
 * likes, comments, replies, deletion, map location, profiles and team or club details. A pull (or
 * the delayed autoRefresh from init) runs refresh, which resets paging and calls getData; each
 * successful page is appended to mDiscoverList, the page counter advances or the list is marked
 * complete, and setAdapter creates or notifies the adapter. Like, comment, reply and delete each
 * POST to the server, set the shared flag field on result code 0, and in onFinish apply the same
 * change to mDiscoverList locally so the row updates without a reload. mDiscoverList is the
 * adapter's backing list, so every change to it is followed by notifyDataSetChanged.
 */
package cn.britenor.android.sportx.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.britenor.android.sportx.R;
import cn.britenor.android.sportx.activity.base.BaseActivity;
import cn.britenor.android.sportx.adapter.DiscoverLvAdapter;
import cn.britenor.android.sportx.app.MyApplication;
import cn.britenor.android.sportx.entity.Discover;
import cn.britenor.android.sportx.entity.DiscoverComment;
import cn.britenor.android.sportx.entity.Photo;
import cn.britenor.android.sportx.entity.Praise;
import cn.britenor.android.sportx.result.DiscoverResult;
import cn.britenor.android.sportx.result.base.BaseResult;
import cn.britenor.android.sportx.utils.JSONUtils;
import cn.britenor.android.sportx.utils.ProgressDialogUtils;
import cn.britenor.android.sportx.utils.ToastUtils;
import cn.britenor.android.sportx.utils.ViewUtils;
import cn.britenor.android.sportx.utils.http.HttpRequst;
import cn.britenor.android.sportx.utils.http.HttpResponHandler;
import cn.britenor.android.sportx.utils.http.ParamUtils;
import cn.britenor.android.sportx.utils.pre.PreUtils;
import cn.britenor.android.sportx.widget.CustomDialog;
import cn.britenor.android.sportx.widget.ListLoadMore;
import cn.britenor.android.sportx.app.Urls;

import com.loopj.android.http.RequestParams;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.ViewById;
import org.apache.http.Header;

@EActivity(R.layout.activity_my_discover)
public class MyDiscoverActivity extends BaseActivity implements DiscoverLvAdapter.Callback {
    @ViewById
    ListLoadMore lv_discover;
    @ViewById
    PtrClassicFrameLayout rcfl_discover;
    private DiscoverLvAdapter mDiscoverLvAdapter = null;
    /**
     * Set once the server reports its current page has reached the total page count; while true,
     * getData sends nothing, and only refresh clears it.
     */
    private boolean isLoadAll = false;//是否加载所有数据完成
    /**
     * Next page to request, starting at 1; it is incremented only after a successful response that
     * was not the last page.
     */
    private int page = 1;
    /**
     * Load-more row inflated once in init, attached while more pages remain and removed when the
     * last page arrives.
     */
    private View footView = null;
    @ViewById
    ImageButton ib_add;
    /**
     * Success marker shared by the comment, reply, like and delete requests: each onStart clears
     * it, onSuccess sets it only on result code 0, and onFinish reads it to decide whether to
     * change the list locally.
     */
    private boolean flag = false;
    /**
     * Handed to the adapter by reference in setAdapter, so edits made here show up after
     * notifyDataSetChanged.
     */
    private ArrayList<Discover> mDiscoverList;
    /**
     * Index into the selected post's comment list; reply stores it before the popup opens and the
     * publish handler reads it.
     */
    private int replyPosition = -1;
    private PopupWindow popupWindow = null;

    private CustomDialog deleteDialog = null;
    /**
     * Becomes true once the soft keyboard is seen open while the input popup is up; the layout
     * listener in showPop uses it to dismiss the popup when the keyboard then closes.
     */
    private boolean commentFlag = false;
    @Extra
    int uid = -1;
    @ViewById
    TextView tv_title;
    @Extra
    int type = -1;


    @AfterViews
    void init() {
        if (type == 1) {
            ib_add.setVisibility(View.VISIBLE);
        } else {
            tv_title.setText("个人动态");
            ib_add.setVisibility(View.GONE);
        }

        // The null check means the list, footer, listeners and first refresh are set up only once,
        // even if init runs again.
        if (mDiscoverList == null) {
            mDiscoverList = new ArrayList<>();
            footView = getLayoutInflater().inflate(R.layout.load_more, null);
            // ListLoadMore calls loadMore when more rows are wanted; getData itself returns at
            // once once isLoadAll is true.
            lv_discover.setListener(new ListLoadMore.Operation() {
                @Override
                public void loadMore() {
                    getData();
                }
            });
            rcfl_discover.setLastUpdateTimeRelateObject(this);
            rcfl_discover.setPtrHandler(new PtrHandler() {
                @Override
                public void onRefreshBegin(PtrFrameLayout frame) {
                    refresh();
                }

                @Override
                public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                    // A pull starts a refresh only when the list content can be pulled down, that
                    // is, when it is scrolled to the top.
                    return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
                }
            });
            // Pull resistance 1.7, and the header must be dragged to 1.2 times its height before
            // letting go starts a refresh.
            rcfl_discover.setResistance(1.7f);
            rcfl_discover.setRatioOfHeaderHeightToRefresh(1.2f);
            // The first load goes through the pull-to-refresh header: after 100 ms autoRefresh
            // shows the header and the handler above calls refresh.
            rcfl_discover.postDelayed(new Runnable() {
                @Override
                public void run() {
                    rcfl_discover.autoRefresh();
                }
            }, 100);
        }
    }

    @Click({R.id.ib_back, R.id.ib_add})
    void click(View view) {
        switch (view.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.ib_add:
                // Request code 38 is the one onResult listens for.
                PublishDiscoverActivity_.intent(this).startForResult(38);
                break;
        }
    }

    @OnActivityResult(38)
    void onResult(int resultCode, Intent data) {
        // Only result code 38 from the publish screen reloads the list; any other result,
        // including a cancel, leaves it as it is.
        switch (resultCode) {
            case 38:
                refresh();
                break;
        }
    }

    private void refresh() {
        // Clearing the list and resetting isLoadAll and page before fetching means the response
        // replaces the list from page 1, and a list marked complete can be loaded again.
        mDiscoverList.clear();
        isLoadAll = false;
        page = 1;
        getData();
    }

    public void autoRefresh() {
        // Shows the refresh header programmatically; the PtrHandler set in init then calls
        // refresh.
        rcfl_discover.autoRefresh();
    }

    public void getData() {
        if (!isLoadAll) {
            String url = Urls.SERVER + "/api/article/getMyArticle";
            RequestParams requestParams = ParamUtils.getParams();
            requestParams.put("token", PreUtils.getUser(this).getToken());
            requestParams.put("page", page);
            // This is a fixed 1 sent to the server, separate from the type extra field.
            requestParams.put("type", 1);
            requestParams.put("lng", PreUtils.getLongitude(this));
            requestParams.put("lat", PreUtils.getLatitude(this));
            if (uid != -1) {
                requestParams.put("uid", uid);
            }
            HttpRequst.post(this, url, requestParams, new HttpResponHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                    try {
                        // Any parse or access error, such as malformed JSON or a missing data
                        // list, is caught and printed, and the list stays as it was.
                        DiscoverResult discoverResult = JSONUtils.getGson().fromJson(responseBody, DiscoverResult.class);
                        if (discoverResult.getCode() == 0) {
                            mDiscoverList.addAll(discoverResult.getData());
                            // Example: curPage 2 of totalPage 3 keeps the footer and makes page 3;
                            // the next response with curPage 3 removes the footer and sets
                            // isLoadAll, so later loadMore calls send nothing.
                            if (discoverResult.getCurPage() >= discoverResult.getTotalPage()) {
                                lv_discover.removeFooterView(footView);
                                isLoadAll = true;
                            } else {
                                lv_discover.setLoadMoreView(footView);
                                page++;
                            }
                            // The adapter is only created or notified after a successful page with
                            // code 0.
                            setAdapter();
                        } else {
                            // Result code 40001 goes to showExit from BaseActivity instead of
                            // showing the server message as a toast.
                            if (discoverResult.getCode() == 40001) {
                                showExit();
                            } else {
                                ToastUtils.showShort(discoverResult.getMsg());
                            }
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
                    // onFinish runs after both success and failure, so the pull header and the
                    // load-more state are always reset for a request that was sent.
                    super.onFinish();
                    rcfl_discover.refreshComplete();
                    lv_discover.onRefreshComplete();
                }
            });
        }
    }

    private void setAdapter() {
        // The first successful load creates the adapter over mDiscoverList; later loads only
        // notify it because the list object itself never changes.
        if (mDiscoverLvAdapter == null) {
            mDiscoverLvAdapter = new DiscoverLvAdapter(this, R.layout.lv_discover_item, mDiscoverList, this);
            mDiscoverLvAdapter.setDeleteFlag(true);
            lv_discover.setAdapter(mDiscoverLvAdapter);
            // The delete flag ends up true only for type 1; the earlier setDeleteFlag(true) is
            // replaced here for other types.
            if (type == 1) {
                mDiscoverLvAdapter.setDeleteFlag(true);
            } else {
                mDiscoverLvAdapter.setDeleteFlag(false);
            }
        } else {
            mDiscoverLvAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showPic(int index, int position) {
        // index picks the post and position the photo within it; PhotoActivity opens at that photo
        // with deletion disabled.
        ArrayList<Photo> picList = mDiscoverList.get(index).getPicUrl();
        PhotoActivity_.intent(this).extra("position", position).extra("list", picList).extra("isDelete", false).start();
    }

    @Override
    public void like(int position) {
        clickLike(position);
    }

    @Override
    public void comment(View view, int position) {
        // Reset so a keyboard state left from an earlier popup does not close this new one at
        // once.
        commentFlag = false;
        lv_discover.setSelection(position);
        showPop(view, position, 1);
    }

    @Override
    public void reply(View view, int position, int replyPosition) {
        // Stored before showPop because the publish button reads replyPosition when pressed, not
        // when the popup is built.
        this.replyPosition = replyPosition;
        showPop(view, position, 2);
        lv_discover.setSelection(position);
    }

    /**
     * The local type shadows the field: 1 posts a new comment on the post at position, 2 posts a
     * reply to the comment at replyPosition.
     */
    private void showPop(View view, final int position, final int type) {
        View contentView = LayoutInflater.from(this).inflate(R.layout.pop_discover_input, null);
        ImageView iv_outside = (ImageView) contentView.findViewById(R.id.iv_outside);
        final EditText et_comment = (EditText) contentView.findViewById(R.id.et_comment);
        TextView btn_publish = (TextView) contentView.findViewById(R.id.btn_publish);
        // Full-screen and focusable, so the EditText inside can take keyboard input.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false lets every touch go on to the popup's own views.
                return false;
            }
        });
        iv_outside.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the iv_outside view closes the popup without sending anything.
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
                // The text is read only when publish is pressed; this handler does no emptiness
                // check of its own.
                String comment = ViewUtils.getText(et_comment);
                Discover discover = mDiscoverList.get(position);
                switch (type) {
                    case 1:
                        addComment(discover.getArticleId(), comment, position);
                        break;
                    case 2:
                        // The reply target's uid and nickname come from the comment at
                        // replyPosition in the same post.
                        DiscoverComment discoverComment = discover.getCommentList().get(replyPosition);
                        addReply(comment, discover.getArticleId(), discoverComment.getUid(), discoverComment.getNickname(), position);
                        break;
                }
            }
        });
        InputMethodManager inputManager =
                (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Toggling the soft input together with focusing the EditText brings the keyboard up when
        // the popup opens.
        inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        et_comment.setFocusableInTouchMode(true);
        et_comment.requestFocus();
        // Dismiss the popup once the soft keyboard has been shown and then hidden again
        et_comment.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The first layout with the keyboard up sets commentFlag; the next layout with it
                // down dismisses the popup and clears the flag, so pressing back to hide the
                // keyboard also closes the input.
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
        // A background drawable is set so that the popup handles outside touches and the back key.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Centered in the window that holds the tapped row view.
        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
    }

    /**
     * refId is the post's article id; it is also sent as whereId with where set to 1.
     */
    private void addComment(int refId, final String contents, final int position) {
        String url = Urls.SERVER + "/api/comment/addAtricleComment";
        RequestParams requestParams = ParamUtils.getParams();
        requestParams.put("token", PreUtils.getUser(this).getToken());
        requestParams.put("contents", contents);
        requestParams.put("refId", refId);
        requestParams.put("where", 1);
        requestParams.put("whereId", refId);
        HttpRequst.post(this, url, requestParams, new HttpResponHandler() {
            @Override
            public void onStart() {
                super.onStart();
                // Cleared at start so a success from an earlier request does not carry over into
                // this one's onFinish.
                flag = false;
                ProgressDialogUtils.showProgress(MyDiscoverActivity.this, R.string.submit_ing);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                String json = new String(responseBody);
                try {
                    BaseResult baseResult = JSONUtils.getGson().fromJson(json, BaseResult.class);
                    if (baseResult.getCode() == 0) {
                        flag = true;
                    } else {
                        if (baseResult.getCode() == 40001) {
                            showExit();
                        } else {
                            ToastUtils.showShort(baseResult.getMsg());
                        }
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
                // On success the new comment is built locally as type 1 with the current user's
                // uid, nickname and text and appended to the post's comment list, so it shows
                // without reloading the page.
                if (flag) {
                    ToastUtils.showShort(R.string.comment_success);
                    popupWindow.dismiss();
                    DiscoverComment discoverComment = new DiscoverComment();
                    discoverComment.setUid(PreUtils.getUser(MyDiscoverActivity.this).getUid());
                    discoverComment.setType(1);
                    discoverComment.setContents(contents);
                    discoverComment.setNickname(PreUtils.getUser(MyDiscoverActivity.this).getNickname());
                    mDiscoverList.get(position).getCommentList().add(discoverComment);
                    mDiscoverLvAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Replies are sent with refType 3, and the replied-to user's uid goes out as both targetUid
     * and comUid.
     */
    private void addReply(final String contents, int refId, final int targetUid, final String targetNickname, final int position) {
        String url = Urls.SERVER + "/api/comment/addReply";
        RequestParams requestParams = ParamUtils.getParams();
        requestParams.put("token", PreUtils.getUser(this).getToken());
        requestParams.put("refId", refId);
        requestParams.put("contents", contents);
        requestParams.put("refType", 3);
        requestParams.put("targetUid", targetUid);
        requestParams.put("where", 1);
        requestParams.put("whereId", refId);
        requestParams.put("comUid", targetUid);
        HttpRequst.post(this, url, requestParams, new HttpResponHandler() {
            @Override
            public void onStart() {
                super.onStart();
                flag = false;
                ProgressDialogUtils.showProgress(MyDiscoverActivity.this, R.string.submit_ing);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                String json = new String(responseBody);
                try {
                    BaseResult baseResult = JSONUtils.getGson().fromJson(json, BaseResult.class);
                    if (baseResult.getCode() == 0) {
                        flag = true;
                    } else {
                        if (baseResult.getCode() == 40001) {
                            showExit();
                        } else {
                            ToastUtils.showShort(baseResult.getMsg());
                        }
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
                    ToastUtils.showShort(R.string.comment_reply_success);
                    // Same local update as addComment, but as type 2 with the target's uid (stored
                    // as a String) and nickname so the row can show who was replied to.
                    popupWindow.dismiss();
                    DiscoverComment discoverComment = new DiscoverComment();
                    discoverComment.setTargetUid(targetUid + "");
                    discoverComment.setType(2);
                    discoverComment.setUid(PreUtils.getUser(MyDiscoverActivity.this).getUid());
                    discoverComment.setNickname(PreUtils.getUser(MyDiscoverActivity.this).getNickname());
                    discoverComment.setContents(contents);
                    discoverComment.setTargetNickname(targetNickname);
                    mDiscoverList.get(position).getCommentList().add(discoverComment);
                    mDiscoverLvAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Likes are sent with refType 5 and the post's article id, read from mDiscoverList when the
     * call is made.
     */
    private void clickLike(final int position) {
        String url = Urls.SERVER + "/api/praise/addPraise";
        RequestParams requestParams = ParamUtils.getParams();
        requestParams.put("token", PreUtils.getUser(this).getToken());
        requestParams.put("refType", 5);
        requestParams.put("refId", mDiscoverList.get(position).getArticleId());
        HttpRequst.post(this, url, requestParams, new HttpResponHandler() {
            @Override
            public void onStart() {
                super.onStart();
                flag = false;
                ProgressDialogUtils.showProgress(MyDiscoverActivity.this, R.string.like_ing);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                String json = new String(responseBody);
                try {
                    BaseResult baseResult = JSONUtils.getGson().fromJson(json, BaseResult.class);
                    if (baseResult.getCode() == 0) {
                        flag = true;
                    } else {
                        if (baseResult.getCode() == 40001) {
                            showExit();
                        } else {
                            ToastUtils.showShort(baseResult.getMsg());
                        }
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
                    ToastUtils.showShort(R.string.like_success);
                    Praise praise = new Praise();
                    // The nickname is stored with a trailing '、' separator; the id holds the
                    // current user's uid, which joinPerson later opens as a profile.
                    praise.setNickname(PreUtils.getUser(MyDiscoverActivity.this).getNickname() + "、");
                    praise.setId(PreUtils.getUser(MyDiscoverActivity.this).getUid());
                    mDiscoverList.get(position).getPraise().add(praise);
                    mDiscoverLvAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void delete(final int position) {
        deleteDialog = new CustomDialog(this, R.style.Customdialog, getString(R.string.dialog_delete_article), new CustomDialog.ButtonListener() {
            @Override
            public void ok() {
                String url = Urls.SERVER + "/api/article/deleteArticle";
                RequestParams requestParams = ParamUtils.getParams();
                requestParams.put("token", PreUtils.getUser(MyDiscoverActivity.this).getToken());
                // The article id is read from mDiscoverList when ok is pressed, using the position
                // captured when the dialog was built.
                requestParams.put("articleId", mDiscoverList.get(position).getArticleId());
                HttpRequst.post(MyDiscoverActivity.this, url, requestParams, new HttpResponHandler() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        flag = false;
                        ProgressDialogUtils.showProgress(MyDiscoverActivity.this, R.string.delete_ing);
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                        try {
                            BaseResult discoverResult = JSONUtils.getGson().fromJson(responseBody, BaseResult.class);
                            if (discoverResult.getCode() == 0) {
                                flag = true;
                            } else {
                                if (discoverResult.getCode() == 40001) {
                                    showExit();
                                } else {
                                    ToastUtils.showShort(discoverResult.getMsg());
                                }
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
                        // The row is removed locally only when the server returned code 0; the
                        // progress dialog is closed in every case.
                        if (flag) {
                            mDiscoverList.remove(position);
                            mDiscoverLvAdapter.notifyDataSetChanged();
                        }
                        ProgressDialogUtils.dismissProgress();
                    }
                });
                // The dialog closes as soon as the request is queued, without waiting for the
                // response.
                deleteDialog.dismiss();
            }

            @Override
            public void cancel() {
                deleteDialog.dismiss();
            }
        }, getString(R.string.dialog_sure), Color.RED);
        deleteDialog.show();
    }

    @Override
    public void location(int position) {
        Discover discover = mDiscoverList.get(position);
        // Example: lat 0 or lng 0 shows the no-location toast; lat 31.2 and lng 121.5 with an
        // address equal to the unshow string shows it too; only coordinates above zero with any
        // other address open the map.
        if (discover.getLat() <= 0 || discover.getLng() <= 0) {
            ToastUtils.showShort(R.string.location_no_show);
        } else {
            if (discover.getAddress().equals(getString(R.string.unshow))) {
                ToastUtils.showShort(R.string.location_no_show);
            } else {
                MapActivity_.intent(this).extra("lng", discover.getLng()).extra("lat", discover.getLat()).start();
            }
        }
    }

    @Override
    public void joinPerson(int position, int zanPosition) {
        // -1 opens the post author's profile; any other value is an index into the post's praise
        // list, whose entry id is opened instead.
        if (zanPosition == -1) {
            PersonDetailActivity_.intent(this).extra("otherUid", mDiscoverList.get(position).getUid()).start();
        } else {
            PersonDetailActivity_.intent(this).extra("otherUid", mDiscoverList.get(position).getPraise().get(zanPosition).getId()).start();
        }
    }

    @Override
    public void joinDetail(int position) {
        // fromType 1 opens a team and 2 a club, both using fromid; any other value does nothing.
        switch (mDiscoverList.get(position).getFromType()) {
            case 1:
                TeamDetailActivity_.intent(this).extra("teamId", mDiscoverList.get(position).getFromid()).startForResult(1);
                break;
            case 2:
                ClubDetailActivity_.intent(this).extra("clubId", mDiscoverList.get(position).getFromid()).startForResult(1);
                break;
        }
    }
}
