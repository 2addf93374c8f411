/*
 * Builds a new RequestParams per call, with UTF-8 set as its content encoding.
 */
package cn.britenor.android.sportx.utils.http;

import com.loopj.android.http.RequestParams;

public class ParamUtils {
    public static RequestParams getParams(){
        RequestParams requestParams = new RequestParams();
        requestParams.setContentEncoding("UTF-8");
        return requestParams;
    }
}
