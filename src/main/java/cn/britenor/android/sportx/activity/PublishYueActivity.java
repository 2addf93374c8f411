/*
 * Collects an appointment's theme, tags, activity type, date, address, note and up to nine photos,
 * then posts it to the server. The photo grid's list ends with a placeholder "add" tile while
 * isAdd is true. Publishing starts with verify(). With no photos it calls publish() directly.
 * Otherwise a worker thread compresses each photo into the shared params and messages the handler,
 * which calls upload(); on success upload fills uploadStr and calls publish(). The shared flag
 * field carries each request's outcome from onSuccess to onFinish.
 */
package cn.britenor.android.sportx.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import cn.britenor.android.sportx.R;
import cn.britenor.android.sportx.activity.base.BaseActivity;
import cn.britenor.android.sportx.adapter.AddImageGVAdapter;
import cn.britenor.android.sportx.app.MyApplication;
import cn.britenor.android.sportx.entity.Photo;
import cn.britenor.android.sportx.entity.UploadPic;
import cn.britenor.android.sportx.result.UploadPicResult;
import cn.britenor.android.sportx.result.base.BaseResult;
import cn.britenor.android.sportx.utils.JSONUtils;
import cn.britenor.android.sportx.utils.LogUtils;
import cn.britenor.android.sportx.utils.ProgressDialogUtils;
import cn.britenor.android.sportx.utils.ToastUtils;
import cn.britenor.android.sportx.utils.ViewUtils;
import cn.britenor.android.sportx.utils.http.HttpRequst;
import cn.britenor.android.sportx.utils.http.HttpResponHandler;
import cn.britenor.android.sportx.utils.http.ParamUtils;
import cn.britenor.android.sportx.utils.image.ImageCompressUtil;
import cn.britenor.android.sportx.utils.image.ImageUtil;
import cn.britenor.android.sportx.utils.pre.PreUtils;
import cn.britenor.android.sportx.utils.pre.PreferencesUtils;
import cn.britenor.android.sportx.widget.MyGridView;
import cn.britenor.android.sportx.app.Urls;

import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.androidannotations.annotations.AfterTextChange;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.ViewById;
import org.apache.commons.lang3.StringUtils;
import org.apache.http.Header;

@EActivity(R.layout.activity_publish_yue)
public class PublishYueActivity extends BaseActivity {

    @Extra
    boolean isChooseCity = false;
    /**
     * True while the last list entry is the placeholder tile. It turns false when the ninth photo
     * pushes the placeholder out, and true again when a deletion restores it.
     */
    private boolean isAdd = true;
    /**
     * Denominator of the note length counter: a 37-character note shows "37/200". It is only
     * displayed here.
     */
    private int count = 200;
    /**
     * Holds the picked date and starts at the creation time. verify() compares it against
     * yCalendar, which is captured right after it, to reject earlier dates.
     */
    private final Calendar calendar = Calendar.getInstance();
    private final Calendar yCalendar = Calendar.getInstance();
    private AddImageGVAdapter mAddImageGVAdapter = null;
    private ArrayList<Photo> mPhotoList = null;
    /**
     * Photo cap, used to tell the picker how many more photos may be chosen.
     */
    private int mMaxPic = 9;
    /**
     * These m* strings are snapshots taken by verify() and then sent by publish().
     */
    private String mTheme = "";
    private String mTag = "";
    private String mType = "";
    private String mDate = "";
    private String mAddress = "";
    private String mOther = "";
    /**
     * Cleared in each request's onStart and set in onSuccess, so onFinish knows whether the
     * request succeeded.
     */
    private boolean flag = false;
    /**
     * Picture URLs returned by upload, each followed by a comma, for example "a,b,". It stays
     * empty when no photos were uploaded.
     */
    private String uploadStr = "";
    /**
     * -1 until a type is chosen. The numeric id is sent, not the displayed text.
     */
    private int type = -1;

