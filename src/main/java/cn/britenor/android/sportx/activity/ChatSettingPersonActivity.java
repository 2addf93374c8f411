/*
 * Shows the chat settings for one contact, read from the local friend table, and lets the user
 * clear the chat history, toggle message reminders, edit a remark name or delete the contact. init
 * loads the cached Friend row once the views are bound. The click handler then routes each action.
 * The reminder and delete actions post to the server and change the local row only after a zero
 * result code. The Friend object and its DAO are shared by these steps, so both network callbacks
 * write back the same object init loaded. The caller gets result code 59 after a delete, and 65
 * with the new remark name.
 */
package cn.britenor.android.sportx.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.britenor.android.sportx.R;
import cn.britenor.android.sportx.activity.base.BaseActivity;
import cn.britenor.android.sportx.app.MyApplication;
import cn.britenor.android.sportx.dao.DaoUtil;
import cn.britenor.android.sportx.dao.Friend;
import cn.britenor.android.sportx.dao.FriendDao;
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
import cn.britenor.android.sportx.app.Urls;

import com.easemob.chat.EMChatManager;
import com.easemob.easeui.widget.EaseAlertDialog;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.ViewById;
import org.apache.http.Header;

@EActivity(R.layout.activity_chat_setting_person)
public class ChatSettingPersonActivity extends BaseActivity {

    @ViewById
    SimpleDraweeView sd_avatar;
    @ViewById
    TextView tv_name, tv_signature;
    @ViewById
    ImageView iv_remind;
    @Extra
    String uid;

    /**
     * DAO and row are set in init and reused by the network callbacks to persist or delete the
     * same Friend instance.
     */
    private FriendDao friendsDao = null;
    private Friend friend = null;
    /**
     * Held in a field so the dialog's own button listener can dismiss it.
     */
    private CustomDialog deleteDialog = null;

    @AfterViews
    void init() {
        friendsDao = DaoUtil.getDaoSession(this).getFriendDao();
        // Matches on the uid extra and Type 1, and uses only the first matching row.
        List<Friend> list = friendsDao.queryBuilder().where(FriendDao.Properties.Uid.eq(uid)).where(FriendDao.Properties.Type.eq(1)).list();
        // With no matching row, friend stays null and the views keep their layout defaults.
        if (list != null && list.size() > 0) {
            friend = list.get(0);
            try {
                ImageUtil.setImage(sd_avatar, friend.getHeadUrl(), R.mipmap.person_avatar,
                        R.mipmap.person_avatar, R.mipmap.person_avatar, ScalingUtils.ScaleType.FOCUS_CROP, true);
                ViewUtils.setText(tv_name, friend.getNickname());
                ViewUtils.setText(tv_signature, friend.getSignature());
                // getRemind can return null, and a null value is shown as off.
                boolean remind = false;
                if (friend.getRemind() != null) {
                    remind = friend.getRemind();
                }
                iv_remind.setImageResource(remind ? R.mipmap.open_icon : R.mipmap.close_icon);
                // The listener is set only after a friend row is found, so tapping the avatar
                // opens that contact's profile under the otherUid extra.
                sd_avatar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PersonDetailActivity_.intent(ChatSettingPersonActivity.this).extra("otherUid", friend.getUid()).start();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                finish();
            }
        }
    }

