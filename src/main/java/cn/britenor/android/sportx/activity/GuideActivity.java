/*
 * Shows the first-run guide: image pages in a ViewPager, a row of dot indicators, and an enter
 * button that appears only on the last page. init builds one page view and one dot per entry in
 * pic, keeping viewList and ivList aligned index by index with the pager positions. The
 * page-change listener repaints the dots and toggles the button. Tapping the button records the
 * guide as seen, then routes to the sport chooser, the main screen or login depending on the
 * stored login state.
 */
package cn.britenor.android.sportx.activity;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.britenor.android.sportx.R;
import cn.britenor.android.sportx.activity.base.BaseActivity;
import cn.britenor.android.sportx.entity.User;
import cn.britenor.android.sportx.utils.pre.PreUtils;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_guide)
public class GuideActivity extends BaseActivity {
    @ViewById
    ViewPager vp_guide;
    @ViewById
    LinearLayout ll_point;
    @ViewById
    ImageView iv_enter;

    /**
     * Page views, one per pic entry, handed back by the adapter for the same position.
     */
    private List<View> viewList=null;
    /**
     * Dot images, where index i matches page i.
     */
    private List<ImageView> ivList=null;
    private boolean misScrolled=false;
    /**
     * Sets the page count: adding a resource here adds both a page and a dot.
     */
    private int[] pic={R.mipmap.guide_p1,R.mipmap.guide_p2,R.mipmap.guide_p3};

    @AfterViews
    void init(){
        viewList=new ArrayList<>();
        ivList=new ArrayList<>();
        for(int i=0;i<pic.length;i++){

            View view= LayoutInflater.from(this).inflate(R.layout.guide_ad_pic,null);
            ImageView iv_pic= (ImageView) view.findViewById(R.id.iv_ad_pic);
            iv_pic.setBackgroundResource(pic[i]);

            View point=LayoutInflater.from(this).inflate(R.layout.guide_ad_point,null);
            ImageView iv_point= (ImageView) point.findViewById(R.id.iv_point);
            // Only the first dot starts as selected, since the pager opens at position 0.
            if(i==0){
                iv_point.setImageResource(R.mipmap.ad_point_s);
            }

            viewList.add(view);
            ivList.add(iv_point);
            ll_point.addView(iv_point);
        }

        vp_guide.setAdapter(pagerAdapter);
        vp_guide.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Every dot is reset to the unselected image before the current one is marked, so
                // exactly one dot shows as selected.
                for(int i=0;i<ivList.size();i++){
                    ivList.get(i).setImageResource(R.mipmap.ad_point_n);
                }
                ivList.get(position).setImageResource(R.mipmap.ad_point_s);

                // With three pages, for example, the button shows only at position 2 and hides
                // again when the user swipes back.
                if(position==ivList.size()-1){
                    iv_enter.setVisibility(View.VISIBLE);
                }else {
                    iv_enter.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Click(R.id.iv_enter)
    void click(View v){
        switch (v.getId()){
            case R.id.iv_enter:
                // Stored before routing so that JumpActivity and LoginActivity skip the guide next
                // time.
                PreUtils.setGuide(this,true);
                if(PreUtils.isLogin(this)){
                    User user=PreUtils.getUser(this);
                    // A hasSelectCategory of 0 sends the user to choose sports first, with isFirst
                    // set.
                    if(user.getHasSelectCategory()==0){
                        ChooseSportActivity_.intent(this).extra("isFirst",true).start();
                    }else {
                        MainActivity_.intent(this).start();
                    }
                }else {
                    LoginActivity_.intent(this).start();
                }

                // Runs on every route, so Back does not return to the guide.
                finish();
                break;
        }
    }

    /**
     * Serves the prebuilt viewList. Each page object is its own View, which is why
     * isViewFromObject compares by identity.
     */
    PagerAdapter pagerAdapter = new PagerAdapter() {
        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }
        @Override
        public int getCount() {
            return viewList.size();
        }
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(viewList.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = viewList.get(position);
            container.addView(view);
            return view;
        }
    };
}
