/*
 * Lets the user write a comment with up to nine photos and post it to the server. Photos live in
 * mPhotoList, whose last entry is an add tile while fewer than nine are chosen; grid taps and the
 * results from ChoosePicActivity and PhotoActivity all edit this list. Text alone goes straight to
 * publish; with photos, a background thread compresses each local file into the shared params, the
 * handler then calls upload, and a successful upload stores the returned picture URLs in uploadStr
 * and chains into publish. The flag field carries success from each request's onSuccess to its
 * onFinish, and a successful publish returns the new comment with result code 54.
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
import cn.britenor.android.sportx.entity.MComment;
import cn.britenor.android.sportx.entity.Photo;
import cn.britenor.android.sportx.entity.UploadPic;
import cn.britenor.android.sportx.result.MCommentDetailResult;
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

/**
 * 编辑评论
 */
@EActivity(R.layout.activity_publish_comment)
public class PublishCommentActivity extends BaseActivity {


    @ViewById
    EditText et_theme;

    @ViewById
    EditText et_other;

    @ViewById
    TextView tv_remain;

    @ViewById
    MyGridView gv_pic;

    @Extra
    int uid;

    /**
     * Chooses which of the id extras below is sent as refId; values are the *_TYPE constants,
     * mapped in publish.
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

    @Extra
    int articleId;

    /**
     * 发表图片的适配器
     */
    private AddImageGVAdapter mAddImageGVAdapter = null;

    private ArrayList<Photo> mPhotoList = null;

    /**
     * True while the add tile is the last entry of mPhotoList; cleared once nine photos fill the
     * list.
     */
    private boolean isAdd = true;

    /**
     * Upper bound on photos; itemClick passes the remaining slots to ChoosePicActivity.
     */
    private int mMaxPic = 9;

    /**
     * Only used as the denominator of the character counter, e.g. "12/200".
     */
    private int count = 200;

    /**
     * Comment text, captured by verify and sent by publish as contents.
     */
    private String mOther = "";

    /**
     * Shared success marker for both requests: each onStart clears it and onSuccess sets it, so
     * each onFinish acts only after a successful response.
     */
    private boolean flag = false;

    /**
     * Picture URLs from the upload response, each followed by a comma, e.g. "a.jpg,b.jpg,"; sent
     * as pics only when not empty.
     */
    private String uploadStr = "";

    /**
     * Filled by the compression thread and read on the handler's thread once message 2 arrives.
     */
    private RequestParams params = null;

    /**
     * Values of the type extra; publish maps each one to its own refType code.
     */
    public static final int CLUB_TYPE = 0;

    public static final int MATCH_TYPE = 1;

    public static final int TEAM_TYPE = 2;

    public static final int LEAGUE_TYPE = 3;

    public static final int PERSON_TYPE = 4;

    /**
     * Brings the compression thread's progress back to the thread that created the activity:
     * message 1 shows the compress dialog, message 2 closes it and starts the upload with the
     * filled params.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case 1:
                    ProgressDialogUtils.showProgress(PublishCommentActivity.this, R.string.compress_image);
                    break;
                case 2:
                    ProgressDialogUtils.dismissProgress();
                    upload(params);
                    break;
            }
            return false;
        }
    });


    /**
     * Comment returned by the server, handed back with result code 54.
     */
    private MComment mComment;

    @AfterViews
    void initView() {
        initGridViewAdapter();
        tv_remain.setText("0/" + count);
    }

