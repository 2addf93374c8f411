/*
 * Collects the details of a new team (type, name, address, phone, slogan and introduction) and
 * posts them to the addSportTeam endpoint. Type and address come from child activities started
 * with request code 1, and onResult places them by result code; the other fields are typed in. On
 * submit, verify copies every displayed value into the m-fields and checks them in order,
 * including the phone format. submit then sends those fields with the type id. A server code of 0
 * closes the screen with result code 24.
 */
package cn.britenor.android.sportx.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.britenor.android.sportx.R;
import cn.britenor.android.sportx.activity.base.BaseActivity;
import cn.britenor.android.sportx.app.MyApplication;
import cn.britenor.android.sportx.result.base.BaseResult;
import cn.britenor.android.sportx.utils.JSONUtils;
import cn.britenor.android.sportx.utils.ProgressDialogUtils;
import cn.britenor.android.sportx.utils.ToastUtils;
import cn.britenor.android.sportx.utils.VerifyFormat;
import cn.britenor.android.sportx.utils.ViewUtils;
import cn.britenor.android.sportx.utils.http.HttpRequst;
import cn.britenor.android.sportx.utils.http.HttpResponHandler;
import cn.britenor.android.sportx.utils.http.ParamUtils;
import cn.britenor.android.sportx.utils.pre.PreUtils;
import cn.britenor.android.sportx.app.Urls;

import com.loopj.android.http.RequestParams;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.ViewById;
import org.apache.commons.lang3.StringUtils;
import org.apache.http.Header;

@EActivity(R.layout.activity_create_team)
public class CreateTeamActivity extends BaseActivity {
    @ViewById
    TextView tv_address_select, tv_type_select;
    @ViewById
    EditText et_name, et_phone, et_slogan, et_introduce;

    private String mTeamtype = ""; //球队类型
    private String mTeamName = ""; //球队名
    private String mTeamAddress = ""; //球队地址
    private String mTeamPhone = ""; //球队电话
    private String mTeamSlogan = "";//球队口号
    private String mTeamIntroduce = "";//球队介绍
    /**
     * Set only when the type picker returns result code 3; submit sends it as categoryId, so it is
     * -1 if the picker never replied.
     */
    private int typeId = -1; //球队类型Id

    /**
     * Carries the outcome from onSuccess to onFinish, which closes the screen only when it is
     * true.
     */
    private boolean flag = false;//发布是否成功

    @AfterViews
    void init() {

    }


    /**
     * Both pickers use request code 1; onResult tells them apart by result code.
     */
    @Click({R.id.ib_back, R.id.rl_address, R.id.rl_type, R.id.btn_submit})
    void click(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.rl_address:
                SelectAddressActivity_.intent(this).startForResult(1);
                break;
            case R.id.rl_type:
                ChooseTeamTypeActivity_.intent(this).startForResult(1);
                break;
            case R.id.btn_submit:
                if (verify()) {
                    submit();
                }
                break;
        }
    }

    /**
     * 验证数据
     */
    private boolean verify() {
        // Checks run in a fixed order, and the first failing one shows its toast and leaves result
        // false.
        boolean result = false;
        // Type and address are read from the text views that onResult filled, so an empty label
        // fails the check even if a picker ran.
        mTeamtype = ViewUtils.getText(tv_type_select);
        mTeamName = ViewUtils.getText(et_name);
        mTeamAddress = ViewUtils.getText(tv_address_select);
        mTeamPhone = ViewUtils.getText(et_phone);
        mTeamSlogan = ViewUtils.getText(et_slogan);
        mTeamIntroduce = ViewUtils.getText(et_introduce);
        if (StringUtils.isEmpty(mTeamtype)) {
            ToastUtils.showShort(R.string.please_choose_team_type);
        } else if (StringUtils.isEmpty(mTeamName)) {
            ToastUtils.showShort(R.string.please_input_team_name);
        } else if (StringUtils.isEmpty(mTeamAddress)) {
            ToastUtils.showShort(R.string.please_choose_team_address);
        } else if (StringUtils.isEmpty(mTeamPhone)) {
            ToastUtils.showShort(R.string.please_input_team_phone);
        }else if (!VerifyFormat.isMobileNO(mTeamPhone)){
            ToastUtils.showShort(R.string.please_input_right_phone);
        } else if (StringUtils.isEmpty(mTeamSlogan) ) {
            ToastUtils.showShort(R.string.please_input_team_slogan);
        }else if (StringUtils.isEmpty(mTeamIntroduce)) {
            ToastUtils.showShort(R.string.please_input_team_introduce);
        } else {
            result = true;
        }
        return result;
    }

    /**
     * Result code 3 is the type picker returning type and typeId; 29 is the address picker
     * returning address. Other codes, including a cancel, change nothing.
     */
    @OnActivityResult(1)
    void onResult(int result, Intent data) {
        switch (result) {
            case 3:
                if (data != null) {
                    mTeamtype = data.getStringExtra("type");
                    typeId = data.getIntExtra("typeId", -1);
                    tv_type_select.setText(mTeamtype);
                }
                break;
            case 29:
                if (data != null) {
                    // The address is kept only in the view; verify reads it back into mTeamAddress
                    // before submit.
                    String address = data.getStringExtra("address");
                    tv_address_select.setText(address);
                }
            default:
                break;
        }
    }

    private void submit() {
        String url = Urls.SERVER + "/api/sportteam/addSportTeam";
        RequestParams params = ParamUtils.getParams();
        params.put("token", PreUtils.getUser(this).getToken());
        params.put("name", mTeamName);
        params.put("address", mTeamAddress);
        params.put("categoryId", typeId);
        params.put("phone", mTeamPhone);
        params.put("kouhao", mTeamSlogan);
        params.put("note", mTeamIntroduce);
        HttpRequst.post(this, url, params, new HttpResponHandler() {
            @Override
            public void onStart() {
                super.onStart();
                // Reset at each start, so a second attempt after a failed one begins from false.
                flag = false;
                ProgressDialogUtils.showProgress(CreateTeamActivity.this, R.string.publish_ing);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                String result = new String(responseBody);
                try {
                    BaseResult baseResult = JSONUtils.getGson().fromJson(result, BaseResult.class);
                    // Code 0 means published, 40001 goes to showExit, and any other code shows the
                    // server's message.
                    if (baseResult.getCode() == 0) {
                        flag = true;
                        ToastUtils.showShort(R.string.publish_success);
                    }else  if (baseResult.getCode() == 40001) {
                        showExit();
                    } else{
                        ToastUtils.showShort(baseResult.getMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                // Network failures are only logged; flag stays false and the form stays filled for
                // another try.
                MyApplication.printError(error);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                ProgressDialogUtils.dismissProgress();
                // The progress dialog is dismissed on every finish, but only a successful publish
                // returns result code 24 to the caller and closes the screen.
                if (flag) {
                    setResult(24);
                    finish();
                }
            }
        });
    }
}
