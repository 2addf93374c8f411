/*
 * A static contact-information screen whose only action is the back button, which closes it.
 */
package cn.britenor.android.sportx.activity;

import android.view.View;

import cn.britenor.android.sportx.R;
import cn.britenor.android.sportx.activity.base.BaseActivity;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_contact_us)
public class ContactUsActivity extends BaseActivity {
    @Click(R.id.ib_back)
    void click(View view){
        switch (view.getId()){
            case R.id.ib_back:
                finish();
                break;
            default:
                    break;
        }
    }
}
