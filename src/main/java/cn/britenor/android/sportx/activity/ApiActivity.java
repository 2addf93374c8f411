/*
 * Test screen that fetches the signed-in user's sport category list and prints the raw JSON reply
 * into a TextView. One button starts getData(), which posts the stored token. The handler clears
 * the text and shows a progress dialog on start, dismisses it on finish, and branches on the
 * result code in onSuccess.
 */
package cn.britenor.android.sportx.activity;

import android.view.View;
import android.widget.TextView;

import cn.britenor.android.sportx.R;
import cn.britenor.android.sportx.activity.base.BaseActivity;
import cn.britenor.android.sportx.app.MyApplication;
import cn.britenor.android.sportx.result.SportTypeResult;
import cn.britenor.android.sportx.utils.JSONUtils;
import cn.britenor.android.sportx.utils.ProgressDialogUtils;
import cn.britenor.android.sportx.utils.ToastUtils;
import cn.britenor.android.sportx.utils.ViewUtils;
import cn.britenor.android.sportx.utils.http.HttpRequst;
import cn.britenor.android.sportx.utils.http.HttpResponHandler;
import cn.britenor.android.sportx.utils.http.ParamUtils;
import cn.britenor.android.sportx.utils.pre.PreUtils;
import cn.britenor.android.sportx.app.Urls;

import com.loopj.android.http.RequestParams;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.apache.http.Header;

/**
 * @todo 测试接口页面
 */
@EActivity(R.layout.activity_api)
public class ApiActivity extends BaseActivity{



    @ViewById
    TextView textView;

    @Click(R.id.button)
    void click(View v){
        switch(v.getId()){
            case R.id.button:
                getData();
                break;
        }
    }

    public void  getData(){
        String url = Urls.SERVER + "/api/home/mySportCategoryList";
        RequestParams params = ParamUtils.getParams();
        // The token comes from the user saved in preferences, so the request depends on a stored
        // login.
        params.put("token", PreUtils.getUser(this).getToken());
        HttpRequst.post(this, url, params, new HttpResponHandler() {
            @Override
            public void onStart() {
                super.onStart();
                // Clearing first means a reply with a non-zero code leaves the view empty instead
                // of showing the previous result.
                ViewUtils.setText(textView,"");
                ProgressDialogUtils.showProgress(ApiActivity.this, "正在获取数据", true);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                ProgressDialogUtils.dismissProgress();
            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                SportTypeResult sportTypeResult = JSONUtils.getGson().fromJson(s, SportTypeResult.class);
                if (sportTypeResult.getCode() == 0) {
                    // On code 0 the unparsed reply string is displayed, not the parsed result
                    // object.
                    ViewUtils.setText(textView, s);
                } else if (sportTypeResult.getCode() == 40001) {
                    // Code 40001 is handed to the base class's showExit; other non-zero codes show
                    // the server message as a toast.
                    showExit();
                } else {
                    ToastUtils.showShort(sportTypeResult.getMsg());
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                MyApplication.printError(throwable);
            }
        });
    }
}
