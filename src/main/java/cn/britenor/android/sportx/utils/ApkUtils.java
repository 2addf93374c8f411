/*
 * Downloads an APK over HTTP into memory, writes it to a file and opens the system installer for
 * it, while a notification shows the download's progress. download prepares the target file, posts
 * notification id 1 and hands the request to HttpUtil with a binary handler. On success the
 * callbacks call getFile and instanllAPK; on failure they cancel the notification and show a
 * toast. The notification and the last reported byte count are static, so every call shares them.
 */
package cn.britenor.android.sportx.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.widget.RemoteViews;
import android.widget.Toast;

import cn.britenor.android.sportx.R;
import cn.britenor.android.sportx.activity.MainActivity_;
import cn.britenor.android.sportx.utils.http.HttpUtil;

import com.loopj.android.http.BinaryHttpResponseHandler;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.http.Header;

public class ApkUtils {
    /**
     * Built by download and reused by onProgress, which changes this same object and posts it
     * again.
     */
    private static Notification notification = null;
    /**
     * Byte count at the last progress repaint; onProgress compares against it to throttle updates.
     */
    private static long downloadSize = 0l;
    /***
     * 下载并安装APK文件
     * @param url APK路径
     * @param path 存储路径
     * @param filename 文件名
     */
    public static void download(final Context context,String url,final String path,final String filename){
        LogUtils.d("url:"+url);
        // Reset so the throttle in onProgress starts from zero for this download.
        downloadSize = 0l;
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        File apkfile = new File(path+"/"+filename);
        // An existing file of this name is deleted and then recreated empty before the request
        // starts.
        if (apkfile.exists()) {
            apkfile.delete();
        }

        try {
            // 创建新的文件
            apkfile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        final NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        final RemoteViews contentView = new RemoteViews(context.getPackageName(),R.layout.activity_update);
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0,new Intent(context, MainActivity_.class), 0);
        // Notification.Builder.build() needs API 16, so older systems fill the Notification fields
        // directly; both paths use the same custom layout, tap intent and defaults.
        if(Build.VERSION.SDK_INT<16){
            notification = new Notification();
            notification.icon = R.mipmap.ic_launcher;
            notification.tickerText = context.getString(R.string.app_name)+"更新";
            notification.when = System.currentTimeMillis();
            notification.contentView = contentView;
            notification.contentIntent = contentIntent;
            notification.flags = Notification.FLAG_AUTO_CANCEL;
            notification.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS;
        }else{
            notification = new Notification.Builder(context).setAutoCancel(true).setContentTitle(context.getString(R.string.app_name)+"更新").setContent(contentView).setContentIntent(contentIntent).setSmallIcon(R.mipmap.ic_launcher).setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS).setWhen(System.currentTimeMillis()).build();
        }
        // Id 1 is shared by this first post, each progress repost and both cancel calls, so all of
        // them act on this one notification.
        notificationManager.notify(1,notification);
        // The binary handler accepts only responses whose Content-Type matches one of these; any
        // other response goes to onFailure.
        String[] allowedContentTypes = new String[] { "application/octet-stream", "text/html; charset=utf-8","application/vnd.android.package-archive" };
        HttpUtil.getInstance().get(url,new BinaryHttpResponseHandler(allowedContentTypes) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
                // The whole body arrives as one byte array, is written to path/filename, the
                // installer is launched and then the notification is removed.
                getFile(binaryData,path+"/"+filename);
                instanllAPK(context, new File(path+"/"+filename));
                notificationManager.cancel(1);
            }

            @Override
            public void onProgress(long bytesWritten, long totalSize) {
                super.onProgress(bytesWritten, totalSize);
                // Repaints only after more than 1 MiB (1048576 bytes) past the last repaint; e.g.
                // a 10 MiB file at 3 MiB written shows 3*100/10 = 30%.
                if(bytesWritten-downloadSize>1024*1024){
                    contentView.setTextViewText(R.id.tv_process, "已下载" + (bytesWritten * 100 / totalSize) + "%");
                    // The progress bar's max and value are the byte counts cast to int.
                    contentView.setProgressBar(R.id.pb_update, (int) totalSize, (int) bytesWritten,false);
                    notification.contentView=contentView;
                    // Defaults drop to lights only, so reposting the progress does not replay the
                    // sound and vibration of the first post.
                    notification.defaults =  Notification.DEFAULT_LIGHTS;
                    notificationManager.notify(1, notification);
                    downloadSize = bytesWritten;
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable error) {
                error.printStackTrace();
                if (headers != null) {
                    for(Header h:headers){
                        LogUtils.d(h.getName()+" / "+h.getValue());
                    }
                }
                // A failure is reported with a long toast and the progress notification is
                // removed; nothing is retried automatically.
                Toast.makeText(context,"下载失败,请重试",Toast.LENGTH_LONG).show();
                notificationManager.cancel(1);
            }
        });
    }

    /**
     * Opens the system package installer through an ACTION_VIEW intent with the APK MIME type;
     * FLAG_ACTIVITY_NEW_TASK lets it start from a context that is not an Activity.
     */
    public static void instanllAPK(Context content,File file){
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        content.startActivity(intent);
    }

    /**
     * Writes all of bfile to path, replacing any existing content; exceptions are printed and not
     * rethrown. The buffered stream is closed first, so its buffer is flushed into fos.
     */
    public static void getFile(byte[] bfile, String path){
        BufferedOutputStream bos = null;
        FileOutputStream fos = null;
        try {
            File file = new File(path);
            fos = new FileOutputStream(file);
            bos = new BufferedOutputStream(fos);
            bos.write(bfile);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
    }
}