    @Click({R.id.ib_back, R.id.rl_clear, R.id.btn_delete, R.id.rl_remind, R.id.rl_edit_remarks})
    void click(View view) {
        // The value sent when the current reminder state is not on.
        boolean onOff = true;
        switch (view.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.rl_clear:
                // The local conversation is cleared only after the user confirms, and it is keyed
                // by the uid extra as a string.
                new EaseAlertDialog(this, null, getString(R.string.Whether_to_empty_all_chats), null, new EaseAlertDialog.AlertDialogUser() {
                    @Override
                    public void onResult(boolean confirmed, Bundle bundle) {
                        if (confirmed) {
                            EMChatManager.getInstance().clearConversation("" + uid);
                        }
                    }
                }, true).show();
                break;
            case R.id.btn_delete:
                // Confirming only starts the server request; the local row is removed later, in
                // deleteFriend's success callback.
                deleteDialog = new CustomDialog(this, R.style.Customdialog, getString(R.string.dialog_delete_friend), new CustomDialog.ButtonListener() {
                    @Override
                    public void ok() {
                        deleteFriend(friend.getUid());
                        deleteDialog.dismiss();
                    }

                    @Override
                    public void cancel() {
                        deleteDialog.dismiss();
                    }
                }, getString(R.string.dialog_sure), Color.RED);
                deleteDialog.show();
                break;
            case R.id.rl_remind:
                // 未设置提醒时按关闭处理
                remind(friend.getUid(), !(friend.getRemind() != null && friend.getRemind()) ? onOff : false);
                break;
            case R.id.rl_edit_remarks:
                // Request code 1 pairs with the @OnActivityResult(1) handler below.
                UpdataBakNameActivity_.intent(ChatSettingPersonActivity.this).extra("uid", friend.getUid()).startForResult(1);
                break;
        }
    }

    /**
     * Posts token, uid and remind as 1 or 0, with a progress dialog from onStart to onFinish. The
     * local row and the icon change only when the server answers code 0. Code 40001 calls
     * showExit, and any other code shows the server message. On a network failure the error is
     * only logged, so the icon and row keep their old state.
     */
    private void remind(int uid, final boolean remind) {
        String url = Urls.SERVER + "/api/user/changeRemind";
        RequestParams params = ParamUtils.getParams();
        params.put("token", PreUtils.getUser(this).getToken());
        params.put("uid", uid);
        params.put("remind", remind ? 1 : 0);
        HttpRequst.post(this, url, params, new HttpResponHandler() {
            @Override
            public void onStart() {
                super.onStart();
                ProgressDialogUtils.showProgress(ChatSettingPersonActivity.this, R.string.change_ing);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                BaseResult baseResult = JSONUtils.getGson().fromJson(responseString, BaseResult.class);
                if (baseResult.getCode() == 0) {
                    friend.setRemind(remind);
                    friendsDao.insertOrReplace(friend);
                    iv_remind.setImageResource(remind ? R.mipmap.open_icon : R.mipmap.close_icon);
                } else if (baseResult.getCode() == 40001) {
                    showExit();
                } else {
                    ToastUtils.showShort((baseResult.getMsg()));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                MyApplication.printError(throwable);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                ProgressDialogUtils.dismissProgress();
            }
        });
    }

    /**
     * Posts the delete with uid and token, without a progress dialog. On code 0 it removes the
     * local row, sets result 59 and closes, so the caller can tell a contact was removed.
     */
    private void deleteFriend(int uid) {
        String url = Urls.SERVER + "/api/user/deleteFriend";
        RequestParams params = ParamUtils.getParams();
        params.put("uid", uid);
        params.put("token", PreUtils.getUser(this).getToken());
        HttpRequst.post(this, url, params, new HttpResponHandler() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // A response that cannot be parsed is printed and the screen stays open.
                try {
                    BaseResult baseResult = JSONUtils.getGson().fromJson(responseString, BaseResult.class);
                    if (baseResult.getCode() == 0) {
                        friendsDao.delete(friend);
                        setResult(59);
                        finish();
                    } else if (baseResult.getCode() == 40001) {
                        showExit();
                    } else {
                        ToastUtils.showShort((baseResult.getMsg()));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                MyApplication.printError(throwable);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    /**
     * Handles only result code 65 from the remark editor. The new name is shown in tv_name and
     * passed on to this screen's caller with the same code 65. The cached Friend object is not
     * changed here.
     */
    @OnActivityResult(1)
    void onResult(int resultCode, Intent data) {
        switch (resultCode) {
            case 65:
                if (data != null) {
                    String bakname = data.getStringExtra("bakname");
                    ViewUtils.setText(tv_name, bakname);
                    Intent intent = new Intent();
                    intent.putExtra("bakname", bakname);
                    setResult(65, intent);
                }
                break;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