    @Click({R.id.ib_back, R.id.btn_publish})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.btn_publish:
                if (verify()) {
                    // With the add tile still last, a size of 1 means no photos were picked, so
                    // the comment is posted without an upload.
                    if (mPhotoList.size() == 1) {
                        publish();
                        return;
                    }
                    handler.sendEmptyMessage(1);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            params = ParamUtils.getParams();
                            for (int i = 0; i < mPhotoList.size(); i++) {
                                Photo temp = mPhotoList.get(i);
                                // The loop stops at the first entry with an empty local path; each
                                // file is added as filedata0, filedata1 and so on, matching its
                                // list index.
                                if (StringUtils.isEmpty(temp.getLocalPath())) break;
                                // A compressed copy is uploaded instead of the original; if the
                                // file cannot be opened, the exception is only printed and that
                                // part is left out.
                                String path = ImageCompressUtil.compressImage(PublishCommentActivity.this, temp.getLocalPath());
                                File f = new File(path);
                                try {
                                    params.put("filedata" + i, f);
                                } catch (FileNotFoundException e) {
                                    e.printStackTrace();
                                }
                            }

                            // Sent after the loop, so upload starts only once every file has been
                            // added to params.
                            handler.sendEmptyMessage(2);
                        }
                    }).start();
                }
                break;
        }
    }

    private void initGridViewAdapter() {
        mPhotoList = new ArrayList<>();
        Photo photo = new Photo();
        // The add tile: a Photo whose URL carries ImageUtil.RES_TYPE, which PhotoActivity drops
        // before paging.
        photo.setUrl(ImageUtil.RES_TYPE + "2130903044");
        mPhotoList.add(photo);

        mAddImageGVAdapter = new AddImageGVAdapter(this, R.layout.gv_add_image_list_item, mPhotoList);
        gv_pic.setAdapter(mAddImageGVAdapter);
    }

    @AfterTextChange(R.id.et_other)
    void afterTextChangedOnHelloTextView(Editable editable, TextView hello) {
        // Counts characters of the edited field after each change, e.g. "hello" shows "5/200".
        String number = hello.getText().toString();
        int len = number.length();
        tv_remain.setText(len + "/" + count);
    }

    @ItemClick(R.id.gv_pic)
    void itemClick(int position) {
        // Tapping the last cell while the tile is present picks more photos; the limit is mMaxPic
        // minus the photos already chosen, e.g. three photos plus the tile give 9 - 4 + 1 = 6.
        if (position == mPhotoList.size() - 1 && isAdd) {
            ChoosePicActivity_.intent(this).extra("mMaxPic", mMaxPic - mPhotoList.size() + 1).startForResult(1);
        } else {
            // Any other cell opens the pager at that index with the whole list; since
            // PhotoActivity drops the trailing tile, its indices match mPhotoList.
            PhotoActivity_.intent(PublishCommentActivity.this).extra("position", position).extra("list", mPhotoList).startForResult(1);
        }
    }

    private boolean verify() {
        boolean flag = true;
        mOther = ViewUtils.getText(et_other);
        // Text is required only when no photos were picked.
        if (mPhotoList.size() == 1 && StringUtils.isEmpty(mOther)) {
            ToastUtils.showShort("请输入评论内容");
            flag = false;
        }

        return flag;
    }

    @OnActivityResult(1)
    void onResult(int resultCode, Intent data) {
        switch (resultCode) {
            // Result 34 carries the picked photos under "pic".
            case 34:
                if (data != null) {
                    ArrayList<Photo> picList = data.getParcelableArrayListExtra("pic");
                    for (Photo photo : picList) {
                        // Each photo is inserted just before the add tile; when the list reaches
                        // 10 entries, nine photos plus the tile, the tile is removed and isAdd
                        // cleared.
                        mPhotoList.add(mPhotoList.size() - 1, photo);
                        if (mPhotoList.size() == 10) {
                            mPhotoList.remove(mPhotoList.size() - 1);
                            isAdd = false;
                        }
                        mAddImageGVAdapter.notifyDataSetChanged();
                    }
                }
                break;
            case 10001:
                if (data != null) {
                    // Each id is an index reported by PhotoActivity; Integer.parseInt yields an
                    // int, so remove deletes by position, in the order the ids were sent.
                    String[] idsArray = data.getStringExtra("ids").split(",");
                    for (String id : idsArray) {
                        mPhotoList.remove(Integer.parseInt(id));
                    }
                    // Once deletions leave fewer than nine photos, the add tile is appended again.
                    if (mPhotoList.size() < 9 && !isAdd) {
                        Photo bean = new Photo();
                        bean.setUrl(ImageUtil.RES_TYPE + "2130903044");
                        mPhotoList.add(bean);
                        isAdd = true;
                    }

                    mAddImageGVAdapter.notifyDataSetChanged();
                }
                break;
        }
    }

    private void upload(RequestParams params) {
        String url = Urls.SERVER + "/api/upload/uploadPics";
        // The token here comes from stored preferences, and type 2 is sent with every upload.
        params.put("token", PreferencesUtils.getString(this, "user_token"));
        params.put("type", 2);
        HttpRequst.post(this, url, params, new HttpResponHandler() {
            @Override
            public void onStart() {
                super.onStart();
                ProgressDialogUtils.showProgress(PublishCommentActivity.this, R.string.upload_image);
                flag = false;
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                UploadPicResult uploadPicResult = JSONUtils.json2Object(responseBody, UploadPicResult.class);
                if (uploadPicResult.getCode() == 0) {
                    uploadStr = "";
                    // The data is cast through a raw List to List<UploadPic>, and each picture URL
                    // is appended with a trailing comma.
                    for (UploadPic uploadPic : (List<UploadPic>) (List) uploadPicResult.getData()) {
                        uploadStr += uploadPic.getPicUrl() + ",";
                    }
                    flag = true;
                } else if (uploadPicResult.getCode() == 40001) {
                    showExit();
                } else {
                    uploadPicResult.getMsg();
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
                // Publishing waits for a successful upload, so the pics param is filled by then.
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


    private void publish() {
        String url = Urls.SERVER + "/api/comment/addGameComment";
        RequestParams params = ParamUtils.getParams();
        // Type picks the id and refType: club 5, match 1, team 4, league 2, person 3, the last
        // also sending where 1 and whereId; any other type sends no refId or refType.
        switch (type) {
            case CLUB_TYPE:
                params.put("refId", clubId);
                params.put("refType", 5);
                break;
            case MATCH_TYPE:
                params.put("refId", sportGameId);
                params.put("refType", 1);
                break;
            case TEAM_TYPE:
                params.put("refId", teamId);
                params.put("refType", 4);
                break;
            case LEAGUE_TYPE:
                params.put("refId", leagueId);
                params.put("refType", 2);
                break;
            case PERSON_TYPE:
                params.put("refId", articleId);
                params.put("refType", 3);
                params.put("where", 1);
                params.put("whereId", articleId);
                break;
        }

        // Unlike upload, this token comes from the stored user object.
        params.put("token", PreUtils.getUser(this).getToken());
        params.put("uid", uid);
        params.put("contents", mOther);
        if (StringUtils.isNotEmpty(uploadStr)) {
            params.put("pics", uploadStr);
        }

        HttpRequst.post(this, url, params, new HttpResponHandler() {
            @Override
            public void onStart() {
                super.onStart();
                flag = false;
                ProgressDialogUtils.showProgress(PublishCommentActivity.this, R.string.publish_ing);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                String json = new String(responseBody);
                try {
                    MCommentDetailResult mCommentDetailResult = JSONUtils.getGson().fromJson(json, MCommentDetailResult.class);
                    if (mCommentDetailResult.getCode() == 0) {
                        // flag is set only when the reply carries a comment, so a code 0 reply
                        // without data neither toasts success nor closes the screen.
                        if (mCommentDetailResult.getData() != null) {
                            flag = true;
                            mComment = mCommentDetailResult.getData();
                        }
                    } else if (mCommentDetailResult.getCode() == 40001){
                        showExit();
                    } else {
                        ToastUtils.showShort(mCommentDetailResult.getMsg());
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
                // On success the new comment goes back to the caller with result code 54 and the
                // screen closes.
                if (flag) {
                    ToastUtils.showShort(R.string.publish_success);
                    Intent intent = new Intent();
                    intent.putExtra("mComment", mComment);
                    setResult(54, intent);
                    finish();
                }
            }
        });
    }
}
