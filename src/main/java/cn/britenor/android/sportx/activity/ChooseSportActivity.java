/*
 * Loads sport categories from the server, shows them as toggleable tags in a TagCloudLayout, and
 * posts the chosen category ids back. getSportTypes fills typeChooseList, the list that both the
 * adapter and setChooseState work on. Tag taps flip each SportType's selected flag between 0 and
 * 1. Submit collects the selected ids, requires three to seven of them, joins them with commas and
 * calls submit. The shared flag field records whether the current request succeeded, and each
 * onFinish reads it to decide what to do next.
 */
package cn.britenor.android.sportx.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.britenor.android.sportx.R;
import cn.britenor.android.sportx.activity.base.BaseActivity;
import cn.britenor.android.sportx.adapter.SportTypeAdapter;
import cn.britenor.android.sportx.app.MyApplication;
import cn.britenor.android.sportx.entity.SportType;
import cn.britenor.android.sportx.entity.User;
import cn.britenor.android.sportx.result.SportTypeResult;
import cn.britenor.android.sportx.result.base.BaseResult;
import cn.britenor.android.sportx.utils.JSONUtils;
import cn.britenor.android.sportx.utils.ProgressDialogUtils;
import cn.britenor.android.sportx.utils.ToastUtils;
import cn.britenor.android.sportx.utils.http.HttpRequst;
import cn.britenor.android.sportx.utils.http.HttpResponHandler;
import cn.britenor.android.sportx.utils.http.ParamUtils;
import cn.britenor.android.sportx.utils.pre.PreUtils;
import cn.britenor.android.sportx.widget.tagcould.TagCloudLayout;
import cn.britenor.android.sportx.app.Urls;
import cn.britenor.widget.InnerScrollView;

import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.http.Header;

@EActivity(R.layout.activity_choose_sport)
public class ChooseSportActivity extends BaseActivity implements SportTypeAdapter.Option {

    @ViewById
    InnerScrollView mygv_innsv;
    @ViewById
    TagCloudLayout tcl_sport;
    @ViewById
    TextView tv_tip;

    /**
     * Passed in by the launching intent; true sends the user on to MainActivity after a successful
     * submit instead of returning a result.
     */
    @Extra
    boolean isFirst;

    private ArrayList<String> stringList = null;
    private HashMap<String, Integer> map = null;
    private ArrayList<SportType> typeChooseList = null;
    /**
     * Reset to false in each request's onStart and set true only on a code-0 response, so each
     * onFinish acts only after a success.
     */
    private boolean flag = false;
    private SportTypeAdapter sportTypeAdapter = null;
    /**
     * Comma-joined id list built in onClick and sent by submit.
     */
    private String ids = "";
    private int checkCount = 0;

    @AfterViews
    void initView() {

        stringList = new ArrayList<String>();   //字符列表
        map = new HashMap<String, Integer>();
        typeChooseList = new ArrayList<SportType>();

        // The tag area stays empty until this request returns; the adapter is created only in its
        // onFinish.
        getSportTypes();
    }

    @Click({R.id.ib_back, R.id.ib_submit})
    void onClick(View view) {

        switch (view.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.ib_submit:

                // Cleared before each attempt so repeated taps on submit do not pile up ids.
                stringList.clear();

                for (SportType typeChoose : typeChooseList) {

                    if (typeChoose.getSelected() == 1)
                        stringList.add(String.valueOf(typeChoose.getId()));
                }

                // Counts outside 3 to 7 show a toast and skip submitting, e.g. 8 selected fails
                // this check and 2 selected fails the next.
                if (stringList.size() > 7) {
                    ToastUtils.showShort(R.string.choose_sport_tip);
                    break;
                }

                if (stringList.size() < 3) {
                    ToastUtils.showShort(R.string.choose_sport_tip2);
                    break;
                }

                // The replace calls strip the brackets and spaces from the list's text form, so a
                // form like [3, 5, 9] becomes 3,5,9.
                ids = ArrayUtils.toString(stringList).replace("[", "").replace("]", "").replace(" ", "");
                submit();
                break;
        }
    }

