/*
 * Lets the user pick up to mMaxPic images from the device's media store, or take a new one with
 * the camera, and returns them to the caller. init seeds picList with a camera tile at index 0 and
 * posts LOAD_DATA. The handler then restarts a cursor loader whose callback appends one Photo per
 * image row, newest first, and queues SET_DATA so the grid adapter is rebuilt over picList. Taps
 * on tiles after the first toggle their selection and keep mChooseCount and the title in step. The
 * finish button or a completed camera capture returns a "pic" Parcelable list with result code 34.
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
import android.widget.TextView;

import cn.britenor.android.sportx.R;
import cn.britenor.android.sportx.activity.base.BaseActivity;
import cn.britenor.android.sportx.adapter.PicGVAdapter;
import cn.britenor.android.sportx.entity.Photo;
import cn.britenor.android.sportx.utils.FileUtils;
import cn.britenor.android.sportx.utils.ProgressDialogUtils;
import cn.britenor.android.sportx.utils.ScaleUtils;
import cn.britenor.android.sportx.utils.ToastUtils;
import cn.britenor.android.sportx.utils.image.ImageUtil;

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

@EActivity(R.layout.activity_choose_pic)
public class ChoosePicActivity extends BaseActivity{

	@ViewById
	GridView gv_pic;
	@ViewById
	TextView tv_title;

	/**
	 * Message codes for the handler; LOAD_DATA also serves as the loader id, and TAKE_PHOTH and
	 * FIX_PHOTO are request codes for startActivityForResult.
	 */
	private static final int LOAD_DATA = 1;
	private static final int SHOW_PROGRESS = 2;
	private static final int DISMISS_PROGRESS = 3;
	private static final int SET_DATA = 4;
	private static final int TAKE_PHOTH = 5;
	private static final int FIX_PHOTO = 6;

	private PicGVAdapter adapter = null;
	private List<Photo> picList = null;
	/**
	 * Path of the file created for the latest camera capture; onActivityResult reads it back to
	 * build the returned photo.
	 */
	private String fileName = "";
	private Uri uriFile = null;
	/**
	 * Number of currently selected tiles; itemClick keeps it between 0 and mMaxPic.
	 */
	private int mChooseCount = 0;
	/**
	 * The caller may override this through the launch intent; otherwise it defaults to 9.
	 */
	@Extra
	int mMaxPic = 9; // 最大图片共享数

	/**
	 * The handler is built on the main thread, so the dialog and grid updates posted to it run on
	 * the UI thread in the order they were sent.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case LOAD_DATA:
				handler.sendEmptyMessage(SHOW_PROGRESS);
				// restartLoader drops any earlier query and starts a new one with id LOAD_DATA;
				// its rows arrive later in mLoaderCallback.
				getSupportLoaderManager().restartLoader(LOAD_DATA, null,
						mLoaderCallback);
				handler.sendEmptyMessage(DISMISS_PROGRESS);
				handler.sendEmptyMessage(SET_DATA);

				break;
			case SHOW_PROGRESS:
				ProgressDialogUtils.showProgress(ChoosePicActivity.this,
						R.string.loading_data);
				break;
			case DISMISS_PROGRESS:
				ProgressDialogUtils.dismissProgress();
				break;
			case SET_DATA:
				adapter = new PicGVAdapter(ChoosePicActivity.this,
						R.layout.gv_item_pic, picList,
						ScaleUtils.getPoint(ChoosePicActivity.this));
				gv_pic.setAdapter(adapter);

				break;

			default:
				break;
			}

			// Returning false lets Handler also call its own handleMessage, which does nothing by
			// default.
			return false;
		}
	});
	/**
	 * 媒体图片查询
	 */
	private LoaderManager.LoaderCallbacks<Cursor> mLoaderCallback = new LoaderManager.LoaderCallbacks<Cursor>() {
		// Index 0 is the file path, 1 the display name, and 2 the date added, which is used for
		// sorting; the row id is also requested.
		private final String[] IMAGE_PROJECTION = {
				// 查询图片需要的数据列
				MediaStore.Images.Media.DATA, // 图片的真实路径
				MediaStore.Images.Media.DISPLAY_NAME, // 图片的显示名称
				MediaStore.Images.Media.DATE_ADDED, // 图片被添加的时间，long型
				MediaStore.Images.ImageColumns._ID };

		@Override
		public Loader<Cursor> onCreateLoader(int id, Bundle args) {
			// 创建一个 loader ，为我们提供设备中所有的图片.
			return new CursorLoader(ChoosePicActivity.this,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, // 图片外部存储路径
					IMAGE_PROJECTION, // 上面声明的数据列
					null, // 没有查询条件
					null, // 没有查询参数
					IMAGE_PROJECTION[2] + " DESC"// [2] 是指上面声明数据列时的 下标（即 MediaStore.MediaColumns.DATE_ADDED
													// 的下标）
			);
		}

		@Override
		public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
			if (cursor != null) {

				// An empty cursor adds nothing here, so the grid keeps the camera-only view set by
				// the SET_DATA step queued from LOAD_DATA.
				int count = cursor.getCount();
				if (count > 0) {
					cursor.moveToFirst();
					do {
						String mPicPath = cursor.getString(cursor
								.getColumnIndexOrThrow(IMAGE_PROJECTION[0]));
						String mPicName = cursor.getString(cursor
								.getColumnIndexOrThrow(IMAGE_PROJECTION[1]));
						long mPicTime = cursor.getLong(cursor
								.getColumnIndexOrThrow(IMAGE_PROJECTION[2]));

						Photo photo = new Photo();
						photo.setUrl("file://" + mPicPath);
						picList.add(photo);
						// Each row queues a dismiss and a rebuild, so after N rows the grid
						// adapter has been recreated N times over the same picList.
						handler.sendEmptyMessage(DISMISS_PROGRESS);
						handler.sendEmptyMessage(SET_DATA);

					} while (cursor.moveToNext());
				}
			}
		}

		@Override
		public void onLoaderReset(Loader<Cursor> arg0) {

		}
	};

	@AfterViews
	void init() {
		picList = new ArrayList<>();
		Photo photo = new Photo();
		// The tile uses the camera drawable and stays at index 0, which itemClick treats as the
		// camera button.
		photo.setUrl(ImageUtil.RES_TYPE + R.drawable.camera);
		picList.add(photo);
		// Loading goes through the handler so that the progress dialog message is handled before
		// the query starts.
		handler.sendEmptyMessage(LOAD_DATA);
	}

	@Click({ R.id.ib_back, R.id.ib_finish })
	void click(View btn) {
		switch (btn.getId()) {
		case R.id.ib_back:
			finish();
			break;
		case R.id.ib_finish:
			ArrayList<Photo> picLists = new ArrayList<>();
			// Only tiles marked as chosen are returned; the camera tile is never marked, because
			// position 0 never toggles.
			for (Photo photo : picList) {
				if (photo.isChoose()) {
					String fileName = photo.getUrl(); 
					photo.setLocalPath(fileName);
					photo.setUrl("file://" + photo.getLocalPath());
					picLists.add(photo);
				}
			}

			Intent i = new Intent();
			i.putParcelableArrayListExtra("pic", picLists);
			// Result code 34 with the extra "pic" is the same contract that the camera path in
			// onActivityResult uses.
			setResult(34, i);
			finish();
			break;
		}
	}

	private void findPic(File file) throws Exception {
		File[] list = file.listFiles();
		for (int i = 0; i < list.length; i++) {
			// 得到第i个
			file = list[i];
			if (list[i].isDirectory()) { // 判断是否是文件夹
				try {
					findPic(file);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				String temp = file.getName();
				if (temp.indexOf(".jpg") > -1 || temp.indexOf(".png") > -1) { // 判断是否是所要查找的
					Photo photo = new Photo();
					photo.setUrl("file://" + file.getAbsolutePath());
					picList.add(photo);
				}
			}
		}
	}

	@ItemClick(R.id.gv_pic)
	void itemClick(int position) {
		// Index 0 is the camera tile added in init.
		if (position == 0) {
			Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
			File dir = new File(FileUtils.photoPath);
			if (!dir.exists()) {
				dir.mkdirs();
			}

			// A timestamped name gives each capture its own file, and the path is kept in fileName
			// for onActivityResult.
			fileName = FileUtils.photoPath + System.currentTimeMillis()
					+ ".jpg";
			File file = new File(fileName);
			if (!file.exists()) {
				try {
					// The empty file is created before its Uri is handed to the camera as
					// EXTRA_OUTPUT.
					file.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			Uri mOutPutFileUri = Uri.fromFile(file);

			intent.putExtra(MediaStore.EXTRA_OUTPUT, mOutPutFileUri);
			startActivityForResult(intent, TAKE_PHOTH);
		} else {
			Photo photo = picList.get(position);
			boolean isChoose = photo.isChoose();
			// Deselecting always succeeds, but selecting is refused once mChooseCount has reached
			// mMaxPic. For example, with the default of 9, a tenth selection shows the limit toast
			// and leaves the tile unchanged.
			if (isChoose) {
				mChooseCount--;
			} else {
				if (mChooseCount == mMaxPic) {
					ToastUtils.showShort(String.format(getString(
							R.string.choose_pic_max, mMaxPic)));
					return;
				}else{
					mChooseCount++;
				}
			}

			// The flip happens after the count check, so a refused tap never changes the tile's
			// state.
			photo.setIsChoose(isChoose ? false : true);
			adapter.notifyDataSetChanged();
			// With nothing chosen the title shows the plain label; otherwise it appends a count
			// such as "(3/9)" for three of nine.
			if (mChooseCount == 0) {
				tv_title.setText(R.string.choose_image);
			} else {
				tv_title.setText(getString(R.string.choose_image) + "("
						+ mChooseCount + "/" + mMaxPic + ")");
			}

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results are ignored, which leaves the user on the grid.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {

			case TAKE_PHOTH:
				// The captured file is returned on its own, apart from any grid selection, using
				// the same "pic" and 34 contract as the finish button.
				ArrayList<Photo> picLists = new ArrayList<>();
				Photo photo = new Photo();
				photo.setLocalPath(fileName);
				photo.setUrl("file://" + photo.getLocalPath());
				picLists.add(photo);

				Intent i = new Intent();
				i.putParcelableArrayListExtra("pic", picLists);
				setResult(34, i);
				finish();
				break;

			case FIX_PHOTO:

				try {
					if (uriFile != null && "content".equals(uriFile.getScheme())) {
						Cursor cursor = this.getContentResolver().query(uriFile,
								new String[] { MediaStore.Images.Media.DATA },
								null, null, null);
						cursor.moveToFirst();
						cursor.getString(0);
						cursor.close();
					} else {
						uriFile.getPath();
					}

				} catch (Exception e2) {
					e2.printStackTrace();
				}

				break;

			default:
				break;
			}

		}
	}

	/**
	 * Asks a crop activity for a square 100 by 100 image written to a new timestamped file;
	 * uriFile remembers that target for the FIX_PHOTO result.
	 */
	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");

		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 100);
		intent.putExtra("outputY", 100);

		String updateFilePath = FileUtils.photoPath + "/"
				+ System.currentTimeMillis() + ".jpg";
		File file = new File(updateFilePath);
		if (file.exists()) {
			file.delete();
		}
		uriFile = Uri.fromFile(file);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uriFile);

		intent.putExtra("return-data", false);

		startActivityForResult(intent, FIX_PHOTO);
	}

}
