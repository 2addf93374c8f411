/*
 * Routes the launch to the next screen and closes itself. It opens the welcome screen when
 * MyApplication's open flag is false. Otherwise it opens the guide if it has not been seen, login
 * if the user is not logged in, the sport chooser if the stored user's hasSelectCategory is 0, or
 * the main screen.
 */
package cn.britenor.android.sportx.activity;

import android.app.Activity;
import android.view.View;

import cn.britenor.android.sportx.R;
import cn.britenor.android.sportx.app.MyApplication;
import cn.britenor.android.sportx.entity.User;
import cn.britenor.android.sportx.utils.pre.PreUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_jump)
public class JumpActivity extends Activity {
    @AfterViews
    void init(){
        if(MyApplication.isOpenFlag()){
            if(!PreUtils.isGuide(this)){
                GuideActivity_.intent(this).start();
            }else {
                if(PreUtils.isLogin(this)){
                    User user=PreUtils.getUser(this);
                    if(user.getHasSelectCategory()==0){
                        ChooseSportActivity_.intent(this).extra("isFirst",true).start();
                    }else {
                        MainActivity_.intent(this).start();
                    }
                }else {
                    LoginActivity_.intent(this).start();
                }
            }
        }else {
            WelcomeActivity_.intent(this).start();
        }
        // Reached in every branch, so this routing screen is never left on the back stack.
        finish();
    }

    /**
     * The non-generic form that AndroidAnnotations' HasViews declares; newer platforms declare a
     * generic one.
     */
    @Override
    public View findViewById(int id) {
        return super.findViewById(id);
    }
}
