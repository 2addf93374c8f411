/*
 * Shows one recruitment identified by the zmId extra and lets the user apply to it or delete it.
 * init() fetches the detail, and showView() runs only after a response with code 0 and data.
 * showView() picks the delete button or the join button from canDelete. Joining and deleting each
 * post zmId with the user's token and, on success, set result 24 and close the screen. flag is
 * shared by the detail and delete requests, and aFlag belongs to the join request.
 */
package cn.britenor.android.sportx.activity;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.britenor.android.sportx.R;
import cn.britenor.android.sportx.activity.base.BaseActivity;
import cn.britenor.android.sportx.app.MyApplication;
import cn.britenor.android.sportx.entity.Recruitment;
import cn.britenor.android.sportx.result.RecruitmentDetailResult;
import cn.britenor.android.sportx.result.base.BaseResult;
import cn.britenor.android.sportx.utils.JSONUtils;
import cn.britenor.android.sportx.utils.ProgressDialogUtils;
import cn.britenor.android.sportx.utils.ToastUtils;
import cn.britenor.android.sportx.utils.http.HttpRequst;
import cn.britenor.android.sportx.utils.http.HttpResponHandler;
import cn.britenor.android.sportx.utils.http.ParamUtils;
import cn.britenor.android.sportx.utils.image.ImageUtil;
import cn.britenor.android.sportx.utils.pre.PreUtils;
import cn.britenor.android.sportx.widget.CustomDialog;
import cn.britenor.android.sportx.app.Urls;

import com.facebook.drawee.view.SimpleDraweeView;
import com.loopj.android.http.RequestParams;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.apache.http.Header;

@EActivity(R.layout.activity_recruitment_detail)
public class RecruitmentDetailActivity extends BaseActivity {

    @ViewById
    SimpleDraweeView sd_avatar;
    @ViewById
    TextView tv_name;
    @ViewById
    TextView tv_deadline;
    @ViewById
    TextView tv_requirement;
    @ViewById
    TextView tv_join;
    @ViewById
    ImageButton ib_delete;
    /**
     * Sent with every request this screen makes.
     */
    @Extra
    int zmId;
    /**
     * Reset in each request's onStart, so it reflects only the request most recently started.
     */
    private boolean flag = false;
    private CustomDialog deleteDialog = null;
    private boolean aFlag = false;
    /**
     * Stays null until the detail response succeeds. showView() reads it only after that.
     */
    private Recruitment recruitment;

    @AfterViews
    void init() {
        getData();
    }

    @Click({R.id.ib_back, R.id.ib_delete, R.id.tv_join})
    void click(View view) {
        switch (view.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.ib_delete:
                // The dialog is kept in a field so its listener can dismiss it. OK deletes and
                // then dismisses, while cancel only dismisses.
                deleteDialog = new CustomDialog(this, R.style.Customdialog, getString(R.string.delete_recruitment_tip), new CustomDialog.ButtonListener() {
                    @Override
                    public void ok() {
                        deleteRecruitment();
                        deleteDialog.dismiss();
                    }

                    @Override
                    public void cancel() {
                        deleteDialog.dismiss();
                    }
                }, getString(R.string.delete), Color.RED);
                deleteDialog.show();
                break;
            case R.id.tv_join:
                addZmBm();
                break;
        }
    }

