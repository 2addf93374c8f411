/*
 * Shows a paged grid of photos attached to one object, chosen by the `type` and `id` extras, and
 * lets the user delete selected photos or upload new ones. Loading starts from a delayed
 * pull-to-refresh: refresh() resets paging, then getData() appends each page, and scrolling near
 * the end asks for the next page. Uploading is a chain: onResult copies the picked photos into
 * mPhotoList, upload() compresses them on a worker thread into the shared `params` field, and the
 * handler then calls upload(params) on the main thread. A successful upload calls publish(), which
 * prepends the photos to the grid and sets result 66. The shared `flag` field carries success from
 * each request's onSuccess to its onFinish.
 */
package cn.britenor.android.sportx.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.britenor.android.sportx.R;
import cn.britenor.android.sportx.activity.base.BaseActivity;
import cn.britenor.android.sportx.adapter.PhotoGVAdapter;
import cn.britenor.android.sportx.app.MyApplication;
import cn.britenor.android.sportx.entity.Photo;
import cn.britenor.android.sportx.entity.UploadPic;
import cn.britenor.android.sportx.result.PhotoResult;
import cn.britenor.android.sportx.result.UploadPicResult;
import cn.britenor.android.sportx.result.base.BaseResult;
import cn.britenor.android.sportx.utils.JSONUtils;
import cn.britenor.android.sportx.utils.ProgressDialogUtils;
import cn.britenor.android.sportx.utils.ScaleUtils;
import cn.britenor.android.sportx.utils.ToastUtils;
import cn.britenor.android.sportx.utils.ViewUtils;
import cn.britenor.android.sportx.utils.http.HttpRequst;
import cn.britenor.android.sportx.utils.http.HttpResponHandler;
import cn.britenor.android.sportx.utils.http.ParamUtils;
import cn.britenor.android.sportx.utils.image.ImageCompressUtil;
import cn.britenor.android.sportx.utils.pre.PreUtils;
import cn.britenor.android.sportx.utils.pre.PreferencesUtils;
import cn.britenor.android.sportx.widget.AutoLoadListener;
import cn.britenor.android.sportx.widget.CustomDialog;
import cn.britenor.android.sportx.app.Urls;

import com.loopj.android.http.RequestParams;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ItemLongClick;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.ViewById;
import org.apache.commons.lang3.StringUtils;
import org.apache.http.Header;

@EActivity(R.layout.activity_match_pic)
public class MatchPicActivity extends BaseActivity {

    /**
     * Callers pass these four values in the `type` extra. Each request converts them to a
     * different server code: refType when listing or publishing, and type when uploading.
     */
    public static final int TYPE_MATCH = 1;
    public static final int TYPE_LEAGUE = 2;
    public static final int TYPE_PERSON = 3;
    public static final int TYPE_CLUB = 4;
    @ViewById
    ImageButton ib_upload;
    @ViewById
    PtrClassicFrameLayout rcfl_pic;
    @ViewById
    GridView gv_pic;
    @ViewById
    TextView tv_delete;
    @ViewById
    LinearLayout ll_menu;

    /**
     * The default of -1 matches no switch case, so without the extra no title is set and no
     * refType or type parameter is sent.
     */
    @Extra
    int type = -1;
    /**
     * 关联对象ID
     */
    @Extra
    int id;


    @ViewById
    TextView tv_title;

    /**
     * The next page to request. refresh() sets it back to 1, and it goes up only after a
     * successful response that is not the last page.
     */
    private int page = 1;
    /**
     * The adapter holds this same list, so it is changed in place with clear, addAll and remove,
     * followed by notifyDataSetChanged, and is never replaced.
     */
    private ArrayList<Photo> picList = null;
    /**
     * Set when the server reports curPage >= totalPage. After that getData() sends nothing until
     * refresh() clears it.
     */
    private boolean isLoadAll = false;

