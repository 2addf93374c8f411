/*
 * Publishes a titled dynamic with body text and up to nine pictures to a club, match, team or
 * league, chosen by the type extra and its matching id extra. The add tile, the compression
 * thread, the handler and the upload-then-publish chain run as in PublishDiscoverActivity. publish
 * goes out directly when the list has one entry, and otherwise only after upload has filled
 * uploadStr. On success the server's new dynamic is handed back to the caller.
 */
package cn.britenor.android.sportx.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.britenor.android.sportx.R;
import cn.britenor.android.sportx.activity.base.BaseActivity;
import cn.britenor.android.sportx.adapter.AddImageGVAdapter;
import cn.britenor.android.sportx.app.MyApplication;
import cn.britenor.android.sportx.entity.ClubDynamic;
import cn.britenor.android.sportx.entity.Photo;
import cn.britenor.android.sportx.entity.UploadPic;
import cn.britenor.android.sportx.result.DynamicResult;
import cn.britenor.android.sportx.result.UploadPicResult;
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
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.ViewById;
import org.apache.commons.lang3.StringUtils;
import org.apache.http.Header;

@EActivity(R.layout.activity_publish_dynamic)
public class PublishDynamicActivity extends BaseActivity{
    /**
     * Values of the type extra; publish uses them to pick the endpoint and which id parameter to
     * send.
     */
    public final static int CLUB_TYPE = 0;
    public final static int MATCH_TYPE = 1;
    public final static int TEAM_TYPE = 2;
    public final static int LEAGUE_TYPE = 3;


    /**
     * Filled from the launching intent; only the id that matches type is sent, and the other ids
     * are ignored.
     */
    @Extra
    int type;
    @Extra
    int clubId;
    @Extra
    int sportGameId;
    @Extra
    int teamId;
    @Extra
    int leagueId;

    @ViewById
    EditText et_theme;//主题
    /**
     * Body text; it is required only when no picture is attached.
     */
    @ViewById
    EditText et_other;
    /**
     * Shows the title length over count; it follows et_theme, not the body field.
     */
    @ViewById
    TextView tv_remain;
    //  剩余N个字
    private int count = 200;
    //	图片multi gv
    @ViewById
    MyGridView gv_pic;
    private AddImageGVAdapter mAddImageGVAdapter = null;
    private ArrayList<Photo> mPhotoList = null;
    /**
     * True while the last list entry is the add tile; cleared once nine photos fill the list.
     */
    private boolean isAdd = true;
    private int mMaxPic = 9;

    private String mTheme = "";
    private String mOther = "";
    /**
     * Success of the latest upload or publish request: each onStart resets it, and onFinish reads
     * it to choose the next step.
     */
    private boolean flag = false;
    /**
     * Uploaded URLs, each followed by a comma, such as "u1,u2,"; publish sends it as "url" only
     * when it is non-empty.
     */
    private String uploadStr = "";
    /**
     * Filled by the compression thread and read by the handler when message 2 arrives.
     */
    private RequestParams params = null;
    /**
     * The dynamic returned by a successful publish, passed back to the caller in onFinish.
     */
    private ClubDynamic clubDynamic;

    /**
     * Runs on the UI thread. Message 1 shows the compression dialog; message 2 closes it and
     * uploads params once the worker's loop has finished.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    ProgressDialogUtils.showProgress(PublishDynamicActivity.this, R.string.compress_image);
                    break;
                case 2:
                    ProgressDialogUtils.dismissProgress();
                    upload(params);
                    break;
                default:
                    break;
            }
            return false;
        }
    });

    @AfterViews
    void initView() {
        initGridViewAdapter();
        tv_remain.setText("0/" + count);
    }

    @Click({R.id.ib_back, R.id.btn_publish})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.ib_back: {
                finish();
            }
            break;
            case R.id.btn_publish: {
                if (verify()) {
                    // Size 1 means only the tile is present, so no upload is needed and publish
                    // runs at once.
                    if (mPhotoList.size() == 1) {
                        publish();
                    } else {
                        handler.sendEmptyMessage(1);//显示压缩图片进度框

                        //获取压缩图片文件
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                params = ParamUtils.getParams();
                                // Files are keyed by list index, as in "filedata0"; the loop stops
                                // at the first entry with an empty local path.
                                for (int i = 0; i < mPhotoList.size(); i++) {
                                    Photo photo = mPhotoList.get(i);
                                    if (StringUtils.isEmpty(photo.getLocalPath())) {
                                        break;
                                    }
                                    // Compresses the picture and adds the resulting file under its
                                    // index key; a failed put is only printed.
                                    String filePath = ImageCompressUtil.compressImage(PublishDynamicActivity.this, photo.getLocalPath());
                                    File file = new File(filePath);
                                    try {
                                        params.put("filedata" + i, file);
                                    } catch (FileNotFoundException e) {
                                        e.printStackTrace();
                                    }
                                }
                                // Sent after the loop even if nothing was added, so upload always
                                // runs next.
                                handler.sendEmptyMessage(2);//压缩图片完成,执行上传方法
                            }
                        }).start();
                    }
                }
            }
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

    @AfterTextChange(R.id.et_theme)
    void afterTextChangedOnHelloTextView(Editable editable, TextView textView) {
        String content = textView.getText().toString();
        int len = content.length();
        tv_remain.setText(len + "/" + count);
    }

    @ItemClick(R.id.gv_pic)
    void itemClick(int position) {
        // The picker gets the room that is left: two photos plus the tile give 9 - 3 + 1 = 7.
        // Other cells open the viewer, which can return deletions.
        if (position == mPhotoList.size() - 1 && isAdd) {
            ChoosePicActivity_.intent(this).extra("mMaxPic", mMaxPic - mPhotoList.size() + 1).startForResult(1);
        } else {
            PhotoActivity_.intent(this).extra("position", position).extra("list", mPhotoList).startForResult(1);
        }
    }

    /**
     * The title is always required. The body is required only when the list has a single entry, so
     * a title with one photo and an empty body passes. The local flag is not the field used by the
     * callbacks.
     */
    private boolean verify() {
        boolean flag = true;
        //主题
        mTheme = ViewUtils.getText(et_theme);
        if (StringUtils.isEmpty(mTheme)) {
            ToastUtils.showShort("请输入动态标题");
            flag = false;
            return flag;
        }
        mOther = ViewUtils.getText(et_other);
        if (mPhotoList.size() == 1 && StringUtils.isEmpty(mOther)){
            ToastUtils.showShort("请输入动态内容");
            flag = false;
            return flag;
        }
        return flag;
    }