    /**
     * Posts an application for zmId. onFinish closes the screen with result 24 only when the
     * response code was 0.
     */
    private void addZmBm() {
        String url = Urls.SERVER + "/api/sportteamzm/addZmBm";
        RequestParams requestParams = ParamUtils.getParams();
        requestParams.put("token", PreUtils.getUser(this).getToken());
        requestParams.put("zmId", zmId);
        HttpRequst.post(this, url, requestParams, new HttpResponHandler() {
            @Override
            public void onStart() {
                super.onStart();
                aFlag = false;
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                BaseResult baseResult = null;
                try {
                    baseResult = JSONUtils.getGson().fromJson(responseBody, BaseResult.class);
                    if (baseResult.getCode() == 0) {
                        aFlag = true;
                    } else if (baseResult.getCode() == 40001) {
                        showExit();
                    } else {
                        ToastUtils.showShort(baseResult.getMsg());
                    }
                    if (aFlag) {
                        ToastUtils.showShort("申请成功");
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
                if (aFlag) {
                    setResult(24);
                    finish();
                }
            }
        });
    }

    /**
     * Loads the detail for zmId. onFinish calls showView() only when flag was set.
     */
    private void getData() {
        String url = Urls.SERVER + "/api/sportteamzm/getZmDetail";
        RequestParams requestParams = ParamUtils.getParams();
        requestParams.put("token", PreUtils.getUser(this).getToken());
        requestParams.put("zmId", zmId);
        HttpRequst.post(this, url, requestParams, new HttpResponHandler() {
            @Override
            public void onStart() {
                super.onStart();
                flag = false;
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                RecruitmentDetailResult recruitmentDetailResult = null;
                try {
                    recruitmentDetailResult = JSONUtils.getGson().fromJson(responseBody, RecruitmentDetailResult.class);
                    if (recruitmentDetailResult.getCode() == 0) {
                        // Code 0 with null data leaves flag false, so the views keep their layout
                        // defaults.
                        if (recruitmentDetailResult.getData() != null) {
                            flag = true;
                            recruitment = recruitmentDetailResult.getData();
                        }
                    } else if (recruitmentDetailResult.getCode() == 40001) {
                        showExit();
                    } else {
                        ToastUtils.showShort(recruitmentDetailResult.getMsg());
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
                if (flag) {
                    showView();
                }
            }
        });
    }

    /**
     * Clicking the avatar opens the team detail for the recruitment's team. Deadline and
     * requirement are inserted into one-argument format strings.
     */
    private void showView() {
        ImageUtil.setImage(sd_avatar, recruitment.getPicUrl(), true);
        sd_avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TeamDetailActivity_.intent(RecruitmentDetailActivity.this).extra("teamId", recruitment.getTeamId()).startForResult(1);
            }
        });
        tv_name.setText(recruitment.getTeamName() + " " + recruitment.getZmName());
        tv_deadline.setText(String.format(getResources().getString(R.string.recruitment_deadline), recruitment.getEndDate()));
        tv_requirement.setText(String.format(getResources().getString(R.string.recruitment_requirement), recruitment.getNote()));
        // 0 shows only the join button and 1 shows only the delete button. Any other value leaves
        // both visibilities unchanged.
        switch (recruitment.getCanDelete()) {
            case 0://不能删除，只显示申请
                ib_delete.setVisibility(View.GONE);
                tv_join.setVisibility(View.VISIBLE);
                break;
            case 1://可以删除，不显示申请
                ib_delete.setVisibility(View.VISIBLE);
                tv_join.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * The progress dialog appears in onStart and is dismissed in onFinish, whether the delete
     * succeeds or fails.
     */
    private void deleteRecruitment() {
        String url = Urls.SERVER + "/api/sportteamzm/zmDelete";
        RequestParams requestParams = ParamUtils.getParams();
        requestParams.put("token", PreUtils.getUser(this).getToken());
        requestParams.put("zmId", zmId);
        HttpRequst.post(this, url, requestParams, new HttpResponHandler() {
            @Override
            public void onStart() {
                super.onStart();
                ProgressDialogUtils.showProgress(RecruitmentDetailActivity.this, R.string.delete_ing);
                flag = false;
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                try {
                    BaseResult baseResult = JSONUtils.getGson().fromJson(responseBody, BaseResult.class);
                    if (baseResult.getCode() == 0) {
                        flag = true;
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
                    ToastUtils.showShort("删除成功");
                    // Uses the same result code 24 as a successful application.
                    setResult(24);
                    finish();
                }
            }
        });
    }
}
