/*
 * Lets the user fill in a form for a new league and posts it to the server. Choices of sport type,
 * address and logo come back from child screens through onResult, and dates come from a date
 * dialog. On submit, verify reads every field and checks them in a fixed order. Because verify
 * requires a logo path, the logo is uploaded first. That upload's onFinish starts submit only when
 * the shared flag was set by a successful upload. submit then posts the league and, on success,
 * returns result code 24 and closes the screen.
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
import cn.britenor.android.sportx.entity.Photo;
import cn.britenor.android.sportx.entity.UploadPic;
import cn.britenor.android.sportx.result.UploadPicResult;
import cn.britenor.android.sportx.result.base.BaseResult;
import cn.britenor.android.sportx.utils.JSONUtils;
import cn.britenor.android.sportx.utils.ProgressDialogUtils;
import cn.britenor.android.sportx.utils.ToastUtils;
import cn.britenor.android.sportx.utils.ViewUtils;
import cn.britenor.android.sportx.utils.http.HttpRequst;
import cn.britenor.android.sportx.utils.http.HttpResponHandler;
import cn.britenor.android.sportx.utils.http.ParamUtils;
import cn.britenor.android.sportx.utils.image.ImageUtil;
import cn.britenor.android.sportx.utils.pre.PreUtils;
import cn.britenor.android.sportx.utils.pre.PreferencesUtils;
import cn.britenor.android.sportx.app.Urls;

import com.facebook.drawee.view.SimpleDraweeView;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Calendar;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.ViewById;
import org.apache.commons.lang3.StringUtils;
import org.apache.http.Header;

@EActivity(R.layout.activity_create_league)
public class CreateLeagueActivity extends BaseActivity {
    /**
     * Shared by both request handlers: each onStart clears it and onSuccess sets it only for
     * server code 0. Each onFinish then reads it to decide whether to go on (start submit, or
     * finish the screen).
     */
    private boolean flag = false;
    private String mLeagueType = "";
    /**
     * Stays -1 until the type chooser returns result code 3 with a "typeId" extra; it is sent as
     * sportCategoryId.
     */
    private int mLeagueTypeId = -1;
    private String mLeagueName = "";
    private String mLeaguePhone = "";
    private String mLeagueIntroduce = "";
    private String startDate = "";
    private String endDate = "";
    private String bmEndDate = "";
    private String sponsor = "";//主办方
    /**
     * Local file path of the chosen logo, set from the "avatar" extra on result code 32; it is
     * uploaded before submit.
     */
    private String picUrl = "";//图片路径

    @ViewById
    TextView tv_address_select;
    @ViewById
    TextView tv_type_select;
    @ViewById
    EditText et_name;
    @ViewById
    EditText et_phone;
    @ViewById
    EditText et_introduce;

    @ViewById
    TextView tv_start_match;
    @ViewById
    TextView tv_end_match;
    @ViewById
    TextView tv_end_apply;
    @ViewById
    EditText et_sponsor;
    @ViewById
    SimpleDraweeView dv_pic_url;

    /**
     * City name sent as the "address" parameter. It starts from the saved city and is replaced by
     * the "city" extra when the address chooser returns.
     */
    private String address = "";  //城市名称

    /**
     * One instance is shared by all three date pickers, so each dialog opens on the date last
     * picked in any of them.
     */
    private Calendar calendar = Calendar.getInstance();
    private com.loopj.android.http.RequestParams params = null;

    private ArrayList<Photo> mPhotoList = null; // 所有照片

    /**
     * Server URLs from the last successful upload, joined with no separator; submit sends it as
     * picUrl only when it is not empty.
     */
    private String uploadStr = "";

    /**
     * Display text of the address row, which is what verify checks; the server receives address
     * instead.
     */
    private String mMatchAddress = "";


    @AfterViews
    void init() {
        mPhotoList = new ArrayList<Photo>();
        // 默认图片资源
        ImageUtil.setImage(dv_pic_url, ImageUtil.RES_TYPE + "2130903044");
        // The row shows province and city joined by a space, while only the city goes into
        // address.
        ViewUtils.setText(tv_address_select, PreUtils.getChooseProvince(this) + " " + PreUtils.getChooseCity(this));
        address = PreUtils.getChooseCity(this);

    }

    @Click({R.id.ib_back, R.id.rl_address, R.id.rl_type, R.id.rl_start_match, R.id.rl_end_match, R.id.rl_end_apply,
            R.id.btn_submit,R.id.dv_pic_url})
    void click(View view) {
        switch (view.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.rl_address:
                // All three child screens use request code 1, so onResult tells their replies
                // apart by resultCode alone.
                SelectAddressActivity_.intent(CreateLeagueActivity.this).startForResult(1);
                break;
            case R.id.rl_type:
                // The extra type 4 is passed to the chooser as-is; its reply arrives with result
                // code 3.
                ChooseTeamTypeActivity_.intent(CreateLeagueActivity.this).extra("type", 4).startForResult(1);
                break;
            case R.id.btn_submit:
                // Nothing is sent unless every field passes; verify also copies the current view
                // text into the fields that submit reads.
                if (verify()) {
                    if(StringUtils.isEmpty(picUrl)){
                        submit();
                    }else{
                        // The logo path is uploaded first, and submit runs from the upload's
                        // onFinish only if the upload succeeded.
                        upload(picUrl);
                    }
                }
                break;
            case R.id.rl_start_match:
                showTimePick(0);
                break;
            case R.id.rl_end_match:
                showTimePick(1);
                break;
            case R.id.rl_end_apply:
                showTimePick(2);
                break;
            case R.id.dv_pic_url:
                ChooseAvatarActivity_.intent(this).startForResult(1);
                break;
        }
    }

    /**
     * type picks the target row: 0 start date, 1 end date, 2 registration end date. Any other
     * value only updates calendar.
     */
    private void showTimePick(final int type) {
        DatePickerDialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
                // monthOfYear is zero-based and Calendar uses the same scheme, so month 0 is
                // formatted as "01".
                calendar.set(year, monthOfYear, dayOfMonth);
                switch (type) {
                    case 0:
                        tv_start_match.setText(DateFormat.format("yyyy-MM-dd", calendar));
                        break;
                    case 1:
                        tv_end_match.setText(DateFormat.format("yyyy-MM-dd", calendar));
                        break;
                    case 2:
                        tv_end_apply.setText(DateFormat.format("yyyy-MM-dd", calendar));
                        break;
                }

            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        dialog.show();
    }

    /**
     * Stops at the first empty value in this order: type, sponsor, name, phone, address, start,
     * end, registration end, logo, introduction. It shows a toast for that value and returns
     * false; it returns true only when all are non-empty.
     */
    private boolean verify() {
        boolean result = false;
        mLeagueType = ViewUtils.getText(tv_type_select);
        mLeagueName = ViewUtils.getText(et_name);
        mLeaguePhone = ViewUtils.getText(et_phone);
        mLeagueIntroduce = ViewUtils.getText(et_introduce);
        startDate = ViewUtils.getText(tv_start_match);
        endDate = ViewUtils.getText(tv_end_match);
        bmEndDate = ViewUtils.getText(tv_end_apply);
        sponsor = ViewUtils.getText(et_sponsor);
        mMatchAddress = ViewUtils.getText(tv_address_select);

        if (StringUtils.isEmpty(mLeagueType)) {
            ToastUtils.showShort(R.string.please_choose_league_type);
        } else if (StringUtils.isEmpty(sponsor)) {
            ToastUtils.showShort("请输入主办方名称");
        } else if (StringUtils.isEmpty(mLeagueName)) {
            ToastUtils.showShort(R.string.please_input_league_name);
        } else if (StringUtils.isEmpty(mLeaguePhone)) {
            ToastUtils.showShort(R.string.please_input_league_phone);
        }  else if (StringUtils.isEmpty(mMatchAddress)) {
            ToastUtils.showShort(R.string.please_choose_match_address);
        } else if (StringUtils.isEmpty(startDate)) {
            ToastUtils.showShort("请选择开赛日期");
        } else if (StringUtils.isEmpty(endDate)) {
            ToastUtils.showShort("请选择结束日期");
        } else if (StringUtils.isEmpty(bmEndDate)) {
            ToastUtils.showShort("请选择结束报名日期");
        } else if (StringUtils.isEmpty(picUrl)) {
            ToastUtils.showShort("请选择结LOGO图片");
        } else if (StringUtils.isEmpty(mLeagueIntroduce)) {
            ToastUtils.showShort(R.string.please_input_league_introduce);
        } else {
            result = true;
        }
        return result;
    }

    /**
     * 上传图片
     */
    private void upload(String updataFilePath) {
        File file = new File(updataFilePath);
        String url = Urls.SERVER + "/api/upload/uploadPics";
        RequestParams params = ParamUtils.getParams();


        try {
            // The token here comes from preferences under "user_token", while submit takes it from
            // PreUtils.getUser.
            params.put("token", PreferencesUtils.getString(this, "user_token"));
            // If this put throws FileNotFoundException, the "type" put is skipped, the stack trace
            // is printed, and the request is still posted.
            params.put("filedata", file);
            params.put("type", 7);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        HttpRequst.post(this, url, params, new HttpResponHandler() {

            @Override
            public void onStart() {
                super.onStart();
                ProgressDialogUtils.showProgress(CreateLeagueActivity.this, R.string.upload_image);
                flag = false;
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                UploadPicResult result = JSONUtils.json2Object(responseBody, UploadPicResult.class);
                // Code 0 rebuilds uploadStr from every returned picture URL. 40001 calls showExit.
                // Any other code sets no flag, so onFinish will not submit.
                if (result.getCode() == 0) {
                    // Cleared first so URLs from an earlier upload are not kept in front of the
                    // new ones.
                    uploadStr = "";
                    for (UploadPic pic : result.getData()) {
                        uploadStr += pic.getPicUrl();
                    }
                    flag = true;
                } else if (result.getCode() == 40001) {
                    showExit();
                } else {
                    String msg = result.getMsg();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                MyApplication.printError(error);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                ProgressDialogUtils.dismissProgress();
                // Runs after both success and failure; flag is true only after a code-0 response,
                // so a failed upload never reaches submit.
                if (flag) {
                    submit();
                }
            }

            @Override
            public void onRetry(int retryNo) {
                super.onRetry(retryNo);
            }
        });
    }

    @OnActivityResult(1)
    void onResult(int resultCode, Intent data) {// resultCode表示返回数据的类型
        // Result codes: 3 is the sport type, 29 is the address, and 32 is the logo path; any other
        // code, or null data, leaves the form as it is.
        switch (resultCode) {
            case 3:
                if (data != null) {
                    mLeagueType = data.getStringExtra("type");
                    mLeagueTypeId = data.getIntExtra("typeId", -1);
                    tv_type_select.setText(mLeagueType);
                }
                break;
            case 29:
                if (data != null) {
                    mMatchAddress = data.getStringExtra("address");
                    address = data.getStringExtra("city");
                    ViewUtils.setText(tv_address_select, mMatchAddress);
                }
                break;
            case 32:
                if (data != null) {
                    picUrl = data.getStringExtra("avatar");
                    ImageUtil.setImage(dv_pic_url, "file://" + picUrl, true);
                }
                break;
        }
    }

    private void submit() {
        String url = Urls.SERVER + "/api/league/create";
        RequestParams requestParams = ParamUtils.getParams();
        requestParams.put("token", PreUtils.getUser(this).getToken());
        requestParams.put("sportCategoryId", mLeagueTypeId);
        requestParams.put("name", mLeagueName);
        requestParams.put("phone", mLeaguePhone);
        requestParams.put("note", mLeagueIntroduce);
        requestParams.put("startDate", startDate);
        requestParams.put("endDate", endDate);
        requestParams.put("bmEndDate", bmEndDate);
        requestParams.put("sponsor", sponsor);
        requestParams.put("address", address);
        // picUrl is left out entirely when no upload has filled uploadStr.
        if(StringUtils.isNotEmpty(uploadStr)){
            requestParams.put("picUrl", uploadStr);
        }

        HttpRequst.post(this, url, requestParams, new HttpResponHandler() {
            @Override
            public void onStart() {
                super.onStart();
                flag = false;
                ProgressDialogUtils.showProgress(CreateLeagueActivity.this, R.string.publish_ing);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                String json = new String(responseBody);
                try {
                    // A response that cannot be parsed is only printed; flag stays false, so the
                    // screen stays open.
                    BaseResult baseResult = JSONUtils.getGson().fromJson(json, BaseResult.class);

                    if (baseResult.getCode() == 0) {
                        flag = true;
                        ToastUtils.showShort(R.string.publish_success);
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
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                MyApplication.printError(error);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                ProgressDialogUtils.dismissProgress();
                if (flag) {
                    // Result code 24 tells the calling screen that a league was created.
                    setResult(24);
                    finish();
                }
            }
        });
    }

}
