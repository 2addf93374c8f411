/*
 * Runs a keyword search against the server and lists the mixed results. The search button, the
 * Enter key and a pull-down gesture all go through `refresh`, which reads the input, clears the
 * old results and calls `getData`. `getData` posts the keyword and page, appends the parsed items
 * to `mSearchList` and rebinds the adapter. Tapping a row opens a detail screen chosen by the
 * item's category.
 */
package cn.britenor.android.sportx.activity;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import cn.britenor.android.sportx.R;
import cn.britenor.android.sportx.activity.base.BaseActivity;
import cn.britenor.android.sportx.adapter.SearchLvAdapter;
import cn.britenor.android.sportx.app.MyApplication;
import cn.britenor.android.sportx.entity.Search;
import cn.britenor.android.sportx.result.SearchResult;
import cn.britenor.android.sportx.utils.JSONUtils;
import cn.britenor.android.sportx.utils.ToastUtils;
import cn.britenor.android.sportx.utils.http.HttpRequst;
import cn.britenor.android.sportx.utils.http.HttpResponHandler;
import cn.britenor.android.sportx.utils.http.ParamUtils;
import cn.britenor.android.sportx.utils.pre.PreUtils;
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
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;
import org.apache.commons.lang3.StringUtils;
import org.apache.http.Header;

@EActivity(R.layout.activity_search)
public class SearchActivity extends BaseActivity {
    @ViewById
    EditText et_search;

    @ViewById
    ListView lv_search;

    @ViewById
    PtrClassicFrameLayout rcfl_search;
    /**
     * Holds the results of the current search; `refresh` clears it before each new request, so
     * results from different keywords never mix.
     */
    private ArrayList<Search> mSearchList;
    private SearchLvAdapter mSearchLvAdapter = null;
    /**
     * Sent as the page number with every request; `refresh` resets it to 1.
     */
    private int page = 1;

    private View footView = null;

    @AfterViews
    void init() {
        mSearchList = new ArrayList<>();
        footView = getLayoutInflater().inflate(R.layout.load_more, null);
        rcfl_search.setLastUpdateTimeRelateObject(this);
        // Pulling down triggers a fresh search, but only when the list is already scrolled to its
        // top, as decided by `checkContentCanBePulledDown`.
        rcfl_search.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                refresh();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
        rcfl_search.setResistance(1.7f);
        // The header must be pulled to 1.2 times its height before a refresh fires, and the pull
        // moves with a resistance factor of 1.7.
        rcfl_search.setRatioOfHeaderHeightToRefresh(1.2f);
        et_search.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // only react once per key press, not on both down and up
                if (keyCode == KeyEvent.KEYCODE_ENTER
                        && (event == null || event.getAction() == KeyEvent.ACTION_DOWN)) {
                    refresh();
                }
                // Returning false lets the EditText still handle the key itself.
                return false;
            }
        });
    }

    /**
     * The keyword last submitted by `refresh`; `getData` sends this value rather than the live
     * text in `et_search`.
     */
    private String mSearch = "";

    public void getData() {
        String url = Urls.SERVER + "/api/home/globalSearch";
        RequestParams params = ParamUtils.getParams();
        // Assumes a logged-in user is stored, since the token is read from it without a null
        // check.
        params.put("token", PreUtils.getUser(this).getToken());
        params.put("page", page);
        params.put("searchName", mSearch);
        HttpRequst.post(this, url, params, new HttpResponHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                try {
                    SearchResult searchResult = JSONUtils.getGson().fromJson(responseBody, SearchResult.class);
                    // Code 0 appends the page of results; 40001 calls `showExit`; any other code
                    // shows the server's message.
                    if (searchResult.getCode() == 0) {
                        mSearchList.addAll(searchResult.getData());
                        // Both branches rebind the list, so an empty result still clears the old
                        // rows from the screen; only the empty case adds a toast.
                        if (mSearchList.size() > 0) {
                            setAdapter();
                        } else {
                            setAdapter();
                            ToastUtils.showLong("没有数据");
                        }
                    } else if (searchResult.getCode() == 40001) {
                        showExit();
                    } else {
                        ToastUtils.showShort(searchResult.getMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable
                    error) {
                MyApplication.printError(error);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Stops the pull-to-refresh indicator once the request ends.
                rcfl_search.refreshComplete();
            }
        });
    }

    private void setAdapter() {
        if (mSearchLvAdapter == null) {
            mSearchLvAdapter = new SearchLvAdapter(this, R.layout.lv_search_item, mSearchList);
            lv_search.setAdapter(mSearchLvAdapter);
        } else {
            mSearchLvAdapter.notifyDataSetChanged();
        }
    }

    @Click({R.id.ib_back, R.id.tv_search})
    void click(View view) {
        switch (view.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.tv_search:
                refresh();
                break;
            default:
                break;
        }
    }

    /**
     * Validates the input and restarts the search from page 1.
     */
    private void refresh() {
        mSearch = et_search.getText().toString();
        if (StringUtils.isEmpty(mSearch)) {
            ToastUtils.showShort(R.string.please_input_search_key);
            // Ends any pull gesture that started this call, so the header does not stay stuck in
            // its refreshing state.
            rcfl_search.refreshComplete();
        } else {
            mSearchList.clear();
            page = 1;
            getData();
        }
    }

    @ItemClick(R.id.lv_search)
    void itemClick(int postion) {
        Search search = mSearchList.get(postion);
        // Each category opens its own detail screen and passes the item id under that screen's
        // extra key; unknown categories do nothing.
        switch (search.getGory()) {
            case 1://赛事
                LeagueDetailActivity_.intent(this).extra("leagueId", search.getId()).start();
                break;
            case 2://比赛
                MatchDetailActivity_.intent(this).extra("sportGameId", search.getId()).start();
                break;
            case 3://球队
                TeamDetailActivity_.intent(this).extra("teamId", search.getId()).start();
                break;
            case 4://俱乐部
                ClubDetailActivity_.intent(this).extra("clubId", search.getId()).start();
                break;
            case 5://个人
                PersonDetailActivity_.intent(this).extra("otherUid", search.getId()).start();
                break;
            default:
                break;
        }
    }
}
