/*
 * Retrofit declarations of five POST endpoints, each returning an RxJava Observable of the shared
 * Response_Base. Paths are relative and resolve against the base URL chosen in
 * Bridge_RetrofitUtils. Request objects and lists are turned into JSON by the Gson converter; the
 * upload takes a ready-built RequestBody, which is sent as it is.
 */
package com.com.taldarel.rainbowbridge.network;

import okhttp3.RequestBody;

import com.yz.crossbm.base.entity.Response_Base;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

import java.util.List;

public interface BridgeObservable {
    /**
     * 客户端心跳打卡
     */
    @POST(value = "heartbeat/agent.do")
    Observable<Response_Base> doHeartBeat(@Body Request_Heartbeat mRequest_Heartbeat);

    /**
     * 语音推送返回数据，单条数据
     */
    @POST(value = "boss/push/callBack.do")
    Observable<Response_Base> doVoiceCallBack(@Body Request_CallBack mRequest_CallBack);

    /**
     * 语音推送返回数据，批量数据
     */
    @POST(value = "boss/push/batchCallBack.do")
    Observable<Response_Base> doVoiceBatchCallBack(@Body List<Request_CallBack> mRequest_CallBacks);

    /**
     * 策略执行结果统计
     */
    @POST(value = "heartbeat/strategy/callback.do")
    Observable<Response_Base> doCallBack(@Body Request_Operate mRequest_Operate);
    /**
     * 客户端文件上传
     */
    @POST(value = "agentUploadFile.do")
    Observable<Response_Base> agentUploadFile(@Body RequestBody body);
}