    @OnActivityResult(1)
    void onResult(int resultCode, Intent data) {
      switch (resultCode) {
            // Result 34 inserts each new photo before the last entry. At ten entries the tile is
            // removed and isAdd is cleared, leaving nine photos.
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
            // Result 10001 removes the comma-separated indexes in the order given. If fewer than
            // nine entries remain and the tile was gone, the tile comes back.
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
            default:
                break;
        }
    }

    /**
     * Sends the files with the saved token and upload type 4. onFinish calls publish only when
     * onSuccess saw code 0.
     */
    private void upload(RequestParams params) {
        String url = Urls.SERVER + "/api/upload/uploadPics";

        params.put("token", PreferencesUtils.getString(this, "user_token"));
        params.put("type", 4);//上传类型
        HttpRequst.post(this, url, params, new HttpResponHandler() {
            @Override
            public void onStart() {
                super.onStart();
                ProgressDialogUtils.showProgress(PublishDynamicActivity.this, R.string.upload_image);
                flag = false;
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                UploadPicResult result = JSONUtils.json2Object(responseBody, UploadPicResult.class);
                if (result.getCode() == 0) {
                    // Cleared so a repeated upload does not append to the URLs of an earlier one.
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

    /**
     * Picks the endpoint and id parameter from type; for a type other than the four constants the
     * URL stays empty and no id is added.
     */
    private void publish(){
        String url = "";
        RequestParams params = ParamUtils.getParams();
        switch (type){
            case CLUB_TYPE:
                url = Urls.SERVER + "/api/sportgamedynamic/addClubDynamic";
                params.put("clubId", clubId);
                break;
            case MATCH_TYPE:
                url = Urls.SERVER + "/api/sportgamedynamic/add";
                params.put("sportGameId", sportGameId);
                break;
            case TEAM_TYPE:
                url = Urls.SERVER + "/api/sportgamedynamic/addTeamDynamic";
                params.put("sportTeamId", teamId);
                break;
            case LEAGUE_TYPE:
                url = Urls.SERVER + "/api/sportgamedynamic/addLeagueDynamic";
                params.put("leagueId", leagueId);
                break;
        }
        params.put("token", PreUtils.getUser(this).getToken());
        params.put("title", mTheme);//动态标题
        params.put("note", mOther);//动态内容
        if (StringUtils.isNotEmpty(uploadStr)) {
            params.put("url", uploadStr);
        }

        HttpRequst.post(this, url, params, new HttpResponHandler() {
            @Override
            public void onStart() {
                super.onStart();
                flag = false;
                ProgressDialogUtils.showProgress(PublishDynamicActivity.this, R.string.publish_ing);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                String result = new String(responseBody);
                try {
                    DynamicResult dynamicResult = JSONUtils.getGson().fromJson(result, DynamicResult.class);
                    // Code 0 shows the success toast, but flag is set only when the server also
                    // returned data, so the screen closes only with a dynamic to hand back.
                    if (dynamicResult.getCode() == 0) {
                        if (dynamicResult.getData() != null) {
                            flag = true;
                            clubDynamic = dynamicResult.getData();
                        }
                        ToastUtils.showShort(R.string.publish_success);
                    } else if (dynamicResult.getCode() == 40001) {//Token失败先做掉线处理
                        showExit();
                    } else {
                        ToastUtils.showShort(dynamicResult.getMsg());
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
                // Returns the created dynamic under "dynamic" with result 43, then closes; after a
                // failure the user keeps their input.
                if (flag) {
                    Intent intent = new Intent();
                    intent.putExtra("dynamic", clubDynamic);
                    setResult(43, intent);
                    finish();
                }
            }
        });

    }
}
