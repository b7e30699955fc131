/*
 * Runs as a started Android service that reads a serialized list of Request_CallBack objects from
 * the "speechCallbackList" extra of the starting intent and sends them to
 * NetWorkUtil.doVoiceBatchCallBack in one request. The result callbacks are empty, so success,
 * login and failure outcomes are ignored. A second path builds one Request_CallBack from separate
 * values and sends it through NetWorkUtil.doVoiceCallBack.
 */
package com.com.taldarel.rainbowbridge;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.com.taldarel.rainbowbridge.network.NetWorkUtil;
import com.com.taldarel.rainbowbridge.network.Request_CallBack;
import com.yz.crossbm.base.util.LoggerHelper;
import com.yz.crossbm.base.entity.Response_Base;
import com.yz.crossbm.network.ApiCallback;

import java.util.List;

public class CallBackService extends Service {
    public CallBackService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported, so the service can only be used through startService.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    int firstChannel;
    int broadcastResult;
    String reason;
    String orderId;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {


        Log.d("zx", "---------onStartCommand----->onStartCommand");
        // The intent can be null when the system restarts a sticky service, and then nothing is
        // sent.
        if (intent != null) {
            try {
                // The extra must be a List; any other type throws ClassCastException, which the
                // catch below logs so the service does not crash.
                @SuppressWarnings("unchecked")
                List<Request_CallBack> list = (List<Request_CallBack>) intent.getSerializableExtra("speechCallbackList");
                doBatchCallBack(list);
            } catch (Exception e) {
                LoggerHelper.error(e.toString());
            }
        }
        // The superclass result decides whether the system restarts the service after it is
        // killed.
        return super.onStartCommand(intent, flags, startId);
    }


    /**
     * 批量回调
     *
     * @param request_callBackList
     */
    private static void doBatchCallBack(List<Request_CallBack> request_callBackList) {
        NetWorkUtil.doVoiceBatchCallBack(request_callBackList, new ApiCallback() {
            @Override
            public void onSuccess(Response_Base data) {
            }

            @Override
            public void onNeedLogin(String msg) {
            }

            @Override
            public void onFail(Response_Base data) {
            }
        });
    }

    /**
     * 单条回调
     */
    private static void callBack(String speechId, String guid, String networkType, int firstChannel, String reason, int broadcastResult, long acchievTime, long broadcastTime) {
        Log.d("zx", "---------callBack----->onCompleted");
        //广播回调结果
        Request_CallBack request_callBack = new Request_CallBack();
        request_callBack.setOrderId(speechId);
        request_callBack.setGuid(guid);
        request_callBack.setNetworkType(networkType);
        request_callBack.setFirstChannel(firstChannel);
        request_callBack.setReason(reason);
        // Both times are turned into decimal strings, e.g. 1500L becomes "1500".
        request_callBack.setAchievedTime("" + acchievTime);
        request_callBack.setBroadcastTime("" + broadcastTime);
        request_callBack.setBroadcastResult(broadcastResult);
        //推送平台标识
        request_callBack.setPlatform(1);
        NetWorkUtil.doVoiceCallBack(request_callBack, new ApiCallback() {
            @Override
            public void onSuccess(Response_Base data) {

            }

            @Override
            public void onNeedLogin(String msg) {

            }

            @Override
            public void onFail(Response_Base data) {

            }
        });
    }
}
