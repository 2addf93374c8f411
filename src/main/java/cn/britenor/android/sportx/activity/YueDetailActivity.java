/*
 * Shows the details of one appointment, identified by the appointmentId extra, and lets the
 * current user apply to join it. Once the views are bound, init calls getData, which posts the
 * stored token and the id. A code 0 reply is kept in yue, and setContent then fills every view
 * from it. The join button opens a confirm dialog whose ok button calls join. When that apply
 * request succeeds, flag is set, so its onFinish calls getData again and the screen refreshes.
 * Taps on the avatar, the photos and applicant rows open other screens, using the data in yue.
 */
package cn.britenor.android.sportx.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.britenor.android.sportx.R;
import cn.britenor.android.sportx.activity.base.BaseActivity;
import cn.britenor.android.sportx.adapter.YueApplyLvAdapter;
import cn.britenor.android.sportx.adapter.YueImageGVAdapter;
import cn.britenor.android.sportx.app.MyApplication;
import cn.britenor.android.sportx.entity.Photo;
import cn.britenor.android.sportx.entity.Yue;
import cn.britenor.android.sportx.result.YueDetailResult;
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
import cn.britenor.android.sportx.widget.CustomDialog;
import cn.britenor.android.sportx.widget.MyListView;
import cn.britenor.android.sportx.app.Urls;

import com.facebook.drawee.view.SimpleDraweeView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;
import org.apache.commons.lang3.StringUtils;
import org.apache.http.Header;

@EActivity(R.layout.activity_yue_detail)
public class YueDetailActivity extends BaseActivity {

    /**
     * Filled from the starting intent and sent with both the detail request and the apply request.
     */
    @Extra
    int appointmentId;
    @ViewById
    ImageView iv_sex;
    @ViewById
    SimpleDraweeView sd_avatar, sd_pic;
    @ViewById
    GridView gv_pic;
    @ViewById
    TextView tv_nickname, tv_age, tv_time,
            tv_content,
    tv_date, tv_address, tv_other, tv_apply_num, tv_count, tv_join;
    @ViewById
    MyListView lv_join;

    /**
     * Holds the last successful detail reply. It stays null until getData first succeeds, and the
     * click handlers set in setContent read from it.
     */
    private Yue yue=null;
    /**
     * Set true only when the apply request returns code 0. onFinish reads it to decide whether to
     * reload the details.
     */
    private boolean flag = false;
    /**
     * Kept in a field so the dialog's own button callbacks can dismiss it. A new dialog replaces
     * it on every tap of tv_join.
     */
    private CustomDialog deleteDialog = null;

    @AfterViews
    void init() {
        getData();
    }

