/*
 * Shows a fixed list of weight strings from a resource array and returns the tapped one. The list
 * opens scrolled to row 35. A tap sends the row's text back under result code 31 and closes the
 * screen; the back button closes it without a result.
 */
package cn.britenor.android.sportx.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import cn.britenor.android.sportx.R;
import cn.britenor.android.sportx.activity.base.BaseActivity;
import cn.britenor.android.sportx.adapter.WeightLvAdapter;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringArrayRes;

@EActivity(R.layout.activity_choose_weight)
public class ChooseWeightActivity extends BaseActivity {
    @ViewById
    ListView lv_weight;
    @StringArrayRes
    String[] weight_list;
    private WeightLvAdapter weightLvAdapter = null;
    private List<String> weightList = null;
    @AfterViews
    void init() {
        weightList = new ArrayList<>();
        // Copies the resource array into a list, because the adapter is built on a `List<String>`.
        for (int i = 0; i < weight_list.length; i++) {
            weightList.add(weight_list[i]);
        }
        weightLvAdapter = new WeightLvAdapter(this , R.layout.lv_weight_item , weightList);
        lv_weight.setAdapter(weightLvAdapter);
        // Scrolls so that position 35 is the first row shown. Positions are zero-based.
        lv_weight.setSelection(35);
    }
    @Click(R.id.ib_back)
    void click(View view){
        switch (view.getId()){
            case R.id.ib_back:
                finish();
                break;
        }
    }

    @ItemClick(R.id.lv_weight)
    void itemClick(int position){
        Intent data = new Intent();
        // The result holds the displayed string itself, not an index.
        data.putExtra("weight" , weightList.get(position));
        setResult(31 , data);
        finish();
    }
}
