/*
 * Lets the user choose an avatar, either by taking a new photo or from images already on external
 * storage, crops it with the system crop action and returns the cropped file's path. The grid
 * starts with a camera entry and is filled by a CursorLoader over MediaStore images, while a
 * Handler orders the progress display and adapter creation. Tapping the camera tile starts a
 * capture (request 9), whose result then goes to cropping. Any other tile goes straight to
 * cropping (request 10). fileName and uriFile hold the capture and crop output paths across these
 * round trips, and the crop result is returned under code 32 as "avatar".
 */
package cn.britenor.android.sportx.activity;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.GridView;

import cn.britenor.android.sportx.R;
import cn.britenor.android.sportx.activity.base.BaseActivity;
import cn.britenor.android.sportx.adapter.AvatarGVAdapter;
import cn.britenor.android.sportx.entity.Avatar;
import cn.britenor.android.sportx.utils.FileUtils;
import cn.britenor.android.sportx.utils.ProgressDialogUtils;
import cn.britenor.android.sportx.utils.ScaleUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_choose_avatar)
public class ChooseAvatarActivity extends BaseActivity {

    @ViewById
    GridView gv_avatar;

    private AvatarGVAdapter adapter = null;
    private List<Avatar> avatarList = null;
    private String fileName = "";
    private Uri uriFile = null;
    /**
     * A value of -1 means the extra was not passed, and startPhotoZoom then uses 1 for each aspect
     * value and 200 for each output size.
     */
    @Extra
    int x = -1, y = -1, width = -1, height = -1;

    @AfterViews
    void init() {
        avatarList = new ArrayList<Avatar>();
        // 第一项为拍照入口，路径存放的是图片资源 id
        Avatar defaultAvatar = new Avatar(0, "2130903053");
        avatarList.add(defaultAvatar);
        // Loading and the grid setup go through the handler rather than running inline here.
        handler.sendEmptyMessage(5);
    }

