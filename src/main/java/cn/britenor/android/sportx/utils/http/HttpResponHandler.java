/*
 * Callback contract for HttpRequst: subclasses must handle success and failure with bodies as
 * strings, and may override the no-op lifecycle hooks.
 */
package cn.britenor.android.sportx.utils.http;

import org.apache.http.Header;

public abstract class HttpResponHandler {

    public abstract void onSuccess(int statusCode, Header[] headers, String content);

    public abstract void onFailure(int statusCode, Header[] headers, String content, Throwable error);

    public void onStart(){}

    public void onFinish(){}

    public void onCancel(){}

    public void onRetry(int retryNo){}

    public void onProgress(long bytesWritten, long totalSize){}

}
