/*
 * Shows one list of filter choices and returns the tapped one to the caller. The `type` extra
 * picks which string array fills `stringList` in `initView`. `setScreeningLVAdapter` binds that
 * list to the ListView. `onItemClick` reads the tapped entry back from the same list and sends it
 * with a result code that depends on `type`, then closes.
 */
package cn.britenor.android.sportx.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import cn.britenor.android.sportx.R;
import cn.britenor.android.sportx.activity.base.BaseActivity;
import cn.britenor.android.sportx.adapter.ScreeningLVAdapter;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringArrayRes;

@EActivity(R.layout.activity_screening)
public class ScreeningActivity extends BaseActivity {

    @ViewById
    ListView lv_screening;

    @Extra
    int type = 0;

    @StringArrayRes
    String[] distance_string;

    @StringArrayRes
    String[] state_string;

    @StringArrayRes
    String[] date_string;

    //适配器
    private ScreeningLVAdapter screeningLVAdapter;
    /**
     * Shared between the adapter and `onItemClick`, so row positions index straight into it.
     */
    private List<String> stringList;

    @AfterViews
    void initView(){
        stringList = new ArrayList<>();
        switch (type){
            case 1:
                for(String s : distance_string){
                    stringList.add(s);
                }
                break;
            case 2:
                for(String s : state_string){
                    stringList.add(s);
                }
                break;
            case 3:
                for(String s : date_string){
                    stringList.add(s);
                }
                break;
            default:
                break;
        }

        setScreeningLVAdapter();
    }

    @Click(R.id.ib_back)
    void onClick(View button){
        switch (button.getId()){
            case R.id.ib_back:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Creates and attaches the adapter on the first call; later calls only refresh the rows from
     * the same `stringList`.
     */
    private void setScreeningLVAdapter(){
        if(screeningLVAdapter == null){
            screeningLVAdapter = new ScreeningLVAdapter(this,R.layout.lv_item_screening,stringList);
            lv_screening.setAdapter(screeningLVAdapter);
        }else{
            screeningLVAdapter.notifyDataSetChanged();
        }
    }

    @ItemClick(R.id.lv_screening)
    void onItemClick(int position){
        Intent intent = new Intent();
        String valueStr = stringList.get(position);
        intent.putExtra("valueStr",valueStr);
        intent.putExtra("position",position);
        // Example: with type 2, tapping row 0 returns code 57 with `state_string[0]` and position
        // 0; for an unmatched type no result is set, but the screen still closes.
        switch (type){
            case 1:
                setResult(56,intent);
                break;
            case 2:
                setResult(57,intent);
                break;
            case 3:
                setResult(58,intent);
                break;
            default:
                break;
        }
        finish();
    }
}
