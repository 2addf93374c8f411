/*
 * Sends one request through HttpRequst to the sport category endpoint, waits for the callback, and
 * parses the body with the app's Gson into SportTypeResult. It checks both a registered user's
 * token and an unknown one.
 */
package cn.britenor.android.sportx.utils.http;

import static org.junit.Assert.assertEquals;

import com.loopj.android.http.RequestParams;

import java.net.URI;

import org.apache.http.Header;
import org.junit.Test;

import cn.britenor.android.sportx.AppTest;
import cn.britenor.android.sportx.app.Urls;
import cn.britenor.android.sportx.entity.User;
import cn.britenor.android.sportx.result.SportTypeResult;
import cn.britenor.android.sportx.utils.JSONUtils;

/** A request through HttpRequst reaches the server that the setting names, in the envelope BaseResult reads. */
public class HttpRequstTest extends AppTest {

    private static SportTypeResult post(String token) throws Exception {
        // A one-element array lets the anonymous handler store the body. A failure stores a
        // message instead, so the wait still ends.
        final String[] content = new String[1];
        RequestParams params = ParamUtils.getParams();
        params.put("token", token);
        HttpRequst.post(app(), Urls.SERVER + "/api/home/sportCategoryList", params, new HttpResponHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String c) {
                content[0] = c;
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String c, Throwable error) {
                content[0] = "failure " + error;
            }
        });
        waitUntil(() -> content[0] != null);
        return JSONUtils.getGson().fromJson(content[0], SportTypeResult.class);
    }

    @Test
    public void postReachesTheConfiguredServerAndTheEnvelopeParses() throws Exception {
        // Urls.SERVER must point at the loopback host, where the test server runs.
        assertEquals("127.0.0.1", URI.create(Urls.SERVER).getHost());
        User user = newUser("老张");
        SportTypeResult result = post(user.getToken());
        assertEquals(Code.CODE_SUCCESS, result.getCode());
        assertEquals(1, result.getTotalPage());
        assertEquals("足球", result.getData().get(0).getName());
        // The first category comes back selected for this user and the fifth does not.
        assertEquals(1, result.getData().get(0).getSelected());
        assertEquals(0, result.getData().get(4).getSelected());

        // An unknown token still gets a parsed envelope, carrying CODE_TOKEN rather than a failure
        // callback.
        assertEquals(Code.CODE_TOKEN, post("unknown").getCode());
    }
}
