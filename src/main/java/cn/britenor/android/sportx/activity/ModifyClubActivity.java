/*
 * Edits an existing club passed in as the club extra and sends the changes to the server.
 * setContent fills the form from the club. The address and president rows open pickers under
 * request code 1, and onResult writes their results back into the views; the date row opens a date
 * picker. Saving runs verify(), which re-reads every field from the views, then submit() posts
 * them. On success the same club object is updated and returned with result code 24.
 */
package cn.britenor.android.sportx.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import cn.britenor.android.sportx.R;
import cn.britenor.android.sportx.activity.base.BaseActivity;
import cn.britenor.android.sportx.app.MyApplication;
import cn.britenor.android.sportx.entity.Clubs;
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

import java.util.Calendar;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.ViewById;
import org.apache.commons.lang3.StringUtils;
import org.apache.http.Header;

@EActivity(R.layout.activity_modify_club)
public class ModifyClubActivity extends BaseActivity
{
    @ViewById
    EditText et_name;//俱乐部名称
    @ViewById
    EditText et_phone;//俱乐部电话
    @ViewById
    EditText et_slogan;//俱乐部口号
    @ViewById
    EditText et_introduce;//俱乐部介绍
    @ViewById
    TextView tv_creat_date;//俱乐部成立日期
    @ViewById
    TextView tv_address_select;//俱乐部地址
    @ViewById
    TextView tv_president_select;//俱乐部会长
    @Extra
    Clubs club;

    private String mClubName = "";
    private String mClubAddress = "";
    private String mClubPhone = "";
    private String mClubCreatDate = "";
    private String mClubIntroduce = "";
    /**
     * Stays -1 until setContent copies the club's value or a member is chosen, and is sent as it
     * stands.
     */
    private int huizhangId = -1;//会长编号
    private String huizhangString="";
    /**
     * Set by a successful submit response and read in onFinish to decide whether to return the
     * club.
     */
    private boolean flag = false;
    /**
     * Shared with the date picker. It opens on the current date, and after a pick it keeps that
     * date so reopening starts from it.
     */
    private Calendar calendar = Calendar.getInstance();//用来获取当前时间;
    @AfterViews
    void init()
    {
        setContent();
    }

    @Click({2131558514, 2131558568, 2131558542, 2131558801, 2131558798, 2131558795, R.id.rl_president})
    void click(View v)
    {
        // Dispatches by view id. The president row reads club's id to pass to the member picker,
        // so it needs the club extra.
        switch (v.getId())
        {
            case R.id.ib_back://返回按钮
                finish();
                break;
            case R.id.ib_save://保存按钮
                // Nothing is sent unless every required field passes verify.
                if (verify())
                {
                    submit();
                }
                break;
            case R.id.rl_address://地址选择按钮
                SelectAddressActivity_.intent(this).startForResult(1);
                break;
            case R.id.rl_creat_date://创建日期选择按钮
                showTimePick();
                break;
            case R.id.rl_president://会长选择按钮
                ChooseClubMemberActivity_.intent(this).clubId(club.getClubId()).startForResult(1);
                break;

        }
    }

