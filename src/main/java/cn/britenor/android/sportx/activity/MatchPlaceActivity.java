/*
 * Lets the user type a match place or pick one from a stored history, and returns the chosen text
 * as "placeStr" with result 64 before finishing. A typed place is inserted into the table through
 * the generated MatchPlaceDao before returning; a picked history entry is returned without a new
 * row. The list shows at most 20 entries ordered by Cid descending. The clear button empties the
 * list and deletes every stored row.
 */
package cn.britenor.android.sportx.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import cn.britenor.android.sportx.R;
import cn.britenor.android.sportx.activity.base.BaseActivity;
import cn.britenor.android.sportx.adapter.MatchPlaceLvAdapter;
import cn.britenor.android.sportx.dao.DaoUtil;
import cn.britenor.android.sportx.dao.MatchPlace;
import cn.britenor.android.sportx.dao.MatchPlaceDao;
import cn.britenor.android.sportx.utils.ToastUtils;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_match_place)
public class MatchPlaceActivity extends BaseActivity {

    @ViewById
    EditText et_place;

    @ViewById
    ListView lv_history_place;

    @ViewById
    Button btn_cancel;

    private MatchPlace matchPlace;
    private String placeStr;

    private MatchPlaceLvAdapter matchPlaceAdapter;
    private List<MatchPlace> matchPlaceList;
    private MatchPlaceDao matchPlaceDao;

    @AfterViews
    void initView() {
        // initDao() must run first, because initData() queries through matchPlaceDao.
        initDao();
        initData();
    }

    @Click({R.id.ib_back, R.id.tv_ok, R.id.btn_cancel})
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.tv_ok:
                // Empty input is rejected with a toast and the activity stays open.
                if (isCheck()) {
                    matchPlace = new MatchPlace();
                    matchPlace.setPlacename(placeStr);
                    matchPlaceDao.insert(matchPlace);

                    Intent intent = new Intent();
                    intent.putExtra("placeStr", placeStr);
                    setResult(64, intent);
                    finish();
                }

                break;

            case R.id.btn_cancel:
                //清空数据
                matchPlaceList.clear();
                matchPlaceAdapter.notifyDataSetChanged();

                matchPlaceList = matchPlaceDao.loadAll();
                if (matchPlaceList != null) {
                    for (MatchPlace matchPlace : matchPlaceList) {
                        matchPlaceDao.delete(matchPlace);
                    }
                    matchPlaceList.clear();
                }

                btn_cancel.setVisibility(View.GONE);
                break;
        }
    }


    /**
     * Stores the text in placeStr as a side effect. Only an exactly empty string fails, so input
     * of spaces passes.
     */
    private boolean isCheck() {
        boolean flag = true;
        placeStr = et_place.getText().toString();
        if (placeStr.equals("")) {
            flag = false;
            ToastUtils.showShort(getResources().getString(R.string.please_input_match_place));
        }
        return flag;
    }

    private void initDao() {
        matchPlaceDao = DaoUtil.getDaoSession(this).getMatchPlaceDao();
    }

    private void initData() {

        // Newest first by Cid, capped at 20 rows.
        matchPlaceList = matchPlaceDao.queryBuilder()
                .orderDesc(MatchPlaceDao.Properties.Cid)
                .limit(20)
                .list();

        matchPlaceAdapter = new MatchPlaceLvAdapter(this,
                R.layout.lv_match_place_item, matchPlaceList);
        lv_history_place.setAdapter(matchPlaceAdapter);
        // The clear button is shown only when there is history to clear.
        if (matchPlaceList.size() > 0) {
            btn_cancel.setVisibility(View.VISIBLE);
        } else {
            btn_cancel.setVisibility(View.GONE);
        }
    }

    @ItemClick(R.id.lv_history_place)
    void onItemtClick(int position) {
        placeStr = matchPlaceList.get(position).getPlacename();

        Intent intent = new Intent();
        intent.putExtra("placeStr", placeStr);
        setResult(64, intent);
        finish();
    }
}
