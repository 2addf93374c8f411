/*
 * Wraps one AsyncHttpClient behind a lazily created singleton, so every request shares its
 * timeout, connection cap and cancellation. The get and post overloads hand their arguments
 * straight to that client. Overloads that take a Context tie the request to it, which is what
 * cancel(Context) uses to stop those requests later. isNetworkAvailable is a separate static check
 * of the device's connectivity.
 */
package cn.britenor.android.sportx.utils.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

public class HttpUtil {

    /**
     * Static, and assigned only in the private constructor, which getInstance runs once.
     */
    private static AsyncHttpClient client = null;
    private static HttpUtil sInstance = null;

    private HttpUtil() {

        client = new AsyncHttpClient() {
            // The client hands every request one shared context, where the HTTP library keeps the
            // request's connection: give each request a context of its own on top of it, so that
            // requests running together don't pick up each other's handed-back connection.
            @Override
            protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient client, HttpContext httpContext,
                    HttpUriRequest uriRequest, String contentType, ResponseHandlerInterface responseHandler,
                    Context context) {
                return super.newAsyncHttpRequest(client, new BasicHttpContext(httpContext), uriRequest,
                        contentType, responseHandler, context);
            }
        };
        // 10,000 ms for connecting and for reading the response; setTimeout can change it later
        // for every user of the shared client.
        client.setTimeout(1000 * 10);
        // At most 5 connections at once; requests beyond that wait for a pooled connection.
        client.setMaxConnections(5);
    }


    /**
     * The first call builds the instance and its client; later calls return the same object.
     */
    public static HttpUtil getInstance() {
        if (null == sInstance) {
            sInstance = new HttpUtil();
        }
        return sInstance;
    }

    /**
     * Changes the timeout on the shared client, so it affects every later request.
     */
    public void setTimeout(int timeout) {
        getClient().setTimeout(timeout);
    }


    // ---------------------- GET reqeust -------------------------------------

    public void get(String urlString, AsyncHttpResponseHandler res) {
        // Without a Context this request is not tied to one, so cancel(Context) cannot stop it.
        getClient().get(urlString, res);
    }

    public void get(Context context, String urlString, AsyncHttpResponseHandler res) {
        getClient().get(context, urlString, res);
    }

    public void get(String urlString, RequestParams params, AsyncHttpResponseHandler res) {
        getClient().get(urlString, params, res);
    }

    public void get(Context context, String urlString, RequestParams params,
                    AsyncHttpResponseHandler res) {
        getClient().get(context, urlString, params, res);
    }

    public void post(String urlString, AsyncHttpResponseHandler res) {
        getClient().post(urlString, res);
    }
    
    public void post(Context context, String urlString, AsyncHttpResponseHandler res) {
        // Params are passed as null, so the request is sent with no form body.
        getClient().post(context, urlString,null, res);
    }

    public void post(String urlString, RequestParams params, AsyncHttpResponseHandler res) {
        getClient().post(urlString, params, res);
    }

    public void post(Context context, String urlString, RequestParams params,AsyncHttpResponseHandler res) {
        getClient().post(context, urlString, params,res);
    }

    /**
     * Same delegation as the AsyncHttpResponseHandler overloads; since JsonHttpResponseHandler is
     * a narrower type, Java picks these when a JSON handler is passed.
     */
    public void get(String urlString, JsonHttpResponseHandler res) {
        getClient().get(urlString, res);
    }

    public void get(Context context, String urlString, JsonHttpResponseHandler res) {
        getClient().get(context, urlString, res);
    }

    public void get(String urlString, RequestParams params, JsonHttpResponseHandler res) {
        getClient().get(urlString, params, res);
    }

    public void get(Context context, String urlString, RequestParams params,
                    JsonHttpResponseHandler res) {
        getClient().get(context, urlString, params, res);
    }

    public void get(String urlString, BinaryHttpResponseHandler bHandler) {
        getClient().get(urlString, bHandler);
    }
    
    public void get(Context context, String urlString, BinaryHttpResponseHandler bHandler) {
        getClient().get(context, urlString, bHandler);
    }
    

    public AsyncHttpClient getClient() {
        return client;
    }


    public void cancel(Context context){
        // Cancels every request started with this context; true also interrupts requests that are
        // already running.
        getClient().cancelRequests(context,true);

    }

    /**
     * Returns true as soon as any network reports CONNECTED; it returns false when there is no
     * ConnectivityManager, no network list, or no connected entry.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        } else {
            NetworkInfo[] info = cm.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
