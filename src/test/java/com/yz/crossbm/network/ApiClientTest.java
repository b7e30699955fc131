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

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {

    /** Records which callback each reply reached. */
    static class Recorder extends ApiCallback<Object> {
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
        PreferenceUtils.putString(app, "sessionId", "sess-42");
        PreferenceUtils.putString(app, "string_route_code", "rc-7");
        final Recorder recorder = new Recorder();
        ApiRequest.updateDevice(new Request_Update(), recorder);
        assertTrue(Backend.await(() -> !recorder.calls.isEmpty()));
        assertEquals("success:1", recorder.calls.get(0));
        assertEquals("sess-42", server.lastHeader("app/device/update.do", "sessionid"));
        assertEquals("rc-7", server.lastHeader("app/device/update.do", "rc"));
    }

    @Test
    public void repliesAreRoutedByCode() {
        Recorder recorder = new Recorder();
        recorder.onNext(reply("302", false, "  请重新登录 "));
        recorder.onNext(reply("1502", false, "partly"));
        recorder.onNext(reply("7", false, "bad"));
        recorder.onNext(reply("0", true, "ok"));
        recorder.onNext(null);
        recorder.onError(new IOException("refused"));
        assertEquals("login:请重新登录", recorder.calls.get(0));
        assertEquals("success:1502", recorder.calls.get(1));
        assertEquals("fail:7:bad", recorder.calls.get(2));
        assertEquals("success:0", recorder.calls.get(3));
        assertEquals("fail:null:response is null exception", recorder.calls.get(4));
        assertEquals("fail:-1:网络忙,请稍后重试...", recorder.calls.get(5));
    }

    private static Response_Base<Object> reply(String code, boolean success, String msg) {
        Response_Base<Object> base = new Response_Base<>();
        base.setCode(code);
        base.setSuccess(success);
        base.setMsg(msg);
        return base;
    }
}
