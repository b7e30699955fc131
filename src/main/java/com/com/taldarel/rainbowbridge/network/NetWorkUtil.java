/*
 * Static entry points for each bridge endpoint, all going through the cached proxy. Each call
 * subscribes on the io scheduler and delivers results to the caller's Subscriber on the Android
 * main thread; the Subscription returned by subscribe is discarded. The upload wraps a file in a
 * multipart form, and the second doCallBack overload assembles a Request_Operate and sends it with
 * a callback that does nothing on any outcome.
 */
package com.com.taldarel.rainbowbridge.network;

import android.text.TextUtils;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.MultipartBody;

import com.yz.crossbm.base.MyApplication;
import com.yz.crossbm.base.entity.Response_Base;
import com.yz.crossbm.network.DefaultApiCallback;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import java.io.File;
import java.util.List;

public class NetWorkUtil {
    public static void doHeartBeat(Request_Heartbeat mRequest_Heartbeat, Subscriber observer) {
        Bridge_RetrofitUtils.getApiObservable().doHeartBeat(mRequest_Heartbeat).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
    }

    public static void doVoiceBatchCallBack(List<Request_CallBack> arrayList, Subscriber observer) {
        Bridge_RetrofitUtils.getApiObservable().doVoiceBatchCallBack(arrayList).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
    }

    public static void doVoiceCallBack(Request_CallBack mRequest_CallBack, Subscriber observer) {
        Bridge_RetrofitUtils.getApiObservable().doVoiceCallBack(mRequest_CallBack).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
    }

    public static void doCallBack(Request_Operate mRequest_Operate, Subscriber observer) {
        Bridge_RetrofitUtils.getApiObservable().doCallBack(mRequest_Operate).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
    }

    public static void agentUploadFile(File file, Subscriber observer) {
        // The form carries a deviceId text part from MyApplication.imei and one file part whose
        // field name and file name are both the file's name, so log.zip is sent under field
        // "log.zip".
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        builder.addFormDataPart("deviceId", MyApplication.imei);
        builder.addFormDataPart(file.getName(), file.getName(), RequestBody.create(MediaType.parse("multipart/form-data"), file));
        Bridge_RetrofitUtils.getApiObservable().agentUploadFile(builder.build()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
    }

    /**
     * taskId, status and type are always set; reason, filePath and batchId are set only when
     * non-empty, so null or "" leaves those fields unset.
     */
    public static void doCallBack(String taskId, Integer status, String reason
            , String filePath, String batchId, int type) {
        Request_Operate callbackOper = new Request_Operate();
        callbackOper.setId(taskId);
        callbackOper.setStatus(status);
        if (!TextUtils.isEmpty(reason)) {
            callbackOper.setReason(reason);
        }
        if (!TextUtils.isEmpty(filePath)) {
            callbackOper.setFilePath(filePath);
        }
        if (!TextUtils.isEmpty(batchId)) {
            callbackOper.setBatchId(batchId);
        }
        callbackOper.setType(type);
        // Every handler is empty, so success, failure and a login prompt are all dropped without
        // notice.
        NetWorkUtil.doCallBack(callbackOper, new DefaultApiCallback() {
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
