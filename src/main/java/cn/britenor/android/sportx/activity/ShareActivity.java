/*
 * Share sheet that blurs a snapshot of its own layout as the backdrop, builds a detail-page link
 * from the intent extras, and hands content, picture, link and address to the Share call for the
 * tapped platform. The tapped platform is remembered in fType. When onShareSuccess fires, it posts
 * that code with the user token to /api/user/getFenXiang and sets flag if the result code is zero.
 * initView must run before any share button is tapped, since it fills url.
 */
package cn.britenor.android.sportx.activity;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.britenor.android.sportx.R;
import cn.britenor.android.sportx.activity.base.BaseActivity;
import cn.britenor.android.sportx.result.base.BaseResult;
import cn.britenor.android.sportx.utils.FastBlur;
import cn.britenor.android.sportx.utils.JSONUtils;
import cn.britenor.android.sportx.utils.http.HttpRequst;
import cn.britenor.android.sportx.utils.http.HttpResponHandler;
import cn.britenor.android.sportx.utils.http.ParamUtils;
import cn.britenor.android.sportx.utils.pre.PreUtils;
import cn.britenor.android.sportx.app.Urls;
import cn.sharesdk.onekeyshare.Share;

import com.loopj.android.http.RequestParams;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.apache.http.Header;

/**
 * 分享的
 */
@EActivity(R.layout.share)
public class ShareActivity extends BaseActivity implements Share.ShareOption {
    /**
     * Values of the type extra; each one selects which detail link initView builds.
     */
    public static final int PERSON_TYPE = 0;// 个人空间
    public static final int TEAM_TYPE = 1;// 球队详情
    public static final int LEAGUE_TYPE = 2;// 联赛详情
    public static final int MATCH_TYPE = 3;// 赛事详情
    public static final int CLUB_TYPE = 4;// 俱乐部详情

    @ViewById
    ImageView iv_bg;
    @ViewById
    RelativeLayout rl_bg;
    @Extra
    int otherUid;
    /**
     * Defaults to PERSON_TYPE when no type extra is passed; a value outside 0 to 4 matches no case
     * and leaves url empty.
     */
    @Extra
    int type = PERSON_TYPE;
    @Extra
    int teamId;
    @Extra
    int leagueId;
    @Extra
    int sportGameId;
    @Extra
    int clubId;
    @Extra
    String picUrl = "";
    @Extra
    String content = "";
    @Extra
    String address = "";
    /**
     * Filled by initView and passed as the link in every share call.
     */
    private String url = "";
    /**
     * Platform code reported to the server: 1 for WeChat friends or moments, 2 for QQ friends or
     * QZone, 3 for Sina Weibo. It stays -1 until a share button is tapped.
     */
    private int fType = -1;
    /**
     * Reset to false when the report request starts, and set true only when the server answers
     * with code 0.
     */
    private boolean flag = false;