    /*显示日期选择对话框*/
    private void showTimePick(){
        DatePickerDialog dpd = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener()
        {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth)
            {
                // DatePicker months count from zero like Calendar's, so they can be set directly;
                // the date is then shown and stored as yyyy-MM-dd.
                calendar.set(year,monthOfYear,dayOfMonth);
                // verify later overwrites this value from tv_creat_date, so the submitted date is
                // whatever the view shows, including a date preloaded from the club.
                mClubCreatDate = (String) DateFormat.format("yyyy-MM-dd", calendar);
                tv_creat_date.setText(DateFormat.format("yyyy-MM-dd",calendar));
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        dpd.show();
    }

    //验证信息是否完善
    private boolean verify()
    {
        boolean flag = false;
        // Fields are checked in this order and only the first failure is reported. For example,
        // with an empty name and a bad phone, only the name message appears.
        mClubName = ViewUtils.getText(et_name);
        mClubAddress = ViewUtils.getText(tv_address_select);
        mClubPhone = ViewUtils.getText(et_phone);
        mClubCreatDate = ViewUtils.getText(tv_creat_date);
        mClubIntroduce = ViewUtils.getText(et_introduce);
        if (StringUtils.isEmpty(mClubName))
        {//俱乐部名称为空
            ToastUtils.showShort(R.string.please_input_club_name);
        }
        else if (StringUtils.isEmpty(mClubAddress))
        {//地址为空
            ToastUtils.showShort(R.string.please_choose_club_address);
        }
        else if (StringUtils.isEmpty(mClubPhone))
        {//电话为空
            ToastUtils.showShort(R.string.please_input_club_phone);
        }
        else if (!VerifyFormat.isMobileNO(mClubPhone))
        {//电话格式不正确
            // A non-empty phone must also pass VerifyFormat.isMobileNO.
            ToastUtils.showShort(R.string.please_input_right_phone);
        }
        else if (StringUtils.isEmpty(mClubCreatDate))
        {
            ToastUtils.showShort("请选择成立时间");
        }
        else if (StringUtils.isEmpty(mClubIntroduce))
        {
            ToastUtils.showShort(R.string.please_input_club_introduce);
        }
        else
        {
            flag = true;
        }
        return flag;
    }


    @OnActivityResult(1)
    void onResult(int resultCode, Intent data)
    {
        // Result 29 carries an address string, and 37 carries a member id and name. Any other
        // code, or a null intent, leaves the form unchanged.
        switch (resultCode)
        {
            case 29:
                if(data!=null){
                    String address = data.getStringExtra("address");
                    tv_address_select.setText(address);
                }
                break;
            case 37:
                if (data!=null){
                    // A missing memberId extra gives -1.
                    huizhangId=data.getIntExtra("memberId",-1);
                    huizhangString=data.getStringExtra("memberName");
                    tv_president_select.setText(huizhangString);
                }
                break;
        }
    }

    //提交数据
    private void submit(){
        String url = Urls.SERVER + "/api/sportclub/changeClub";
        RequestParams requestParams = ParamUtils.getParams();
        // Values come from the fields filled by the last verify call, so submit must follow a
        // successful verify.
        requestParams.put("token", PreUtils.getUser(this).getToken());
        requestParams.put("clubId", club.getClubId());
        requestParams.put("huizhangId", huizhangId);
        requestParams.put("name", mClubName);
        requestParams.put("address", mClubAddress);
        requestParams.put("phone", mClubPhone);
        requestParams.put("date", mClubCreatDate);
        requestParams.put("note", mClubIntroduce);
        HttpRequst.post(this, url, requestParams, new HttpResponHandler()
        {
            @Override
            public void onStart() {
                super.onStart();
                // Cleared for each request so an earlier success cannot trigger returning the
                // club.
                flag = false;
                ProgressDialogUtils.showProgress(ModifyClubActivity.this, R.string.modify_ing);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                String json = new String(responseBody);
                try
                {
                    BaseResult baseResult = JSONUtils.getGson().fromJson(json, BaseResult.class);
                    // Code 0 means success, 40001 goes to showExit, and any other code shows the
                    // server message; a parse failure is only logged.
                    if (baseResult.getCode() == 0)
                    {
                        flag = true;
                        ToastUtils.showShort(R.string.modify_success);

                    }
                    else if (baseResult.getCode() == 40001)
                    {
                        showExit();
                    }
                    else
                    {
                        ToastUtils.showShort(baseResult.getMsg());
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                MyApplication.printError(error);

            }

            @Override
            public void onFinish() {
                // Runs after success or failure, so the progress dialog is always dismissed. The
                // club is returned only on success.
                super.onFinish();
                ProgressDialogUtils.dismissProgress();
                if (flag)
                {
                    // Copies the submitted values into the same club object, so the caller gets
                    // the edited club without reloading it.
                    club.setName(mClubName);
                    club.setCreateTime(mClubCreatDate);
                    club.setHuizhangName(huizhangString);
                    club.setHuizhangId(huizhangId);
                    club.setPhone(mClubPhone);
                    club.setAddress(mClubAddress);
                    club.setNote(mClubIntroduce);
                    Intent intent = new Intent();
                    intent.putExtra("club", club);
                    setResult(24, intent);
                    finish();

                }
            }

        });
    }

    /*设置内容*/
    private void setContent(){
        // Without a club extra, the form starts empty and huizhangId stays -1.
        if(club!=null){
            ViewUtils.setText(et_name, club.getName());
            ViewUtils.setText(tv_creat_date, club.getCreateTime());
            ViewUtils.setText(tv_president_select, club.getHuizhangName());
            ViewUtils.setText(et_phone, club.getPhone());
            ViewUtils.setText(tv_address_select, club.getAddress());
            ViewUtils.setText(et_introduce, club.getNote());
            // Keeps the current president if the user picks no new one, so saving does not clear
            // it.
            huizhangId = club.getHuizhangId();
            huizhangString = club.getHuizhangName();
        }
    }

}
