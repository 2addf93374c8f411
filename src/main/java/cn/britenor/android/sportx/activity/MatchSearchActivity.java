/*
 * Collects a search keyword and optional distance, state and date filters for matches, then hands
 * them back to the calling screen. Each filter row opens ScreeningActivity_ with a type of 1, 2 or
 * 3 under request code 1. onResult turns the returned position into the juli, state or cycle value
 * and shows the chosen label. Pressing search checks that a keyword was entered, then returns all
 * four values with result code 60 and closes.
 */
package cn.britenor.android.sportx.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.britenor.android.sportx.R;
import cn.britenor.android.sportx.activity.base.BaseActivity;
import cn.britenor.android.sportx.utils.ToastUtils;
import cn.britenor.android.sportx.utils.ViewUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.ViewById;

/**
 * 搜索比赛页面
 */
@EActivity(R.layout.activity_match_search)
public class MatchSearchActivity extends BaseActivity
{
    @ViewById
    EditText et_search_key;//关键字
    @ViewById
    TextView tv_date;//日期时间
    @ViewById
    TextView tv_distance;//距离选择
    @ViewById
    TextView tv_state;//比赛状态

    /**
     * Holds the last position returned by the screening screen and is read only inside onResult to
     * pick the filter value.
     */
    private int position;
    private String keyString = "";
    private String distanceString = "";
    private String stateString = "";
    private String dateString = "";


    /* 赛事筛选条件 */
    /*比赛距离*/
    private Integer juli = null;
    /*比赛状态*/
    private Integer state = null;
    /*比赛日期排序类型*/
    private Integer cycle = null;



    @AfterViews
    void initVIew()
    {


    }

    @Click({R.id.ib_back, R.id.ll_distance, R.id.ll_state, R.id.ll_date, R.id.btn_search})
    void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.ib_back:
                finish();
                break;
            case R.id.ll_distance:
                // The type extra tells ScreeningActivity_ which filter list to show. All three
                // rows share request code 1, so onResult tells them apart by result code.
                ScreeningActivity_.intent(MatchSearchActivity.this).extra("type", 1).startForResult(1);
                break;
            case R.id.ll_state:
                ScreeningActivity_.intent(MatchSearchActivity.this).extra("type", 2).startForResult(1);
                break;
            case R.id.ll_date:
                ScreeningActivity_.intent(MatchSearchActivity.this).extra("type", 3).startForResult(1);
                break;
            case R.id.btn_search:
                if (isCheck())
                {
                    Intent intent = new Intent();
                    // A filter the user never chose stays null. Because it is an Integer, it goes
                    // through the Serializable overload of putExtra, so the receiver sees no value
                    // rather than zero.
                    intent.putExtra("juli",juli);
                    intent.putExtra("state",state);
                    intent.putExtra("cycle",cycle);
                    intent.putExtra("keyString", keyString);
                    // The caller receives result code 60 together with these extras.
                    setResult(60,intent);
                    finish();
                }
                break;
        }
    }

    private boolean isCheck()
    {
        // Reads the current view texts. Only an empty keyword blocks the search; the filter labels
        // are read but not required.
        keyString=et_search_key.getText().toString();
        distanceString = tv_distance.getText().toString();
        stateString = tv_state.getText().toString();
        dateString = tv_date.getText().toString();

        boolean check = true;
        // A keyword made only of spaces is not empty, so it passes.
        if (keyString.equals(""))
        {
            ToastUtils.showShort(getResources().getString(R.string.search_key_text));
            check = false;
        }
        return check;
    }

    @OnActivityResult(1)
    void onResult(int resultCode, Intent data)
    {
        // If data is null, every filter and label stays unchanged.
        if (data != null)
        {
            String valueStr = data.getStringExtra("valueStr");
            // Position defaults to 0 when the extra is absent. That matches no case below, so the
            // filter keeps its previous value.
            position = data.getIntExtra("position", 0);
            switch (resultCode)
            {
                // Result 56 carries a distance choice: positions 1, 2 and 3 become juli 5, 10 and
                // 15.
                case 56:
                    distanceString = valueStr;
                    ViewUtils.setText(tv_distance, distanceString);
                    switch (position)
                    {
                        case 1:
                            juli=5;
                            break;
                        case 2:
                            juli=10;
                            break;
                        case 3:
                            juli=15;
                            break;
                    }
                    break;
                // Result 57 carries a state choice shifted down by one, so position 1 gives state
                // 0 and position 3 gives state 2.
                case 57:
                    stateString = valueStr;
                    ViewUtils.setText(tv_state, stateString);
                    switch (position)
                    {
                        case 1:
                            state=0;
                            break;
                        case 2:
                            state=1;
                            break;
                        case 3:
                            state=2;
                            break;
                    }
                    break;
                // Result 58 carries a date-order choice, and cycle equals the position for 1 to 3.
                case 58:
                    dateString = valueStr;
                    ViewUtils.setText(tv_date, dateString);
                    switch (position)
                    {
                        case 1:
                            cycle=1;
                            break;
                        case 2:
                            cycle=2;
                            break;
                        case 3:
                            cycle=3;
                            break;
                    }
                    break;

            }
        }
    }

}
