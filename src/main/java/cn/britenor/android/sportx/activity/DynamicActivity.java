/*
 * Shows one club dynamic passed in through the dynamicList extra: its title, creation time and
 * note in text views, plus its pictures in a list when it has picture URLs. initView fills the
 * views once the layout is bound, and the back button closes the screen.
 */
package cn.britenor.android.sportx.activity;

import android.view.View;
import android.widget.TextView;

import cn.britenor.android.sportx.R;
import cn.britenor.android.sportx.activity.base.BaseActivity;
import cn.britenor.android.sportx.adapter.DynamicDetailLvAdapter;
import cn.britenor.android.sportx.entity.ClubDynamic;
import cn.britenor.android.sportx.widget.MyListView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_dynamic_all)
public class DynamicActivity extends BaseActivity {
    @ViewById
    TextView tv_title, tv_date, tv_content;
    @ViewById
    MyListView lv_detail_pic;
    private DynamicDetailLvAdapter dynamicDetailLvAdapter;
    /**
     * initView reads it directly, so the starting intent is expected to supply it.
     */
    @Extra
    ClubDynamic dynamicList;

    @AfterViews
    void initView() {
        tv_title.setText(dynamicList.getTitle());
        tv_date.setText(dynamicList.getCreateTime());
        tv_content.setText(dynamicList.getNote());
        // The picture list gets an adapter only when getPicUrl is non-null; otherwise
        // lv_detail_pic stays empty.
        if (dynamicList.getPicUrl() != null) {
            setDynamicDetailLvAdapter();
        }
    }

    @Click({R.id.ib_back})
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                finish();
                break;
        }
    }

    /**
     * The first call creates the adapter over the picUrl list and attaches it; a later call would
     * only ask it to redraw.
     */
    private void setDynamicDetailLvAdapter() {
        if (dynamicDetailLvAdapter == null) {
            dynamicDetailLvAdapter = new DynamicDetailLvAdapter(this, R.layout.activity_dynamic_detail_lv, dynamicList.getPicUrl());
            lv_detail_pic.setAdapter(dynamicDetailLvAdapter);
        } else {
            dynamicDetailLvAdapter.notifyDataSetChanged();
        }
    }
}
