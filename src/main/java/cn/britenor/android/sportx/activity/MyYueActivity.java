/*
 * Shows a pull-to-refresh list of appointments loaded page by page: the user's own list, or
 * another user's when a uid extra is given. Each row can show its photos or be deleted. init wires
 * the load-more hook and the pull handler once and schedules the first refresh; refresh resets
 * paging and calls getData, which appends each page and stops when the server's current page
 * reaches its total. The row adapter calls back into showPic and delete; delete asks for
 * confirmation first, and deleteYue removes the row locally only after the server reports success.
 * A result of 21 from the publish screen starts a fresh pull-to-refresh.
 */
package cn.britenor.android.sportx.activity;

import android.view.View;

import cn.britenor.android.sportx.R;
import cn.britenor.android.sportx.activity.base.BaseActivity;
import cn.britenor.android.sportx.adapter.MyYueLvAdapter;
import cn.britenor.android.sportx.app.MyApplication;
import cn.britenor.android.sportx.entity.Photo;
import cn.britenor.android.sportx.entity.Yue;
import cn.britenor.android.sportx.result.YueResult;
import cn.britenor.android.sportx.result.base.BaseResult;
import cn.britenor.android.sportx.utils.JSONUtils;
import cn.britenor.android.sportx.utils.ProgressDialogUtils;
import cn.britenor.android.sportx.utils.ToastUtils;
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
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.ViewById;
import org.apache.http.Header;

@EActivity(R.layout.activity_my_yue)
public class MyYueActivity extends BaseActivity implements MyYueLvAdapter.Callback {

    @ViewById
    ListLoadMore lv_yue;

    @ViewById
    PtrClassicFrameLayout rcfl_yue;

    /**
     * -1 means no uid extra was passed, and then the uid parameter is left out of the request.
     */
    @Extra
    int uid = -1;

    private boolean isChooseType = false;
    private boolean isChooseSort = false;

    private MyYueLvAdapter mYueAdapter = null;
    /**
     * Backing list shared with mYueAdapter; refresh and delete change it in place, so the adapter
     * always sees the current rows.
     */
    private ArrayList<Yue> mYueList = null;
    /**
     * Once true, getData sends nothing until refresh clears it.
     */
    private boolean isLoadAll = false;
    private int page = 1;

    private View footView = null;
    private CustomDialog deleteDialog = null;
    /**
     * Set only when a delete response has code 0; onFinish reads it to decide whether to remove
     * the row.
     */
    private boolean flag = false;

