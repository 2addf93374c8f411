/*
 * Shows a paged, pull-to-refresh list of Yue entries from the server, filtered by a type and
 * sorted by an order picked from two popup condition lists. A pull, or an automatic refresh
 * shortly after views are bound, resets the page counter and list and calls getData. getData posts
 * the current page, filter and order, appends the returned items, and either advances the page or
 * marks everything loaded. The load-more footer drives further getData calls until the server
 * reports the last page. Adapter callbacks open photo and person screens, and a 40001 result
 * clears the stored login and shows a modal dialog that leads back to the main activity.
 */
package cn.britenor.android.sportx.fragment;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.britenor.android.sportx.R;
import cn.britenor.android.sportx.activity.MainActivity_;
import cn.britenor.android.sportx.activity.PersonDetailActivity_;
import cn.britenor.android.sportx.activity.PhotoActivity_;
import cn.britenor.android.sportx.activity.PublishYueActivity_;
import cn.britenor.android.sportx.activity.YueDetailActivity_;
import cn.britenor.android.sportx.adapter.ConditionLvAdapter;
import cn.britenor.android.sportx.adapter.YueLvAdapter;
import cn.britenor.android.sportx.app.MyApplication;
import cn.britenor.android.sportx.dao.DaoUtil;
import cn.britenor.android.sportx.easemob.EaseMob;
import cn.britenor.android.sportx.entity.Condition;
import cn.britenor.android.sportx.entity.Photo;
import cn.britenor.android.sportx.entity.Yue;
import cn.britenor.android.sportx.fragment.base.BaseFragment;
import cn.britenor.android.sportx.result.YueResult;
import cn.britenor.android.sportx.utils.JSONUtils;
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
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringArrayRes;
import org.apache.commons.lang3.StringUtils;
import org.apache.http.Header;

@EFragment
public class YueFragment extends BaseFragment implements YueLvAdapter.Callback {
    /**
     * The root view is cached across onCreateView calls, so a re-attached fragment reuses one
     * inflated layout and keeps its list state.
     */
    private View view = null;
    @ViewById
    LinearLayout ll_condition;
    @ViewById
    TextView tv_type, tv_sort;
    @StringArrayRes
    String[] condition_type, condition_sort;
    @ViewById
    PtrClassicFrameLayout rcfl_yue;
    @ViewById
    ListLoadMore lv_yue;

    /**
     * Tracks whether each header is in its highlighted open state. It is toggled once when its
     * header is clicked and once more when the popup is dismissed, so each pair of toggles returns
     * it to false.
     */
    private boolean isChooseType = false, isChooseSort = false;

    private YueLvAdapter mYueAdapter = null;
    /**
     * This backing list is shared with the adapter. refresh clears it and each successful response
     * appends to it, so the row positions given to showPic, itemClick and joinPerson index into
     * it.
     */
    private ArrayList<Yue> mYueList = null;
    /**
     * Set once the server's current page reaches its total page count. While set, getData sends
     * nothing until refresh resets it.
     */
    private boolean isLoadAll = false;
    /**
     * Next page to request, starting at 1.
     */
    private int page = 1;
    /**
     * Filter sent as "type"; -1 means no filter, and the parameter is then omitted.
     */
    private int type = -1;
    /**
     * Sort order sent as "orderbyType"; the value 2 also sends the stored longitude and latitude.
     */
    private int orderbyType = 1;
    private View footView = null;