    @Click({R.id.ib_back, R.id.tv_join})
    void click(View view) {
        switch (view.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.tv_join:
                // The ok button calls join and then dismisses at once, because join only starts an
                // asynchronous request.
                deleteDialog = new CustomDialog(YueDetailActivity.this, R.style.Customdialog, getString(R.string.dialog_join_yue), new CustomDialog.ButtonListener() {
                    @Override
                    public void ok() {
                        join();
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

    public void getData() {
        String url = Urls.SERVER + "/api/appointment/appointmentDetail";
        RequestParams params = ParamUtils.getParams();
        params.put("token", PreUtils.getUser(YueDetailActivity.this).getToken());
        params.put("appointmentId", appointmentId);
        // The loading dialog opened in onStart is closed in onFinish.
        HttpRequst.post(this, url, params, new HttpResponHandler() {
            @Override
            public void onStart() {
                super.onStart();
                ProgressDialogUtils.showProgress(YueDetailActivity.this, R.string.loading_data);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                try {
                    // A body that cannot be parsed, or a null result, throws here. It is caught
                    // and only printed, so the screen keeps its previous content.
                    YueDetailResult result = JSONUtils.getGson().fromJson(responseBody, YueDetailResult.class);
                    if (result.getCode() == 0) {
                        yue = result.getData();
                        setContent();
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
            }
        });
    }

    /**
     * Reads picList and applyList without null checks, so the reply must always include both
     * lists.
     */
    private void setContent(){
        ImageUtil.setImage(sd_avatar, yue.getHeadUrl());
        sd_avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PersonDetailActivity_.intent(YueDetailActivity.this).extra("otherUid", yue.getUid()).start();
            }
        });
        tv_nickname.setText(yue.getNickname());
        iv_sex.setImageResource(yue.getSex() == 0 ? R.mipmap.girl_icon : R.mipmap.boy_icon);
        tv_age.setText(yue.getAge() + "岁");
        tv_time.setText(yue.getInterval());
        tv_content.setText(yue.getTitle());

        List<Photo> pics = yue.getPicList();
        // Both photo views are hidden first, so a reload with fewer photos does not leave an old
        // view showing. With 0 photos both stay hidden. With 1 photo only the large sd_pic shows.
        // With 3 photos a three-column grid shows.
        sd_pic.setVisibility(View.GONE);
        gv_pic.setVisibility(View.GONE);
        if (pics.size() > 1) {
            gv_pic.setVisibility(View.VISIBLE);
            YueImageGVAdapter adapter = new YueImageGVAdapter(this, R.layout.gv_yue_image_list_item, pics);
            gv_pic.setNumColumns(3);
            gv_pic.setAdapter(adapter);
            gv_pic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    showPic(position);
                }
            });

        } else if (pics.size() == 1) {
            sd_pic.setVisibility(View.VISIBLE);
            ImageUtil.setImage(sd_pic, pics.get(0).getUrl());
            sd_pic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPic(0);
                }
            });
        }

        tv_date.setText(getString(R.string.yue_dot) + yue.getActivityDate());
        tv_address.setText(getString(R.string.yue_dot) + yue.getAddress());
        // The note row is hidden when the note is null or empty.
        if (StringUtils.isEmpty(yue.getNote())) {
            tv_other.setVisibility(View.GONE);
        } else {
            tv_other.setVisibility(View.VISIBLE);
            tv_other.setText(getString(R.string.yue_dot) + yue.getNote());
        }
        // The applicant count row is hidden when the server count is zero.
        if (yue.getAppointmentApplyCount() != 0) {
            tv_apply_num.setVisibility(View.VISIBLE);
            ViewUtils.setText(tv_apply_num, getString(R.string.yue_dot) + "报名人数:" + yue.getAppointmentApplyCount());
        } else {
            tv_apply_num.setVisibility(View.GONE);
        }

        // The count here is the length of applyList, not appointmentApplyCount.
        tv_count.setText(String.format(getString(R.string.is_apply), yue.getApplyList().size()));
        // This only makes the button visible. For any other applyState this method leaves its
        // visibility unchanged, so the layout's setting applies.
        if (yue.getApplyState() == 0) {
            tv_join.setVisibility(View.VISIBLE);
        }

        // The same applyList also serves as the source for onItemClick positions.
        YueApplyLvAdapter adapter = new YueApplyLvAdapter(YueDetailActivity.this, R.layout.lv_yue_apply_item, yue.getApplyList());
        lv_join.setAdapter(adapter);

    }

    /**
     * 显示查看图片界面
     */
    private void showPic(int position) {
        // The whole photo list goes to the viewer with the tapped index, and deleting photos is
        // turned off.
        ArrayList<Photo> list = yue.getPicList();
        PhotoActivity_.intent(this).extra("position", position).extra("list", list).extra("isDelete", false).start();
    }

    /**
     * 参加约
     */
    public void join() {
        String url = Urls.SERVER + "/api/appointment/addAppointmentApply";
        RequestParams params = ParamUtils.getParams();
        params.put("token", PreUtils.getUser(YueDetailActivity.this).getToken());
        params.put("appointmentId", appointmentId);
        HttpRequst.post(this, url, params, new HttpResponHandler() {
            @Override
            public void onStart() {
                super.onStart();
                ProgressDialogUtils.showProgress(YueDetailActivity.this, R.string.join_yue);
                // Reset before every request, so a success from an earlier join cannot trigger a
                // reload now.
                flag = false;
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                try {
                    BaseResult result = JSONUtils.getGson().fromJson(responseBody, BaseResult.class);
                    if (result.getCode() == 0) {
                        ToastUtils.showShort(R.string.join_success);
                        flag = true;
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
                // 报名成功后刷新详情
                if(flag){
                    getData();
                }
            }
        });
    }

    @ItemClick(R.id.lv_join)
    void onItemClick(int position){
        // The position indexes applyList, the same list the adapter was built from in setContent.
        PersonDetailActivity_.intent(this).extra("otherUid",yue.getApplyList().get(position).getUid()).start();
    }
}