    /**
     * Used by the getData, delete, upload and publish handlers. onStart clears it, onSuccess sets
     * it only when the result code is 0, and onFinish reads it to decide the follow-up step.
     */
    private boolean flag = false;
    private PhotoGVAdapter mPhotoGVAdapter = null;
    /**
     * Blocks the scroll callback from starting another getData() while one is marked in progress.
     * getData() sets it, and its onFinish clears it.
     */
    private boolean isLoad = false;
    private CustomDialog deleteDialog = null;

    /**
     * Photos picked for the current upload. They are kept until publish succeeds, then prepended
     * to picList and returned to the caller.
     */
    private List<Photo> mPhotoList = null;
    /**
     * URLs returned by the upload request, each followed by a comma, so two pictures give "a,b,".
     * publish() sends this string as "url".
     */
    private String uploadStr = "";
    /**
     * Passed to the chooser as mMaxPic, the most pictures it will return.
     */
    private int max = 9;
    /**
     * The worker thread in upload() fills this field, and the main thread reads it when message 2
     * arrives. It must therefore be complete before that message is sent.
     */
    private RequestParams params = null;

    /**
     * Carries work from the compression thread back to the UI thread. Message 1 shows the
     * compressing dialog; message 2 dismisses it and starts the upload request with the prepared
     * params.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    ProgressDialogUtils.showProgress(MatchPicActivity.this, R.string.compress_image);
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
     * Controls only whether the upload button is visible.
     */
    @Extra
    boolean isChange;
    /**
     * Read once from ScaleUtils and handed to the grid adapter.
     */
    private Point point;

    @AfterViews
    void init() {
        if(isChange){
            ib_upload.setVisibility(View.VISIBLE);
        }else{
            ib_upload.setVisibility(View.GONE);
        }
        switch (type) {
            case TYPE_MATCH:
                ViewUtils.setText(tv_title, "赛事照片");
                break;
            case TYPE_LEAGUE:
                ViewUtils.setText(tv_title, "联赛照片");
                break;
            case TYPE_PERSON:
                ViewUtils.setText(tv_title, "个人照片");
                break;
            case TYPE_CLUB:
                ViewUtils.setText(tv_title, "协会照片");
                break;
        }

        point=ScaleUtils.getPoint(this);

        // Ties the header's last-update time to this activity. checkCanDoRefresh lets a pull start
        // only when the grid can scroll no further up.
        rcfl_pic.setLastUpdateTimeRelateObject(this);
        rcfl_pic.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                refresh();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
        rcfl_pic.setResistance(1.7f);
        rcfl_pic.setRatioOfHeaderHeightToRefresh(1.2f);
        // The first load is not called directly. autoRefresh runs 100 ms later, so the refresh
        // header shows and onRefreshBegin calls refresh().
        rcfl_pic.postDelayed(new Runnable() {
            @Override
            public void run() {
                rcfl_pic.autoRefresh();
            }
        }, 100);
    }

    /**
     * After the first call it reuses the same list instance, because the adapter keeps a reference
     * to it. It resets isLoadAll and page before fetching page 1.
     */
    private void refresh() {
        if (picList == null) {
            picList = new ArrayList<>();
        } else {
            picList.clear();
        }
        isLoadAll = false;
        page = 1;
        getData();
    }