    @ViewById
    EditText et_theme;
    @ViewById
    EditText et_tag;
    @ViewById
    TextView tv_type_select;
    @ViewById
    TextView tv_date_select;
    @ViewById
    TextView tv_address_select;
    @ViewById
    EditText et_other;
    @ViewById
    MyGridView gv_pic;
    @ViewById
    TextView tv_remain;

    @AfterViews
    void init() {
        initGridViewAdapter();
        // Shows "0/200" before any typing happens.
        tv_remain.setText("0/" + count);
    }

    @Click({2131558514, 2131558521, 2131558610, 2131558568, 2131558613, 2131558667})
    void click(View view) {
        switch (view.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.rl_address:
                // All child screens are started with request code 1, so every result arrives in
                // onResult and is told apart by its result code.
                ChooseYueAddressActivity_.intent(this).startForResult(1);
                break;
            case R.id.rl_type:
                ChooseActivityTypeActivity_.intent(this).startForResult(1);
                break;
            case R.id.rl_date:
                showTimePick();
                break;
            case R.id.btn_publish:
                if (verify()) {
                    // A size of 1 means only the placeholder is in the list, so there is nothing
                    // to upload.
                    if (mPhotoList.size() == 1) {
                        publish();
                    } else {
                        // Message 1 shows the compressing progress dialog on the handler's thread
                        // before the worker starts.
                        handler.sendEmptyMessage(1);
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // The params field is filled on the worker thread and read by the
                                // handler only after message 2.
                                params = ParamUtils.getParams();
                                for (int i = 0; i < mPhotoList.size(); i++) {
                                    Photo photo = mPhotoList.get(i);
                                    // The placeholder has only a URL and no local path, so the
                                    // loop stops when it reaches the tile at the end.
                                    if (StringUtils.isEmpty(photo.getLocalPath())) {
                                        break;
                                    }
                                    String filePath = ImageCompressUtil.compressImage(PublishYueActivity.this, photo.getLocalPath());
                                    File file = new File(filePath);
                                    try {
                                        // Each file is keyed by its index, for example filedata0
                                        // and filedata1.
                                        params.put("filedata" + i, file);
                                    } catch (FileNotFoundException e) {
                                        // A compressed file that cannot be opened is left out, and
                                        // the remaining photos are still added.
                                        e.printStackTrace();
                                    }
                                }
                                // Hands over to the handler's thread, which dismisses the dialog
                                // and starts the upload.
                                handler.sendEmptyMessage(2);
                            }
                        }).start();

                    }
                }
                break;
        }
    }

    /**
     * The list starts with only the placeholder tile. The adapter gets this same list object, so
     * later edits appear after notifyDataSetChanged().
     */
    private void initGridViewAdapter() {
        mPhotoList = new ArrayList<>();
        Photo photo = new Photo();
        photo.setUrl(ImageUtil.RES_TYPE + "2130903044");
        mPhotoList.add(photo);
        mAddImageGVAdapter = new AddImageGVAdapter(this, R.layout.gv_add_image_list_item, mPhotoList);
        gv_pic.setAdapter(mAddImageGVAdapter);
    }

    @OnActivityResult(1)
    void onResult(int resultCode, Intent data) {
        switch (resultCode) {
            case 13://从分类选择界面选择了分类
                if (data != null) {
                    String type = data.getStringExtra("typeStr");
                    // Falls back to 1 when the extra is missing.
                    this.type = data.getIntExtra("type", 1);
                    tv_type_select.setText(type);
                }
                break;
            case 14://从地址选择界面选择了地址
                if (data != null) {
                    String address = data.getStringExtra("address");
                    tv_address_select.setText(address);
                }
                break;
            case 34:
                if (data != null) {
                    ArrayList<Photo> picList = data.getParcelableArrayListExtra("pic");//选择的图片列表
                    for (Photo photo : picList) {
                        // Inserts before the last entry so the placeholder stays at the end.
                        // Starting from [P], adding A and B gives [A, B, P].
                        mPhotoList.add(mPhotoList.size() - 1, photo);
                        // Ten entries mean nine photos plus the placeholder, so the placeholder is
                        // dropped and isAdd is cleared.
                        if (mPhotoList.size() == 10) {
                            mPhotoList.remove(mPhotoList.size() - 1);//9张图片以上不要
                            isAdd = false;
                        }
                        mAddImageGVAdapter.notifyDataSetChanged();
                    }
                }

                break;
            case 10001://图片预览页面返回
                if (data != null) {
                    String ids = data.getStringExtra("ids");
                    // The preview screen returns a comma-separated list of list positions to
                    // delete.
                    String[] idsArray = ids.split(",");
                    for (String id : idsArray) {
                        mPhotoList.remove(Integer.parseInt(id));
                    }
                    // Puts the placeholder back once fewer than nine entries remain and it had
                    // been removed.
                    if (mPhotoList.size() < 9 && !isAdd) {
                        Photo photo = new Photo();
                        photo.setUrl(ImageUtil.RES_TYPE + "2130903044");
                        mPhotoList.add(photo);
                        isAdd = true;
                    }
                    mAddImageGVAdapter.notifyDataSetChanged();
                }
                break;
        }
    }

    /**
     * Opens the picker on the date currently held in calendar.
     */
    private void showTimePick() {
        DatePickerDialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
                // Only the date fields change. The time of day stays as it was when the activity
                // was created.
                calendar.set(year, monthOfYear, dayOfMonth);
                tv_date_select.setText(DateFormat.format("yyyy-MM-dd", calendar));
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        dialog.show();
    }

    /**
     * Updates the counter after every edit: a 12-character note shows "12/200".
     */
    @AfterTextChange(R.id.et_other)
    void afterTextChangedOnHelloTextView(Editable editable, TextView textView) {
        String content = textView.getText().toString();
        int len = content.length();
        tv_remain.setText(len + "/" + count);
    }

    /**
     * Tapping the last tile while isAdd is true opens the picker with the free slot count mMaxPic
     * - size + 1. For example, 3 photos plus the placeholder (size 4) gives 9 - 4 + 1 = 6. Any
     * other tile opens the preview with the whole list, and the preview returns the ids of photos
     * to remove.
     */
    @ItemClick(R.id.gv_pic)
    void itemClick(int position) {
        if (position == mPhotoList.size() - 1 && isAdd) {//添加图片
            ChoosePicActivity_.intent(this).extra("mMaxPic", mMaxPic - mPhotoList.size() + 1).startForResult(1);
        } else {//查看大图
            PhotoActivity_.intent(this).extra("position", position).extra("list", mPhotoList).startForResult(1);
        }
    }

    /**
     * Copies every field into the m* snapshots first, then checks in this order: theme, tag, type,
     * date, date not before yCalendar, address, and a note when there are no photos. The first
     * failed check shows its toast, and the method returns false.
     */
    private boolean verify() {
        boolean b = false;
        mTheme = ViewUtils.getText(et_theme);
        mTag = ViewUtils.getText(et_tag);
        mType = ViewUtils.getText(tv_type_select);
        mDate = ViewUtils.getText(tv_date_select);
        mAddress = ViewUtils.getText(tv_address_select);
        mOther = ViewUtils.getText(et_other);
        if (StringUtils.isEmpty(mTheme)) {
            ToastUtils.showShort(R.string.please_input_theme);
        } else if (StringUtils.isEmpty(mTag)) {
            ToastUtils.showShort(R.string.please_input_tag);
        } else if (StringUtils.isEmpty(mType)) {
            ToastUtils.showShort(R.string.please_choose_activity_type);
        } else if (StringUtils.isEmpty(mDate)) {
            ToastUtils.showShort(R.string.please_choose_date);
        } else {
            LogUtils.d(DateFormat.format("yyyy-MM-dd hh:mm:ss", calendar) + "\n" + DateFormat.format("yyyy-MM-dd hh:mm:ss", yCalendar));
            if (calendar.before(yCalendar)) {
                ToastUtils.showShort(R.string.publish_time_gt_today);
            } else if (StringUtils.isEmpty(mAddress)) {
                ToastUtils.showShort(R.string.please_choose_address);
            } else if (mPhotoList.size() == 1 && StringUtils.isEmpty(mOther)) {
                ToastUtils.showShort(R.string.please_input_activity_other);
            } else {

                b = true;
            }
        }

        return b;
    }

    /**
     * Adds the token and type 3 to the compressed-photo params and posts them. The upload dialog
     * is shown in onStart and dismissed in onFinish. publish() runs only when the response code
     * was 0.
     */
    private void upload(RequestParams params) {
        String url = Urls.SERVER + "/api/upload/uploadPics";
        params.put("token", PreferencesUtils.getString(this, "user_token"));
        params.put("type", 3);
        HttpRequst.post(this, url, params, new HttpResponHandler() {
            @Override
            public void onStart() {
                super.onStart();
                ProgressDialogUtils.showProgress(PublishYueActivity.this, R.string.upload_image);
                flag = false;
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                UploadPicResult uploadPicResult = JSONUtils.json2Object(responseBody, UploadPicResult.class);
                // Code 0 rebuilds uploadStr and sets flag. Code 40001 calls showExit(). Any other
                // code leaves flag false, so publish is skipped.
                if (uploadPicResult.getCode() == 0) {
                    uploadStr = "";
                    List<UploadPic> uploadPicList = uploadPicResult.getData();
                    for (UploadPic uploadPic : uploadPicList) {
                        uploadStr += uploadPic.getPicUrl() + ",";
                    }
                    flag = true;
                } else if (uploadPicResult.getCode() == 40001) {
                    showExit();
                } else {
                    String msg = uploadPicResult.getMsg();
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
                // onFinish runs after both success and failure, so flag alone decides whether the
                // appointment is posted.
                if (flag) {
                    publish();
                }
            }

            @Override
            public void onRetry(int retryNo) {
                super.onRetry(retryNo);
            }
        });
    }

    /**
     * Created while the activity is constructed, so its messages run on that thread's looper. This
     * lets the worker thread drive the dialogs and the upload.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    ProgressDialogUtils.showProgress(PublishYueActivity.this, R.string.compress_image);
                    break;
                case 2:
                    ProgressDialogUtils.dismissProgress();
                    upload(params);
                    break;
            }
            return false;
        }
    });
    private RequestParams params = null;

    /**
     * Sends the snapshots captured by verify() together with the numeric type. "pics" is added
     * only when the upload produced URLs.
     */
    private void publish() {
        String url = Urls.SERVER + "/api/appointment/addAppointment";
        RequestParams requestParams = ParamUtils.getParams();
        requestParams.put("token", PreUtils.getUser(this).getToken());
        requestParams.put("title", mTheme);
        requestParams.put("tags", mTag);
        requestParams.put("type", type);
        requestParams.put("date", mDate);
        requestParams.put("note", mOther);
        requestParams.put("address", mAddress);
        if (StringUtils.isNotEmpty(uploadStr)) {
            requestParams.put("pics", uploadStr);
        }
        HttpRequst.post(this, url, requestParams, new HttpResponHandler() {
            @Override
            public void onStart() {
                super.onStart();
                flag = false;
                ProgressDialogUtils.showProgress(PublishYueActivity.this, R.string.publish_ing);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                String json = new String(responseBody);
                try {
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
                    // Returns result code 21 to the starting activity, but only after a response
                    // code of 0.
                    setResult(21);
                    finish();
                }
            }
        });
    }
}
