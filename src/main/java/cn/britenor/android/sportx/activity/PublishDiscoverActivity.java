/*
 * Lets the user write a short post and publish it to the add-article endpoint, with up to nine
 * pictures, a location and a condition as options. Pictures live in mPhotoList, and an add-picture
 * tile stays last while more can be added. Every child screen is started with request code 1 and
 * answers through onResult. If only one list entry exists, publish runs at once. Otherwise a
 * worker thread compresses the pictures into params, the handler calls upload, and upload's
 * onFinish calls publish once uploadStr holds the URLs.
 */
package cn.britenor.android.sportx.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.view.View;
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

import org.androidannotations.annotations.AfterTextChange;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.ViewById;
import org.apache.commons.lang3.StringUtils;
import org.apache.http.Header;

@EActivity(R.layout.activity_publish_discover)
public class PublishDiscoverActivity extends BaseActivity {

    //  位置选择
    @ViewById
    TextView tv_address_select;

    //   你想说点啥?
    @ViewById
    TextView et_say;

    //  剩余N个字
    private int count = 200;
    /**
     * Shows the typed length over count, such as "12/200"; count is only displayed here, and
     * nothing in this class stops typing past it.
     */
    @ViewById
    TextView tv_remain;

    //	 评论,点赞 条件选择
    @ViewById
    TextView tv_from_select;

    //	图片multi gv
    @ViewById
    MyGridView gv_pic;
    /**
     * Draws mPhotoList in the grid; every change to the list is followed by notifyDataSetChanged.
     */
    private AddImageGVAdapter mAddImageGVAdapter = null;
    /**
     * Chosen photos followed by the add tile while isAdd is true; it is created in
     * initGridViewAdapter, so it is non-null once the views are bound.
     */
    private ArrayList<Photo> mPhotoList = null;
    /**
     * Largest number of real photos; while the tile is shown the list holds at most this many plus
     * the tile.
     */
    private int mMaxPic = 9;
    /**
     * True while the last list entry is the add tile; cleared when the list reaches ten entries
     * and the tile is dropped.
     */
    private boolean isAdd = true;
    /**
     * Success of the latest upload or publish request: each onStart resets it, onSuccess sets it
     * on code 0, and onFinish reads it to choose the next step.
     */
    private boolean flag = false;
    /**
     * Uploaded picture URLs, each followed by a comma, so two pictures give "u1,u2,"; publish
     * sends it as "pics" only when it is non-empty.
     */
    private String uploadStr = "";
    /**
     * Multipart parameters filled by the compression thread and handed to upload when the handler
     * gets message 2.
     */
    private RequestParams params = null;

    private String mSay = "";
    private String mAddress = "";
    /**
     * Condition text from the condition picker, shown in tv_from_select; fromType and fromid
     * arrive with it.
     */
    private String mConditioin = "";
    //位置
    private double mLongitude = 113.30764967515;
    /**
     * Starting coordinates; the address picker's result replaces them, and they are also the
     * defaults when that result lacks the extras.
     */
    private double mLatitude = 23.120049102076;