    @Click({R.id.ib_back, R.id.ib_upload, R.id.tv_delete, R.id.tv_cancel})
    void click(View view) {
        switch (view.getId()) {
            case R.id.ib_back:
                finish();
                break;

            case R.id.ib_upload:
                // The chooser answers with request code 1, which onResult handles.
                ChoosePicActivity_.intent(this)
                        .extra("mMaxPic", max)
                        .startForResult(1);
                break;
            case R.id.tv_delete:

                // Builds a comma-terminated id string; with photos 12 and 15 chosen it becomes
                // "12,15,". An empty string means nothing was chosen.
                String id = "";
                for (Photo photo : picList) {
                    if (photo.isChoose()) {
                        id += photo.getId() + ",";
                    }
                }

                if (StringUtils.isEmpty(id)) {
                    ToastUtils.showShort(R.string.please_choose_pic);
                    return;
                }

                // Copied into a final local so the anonymous dialog listener can use it.
                final String finalId = id;
                deleteDialog = new CustomDialog(this, R.style.Customdialog, getString(R.string.dialog_delete_pic),
                        new CustomDialog.ButtonListener() {
                            @Override
                            public void ok() {
                                delete(finalId);
                                deleteDialog.dismiss();
                            }

                            @Override
                            public void cancel() {
                                deleteDialog.dismiss();
                            }
                        }, getString(R.string.dialog_sure), Color.RED);
                deleteDialog.show();
                break;
            case R.id.tv_cancel:
                // Leaves delete mode and hides the menu. The choose flags already set on photos
                // are left as they are.
                mPhotoGVAdapter.setIsDelete(false);
                ll_menu.setVisibility(View.GONE);
                mPhotoGVAdapter.notifyDataSetChanged();
                break;

        }

    }

    /**
     * Requests the current page of photos for the object and appends them to picList. It sends
     * nothing once isLoadAll is set.
     */
    public void getData() {

        if (!isLoadAll) {

            isLoad = true;
            String url = Urls.SERVER + "/api/upload/getPhoto";
            RequestParams params = ParamUtils.getParams();

            // refType is MATCH 1, LEAGUE 2, CLUB 3, PERSON 4; publish() uses the same mapping.
            switch (type) {
                case TYPE_MATCH:
                    params.put("refType", 1);
                    break;
                case TYPE_LEAGUE:
                    params.put("refType", 2);
                    break;
                case TYPE_CLUB:
                    params.put("refType", 3);
                    break;
                case TYPE_PERSON:
                    params.put("refType", 4);
                    break;
            }

            params.put("refId", id);
            params.put("token", PreUtils.getUser(this).getToken());
            params.put("page", page);

            HttpRequst.post(this, url, params, new HttpResponHandler() {
                @Override
                public void onStart() {
                    super.onStart();
                    flag = false;
                }

                @Override
                public void onSuccess(int code, Header[] headers, String responseBody) {
                    PhotoResult result = JSONUtils.getGson().fromJson(responseBody, PhotoResult.class);
                    if (result.getCode() == 0) {
                        flag = true;

                        picList.addAll(result.getData());
                        // With curPage 2 of totalPage 2 everything is loaded. With curPage 1 of
                        // totalPage 3, page becomes 2 for the next scroll load.
                        if (result.getCurPage() >= result.getTotalPage()) {
                            isLoadAll = true;
                        } else {
                            page += 1;
                        }

                        // The adapter and scroll listener are created on the first successful
                        // response. Later pages only notify the adapter.
                        if (mPhotoGVAdapter == null) {
                            mPhotoGVAdapter = new PhotoGVAdapter(MyApplication.sContext, R.layout.gv_pic_item, picList,point);
                            gv_pic.setAdapter(mPhotoGVAdapter);

                            AutoLoadListener listener = new AutoLoadListener(new AutoLoadListener.AutoLoadCallBack() {
                                @Override
                                public void execute(String url) {
                                    // Loads the next page only when pages remain and no load is
                                    // marked in progress.
                                    if (!isLoadAll && !isLoad) {
                                        isLoad = true;
                                        getData();
                                        isLoad = false;
                                    }
                                }
                            });
                            gv_pic.setOnScrollListener(listener);
                        } else {
                            mPhotoGVAdapter.notifyDataSetChanged();
                        }

                    } else if (result.getCode() == 40001) {
                        showExit();
                    } else {
                        ToastUtils.showShort(result.getMsg());
                    }
                }

                @Override
                public void onFailure(int i, Header[] headers, String responseBody, Throwable throwable) {
                    MyApplication.printError(throwable);
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    isLoad = false;
                    // refreshComplete is called only after a code-0 response.
                    if (flag) {
                        rcfl_pic.refreshComplete();
                    }
                }

            });
        }
    }

