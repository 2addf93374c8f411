/*
 * Sends user feedback text and a contact detail to the server. A live counter shows how many of
 * the 200 characters are left. On submit, `check` reads and validates both fields first. Only then
 * does `submit` post them along with the user's token. The outcome is kept in `flag` across the
 * request callbacks, and `onFinish` acts on it: it closes the screen on success, or shows a
 * failure toast otherwise.
 */
package cn.britenor.android.sportx.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.britenor.android.sportx.R;
import cn.britenor.android.sportx.activity.base.BaseActivity;
import cn.britenor.android.sportx.result.base.BaseResult;
import cn.britenor.android.sportx.utils.JSONUtils;
import cn.britenor.android.sportx.utils.ProgressDialogUtils;
import cn.britenor.android.sportx.utils.ToastUtils;
import cn.britenor.android.sportx.utils.VerifyFormat;
import cn.britenor.android.sportx.utils.http.HttpRequst;
import cn.britenor.android.sportx.utils.http.HttpResponHandler;
import cn.britenor.android.sportx.utils.http.ParamUtils;
import cn.britenor.android.sportx.utils.pre.PreUtils;
import cn.britenor.android.sportx.app.Urls;

import com.loopj.android.http.RequestParams;

import org.androidannotations.annotations.AfterTextChange;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.apache.http.Header;

@EActivity(R.layout.activity_comment_feedback)
public class CommentFeedbackActivity extends BaseActivity {

    public static final int REFRESH = 0x01;

    @ViewById
    EditText et_feedback;
    @ViewById
    TextView et_contact_way;

    @ViewById
    TextView tv_remain;

    /**
     * Filled by `check`. `submit` re-reads the views rather than using these fields.
     */
    private String feedbackContent = "";
    private String contactWay = "";

    /**
     * Set true only when the server answers with code 0. `onFinish` reads it.
     */
    private boolean flag = false;

    /**
     * The character budget used by the remaining-count label.
     */
    private int count = 200;


    @AfterViews
    void init() {
        // Before any typing, the label shows the full budget of 200.
        tv_remain.setText(count + "");
    }

    @Click({R.id.ib_back, R.id.ib_submit})
    void click(View view) {
        switch (view.getId()) {
            case R.id.ib_back:
                finish();
                break;

            case R.id.ib_submit:
                if (check()) {
                    submit();
                }
                break;

            default:
                break;
        }
    }

    private void submit() {
        String url = Urls.SERVER + "/api/user/addFeedback";
        RequestParams rp = ParamUtils.getParams();
        rp.put("token" , PreUtils.getUser(this).getToken());
        rp.put("contents", et_feedback.getText().toString().trim());
        rp.put("link" , et_contact_way.getText().toString().trim());
        HttpRequst.post(this, url, rp, new HttpResponHandler() {
            @Override
            public void onStart() {
                super.onStart();
                // Cleared at the start so that a failed request reports failure in `onFinish`.
                flag = false;
                ProgressDialogUtils.showProgress(CommentFeedbackActivity.this, "正在提交");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                String s = new String(responseString);
                BaseResult baseResult = JSONUtils.getGson().fromJson(s, BaseResult.class);
                // Code 0 is success. 40001 goes to `showExit`. Other codes toast the server
                // message, and `onFinish` then adds the failure toast as well.
                if (baseResult.getCode() == 0) {
                    flag = true;
                } else if (baseResult.getCode() == 40001) {
                    showExit();
                } else {
                    ToastUtils.showShort(baseResult.getMsg());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable error) {

            }

            @Override
            public void onFinish() {
                super.onFinish();
                ProgressDialogUtils.dismissProgress();
                // The failure toast also covers network errors, because `onFailure` leaves `flag`
                // false.
                if (flag){
                    ToastUtils.showShort("提交成功");
                    finish();
                }else {
                    ToastUtils.showShort("提交失败");
                }
            }
        });
    }

    private boolean check() {
        boolean flag = false;
        // 1.是否为空
        feedbackContent = et_feedback.getText().toString().trim();
        contactWay = et_contact_way.getText().toString().trim();
        if (TextUtils.isEmpty(feedbackContent)) {
            ToastUtils.showShort(R.string.please_input_comment_feedback);
            return flag;
        }
        // The contact must be present and must pass either the QQ or the email check in
        // `VerifyFormat`. Each failure shows its own toast.
        if (TextUtils.isEmpty(contactWay)) {
            ToastUtils.showShort(R.string.please_input_contact);
        } else if (!VerifyFormat.isQQ(contactWay) && !VerifyFormat.isEmail(contactWay)) {
            ToastUtils.showShort(R.string.contact_error);
        } else {
            flag = true;
        }
        return flag;
    }

    /**
     * Runs after every edit of the feedback box. The second parameter is the edited view, so its
     * text is the full current content.
     */
    @AfterTextChange(R.id.et_feedback)
    void afterTextChangedOnHelloTextView(Editable s, TextView hello) {
        String content = hello.getText().toString();
        int len = content.length();
        // The remaining count is 200 minus the current length. For example, 12 characters show
        // 188.
        tv_remain.setText((count-len)+"");
    }
}
