/*
 * Shows the usage help page from the server in a WebView, with the stored user's token passed in
 * the URL.
 */
package cn.britenor.android.sportx.activity;

import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.britenor.android.sportx.R;
import cn.britenor.android.sportx.activity.base.BaseActivity;
import cn.britenor.android.sportx.utils.pre.PreUtils;
import cn.britenor.android.sportx.app.Urls;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_using_help)
public class UsingHelpActivity extends BaseActivity {


    @ViewById
    WebView wv_using_help;


    @AfterViews
    void init(){
        String url = Urls.SERVER + "/api/usinghelp/detail";

        wv_using_help.setWebViewClient(new WebViewClient() {

            // Returning false keeps tapped links loading inside this WebView.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }

        });
        // These are the same settings as the agreement screen: content fitted to one column, with
        // JavaScript enabled.
        wv_using_help.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        wv_using_help.getSettings().setJavaScriptEnabled(true);
        wv_using_help.loadUrl(url + "?token=" + PreUtils.getUser(this).getToken());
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
