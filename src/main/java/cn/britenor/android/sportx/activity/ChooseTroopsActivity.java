/*
 * Lets the user tick any number of preset troop entries from a string array and optionally type
 * their own text, then returns a single combined string. Each tap on a row flips that entry's
 * chosen state and refreshes the adapter. Save joins the typed text with the chosen names and
 * returns it under result code 28, but only if the result is not empty.
 */
package cn.britenor.android.sportx.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import cn.britenor.android.sportx.R;
import cn.britenor.android.sportx.activity.base.BaseActivity;
import cn.britenor.android.sportx.adapter.TroopsLvAdapter;
import cn.britenor.android.sportx.entity.Troops;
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

@EActivity(R.layout.activity_choose_troops)
public class ChooseTroopsActivity extends BaseActivity {
    @ViewById
    ListView lv_troops;
    @StringArrayRes
    String[] troops_list;
    @ViewById
    EditText et_troops;
    private TroopsLvAdapter troopsAdapter = null;
    private List<Troops> troopsList = null;
    @AfterViews
    void init() {
        troopsList = new ArrayList<>();
        // Each array entry becomes a `Troops` object so that its chosen state can be stored beside
        // the name.
        for (int i = 0; i < troops_list.length; i++) {
            Troops troops = new Troops(troops_list[i]);
            troopsList.add(troops);
        }
        troopsAdapter = new TroopsLvAdapter(this , R.layout.lv_troops_item , troopsList);
        lv_troops.setAdapter(troopsAdapter);
    }
    @Click({ R.id.ib_back , R.id.ib_save})
    void click(View view){
        switch (view.getId()){
            case R.id.ib_back:
                finish();
                break;
            case R.id.ib_save:
                // The typed text comes first. Each chosen name is appended after a single space,
                // in list order. For example, nothing typed with "A" and "B" chosen gives " A B".
                String troopsStr = ViewUtils.getText(et_troops);
                for (int i = 0; i < troopsList.size(); i++) {
                    Troops troops = troopsList.get(i);
                    if(troops.isChoose()) troopsStr = troopsStr + " " + troops.getName();
                }
                // The check fails only when there is no typed text and no chosen entry. Any chosen
                // entry adds at least a space.
                if(StringUtils.isEmpty(troopsStr)){
                    ToastUtils.showShort(R.string.please_or_choose_your_troops);
                    return ;
                }
                Intent data = new Intent();
                data.putExtra("troops" , troopsStr);
                setResult(28 , data);
                finish();
                break;
            default:
                }
    }

    @ItemClick(R.id.lv_troops)
    void itemClick(int position){
        Troops troops = troopsList.get(position);
        // Tapping toggles the entry. `notifyDataSetChanged` then redraws the rows so the adapter
        // can show the new state.
        troops.setIsChoose(!troops.isChoose());
        troopsAdapter.notifyDataSetChanged();
    }
}