    private void getSportTypes() {

        String url = Urls.SERVER + "/api/home/sportCategoryList";
        RequestParams params = ParamUtils.getParams();
        // The token of the stored user is sent with the request.
        params.put("token", PreUtils.getUser(this).getToken());
        HttpRequst.post(this, url, params, new HttpResponHandler() {

            @Override
            public void onStart() {
                super.onStart();
                flag = false;
                // The progress dialog stays up until onFinish, which runs after either success or
                // failure.
                ProgressDialogUtils.showProgress(ChooseSportActivity.this, "正在加载数据");
            }

            @Override
            public void onSuccess(int code, Header[] headers, String responseString) {

                String json = new String(responseString);
                try {
                    SportTypeResult sportTypeResult = JSONUtils.getGson().fromJson(json, SportTypeResult.class);
                    // Code 0 with data appends the categories and marks success; 40001 calls
                    // showExit; any other code shows the server's message. A parse error is only
                    // printed and leaves flag false.
                    if (sportTypeResult.getCode() == 0) {
                        if (sportTypeResult.getData() != null) {
                            flag = true;
                            typeChooseList.addAll(sportTypeResult.getData());
                        }
                    } else if (sportTypeResult.getCode() == 40001) {
                        showExit();
                    } else {
                        ToastUtils.showShort(sportTypeResult.getMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int code, Header[] headers, String responseString, Throwable throwable) {
                MyApplication.printError(throwable);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                ProgressDialogUtils.dismissProgress();
                // The adapter is set up only after a successful load, so a failed load leaves the
                // tag area empty.
                if (flag){
                    setSportChooseAdapter();
                }
            }
        });
    }

    private void setSportChooseAdapter() {

        // The first call creates and attaches the adapter; later calls only notify it of changes.
        if (sportTypeAdapter == null) {
            sportTypeAdapter = new SportTypeAdapter(this, R.layout.sport_choose_item, typeChooseList, this);
            tcl_sport.setAdapter(sportTypeAdapter);
        } else {
            sportTypeAdapter.notifyDataSetChanged();
        }

        // When the tag layout is shorter than the scroll view's content, it is given the scroll
        // view's height plus that content height, with a 12dp top margin, e.g. an 800px scroll
        // view holding 500px of content gives 1300px.
        if (tcl_sport.getHeight() < mygv_innsv.getChildAt(0).getHeight()) {
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, mygv_innsv.getHeight() + mygv_innsv.getChildAt(0).getHeight());
            param.topMargin = (int) getResources().getDimension(R.dimen.padding_12dp);
            tcl_sport.setLayoutParams(param);
        }
    }

    /**
     * Called through SportTypeAdapter.Option when a tag is tapped; index is a position in
     * typeChooseList. A selected value of 1 becomes 0, and any other value becomes 1.
     */
    @Override
    public void setChooseState(TextView tv, int index) {

        if (typeChooseList.get(index).getSelected() == 1) {
            typeChooseList.get(index).setSelected(0);
        } else {
            typeChooseList.get(index).setSelected(1);
        }

        if (sportTypeAdapter != null)
            sportTypeAdapter.notifyDataSetChanged();
    }

    private void submit() {

        String url = Urls.SERVER + "/api/home/changeMySportCategory";
        RequestParams params = ParamUtils.getParams();
        params.put("token", PreUtils.getUser(this).getToken());
        // All chosen ids travel as one comma-separated parameter next to the token.
        params.put("ids", ids);
        HttpRequst.post(this, url, params, new HttpResponHandler() {
            @Override
            public void onStart() {
                super.onStart();
                flag = false;
                ProgressDialogUtils.showProgress(ChooseSportActivity.this, "正在提交");
            }

            @Override
            public void onSuccess(int code, Header[] headers, String responseString) {

                String json = new String(responseString);
                try {
                    BaseResult baseResult = JSONUtils.getGson().fromJson(json, BaseResult.class);
                    // Only code 0 sets flag; 40001 calls showExit and other codes show the
                    // server's message.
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
            public void onFailure(int code, Header[] headers, String responseString, Throwable throwable) {
                MyApplication.printError(throwable);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                ProgressDialogUtils.dismissProgress();
                if (flag) {
                    // On a first-time run, MainActivity is started and the saved user gets
                    // hasSelectCategory set to 1. Otherwise result code 20 is returned. Both
                    // branches then finish this screen.
                    if (isFirst) {
                        MainActivity_.intent(ChooseSportActivity.this).start();
                        User user = PreUtils.getUser(ChooseSportActivity.this);
                        user.setHasSelectCategory(1);
                        PreUtils.saveUser(ChooseSportActivity.this, user);
                    } else {
                        setResult(20);
                    }
                    finish();
                }
            }
        });
    }
}
