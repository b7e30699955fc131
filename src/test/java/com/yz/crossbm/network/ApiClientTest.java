/*
 * Checks the network layer in three ways. First, a real call through ApiRequest must carry the
 * session and route code stored in preferences as headers and reach onSuccess. Second, ApiCallback
 * must route each reply, null reply or error to exactly one of onSuccess, onFail or onNeedLogin.
 * Third, a download with no content type must come back byte for byte. Recorder logs each callback
 * as a string, so one list captures both order and content. The routing test calls onNext and
 * onError directly, with no network.
 */
package com.yz.crossbm.network;

import android.app.Application;

import com.yz.crossbm.Backend;
import com.yz.crossbm.base.entity.Response_Base;
import com.yz.crossbm.base.util.PreferenceUtils;
import com.yz.crossbm.network.request.Request_Update;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;
import rx.exceptions.Exceptions;
import standin.StandInServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {

    /** Records which callback each reply reached. */
    static class Recorder extends ApiCallback<Object> {
        /**
         * Entries are appended in callback order, so index i matches the i-th reply fed in.
         */
        final List<String> calls = new ArrayList<>();

        @Override
        public void onSuccess(Response_Base<Object> response_base) {
            calls.add("success:" + response_base.getCode());
        }

        @Override
        public void onFail(Response_Base<Object> response_base) {
            calls.add("fail:" + response_base.getCode() + ":" + response_base.getMsg());
        }

        @Override
        public void onNeedLogin(String message) {
            calls.add("login:" + message);
        }
    }

    @Test
    public void requestsCarryTheSessionAndRouteCodeAndRepliesReachOnSuccess() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        final StandInServer server = Backend.server(app);
        // These preference keys are where the request reads its values from; the server sees them
        // as the headers sessionid and rc.
        PreferenceUtils.putString(app, "sessionId", "sess-42");
        PreferenceUtils.putString(app, "string_route_code", "rc-7");
        final Recorder recorder = new Recorder();
        ApiRequest.updateDevice(new Request_Update(), recorder);
        // The reply arrives asynchronously, so the test waits for the first recorded entry before
        // asserting.
        assertTrue(Backend.await(() -> !recorder.calls.isEmpty()));
        assertEquals("success:1", recorder.calls.get(0));
        assertEquals("sess-42", server.lastHeader("app/device/update.do", "sessionid"));
        assertEquals("rc-7", server.lastHeader("app/device/update.do", "rc"));
    }

    @Test
    public void repliesAreRoutedByCode() {
        Recorder recorder = new Recorder();
        // Code 302 goes to onNeedLogin with its message trimmed: "  请重新登录 " is recorded without
        // the spaces.
        recorder.onNext(reply("302", false, "  请重新登录 "));
        // Code 1502 reaches onSuccess even though success is false, while code 7 with success
        // false reaches onFail with its message.
        recorder.onNext(reply("1502", false, "partly"));
        recorder.onNext(reply("7", false, "bad"));
        recorder.onNext(reply("0", true, "ok"));
        // A null reply goes to onFail with a null code and a fixed message.
        recorder.onNext(null);
        // A transport error goes to onFail with code -1 and a fixed retry message rather than the
        // exception text.
        recorder.onError(new IOException("refused"));
        assertEquals("login:请重新登录", recorder.calls.get(0));
        assertEquals("success:1502", recorder.calls.get(1));
        assertEquals("fail:7:bad", recorder.calls.get(2));
        assertEquals("success:0", recorder.calls.get(3));
        assertEquals("fail:null:response is null exception", recorder.calls.get(4));
        assertEquals("fail:-1:网络忙,请稍后重试...", recorder.calls.get(5));
    }

    @Test
    public void aDownloadWithoutAContentTypeComesBackWhole() throws Exception {
        // The body is compared byte for byte, so any text conversion on the way would fail the
        // final assertion.
        final byte[] file = {(byte) 0x89, 'P', 'N', 'G', 0, (byte) 0xFF, (byte) 0xC3, 0x28};
        // Port 0 lets the system choose a free port, which is read back through getAddress when
        // the URL is built.
        HttpServer files = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        files.createContext("/", exchange -> {
            // A fixed length is sent and no Content-Type header, so contentType() on the body is
            // null.
            exchange.sendResponseHeaders(200, file.length);
            exchange.getResponseBody().write(file);
            exchange.close();
        });
        files.start();
        try {
            Backend.server(RuntimeEnvironment.getApplication());
            // Read while the call is open, as a subscriber's onNext would; completion cancels it.
            Object got = ApiRequest.downloadFile("http://127.0.0.1:" + files.getAddress().getPort() + "/a.png").map(body -> {
                assertNull(((ResponseBody) body).contentType());
                try {
                    return ((ResponseBody) body).bytes();
                } catch (IOException e) {
                    // Exceptions.propagate wraps the checked IOException so that it can leave the
                    // lambda and be rethrown from single().
                    throw Exceptions.propagate(e);
                }
            }).toBlocking().single();
            assertArrayEquals(file, (byte[]) got);
        } finally {
            // stop(0) frees the port at once, whether or not the assertions passed.
            files.stop(0);
        }
    }

    /**
     * Builds a reply without the network. Routing reads only code, success and msg.
     */
    private static Response_Base<Object> reply(String code, boolean success, String msg) {
        Response_Base<Object> base = new Response_Base<>();
        base.setCode(code);
        base.setSuccess(success);
        base.setMsg(msg);
        return base;
    }
}
