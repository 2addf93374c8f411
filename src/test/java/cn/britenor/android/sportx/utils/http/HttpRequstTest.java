package cn.britenor.android.sportx.utils.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.loopj.android.http.RequestParams;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import org.apache.http.Header;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.britenor.android.sportx.app.Urls;
import cn.britenor.android.sportx.result.SportTypeResult;
import cn.britenor.android.sportx.utils.JSONUtils;

@RunWith(RobolectricTestRunner.class)
public class HttpRequstTest {

    @Test
    public void postReachesTheConfiguredServerAndTheEnvelopeParses() throws Exception {
        URI server = URI.create(Urls.SERVER);
        assertEquals("127.0.0.1", server.getHost());
        final String[] body = new String[1];
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", server.getPort()), 0);
        http.createContext("/api/home/sportCategoryList", exchange -> {
            body[0] = new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A").next();
            byte[] answer = ("{\"code\":0,\"msg\":\"ok\",\"curPage\":1,\"totalPage\":2,"
                    + "\"data\":[{\"id\":3,\"name\":\"足球\"}]}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        http.start();
        try {
            final String[] content = new String[1];
            RequestParams params = ParamUtils.getParams();
            params.put("token", "t-1");
            HttpRequst.post(RuntimeEnvironment.getApplication(), Urls.SERVER + "/api/home/sportCategoryList", params,
                    new HttpResponHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String c) {
                            content[0] = c;
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, String c, Throwable error) {
                            content[0] = "failure " + error;
                        }
                    });
            long end = System.currentTimeMillis() + 10_000;
            while (content[0] == null && System.currentTimeMillis() < end) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            SportTypeResult result = JSONUtils.getGson().fromJson(content[0], SportTypeResult.class);
            assertEquals(Code.CODE_SUCCESS, result.getCode());
            assertEquals(2, result.getTotalPage());
            assertEquals("足球", result.getData().get(0).getName());
            assertTrue(body[0].contains("token=t-1"));
        } finally {
            http.stop(0);
        }
    }
}
