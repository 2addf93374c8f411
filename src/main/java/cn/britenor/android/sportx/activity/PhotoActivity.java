/*
 * Shows a full-screen pager over the Photo list passed in as an extra, opening at the passed
 * index, with a counter title such as "3/7". init drops a trailing entry whose URL contains
 * ImageUtil.RES_TYPE, then setAdapter builds a fresh PagerAdapter that creates one PhotoDraweeView
 * per page and keeps position in step with the visible page. Tapping a page closes the screen, a
 * long press offers a save menu, and the delete button asks for confirmation before removing the
 * current photo. Each deletion adds an index to deleteList and resets the activity result, code
 * 10001, with every index so far joined by commas.
 */
package cn.britenor.android.sportx.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.RectF;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.britenor.android.sportx.R;
import cn.britenor.android.sportx.activity.base.BaseActivity;
import cn.britenor.android.sportx.entity.Photo;
import cn.britenor.android.sportx.utils.LogUtils;
import cn.britenor.android.sportx.utils.ToastUtils;
import cn.britenor.android.sportx.utils.ViewUtils;
import cn.britenor.android.sportx.utils.image.ImageUtil;
import cn.britenor.android.sportx.widget.CustomDialog;
import cn.britenor.android.sportx.widget.HackyViewPager;
import cn.britenor.android.sportx.widget.photoview.PhotoDraweeView;
import cn.britenor.android.sportx.widget.photoview.PhotoViewAttacher;

import com.facebook.drawee.drawable.ScalingUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.apache.commons.lang3.StringUtils;

/**
 * PhotoActivity
 */
@EActivity(R.layout.activity_photo)
public class PhotoActivity extends BaseActivity {

    @ViewById
    RelativeLayout rl_top;

    @ViewById
    HackyViewPager vp_photo;

    @ViewById
    TextView tv_title;

    @ViewById
    ImageButton ib_delete;

    /**
     * Photos to page through; init and delete remove entries from this list in place.
     */
    @Extra
    ArrayList<Photo> list;

    /**
     * Index of the page to show first; afterwards it tracks the visible page and is the index
     * delete removes.
     */
    @Extra
    int position;

    /**
     * 使用Map存储View
     */
    private HashMap<Integer, View> viewMap = null;

    /**
     * 删除对话框
     */
    private Dialog deleteDialog = null;

    /**
     * Indices removed so far, in deletion order; setResultData sends them back as "ids".
     */
    private List<Integer> deleteList = null;

    /**
     * Initialized to true; init shows the delete button only while it is true.
     */
    @Extra
    boolean isDelete = true;

    @Click({R.id.ib_back, R.id.ib_delete})
    void click(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.ib_delete:
                // A new dialog is built on each press, and its callbacks reach it through the
                // deleteDialog field, so ok runs delete before dismissing it.
                deleteDialog = new CustomDialog(this, R.style.Customdialog, getString(R.string.delete_pic), new CustomDialog.ButtonListener() {
                    @Override
                    public void ok() {
                        delete();
                        deleteDialog.dismiss();
                    }

                    @Override
                    public void cancel() {
                        deleteDialog.dismiss();
                    }
                });
                deleteDialog.show();
                break;
        }
    }

    /**
     * Detaches the adapter before shrinking list so the pager does not keep pages built for the
     * old count, then builds a new one; setAdapter may move position back to the new last page,
     * and that value is what gets recorded.
     */
    private void delete() {
        vp_photo.setAdapter(null);
        list.remove(position);
        setAdapter();
        deleteList.add(position);
        // Runs after every deletion, so the result always carries all indices removed so far.
        setResultData();
    }

    @AfterViews
    void init() {
        deleteList = new ArrayList<>();

        viewMap = new HashMap<>();

        // Reads the last entry unconditionally, so list must hold at least one element; a trailing
        // entry whose URL contains RES_TYPE is removed so it is never paged, e.g. two photos plus
        // such an entry show as "1/2".
        Photo photo = list.get(list.size() - 1);
        if (photo.getUrl().indexOf(ImageUtil.RES_TYPE) > -1) {
            list.remove(list.size() - 1);
        }
        setAdapter();

        rl_top.setVisibility(View.GONE);

        ib_delete.setVisibility(isDelete ? View.VISIBLE : View.GONE);
    }

    /**
     * 设置适配器
     */
    private void setAdapter() {
        //给ViewPager设置适配器
        vp_photo.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return list.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object o) {
                return view == o;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // A new view is created for each page; viewMap keeps it under the page index so
                // destroyItem can find it, and a later page at the same index replaces the entry.
                PhotoDraweeView photoDraweeView = new PhotoDraweeView(PhotoActivity.this);
                viewMap.put(position, photoDraweeView);
                final Photo photo = list.get(position);
                ImageUtil.setImage(photoDraweeView, photo.getUrl(), ScalingUtils.ScaleType.FIT_CENTER, 1000, 1000);
                photoDraweeView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
                    @Override
                    public void onViewTap(View view, float x, float y) {
                        finish();
                    }
                });

                photoDraweeView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {

                        // The choices come from R.array.photo_menu; only choice 0 is handled,
                        // saving the image and toasting either the saved path or a failure
                        // message.
                        new AlertDialog.Builder(PhotoActivity.this).setItems(R.array.photo_menu, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case 0:
                                        String path = ImageUtil.saveFile(photo.getUrl());
                                        if (StringUtils.isNotEmpty(path)) {
                                            ToastUtils.showShort(ViewUtils.formatString(getString(R.string.save_image_success), path));
                                        } else {
                                            ToastUtils.showShort(R.string.save_image_failure);
                                        }
                                        break;
                                }
                            }
                        }).show();
                        // Returning false leaves the long press unconsumed.
                        return false;
                    }
                });
                container.addView(photoDraweeView, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                return photoDraweeView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView(viewMap.get(position));
            }
        });
        // keep position on an existing page after the last photo was removed
        if (position >= list.size()) {
            position = Math.max(list.size() - 1, 0);
        }
        vp_photo.setCurrentItem(position);
        // Shows the 1-based page over the total, e.g. position 2 of 5 photos gives "3/5"; an empty
        // list leaves position at 0 and gives "0/0".
        tv_title.setText((position >= list.size() ? list.size() : position + 1) + "/" + list.size());
        vp_photo.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int i) {

                // Keeping position current is what makes delete remove the photo on screen.
                position = i;
                tv_title.setText((i >= list.size() ? list.size() : i + 1) + "/" + list.size());
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    /**
     * Writes each new display rectangle to the debug log.
     */
    private class MatrixChangeListener implements PhotoViewAttacher.OnMatrixChangedListener {
        @Override
        public void onMatrixChanged(RectF rect) {
            LogUtils.d(rect.toString());
        }
    }

    private void setResultData() {

        // Example: deleting index 2 and then index 0 gives "2,0".
        String ids = StringUtils.join(deleteList, ",");
        Intent intent = new Intent();
        intent.putExtra("ids", ids);
        // Result code 10001 is the one PublishCommentActivity handles by removing the listed
        // indices from its own list.
        setResult(10001, intent);
    }
}