    /**
     * 删除
     *
     * @param ids 以逗号分隔的照片ID
     */
    public void delete(final String ids) {

        // Sends the comma-separated ids as photoIds. The grid changes only after the server
        // reports success.
        String url = Urls.SERVER + "/api/sportgame/deleteGamePhoto";
        RequestParams params = ParamUtils.getParams();
        params.put("token", PreUtils.getUser(this).getToken());
        params.put("photoIds", ids);

        HttpRequst.post(this, url, params, new HttpResponHandler() {
            @Override
            public void onStart() {
                super.onStart();
                flag = false;
                ProgressDialogUtils.showProgress(MatchPicActivity.this, R.string.delete_ing);
            }

            @Override
            public void onSuccess(int code, Header[] headers, String responseBody) {

                BaseResult result = JSONUtils.getGson().fromJson(responseBody, BaseResult.class);
                if (result.getCode() == 0) {
                    flag = true;
                } else if (result.getCode() == 40001) {
                    showExit();
                } else {
                    ToastUtils.showShort(result.getMsg());
                }

            }

            @Override
            public void onFailure(int i, Header[] headers, String responseBody, Throwable throwable) {
                MyApplication.printError(throwable);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                if (flag) {
                    ProgressDialogUtils.dismissProgress();
                    try {
                        ToastUtils.showShort(R.string.delete_success);
                        // String.split drops trailing empty strings, so "12,15," yields "12" and
                        // "15". Each id is compared with the photo id in text form.
                        String[] idStr = ids.split(",");
                        for (String id : idStr) {
                            for (Photo photo : picList) {
                                if (id.equals(photo.getId() + "")) {

                                    picList.remove(photo);
                                    // Leaving the inner loop right after remove keeps the for-each
                                    // iterator from advancing over the changed list.
                                    break;
                                }
                            }
                        }

                        mPhotoGVAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @ItemLongClick(R.id.gv_pic)
    void longClick(int position) {
        // A long press switches the adapter into selection mode and shows the delete and cancel
        // menu.
        mPhotoGVAdapter.setIsDelete(true);
        ll_menu.setVisibility(View.VISIBLE);
        mPhotoGVAdapter.notifyDataSetChanged();
    }

    @ItemClick(R.id.gv_pic)
    void itemClick(int position) {
        // In selection mode a tap toggles that photo's choose flag. Otherwise the whole list opens
        // in PhotoActivity at the tapped position.
        if (mPhotoGVAdapter.isDelete()) {
            Photo photo = picList.get(position);
            if (photo.isChoose()) {
                photo.setIsChoose(false);
            } else {
                photo.setIsChoose(true);
            }
            mPhotoGVAdapter.notifyDataSetChanged();
        } else {


            PhotoActivity_.intent(this)
                    .extra("isDelete", false)
                    .extra("position", position)
                    .extra("list", picList)
                    .startForResult(1);

        }

    }

    /**
     * The chooser and the viewer both use request code 1. Only result code 34 with data starts an
     * upload.
     */
    @OnActivityResult(1)
    void onResult(int result, Intent data) {
        switch (result) {
            case 34:
                if (data != null) {
                    // This local variable shadows the picList field; the grid's list is not
                    // touched here.
                    ArrayList<Photo> picList = data.getParcelableArrayListExtra("pic");

                    if (mPhotoList == null) {
                        mPhotoList = new ArrayList<>();
                    } else {
                        mPhotoList.clear();
                    }

                    for (Photo photo : picList) {

                        mPhotoList.add(photo);

                    }

                    upload();

                }

                break;
        }

    }

    /**
     * 上传图片
     */
    private void upload() {
        // Message 1 is sent before the thread starts, so the progress dialog is up while
        // compression runs.
        handler.sendEmptyMessage(1);

        new Thread(new Runnable() {
            @Override
            public void run() {

                params = ParamUtils.getParams();
                for (int i = 0; i < mPhotoList.size(); i++) {
                    Photo photo = mPhotoList.get(i);

                    if (StringUtils.isEmpty(photo.getLocalPath())) {
                        // Stops at the first photo with no local path; photos after it are not
                        // added.
                        break;
                    }

                    String mPath = ImageCompressUtil.compressImage(MatchPicActivity.this, photo.getLocalPath());
                    File file = new File(mPath);
                    try {
                        // Each compressed file goes under its index, as filedata0, filedata1 and
                        // so on. A file that cannot be opened is skipped.
                        params.put("filedata" + i, file);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }

                }

                // Sent once after the loop finishes, whether or not any files were added.
                handler.sendEmptyMessage(2);

            }
        }).start();

    }

    /**
     * Adds the token stored under "user_token" and a type code: MATCH 5, LEAGUE 7, CLUB 8, PERSON
     * 9.
     */
    private void upload(RequestParams params) {

        String url = Urls.SERVER + "/api/upload/uploadPics";

        params.put("token", PreferencesUtils.getString(this, "user_token"));
        switch (type) {
            case TYPE_MATCH:
                params.put("type", 5);
                break;
            case TYPE_LEAGUE:
                params.put("type", 7);
                break;
            case TYPE_CLUB:
                params.put("type", 8);
                break;
            case TYPE_PERSON:
                params.put("type", 9);
                break;
        }

        HttpRequst.post(this, url, params, new HttpResponHandler() {
            @Override
            public void onStart() {
                super.onStart();
                ProgressDialogUtils.showProgress(MatchPicActivity.this, R.string.upload_image);
                flag = false;
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {

                UploadPicResult picResult = JSONUtils.json2Object(responseBody, UploadPicResult.class);

                if (picResult.getCode() == 0) {
                    // Cleared before the URLs are rebuilt, so earlier uploads do not leak into
                    // this publish.
                    uploadStr = "";
                    for (UploadPic uploadPic : picResult.getData()) {
                        uploadStr += uploadPic.getPicUrl() + ",";
                    }
                    flag = true;

                } else if (picResult.getCode() == 40001) {
                    showExit();
                } else {
                    picResult.getMsg();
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
                // publish() runs only when the upload returned code 0.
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
     * 发送照片
     */
    private void publish() {

        // Registers the uploaded URLs against the object, using the same refType mapping as
        // getData().
        String url = Urls.SERVER + "/api/upload/addPhoto";
        RequestParams params = ParamUtils.getParams();

        switch (type) {
            case TYPE_MATCH:
                params.put("refType", 1);
                break;
            case TYPE_LEAGUE:
                params.put("refType", 2);
                break;
            case TYPE_CLUB:
                params.put("refType", 3);
                break;
            case TYPE_PERSON:
                params.put("refType", 4);
                break;
        }
        params.put("token", PreUtils.getUser(this).getToken());
        params.put("refId", id);
        params.put("url", uploadStr);

        HttpRequst.post(this, url, params, new HttpResponHandler() {
            @Override
            public void onStart() {
                super.onStart();
                flag = false;
                ProgressDialogUtils.showProgress(MatchPicActivity.this, R.string.upload_image);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {

                String json = new String(responseBody);
                try {
                    BaseResult result = JSONUtils.getGson().fromJson(json, BaseResult.class);
                    if (result.getCode() == 0) {
                        flag = true;
                        ToastUtils.showShort(R.string.upload_success);
                    } else if (result.getCode() == 40001) {
                        showExit();
                    } else {
                        ToastUtils.showShort(result.getMsg());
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

                // On success the picked photos are prepended to the grid and sent back as
                // "photoList" with result 66. The activity stays open.
                if (flag) {
                    picList.addAll(0, mPhotoList);
                    mPhotoGVAdapter.notifyDataSetChanged();

                    Intent intent = new Intent();
                    intent.putParcelableArrayListExtra("photoList", (ArrayList<Photo>) mPhotoList);
                    setResult(66, intent);
                }
            }
        });

    }

}
