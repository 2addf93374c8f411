/*
 * Builds share payloads from string resources or caller arguments and sends them either through
 * the OnekeyShare picker (shareTimeLine) or straight to one ShareSDK platform (QZone, Wechat,
 * WechatMoments, QQ, SinaWeibo). Every entry point stores its Context in the static context field,
 * and only shareTimeLine and shareqq assign the static shareOption. Each send registers a new
 * OneKeyShareCallback that reads those static fields when the platform reports back: it toasts the
 * outcome and, on success, calls shareOption if one is held. The fields keep whatever value was
 * last written.
 */
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.britenor.android.sportx.R;
import cn.britenor.android.sportx.utils.ToastUtils;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.HashMap;

/**
 * 分享
 */

public class Share {

    /**
     * 分享朋友圈
     */
    public static void shareTimeLine(Context ctx, ShareOption option) {
        // Kept statically because the callback toasts through Share.context rather than holding
        // its own reference.
        context = ctx;
        shareOption = option;
        OnekeyShare oks = new OnekeyShare();
        String imageUrl = "http://203.0.113.10:7777/logo/logo.png";
        oks.setImageUrl(imageUrl);
        // The same weiboUrl resource serves as link, title link, site link and the last line of
        // the text.
        String url = ctx.getString(R.string.weiboUrl);
        oks.setUrl(url);
        oks.setTitle(ctx.getResources().getString(R.string.share_title));
        oks.setTitleUrl(url);
        oks.setSite(ctx.getResources().getString(R.string.app_name));
        oks.setSiteUrl(url);
        oks.setText(ctx.getResources().getString(R.string.share_content) + "\n" + url);
        oks.setCallback(new OneKeyShareCallback());
        oks.show(ctx);
    }

    /**
     * 分享朋友圈 (自定义内容)
     */
    public static void shareTimeLine(Context ctx, ShareOption option, String title, String content, String iconUrl) {
        context = ctx;
        shareOption = option;
        OnekeyShare oks = new OnekeyShare();
        // iconUrl must be non-null since equals is called on it; an empty string skips the image
        // and both site fields, so no site name is set in that case.
        if (!iconUrl.equals("")){
            ToastUtils.showShort("分享图片"+iconUrl);
            oks.setImageUrl(iconUrl);
            oks.setSite(ctx.getResources().getString(R.string.app_name));
            oks.setSiteUrl(iconUrl);
        }
        String url = ctx.getString(R.string.weiboUrl);
        oks.setUrl(url);
        oks.setTitle(title);
        oks.setTitleUrl(url);
        oks.setText(content + "\n" + url);
        oks.setCallback(new OneKeyShareCallback());
        oks.show(ctx);
    }

    /**
     * 分享QQ空间
     */
    public static void shareQZone(Context ctx, String title, String siteName, String iconUrl, String url, String content) {
        context = ctx;
        QZone.ShareParams sp = new QZone.ShareParams();
        // Same rule as the other methods: iconUrl must be non-null, and an empty string leaves out
        // the image and site fields.
        if (!iconUrl.equals("")) {
            sp.setImageUrl(iconUrl);
            sp.setSite(ctx.getResources().getString(R.string.app_name));
            sp.setSiteUrl(iconUrl);
        }
        sp.setUrl(url);
        sp.setTitle(title);
        sp.setTitleUrl(url);
        // siteName and content are joined with a newline to form the body.
        sp.setText(siteName + "\n" + content);
        Platform qzone = ShareSDK.getPlatform(QZone.NAME);
        qzone.setPlatformActionListener(new OneKeyShareCallback());
        // Shares directly to QZone without the OnekeyShare picker; the result arrives through the
        // new callback.
        qzone.share(sp);
    }

    /**
     * 分享微信好友
     */
    public static void shareWechatFriends(Context ctx, String title, String content, String iconUrl, String url, String address) {
        context = ctx;
        Wechat.ShareParams sp = new Wechat.ShareParams();
        if (!iconUrl.equals("")) {
            sp.setImageUrl(iconUrl);
            sp.setSite(ctx.getResources().getString(R.string.app_name));
            sp.setSiteUrl(iconUrl);
        }
        sp.setUrl(url);
        // Here content becomes the title and address the body text.
        sp.setTitle(content);
        sp.setTitleUrl(url);
        sp.setText(address);
        sp.setShareType(4);
        Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
        wechat.setPlatformActionListener(new OneKeyShareCallback());
        wechat.share(sp);
    }