    @AfterViews
    void init() {
        // The footer is inflated once and reused each time the list shows or hides it.
        if (footView == null) {
            footView = getLayoutInflater().inflate(R.layout.load_more, null);
        }

        // A null list means this setup has not run yet, so the listeners and the first refresh are
        // wired only once.
        if (mYueList == null) {
            mYueList = new ArrayList<>();

            // The list's load-more hook asks for the next page; getData sends nothing once
            // isLoadAll is set.
            lv_yue.setListener(new ListLoadMore.Operation() {
                @Override
                public void loadMore() {
                    getData();
                }
            });

            rcfl_yue.setLastUpdateTimeRelateObject(this);
            rcfl_yue.setPtrHandler(new PtrHandler() {
                @Override
                public void onRefreshBegin(PtrFrameLayout frame) {
                    refresh();
                }

                @Override
                public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                    return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
                }
            });
            rcfl_yue.setResistance(1.7f);
            rcfl_yue.setRatioOfHeaderHeightToRefresh(1.2f);
            // Waits 100 ms so layout is done before autoRefresh; the refresh then calls
            // onRefreshBegin, which loads page 1.
            rcfl_yue.postDelayed(new Runnable() {
                @Override
                public void run() {
                    rcfl_yue.autoRefresh();
                }
            }, 100);
        }
    }

    @Click({R.id.ib_back, R.id.ib_add})
    void click(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.ib_add:
                PublishYueActivity_.intent(this).startForResult(24);
                break;
        }
    }

    /**
     * Clearing before the request means page 1 replaces the old rows instead of being added after
     * them.
     */
    private void refresh() {
        mYueList.clear();
        isLoadAll = false;
        page = 1;
        getData();
    }

    /**
     * Example: with page 2 of 3 loaded, page is 3; this call asks for page 3, whose curPage equals
     * the total, so the footer is removed and isLoadAll is set.
     */
    public void getData() {
        if (!isLoadAll) {
            String url = Urls.SERVER + "/api/appointment/myAppointmentPage";

            RequestParams params = ParamUtils.getParams();
            params.put("token", PreUtils.getUser(MyYueActivity.this).getToken());
            params.put("page", page);
            if (uid != -1) {
                params.put("uid", uid);
            }

            HttpRequst.post(MyYueActivity.this, url, params, new HttpResponHandler() {

                @Override
                public void onSuccess(int code, Header[] headers, String responseBody) {
                    // Parse and handling errors are caught and printed here instead of reaching
                    // the HTTP callback.
                    try {
                        YueResult yueResult = JSONUtils.getGson().fromJson(responseBody, YueResult.class);
                        // Code 0 appends the page, code 40001 calls showExit, and other codes show
                        // the server message as a toast.
                        if (yueResult.getCode() == 0) {
                            mYueList.addAll(yueResult.getData());

                            if (yueResult.getCurPage() >= yueResult.getTotalPage()) {
                                lv_yue.removeFooterView(footView);
                                isLoadAll = true;
                            } else {
                                lv_yue.setLoadMoreView(footView);
                                page++;
                            }

                            setAdapter();
                        } else if (yueResult.getCode() == 40001) {
                            showExit();
                        } else {
                            ToastUtils.showShort(yueResult.getMsg());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int code, Header[] headers, String responseBody, Throwable error) {
                    MyApplication.printError(error);
                }

                // Both the pull header and the list's load-more state are reset whether the
                // request succeeded or failed.
                @Override
                public void onFinish() {
                    super.onFinish();
                    rcfl_yue.refreshComplete();
                    lv_yue.onRefreshComplete();
                }
            });
        }
    }

    /**
     * Creates the adapter on the first data with this activity as its row callback; later calls
     * only notify it.
     */
    private void setAdapter() {
        if (mYueAdapter == null) {
            mYueAdapter = new MyYueLvAdapter(this, R.layout.lv_my_yue_item, mYueList, this);
            lv_yue.setAdapter(mYueAdapter);
        } else {
            mYueAdapter.notifyDataSetChanged();
        }
    }

    /**
     * index picks the appointment row and position picks the photo inside it; the photo screen
     * opens with deleting turned off.
     */
    @Override
    public void showPic(int index, int position) {
        ArrayList<Photo> picList = mYueList.get(index).getPicList();
        cn.britenor.android.sportx.activity.PhotoActivity_.intent(this).extra("position", position).extra("list", picList).extra("isDelete", false).start();
    }

    /**
     * A confirmation dialog guards the delete: ok sends the request and closes the dialog, while
     * cancel only closes it.
     */
    @Override
    public void delete(final int position) {
        deleteDialog = new CustomDialog(this, R.style.Customdialog, getString(R.string.delete_yue_tip), new CustomDialog.ButtonListener() {
            @Override
            public void ok() {
                deleteYue(position);
                deleteDialog.dismiss();
            }

            @Override
            public void cancel() {
                deleteDialog.dismiss();
            }
        }, getString(R.string.delete), 0xffff0000);
        deleteDialog.show();
    }

    /**
     * The position is captured when the dialog opens and is used again in onFinish to remove the
     * same row.
     */
    private void deleteYue(final int position) {
        String url = Urls.SERVER + "/api/appointment/deleteAppointment";
        RequestParams params = ParamUtils.getParams();
        params.put("token", PreUtils.getUser(this).getToken());
        params.put("appointmentId", mYueList.get(position).getAppointmentId());
        HttpRequst.post(this, url, params, new HttpResponHandler() {

            @Override
            public void onStart() {
                super.onStart();
                ProgressDialogUtils.showProgress(MyYueActivity.this, R.string.delete_ing);
                // flag is reset before each request, so an earlier success cannot remove a row.
                flag = false;
            }

            @Override
            public void onSuccess(int code, Header[] headers, String responseBody) {
                try {
                    BaseResult baseResult = JSONUtils.getGson().fromJson(responseBody, BaseResult.class);
                    if (baseResult.getCode() == 0) {
                        flag = true;
                    } else if (baseResult.getCode() == 40001) {
                        showExit();
                    } else {
                        ToastUtils.showShort(baseResult.getMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int code, Header[] headers, String responseBody, Throwable error) {
                MyApplication.printError(error);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                ProgressDialogUtils.dismissProgress();

                // The row is removed locally only on success; the list is not reloaded from the
                // server.
                if (flag) {
                    mYueList.remove(position);
                    mYueAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Opens the detail screen for the row's appointment id; no result is awaited.
     */
    @ItemClick(R.id.lv_yue)
    void itemClick(int position) {
        YueDetailActivity_.intent(this).extra("appointmentId", mYueList.get(position).getAppointmentId()).start();
    }

    /**
     * Only result 21 from the publish screen refreshes the list, through autoRefresh, so the
     * header shows and onRefreshBegin calls refresh.
     */
    @OnActivityResult(24)
    void onResult(int result) {
        if (result == 21) {
            rcfl_yue.autoRefresh();
        }
    }
}