    private Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                // Message 5 queues 6, restarts loader 1, then queues 7 and 8. The main looper runs
                // queued messages in order, so the progress dialog shows before it is dismissed
                // and before the adapter is built. Image rows arrive later through the loader
                // callbacks.
                case 5:
                    handler.sendEmptyMessage(6);
                    getSupportLoaderManager().restartLoader(1, null, mLoaderCallback);
                    handler.sendEmptyMessage(7);
                    handler.sendEmptyMessage(8);
                    break;
                case 6:
                    ProgressDialogUtils.showProgress(ChooseAvatarActivity.this, R.string.loading_data);
                    break;
                case 7:
                    ProgressDialogUtils.dismissProgress();
                    break;
                case 8:
                    // The adapter is recreated from the current avatarList each time message 8
                    // runs, so rows added since the last run appear.
                    adapter = new AvatarGVAdapter(ChooseAvatarActivity.this, R.layout.gv_item_avatar, avatarList, ScaleUtils.getPoint(ChooseAvatarActivity.this));
                    gv_avatar.setAdapter(adapter);
                    break;
            }
            // Returning false lets Handler.handleMessage also run after this callback.
            return false;
        }
    });

    private LoaderManager.LoaderCallbacks<Cursor> mLoaderCallback = new LoaderManager.LoaderCallbacks<Cursor>() {

        private final String[] IMAGE_PROJECTION = {//查询图片需要的数据列
                MediaStore.Images.Media.DATA, // 图片的真实路径
                MediaStore.Images.Media.DISPLAY_NAME,//图片显示的名字
                MediaStore.Images.Media.DATE_ADDED,//图片被添加的时间
                MediaStore.Images.Media._ID
        };

        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            //创建一个新的Cursor,从所有外部存储中加载图片
            CursorLoader cursorLoader = new CursorLoader(ChooseAvatarActivity.this,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,//图片的URI
                    IMAGE_PROJECTION,//查询的数据列
                    null,//选择条件
                    null, //选择条件的参数
                    IMAGE_PROJECTION[2] + " DESC");//排序规则
            return cursorLoader;
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
            // A null or empty cursor leaves only the camera tile in the list.
            if (data != null) {
                int count = data.getCount();
                if (count > 0) {
                    data.moveToFirst();
                    do {
                        String path = data.getString(data.getColumnIndexOrThrow(IMAGE_PROJECTION[0]));
                        String name = data.getString(data.getColumnIndexOrThrow(IMAGE_PROJECTION[1]));
                        long dateTime = data.getLong(data.getColumnIndexOrThrow(IMAGE_PROJECTION[2]));
                        // Type 1 marks a gallery image holding a file path, while the camera entry
                        // uses type 0.
                        Avatar avatar = new Avatar(1, path);
                        avatarList.add(avatar);
                        // Each row added also queues a progress dismiss and an adapter rebuild.
                        handler.sendEmptyMessage(7);
                        handler.sendEmptyMessage(8);
                    } while (data.moveToNext());
                }
            }
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {

        }

    };

    @Click({R.id.ib_back})
    void click(View view) {
        switch (view.getId()) {
            case R.id.ib_back:
                finish();
                break;
            default:
                break;
        }
    }

    private void findPic(File file) throws Exception {
        File[] allFiles = file.listFiles();
        File temp = null;
        for (int i = 0; i < allFiles.length; i++) {
            temp = allFiles[i];
            if (allFiles[i].isDirectory()) {
                try {
                    findPic(temp);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                String exName = temp.getName();
                if (exName.indexOf(".jpg") > -1 || exName.indexOf(".png") > -1) {
                    Avatar avatar = new Avatar(1, temp.getAbsolutePath());
                    avatarList.add(avatar);
                }
            }
        }
    }

    @ItemClick(R.id.gv_avatar)
    void itemClick(int position) {
        if (position == 0) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            File file = new File(FileUtils.photoPath);
            if (!file.exists()) {
                file.mkdirs();
            }
            // The capture path is kept in a field because the camera result carries only a result
            // code, and request 9 needs this path for cropping.
            fileName = FileUtils.photoPath + System.currentTimeMillis() + ".jpg";
            File out = new File(fileName);
            if (!out.exists()) {
                try {
                    out.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            Uri mOutPutFileUri = Uri.fromFile(out);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mOutPutFileUri);
            startActivityForResult(intent, 9);
        } else {
            // Gallery tiles skip the camera and send their stored file path straight to cropping.
            startPhotoZoom(Uri.fromFile(new File(avatarList.get(position).getPath())));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored, so the screen stays open.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 9:
                    startPhotoZoom(Uri.fromFile(new File(fileName)));
                    break;
                case 10:
                    String test = null;
                    try {
                        // A content URI is resolved to a file path through the DATA column; any
                        // other URI uses its own path.
                        if (uriFile != null && "content".equals(uriFile.getScheme())) {
                            Cursor cursor = this.getContentResolver().query(uriFile, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
                            cursor.moveToFirst();
                            test = cursor.getString(0);
                            cursor.close();
                        } else {
                            test = uriFile.getPath();
                        }
                        Intent intent = new Intent();
                        intent.putExtra("avatar", test);
                        setResult(32, intent);
                        finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }

    /**
     *  启动系统裁剪，裁剪结果写入 uriFile
     */
    public void startPhotoZoom(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("aspectX", x == -1 ? 1 : x);
        intent.putExtra("aspectY", y != -1 ? y : 1);
        intent.putExtra("outputX", width == -1 ? 200 : width);
        intent.putExtra("outputY", height != -1 ? height : 200);
        // Each crop writes to a new timestamped file, and any file already at that path is deleted
        // first. uriFile is saved so the request 10 result can find the output.
        String updateFilePath = FileUtils.photoPath + "/" + System.currentTimeMillis() + ".jpg";
        File file = new File(updateFilePath);
        if (file.exists()) {
            file.delete();
        }
        uriFile = Uri.fromFile(file);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uriFile);
        // Asks the crop activity to write to EXTRA_OUTPUT instead of returning the image data in
        // the result intent.
        intent.putExtra("return-data", false);
        startActivityForResult(intent, 10);
    }


}