    /**
     * 分享微信朋友圈
     */
    public static void shareWechatMoment(Context ctx, String title, String siteName, String iconUrl, String url, String content) {
        context = ctx;
        WechatMoments.ShareParams p = new WechatMoments.ShareParams();
        if (!iconUrl.equals("")) {
            p.setImageUrl(iconUrl);
            p.setSite(ctx.getResources().getString(R.string.app_name));
            p.setSiteUrl(iconUrl);
        }
        p.setUrl(url);
        // Moments gets a single title holding all three strings, e.g. title A, siteName B and
        // content C give A, B and C on three lines, with no separate text.
        p.setTitle(title + "\n" + siteName + "\n" + content);
        p.setShareType(4);
        Platform wechat = ShareSDK.getPlatform(WechatMoments.NAME);
        wechat.setPlatformActionListener(new OneKeyShareCallback());
        wechat.share(p);
    }

    /**
     * Besides shareTimeLine, the only share method that stores an option, so a QQ success reaches
     * the caller's onShareSuccess.
     */
    public static void shareqq(Context ctx, String title, String content, String iconUrl, String url, String address, ShareOption option) {
        context = ctx;
        shareOption = option;
        QQ.ShareParams sp = new QQ.ShareParams();
        if (!iconUrl.equals("")) {
            sp.setImageUrl(iconUrl);
            sp.setSite(ctx.getResources().getString(R.string.app_name));
            sp.setSiteUrl(iconUrl);
        }
        sp.setUrl(url);
        sp.setTitle(content);
        sp.setTitleUrl(url);
        sp.setText(address);
        Platform qq = ShareSDK.getPlatform(QQ.NAME);
        qq.setPlatformActionListener(new OneKeyShareCallback());
        qq.share(sp);
    }

    /**
     * 分享新浪微博
     */
    public static void shareSina(Context ctx, String title, String siteName, String iconUrl, String url, String content) {
        context = ctx;
        SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
        if (!iconUrl.equals("")) {
            sp.setImageUrl(iconUrl);
            sp.setSite(ctx.getResources().getString(R.string.app_name));
            sp.setSiteUrl(iconUrl);
        }
        // Weibo gets only text and the optional image: siteName, content and url on three lines,
        // e.g. Gym, Open now, then the url.
        sp.setText(siteName + "\n" + content + "\n" + url);

        Platform sinaweibo = ShareSDK.getPlatform(SinaWeibo.NAME);
        sinaweibo.setPlatformActionListener(new OneKeyShareCallback());
        sinaweibo.share(sp);
    }

    /**
     * Receives ShareSDK results for every share method; each send creates its own instance, but
     * all read the shared static context and shareOption.
     */
    private static class OneKeyShareCallback implements PlatformActionListener {

        /**
         * The no-argument Handler constructor binds to the Looper of the thread that built the
         * callback, which must have one; toasts then run on that thread, whatever thread invokes
         * onComplete or onError.
         */
        private Handler handler2 = new Handler() {
            public void handleMessage(android.os.Message msg) {
                super.handleMessage(msg);
                // msg.obj is always one of the two status strings set in onComplete or onError.
                Toast.makeText(Share.context, msg.obj.toString(), Toast.LENGTH_SHORT).show();
            }
        };

        @Override
        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
            Message msg = new Message();
            msg.obj = "分享成功";
            // The toast is only queued here, so onShareSuccess may run before it appears.
            handler2.sendMessage(msg);
            // not every share method sets a callback
            if (shareOption != null) {
                shareOption.onShareSuccess();
            }
        }

        @Override
        public void onError(Platform platform, int i, Throwable throwable) {
            // Failure only prints the trace and toasts; shareOption is not notified.
            throwable.printStackTrace();
            Message msg = new Message();
            msg.obj = "分享失败";
            handler2.sendMessage(msg);

        }

        /**
         * Cancellation is silent: no toast and no option call.
         */
        @Override
        public void onCancel(Platform platform, int i) {
        }
    }

    /**
     * Written by every share method and read by the callback's toast, so it holds the most recent
     * caller's Context.
     */
    public static Context context = null;
    /**
     * Assigned only by shareTimeLine and shareqq and never reset to null in this class; null until
     * one of them runs.
     */
    public static ShareOption shareOption = null;

    // 分享接口回调
    public interface ShareOption {
        // 分享成功
        void onShareSuccess();
    }
}