    /**
     * The handler is built on the activity's thread, so its callback runs on the UI thread and the
     * worker thread drives the dialogs through it. Message 1 shows the compression dialog. Message
     * 2 dismisses it and calls upload with params, which the worker has fully filled because it
     * sends 2 only after its loop ends.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    ProgressDialogUtils.showProgress(PublishDiscoverActivity.this, R.string.compress_image);
                    break;
                case 2:
                    ProgressDialogUtils.dismissProgress();
                    upload(params);
                    break;
                default:
                    break;
            }
            // Returning false lets the Handler's own handleMessage run as well, which does nothing
            // for a plain Handler.
            return false;
        }
    });

    @AfterViews
    void init() {
        initGridViewAdapter();
        // This default address is sent with the post until the user picks one; the address label
        // is left unchanged.
        mAddress = getString(R.string.unshow);
        tv_remain.setText("0/" + count);
    }

    @Click({R.id.ib_back, R.id.btn_publish, R.id.rl_from, R.id.rl_address})
    void click(View view) {
        switch (view.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.rl_address:
                // Both pickers use request code 1, and onResult tells their answers apart by
                // result code.
                PeripheryAddressActivity_.intent(this).startForResult(1);
                break;
            case R.id.btn_publish:
                if (verify()) {
                    // A list of size 1 holds just one entry, the tile while isAdd is true, so
                    // there is nothing to upload and the post goes out directly.
                    if (mPhotoList.size() == 1) {
                        publish();
                    } else {
                        handler.sendEmptyMessage(1);//显示压缩图片进度框

                        //获取压缩图片文件
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                params = ParamUtils.getParams();
                                // Each file is keyed by its list index, as in "filedata0" and
                                // "filedata1"; the loop stops at the first entry with an empty
                                // local path, and entries after it are not sent.
                                for (int i = 0; i < mPhotoList.size(); i++) {
                                    Photo photo = mPhotoList.get(i);
                                    if (StringUtils.isEmpty(photo.getLocalPath())) {
                                        break;
                                    }

                                    String filePath = "";
                                    if (photo.getLocalPath() != null)
                                        filePath = ImageCompressUtil.compressImage(PublishDiscoverActivity.this, photo.getLocalPath());
                                    File file = new File(filePath);
                                    // A failed put is only printed, and the loop goes on to the
                                    // next photo.
                                    try {
                                        params.put("filedata" + i, file);
                                    } catch (FileNotFoundException e) {
                                        e.printStackTrace();
                                    }
                                }
                                // Message 2 is sent even if no file was added, so upload always
                                // follows the loop.
                                handler.sendEmptyMessage(2);//压缩图片完成,执行上传方法
                            }
                        }).start();

                    }
                }
                break;
            case R.id.rl_from:
                ChooseDiscoverConditionActivity_.intent(this).startForResult(1);
                break;
            default:
                break;
        }
    }

    private void initGridViewAdapter() {
        mPhotoList = new ArrayList<Photo>();
        Photo photo = new Photo();
        //添加图片按钮
        photo.setUrl(ImageUtil.RES_TYPE + "2130903044");
        mPhotoList.add(photo);
        mAddImageGVAdapter = new AddImageGVAdapter(this, R.layout.gv_add_image_list_item, mPhotoList);
        gv_pic.setAdapter(mAddImageGVAdapter);
    }

    @AfterTextChange(R.id.et_say)
    void afterTextChangedOnHelloTextView(Editable editable, TextView textView) {
        String content = textView.getText().toString();
        int len = content.length();
        tv_remain.setText(len + "/" + count);
    }

    @ItemClick(R.id.gv_pic)
    void itemClick(int position) {
        // The tile opens the picker with the room that is left. With three photos plus the tile
        // the size is 4, and 9 - 4 + 1 = 6. Any other cell opens the viewer with the whole list,
        // and the viewer can return deletions.
        if (position == mPhotoList.size() - 1 && isAdd) {
            ChoosePicActivity_.intent(this).extra("mMaxPic", mMaxPic - mPhotoList.size() + 1).startForResult(1);
        } else {
            PhotoActivity_.intent(this).extra("position", position).extra("list", mPhotoList).startForResult(1);
        }
    }

    @OnActivityResult(1)
    void onResult(int resultCode, Intent data) {
        switch (resultCode) {
            // Result 34 carries new photos under "pic". Each one is inserted just before the last
            // entry so the tile stays at the end. When the list reaches ten entries, for example
            // eight photos plus the tile plus one new photo, the tile is removed and isAdd is
            // cleared, leaving nine photos.
            case 34:
                if (data != null) {
                    ArrayList<Photo> picList = data.getParcelableArrayListExtra("pic");
                    for (Photo photo : picList) {
                        mPhotoList.add(mPhotoList.size() - 1, photo);
                        if (mPhotoList.size() == 10) {
                            mPhotoList.remove(mPhotoList.size() - 1);
                            isAdd = false;
                        }
                        mAddImageGVAdapter.notifyDataSetChanged();
                    }
                }
                break;
            // Result 10001 gives removed list positions in "ids" as comma-separated indexes,
            // removed in the order given. If fewer than nine entries remain and the tile was gone,
            // it is appended again so photos can be added.
            case 10001:
                if (data != null) {
                    String[] idsArray = data.getStringExtra("ids").split(",");
                    for (String id : idsArray) {
                        mPhotoList.remove(Integer.parseInt(id));
                    }
                    if (mPhotoList.size() < 9 && !isAdd) {
                        Photo photo = new Photo();
                        photo.setUrl(ImageUtil.RES_TYPE + "2130903044");
                        mPhotoList.add(photo);
                        isAdd = true;
                    }
                    mAddImageGVAdapter.notifyDataSetChanged();
                }
                break;
            // Result 40 comes from the address picker; it stores the address and coordinates and
            // shows the address.
            case 40:
                if (data != null) {
                    mAddress = data.getStringExtra("address");
                    mLongitude = data.getDoubleExtra("longitude", 113.30764967515);
                    mLatitude = data.getDoubleExtra("latitude", 23.120049102076);
                    tv_address_select.setText(mAddress);
                }
                break;
            // Result 39 comes from the condition picker; missing ids default to -1, and publish
            // sends them as they are.
            case 39:
                if (data != null) {
                    mConditioin = data.getStringExtra("condition");
                    fromType = data.getIntExtra("fromType", -1);
                    fromid = data.getIntExtra("fromid", -1);
                    tv_from_select.setText(mConditioin);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Copies the text into mSay and rejects an empty post with a toast; pictures, address and
     * condition are optional. The local flag has nothing to do with the field flag used by the
     * HTTP callbacks.
     */
    private boolean verify() {
        boolean flag = true;

        //想说点啥
        mSay = ViewUtils.getText(et_say);
        if (StringUtils.isEmpty(mSay)) {
            ToastUtils.showShort(R.string.discover_want_to_say);
            flag = false;
            return flag;
        }

        return flag;
    }

