/*
 * Sends POST requests through the shared HttpUtil client and hands the results to an
 * HttpResponHandler with response bodies already turned into strings. Each post method first logs
 * the url and any params. It then wraps the caller's handler in a new AsyncHttpResponseHandler
 * that passes each of the seven library events on to it, one for one. The library calls onStart,
 * then onSuccess or onFailure, then onFinish, with onProgress, onRetry and onCancel as they occur.
 * Only successful bodies are logged.
 */
package cn.britenor.android.sportx.utils.http;

import android.content.Context;

import cn.britenor.android.sportx.utils.JSONUtils;
import cn.britenor.android.sportx.utils.LogUtils;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.Header;


public class HttpRequst {

    public static final int UPLAOD_DISCOVER = 4;
    public static final int UPLOAD_HAED = 1;
    public static final int UPLOAD_COMMENT = 2;
    public static final int UPLOAD_YUE = 3;
    public static final int UPLOAD_MATCH = 5;
    public static final int UPLOAD_PERSON_BG = 6;
    public static final int UPLOAD_LEAGUE = 7;
    public static final int UPLOAD_CLUB = 8;
    public static final int UPLOAD_PERSON = 9;
    public static final int UPLOAD_TEAM_HEAD = 10;

    //post请求
    public static void post(final Context context, final String url,RequestParams requestParams, final HttpResponHandler httpResponHandler){

        // Logging runs before the request is queued, so the url and params appear in the log even
        // when the request later fails.
        LogUtil(url,requestParams);
        // Passing the context ties the request to it, so HttpUtil.cancel(context) can stop it; a
        // new wrapper is built per call and captures only this caller's handler.
        HttpUtil.getInstance().post(context, url, requestParams, new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {
                super.onStart();
                httpResponHandler.onStart();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                LogUtils.json(byteToString(responseBody));
                httpResponHandler.onSuccess(statusCode, headers, byteToString(responseBody));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Statuses of 300 and above and network errors land here; a null body reaches the
                // caller as an empty string.
                httpResponHandler.onFailure(statusCode, headers, byteToString(responseBody), error);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                httpResponHandler.onFinish();
            }

            @Override
            public void onProgress(long bytesWritten, long totalSize) {
                super.onProgress(bytesWritten, totalSize);
                httpResponHandler.onProgress(bytesWritten,totalSize);
            }

            @Override
            public void onCancel() {
                super.onCancel();
                httpResponHandler.onCancel();
            }

            @Override
            public void onRetry(int retryNo) {
                super.onRetry(retryNo);
                httpResponHandler.onRetry(retryNo);
            }
        });
    }

    /**
     * A null body becomes "" so callers never get null; bytes are decoded with the platform
     * default charset, which is UTF-8 on Android.
     */
    private static String byteToString(byte[] responseBody) {
        return responseBody != null ? new String(responseBody) : "";
    }

    /**
     * Same forwarding as the other post method, but without params: only the url is logged and
     * HttpUtil sends no form body.
     */
    public static void post(final Context context, final String url, final HttpResponHandler httpResponHandler){
        LogUtil(url,null);
        HttpUtil.getInstance().post(context, url, new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {
                super.onStart();
                httpResponHandler.onStart();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                LogUtils.json(byteToString(responseBody));
                httpResponHandler.onSuccess(statusCode, headers, byteToString(responseBody));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                httpResponHandler.onFailure(statusCode, headers, byteToString(responseBody), error);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                httpResponHandler.onFinish();
            }

            @Override
            public void onProgress(long bytesWritten, long totalSize) {
                super.onProgress(bytesWritten, totalSize);
                httpResponHandler.onProgress(bytesWritten,totalSize);
            }

            @Override
            public void onCancel() {
                super.onCancel();
                httpResponHandler.onCancel();
            }

            @Override
            public void onRetry(int retryNo) {
                super.onRetry(retryNo);
                httpResponHandler.onRetry(retryNo);
            }
        });

    }

    /**
     * The url is logged only when it is non-null and non-empty; params, when present, are
     * serialized to JSON through JSONUtils before logging.
     */
    private static void LogUtil(String url,RequestParams requestParams){
        if (StringUtils.isNotEmpty(url)){
            LogUtils.d(url);
        }
        if (requestParams != null){
            LogUtils.json(JSONUtils.object2Json(requestParams));
        }
    }
}
