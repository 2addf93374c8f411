/*
 * Lets the user set a remark name for the user given by the uid extra. onClick checks the entered
 * text, then saveBakname posts it with the stored token. Only after the server returns code 0 does
 * onFinish hand the name back to the caller, write it into the local friends table and close the
 * screen. The sFlag field carries that success from onSuccess to onFinish.
 */
package cn.britenor.android.sportx.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import cn.britenor.android.sportx.R;
import cn.britenor.android.sportx.activity.base.BaseActivity;
import cn.britenor.android.sportx.app.MyApplication;
import cn.britenor.android.sportx.dao.DaoUtil;
import cn.britenor.android.sportx.dao.Friend;
import cn.britenor.android.sportx.dao.FriendDao;
import cn.britenor.android.sportx.result.base.BaseResult;
import cn.britenor.android.sportx.utils.JSONUtils;
import cn.britenor.android.sportx.utils.ToastUtils;
import cn.britenor.android.sportx.utils.http.HttpRequst;
import cn.britenor.android.sportx.utils.http.HttpResponHandler;
import cn.britenor.android.sportx.utils.http.ParamUtils;
import cn.britenor.android.sportx.utils.pre.PreUtils;
import cn.britenor.android.sportx.app.Urls;

import com.loopj.android.http.RequestParams;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.apache.http.Header;

@EActivity(R.layout.activity_updata_bak_name)
public class UpdataBakNameActivity extends BaseActivity {
    @Extra
    int uid;
    @ViewById
    EditText et_bak_name;
    /**
     * Filled by isCheck from the text field, then read by the request and by onFinish.
     */
    private String bakname = "";
    private boolean sFlag = false;
    private FriendDao friendsDao;
    @AfterViews
    void initView(){
        // The DAO must be ready before any save finishes, since onFinish writes through it.
        friendsDao = DaoUtil.getDaoSession(MyApplication.sContext).getFriendDao();
    }
    @Click({R.id.ib_back, R.id.tv_modify})
    void onClick(View v){
        switch (v.getId()){
            case R.id.ib_back:
                this.finish();
                break;
            case R.id.tv_modify:
                if(isCheck()){
                    saveBakname();
                }
                break;
        }
    }

    //效验数据
    private boolean isCheck(){
        boolean flag = true;
        // Only an empty string is refused; text made only of spaces passes and is sent as it is.
        bakname = et_bak_name.getText().toString();
        if (bakname.equals("")){ToastUtils.showShort("名称不能为空");flag = false;}
        return flag;
    }

    private void saveBakname(){
        String url = Urls.SERVER + "/api/user/saveBakname";
        RequestParams requestParams = ParamUtils.getParams();
        requestParams.put("token", PreUtils.getUser(this).getToken());
        requestParams.put("bakname",bakname);
        requestParams.put("uid",uid);

        HttpRequst.post(UpdataBakNameActivity.this, url, requestParams, new HttpResponHandler() {

            @Override
            public void onStart() {
                super.onStart();
                // Cleared at request start, so onFinish acts only on this request's result.
                sFlag = false;
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {

                try {
                    BaseResult baseResult = JSONUtils.getGson().fromJson(responseBody,BaseResult.class);
                    // Code 40001 calls showExit; any other non-zero code shows the server's
                    // message and keeps the screen open for another try.
                    if(baseResult.getCode() == 0) {
                        sFlag = true;

                    } else if(baseResult.getCode() == 40001){
                        showExit();
                    } else {
                        ToastUtils.showShort(baseResult.getMsg());
                    }
                } catch (Exception e){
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
                if(sFlag){
                    ToastUtils.showShort("修改备注成功");
                    Intent data = new Intent();
                    data.putExtra("bakname",bakname);

                    // The caller receives the new name under "bakname" with result code 65.
                    setResult(65,data);
                    // Looks up the local friend row with this uid and type 1; unique() gives null
                    // when nothing matches, and then a new Friend is used instead.
                    Friend friend = friendsDao.queryBuilder().where(
                            FriendDao.Properties.Uid.eq(uid)).
                            where(FriendDao.Properties.Type.eq(1)).unique();
                    if (friend == null) {
                        friend = new Friend();
                    }
                    // The remark name is stored as the friend's nickname, and insertOrReplace
                    // writes the row back.
                    friend.setNickname(bakname);
                    friendsDao.insertOrReplace(friend);
                    finish();
                }
            }

        });
    }
}
