/*
 * Shows the user agreement as a server web page in a WebView, with the stored user's token sent as
 * a query parameter.
 */
package cn.britenor.android.sportx.activity;

import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.britenor.android.sportx.R;
import cn.britenor.android.sportx.activity.base.BaseActivity;
import cn.britenor.android.sportx.entity.UserAgreement;
import cn.britenor.android.sportx.utils.pre.PreUtils;
import cn.britenor.android.sportx.app.Urls;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_user_agreement)
public class UserAgreementActivity extends BaseActivity {

    private boolean flag = false;

    private UserAgreement userAgreement;


    @ViewById
    WebView wv_user_agreement;


    @AfterViews
    void init(){
        String url = Urls.SERVER + "/api/agreement/detail";

        wv_user_agreement.setWebViewClient(new WebViewClient() {

            // Returning false lets the WebView load tapped links itself, so they stay in this
            // screen rather than going to another app.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }

        });
        // Single-column layout fits the page to the screen width, and JavaScript is enabled so the
        // page's scripts run.
        wv_user_agreement.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        wv_user_agreement.getSettings().setJavaScriptEnabled(true);
        wv_user_agreement.loadUrl(url + "?token=" + PreUtils.getUser(this).getToken());
    }

    @Click(R.id.ib_back)
    void click(View v){
        switch (v.getId()){
            case R.id.ib_back:
                this.finish();
                break;
        }
    }

}