    private CustomDialog dialog = null;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The footer is inflated together with the layout, so getData always adds and removes the
        // same footer instance.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_yue, container, false);
            footView = getActivity().getLayoutInflater().inflate(R.layout.load_more, null);
        }
        // The cached view may still be attached to the previous container, and a View can have
        // only one parent, so it is detached before being returned.
        ViewGroup viewGroup = (ViewGroup) view.getParent();
        if (viewGroup != null) {
            viewGroup.removeView(view);
        }
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @AfterViews
    void init() {
        // Guards against repeating setup when views are bound again to the cached layout, so
        // listeners and the first auto refresh are installed only once.
        if (mYueList == null) {
            mYueList = new ArrayList<>();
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
                public boolean checkCanDoRefresh(final PtrFrameLayout frame, final View content, final View header) {
                    // Allows the pull only when the list is scrolled to its top.
                    return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
                }
            });
            rcfl_yue.setResistance(1.7f);
            rcfl_yue.setRatioOfHeaderHeightToRefresh(1.2f);
            // Deferred 100 ms after binding. autoRefresh goes through onRefreshBegin, so the first
            // load takes the same path as a manual pull.
            rcfl_yue.postDelayed(new Runnable() {
                @Override
                public void run() {
                    rcfl_yue.autoRefresh();
                }
            }, 100);
        }
    }

    /**
     * isLoadAll must be reset here, or getData would do nothing. The list is cleared before the
     * request, so rows vanish until the response arrives.
     */
    private void refresh() {
        mYueList.clear();
        isLoadAll = false;
        page = 1;
        getData();
    }

    /**
     * Runs the header animation and, through onRefreshBegin, a reload from page 1.
     */
    public void autoRefresh() {
        rcfl_yue.autoRefresh();
    }

    @Click({R.id.ib_add, R.id.ll_type, R.id.ll_sort})
    void click(View view) {
        switch (view.getId()) {
            case R.id.ib_add:
                PublishYueActivity_.intent(getActivity()).startForResult(21);
                break;
            case R.id.ll_type:
                // The colour change uses the state before the toggle: false turns the header green
                // with an up arrow, and the popup's dismiss listener toggles the state back.
                changeTextColor(tv_type, isChooseType);
                if (!isChooseType) {
                    showPop(ll_condition, 0);
                }
                isChooseType = isChooseType ? false : true;
                break;
            case R.id.ll_sort:
                changeTextColor(tv_sort, isChooseSort);
                if (!isChooseSort) {
                    showPop(ll_condition, 1);
                }
                isChooseSort = isChooseSort ? false : true;
                break;
            default:
                break;
        }
    }

    /**
     * A true value restores the grey text and down arrow. A false value marks the header as active
     * with green text and an up arrow.
     */
    private void changeTextColor(TextView textView, boolean isChoose) {
        if (isChoose) {
            ViewUtils.setTextColor(getContext(), textView, R.color.color_666666);
            textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.arrow_down, 0);
        } else {
            ViewUtils.setTextColor(getContext(), textView, R.color.color_40ad18);
            textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.arrow_up, 0);
        }
    }

    /**
     * Builds a full-screen focusable popup, anchored below view, that lists condition_type when
     * conditionType is 0 or condition_sort when it is 1.
     */
    private void showPop(View view, final int conditionType) {
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.pop_yue_condition, null);
        final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        ListView lv_condition = (ListView) contentView.findViewById(R.id.lv_condition);
        ImageView iv_outside = (ImageView) contentView.findViewById(R.id.iv_outside);
        final List<Condition> conditionList = new ArrayList<>();
        // iv_outside fills the area around the list. Tapping it dismisses the popup, which also
        // runs the dismiss listener that restores the header.
        iv_outside.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
        switch (conditionType) {
            case 0:
                for (int i = 0; i < condition_type.length; i++) {
                    Condition condition = new Condition();
                    condition.setName(condition_type[i]);
                    // The current choice is recovered from the header's text, not from type, so
                    // the mark follows the last chosen label.
                    if (StringUtils.equals(tv_type.getText(), condition_type[i])) condition.setIsChoose(true);
                    conditionList.add(condition);
                }
                break;
            case 1:
                for (int i = 0; i < condition_sort.length; i++) {
                    Condition condition = new Condition();
                    condition.setName(condition_sort[i]);
                    if (StringUtils.equals(tv_sort.getText(), condition_sort[i])) condition.setIsChoose(true);
                    conditionList.add(condition);
                }
                break;
            default:
                break;
        }
        ConditionLvAdapter adapter = new ConditionLvAdapter(getContext(), R.layout.lv_condition_item, conditionList);
        lv_condition.setAdapter(adapter);
        lv_condition.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Condition condition = conditionList.get(position);
                switch (conditionType) {
                    case 0:
                        tv_type.setText(condition.getName());
                        // Maps the list position to the server value: 0 gives -1 (no filter), 1
                        // gives 1 and 2 gives 2. Any higher position changes the label but leaves
                        // type unchanged.
                        switch (position) {
                            case 0:
                                type = -1;
                                break;
                            case 1:
                                type = 1;
                                break;
                            case 2:
                                type = 2;
                                break;
                            default:
                                break;
                        }
                        break;
                    case 1:
                        tv_sort.setText(condition.getName());
                        // Position 0 gives 1 and position 1 gives 2. Any other position keeps the
                        // previous order but still changes the label.
                        switch (position) {
                            case 0:
                                orderbyType = 1;
                                break;
                            case 1:
                                orderbyType = 2;
                                break;
                            default:
                                break;
                        }
                        break;
                    default:
                        break;
                }
                // Reloads from page 1 with the new condition. The refresh starts before the popup
                // closes.
                rcfl_yue.autoRefresh();
                popupWindow.dismiss();
            }
        });
        popupWindow.setTouchable(true);
        // Returning false lets touches reach the popup's content as usual.
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return false;
            }
        });
        // Every dismissal, whatever its cause, toggles the flag back and restores the header
        // styling. This pairs with the toggle done in click.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                switch (conditionType) {
                    case 0:
                        changeTextColor(tv_type, isChooseType);
                        isChooseType = isChooseType ? false : true;
                        break;
                    case 1:
                        changeTextColor(tv_sort, isChooseSort);
                        isChooseSort = isChooseSort ? false : true;
                        break;
                    default:
                        break;
                }
            }
        });
        // A non-null background is set because on older Android versions a PopupWindow needs one
        // to close on an outside touch or the back key.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAsDropDown(view);
    }

    /**
     * The load-more listener also calls this, so after the last page is loaded, further scrolling
     * sends no request.
     */
    public void getData() {
        if (!isLoadAll) {
            String url = Urls.SERVER + "/api/appointment/appointmentPageList";
            RequestParams requestParams = ParamUtils.getParams();
            requestParams.put("token", PreUtils.getUser(getContext()).getToken());
            requestParams.put("page", page);
            if (type != -1) {
                requestParams.put("type", type);
            }
            // Distance sorting needs the stored coordinates; other orders omit them.
            if (orderbyType == 2) {
                requestParams.put("lng", PreUtils.getLongitude(getContext()));
                requestParams.put("lat", PreUtils.getLatitude(getContext()));
            }
            requestParams.put("orderbyType", orderbyType);
            requestParams.put("city", PreUtils.getChooseCity(getContext()));
            HttpRequst.post(getActivity(), url, requestParams, new HttpResponHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                    try {
                        YueResult yueResult = JSONUtils.getGson().fromJson(responseBody, YueResult.class);
                        // Code 0 means success, and 40001 is treated as an expired login; any
                        // other code shows the server message.
                        if (yueResult.getCode() == 0) {
                            mYueList.addAll(yueResult.getData());
                            // For example, curPage 3 of totalPage 3 removes the footer and sets
                            // isLoadAll. curPage 1 of 3 shows the footer and sets page to 2 for
                            // the next load-more.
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
                public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                    MyApplication.printError(error);
                }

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
     * The adapter is created with the first data and bound to mYueList itself, so later appends
     * and refresh clears only need notifyDataSetChanged.
     */
    private void setAdapter() {
        if (mYueAdapter == null) {
            mYueAdapter = new YueLvAdapter(getActivity(), R.layout.lv_yue_item, mYueList, this);
            lv_yue.setAdapter(mYueAdapter);
        } else {
            mYueAdapter.notifyDataSetChanged();
        }
    }

    /**
     * index is the row in mYueList and position is the photo within that row's picList. The viewer
     * opens with deletion turned off.
     */
    @Override
    public void showPic(int index, int position) {
        ArrayList<Photo> picList = mYueList.get(index).getPicList();
        PhotoActivity_.intent(getContext())
                .extra("position", position)
                .extra("list", picList)
                .extra("isDelete", false)
                .start();
    }

    /**
     * Opens the detail screen for the appointment id of the tapped row.
     */
    @ItemClick(R.id.lv_yue)
    void itemClick(int position) {
        YueDetailActivity_.intent(this).extra("appointmentId", mYueList.get(position).getAppointmentId()).start();
    }

    /**
     * position is the row index; opens the profile of that entry's uid.
     */
    @Override
    public void joinPerson(int position) {
        PersonDetailActivity_.intent(getContext())
                .extra("otherUid", mYueList.get(position).getUid())
                .start();
    }

    /**
     * Clears the stored user, deletes all cached friends and exits the chat session before the
     * dialog appears, so local login state is gone whichever button is pressed. Both buttons open
     * MainActivity and differ only in the timeout extra.
     */
    protected void showExit() {
        PreUtils.clearUser(getContext());
        DaoUtil.getDaoSession(MyApplication.sContext).getFriendDao().deleteAll();
        EaseMob.exit();
        // The dialog is created once and reused, so several 40001 responses, such as from
        // overlapping page loads, share one dialog instead of creating new ones.
        if (dialog == null) {
            dialog = new CustomDialog(getContext(), R.style.Customdialog, getString(R.string.login_tip), new CustomDialog.ButtonListener() {
                @Override
                public void ok() {
                    MainActivity_.intent(getContext()).extra("timeout", true).start();
                    dialog.dismiss();
                }

                @Override
                public void cancel() {
                    MainActivity_.intent(getContext()).extra("timeout", false).start();
                    dialog.dismiss();
                }
            });
        }
        // Not cancelable, so the user must press one of the buttons to leave.
        dialog.setCancelable(false);
        dialog.show();
    }
}
