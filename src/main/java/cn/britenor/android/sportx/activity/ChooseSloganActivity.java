/*
 * Offers preset slogans from a string array plus a free-text field, and returns one slogan to the
 * caller. Tapping a listed slogan returns it at once, while save returns the text typed in
 * my_kouhao. Both paths go through onResult, which sets result code 36 and closes the screen.
 */
package cn.britenor.android.sportx.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import cn.britenor.android.sportx.R;
import cn.britenor.android.sportx.activity.base.BaseActivity;
import cn.britenor.android.sportx.adapter.SloganLvAdapter;
import cn.britenor.android.sportx.entity.Slogan;
import cn.britenor.android.sportx.utils.ToastUtils;
import cn.britenor.android.sportx.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringArrayRes;
import org.apache.commons.lang3.StringUtils;

@EActivity(R.layout.activity_choose_slogan)
public class ChooseSloganActivity extends BaseActivity {

    @ViewById
    EditText my_kouhao;
    @ViewById
    EditText et_slogan;
    @ViewById
    ListView lv_slogan;

    @StringArrayRes
    String[] match_slogan;

    private SloganLvAdapter mSloganLvAdapter = null;
    private List<Slogan> mSloganList = null;

    @AfterViews
    void init() {

        // Each array entry becomes a Slogan in array order, so the position passed to itemClick
        // indexes the entry that row shows.
        mSloganList = new ArrayList<>();
        for (int i = 0; i < match_slogan.length; i++) {
            Slogan slogan = new Slogan(match_slogan[i]);
            mSloganList.add(slogan);
        }

        mSloganLvAdapter = new SloganLvAdapter(this, R.layout.lv_slogan_item, mSloganList);
        lv_slogan.setAdapter(mSloganLvAdapter);
    }

    @Click({R.id.ib_back, R.id.ib_save})
    void click(View view) {

        switch (view.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.ib_save:
                // Only my_kouhao is read here; listed slogans are returned through itemClick
                // instead.
                String idolStr = ViewUtils.getText(my_kouhao);

                // An empty typed text keeps the screen open with a toast and sends no result.
                if (StringUtils.isEmpty(idolStr)) {
                    ToastUtils.showShort(R.string.please_input_your_slogan);
                    break;
                }

                onResult(idolStr);
                break;
        }
    }

    /**
     * Puts the text under the "slogan" extra, sets result code 36 and finishes, so the save path
     * and the item-click path return results in the same form.
     */
    private void onResult(String idolStr) {

        Intent mIntent = new Intent();
        mIntent.putExtra("slogan", idolStr);
        setResult(36, mIntent);
        finish();
    }

    @ItemClick(R.id.lv_slogan)
    void itemClick(int position) {

        onResult(mSloganList.get(position).getName());
    }
}