    @AfterViews
    void initView() {
        // 获取当前用户的uid
        int uid = PreUtils.getUser(this).getUid();
        rl_bg.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {
                // Removing the listener first makes the blur run only on the first draw, after
                // layout has measured rl_bg; returning false cancels that one frame.
                rl_bg.getViewTreeObserver().removeOnPreDrawListener(this);
                rl_bg.buildDrawingCache();
                Bitmap mBitmap = rl_bg.getDrawingCache();
                blur(mBitmap, iv_bg, rl_bg);
                return false;
            }
        });
        // For example, TEAM_TYPE with uid 7 and teamId 42 gives
        // ...sportTeamDetailView?uid=7&teamId=42. The person link uses only otherUid, not the
        // current uid.
        switch (type) {
            case PERSON_TYPE:
                // 个人详情
                url = "http://app.server.example/api/user/getOtherDetailView?otherUid=[id]".replace("[id]", otherUid + "");
                break;
            case TEAM_TYPE:
                // 球队详情
                url = "http://app.server.example/api/sportteam/sportTeamDetailView?uid=[uid]&teamId=[teamId]"
                        .replace("[uid]", uid + "").replace("[teamId]", teamId + "");
                break;
            case LEAGUE_TYPE:
                // 联赛详情
                url = "http://app.server.example/api/league/leagueDetailView?uid=[uid]&leagueId=[leagueId]"
                        .replace("[uid]", uid + "").replace("[leagueId]", leagueId + "");
                break;
            case MATCH_TYPE:
                // 赛事详情
                url = "http://app.server.example/api/sportgame/sportGameDetailView?uid=[uid]&sportGameId=[sportGameId]"
                        .replace("[uid]", uid + "").replace("[sportGameId]", sportGameId + "");
                break;
            case CLUB_TYPE:
                // 俱乐部
                url = "http://app.server.example/api/sportclub/sportClubDetailView?uid=[uid]&clubId=[clubId]"
                        .replace("[uid]", uid + "").replace("[clubId]", clubId + "");
                break;
        }
    }

    /**
     * Draws bkg shrunk into a bitmap a quarter of view's measured size, blurs it, and sets it as
     * view's background. For a 1080×1920 view the overlay is 270×480. The canvas is shifted by
     * view's left and top divided by 4 and then scaled by 1/4, so the part of bkg under view fills
     * the small bitmap. Blurring the small bitmap means the radius-50 pass works on a sixteenth of
     * the pixels.
     */
    public static void blur(Bitmap bkg, View view, View iv_head_hide) {
        System.currentTimeMillis();

        // 高斯模糊的倍数
        float scaleFactor = 4F;
        // 高斯模糊的半径
        float radius = 50F;

        Bitmap overlay = Bitmap.createBitmap((int) (view.getMeasuredWidth() / scaleFactor),
                (int) (view.getMeasuredHeight() / scaleFactor), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(overlay);
        // 向左和向上偏移
        canvas.translate(-view.getLeft() / scaleFactor, -view.getTop() / scaleFactor);
        canvas.scale(1 / scaleFactor, 1 / scaleFactor);


        Paint paint = new Paint();

        // Bilinear filtering while drawing the shrunk copy smooths the downscale before the blur.
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);

        canvas.drawBitmap(bkg, 0, 0, paint);

        overlay = FastBlur.doBlur(overlay, (int) radius, true);
        view.setBackgroundDrawable(new BitmapDrawable(Resources.getSystem(), overlay));

        // Turns off the drawing cache on the snapshot source once its bitmap has been used.
        iv_head_hide.setDrawingCacheEnabled(false);

    }

    /**
     * 微信好友、微信朋友圈，qq好友、qq空间，新浪微博
     *
     * @param view
     */
    @Click({R.id.tv_share_wechat, R.id.tv_share_friends, R.id.tv_share_qq, R.id.tv_share_sina, R.id.tv_share_qq_space,
            R.id.iv_black})
    void onClick(View view) {
        // fType is set before each Share call so that a later onShareSuccess reports the right
        // platform. Only the QQ-friends call passes this activity as its ShareOption argument.
        switch (view.getId()) {
            case R.id.tv_share_wechat://微信好友
                fType = 1;
                Share.shareWechatFriends(this, "", content, picUrl, url, address);
                break;
            case R.id.tv_share_friends://微信朋友圈
                fType = 1;
                Share.shareWechatMoment(this, getResources().getString(R.string.app_name), content, picUrl, url, address);
                break;
            case R.id.tv_share_qq://qq好友
                fType = 2;
                Share.shareqq(this, "", content, picUrl, url, address, this);
                break;
            case R.id.tv_share_sina://新浪微博
                fType = 3;
                Share.shareSina(this, getResources().getString(R.string.app_name), content, picUrl, url, address);
                break;
            case R.id.tv_share_qq_space://qq空间
                fType = 2;
                Share.shareQZone(this, getResources().getString(R.string.app_name), content, picUrl, url, address);
                break;
            case R.id.iv_black://点击空白处
                // Tapping the blank area closes the sheet without sharing.
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onShareSuccess() {
        //分享成功请求后台
        String url = Urls.SERVER + "/api/user/getFenXiang";
        RequestParams requestParams = ParamUtils.getParams();
        requestParams.put("token", PreUtils.getUser(this).getToken());
        requestParams.put("type", fType);
        HttpRequst.post(this, url, requestParams, new HttpResponHandler() {

            @Override
            public void onStart() {
                super.onStart();
                flag = false;
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                try {
                    // Parse errors or a null result are caught and printed, which leaves flag
                    // false.
                    BaseResult baseResult = JSONUtils.getGson().fromJson(responseBody, BaseResult.class);
                    if (baseResult.getCode() == 0) {
                        flag = true;
                    } else if (baseResult.getCode() == 40001) {
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }
}