    /**
     * Set from the condition picker's result; they stay 0 until a result arrives.
     */
    private int fromType;
    private int fromid;


    /**
     * Posts the text, address, condition ids and any uploaded URLs with the stored user token. It
     * runs directly when no pictures were chosen, or from upload's onFinish once uploadStr is
     * filled.
     */
    private void publish() {
        //增加资讯的接口
        String url = Urls.SERVER + "/api/article/addArticle";

        RequestParams params = ParamUtils.getParams();
        params.put("token", PreUtils.getUser(this).getToken());
        params.put("contents", mSay);
        params.put("address", mAddress);
        params.put("from", fromid);
        if (StringUtils.isNotEmpty(uploadStr)) {
            params.put("pics", uploadStr);
        }
        params.put("fromType", fromType);

        HttpRequst.post(this, url, params, new HttpResponHandler() {
            @Override
            public void onStart() {
                super.onStart();
                flag = false;
                ProgressDialogUtils.showProgress(PublishDiscoverActivity.this, R.string.publish_ing);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                String result = new String(responseBody);
                try {
                    BaseResult baseResult = JSONUtils.getGson().fromJson(result, BaseResult.class);
                    // Only code 0 counts as success; 40001 is treated as a lost login through
                    // showExit, and any other code shows the server's message. A parse failure is
                    // printed and leaves flag false.
                    if (baseResult.getCode() == 0) {
                        flag = true;
                        ToastUtils.showShort(R.string.publish_success);
                    } else if (baseResult.getCode() == 40001) {//Token失败先做掉线处理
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
                // Only a successful publish closes the screen and returns result 38 to the caller;
                // after a failure the user keeps their input.
                if (flag) {
                    //发布成功,设置结果码通知发现页面刷新列表
                    setResult(38);
                    finish();
                }
            }
        });

    }

    /**
     * Adds the saved token and upload type 4 to the compressed files and posts them. onFinish
     * starts publish only if onSuccess saw code 0, so a failed upload ends the chain without
     * publishing.
     */
    private void upload(RequestParams params) {
        String url = Urls.SERVER + "/api/upload/uploadPics";

        params.put("token", PreferencesUtils.getString(this, "user_token"));
        params.put("type", 4);//上传类型
        HttpRequst.post(this, url, params, new HttpResponHandler() {
            @Override
            public void onStart() {
                super.onStart();
                ProgressDialogUtils.showProgress(PublishDiscoverActivity.this, R.string.upload_image);
                flag = false;
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                UploadPicResult result = JSONUtils.json2Object(responseBody, UploadPicResult.class);
                if (result.getCode() == 0) {
                    // Cleared first so a repeated upload does not append to the URLs of an earlier
                    // one.
                    uploadStr = "";//每次拼接前清空
                    for (UploadPic picBean : result.getData()) {
                        uploadStr += picBean.getPicUrl() + ",";
                    }
                    flag = true;
                } else if (result.getCode() == 40001) {//Token失败先做掉线处理
                    showExit();
                } else {
                    result.getMsg();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                MyApplication.printError(error);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Dismisses the upload dialog before publish shows its own.
                ProgressDialogUtils.dismissProgress();
                if (flag) {
                    publish();//上传图片成功,开始发布
                }
            }

            @Override
            public void onRetry(int retryNo) {
                super.onRetry(retryNo);
            }
        });
    }
}
