/*
 * Splash screen that fades in a welcome image and then moves the user on to the next screen. When
 * the fade ends, a message is posted with a one second delay. The handler then picks guide, sport
 * choice, main or login from stored preferences, and finishes this activity so that back does not
 * return here.
 */
package cn.britenor.android.sportx.activity;

import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.animation.Animation;
import android.widget.ImageView;

import cn.britenor.android.sportx.R;
import cn.britenor.android.sportx.activity.base.BaseActivity;
import cn.britenor.android.sportx.entity.User;
import cn.britenor.android.sportx.utils.pre.PreUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Fullscreen;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.AnimationRes;

@EActivity(R.layout.activity_welcome)
@Fullscreen
public class WelcomeActivity extends BaseActivity implements Animation.AnimationListener{

    @ViewById
    ImageView iv_welcome;

    @AnimationRes
    Animation welcome_alpha;

    /**
     * The message's what value is never read; any message runs the routing.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // The guide check comes first, so an unseen guide wins even for a logged-in user.
            if(!PreUtils.isGuide(WelcomeActivity.this)){//未看过引导页，进入引导页
                GuideActivity_.intent(WelcomeActivity.this).start();
            } else if(PreUtils.isLogin(WelcomeActivity.this)){
                User user = PreUtils.getUser(WelcomeActivity.this);
                // A logged-in user who has not chosen a sport goes to the chooser with isFirst
                // true; everyone else who is logged in goes to the main screen.
                if(user.getHasSelectCategory() == 0){// 0-未选择
                    ChooseSportActivity_.intent(WelcomeActivity.this).extra("isFirst", true).start();
                } else {
                    MainActivity_.intent(WelcomeActivity.this).start();
                }
            } else {
                LoginActivity_.intent(WelcomeActivity.this).start();
            }
            WelcomeActivity.this.finish();
            return false;
        }
    });
    @AfterViews
    void init(){
        welcome_alpha.setFillEnabled(true); //启动Fill保存
        welcome_alpha.setFillAfter(true); //设置动画的最后一帧是保持在View上面
        iv_welcome.setAnimation(welcome_alpha);
        // Registering this activity as the listener is what starts the routing, through
        // onAnimationEnd.
        welcome_alpha.setAnimationListener(this);
        showDefault();
    }
    private void showDefault() {
        iv_welcome.setImageResource(R.mipmap.welcome);
        welcome_alpha.setFillEnabled(true); //启动Fill保存
        welcome_alpha.setFillAfter(true); //设置动画的最后一帧是保持在View上面
        iv_welcome.setAnimation(welcome_alpha);
        welcome_alpha.setAnimationListener(this);
    }
    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Waits 1000 ms after the fade's last frame before routing.
        handler.sendEmptyMessageDelayed(1,1000);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    /**
     * 禁用系统返回按钮.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        return false;
    }
}
